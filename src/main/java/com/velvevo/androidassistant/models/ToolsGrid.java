/*
 * Defines the tool ids and three parallel arrays (ids, starting icons and labels) that
 * ToolsFragment combines by index into grid tiles. Entry i of idmap, gridicons and columns
 * describes the same tile, so any insert or reorder has to be made in all three; each currently
 * holds 18 entries.
 */
package com.velvevo.androidassistant.models;

import com.velvevo.androidassistant.R;

public class ToolsGrid {
	/**
	 * Tool ids
	 */
	public static final int AIRPLANE = 0x08;
	public static final int BACKUP = 0x0e;
	public static final int BATTERY = 0x0f;
	public static final int BLUETOOTH = 0x01;
	public static final int BRIGHTNESS = 0x09;
	public static final int CACHE = 0x10; 
	public static final int GPS = 0x05;
	public static final int MOBILE = 0x03;
	public static final int RINGTONE = 0x0c;
	public static final int ROTATE = 0x06;
	public static final int SLEEP = 0x0a;
	public static final int SYNC = 0x04;
	public static final int SYSTEM = 0x11; 
	public static final int SYS_INFO = 0x12; 
	public static final int UNINSTALL = 0x0d;
	public static final int VIBRATE = 0x07; 
	public static final int VOLUME = 0x0b;
	public static final int WIFI = 0x02;
	/**
	 * Ids are distinct values 0x01 to 0x12; position in this array, not the id value, decides
	 * where a tile appears, and here index i happens to hold id i + 1.
	 */
	public static final int[] idmap = { BLUETOOTH,
		WIFI,
		MOBILE,
		SYNC,
		GPS,
		ROTATE,
		VIBRATE,
		AIRPLANE,
		BRIGHTNESS,
		SLEEP,
		VOLUME,
		RINGTONE,
		UNINSTALL,
		BACKUP,
		BATTERY,
		CACHE,
		SYSTEM,
		SYS_INFO,
		};
	/**
	 * Starting icons only; ToolsFragment replaces several of them based on live state, such as the
	 * mobile data and ringtone entries.
	 */
	public static final int[] gridicons = { R.drawable.ic_bluetooth,
			R.drawable.ic_wifi,
			R.drawable.ic_mobile_data_select,
			R.drawable.ic_sync,
			R.drawable.ic_gps,
			R.drawable.ic_screen_rotation,
			R.drawable.ic_vibration,
			R.drawable.ic_airplanemode,
			R.drawable.ic_brightness,
			R.drawable.sleep_nomr,
			R.drawable.ic_volume_select,
			R.drawable.ic_ring_volume_select,
			R.drawable.ic_unarchive,
			R.drawable.ic_backup,
			R.drawable.ic_battery,
			R.drawable.ic_cached,
			R.drawable.ic_system_clear,
			R.drawable.ic_info
			};
	/**
	 * Display labels, in English.
	 */
	public static final String[] columns = { "Bluetooth",
			"WiFi",
			"Mobile Networks",
			"Auto Sync",
			"Gps",
			"Auto-rotate screen",
			"Vibrate on touch",
			"Airplane mode",
			"Brightness",
			"Sleep",
			"Volume Settings",
			"Phone Ringtone",
			"Uninstall",
			"Backup & Restore",
			"Battery Usage",
			"Cache Clear",
			"System Clear",
			"System Info"
			};

}
