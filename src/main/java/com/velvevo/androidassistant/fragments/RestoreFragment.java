/*
 * Lists the APK files found in the android_backup folder on external storage and opens the system
 * installer for a file when its row is tapped. An AsyncTask rebuilds the list whenever the
 * fragment is both resumed and visible; onResume checks visibility and setUserVisibleHint checks
 * isResumed, which covers either order. The task scans the folder off the main thread, loads each
 * archive's icon, then refills the shared appList and passes it back to the adapter. The adapter
 * field is public so BackupActivity can filter it, and it is null until onCreateView runs.
 */
package com.velvevo.androidassistant.fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velvevo.androidassistant.R;
import com.velvevo.androidassistant.adapters.RestoreListAdapter;
import com.velvevo.androidassistant.callbacks.RestoreItemOnClickListener;
import com.velvevo.androidassistant.models.RestoreApp;

import java.io.File;
import java.util.ArrayList;

public class RestoreFragment extends Fragment implements RestoreItemOnClickListener {
    public RestoreListAdapter adapter;
    /**
     * The adapter is built with this same list, which is why onPostExecute refills it in place
     * rather than replacing it.
     */
    private ArrayList<RestoreApp> appList = new ArrayList<RestoreApp>();
    private RecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_restore, container, false);
        mRecyclerView = view.findViewById(R.id.restore_list);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapter = new RestoreListAdapter(getActivity(), appList);
        adapter.setRestoreItemOnClickListener(this);
        mRecyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a load only if this page is the one being shown; otherwise setUserVisibleHint
        // starts it when the tab is selected.
        if (getUserVisibleHint()) {
            new RestoreTask().execute();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before the view and adapter exist; isResumed defers that case to
        // onResume.
        if (isVisibleToUser && isResumed()) {
            new RestoreTask().execute();
        }
    }

    @Override
    public void onClickListener(View view, int index) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The APK MIME type routes the intent to the package installer; index is the position the
        // adapter reported for the tap.
        intent.setDataAndType(Uri.fromFile(adapter.getItem(index).getFile()), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private class RestoreTask extends AsyncTask<Void, Void, ArrayList<RestoreApp>> {
        private MaterialDialog pd;
        private PackageManager pm;

        @Override
        protected void onPreExecute() {
            // getActivity is read here on the main thread, and doInBackground uses only the
            // PackageManager captured from it.
            pm = getActivity().getPackageManager();
            pd = new MaterialDialog.Builder(getActivity()).content(R.string.please_wait).cancelable(false)
                    .progress(true, 0).show();
        }

        @Override
        protected ArrayList<RestoreApp> doInBackground(Void... voids) {
            ArrayList<RestoreApp> list = new ArrayList<RestoreApp>();
            File[] files = new File(Environment.getExternalStorageDirectory(), "android_backup").listFiles();
            // listFiles gives null when the folder is missing or unreadable; an empty list then
            // flows through to onPostExecute, which still closes the dialog.
            if (files == null) {
                return list;
            }
            for (File file : files) {
                String name = file.getName();
                // Only names ending in lowercase ".apk" are taken; the check is case-sensitive.
                if (!name.endsWith(".apk")) {
                    continue;
                }
                RestoreApp app = new RestoreApp();
                // Drops the four-character suffix: "Notes.apk" becomes "Notes".
                app.setName(name.substring(0, name.length() - 4));
                app.setFile(file);
                PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
                if (info != null && info.applicationInfo != null) {
                    // loadIcon resolves resources through these paths, so both are pointed at the
                    // archive file itself.
                    info.applicationInfo.sourceDir = file.getPath();
                    info.applicationInfo.publicSourceDir = file.getPath();
                    app.setIcon(info.applicationInfo.loadIcon(pm));
                } else {
                    // Used when the archive cannot be parsed as a package.
                    app.setIcon(pm.getDefaultActivityIcon());
                }
                list.add(app);
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<RestoreApp> result) {
            if (pd != null) {
                pd.dismiss();
            }
            // Clears before adding so repeated loads do not pile up duplicate entries.
            appList.clear();
            appList.addAll(result);
            adapter.setRestore(appList);
        }
    }
}
