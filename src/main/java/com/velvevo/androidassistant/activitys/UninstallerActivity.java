/*
 * Lists installed apps for uninstalling, loading them on a background AsyncTask while a
 * non-cancelable progress dialog blocks the screen. onCreate creates the AppInfo helper before
 * starting the task, because doInBackground reads it. The task runs again in onRestart, so the
 * list is rebuilt each time the activity comes back from being stopped. Results go to an
 * UninstallerAdapter in single swipe mode.
 */
package com.velvevo.androidassistant.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.swipe.util.Attributes;
import com.velvevo.androidassistant.R;
import com.velvevo.androidassistant.adapters.UninstallerAdapter;
import com.velvevo.androidassistant.appinfo.AppInfo;
import com.velvevo.androidassistant.appinfo.PInfo;

import java.util.ArrayList;

public class UninstallerActivity extends AppCompatActivity {
	private RecyclerView uninstallerList;
	private StaggeredGridLayoutManager mStaggeredLayoutManager;
	private AppInfo appInfo = null;
	private RecyclerView.Adapter mAdapter;
	private Toolbar toolbar;
	/**
	 * Holds only the most recently started task; onDestroy cancels and dismisses that one.
	 */
	private RunningAppsTask runAppTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uninstaller);
		toolbar = findViewById(R.id.app_bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		uninstallerList = findViewById(R.id.uninstaller_list);
		mStaggeredLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
		uninstallerList.setLayoutManager(mStaggeredLayoutManager);
		appInfo = new AppInfo(this);
		runAppTask = new RunningAppsTask();
		runAppTask.execute();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A new task instance is needed because an AsyncTask can be executed only once.
		runAppTask = new RunningAppsTask();
		runAppTask.execute();
	}

	@Override
	protected void onDestroy() {
		// cancel(false) does not interrupt a running doInBackground; it only stops onPostExecute
		// from being delivered.
		runAppTask.cancel(false);
		// Dismissing the dialog keeps it from outliving the destroyed activity's window.
		runAppTask.pd.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();

		}
		return super.onOptionsItemSelected(item);
	}


	private class RunningAppsTask extends AsyncTask<Void, Void, ArrayList<PInfo>> {
		private MaterialDialog pd;

		@Override
		protected void onPreExecute() {

			// Not cancelable, so the back key cannot close the dialog; progress(true, 0) shows an
			// indeterminate spinner.
			pd = new MaterialDialog.Builder(UninstallerActivity.this).content(R.string.please_wait).cancelable(false)
					.progress(true, 0).show();
		}

		@Override
		protected ArrayList<PInfo> doInBackground(Void... params) {
			// Runs off the UI thread; the returned list is delivered to onPostExecute on the UI
			// thread.
			return appInfo.getInstalledApps(false);
		}

		@Override
		protected void onPostExecute(ArrayList<PInfo> result) {
			if (pd != null)
				pd.dismiss();
			mAdapter = new UninstallerAdapter(UninstallerActivity.this, result);
			((UninstallerAdapter) mAdapter).setMode(Attributes.Mode.Single);
			uninstallerList.setAdapter(mAdapter);
		}
	}


}
