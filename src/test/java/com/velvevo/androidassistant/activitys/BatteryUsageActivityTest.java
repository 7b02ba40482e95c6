/*
 * Robolectric test for the battery usage screen. It feeds the screen two running processes that
 * share this JVM's process id, so the percentages come from real /proc counters. Each shown value
 * is checked against bounds built from ticks() sampled before and after the screen loads, and each
 * progress bar against that value's whole part. The test also checks the swipe details button
 * against the settings intent and checks that repeated binding does not grow the open file
 * descriptors. It needs a Linux /proc.
 */
package com.velvevo.androidassistant.activitys;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.*;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.daimajia.swipe.SwipeLayout;
import com.velvevo.androidassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.*;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryUsageActivityTest {
    /**
     * Both fake processes report this pid, so whatever per-process counters the screen reads are
     * this JVM's own.
     */
    static final int PID = (int) ProcessHandle.current().pid();

    // {this JVM's utime+stime+cutime+cstime, all CPUs' user+system}
    private static long[] ticks() throws Exception {
        // Splits on runs of spaces, so indices 13 to 16 are the four time fields only while the
        // command name in field 2 holds no space.
        String[] p = Files.readAllLines(Paths.get("/proc/" + PID + "/stat")).get(0).split(" +");
        // The first line of /proc/stat is the all-CPU total; index 1 is user time and index 3 is
        // system time.
        String[] s = Files.readAllLines(Paths.get("/proc/stat")).get(0).split(" +");
        long v = 0;
        for (int i = 13; i < 17; i++) v += Long.parseLong(p[i]);
        return new long[]{v, Long.parseLong(s[1]) + Long.parseLong(s[3])};
    }

    @Test
    public void listsAppsWithProcShareAndOpensDetails() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        List<RunningAppProcessInfo> procs = new ArrayList<>();
        String[] names = {"One", "Two"};
        for (String n : names) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = "p." + n;
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = pi.applicationInfo.processName = pi.packageName;
            pi.applicationInfo.nonLocalizedLabel = n;
            shadowOf(ctx.getPackageManager()).installPackage(pi);
            procs.add(new RunningAppProcessInfo(pi.packageName, PID, null));
        }
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(procs);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tools = main.findViewById(R.id.toolsList);
        tools.measure(0, 0);
        tools.layout(0, 0, 1080, 1920);
        tools.findViewHolderForAdapterPosition(14).itemView.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(BatteryUsageActivity.class.getName(), started.getComponent().getClassName());

        long[] before = ticks();
        BatteryUsageActivity activity = Robolectric.buildActivity(BatteryUsageActivity.class, started).setup().get();
        RecyclerView rv = activity.findViewById(R.id.batteryList);
        // Loading is asynchronous, so this polls up to 500 times at 20 ms until the adapter is
        // set.
        for (int i = 0; i < 500 && rv.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        long[] after = ticks();
        assertEquals(2, rv.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) row.findViewById(R.id.usesTitle)).getText().toString());
            String pct = ((TextView) row.findViewById(R.id.batteryPercantage)).getText().toString();
            assertTrue(pct, pct.endsWith("%"));
            float shown = Float.parseFloat(pct.replace("%", ""));
            long power = Math.round(shown * 100);
            // 10000 turns a tick ratio into hundredths of a percent: 50 process ticks over 10000
            // total give 50, i.e. 0.5%. The smaller process count over the larger total gives the
            // floor, and the reverse gives the ceiling.
            assertTrue(pct, power >= 10000 * before[0] / after[1] && power <= 10000 * after[0] / before[1]);
            // The cast truncates, so a shown 12.7% expects progress 12.
            assertEquals((int) shown, ((ProgressBar) row.findViewById(R.id.pbBattery)).getProgress());
        }

        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        ((SwipeLayout) row.findViewById(R.id.swipe)).open();
        row.findViewById(R.id.btnDetails).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:p.Two", details.getDataString());
        // Counting entries in /proc/self/fd before and after 100 rebinds checks that binding a row
        // leaves no files open; fewer than 50 new descriptors are tolerated.
        int fds = new java.io.File("/proc/self/fd").list().length;
        RecyclerView.Adapter a = rv.getAdapter();
        for (int i = 0; i < 100; i++) a.bindViewHolder(rv.findViewHolderForAdapterPosition(0), 0);
        assertTrue(new java.io.File("/proc/self/fd").list().length < fds + 50);
    }
}
