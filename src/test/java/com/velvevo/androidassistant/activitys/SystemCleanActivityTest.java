/*
 * Robolectric test that seeds thumbnails, empty folders, a log file and clipboard text. It then
 * checks the system clean screen's scan counts and what clearing removes. The screen is opened
 * through tile 16 and its rows are read with the helpers from CacheClearActivityTest.
 */
package com.velvevo.androidassistant.activitys;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;

import com.velvevo.androidassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;

import static com.velvevo.androidassistant.activitys.CacheClearActivityTest.open;
import static com.velvevo.androidassistant.activitys.CacheClearActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemCleanActivityTest {

    @Test
    public void scanCountsAndClearCleansCheckedRows() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File ext = Environment.getExternalStorageDirectory();
        File thumbs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".thumbnails");
        thumbs.mkdirs();
        for (int i = 0; i < 3; i++) {
            new File(thumbs, i + ".jpg").createNewFile();
        }
        new File(ext, "e1").mkdirs();
        new File(ext, "e2").mkdirs();
        // The LOGCAT_FILE environment variable must name a writable path; without it, new
        // File(null) throws.
        File log = new File(System.getenv("LOGCAT_FILE"));
        FileWriter w = new FileWriter(log);
        // 4000 ASCII characters make 4000 bytes, so the log row expects the formatted size of
        // 4000.
        w.write(new String(new char[4000]).replace('\0', 'x'));
        w.close();

        SystemCleanActivity a = open(16, SystemCleanActivity.class);
        ClipboardManager cb = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        cb.setText("secret");
        RecyclerView list = a.findViewById(R.id.systemCleanList);
        a.fab.performClick();
        // The rows come in order: app cache, thumbnail count, log size and empty folder count; the
        // two folders made above are empty.
        String want = "No cache found;Total File: 3;Size: " + Formatter.formatFileSize(a, 4000) + ";Total Folder: 2;";
        String r = rows(list, R.id.levelCache, want);
        assertTrue(r, r.startsWith(want));

        // Toggles the checkbox on the second row before clearing.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chkAppChecked).performClick();
        shadowOf(a).clickMenuItem(R.id.action_clear);
        want = "No cache found;No thumbnail cache found;No log file found;No empty folder found;";
        r = rows(list, R.id.levelCache, want);
        assertTrue(r, r.startsWith(want));
        // After clearing, the thumbnails are gone, the log is truncated rather than deleted, both
        // empty folders are removed, the clipboard is empty and browser history was deleted
        // through the content resolver.
        assertEquals(0, thumbs.list().length);
        assertEquals(0, log.length());
        assertFalse(new File(ext, "e1").exists() || new File(ext, "e2").exists());
        assertEquals("", cb.getText().toString());
        assertTrue(shadowOf(a.getContentResolver()).getDeletedUris().contains(Uri.parse("content://com.android.browser/history")));
    }
}
