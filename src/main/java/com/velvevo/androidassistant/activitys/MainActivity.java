/*
 * Builds the main screen: a toolbar and a three-tab pager that holds the monitoring, processes and
 * tools fragments in that order, with tab titles supplied by ViewPagerAdapter.
 */
package com.velvevo.androidassistant.activitys;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.velvevo.androidassistant.R;
import com.velvevo.androidassistant.adapters.ViewPagerAdapter;
import com.velvevo.androidassistant.fragments.MonitoringFragment;
import com.velvevo.androidassistant.fragments.ProcessesFragment;
import com.velvevo.androidassistant.fragments.ToolsFragment;

public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Toolbar toolbar = findViewById(R.id.app_bar);
		setSupportActionBar(toolbar);

		ViewPager viewPager = findViewById(R.id.viewpager);
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
		adapter.addFragment(new MonitoringFragment(), "Monitoring");
		adapter.addFragment(new ProcessesFragment(), "Processes");
		adapter.addFragment(new ToolsFragment(), "Tools");
		// A limit of 2 with three pages keeps every page alive from any position (from page 0,
		// pages 1 and 2 are kept), so switching tabs never rebuilds a fragment's view.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(adapter);
		((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
	}
}
