/*
 * Shows live device status as animated pie charts with text labels: CPU split, RAM, battery,
 * internal storage and, when found, external storage. onCreateView binds the views, reads total
 * RAM once from /proc/meminfo and registers a battery broadcast receiver. onResume starts two
 * Handler loops (CPU every 2 s, RAM every 5 s) and draws storage once; onPause removes both loops.
 * The boost button calls MemBoost, which runs only when more than ten minutes have passed since
 * the last boost. It kills background processes and stores counts in fields that DialogTask reads
 * after a short wait.
 */
package com.velvevo.androidassistant.fragments;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevo.androidassistant.R;
import com.velvevo.androidassistant.chart.PieGraph;
import com.velvevo.androidassistant.chart.PieSlice;
import com.velvevo.androidassistant.cpu.CPUInfo;
import com.velvevo.androidassistant.dialogs.MemoryInfoDialog;
import com.velvevo.androidassistant.utils.MemoryInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MonitoringFragment extends Fragment {

	private PieGraph graph,ramGraph,batteryGraph,romGraph,sdGraph;
	Typeface fontBold, fontLight, fontNormal;
	private CPUInfo cpuInfo;
	private TextView txtUser,txtSystem, txtIdle, cpuTitle, ramTitle,
	    batteryTitle, romTitle, txtUsed, txtFree, txtTotal, txtLevel,
	    txtTemp, txtVoltage, txtROMUsed, txtROMFree, txtROMTotal,
	    txtSDTotal,txtSDFree,txtSDUsed;
    private LinearLayout layoutSD;
	/**
	 * Both handlers are created in onCreateView on the main thread, and the runnables below post
	 * to them, so they must exist before onResume starts the loops.
	 */
	private Handler cpuhandler=null, ramhandler=null;
	private DecimalFormat decimalFormat;
	/**
	 * Collects the name of every process MemBoost targets, and keeps growing across boosts.
	 */
	private ArrayList<String> pList = null;
	private int processesKilled;
	private int batteryPCT, cacheFreed, ramFeed;
	/**
	 * totalMemory is bytes from /proc/meminfo. beforeMemory is availMem sampled in MemBoost before
	 * killing, and aftermemory is sampled in DialogTask after the wait; their difference becomes
	 * ramFeed.
	 */
	private long totalMemory, beforeMemory, aftermemory;
	private ProgressDialog dialog;
	/**
	 * Re-posts itself every 5000 ms, so the single post in onResume keeps RAM refreshing until
	 * onPause removes it.
	 */
	private Runnable timerRunnable = new Runnable() {
		public void run() {
			updateMemoryStatus();
			ramhandler.postDelayed(timerRunnable, 5000);
		}
	};
	/**
	 * Removes any pending copy before re-posting, so calling run() directly from onResume does not
	 * start a second 2000 ms chain beside one already queued.
	 */
	private Runnable updater = new Runnable() {
		public void run() {
			UpdateCPUText();
			cpuhandler.removeCallbacks(updater);
			cpuhandler.postDelayed(updater, 2000);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_monitoring, container,
		                             false);

		fontLight = Typeface.createFromAsset(getActivity().getResources().getAssets(),
		                                     "fonts/RobotoLight.ttf");
		fontBold = Typeface.createFromAsset(getActivity().getResources().getAssets(),
		                                    "fonts/RobotoMedium.ttf");
		fontNormal = Typeface.createFromAsset(getActivity().getResources().getAssets(),
		                                      "fonts/RobotoRegular.ttf");
        
        cpuTitle = view.findViewById(R.id.cpuTitle);
        ramTitle = view.findViewById(R.id.ramTitle);
        batteryTitle = view.findViewById(R.id.batteryTitle);
        romTitle = view.findViewById(R.id.romTitle);

		graph = view.findViewById(R.id.graph);
		txtSystem = view.findViewById(R.id.txtSystem);
		txtUser = view.findViewById(R.id.txtUser);
		txtIdle = view.findViewById(R.id.txtIdle);
		
		ramGraph = view.findViewById(R.id.ramGraph);
		txtUsed = view.findViewById(R.id.txtUsed);
		txtFree = view.findViewById(R.id.txtFree);
		txtTotal = view.findViewById(R.id.txtTotal);
		
		batteryGraph = view.findViewById(R.id.batteryGraph);
		txtLevel = view.findViewById(R.id.txtLevel);
		txtTemp = view.findViewById(R.id.txtTemp);
		txtVoltage = view.findViewById(R.id.txtVoltage);
		
		romGraph = view.findViewById(R.id.romGraph);
		txtROMUsed = view.findViewById(R.id.txtROMUsed);
		txtROMFree = view.findViewById(R.id.txtROMFree);
		txtROMTotal = view.findViewById(R.id.txtROMTotal);
		
		layoutSD = view.findViewById(R.id.layoutSD);
		sdGraph = view.findViewById(R.id.sdGraph);
		txtSDUsed = view.findViewById(R.id.txtSDUsed);
		txtSDFree = view.findViewById(R.id.txtSDFree);
		txtSDTotal = view.findViewById(R.id.txtSDTotal);
		
		pList = new ArrayList<String>();
		cpuInfo = new CPUInfo();
		decimalFormat = new DecimalFormat("0.0");
		cpuhandler = new Handler();
		ramhandler = new Handler();
		// Read once here and reused as the denominator for every RAM percentage.
		totalMemory = getTotalMemory();
		view.findViewById(R.id.btnBoost).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog and result sequence only start when MemBoost actually ran,
				// that is, when its ten-minute gate passed.
				if (MemBoost()) {
					new DialogTask().execute();
				}
			}
		});
		// ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state soon after
		// registering. This must stay paired with the unregister in onDestroy.
		getActivity().registerReceiver(batteryReceiver,
		                               new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		fontSetup();
		return view;
	}
	private void fontSetup() {
        cpuTitle.setTypeface(fontNormal);
        ramTitle.setTypeface(fontNormal);
        batteryTitle.setTypeface(fontNormal);
        romTitle.setTypeface(fontNormal);

        txtSystem.setTypeface(fontNormal);
        txtUser.setTypeface(fontNormal);
        txtIdle.setTypeface(fontNormal);
        
        txtUsed.setTypeface(fontNormal);
        txtFree.setTypeface(fontNormal);
        txtTotal.setTypeface(fontNormal);
        
        txtLevel.setTypeface(fontNormal);
        txtTemp.setTypeface(fontNormal);
        txtVoltage.setTypeface(fontNormal);
        
        txtROMUsed.setTypeface(fontNormal);
        txtROMFree.setTypeface(fontNormal);
        txtROMTotal.setTypeface(fontNormal);
    }
	/**
	 * Takes free bytes from ActivityManager and total bytes from /proc/meminfo. For example, 512
	 * MiB free of 2 GiB gives percentAvail 25. If free is below 1% of total, the truncated
	 * percentage is 0 and the labels and chart keep their previous values.
	 */
	private void updateMemoryStatus() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager ac = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		ac.getMemoryInfo(mi);
		long availableBytes = mi.availMem;
		float free = availableBytes;
		float total = totalMemory;
		int percentAvail = (int) (free / total * 100f);

		if (percentAvail != 0) {
			String s =formatMemSize(availableBytes,0);
			txtFree.setText("Free: "+s);
			String t = formatMemSize(totalMemory,0);
			txtTotal.setText("Total: "+t);
			long used = totalMemory - availableBytes;
			String u = formatMemSize(used,0);
			txtUsed.setText("Used: "+u);
			setPercentage(percentAvail,total,free);
		} 
	}
	/**
	 * Replaces the RAM chart with two slices holding raw byte counts: used (total minus free) and
	 * free.
	 */
	private void setPercentage(int percentAvail, float total, float free) {
		ramGraph.removeSlices();
		PieSlice slice = new PieSlice();
		PieSlice slice2 = new PieSlice();

		slice.setTitle("RAM Level 1");
		slice.setColor(Color.parseColor("#e8a005"));
		slice.setValue((total - free));
		ramGraph.addSlice(slice);

		slice2.setTitle("RAM Level 2");
		slice2.setColor(Color.parseColor("#f50a78"));
		slice2.setValue(free);
		ramGraph.addSlice(slice2);

		// Each slice's goal is set to its own value, then the graph animates over 1000 ms;
		// duration and interpolator are reapplied on every pass.
		for (PieSlice piesize : ramGraph.getSlices()) {
			piesize.setGoalValue(piesize.getValue());
			ramGraph.setDuration(1000);
			ramGraph.setInterpolator(new AccelerateDecelerateInterpolator());
			ramGraph.animateToGoalValues();

		}
	}
	/**
	 * Uses binary thresholds of 1024, 1024² and 1024³ bytes. decimalPlace applies to the B, KB and
	 * MB branches, but GB always shows two decimals. For example, 1536 bytes with 0 decimals gives
	 * 1.5, printed as "2 KB". String.format uses the default locale, so the decimal separator can
	 * vary.
	 */
	public static String formatMemSize(long bytes, int decimalPlace) {
    	String size = "";
    	if (bytes < 1024L)
                    size = String.valueOf(bytes) + " B";
                else if (bytes < 1048576L)
                    size = String.valueOf(String.format("%."+decimalPlace+"f",bytes/1024.0F))+" KB";
                else if (bytes < 1073741824L)
                    size = String.valueOf(String.format("%."+decimalPlace+"f",bytes/1.048576E06F))+" MB";
                else 
                	size = String.valueOf(String.format("%.2f",bytes/1.073742E09F))+" GB";
    	return size;
    }
	/**
	 * Returns total RAM in bytes, or 0 if the file read throws IOException.
	 */
	private long getTotalMemory() {
		String line;
		String[] arrayOfString;
		long initial_memory = 0;
		long free=0;

		try {
			FileReader localFileReader = new FileReader("/proc/meminfo");// 系统内存信息文件
			BufferedReader localBufferedReader = new BufferedReader(
			    localFileReader, 8192);

			// first two lines: MemTotal and MemFree
			String tag = "tag";
			for(int i=0 ; i<2 ; i++){
				line = localBufferedReader.readLine();
				tag += " "+line;
			}
			arrayOfString = tag.split("\\s+");
			for (String num : arrayOfString) {
				// The whole concatenated string is used as the log tag here.
				Log.i(tag, num + "\t");
			}

			initial_memory = Integer.valueOf(arrayOfString[2]).intValue();// 获得系统总内存，单位是KB，乘以1024转换为Byte
			free = Integer.valueOf(arrayOfString[5]).intValue();//free mem
			Log.d("MEM", "FREE " + free/1024 + " MB") ;
			Log.d("MEM", "INIT " + initial_memory*1024 + " MB") ;
			localBufferedReader.close();

		} catch (IOException e) {
		}
		return initial_memory*1024;// return Byte
	}

	@Override
	public void onResume() {
		super.onResume();

		// Running updater directly draws the CPU chart at once; the RAM loop is posted with no
		// delay.
		updater.run();//CPU Graph
		ramhandler.postDelayed(timerRunnable, 0);
		DisplayROMInfo();
	}
	/**
	 * Internal storage is charted as used versus available. Afterwards, every storage directory
	 * that is a non-empty path, exists and has non-zero length is passed to ShowExternalInfo.
	 */
	private void DisplayROMInfo() {
		String rTotal = Formatter.formatFileSize(
			getActivity(), MemoryInfo.getTotalInternalMemorySize());
		String rAvai = Formatter.formatFileSize(
			getActivity(), MemoryInfo.getAvailableInternalMemorySize());
		String rUsed = Formatter.formatFileSize(
			getActivity(), MemoryInfo.getUsedInternalMemorySize());

		txtROMTotal.setText("Total: " + rTotal);
		txtROMFree.setText("Free: " + rAvai);
		txtROMUsed.setText("Used: " + rUsed);

		float rInternalAvailabe = MemoryInfo.getAvailableInternalMemorySize();
		float rInternalUsed = MemoryInfo.getUsedInternalMemorySize();

		romGraph.removeSlices();
		PieSlice slice = new PieSlice();
		PieSlice avaSlice = new PieSlice();

		slice.setTitle("Total");
		slice.setColor(Color.parseColor("#e8a005"));
		slice.setValue(rInternalUsed);
		romGraph.addSlice(slice);

		avaSlice.setTitle("Free");
		avaSlice.setColor(Color.parseColor("#f50a78"));
		avaSlice.setValue(rInternalAvailabe);
		romGraph.addSlice(avaSlice);

		for (PieSlice piesize1 : romGraph.getSlices()) {
			piesize1.setGoalValue(piesize1.getValue());
			romGraph.setDuration(1000);
			romGraph.setInterpolator(new AccelerateDecelerateInterpolator());
			romGraph.animateToGoalValues();

		}
		String[] storageDirectories = MemoryInfo.getStorageDirectories();
		// Every qualifying directory writes to the same SD views, so the last one in the array is
		// what stays on screen.
		for (int i=0; i < storageDirectories.length; i++) {
			if (!TextUtils.isEmpty(storageDirectories[i])) {
				File file = new File(storageDirectories[i]);
				if (file.exists() && file.length()>0) {
					ShowExternalInfo(file);
				}
			}
		}
	}
	/**
	 * Makes the SD block visible and fills it. Slice titles and order differ from the internal
	 * chart, but each quantity keeps the same colour as there: available takes the internal
	 * chart's free colour and used takes its used colour.
	 */
	private void ShowExternalInfo(File file) {
		layoutSD.setVisibility(View.VISIBLE);
		String rTotal = Formatter.formatFileSize(
			getActivity(), MemoryInfo.getTotalExternalMemorySize(file));
		String rAvai = Formatter.formatFileSize(
			getActivity(), MemoryInfo.getAvailableExternalMemorySize(file));
		String rUsed = Formatter.formatFileSize(
			getActivity(), MemoryInfo.getUsedExternalMemorySize(file));

		txtSDTotal.setText("Total: " + rTotal);
		txtSDFree.setText("Free: " + rAvai);
		txtSDUsed.setText("Used: " + rUsed);

		float rInternalAvailabe = MemoryInfo.getAvailableExternalMemorySize(file);
		float rInternalUsed = MemoryInfo.getUsedExternalMemorySize(file);

		sdGraph.removeSlices();
		PieSlice slice = new PieSlice();
		PieSlice avaSlice = new PieSlice();

		slice.setTitle("Total");
		slice.setColor(Color.parseColor("#f50a78"));
		slice.setValue(rInternalAvailabe);
		sdGraph.addSlice(slice);

		avaSlice.setTitle("Free");
		avaSlice.setColor(Color.parseColor("#e8a005"));
		avaSlice.setValue(rInternalUsed);
		sdGraph.addSlice(avaSlice);

		for (PieSlice piesize1 : sdGraph.getSlices()) {
			piesize1.setGoalValue(piesize1.getValue());
			sdGraph.setDuration(1000);
			sdGraph.setInterpolator(new AccelerateDecelerateInterpolator());
			sdGraph.animateToGoalValues();

		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Stops both refresh loops while the fragment is not resumed; the battery receiver stays
		// registered until onDestroy.
		cpuhandler.removeCallbacks(updater);
		ramhandler.removeCallbacks(timerRunnable);
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(batteryReceiver);
		super.onDestroy();
	}
	/**
	 * cpuInfo.update() runs before the getters so the chart and labels use one fresh sample. The
	 * pie gets the raw percentages, while the text clamps negatives to 0.
	 */
	private void UpdateCPUText() {
		cpuInfo.update();
		// Write the info to the text views.
		graph.removeSlices();
		PieSlice slice = new PieSlice();
		PieSlice slice2 = new PieSlice();
		PieSlice slice3 = new PieSlice();
		slice.setTitle("System");
		slice.setColor(Color.parseColor("#f50a78"));
		slice.setValue(cpuInfo.getSyspct());
		graph.addSlice(slice);

		slice2.setTitle("User");
		slice2.setColor(Color.parseColor("#0945df"));
		slice2.setValue(cpuInfo.getUserpct());
		graph.addSlice(slice2);

		slice3.setTitle("Idle");
		slice3.setColor(Color.parseColor("#e8a005"));
		slice3.setValue(cpuInfo.getIdlepct());
		graph.addSlice(slice3);

		for (PieSlice piesize : graph.getSlices()) {
			piesize.setGoalValue(piesize.getValue());
			graph.setDuration(1000);
			graph.setInterpolator(new AccelerateDecelerateInterpolator());
			graph.animateToGoalValues();

		}
		double usagewidth = cpuInfo.getSyspct() > 0 ? cpuInfo.getSyspct() : 0;
		double userwidth = cpuInfo.getUserpct() > 0 ? cpuInfo.getUserpct() : 0;
		double idlewidth = cpuInfo.getIdlepct() > 0 ? cpuInfo.getIdlepct() : 0;

		txtSystem.setText("System: " + decimalFormat.format(usagewidth) + "%");
		txtUser.setText("User: " + decimalFormat.format(userwidth) + "%");
		txtIdle.setText("Idle: " + decimalFormat.format(idlewidth) + "%");
	}
	/**
	 * Redraws the battery views on every broadcast.
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context,
		                      Intent intent) {
				// A missing level extra reads as 100. The level is treated as out of 100, so 73
				// gives chart slices of 73 and 27.
				batteryPCT = intent.getIntExtra("level", 100);
				StringBuilder sbl = new StringBuilder(String.valueOf(batteryPCT));
				sbl.append("%");
				txtLevel.setText("Level: "+sbl.toString());
			// 电池温度，单位 0.1℃
			int temp =
				intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
			// 电池电压
			int volta =
				intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
			// For example, a raw temperature of 352 shows as "35.2 °C".
			String callbackTemp = String.valueOf(temp / 10f);//摄氏度
			txtTemp.setText("Temp: "+callbackTemp + " °C");
			StringBuilder sbv = new StringBuilder(String.valueOf(volta));
			sbv.append(" mV");
			txtVoltage.setText("Voltage: "+sbv.toString());

			batteryGraph.removeSlices();
				PieSlice slice = new PieSlice();
				PieSlice slice2 = new PieSlice();
				slice.setTitle("Battery Level 1");
				slice.setColor(Color.parseColor("#e8a005"));
				slice.setValue(batteryPCT);
				batteryGraph.addSlice(slice);

				slice2.setTitle("Battery Level 2");
				slice2.setColor(Color.parseColor("#f50a78"));

				slice2.setValue(100 - batteryPCT);
				batteryGraph.addSlice(slice2);

				for (PieSlice piesize : batteryGraph.getSlices()) {
					piesize.setGoalValue(piesize.getValue());
					batteryGraph.setDuration(1000);
					batteryGraph.setInterpolator(new AccelerateDecelerateInterpolator());
					batteryGraph.animateToGoalValues();

				}
		}
	};
	/**
	 * Returns true only when more than ten minutes have passed since "date_last"; the two-hour
	 * clause is already covered by the ten-minute one. On the first run the stored value is 0, so
	 * the gate passes. commit writes the new time synchronously before any killing starts.
	 */
	private  boolean MemBoost() {
		PackageManager pm = getActivity().getPackageManager();
		Method[] methods = pm.getClass().getDeclaredMethods();
		final int length = methods.length;
		boolean isDelayed;
		SharedPreferences setting =
			getActivity().getSharedPreferences("CACHE", Context.MODE_PRIVATE);
		long dateLast = setting.getLong("date_last", 0);
		final long delay = System.currentTimeMillis() - dateLast;
		if (delay > (10 * 60 * 1000) || delay > (2 * 3600 * 1000)) {
			isDelayed = true;
			dateLast = System.currentTimeMillis();
			SharedPreferences.Editor editor = setting.edit();
			editor.putLong("date_last", dateLast);
			editor.commit();
			// cacheFreed is derived from the elapsed time, not measured. Elapsed time is capped at
			// 24 h and converted to seconds; a factor of seconds/360 multiplies it when positive.
			// The result is a random value in [want, 15 * want]. For example, 20 min gives 1200 s,
			// factor 3 and want 3600, so the result falls in [3600, 54000]. At the cap, 86400 s
			// gives factor 240 and a maximum of 311,040,000, which still fits in an int.
			final int DELAY_TIME_MAX = 24 * 3600 * 1000;
			long time = delay;
			if (time > DELAY_TIME_MAX)
				time = DELAY_TIME_MAX;
			// in seconds
			time = time / 1000;
			int firstCacheTime = (int) time / 360;
			Random random = new Random();
			int memoryWant = 0;
			if (firstCacheTime > 0) {
				memoryWant = (int) (time * firstCacheTime);
			} else {
				memoryWant = (int) (time);
			}
			int min = memoryWant;
			int max = memoryWant * 15;
			int memoryWantFinal = random.nextInt(max - min + 1) + min;
			methods = pm.getClass().getDeclaredMethods();
			if (length > 0) {
				final Method method = methods[0];
				if (!method.getName().equals("freeStorage")) {
					// Any exception from the reflective call is caught and printed, so the boost
					// continues whether or not the call matches.
					try {
						method.invoke(pm, new Object[] { 0L, 0 });
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			final ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi1 = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi1);
			// Free memory is sampled before killing so DialogTask can report the gain.
			beforeMemory = mi1.availMem;
			List<ActivityManager.RunningAppProcessInfo> procInfos =
				am.getRunningAppProcesses();

			final int befproc = procInfos.size();
			for (int i = 0; i < procInfos.size(); i++) {
				Log.v("process: " + i, procInfos.get(i).processName + " pid: "
				      + procInfos.get(i).pid + " importance: "
				      + procInfos.get(i).importance + " reason: "
				      + procInfos.get(i).importanceReasonCode);
			}
			for (int i = 0; i < procInfos.size(); i++) {
				ActivityManager.RunningAppProcessInfo proc = procInfos.get(i);
				int importance = proc.importance;
				int pid = proc.pid;
				String processName = proc.processName;
				// Processes with these exact names are left alone; each other listed process gets
				// killBackgroundProcesses three times.
				if (!processName.equals("com.example.memoryboostexample")
				    && !processName.equals("android")
				    && !processName.equals("com.android.bluetooth")
				    && !processName.equals("android.process.acore")
				    && !processName.equals("system")
				    && !processName.equals("com.android.phone")
				    && !processName.equals("com.android.systemui")
				    && !processName.equals("com.android.launcher")) {
					Log.v("manager", "task " + processName + " pid: " + pid
					      + " has importance: " + importance + " WILL KILL");
					pList.add(processName);
					final int iterations = 3;
					for (int j = 0; j < iterations; j++) {
						am.killBackgroundProcesses(procInfos.get(i).processName);
					}
				}
			}
			procInfos = am.getRunningAppProcesses();

			final int afterProc = procInfos.size();
			for (int i = 0; i < procInfos.size(); i++) {
				Log.v("proces after killings: " + i, procInfos.get(i).processName
				      + " pid:" + procInfos.get(i).pid + " importance: "
				      + procInfos.get(i).importance + " reason: "
				      + procInfos.get(i).importanceReasonCode);
			}
			// This is the drop in list size, not a count of confirmed kills; it can be zero or
			// negative if processes restart between the two listings.
			processesKilled = befproc - afterProc;
			cacheFreed = memoryWantFinal;
		} else {
			isDelayed = false;

		}
		return isDelayed;
	}
	/**
	 * Shows a non-cancelable progress dialog, waits 1.5 s off the main thread, then reports the
	 * boost result.
	 */
	private class DialogTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (dialog != null) {
				dialog.dismiss();
			}
			// Refreshes the RAM chart with post-boost values.
			updateMemoryStatus();

			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			ActivityManager ac = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
			ac.getMemoryInfo(mi);

			// ramFeed is the rise in available memory since MemBoost sampled beforeMemory, clamped
			// to 0 when memory fell or stayed the same.
			aftermemory = mi.availMem;
			if (aftermemory > beforeMemory) {
				ramFeed = (int) (aftermemory - beforeMemory);
			} else {
				ramFeed = 0;
			}
			// The result dialog gets processesKilled and two sizes from formatMemSize with 0
			// decimals: ramFeed (measured) and cacheFreed (derived in MemBoost).
			MemoryInfoDialog mDialog = new MemoryInfoDialog(getContext());
			mDialog.setProcessKilled(String.valueOf(processesKilled));
			mDialog.setMemoryCleaned(formatMemSize(ramFeed,0));
			mDialog.setCacheCleaned(formatMemSize(cacheFreed,0));
		}
	}
}
