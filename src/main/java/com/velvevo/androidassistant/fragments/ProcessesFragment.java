/*
 * Lists running app processes with checkboxes, kills the checked ones on request, and filters the
 * list from a toolbar search box. loadList fetches entries through TaskInfo.getRunningTasks and
 * builds a fresh ProcessListAdapter. killChecked scans that same tasks list, asks ActivityManager
 * to kill each checked package, then reports the count and the gain in available memory in a
 * TaskDialog. When that dialog closes, the list is reloaded, and the search listener filters
 * whichever adapter was created last.
 */
package com.velvevo.androidassistant.fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velvevo.androidassistant.R;
import com.velvevo.androidassistant.adapters.ProcessListAdapter;
import com.velvevo.androidassistant.dialogs.TaskDialog;
import com.velvevo.androidassistant.process.TaskInfo;

import java.util.ArrayList;

public class ProcessesFragment extends Fragment implements TaskDialog.DialogDismissListener {

    private RecyclerView processList;
    private ProcessListAdapter mAdapter;
    private ArrayList<TaskInfo> tasks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_processes, container, false);
        // Without this call, onCreateOptionsMenu is never invoked for the fragment.
        setHasOptionsMenu(true);
        processList = view.findViewById(R.id.processList);
        processList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        Button btnKill = view.findViewById(R.id.btnKill);
        btnKill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                killChecked();
            }
        });
        // Runs on the main thread during view creation; getRunningTasks reads a /proc file for
        // each process.
        loadList();
        return view;
    }

    private void loadList() {
        // Kept in a field so killChecked can read each entry's checked flag.
        tasks = TaskInfo.getRunningTasks(getActivity());
        mAdapter = new ProcessListAdapter(getActivity(), tasks);
        processList.setAdapter(mAdapter);
    }

    private void killChecked() {
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Snapshot of available memory taken before any kill, compared with a second reading
        // afterward.
        long before = mi.availMem;
        int killed = 0;
        for (TaskInfo task : tasks) {
            if (task.isChecked()) {
                am.killBackgroundProcesses(task.getPackageName());
                // Counts one per checked entry, that is, requests sent rather than processes
                // confirmed dead.
                killed++;
            }
        }
        am.getMemoryInfo(mi);
        TaskDialog d = new TaskDialog();
        d.setProcessKilled(String.valueOf(killed));
        // The gain is clamped at 0, since available memory can also fall: 1,000,000,000 before and
        // 1,050,000,000 after gives 50,000,000 bytes, which is formatted for display.
        d.setMemoryCleaned(Formatter.formatFileSize(getActivity(), Math.max(0, mi.availMem - before)));
        // Dismissal calls onDialogDismiss, which reloads the list.
        d.setDialogListener(this);
        d.show(getFragmentManager(), "task");
    }

    @Override
    public void onDialogDismiss() {
        // The new TaskInfo objects start unchecked, and killed processes drop out of the list.
        loadList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_processes, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mAdapter.getFilter().filter(newText);
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }
}
