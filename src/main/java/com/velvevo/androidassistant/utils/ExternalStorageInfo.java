/*
 * Checks the state of primary external storage: writable only when fully mounted, available when
 * mounted either read-write or read-only.
 */
package com.velvevo.androidassistant.utils;

import android.os.Environment;

public class ExternalStorageInfo {
    public static boolean isWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isAvailable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
}
