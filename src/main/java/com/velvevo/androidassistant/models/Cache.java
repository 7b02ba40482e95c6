/*
 * Holds one app's icon, label and cache size, as built by SysCachehelpher.getAppLimitCacheSize and
 * summed by getTotalSize.
 */
package com.velvevo.androidassistant.models;

import android.graphics.drawable.Drawable;

public class Cache {
    private Drawable icon;
    private String title;
    /**
     * In bytes; 0 when the size query failed, timed out or could not be made.
     */
    private long size;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
