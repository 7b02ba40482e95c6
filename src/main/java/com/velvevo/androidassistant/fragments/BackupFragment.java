/*
 * Lists the installed packages that lack the system flag, lets the user select them, and copies
 * the APK files of the selected ones into an android_backup folder on external storage. onAttach
 * stores the PackageManager before onCreate uses it to build the shared appList and its adapter,
 * and onCreateView then binds that adapter to the RecyclerView. appBackup collects the checked
 * entries and hands them to FileSaveTask, which copies each APK off the UI thread while a progress
 * dialog advances. The completion dialog and the checked() toggle both change the selection flags
 * in appList and then refresh the adapter.
 */
package com.velvevo.androidassistant.fragments;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.velvevo.androidassistant.R;
import com.velvevo.androidassistant.adapters.BackupListAdapter;
import com.velvevo.androidassistant.models.BackupApp;
import com.velvevo.androidassistant.utils.ExternalStorageInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class BackupFragment extends Fragment {
    public BackupListAdapter adapter;
    private ArrayList<BackupApp> appList;
    Typeface fontLight, fontBold, fontNormal;
    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mStaggeredLayoutManager;
    private PackageManager pm;
    private View view;
    /**
     * While true, the next call to checked() selects every app; each call flips it.
     */
    boolean checked = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // This depends on pm having been set in onAttach, which the fragment lifecycle runs before
        // onCreate.
        appList = getInstalledApps(false);
        adapter = new BackupListAdapter(getActivity(), appList);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_backup, container, false);

        // A staggered grid with one vertical span lays the items out as a plain vertical list.
        mStaggeredLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        fontLight = Typeface.createFromAsset(getActivity().getResources().getAssets(), "fonts/RobotoLight.ttf");
        fontBold = Typeface.createFromAsset(getActivity().getResources().getAssets(), "fonts/RobotoMedium.ttf");
        fontNormal = Typeface.createFromAsset(getActivity().getResources().getAssets(), "fonts/RobotoRegular.ttf");

        mRecyclerView = view.findViewById(R.id.list);
        mRecyclerView.setLayoutManager(mStaggeredLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        // The adapter and appList come from onCreate, so the same list and selection state are
        // reused when the view is recreated.
        mRecyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        pm = getActivity().getApplicationContext().getPackageManager();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds one BackupApp per package whose flags lack FLAG_SYSTEM. Each entry's file is the APK
     * at publicSourceDir, and mem is that file's length in bytes.
     */
    private ArrayList<BackupApp> getInstalledApps(boolean getSysPackages) {
        ArrayList<BackupApp> res = new ArrayList<BackupApp>();
        List<PackageInfo> packs = pm.getInstalledPackages(0);

        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            // This is a bitmask test: a package counts as a system app whenever the FLAG_SYSTEM
            // bit is set, whatever other flags it has.
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

                BackupApp app = new BackupApp();
                app.setAppName(p.applicationInfo.loadLabel(pm).toString());
                app.setpName(p.packageName);
                app.setVersionName(p.versionName);
                app.setVersionCode(p.versionCode);
                app.setIcon(p.applicationInfo.loadIcon(pm));
                File file = new File(p.applicationInfo.publicSourceDir);
                app.setFile(file);
                app.setMem(file.length());

                res.add(app);

            }
        }
        return res;
    }

    /**
     * The method does nothing when appList is null or empty. It shows a toast when storage is not
     * writable or when no app is checked.
     */
    public void appBackup() {
        if (ExternalStorageInfo.isWritable()) {
            if (appList != null && appList.size() > 0) {
                ArrayList<BackupApp> backList = new ArrayList<BackupApp>();
                for (int i = 0; i< appList.size(); i++){
                    BackupApp app = appList.get(i);
                    if(app.isChecked()){
                        backList.add(app);
                    }
                }
                if (backList.size() > 0){
                    FileSaveTask saveTask = new FileSaveTask(backList);
                    saveTask.execute();
                } else {
                    Toast.makeText(getActivity(),"No file selected for backup",Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(getActivity(), "External storage is not writable", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The Integer progress value is the zero-based index of the APK just handled. The File result
     * is the backup folder, or null if any copy failed.
     */
    private class FileSaveTask extends AsyncTask<Void, Integer, File> {
        boolean showMinMax = true;
        private ArrayList<BackupApp> fileList;
        private MaterialDialog pd;

        public FileSaveTask(ArrayList<BackupApp> fileList) {
            this.fileList = fileList;
        }

        @Override
        protected void onPreExecute() {
            pd = new MaterialDialog.Builder(getActivity())
                    .title("App Backup")
                    .content("APK Backup...")
                    .progress(false, fileList.size(), showMinMax)
                    .show();
        }

        @Override
        protected File doInBackground(Void... params) {
            String path = Environment.getExternalStorageDirectory().toString();
            File outputFile = null;
            boolean failed = false;
            for (int i = 0; fileList.size() > i; i++) {
                // For example, the name "Notes" with version "1.2" becomes "Notes_1.2.apk".
                // Replacing the separator stops a label such as "A/B" from pointing into a
                // subfolder.
                String filename = (fileList.get(i).getAppName() + "_" + fileList.get(i).getVersionName() + ".apk").replace(File.separatorChar, '_');

                // mkdirs also creates any missing parent folders. If it fails, the
                // FileOutputStream below throws and the entry is marked as failed.
                outputFile = new File(path + "/android_backup/");
                if (!outputFile.exists()) {
                    outputFile.mkdirs();
                }

                // An existing backup with the same name and version is overwritten, because
                // FileOutputStream truncates the file.
                File apk = new File(outputFile.getPath()+"/"+filename);
                // try-with-resources closes both streams, even when the copy throws part way
                // through.
                try (InputStream in = new FileInputStream(fileList.get(i).getFile());
                     OutputStream out = new FileOutputStream(apk)) {
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of file, so the loop copies the data in chunks of up
                    // to 1024 bytes.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // A failed copy does not stop the loop. The remaining apps are still copied,
                    // but the task as a whole then reports failure.
                    failed = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                }

                // This is called even for a failed copy, so the bar still reaches its maximum.
                publishProgress(i);
            }
            // appBackup only starts the task with a non-empty list, so outputFile has been set by
            // the time a success result is returned.
            return failed ? null : outputFile;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            // Adding 1 turns the index into a count. For example, after the third file the index
            // is 2 and the bar shows 3 of the total.
            pd.setProgress(values[0] + 1);
        }


        @Override
        protected void onPostExecute(File result) {
            pd.dismiss();
            if (pd != null) {
            }

            if (result != null) {
                String path = Environment.getExternalStorageDirectory().toString();

                new MaterialDialog.Builder(getActivity())
                        .title("Backup Completed")
                        .content("APK Location: " + path + "/android_backup")
                        .positiveText("Done")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Clears the selection only once the user confirms, then refreshes
                                // the adapter so the list shows every item unchecked.
                                for (int i=0; i< appList.size(); i++){
                                    appList.get(i).setChecked(false);
                                }
                                adapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                Toast.makeText(getActivity(), "APK backup failed", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Toggles between selecting and deselecting every app. Both branches refresh the adapter so
     * the list shows the new state.
     */
    public void checked(){
        if (checked){
            checked = false;
            for (int i = 0; i < appList.size(); i++){
                appList.get(i).setChecked(true);
            }
            adapter.notifyDataSetChanged();
        } else {
            checked = true;
            for (int i = 0; i < appList.size(); i++){
                appList.get(i).setChecked(false);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
