/*
 * Robolectric tests of the tools grid in MainActivity, which holds 18 tiles. Toggle tiles should
 * flip system settings and swap their icon between a name and its "_select" form. Action tiles
 * start settings or app screens, and dialog tiles change brightness, media volume and saved ringer
 * and sleep choices. Each test gets a fresh activity from setUp. The helpers chain together: row
 * lays out a list, tile and icon read a grid cell, tap clicks one and returns the latest dialog,
 * and choose picks an item in a list dialog.
 */
package com.velvevo.androidassistant.fragments;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.velvevo.androidassistant.R;
import com.velvevo.androidassistant.activitys.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolsFragmentTest {
    MainActivity a;
    ContentResolver cr;

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        cr = a.getContentResolver();
    }

    /**
     * Idles first so pending adapter updates apply. The exact 1080x5000 size is tall enough to
     * bind all 18 tiles, so their holders are non-null.
     */
    View row(RecyclerView rv, int i) {
        shadowOf(getMainLooper()).idle();
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(5000, EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    View tile(int i) {
        return row((RecyclerView) a.findViewById(R.id.toolsList), i);
    }

    /**
     * Returns the resource entry name of the drawable's source, e.g. "ic_wifi_select" for an
     * enabled WiFi tile.
     */
    String icon(int i) {
        return a.getResources().getResourceEntryName(shadowOf(((ImageView) tile(i)
                .findViewById(R.id.imgTools)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Returns whatever dialog Robolectric saw last, which may be an older one when the tile opens
     * none. The cast fails if that dialog is not a MaterialDialog.
     */
    MaterialDialog tap(int i) {
        tile(i).performClick();
        shadowOf(getMainLooper()).idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks list item i in the dialog, then confirms with the positive button.
     */
    void choose(MaterialDialog d, int i) {
        row(d.getRecyclerView(), i).performClick();
        d.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void tilesSwitchSettingsAndOpenScreens() throws Exception {
        String titles = "";
        for (int i = 0; i < 18; i++)
            titles += ((TextView) tile(i).findViewById(R.id.txtToolsTitle)).getText() + ",";
        assertEquals("Bluetooth,WiFi,Mobile Networks,Auto Sync,Gps,Auto-rotate screen,"
                + "Vibrate on touch,Airplane mode,Brightness,Sleep,Volume Settings,Phone Ringtone,"
                + "Uninstall,Backup & Restore,Battery Usage,Cache Clear,System Clear,System Info,", titles);

        WifiManager wifi = a.getSystemService(WifiManager.class);
        // Robolectric reports WiFi enabled at start, and two taps turn it off and back on.
        assertTrue(wifi.isWifiEnabled());
        assertEquals("ic_wifi_select", icon(1));
        tap(1);
        assertFalse(wifi.isWifiEnabled());
        assertEquals("ic_wifi", icon(1));
        tap(1);
        assertTrue(wifi.isWifiEnabled());
        assertEquals("ic_wifi_select", icon(1));

        boolean bt = BluetoothAdapter.getDefaultAdapter().isEnabled();
        int rotation = Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0);
        int haptic = Settings.System.getInt(cr, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        // Bluetooth, Auto Sync, Auto-rotate, Vibrate and Airplane: each single tap must toggle the
        // "_select" suffix of its icon.
        for (int i : new int[]{0, 3, 5, 6, 7}) {
            String n = icon(i);
            tap(i);
            assertEquals(n.endsWith("_select") ? n.replace("_select", "") : n + "_select", icon(i));
        }
        String mobile = icon(2); // no hidden setMobileDataEnabled here: the call fails, the tile stays
        tap(2);
        assertEquals(mobile, icon(2));
        // Airplane mode starts off, so one tap should leave it at 1.
        assertEquals(1, Settings.Global.getInt(cr, Settings.Global.AIRPLANE_MODE_ON, 0));
        assertEquals(!bt, BluetoothAdapter.getDefaultAdapter().isEnabled());
        // 1 - x flips 0 and 1, so each setting must be inverted after one tap.
        assertEquals(1 - rotation, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(1 - haptic, Settings.System.getInt(cr, Settings.System.HAPTIC_FEEDBACK_ENABLED));
        ContentResolver.setMasterSyncAutomatically(false);
        // A new activity must rebuild the icons from current state: sync is off, and airplane mode
        // stays on.
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("ic_sync", icon(3));
        assertEquals("ic_airplanemode_select", icon(7));

        tap(4);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(a).getNextStartedActivity().getAction());
        Class<?>[] screens = {UninstallerActivity.class, BackupActivity.class, BatteryUsageActivity.class,
                CacheClearActivity.class, SystemCleanActivity.class, SystemInfoActivity.class};
        for (int i = 0; i < 6; i++) {
            // Tiles 12 to 17 map in order to the six screens in the array.
            tap(12 + i);
            assertEquals(screens[i].getName(),
                    shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void dialogsSetBrightnessVolumeAndSaveChoice() {
        View v = tap(8).getCustomView();
        CheckBox auto = v.findViewById(R.id.chkAutoBrightenss);
        SeekBar bar = v.findViewById(R.id.skBrightness);
        boolean wasAuto = auto.isChecked();
        auto.performClick();
        // Unchecking auto brightness should write 0 (manual), and checking it should write 1
        // (automatic).
        assertEquals(wasAuto ? 0 : 1, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        // The seek bar is expected to be enabled only in manual mode.
        assertEquals(wasAuto, bar.isEnabled());
        bar.setProgress(51);
        // 51 of 255 gives 0.2 window brightness, shown as "20 %".
        assertEquals(0.2f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("20 %", ((TextView) v.findViewById(R.id.txtBrightness)).getText().toString());
        bar.layout(0, 0, 1000, 50);
        // Aims at 4/5 of the track between the paddings, e.g. x = 800 when the paddings are 0.
        int x = bar.getPaddingLeft() + (1000 - bar.getPaddingLeft() - bar.getPaddingRight()) * 4 / 5;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 25, 0));
        // Releasing at 80% should store 0.8 * 255 = 204 as the system brightness.
        assertEquals(204, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
        // Reopening the dialog must restore progress 204 and apply 0.8 to the window.
        bar = tap(8).getCustomView().findViewById(R.id.skBrightness);
        assertEquals(204, bar.getProgress());
        assertEquals(0.8f, a.getWindow().getAttributes().screenBrightness, 0.001f);

        v = tap(10).getCustomView();
        bar = v.findViewById(R.id.skMedia);
        AudioManager am = a.getSystemService(AudioManager.class);
        // Picks whichever of 7 or 8 differs from the current value, so the change is always
        // visible.
        int p = bar.getProgress() == 7 ? 8 : 7;
        bar.setProgress(p);
        assertEquals(p, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Integer percent of the stream maximum: with a maximum of 15, 7 gives 700 / 15 = 46.
        assertEquals("Media volume " + p * 100 / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + "%",
                ((TextView) v.findViewById(R.id.txtMediaVolume)).getText().toString());

        MaterialDialog d = tap(11);
        assertEquals(0, d.getSelectedIndex());
        choose(d, 2);
        // The ringer choice is persisted under "ringer" in the "userValue" preferences.
        assertEquals(2, a.getSharedPreferences("userValue", 0).getInt("ringer", 0));
        assertEquals(2, tap(11).getSelectedIndex());
        d = tap(9);
        assertEquals(0, d.getSelectedIndex());
        choose(d, 5);
        assertEquals(5, tap(9).getSelectedIndex());
        // Saving the sleep choice must not disturb the saved ringer choice.
        assertEquals(2, tap(11).getSelectedIndex());
    }
}
