/*
 * Shows running app processes in a single-column list that an inner AsyncTask loads, started from
 * onCreate. The task shows a non-cancelable progress dialog, collects entries through
 * TaskInfo.getRunningTasks in the background, then dismisses the dialog and binds a
 * BatteryUsageAdapter in single mode. onDestroy cancels the task and dismisses its dialog.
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
import com.velvevo.androidassistant.adapters.BatteryUsageAdapter;
import com.velvevo.androidassistant.process.TaskInfo;

import java.util.ArrayList;

public class BatteryUsageActivity extends AppCompatActivity {
	private RecyclerView batteryList;
	private BatteryUsageAdapter mAdapter;
	private Toolbar toolbar;
	private BatteryTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_battery_usage);
		toolbar = findViewById(R.id.app_bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		batteryList = findViewById(R.id.batteryList);
		// One span in vertical orientation makes this a plain vertical list.
		batteryList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
		task = new BatteryTask();
		task.execute();
	}

	@Override
	protected void onDestroy() {
		// cancel(false) lets a running doInBackground finish but stops onPostExecute from running,
		// so no adapter is bound to a destroyed activity.
		task.cancel(false);
		// pd is non-null here because execute() in onCreate runs onPreExecute synchronously on the
		// main thread.
		task.pd.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private class BatteryTask extends AsyncTask<Void, Void, ArrayList<TaskInfo>> {
		private MaterialDialog pd;

		@Override
		protected void onPreExecute() {
			// cancelable(false) keeps back presses and outside taps from closing the dialog;
			// progress(true, 0) makes it an indeterminate spinner.
			pd = new MaterialDialog.Builder(BatteryUsageActivity.this).content(R.string.please_wait).cancelable(false)
					.progress(true, 0).show();
		}

		@Override
		protected ArrayList<TaskInfo> doInBackground(Void... params) {
			return TaskInfo.getRunningTasks(BatteryUsageActivity.this);
		}

		@Override
		protected void onPostExecute(ArrayList<TaskInfo> result) {
			if (pd != null)
				pd.dismiss();
			mAdapter = new BatteryUsageAdapter(BatteryUsageActivity.this, result);
			// Single mode of the swipe library keeps at most one row swiped open at a time.
			mAdapter.setMode(Attributes.Mode.Single);
			batteryList.setAdapter(mAdapter);
		}
	}
}
