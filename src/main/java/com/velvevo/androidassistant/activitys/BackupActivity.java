/*
 * Hosts a two-tab backup and restore screen in a ViewPager, and routes the toolbar's search box
 * and menu items to whichever fragment applies. onCreate builds both fragments and keeps
 * references to them so the menu callbacks can later reach their adapters and methods. Search text
 * goes to the backup fragment's filter when page 0 is showing, and otherwise to the restore
 * fragment's filter. The select-all and backup items always act on the backup fragment; the backup
 * item first switches to page 0.
 */
package com.velvevo.androidassistant.activitys;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.velvevo.androidassistant.R;
import com.velvevo.androidassistant.adapters.ViewPagerAdapter;
import com.velvevo.androidassistant.fragments.BackupFragment;
import com.velvevo.androidassistant.fragments.RestoreFragment;

public class BackupActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ViewPager viewPager;
    private BackupFragment backupFragment;
    private RestoreFragment restoreFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar ran just above; the up
        // arrow it enables arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        backupFragment = new BackupFragment();
        restoreFragment = new RestoreFragment();
        ViewPagerAdapter mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of these calls fixes the tab positions, backup at 0 and restore at 1, and the
        // page checks in the search listener depend on that order.
        mAdapter.addFragment(backupFragment, "Backup");
        mAdapter.addFragment(restoreFragment, "Restore");
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(mAdapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_backup, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Page 0 is the backup tab; its adapter is used without a null check, so this
                // relies on the backup fragment having already built its view.
                if (viewPager.getCurrentItem() == 0) {
                    backupFragment.adapter.getFilter().filter(newText);
                } else if (restoreFragment.adapter != null) {
                    restoreFragment.adapter.getFilter().filter(newText);
                }
                // Returning true marks the change as handled, so SearchView takes no default
                // action.
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_select_all) {
            backupFragment.checked();
            return true;
        } else if (id == R.id.action_backup) {
            viewPager.setCurrentItem(0);
            backupFragment.appBackup();
            return true;
        } else if (id == android.R.id.home) {
            // Closes the screen; control then falls through to super, whose result is returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
