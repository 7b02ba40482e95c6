/*
 * Backs a grid of tool tiles. Each ToolsColumn in the shared list supplies an icon and a title,
 * and a tap on a tile branches on the column's id. Toggle tiles change a device setting or open
 * the location settings screen. They then swap the column's icon and active flag and redraw the
 * whole grid. Other tiles open a dialog or start an activity. Tap handling lives in the inner
 * ViewHolder, which reaches the adapter's fields and private helpers directly.
 */
package com.velvevo.androidassistant.adapters;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevo.androidassistant.R;
import com.velvevo.androidassistant.activitys.BackupActivity;
import com.velvevo.androidassistant.activitys.BatteryUsageActivity;
import com.velvevo.androidassistant.activitys.CacheClearActivity;
import com.velvevo.androidassistant.activitys.SystemCleanActivity;
import com.velvevo.androidassistant.activitys.SystemInfoActivity;
import com.velvevo.androidassistant.activitys.UninstallerActivity;
import com.velvevo.androidassistant.dialogs.BrightnessDialog;
import com.velvevo.androidassistant.dialogs.RingerDialog;
import com.velvevo.androidassistant.dialogs.SleepDialog;
import com.velvevo.androidassistant.dialogs.VolumeDialog;
import com.velvevo.androidassistant.models.ToolsColumn;
import com.velvevo.androidassistant.models.ToolsGrid;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ToolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Captured once at construction. BluetoothAdapter.getDefaultAdapter returns null on hardware
     * without Bluetooth.
     */
    private BluetoothAdapter bAdapter;
    private WifiManager wifiManager;
    /**
     * The caller's list, held by reference. Taps write icons and active flags back into these
     * objects, so the caller sees the changes too.
     */
    private ArrayList<ToolsColumn> tools;
    private FragmentManager fm;

    public ToolsAdapter(Context context, ArrayList<ToolsColumn> tools,FragmentManager fm) {
        this.mContext = context;
        this.tools = tools;
        this.fm = fm;
        this.bAdapter = BluetoothAdapter.getDefaultAdapter();
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tools_row, parent, false);
        // getItemViewType is not overridden, so viewType is the default 0 and every inflated row
        // gets that id.
        view.setId(viewType);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Only the icon and title are bound. A tile's on or off state shows only through whichever
        // drawable onClick last stored in the column.
        final ToolsColumn cl = tools.get(position);
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.icon.setImageResource(cl.getIcon());
        holder.title.setText(cl.getTitle());
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView icon;
        public TextView title;

        public ViewHolder(final View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgTools);
            title = itemView.findViewById(R.id.txtToolsTitle);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time rather than captured at bind time, so it reflects
            // the row's current place in the list.
            int pos = getAdapterPosition();
            final ToolsColumn ccl = tools.get(pos);
            // The column id is matched against the ToolsGrid constants. An id with no case does
            // nothing and triggers no redraw.
            switch (ccl.getId()) {
                case ToolsGrid.BLUETOOTH:
                    // Bluetooth and Wi-Fi read the live device state rather than the column's
                    // active flag, so they flip whatever the device reports now. enable and
                    // disable only start the change, so the icon shows the requested state, not a
                    // confirmed one.
                    if (bAdapter.isEnabled()) {
                        bAdapter.disable();
                        tools.get(pos).setIcon(R.drawable.ic_bluetooth);
                    } else {
                        bAdapter.enable();
                        tools.get(pos).setIcon(R.drawable.ic_bluetooth_select);
                    }
                    // notifyDataSetChanged rebinds every row so the new icon appears.
                    notifyDataSetChanged();
                    break;
                case ToolsGrid.WIFI:
                    if (wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(false);
                        tools.get(pos).setIcon(R.drawable.ic_wifi);
                    } else {
                        wifiManager.setWifiEnabled(true);
                        tools.get(pos).setIcon(R.drawable.ic_wifi_select);
                    }
                    notifyDataSetChanged();
                    break;
                case ToolsGrid.MOBILE:

                    // From here on, each toggle trusts the column's active flag instead of the
                    // device. Mobile data is the only one that checks for success: on failure it
                    // breaks out before touching the flag, icon or redraw.
                    if (tools.get(pos).isActive()) {
                        if (!setMobileDataEnabled(mContext, false)) break;
                        tools.get(pos).setActive(false);
                        tools.get(pos).setIcon(R.drawable.ic_mobile_data);
                    } else {
                        if (!setMobileDataEnabled(mContext, true)) break;
                        tools.get(pos).setActive(true);
                        tools.get(pos).setIcon(R.drawable.ic_mobile_data_select);
                    }
                    notifyDataSetChanged();
                    break;
                case ToolsGrid.SYNC:
                    if (tools.get(pos).isActive()) {
                        // Sets the global auto-sync switch that covers all accounts, not one
                        // account or provider.
                        ContentResolver.setMasterSyncAutomatically(false);
                        tools.get(pos).setActive(false);
                        tools.get(pos).setIcon(R.drawable.ic_sync);
                    } else {
                        ContentResolver.setMasterSyncAutomatically(true);
                        tools.get(pos).setActive(true);
                        tools.get(pos).setIcon(R.drawable.ic_sync_select);
                    }
                    notifyDataSetChanged();
                    break;
                case ToolsGrid.GPS:
                    if (tools.get(pos).isActive()) {
                        // Location cannot be switched from here. Both branches open the system
                        // location settings screen. The flag and icon flip as soon as that screen
                        // is launched, whatever the user then picks.
                        ShowDisableAlert();
                        tools.get(pos).setActive(false);
                        tools.get(pos).setIcon(R.drawable.ic_gps);
                    } else {
                        ShowGPSAlert();
                        tools.get(pos).setActive(true);
                        tools.get(pos).setIcon(R.drawable.ic_gps_select);
                    }
                    notifyDataSetChanged();
                    break;
                case ToolsGrid.ROTATE:
                    if (tools.get(pos).isActive()) {
                        // Writes 0 or 1 to the system auto-rotate setting. Settings.System.putInt
                        // needs the write-settings permission and throws SecurityException without
                        // it.
                        Settings.System.putInt(mContext.getContentResolver(),
                                Settings.System.ACCELEROMETER_ROTATION, 0);
                        tools.get(pos).setActive(false);
                        tools.get(pos).setIcon(R.drawable.ic_screen_rotation);
                    } else {
                        Settings.System.putInt(mContext.getContentResolver(),
                                Settings.System.ACCELEROMETER_ROTATION, 1);
                        tools.get(pos).setActive(true);
                        tools.get(pos).setIcon(R.drawable.ic_screen_rotation_select);
                    }
                    notifyDataSetChanged();
                    break;

                case ToolsGrid.VIBRATE:
                    if (tools.get(pos).isActive()) {
                        // HAPTIC_FEEDBACK_ENABLED is the touch-feedback vibration setting; it is
                        // written as 0 or 1 in the same way as rotation.
                        Settings.System.putInt(mContext.getContentResolver(),
                                Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
                        tools.get(pos).setActive(false);
                        tools.get(pos).setIcon(R.drawable.ic_vibration);
                    } else {
                        Settings.System.putInt(mContext.getContentResolver(),
                                Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
                        tools.get(pos).setActive(true);
                        tools.get(pos).setIcon(R.drawable.ic_vibration_select);
                    }
                    notifyDataSetChanged();
                    break;

                case ToolsGrid.AIRPLANE:
                    if (tools.get(pos).isActive()) {
                        // Whichever path the helper takes, direct write or the settings-screen
                        // fallback, the flag and icon flip here unconditionally.
                        DisableAurplaneMode();
                        tools.get(pos).setActive(false);
                        tools.get(pos).setIcon(R.drawable.ic_airplanemode);
                    } else {
                        EnableAurplaneMode();
                        tools.get(pos).setActive(true);
                        tools.get(pos).setIcon(R.drawable.ic_airplanemode_select);
                    }
                    notifyDataSetChanged();
                    break;

                case ToolsGrid.BRIGHTNESS:
                    // Dialog tiles only construct the dialog with the context and drop the
                    // reference. No column changes, so no redraw follows.
                    new BrightnessDialog(mContext);
                    break;

                case ToolsGrid.SLEEP:
                    new SleepDialog(mContext);
                    break;

                case ToolsGrid.VOLUME:
                    new VolumeDialog(mContext);
                    break;
                case ToolsGrid.RINGTONE:
                    new RingerDialog(mContext);
                    break;
                case ToolsGrid.UNINSTALL:
                    // No FLAG_ACTIVITY_NEW_TASK is added, so these launches rely on mContext being
                    // an Activity.
                    Intent unis = new Intent(mContext, UninstallerActivity.class);
                    mContext.startActivity(unis);
                    break;

                case ToolsGrid.BACKUP:
                    Intent backup = new Intent(mContext, BackupActivity.class);
                    mContext.startActivity(backup);
                    break;

                case ToolsGrid.BATTERY:
                    Intent battery = new Intent(mContext, BatteryUsageActivity.class);
                    mContext.startActivity(battery);
                    break;

                case ToolsGrid.CACHE:
                    Intent cache = new Intent(mContext, CacheClearActivity.class);
                    mContext.startActivity(cache);
                    break;

                case ToolsGrid.SYSTEM:
                    Intent sysClean = new Intent(mContext, SystemCleanActivity.class);
                    mContext.startActivity(sysClean);
                    break;

                case ToolsGrid.SYS_INFO:
                    Intent sys = new Intent(mContext, SystemInfoActivity.class);
                    mContext.startActivity(sys);
                    break;

            }
        }
    }

    /**
     * Writes AIRPLANE_MODE_ON as 1 and broadcasts ACTION_AIRPLANE_MODE_CHANGED with a state extra
     * matching that value. Any exception, for example a SecurityException from the settings write,
     * is printed before the settings screen is opened.
     */
    private void EnableAurplaneMode() {
        try {
            // Turn airplane mode on; fall back to the system settings screen on failure.
            Settings.Global.putInt(
                    mContext.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 1);
            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intent.putExtra("state", true);
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            mContext.startActivity(intent);
        }
    }

    /**
     * Mirror of EnableAurplaneMode: it writes 0 and broadcasts state false, with the same
     * catch-all fallback to the airplane-mode settings screen.
     */
    private void DisableAurplaneMode() {
        try {
            Settings.Global.putInt(
                    mContext.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0);
            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intent.putExtra("state", false);
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            mContext.startActivity(intent);
        }
    }

    /**
     * ShowGPSAlert and ShowDisableAlert both open the same location source settings screen. Only
     * the call site distinguishes them.
     */
    private void ShowGPSAlert() {
        Intent gps = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        mContext.startActivity(gps);
    }

    private void ShowDisableAlert() {
        Intent gps = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        mContext.startActivity(gps);

    }

    /**
     * Returns true only if both the reflective lookup and the invoke complete without throwing.
     * Any exception, such as NoSuchMethodException when the method is absent, is logged under the
     * tag NTT and yields false. String.valueOf turns a null message into text before it reaches
     * Log.d.
     */
    private boolean setMobileDataEnabled(Context context, boolean enabled) {
        try {
            final ConnectivityManager conman = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Hidden API, reached through reflection.
            final Method setMobileDataEnabledMethod = ConnectivityManager.class
                    .getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            // Lets invoke reach the method even though it is not public.
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(conman, enabled);
            return true;
        } catch (Exception e) {
            Log.d("NTT", String.valueOf(e.getMessage()));
            e.printStackTrace();
            return false;
        }
    }

}
