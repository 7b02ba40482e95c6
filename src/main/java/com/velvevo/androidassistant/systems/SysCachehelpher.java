/*
 * Collects the cache size of every installed app by calling PackageManager's getPackageSizeInfo
 * through reflection, then sums those sizes on request. Because the result arrives through a
 * callback, each query blocks on a CountDownLatch for up to five seconds while the callback writes
 * into a one-element array. Every app still gets an entry, with size 0 when its query fails, times
 * out or cannot be made. getTotalSize runs the whole scan again and adds up the sizes.
 */
package com.velvevo.androidassistant.systems;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import com.velvevo.androidassistant.models.Cache;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SysCachehelpher {

    public static ArrayList<Cache> getAppLimitCacheSize(Context c) {
        ArrayList<Cache> list = new ArrayList<Cache>();
        PackageManager pm = c.getPackageManager();
        Method mtd = null;
        try {
            // Looked up once before the loop; if the method is not found, mtd stays null and every
            // size is 0.
            mtd = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // A one-element array because the anonymous callback may capture only effectively
            // final locals but must write a value back.
            final long[] size = new long[1];
            final CountDownLatch latch = new CountDownLatch(1);
            if (mtd != null) {
                try {
                    mtd.invoke(pm, info.packageName, new IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                            if (succeeded && pStats != null) {
                                size[0] = pStats.cacheSize;
                            }
                            latch.countDown();
                        }
                    });
                    // Blocks the calling thread for up to five seconds per app, so 40 apps that
                    // never answer would take 200 seconds.
                    latch.await(5, TimeUnit.SECONDS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Cache cache = new Cache();
            cache.setIcon(info.loadIcon(pm));
            cache.setTitle(info.loadLabel(pm).toString());
            // Still 0 unless the callback reported success with non-null stats before the wait
            // ended.
            cache.setSize(size[0]);
            list.add(cache);
        }
        return list;
    }

    public static long getTotalSize(Context c) {
        long total = 0;
        // Repeats the full scan, including every per-app wait, rather than reusing an earlier
        // result.
        for (Cache cache : getAppLimitCacheSize(c)) {
            total += cache.getSize();
        }
        return total;
    }
}
