/*
 * Presents a fixed set of cleanup categories, each held as a SysInfo with an id, an icon, a count
 * and a checked flag. onCreate shows placeholder entries with zero counts. The floating button
 * empties the list and runs SystemInfoTask, which measures every category off the main thread into
 * smList and copies the results into sysList. The clear menu action runs SysInfoClearTask, which
 * walks sysList, sends each checked entry to the cleaner chosen by its id, and then starts
 * SystemInfoTask again to remeasure. Because the id, not the list position, picks the cleaner, the
 * display order can differ from id order.
 */
package com.velvevo.androidassistant.activitys;

import android.content.ClipboardManager;
import android.content.SearchRecentSuggestionsProvider;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.SearchRecentSuggestions;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velvevo.androidassistant.R;
import com.velvevo.androidassistant.adapters.SystemCleanAdapter;
import com.velvevo.androidassistant.systems.EmptyFileInfo;
import com.velvevo.androidassistant.systems.LogInfo;
import com.velvevo.androidassistant.systems.SysCacheClean;
import com.velvevo.androidassistant.systems.SysCachehelpher;
import com.velvevo.androidassistant.systems.SysInfo;
import com.velvevo.androidassistant.utils.ExternalStorageInfo;

import java.io.File;
import java.util.ArrayList;

