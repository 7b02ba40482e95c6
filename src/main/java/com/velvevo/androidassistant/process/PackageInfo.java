/*
 * Takes a snapshot of the installed applications when constructed and looks up an ApplicationInfo
 * by exact process name with a linear scan.
 */
package com.velvevo.androidassistant.process;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class PackageInfo {
	/**
	 * Holds ApplicationInfo entries; it is never refreshed, so apps installed after construction
	 * are not found.
	 */
	private List appList;

	public PackageInfo(Context c) {
		PackageManager pm = c.getApplicationContext().getPackageManager();
		this.appList = pm.getInstalledApplications(0);
	}

	public PackageInfo(Context c, String processName) {
		PackageManager pm = c.getApplicationContext().getPackageManager();
		// GET_META_DATA fills each entry's metaData bundle.
		this.appList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
	}

	/**
	 * Returns the first app whose processName equals the argument, or null for a null name, an
	 * empty list or no match.
	 */
	public ApplicationInfo getInfo(String processName) {
		ApplicationInfo info = null;
		if (processName != null) {
			Iterator<ApplicationInfo> it = appList.iterator();
			while (it.hasNext()) {
				info = it.next();
				String processName2 = info.processName;
				if(processName.equals(processName2)){
					Log.d("SHORT: ", processName + " " +processName2);
					break;
				}
			}
		}
		// This check is needed because a scan with no match leaves info holding the last entry;
		// for apps [a, b] and an unknown name, info is b, the names differ, and null is returned.
		return info != null && processName.equals(info.processName) ? info : null;
	}
}
