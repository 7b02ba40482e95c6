/*
 * Builds a three-column grid of device toggles and shortcuts, and sets each tile's icon and active
 * flag from the current system state when the view is created. onCreateView sets up the layout and
 * stores the Bluetooth adapter, Wi-Fi and location services in fields before calling GetToolsList,
 * which reads those fields, so that order matters. GetToolsList builds one ToolsColumn per index
 * of ToolsGrid's parallel arrays, then switches on each tile's id to choose a selected or plain
 * icon, and hands the list to a new ToolsAdapter. Two broadcast receivers are registered in
 * onResume and unregistered in onPause.
 */
package com.velvevo.androidassistant.fragments;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvevo.androidassistant.R;
import com.velvevo.androidassistant.adapters.ToolsAdapter;
import com.velvevo.androidassistant.models.ToolsColumn;
import com.velvevo.androidassistant.models.ToolsGrid;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ToolsFragment extends Fragment {

	private RecyclerView toolsList;
	private ToolsAdapter adapter;
	private WifiManager wifiManager;
	/**
	 * Public; lays the tiles out in three vertical spans.
	 */
	public StaggeredGridLayoutManager mStaggeredLayoutManager;
	private ArrayList<ToolsColumn> tools;
	/**
	 * Null on devices without Bluetooth, which is why the BLUETOOTH case checks it first.
	 */
	private BluetoothAdapter bAdapter;
	private LocationManager locationManager;
	/**
	 * Registered in onResume for scan-mode changes only; the action is checked again here before
	 * any handling.
	 */
	private BroadcastReceiver bReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent data) {
			String action = data.getAction();
			if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {

			}
		}
	};
	/**
	 * Registered in onResume for Wi-Fi network-state changes.
	 */
	private BroadcastReceiver wifiListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent data) {

		}
	};

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tools, container,
				false);
		toolsList = rootView.findViewById(R.id.toolsList);
		mStaggeredLayoutManager = new StaggeredGridLayoutManager(3,
				StaggeredGridLayoutManager.VERTICAL);
		toolsList.setLayoutManager(mStaggeredLayoutManager);
		// Lets RecyclerView skip re-measuring itself when item contents change.
		toolsList.setHasFixedSize(true);
		bAdapter = BluetoothAdapter.getDefaultAdapter();
		// Must be assigned before GetToolsList runs below, since the WIFI and GPS cases
		// dereference these fields.
		wifiManager = (WifiManager) getActivity().getSystemService(
				Context.WIFI_SERVICE);
		locationManager = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);
		GetToolsList();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so each receiver is registered once per resume and only receives
		// broadcasts while the fragment is in the foreground.
		getActivity().registerReceiver(bReceiver,
				new IntentFilter(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED));
		getActivity().registerReceiver(wifiListener,
				new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
	}

	@Override
	public void onPause() {
		// unregisterReceiver throws for a receiver that is not registered, so this relies on
		// onResume having run first.
		getActivity().unregisterReceiver(bReceiver);
		getActivity().unregisterReceiver(wifiListener);
		super.onPause();
	}

	/**
	 * Rebuilds the tile list from scratch and attaches a fresh adapter, so calling it again
	 * refreshes every tile's state.
	 */
	private void GetToolsList() {
		tools = new ArrayList<>();
		// Index i of columns, gridicons and idmap describe one tile, e.g. i = 0 gives "Bluetooth",
		// ic_bluetooth and BLUETOOTH; the loop is bounded by columns, so the other two arrays must
		// be at least as long.
		for (int i = 0; i < ToolsGrid.columns.length; i++) {
			tools.add(new ToolsColumn(ToolsGrid.columns[i],
					ToolsGrid.gridicons[i], ToolsGrid.idmap[i]));
		}
		for (int i = 0; i < tools.size(); i++) {
			// Ids with no case here (UNINSTALL, BACKUP, BATTERY, SYSTEM, SYS_INFO) and CACHE keep
			// the icon from gridicons and whatever active flag ToolsColumn starts with.
			switch (tools.get(i).getId()) {
			case ToolsGrid.AIRPLANE:
				// A missing setting reads as 0, so the tile shows airplane mode as off.
				boolean isAirplaneMode = Settings.Global.getInt(getActivity()
						.getContentResolver(),
						Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
				if (isAirplaneMode) {
					tools.get(i).setActive(true);
					tools.get(i).setIcon(R.drawable.ic_airplanemode_select);
				} else {
					tools.get(i).setActive(false);
					tools.get(i).setIcon(R.drawable.ic_airplanemode);
				}
				break;
			case ToolsGrid.BLUETOOTH:
				// The Bluetooth and Wi-Fi cases change only the icon and leave the active flag as
				// constructed.
				if (bAdapter != null) {
					if (bAdapter.isEnabled()) {
						tools.get(i).setIcon(R.drawable.ic_bluetooth_select);
					} else {
						tools.get(i).setIcon(R.drawable.ic_bluetooth);
					}
				}
				break;
			case ToolsGrid.BRIGHTNESS:
				// Brightness, sleep, ringtone and volume tiles are marked active with fixed icons
				// whatever the device state.
				tools.get(i).setActive(true);
				tools.get(i).setIcon(R.drawable.ic_brightness_select);
				break;
			case ToolsGrid.CACHE:
				break;
			case ToolsGrid.GPS:
				if (locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					tools.get(i).setActive(true);
					tools.get(i).setIcon(R.drawable.ic_gps_select);
				} else {
					tools.get(i).setActive(false);
					tools.get(i).setIcon(R.drawable.ic_gps);
				}
				break;
			case ToolsGrid.MOBILE:
				ConnectivityManager dataManager = (ConnectivityManager) getActivity()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// Any exception in the reflective lookup or call below leaves this false, so the
				// tile falls back to the inactive icon.
				boolean mobileDataEnabled = false; // Assume disabled
				try {
					Class cmClass = Class.forName(dataManager.getClass()
							.getName());
					// getDeclaredMethod finds only methods declared on the manager's exact runtime
					// class, not inherited ones.
					Method method = cmClass
							.getDeclaredMethod("getMobileDataEnabled");
					method.setAccessible(true); // Make the method callable
												// if it is protected
					mobileDataEnabled = (Boolean) method.invoke(dataManager);
				} catch (Exception e) {
					// Some problem accessing the private API
					e.printStackTrace();
				}
				if (mobileDataEnabled) {
					tools.get(i).setIcon(R.drawable.ic_mobile_data_select);
					tools.get(i).setActive(true);
				} else {
					tools.get(i).setIcon(R.drawable.ic_mobile_data);
					tools.get(i).setActive(false);
				}
				break;
			case ToolsGrid.RINGTONE:
				tools.get(i).setActive(true);
				tools.get(i).setIcon(R.drawable.ic_ring_volume);
				break;
			case ToolsGrid.ROTATE:
				// Only a stored value of exactly 1 counts as on; a missing setting defaults to 0.
				boolean isRotatable = Settings.System.getInt(getActivity()
						.getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
				if (isRotatable) {
					tools.get(i).setActive(true);
					tools.get(i).setIcon(R.drawable.ic_screen_rotation_select);
				} else {
					tools.get(i).setActive(false);
					tools.get(i).setIcon(R.drawable.ic_screen_rotation);
				}
				break;
			case ToolsGrid.SLEEP:
				tools.get(i).setActive(true);
				tools.get(i).setIcon(R.drawable.sleep_active);
				break;
			case ToolsGrid.SYNC:
				try {
					// This is the global auto-sync switch covering all accounts, read through a
					// static call.
					boolean syncEnabled = ContentResolver.getMasterSyncAutomatically();
					if (syncEnabled) {
						tools.get(i).setActive(true);
						tools.get(i).setIcon(R.drawable.ic_sync_select);
					} else {
						tools.get(i).setActive(false);
						tools.get(i).setIcon(R.drawable.ic_sync);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// If the sync state cannot be read, the tile is shown as enabled.
					tools.get(i).setActive(true);
					tools.get(i).setIcon(R.drawable.ic_sync_select);
				}

				break;
			case ToolsGrid.VIBRATE:
				// The default here is 1, so a missing setting counts as enabled, unlike the
				// airplane and rotation reads.
				boolean isVibrateOnTouchEnabled = Settings.System.getInt(
						getActivity().getContentResolver(),
						Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) != 0;
				if (isVibrateOnTouchEnabled) {
					tools.get(i).setActive(true);
					tools.get(i).setIcon(R.drawable.ic_vibration_select);
				} else {
					tools.get(i).setActive(false);
					tools.get(i).setIcon(R.drawable.ic_vibration);
				}
				break;
			case ToolsGrid.VOLUME:
				tools.get(i).setActive(true);
				tools.get(i).setIcon(R.drawable.ic_volume_select);
				break;
			case ToolsGrid.WIFI:
				// isWifiEnabled is true only in the fully enabled state, so a radio that is still
				// turning on shows the plain icon.
				if (wifiManager.isWifiEnabled()) {
					tools.get(i).setIcon(R.drawable.ic_wifi_select);
				} else {
					tools.get(i).setIcon(R.drawable.ic_wifi);
				}
				break;
			}

		}
		adapter = new ToolsAdapter(getActivity(), tools, getFragmentManager());
		toolsList.setHasFixedSize(true);
		toolsList.setAdapter(adapter);

	}
}
