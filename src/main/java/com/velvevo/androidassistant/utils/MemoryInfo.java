/*
 * Reports total, free and used byte counts for a filesystem through StatFs, with internal-storage
 * shortcuts that pass the data directory, and lists storage root paths. The methods that take a
 * File work on whatever path they are given, external or not.
 */
package com.velvevo.androidassistant.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MemoryInfo {

    public static long getTotalInternalMemorySize() {
        return getTotalExternalMemorySize(Environment.getDataDirectory());
    }

    public static long getAvailableInternalMemorySize() {
        return getAvailableExternalMemorySize(Environment.getDataDirectory());
    }

    // bytes in use: total less available
    public static long getUsedInternalMemorySize() {
        return getUsedExternalMemorySize(Environment.getDataDirectory());
    }

    public static long getTotalExternalMemorySize(File file) {
        StatFs stat = new StatFs(file.getPath());
        // Multiplied as longs: 1,000,000 blocks of 4096 bytes gives 4,096,000,000 bytes without
        // int overflow.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getAvailableExternalMemorySize(File file) {
        StatFs stat = new StatFs(file.getPath());
        // Counts only blocks available to apps, so reserved blocks are left out of this figure.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    // bytes in use: total less available
    public static long getUsedExternalMemorySize(File file) {
        // Reserved blocks therefore count as used: 1000 total and 300 available gives 700 blocks.
        // Two separate StatFs reads are taken, so a change between them shows up in the result.
        return getTotalExternalMemorySize(file) - getAvailableExternalMemorySize(file);
    }

    public static String[] getStorageDirectories() {
        ArrayList<String> dirs = new ArrayList<String>();
        // The primary external directory always comes first.
        dirs.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        String secondary = System.getenv("SECONDARY_STORAGE");
        // An unset or empty variable adds nothing; otherwise each path-separator piece is added,
        // so "/a:/b" gives two more entries.
        if (!TextUtils.isEmpty(secondary)) Collections.addAll(dirs, secondary.split(File.pathSeparator));
        return dirs.toArray(new String[0]);
    }
}
