/*
 * Asks the PackageManager, through a reflected freeStorageAndNotify call, to free as much cache
 * storage as it can, and stores the outcome in the static success flag when the system calls back.
 * A fair semaphore with one permit serialises requests: clearCache takes the permit before
 * invoking the method, and it is returned either by the observer's onRemoveCompleted or on each
 * caught reflection failure. A second call therefore blocks until the first has completed.
 */
package com.velvevo.androidassistant.systems;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Semaphore;

public class SysCacheClean {
	/**
	 * Written from the observer callback, which can arrive on another thread; it stays false until
	 * the first callback arrives.
	 */
	public static boolean success = false;
	/**
	 * Requests the largest possible amount of free space, so the system clears as much cache as it
	 * can.
	 */
	final private static long CACHE_APP = Long.MAX_VALUE;
	/**
	 * Created lazily on first use and reused for every later request.
	 */
	private static CachePackageDataObserver mClearCacheObserver;
	final private static Semaphore codeSizeSemaphore = new Semaphore(1, true);
	public static void clearCache(Context c) {
		if (mClearCacheObserver == null) {
			mClearCacheObserver = new CachePackageDataObserver();
		}

		PackageManager mPM = c.getPackageManager();
		// getMethod needs this exact (long, IPackageDataObserver) signature; a mismatch raises
		// NoSuchMethodException.
		final Class[] parameterTypes = new Class[] { long.class, IPackageDataObserver.class };
		Long valueCacheSize = CACHE_APP;// cache size, here trying to clean
											// whatever it takes
		try {
			// ---acquire a semaphore for the CachePackageDataObserver------
			codeSizeSemaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace(System.err);
		}
		try {
			// getMethod searches only public methods, including inherited ones.
			Method freeStorageAndNotify = mPM.getClass().getMethod("freeStorageAndNotify",
					parameterTypes);
			try {
				// The boxed Long is unboxed by invoke to match the long parameter.
				freeStorageAndNotify.invoke(mPM, valueCacheSize, mClearCacheObserver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				codeSizeSemaphore.release();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				codeSizeSemaphore.release();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				codeSizeSemaphore.release();
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			// the observer will never run, so give the permit back
			codeSizeSemaphore.release();
		}

	}

	private static class CachePackageDataObserver extends
			IPackageDataObserver.Stub {

		@Override
		public void onRemoveCompleted(String packageName, boolean succeeded) {
			// Releasing the permit here is what lets the next clearCache call proceed.
			Log.d("CLEAN", succeeded ? "Success" : "Failed");
			success = succeeded;
			SysCacheClean.codeSizeSemaphore.release();
		}
	}
}
