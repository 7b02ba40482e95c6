/*
 * Robolectric tests for the uninstaller screen. app() installs a package whose source path is a
 * temporary file of a given size, so the listed size is that file's length. touch() sends one
 * synthetic touch event to a view. The first test checks that only non-system apps are listed with
 * size and version, then swipes a row open and taps delete. The second checks that returning to
 * the screen rebuilds the list from installed packages, and that destroying the screen while it
 * loads leaves no dialog showing.
 */
package com.velvevo.androidassistant.activitys;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.velvevo.androidassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UninstallerActivityTest {

    static void app(String name, int size, int flags) throws Exception {
        File f = File.createTempFile("app" + name, ".apk");
        try (FileOutputStream o = new FileOutputStream(f)) {
            // Zero bytes of the requested length; only the file size matters for the row.
            o.write(new byte[size]);
        }
        PackageInfo p = new PackageInfo();
        p.packageName = "p." + name;
        p.versionName = "v" + name;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        p.applicationInfo.nonLocalizedLabel = name;
        p.applicationInfo.flags = flags;
        p.applicationInfo.publicSourceDir = f.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void listsUserAppsAndSwipeDeleteOpensDetailsAndDropsRow() throws Exception {
        app("A", 3000, 0);
        app("B", 70000, 0);
        // Flagged as a system app, so it is the one the list leaves out, giving two rows.
        app("S", 5000, ApplicationInfo.FLAG_SYSTEM);
        UninstallerActivity a = CacheClearActivityTest.open(12, UninstallerActivity.class);
        RecyclerView list = a.findViewById(R.id.uninstaller_list);
        for (int n = 0; n < 500 && list.getAdapter() == null; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        int ex = View.MeasureSpec.EXACTLY;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, ex), View.MeasureSpec.makeMeasureSpec(1920, ex));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        String rows = "";
        for (int r = 0; r < 2; r++) {
            View v = list.findViewHolderForAdapterPosition(r).itemView;
            // The version text sits in the txtTaskCPU view.
            rows += text(v, R.id.txtTaskTitle) + "|" + text(v, R.id.txtTaskMemory) + "|"
                    + text(v, R.id.txtTaskCPU) + ";";
        }
        String want = "A|Size: " + Formatter.formatFileSize(a, 3000) + "|Version: vA;B|Size: "
                + Formatter.formatFileSize(a, 70000) + "|Version: vB;";
        assertEquals(want, rows);

        View row = list.findViewHolderForAdapterPosition(0).itemView;
        String name = text(row, R.id.txtTaskTitle);
        SwipeLayout swipe = row.findViewById(R.id.swipe);
        // Vertical centre of the first row, so every event of the drag lands on it.
        float y = row.getTop() + row.getHeight() / 2f;
        // A drag from x 1000 leftwards to 100 in 50-pixel steps, sent through the list so the
        // events reach the row's SwipeLayout as a finger's would.
        touch(list, MotionEvent.ACTION_DOWN, 1000, y);
        for (int x = 950; x >= 100; x -= 50) touch(list, MotionEvent.ACTION_MOVE, x, y);
        touch(list, MotionEvent.ACTION_UP, 100, y);
        assertTrue(swipe.isOpen());

        row.findViewById(R.id.delete).performClick();
        Intent d = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, d.getAction());
        assertEquals("package:p." + name, d.getDataString());
        // The row is dropped as soon as delete is tapped, before anything confirms removal.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Uninstalled " + name + " !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listDropsOnlyUninstalledAppsOnReturnAndDestroyClosesLoading() throws Exception {
        app("A", 10, 0);
        app("B", 10, 0);
        // Built directly rather than from a tile; the controller is kept to replay the lifecycle.
        ActivityController<UninstallerActivity> c = Robolectric.buildActivity(UninstallerActivity.class).setup();
        RecyclerView list = c.get().findViewById(R.id.uninstaller_list);
        for (int n = 0; n < 500 && list.getAdapter() == null; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        RecyclerView.Adapter old = list.getAdapter();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        // Only B is removed from the package manager; A stays installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("p.B");
        // Replays leaving for the settings screen and coming back.
        c.pause().stop().restart().start().resume();
        // Waits until a new adapter replaces the old one, the sign that the list was rebuilt.
        for (int n = 0; n < 500 && list.getAdapter() == old; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Only A remains: the list follows the package manager, not the earlier tap.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("A", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.txtTaskTitle));

        final CountDownLatch loading = new CountDownLatch(1);
        // Occupies the serial AsyncTask executor until countDown, so work queued on it after this
        // cannot run yet.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            public void run() {
                try {
                    loading.await();
                } catch (InterruptedException e) {
                }
            }
        });
        // A screen created while the executor is blocked, then destroyed before its loading can
        // finish.
        Robolectric.buildActivity(UninstallerActivity.class).setup().pause().stop().destroy();
        loading.countDown();
        // The latest dialog, shown while loading, must be dismissed by destroy even though loading
        // was still pending.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
