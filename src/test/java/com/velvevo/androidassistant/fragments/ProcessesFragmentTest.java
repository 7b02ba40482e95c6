/*
 * Robolectric test of the processes tab. It installs fake packages, lists running processes, kills
 * a checked one and filters by search text. A custom ActivityManager shadow really removes killed
 * processes and adds free memory. Memory info lives in a static field shared by the shadow and the
 * test. The test selects tab 1 and then idles the looper before reading the list. Rows are read
 * only after forcing a measure and layout, so their view holders exist.
 */
package com.velvevo.androidassistant.fragments;

import android.app.ActivityManager;
import android.app.ActivityManager.*;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.*;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.*;
import android.text.format.Formatter;
import android.widget.TextView;

import com.velvevo.androidassistant.R;
import com.velvevo.androidassistant.activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Replaces Robolectric's default ActivityManager shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessesFragmentTest.KillingAm.class)
public class ProcessesFragmentTest {
    /**
     * Static so the shadow, which has no reference to the test, can grow it. The test must hand it
     * to setMemoryInfo before any kill counts.
     */
    static final MemoryInfo MI = new MemoryInfo();

    // Robolectric's kill only records the package: this one ends its processes and frees 50 MB.
    @Implements(ActivityManager.class)
    public static class KillingAm extends ShadowActivityManager {
        @Implementation
        protected void killBackgroundProcesses(String pkg) {
            List<RunningAppProcessInfo> left = new ArrayList<>();
            // Matches on process name, which this test sets equal to the package name.
            for (RunningAppProcessInfo p : getRunningAppProcesses()) if (!p.processName.equals(pkg)) left.add(p);
            setProcesses(left);
            // Each call adds 50 MB, however many processes it removed, so two killed packages
            // would report 100 MB.
            MI.availMem += 50_000_000L;
        }
    }

    /**
     * measure(0, 0) asks for UNSPECIFIED size; the layout at 1080x1920 then binds rows. A position
     * not laid out gives a null holder and a NullPointerException.
     */
    private static String text(RecyclerView rv, int i, int id) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return ((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsKillsAndFiltersRunningApps() throws Exception {
        Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        List<RunningAppProcessInfo> procs = new ArrayList<>();
        String[] names = {"Alpha", "Beta", "Gamma", "Zero", "none"}; // Zero: no /proc entry, so 0 B
        for (String n : names) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = "p." + n;
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = pi.applicationInfo.processName = pi.packageName;
            pi.applicationInfo.nonLocalizedLabel = n;
            // "none" is never installed, and the list is expected to leave it out: 5 processes, 4
            // rows.
            if (!n.equals("none")) shadowOf(ctx.getPackageManager()).installPackage(pi);
            // The other processes use the JVM's own pid, so real /proc data exists for their
            // memory and CPU.
            procs.add(new RunningAppProcessInfo(pi.packageName, n.equals("Zero") ? -5 : (int) ProcessHandle.current().pid(), null));
        }
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(procs);
        MI.availMem = 100_000_000L;
        shadowOf(am).setMemoryInfo(MI);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = activity.getSupportFragmentManager().getFragments().get(1);
        RecyclerView rv = f.getView().findViewById(R.id.processList);
        assertEquals(4, rv.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) assertEquals(names[i], text(rv, i, R.id.txtTaskTitle));
        assertTrue(text(rv, 0, R.id.txtTaskMemory).matches("MEM: [1-9].*B"));
        assertTrue(text(rv, 0, R.id.txtTaskCPU).matches("CPU: [\\d.,]+%"));
        assertEquals("", text(rv, 3, R.id.txtTaskCPU));
        // CPU % is the process's CPU time over its lifetime, as ps shows it
        ProcessHandle.Info me = ProcessHandle.current().info();
        // E.g. 2000 ms of CPU over a 40000 ms lifetime gives 5.0.
        double cpu = 100.0 * me.totalCpuDuration().get().toMillis()
                / (System.currentTimeMillis() - me.startInstant().get().toEpochMilli());
        // Non-numeric characters are stripped and a comma decimal becomes a dot, for locales that
        // use commas. cpu / 5 allows 20% drift, since the two readings happen at different
        // moments.
        assertEquals(cpu, Double.parseDouble(text(rv, 0, R.id.txtTaskCPU).replaceAll("[^\\d.,]", "").replace(',', '.')), cpu / 5);

        // Checks row 1, Beta.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chkTaskChecked).performClick();
        f.getView().findViewById(R.id.btnKill).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ((DialogFragment) f.getFragmentManager().findFragmentByTag("task")).getDialog();
        assertEquals("Process Killed: 1", ((TextView) d.findViewById(R.id.txtDialogProcessKilled)).getText().toString());
        assertEquals("Memory Cleaned: " + Formatter.formatFileSize(activity, 50_000_000L), ((TextView) d.findViewById(R.id.txtMemoryCleaned)).getText().toString());
        // Confirming the dialog is expected to reload the list: Beta is gone, and Gamma moves up
        // to position 1.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Gamma", text(rv, 1, R.id.txtTaskTitle));

        SearchView sv = (SearchView) ((Toolbar) activity.findViewById(R.id.app_bar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // Mixed case "gAM" should still match only Gamma, so the filter is expected to ignore
        // case.
        sv.setQuery("gAM", false);
        // Waits up to about ten seconds (500 rounds of 20 ms) for the filtered count to reach 1.
        for (int i = 0; i < 500 && rv.getAdapter().getItemCount() != 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Gamma", text(rv, 0, R.id.txtTaskTitle));
    }
}