public class SystemCleanActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView systemCleanList;
    private StaggeredGridLayoutManager mStaggeredLayoutManager;
    private SystemCleanAdapter adapter;
    private ArrayList<SysInfo> sysList;
    /**
     * Icons are looked up by id minus one, so ids 1 to 9 map to indices 0 to 8; for example, id 9
     * ("Empty Folder") uses icons[8].
     */
    private int[] icons = {R.drawable.cache, R.drawable.thumb, R.drawable.log, R.drawable.browser, R.drawable.clipboard
            , R.drawable.play, R.drawable.gmail, R.drawable.map, R.drawable.empty};
    public FloatingActionButton fab;

    /**
     * Rebuilt by SystemInfoTask on the worker thread and then copied into sysList; the adapter and
     * the clear task read only sysList.
     */
    ArrayList<SysInfo> smList = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_clean);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mStaggeredLayoutManager = new StaggeredGridLayoutManager(
                1, StaggeredGridLayoutManager.VERTICAL);
        systemCleanList = findViewById(R.id.systemCleanList);
        systemCleanList.setLayoutManager(mStaggeredLayoutManager);

        // The placeholder list and its adapter are created before the button listener is attached,
        // so adapter is already set when a tap clears sysList and notifies it.
        GetSysInfoList();

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Emptying the shown list first removes the old rows while the measuring task
                // runs; the task's onPostExecute fills it again.
                if(sysList != null) {
                    sysList.clear();
                    adapter.notifyDataSetChanged();
                }

                SystemInfoTask task = new SystemInfoTask();
                task.execute();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds unchecked placeholder entries with count 0. The entry with id 9 is placed fourth,
     * ahead of ids 4 to 8, and SystemInfoTask builds its list in the same order so rows keep their
     * positions.
     */
    private void GetSysInfoList(){
        sysList = new ArrayList<SysInfo>();

        SysInfo sys1 = new SysInfo();
        sys1.setId(1);
        sys1.setIcon(icons[0]);
        sys1.setName("Cache");
        sys1.setCount(0);
        sys1.setChecked(false);
        sysList.add(sys1);

        SysInfo sys2 = new SysInfo();
        sys2.setId(2);
        sys2.setIcon(icons[1]);
        sys2.setName("Thumbnail Cache File");
        sys2.setCount(0);
        sys2.setChecked(false);
        sysList.add(sys2);

        SysInfo sys3 = new SysInfo();
        sys3.setId(3);
        sys3.setIcon(icons[2]);
        sys3.setName("Log File");
        sys3.setCount(0);
        sys3.setChecked(false);
        sysList.add(sys3);

        SysInfo sys9 = new SysInfo();
        sys9.setId(9);
        sys9.setIcon(icons[8]);
        sys9.setName("Empty Folder");
        sys9.setCount(0);
        sys9.setChecked(false);
        sysList.add(sys9);

        SysInfo sys4 = new SysInfo();
        sys4.setId(4);
        sys4.setIcon(icons[3]);
        sys4.setName("Browser History");
        sys4.setCount(0);
        sys4.setChecked(false);
        sysList.add(sys4);

        SysInfo sys5 = new SysInfo();
        sys5.setId(5);
        sys5.setIcon(icons[4]);
        sys5.setName("Clipboard");
        sys5.setCount(0);
        sys5.setChecked(false);
        sysList.add(sys5);

        SysInfo sys6 = new SysInfo();
        sys6.setId(6);
        sys6.setIcon(icons[5]);
        sys6.setName("Google Play History");
        sys6.setCount(0);
        sys6.setChecked(false);
        sysList.add(sys6);

        SysInfo sys7 = new SysInfo();
        sys7.setId(7);
        sys7.setIcon(icons[6]);
        sys7.setName("Gmail History");
        sys7.setCount(0);
        sys7.setChecked(false);
        sysList.add(sys7);

        SysInfo sys8 = new SysInfo();
        sys8.setId(8);
        sys8.setIcon(icons[7]);
        sys8.setName("Google Map History");
        sys8.setCount(0);
        sys8.setChecked(false);
        sysList.add(sys8);

        DisplayList();
    }

    /**
     * Each call creates a new adapter around the same sysList object and attaches it to the
     * RecyclerView.
     */
    private void DisplayList(){
        adapter = new SystemCleanAdapter(SystemCleanActivity.this, sysList);
        systemCleanList.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_system_clean, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_clear) {
            // The clear task reads the checked flags that the user left in sysList, so it acts on
            // whatever the last measurement preselected, together with the user's changes.
            SysInfoClearTask clearTask = new SysInfoClearTask();
            clearTask.execute();

        }
        else if(id == android.R.id.home){
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Counts entries directly inside the hidden thumbnails folder under the public DCIM directory.
     * It returns 0 when external storage is not available or when that path is not an existing
     * directory. Subdirectories are counted too, because listFiles returns them along with files.
     */
    private int getThumnailsFiles(){
        int thumFiles = 0;

        boolean sdAvail = ExternalStorageInfo.isAvailable();

        if(sdAvail) {

            String thumDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
            File root = new File(thumDir + "/.thumbnails");
            if (root.exists() && root.isDirectory()) {
                Log.d("THUM", "" + root.listFiles().length);
                thumFiles = root.listFiles().length;
            }
        }

        return thumFiles;
    }

    /**
     * Deletes only plain files directly inside the thumbnails folder and leaves subfolders alone.
     * It returns true as soon as the folder existed, whatever each individual delete returned; if
     * storage or the folder is missing, it returns false.
     */
    private boolean cleanThumnailFiles(){
        boolean success = false;

        boolean sdAvail = ExternalStorageInfo.isAvailable();

        if(sdAvail) {
            String thumDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
            File root= new File(thumDir + "/.thumbnails");
            if (root.exists() && root.isDirectory()) {
                File[] listFiles = root.listFiles();
                for (File file : listFiles) {
                    if (!file.isDirectory()) {
                        file.delete();
                    }
                }
                success = true;
            }

        }
        return success;
    }

    /**
     * Clears the recent search queries stored under the provider authority given in the string.
     * Any exception thrown while building the helper or clearing its history is caught and
     * reported as false, so a failure never stops the surrounding clear loop.
     */
    private boolean isHistoryMarket(){
        boolean isClear = true;

        try {

            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,"com.google.android.finsky.RecentSuggestionsProvider",SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
            suggestions.clearHistory();

        }catch (Exception e){
            isClear = false;
        }

        return isClear;
    }

    /**
     * Works the same way as isHistoryMarket, only with a different suggestions provider authority.
     */
    private boolean isGmailHistory(){
        boolean isClear = true;

        try {

            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,"com.google.android.gm.SearchHistoryProvider",SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
            suggestions.clearHistory();

        }catch (Exception e){
            isClear = false;
        }

        return isClear;
    }

    /**
     * Works the same way as isHistoryMarket, only with a different suggestions provider authority.
     */
    private boolean isMapHistory(){
        boolean isClear = true;

        try {

            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,"com.google.android.maps.SearchHistoryProvider",SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
            suggestions.clearHistory();

        }catch (Exception e){
            isClear = false;
        }

        return isClear;
    }

    private class SystemInfoTask extends AsyncTask<Void,Integer,ArrayList<SysInfo>>{
        private MaterialDialog pd;

        @Override
        protected void onPreExecute() {
            if(pd != null){
                pd = null;
            }
            pd = new MaterialDialog.Builder(SystemCleanActivity.this).content(R.string.please_wait).cancelable(false)
                    .progress(true, 0).show();
        }

        @Override
        protected ArrayList<SysInfo> doInBackground(Void... voids) {
            // A new list is created on every run, so each measurement starts empty instead of
            // appending to the previous results.
            smList = new ArrayList<>();
            // The cache entry's count is the total cache size from SysCachehelpher, and the entry
            // is preselected only when that total is above 0.
            long cacheSize = SysCachehelpher.getTotalSize(SystemCleanActivity.this);

            SysInfo sys1 = new SysInfo();
            sys1.setId(1);
            sys1.setIcon(icons[0]);
            sys1.setName("Cache");
            sys1.setCount(cacheSize);
            if(sys1.getCount() > 0){
                sys1.setChecked(true);
            }else{
                sys1.setChecked(false);
            }
            smList.add(sys1);

            SysInfo sys2 = new SysInfo();
            sys2.setId(2);
            sys2.setIcon(icons[1]);
            sys2.setName("Thumbnail Cache File");
            int tFilesSize = getThumnailsFiles();
            sys2.setCount(tFilesSize);
            // The thumbnail entry always starts unchecked, even when files were found, so
            // thumbnails are cleaned only if the user checks the entry.
            sys2.setChecked(false);

            smList.add(sys2);

            SysInfo sys3 = new SysInfo();
            sys3.setId(3);
            sys3.setIcon(icons[2]);
            sys3.setName("Log File");
            // The log entry's count is the character length of the text returned by
            // LogInfo.getLogCatDetails, so any non-empty log leads to preselection.
            long lSize = LogInfo.getLogCatDetails().length();
            sys3.setCount(lSize);

            if(lSize > 0){
                sys3.setChecked(true);
            }else{
                sys3.setChecked(false);
            }
            smList.add(sys3);

            SysInfo sys9 = new SysInfo();
            sys9.setId(9);
            sys9.setIcon(icons[8]);
            sys9.setName("Empty Folder");
            // The empty-folder count comes from EmptyFileInfo, and the entry is preselected only
            // when that count is positive.
            long emptyFileSize = EmptyFileInfo.getEmptyFile();
            sys9.setCount(emptyFileSize);
            if(sys9.getCount() > 0){
                sys9.setChecked(true);
            }else{
                sys9.setChecked(false);
            }
            smList.add(sys9);

            SysInfo sys4 = new SysInfo();
            sys4.setId(4);
            sys4.setIcon(icons[3]);
            sys4.setName("Browser History");
            // The browser, clipboard and history entries get a fixed count of 1 rather than a
            // measured value, so the check that follows always preselects them.
            sys4.setCount(1);
            if(sys4.getCount() > 0){
                sys4.setChecked(true);
            }else{
                sys4.setChecked(false);
            }
            smList.add(sys4);

            SysInfo sys5 = new SysInfo();
            sys5.setId(5);
            sys5.setIcon(icons[4]);
            sys5.setName("Clipboard");
            sys5.setCount(1);
            if(sys5.getCount() > 0){
                sys5.setChecked(true);
            }else{
                sys5.setChecked(false);
            }
            smList.add(sys5);

            SysInfo sys6 = new SysInfo();
            sys6.setId(6);
            sys6.setIcon(icons[5]);
            sys6.setName("Google Play History");
            sys6.setCount(1);
            if(sys6.getCount() > 0){
                sys6.setChecked(true);
            }else{
                sys6.setChecked(false);
            }
            smList.add(sys6);

            SysInfo sys7 = new SysInfo();
            sys7.setId(7);
            sys7.setIcon(icons[6]);
            sys7.setName("Gmail History");
            sys7.setCount(1);
            // The Gmail entry always starts unchecked even though its count is 1, unlike the other
            // fixed-count entries.
            sys7.setChecked(false);
            smList.add(sys7);

            SysInfo sys8 = new SysInfo();
            sys8.setId(8);
            sys8.setIcon(icons[7]);
            sys8.setName("Google Map History");
            sys8.setCount(1);
            if(sys8.getCount() > 0){
                sys8.setChecked(true);
            }else{
                sys8.setChecked(false);
            }
            smList.add(sys8);

            return smList;
        }

        @Override
        protected void onPostExecute(ArrayList<SysInfo> sysInfos) {
            pd.dismiss();
            // The results are copied into the existing sysList and a new adapter is bound, which
            // replaces the rows the button emptied.
            if(sysInfos != null){
                sysList.clear();
                sysList.addAll(sysInfos);
                DisplayList();
            }
        }
    }

    private class SysInfoClearTask extends AsyncTask<Void,Void,String>{

        private MaterialDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new MaterialDialog.Builder(SystemCleanActivity.this).content(R.string.please_wait).cancelable(false)
                    .progress(true, 0).show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs on the worker thread over sysList in list order. Each checked entry's id picks
            // one action, and unchecked entries or unknown ids do nothing.
            for(int i = 0; sysList.size() > i ; i++){
                SysInfo mInfo = sysList.get(i);
                if(mInfo.isChecked()){
                    switch (mInfo.getId()){
                        case 1:
                            SysCacheClean.clearCache(SystemCleanActivity.this);
                            // Success is read from the static SysCacheClean.success flag after
                            // clearCache returns, not from a return value.
                            if (SysCacheClean.success) {
                                Log.d("CLL", "Cache Clean Successs");
                            }
                            break;
                        case 2:
                            if(cleanThumnailFiles()){
                                Log.d("CLL", "Tnumnails Clean Successs");
                            }

                            break;
                        case 3:
                            if(LogInfo.clearLog()){
                                Log.d("CLL", "Log Clean Successs");
                            }

                            break;
                        case 4:
                            try {
                                // Deletes every row behind the browser history content URI,
                                // because a null selection means no filter. Any exception is
                                // printed and the loop moves on to the next entry.
                                getContentResolver().delete(Uri.parse("content://com.android.browser/history"), null, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        case 5:
                            // The clipboard change is posted to the UI thread. The worker does not
                            // wait for it, so it can happen after later entries have already been
                            // cleaned; setting empty text replaces the current clip.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                                    clipboard.setText("");
                                }
                            });

                            break;
                        case 6:
                            if(isHistoryMarket()){
                                Log.d("CLL", "Play History Clean Successs");
                            }

                            break;
                        case 7:
                            if(isGmailHistory()){
                                Log.d("CLL", "Gmail History Clean Successs");
                            }

                            break;
                        case 8:
                            if(isMapHistory()){
                                Log.d("CLL", "Map History Clean Successs");
                            }

                            break;
                        case 9:
                            if(EmptyFileInfo.clearEmptyFolder()){
                                Log.d("CLL", "Empty File Clean Successs");
                            }

                            break;
                    }
                }
            }

            // The constant result means onPostExecute always starts a fresh SystemInfoTask after
            // the progress dialog is dismissed.
            return "1";
        }

        @Override
        protected void onPostExecute(String s) {
            if(pd != null){
                pd.dismiss();
            }
            if(s.equals("1")){
                SystemInfoTask task = new SystemInfoTask();
                task.execute();
            }
        }
    }
}
