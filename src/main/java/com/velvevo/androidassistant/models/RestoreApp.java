/*
 * Describes one backed-up APK found by RestoreFragment: a display name taken from the file name
 * without ".apk", an icon, and the file handed to the installer on tap.
 */
package com.velvevo.androidassistant.models;

import android.graphics.drawable.Drawable;

import java.io.File;

public class RestoreApp {
    private String name;
    private Drawable icon;
    private File file;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
