/*
 * Robolectric tests that build MainActivity and check the monitoring screen's labels and pie
 * graphs. Storage and memory sources are shadowed before start(), since the first test checks
 * storage figures right after setup. CPU and RAM views are checked after the main looper is
 * advanced, and battery views after a battery broadcast. The other tests call CPUReader's private
 * parser by reflection, and press the boost button, expecting one result dialog and none on a
 * second press.
 */
package com.velvevo.androidassistant.fragments;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velvevo.androidassistant.R;
import com.velvevo.androidassistant.activitys.MainActivity;
import com.velvevo.androidassistant.chart.PieGraph;
import com.velvevo.androidassistant.chart.PieSlice;
import com.velvevo.androidassistant.cpu.CPUReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import static com.velvevo.androidassistant.fragments.MonitoringFragment.formatMemSize;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MonitoringFragmentTest {
    /**
     * Both are set by start(); v keeps its null if no MonitoringFragment is attached.
     */
    private MainActivity a;
    private View v;
    /**
     * The tests put process lists and memory info on this service's shadow and expect the screen
     * to show them.
     */
    private final ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    /**
     * Gives manual control of the main looper, so posted and delayed work runs only when a test
     * idles it.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    /**
     * Must run after the shadows are primed, because setup() creates the fragment and its views at
     * once.
     */
    private void start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof MonitoringFragment) v = f.getView();
    }

    private static String t(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private PieGraph g(int id) {
        return (PieGraph) v.findViewById(id);
    }

    @Test
    public void showsCpuRamBatteryAndStorage() throws Exception {
        // ShadowStatFs uses 4096-byte blocks, so total is 1000 * 4096 = 4096000. The expected
        // "Free" uses the 250 available blocks, not the 300 free ones: 1024000, leaving 3072000
        // used.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 250);
        File sd = Environment.getExternalStorageDirectory();
        new File(sd, "x").createNewFile();
        // Same arithmetic for external storage: 2000 blocks total and 500 available give 6144000
        // bytes used.
        ShadowStatFs.registerStats(sd, 2000, 600, 500);
        start();
        // RAM text is expected to stay empty until the looper has run an update.
        assertEquals("", t(v, R.id.txtTotal));
        assertEquals("Total: " + Formatter.formatFileSize(a, 4096000), t(v, R.id.txtROMTotal));
        assertEquals("Free: " + Formatter.formatFileSize(a, 1024000), t(v, R.id.txtROMFree));
        assertEquals("Used: " + Formatter.formatFileSize(a, 3072000), t(v, R.id.txtROMUsed));
        assertEquals(2, g(R.id.romGraph).getSlices().size());
        assertEquals(View.VISIBLE, v.findViewById(R.id.layoutSD).getVisibility());
        assertEquals("Used: " + Formatter.formatFileSize(a, 6144000), t(v, R.id.txtSDUsed));
        assertEquals(2, g(R.id.sdGraph).getSlices().size());

        // Thread.sleep lets real time pass, while idleFor only moves Robolectric's looper clock by
        // two seconds and runs what falls due; both happen before the CPU graph is read.
        Thread.sleep(500);
        looper.idleFor(Duration.ofSeconds(2));
        float sum = 0;
        for (PieSlice s : g(R.id.graph).getSlices()) sum += s.getValue();
        assertEquals(3, g(R.id.graph).getSlices().size());
        // The three CPU shares may round a little past 100, hence the 100.1 bound.
        assertTrue(sum > 0 && sum < 100.1);
        for (int id : new int[]{R.id.txtSystem, R.id.txtUser, R.id.txtIdle})
            assertTrue(t(v, id), t(v, id).matches("(System|User|Idle): \\d+\\.\\d%"));

        // The first line of the host's /proc/meminfo is taken as the total in kB. Stripping
        // non-digits and multiplying by 1024 gives bytes, e.g. 16000000 kB becomes 16384000000.
        String l = new BufferedReader(new FileReader("/proc/meminfo")).readLine();
        long total = Long.parseLong(l.replaceAll("\\D", "")) * 1024;
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // With a quarter available, Free is total / 4 and Used is the remaining three quarters.
        mi.availMem = total / 4;
        shadowOf(am).setMemoryInfo(mi);
        looper.idleFor(Duration.ofSeconds(3));
        // formatMemSize from the fragment produces the expected strings, so these checks don't fix
        // its rounding.
        assertEquals("Total: " + formatMemSize(total, 0), t(v, R.id.txtTotal));
        assertEquals("Free: " + formatMemSize(total / 4, 0), t(v, R.id.txtFree));
        assertEquals("Used: " + formatMemSize(total - total / 4, 0), t(v, R.id.txtUsed));
        assertEquals(2, g(R.id.ramGraph).getSlices().size());

        a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80)
                .putExtra("temperature", 300).putExtra("voltage", 4000));
        looper.idle();
        assertEquals("Level: 80%", t(v, R.id.txtLevel));
        assertEquals("Temp: 30.0 °C", t(v, R.id.txtTemp));
        assertEquals("Voltage: 4000 mV", t(v, R.id.txtVoltage));
        assertEquals(2, g(R.id.batteryGraph).getSlices().size());
        // The second battery slice is the remainder, 100 - 80 = 20; the delta of 0 demands an
        // exact value.
        assertEquals(20, g(R.id.batteryGraph).getSlices().get(1).getValue(), 0);
    }

    @Test
    public void cpuReaderReadsCountersPastFourCoreLines() throws Exception {
        CPUReader r = new CPUReader();
        // process is private, so it is reached by reflection with setAccessible.
        Method p = CPUReader.class.getDeclaredMethod("process", String.class);
        p.setAccessible(true);
        // '#' separates lines. On the aggregate cpu line the fourth counter (4) is expected as
        // idle. intr and ctxt carry 3000000000 and 4000000000, above Integer.MAX_VALUE, so they
        // need a type wider than int. intr's trailing 9 must be ignored.
        p.invoke(r, "cpu  1 2 3 4 5 6 7#cpu0 1#cpu1 1#cpu2 1#cpu3 1#intr 3000000000 9#ctxt 4000000000#"
                + "btime 5#processes 6#procs_running 7#procs_blocked 8#softirq 9#");
        // Joining all seven fields into one string shows every value when the single assertion
        // fails.
        assertEquals("4 3000000000 4000000000 5 6 7 8", r.idle + " " + r.interrupts + " " + r.contextSwitch
                + " " + r.bootTime + " " + r.processes + " " + r.running + " " + r.blocked);
    }

    @Test
    public void boostShowsResultDialogOnceInTenMinutes() throws Exception {
        shadowOf(am).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo("com.x", 7, null),
                new ActivityManager.RunningAppProcessInfo("android", 8, null)));
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // 1L << 30 is 1 GiB of available memory.
        mi.availMem = 1L << 30;
        shadowOf(am).setMemoryInfo(mi);
        start();
        v.findViewById(R.id.btnBoost).performClick();
        // mi is changed after the click rather than set again, and the dialog is expected to
        // report the extra 100L << 20 bytes as "100 MB".
        mi.availMem += 100L << 20;
        Dialog d = null;
        // Polls up to 500 times with 20 ms sleeps, about ten seconds, for a MaterialDialog. If
        // none appears, d is null or another dialog, and the cast below fails.
        for (int i = 0; i < 500 && !((d = ShadowDialog.getLatestDialog()) instanceof MaterialDialog); i++) {
            looper.idle();
            Thread.sleep(20);
        }
        View c = ((MaterialDialog) d).getCustomView();
        assertTrue(d.isShowing());
        // Robolectric's kill leaves com.x in the process list, so nothing counts as killed.
        // getBackgroundPackage still shows com.x was the last package passed to
        // killBackgroundProcesses.
        assertEquals("Process Killed: 0", t(c, R.id.txtDialogProcessKilled));
        assertEquals("Memory Cleaned: 100 MB", t(c, R.id.txtMemoryCleaned));
        assertTrue(t(c, R.id.txtCacheCleaned).matches("Cache Cleaned: \\d+ MB"));
        assertEquals("com.x", shadowOf(am).getBackgroundPackage());

        v.findViewById(R.id.btnBoost).performClick();
        looper.idle();
        // A second boost right after the first must show no new dialog, so the latest dialog is
        // still the same object.
        assertSame(d, ShadowDialog.getLatestDialog());
    }
}
