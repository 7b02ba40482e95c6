/*
 * Lists apps whose cache entries are above a size limit and lets the user clear them. A
 * CacheClearTask runs on each resume and whenever the floating button is tapped. It loads entries
 * from SysCachehelpher off the main thread, filters them by size and refills appsList behind a new
 * adapter. The clear menu action runs CacheRemovTask, which calls SysCacheClean.clearCache in the
 * background and then starts a fresh CacheClearTask so the list shows the state after clearing.
 */
package com.velvevo.androidassistant.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velvevo.androidassistant.R;
import com.velvevo.androidassistant.adapters.CacheClearAdapter;
import com.velvevo.androidassistant.models.Cache;
import com.velvevo.androidassistant.systems.SysCacheClean;
import com.velvevo.androidassistant.systems.SysCachehelpher;

import java.util.ArrayList;

public class CacheClearActivity extends AppCompatActivity {

    /**
     * Backing list handed to each new adapter; CacheClearTask refills this same object in place
     * instead of replacing it.
     */
    private ArrayList<Cache> appsList;
    public FloatingActionButton fab;
    private Toolbar toolbar;
    private RecyclerView mCacheClearList;
    private StaggeredGridLayoutManager mStaggeredLayoutManager;
    private CacheClearAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache_clear);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mCacheClearList = findViewById(R.id.cache_clear_list);
        fab = findViewById(R.id.fab);

        appsList = new ArrayList<Cache>();

        // A staggered grid with a single vertical span lays rows out as a plain vertical list.
        mStaggeredLayoutManager = new StaggeredGridLayoutManager(
                1,StaggeredGridLayoutManager.VERTICAL);
        mCacheClearList.setLayoutManager(mStaggeredLayoutManager);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CacheClearTask task = new CacheClearTask();
                task.execute();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onResume also runs right after onCreate, this call performs the first load, and
        // it reloads the list whenever the user comes back to this screen.
        CacheClearTask task = new CacheClearTask();
        task.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cache_clear, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_clear) {
            // Clearing runs off the main thread, and the list refresh is chained from
            // CacheRemovTask.onPostExecute, so it only starts after clearCache returns.
            CacheRemovTask rTask = new CacheRemovTask();
            rTask.execute();

            return true;
        }
        else if(id == android.R.id.home){
            // The toolbar up arrow closes the activity, and the event still falls through to the
            // superclass below.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The background result is always the constant "1", so onPostExecute always starts a reload.
     */
    private class CacheRemovTask extends AsyncTask<Void,Void,String>{

        @Override
        protected String doInBackground(Void... voids) {
            SysCacheClean.clearCache(CacheClearActivity.this);
            return "1";
        }

        @Override
        protected void onPostExecute(String s) {
            if(s.equals("1")){
                CacheClearTask task = new CacheClearTask();
                task.execute();
            }
        }
    }

    public class CacheClearTask extends AsyncTask<Void, Void, ArrayList<Cache>> {

        private MaterialDialog pd;

        @Override
        protected void onPreExecute() {
            // A non-cancelable, indeterminate progress dialog blocks the screen until
            // onPostExecute dismisses it.
            pd = new MaterialDialog.Builder(CacheClearActivity.this).content(R.string.please_wait).cancelable(false)
                    .progress(true, 0).show();

        }

        @Override
        protected ArrayList<Cache> doInBackground(Void... voids) {
            ArrayList<Cache> appList = new ArrayList<>();
            ArrayList<Cache> apps = SysCachehelpher.getAppLimitCacheSize(CacheClearActivity.this);

            for(int i = 0; apps.size() > i; i++){
                Cache app = apps.get(i);
                // Only entries strictly above 12288 are kept: an entry of size 12288 is dropped,
                // while one of 12289 is listed.
                if(app.getSize() > 12288){
                    appList.add(app);
                }
            }

            return appList;
        }

        @Override
        protected void onPostExecute(ArrayList<Cache> cache) {

            if(pd != null){
                pd.dismiss();
            }

            if(cache != null) {

                // The old entries are removed before the new ones are added, so repeated loads do
                // not pile up duplicates; a new adapter is then bound to the refilled list.
                if(!appsList.isEmpty()){
                    appsList.clear();
                }
                appsList.addAll(cache);

                mAdapter = new CacheClearAdapter(CacheClearActivity.this, appsList);
                mCacheClearList.setAdapter(mAdapter);
            }
        }
    }

}
