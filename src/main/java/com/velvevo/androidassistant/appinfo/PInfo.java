/*
 * Plain holder for one app's label, package name, version name and code, icon and a memory figure,
 * all filled through setters. BackupApp extends it and reads the memory value through its own
 * getMem.
 */
package com.velvevo.androidassistant.appinfo;

import android.graphics.drawable.Drawable;

public class PInfo {
    private String appName;
    private String pName;
    private String versionName;
    private int versionCode;
    private Drawable icon;
    /**
     * Public and with no getter in this class; BackupApp.getMem returns it.
     */
    public long mem;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setMem(long mem) {
        this.mem = mem;
    }
}
