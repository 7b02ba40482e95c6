/*
 * Extends the app-info holder with one app's backup file and a checked flag for multi-selection,
 * and exposes the inherited mem field through getMem.
 */
package com.velvevo.androidassistant.models;

import com.velvevo.androidassistant.appinfo.PInfo;

import java.io.File;

public class BackupApp extends PInfo {
    private File file;
    private boolean checked;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public long getMem() {
        return mem;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
