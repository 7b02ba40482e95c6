/*
 * Builds a list of running app processes, each with a label and resident memory, and carries a
 * checked flag for selection screens. getRunningTasks asks ActivityManager for the running
 * processes, maps each process name to an ApplicationInfo through PackageInfo, and skips those
 * that yield none. It reads memory from each process's /proc status file through getMemory. Each
 * entry keeps the ApplicationInfo and the process record, so callers can reach the package name
 * and pid.
 */
package com.velvevo.androidassistant.process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TaskInfo {
    private ApplicationInfo appinfo;
    private ActivityManager.RunningAppProcessInfo runinfo;
    private String title;
    private boolean checked;
    public long mem;

    public static ArrayList<TaskInfo> getRunningTasks(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageInfo pInfo = new PackageInfo(context);
        ArrayList<TaskInfo> tasks = new ArrayList<TaskInfo>();
        List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
        // A null process list yields an empty result instead of failing in the loop.
        if (procs == null) return tasks;
        for (ActivityManager.RunningAppProcessInfo proc : procs) {
            ApplicationInfo info = pInfo.getInfo(proc.processName);
            // Processes whose name PackageInfo cannot map are left out of the list.
            if (info == null) continue;
            TaskInfo task = new TaskInfo();
            task.appinfo = info;
            task.runinfo = proc;
            task.title = info.loadLabel(context.getPackageManager()).toString();
            task.mem = getMemory(proc.pid);
            tasks.add(task);
        }
        return tasks;
    }

    // resident memory of the process in bytes, from the VmRSS line of /proc/<pid>/status
    private static long getMemory(int pid) {
        // Stays 0 when the status file cannot be read or has no VmRSS line.
        long mem = 0;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/status"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("VmRSS:")) {
                    // "VmRSS:   12345 kB" splits on whitespace into "VmRSS:", "12345" and "kB";
                    // field 1 times 1024 gives 12,641,280 bytes.
                    mem = Long.parseLong(line.split("\\s+")[1]) * 1024L;
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mem;
    }

    public ApplicationInfo getAppinfo() {
        return appinfo;
    }

    public ActivityManager.RunningAppProcessInfo getRuninfo() {
        return runinfo;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        // Entries built by getRunningTasks always have appinfo set.
        return appinfo.packageName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
