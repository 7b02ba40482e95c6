/*
 * Robolectric test that drives the backup screen end to end, using fake packages whose source
 * paths point at temporary files. It checks that select-all toggles and that an empty selection
 * gives a toast. It then narrows the list by search and backs up one checked app, verifies the
 * copied APK on external storage, and follows the restore tab to the install intent. Last, it
 * forces a failed backup by deleting the source. await() polls a condition while draining the main
 * looper, and row(), checked() and title() lay out a list before reading it.
 */
package com.velvevo.androidassistant.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velvevo.androidassistant.R;
import com.velvevo.androidassistant.adapters.RestoreListAdapter;
import com.velvevo.androidassistant.models.RestoreApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    interface Cond { boolean ok(); }

    /**
     * Tries up to 500 times, running posted main-thread work and sleeping 20 ms each round, so a
     * condition gets about ten seconds before the final assert fails it.
     */
    static void await(Cond c) throws Exception {
        for (int i = 0; i < 500 && !c.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(c.ok());
    }

    static View row(RecyclerView list) {
        // Measuring with unspecified specs and laying out at 1080 by 1920 makes the RecyclerView
        // bind its rows; before that, findViewHolderForAdapterPosition returns null and the next
        // line would throw.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Counts only attached children, so it equals the item count only while every row fits in the
     * laid-out height, as the two rows here do.
     */
    static int checked(RecyclerView list) {
        row(list);
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++)
            if (((CheckBox) list.getChildAt(i).findViewById(R.id.chkAppChecked)).isChecked()) n++;
        return n;
    }

    static String title(RecyclerView list, int id) {
        return ((TextView) row(list).findViewById(id)).getText().toString();
    }

    @Test
    public void backsUpCheckedAppAndRestoresIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each fake APK's bytes are its own name, so the backup copy can be compared byte for
        // byte.
        for (String n : new String[]{"Alpha", "Beta"}) {
            File f = tmp.newFile(n);
            Files.write(f.toPath(), n.getBytes());
            PackageInfo pi = new PackageInfo();
            pi.packageName = "t." + n;
            pi.versionName = "1.0";
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = pi.packageName;
            pi.applicationInfo.nonLocalizedLabel = n;
            pi.applicationInfo.publicSourceDir = f.getPath();
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        }
        // Position 13 of the tools list must launch BackupActivity; open() asserts that before
        // building it.
        BackupActivity a = CacheClearActivityTest.open(13, BackupActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        final RecyclerView list = a.findViewById(R.id.list);
        // Select all toggles: the first call checks every row and the second clears them.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_select_all));
        assertEquals(list.getAdapter().getItemCount(), checked(list));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_select_all));
        assertEquals(0, checked(list));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_backup));
        assertEquals("No file selected for backup", ShadowToast.getTextOfLatestToast());

        SearchView search = (SearchView) ((Toolbar) a.findViewById(R.id.app_bar)).getMenu().findItem(R.id.action_search).getActionView();
        // The query is lower case while the label is "Alpha", so the test expects matching to
        // ignore case; submit is false, so only the text-change path runs.
        search.setQuery("alp", false);
        await(new Cond() { public boolean ok() { return list.getAdapter().getItemCount() == 1; } });
        assertEquals("Alpha", title(list, R.id.txtAppTitle));
        row(list).findViewById(R.id.chkAppChecked).performClick();

        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_backup));
        await(new Cond() { public boolean ok() {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof MaterialDialog && "Backup Completed".equals(((MaterialDialog) d).getTitleView().getText().toString());
        } });
        File dir = new File(Environment.getExternalStorageDirectory(), "android_backup");
        // Only the checked app is copied, and it is named label_versionName.apk.
        assertEquals(Arrays.asList("Alpha_1.0.apk"), Arrays.asList(dir.list()));
        File apk = new File(dir, "Alpha_1.0.apk");
        assertArrayEquals("Alpha".getBytes(), Files.readAllBytes(apk.toPath()));

        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
        final RecyclerView restore = a.findViewById(R.id.restore_list);
        await(new Cond() { public boolean ok() { return restore.getAdapter().getItemCount() == 1; } });
        assertEquals("Alpha_1.0", title(restore, R.id.txtTaskTitle));
        ((ViewGroup) row(restore)).getChildAt(0).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertEquals(Uri.fromFile(apk), view.getData());

        // Alpha stays checked, so with its source file gone the next backup must end in the
        // failure toast.
        new File(tmp.getRoot(), "Alpha").delete();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_backup));
        await(new Cond() { public boolean ok() { return "APK backup failed".equals(ShadowToast.getTextOfLatestToast()); } });

        // The adapter is built with an empty list and then given one item through setRestore, so
        // the filter runs on the replaced data; results arrive through the main looper, hence
        // await.
        final RestoreListAdapter r = new RestoreListAdapter(a, new ArrayList<RestoreApp>());
        RestoreApp g = new RestoreApp();
        g.setName("Gamma");
        r.setRestore(new ArrayList<>(Arrays.asList(g)));
        r.getFilter().filter("gam");
        await(new Cond() { public boolean ok() { return r.getItemCount() == 1; } });
    }
}
