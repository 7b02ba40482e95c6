/*
 * Checks that MainActivity starts with three tabs titled Monitoring, Processes and Tools and that
 * each of its fragments has a created view.
 */
package com.velvevo.androidassistant.activitys;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.velvevo.androidassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithThreeTabsEachFragmentShown() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Monitoring", tabs.getTabAt(0).getText().toString());
        assertEquals("Processes", tabs.getTabAt(1).getText().toString());
        assertEquals("Tools", tabs.getTabAt(2).getText().toString());

        // Exactly three fragments must be registered; any extra fragment in the manager fails the
        // count.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        assertEquals(3, fragments.size());
        for (Fragment fragment : fragments) {
            // A null view means the fragment has no created view after setup.
            assertNotNull(fragment.getView());
        }
    }
}
