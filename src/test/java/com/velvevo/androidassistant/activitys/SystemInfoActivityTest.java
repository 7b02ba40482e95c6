/*
 * Opens the system information screen from tile 17 of the tools list. Before that it turns one
 * feature on, turns one off and adds a gravity sensor. It then checks those rows, and the RAM row
 * against /proc/meminfo.
 */
package com.velvevo.androidassistant.activitys;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.velvevo.androidassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;

import java.nio.file.*;
import java.util.*;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoActivityTest {

    static RecyclerView laidOut(RecyclerView rv) {
        // Exact specs at a 20000-pixel height make every row a laid-out child, so the loop below
        // sees all of them.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(20000, EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    @Test
    public void listsFeaturesSensorsAndRamFromToolsTile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        laidOut((RecyclerView) main.findViewById(R.id.toolsList))
                .findViewHolderForAdapterPosition(17).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Set after the tile click but before the screen is built, so the screen reads these
        // values.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
        // Added so that a default-sensor lookup for gravity finds one.
        shadowOf(main.getSystemService(SensorManager.class))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));

        SystemInfoActivity a = Robolectric.buildActivity(SystemInfoActivity.class, intent).setup().get();
        RecyclerView rv = laidOut((RecyclerView) a.findViewById(R.id.systemList));
        Map<String, String> rows = new HashMap<>();
        // Maps each row title to its value; if two rows share a title, only the last one is kept.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View r = rv.getChildAt(i);
            rows.put(((TextView) r.findViewById(R.id.systemTitle)).getText().toString(),
                    ((TextView) r.findViewById(R.id.systemFeature)).getText().toString());
        }
        assertEquals("Supported", rows.get("Bluetooth"));
        assertEquals("Not Supported", rows.get("NFC"));
        assertEquals("Supported", rows.get("Gravity Sensor"));
        long kb = 0;
        // Mirrors the parsing in SystemInfo.getTotalMemory: the digits of the MemTotal line, in
        // kB, times 1024 before formatting.
        for (String l : Files.readAllLines(Paths.get("/proc/meminfo")))
            if (l.startsWith("MemTotal:")) kb = Long.parseLong(l.replaceAll("\\D", ""));
        assertEquals(Formatter.formatFileSize(a, kb * 1024), rows.get("RAM"));
    }
}
