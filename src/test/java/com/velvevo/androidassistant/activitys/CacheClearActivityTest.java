/*
 * Robolectric test of the cache clearing screen, plus helpers that the other activity tests
 * import. FreeingPm replaces the package manager's storage freeing call, app() registers a package
 * together with its reported cache size, and open() launches a tool by its tile position in
 * MainActivity. rows() polls a list until its joined texts match. The test checks which apps are
 * listed and that the system clean scan totals every cache. It also checks that clearing calls the
 * freeing method once and leaves an empty list after the rescan.
 */
package com.velvevo.androidassistant.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.widget.TextView;

import com.velvevo.androidassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CacheClearActivityTest.FreeingPm.class)
public class CacheClearActivityTest {
    // Robolectric's freeStorageAndNotify never answers; this one records the call and answers.
    @Implements(className = "android.app.ApplicationPackageManager")
    public static class FreeingPm extends ShadowApplicationPackageManager {
        /**
         * Static and never reset here, so the expectation of exactly one call holds only while one
         * clear happens per run.
         */
        static int calls;

        @Implementation
        protected void freeStorageAndNotify(long size, IPackageDataObserver o) {
            calls++;
            try {
                // Reports success at once with no package name, letting the screen go on as if
                // storage had been freed.
                o.onRemoveCompleted(null, true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void app(String name, long cache) {
        PackageInfo p = new PackageInfo();
        p.packageName = "p." + name;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        p.applicationInfo.name = name;
        p.applicationInfo.nonLocalizedLabel = name;
        p.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats s = new PackageStats(p.packageName);
        s.cacheSize = cache;
        // Registering the same package name again replaces its stats, which is how the test later
        // drops A and C to zero.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(p, s);
    }

    static <T extends Activity> T open(int tile, Class<T> cls) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tools = main.findViewById(R.id.toolsList);
        tools.measure(0, 0);
        // A 5000-pixel height gives later tiles, such as position 16, their view holders too.
        tools.layout(0, 0, 1080, 5000);
        tools.findViewHolderForAdapterPosition(tile).itemView.performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static String rows(RecyclerView list, int text, String want) throws InterruptedException {
        String r = null;
        // Keeps going until the text starts with want and is empty exactly when want is; every
        // string starts with "", so an empty want waits for an empty list. It stops after 1000
        // rounds whatever happens.
        for (int n = 0; n < 1000 && (r == null || !r.startsWith(want) || r.isEmpty() != want.isEmpty()); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 5000);
            r = "";
            for (int i = 0; i < list.getChildCount(); i++) {
                // Uses the child index as an adapter position, which assumes the first attached
                // row is position 0.
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                if (h != null) {
                    r += ((TextView) h.itemView.findViewById(text)).getText() + ";";
                }
            }
            Thread.sleep(10);
        }
        // Returns the last snapshot even without a match, so callers' assertions show what was
        // actually on screen.
        return r;
    }

    @Test
    public void listsAppsOver12KbAndClearFreesAndRescans() throws Exception {
        app("A", 50 * 1024);
        app("B", 4 * 1024);
        app("C", 20 * 1024);
        CacheClearActivity a = open(15, CacheClearActivity.class);
        RecyclerView list = a.findViewById(R.id.cache_clear_list);
        // B's 4 KB cache keeps it off the list.
        assertEquals("A;C;", rows(list, R.id.cacheTitle, "A;C;"));
        String want = "Size: " + Formatter.formatFileSize(a, 50 * 1024) + ";Size: "
                + Formatter.formatFileSize(a, 20 * 1024) + ";";
        assertEquals(want, rows(list, R.id.cacheSize, want));

        SystemCleanActivity s = open(16, SystemCleanActivity.class);
        s.fab.performClick();
        // 74 KB is 50 + 4 + 20, so the system scan sums every app's cache, including the one the
        // cache list leaves out.
        want = "Size: " + Formatter.formatFileSize(a, 74 * 1024) + ";";
        String r = rows((RecyclerView) s.findViewById(R.id.systemCleanList), R.id.levelCache, want);
        assertTrue(r, r.startsWith(want));

        app("A", 0);
        app("C", 0);
        shadowOf(a).clickMenuItem(R.id.action_clear);
        assertEquals("", rows(list, R.id.cacheTitle, ""));
        assertEquals(1, FreeingPm.calls);
    }
}
