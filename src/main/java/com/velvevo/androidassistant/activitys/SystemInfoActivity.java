/*
 * Builds a one-column list of device facts for display: model, OS version, screen resolution,
 * telephony type, core count, RAM, internal storage, each usable storage directory, then
 * hardware-feature and sensor support. onCreate first obtains the PackageManager and
 * SensorManager, then GetSysInfo fills infoList with title/feature rows, and DisplayList hands
 * that list to a SystemAdapter. The rows are built once per activity creation, and their order in
 * infoList is the order shown on screen. The imported model class named System shadows
 * java.lang.System throughout this file.
 */
package com.velvevo.androidassistant.activitys;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.MenuItem;

import com.velvevo.androidassistant.R;
import com.velvevo.androidassistant.adapters.SystemAdapter;
import com.velvevo.androidassistant.models.System;
import com.velvevo.androidassistant.utils.MemoryInfo;
import com.velvevo.androidassistant.utils.SystemInfo;

import java.io.File;
import java.util.ArrayList;

public class SystemInfoActivity extends AppCompatActivity {
	private Toolbar toolbar;
	/**
	 * Rows in display order; it stays null until GetSysInfo runs.
	 */
	private ArrayList<System> infoList;
	private SystemAdapter adapter;
	private RecyclerView systemList;
	private PackageManager pm;
	private SensorManager mSensorManager;
	private StaggeredGridLayoutManager mStaggeredLayoutManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system);
		toolbar = findViewById(R.id.app_bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// pm and mSensorManager must be set before GetSysInfo, because getNetworks and most of the
		// support lookups read them.
		pm = getApplicationContext().getPackageManager();
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// A span count of 1 with vertical orientation gives a plain single-column list.
		mStaggeredLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
		systemList = findViewById(R.id.systemList);
		systemList.setLayoutManager(mStaggeredLayoutManager);
		// GetSysInfo must come first: DisplayList passes infoList to the adapter, and it would
		// still be null if the order were swapped.
		GetSysInfo();
		DisplayList();

	}

	@Override
	protected void onResume() {
		// Only delegates. The rows are not rebuilt here, so values stay as they were when the
		// activity was created.
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item is the toolbar up arrow enabled in onCreate. The event is still passed to
		// super after finishing.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/*
	 * Set List Data to StaggeredGridLayoutManger Using RecyclerView
	 */
	private void DisplayList() {
		adapter = new SystemAdapter(this, infoList);
		systemList.setAdapter(adapter);
	}

	/**
	 * Reports the telephony type as a display string. Without the base telephony feature it
	 * returns "Not Supported" without checking GSM or CDMA.
	 */
	private String getNetworks() {
		boolean phone = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
		if (phone) {
			boolean gsm = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_GSM);
			// GSM is tested first, so a device reporting both GSM and CDMA shows "GSM".
			if (gsm) {
				return "GSM";
			}
			boolean cdma = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_CDMA);
			if (cdma) {
				return "CDMA";
			} else {
				return "Not Supported";
			}

		}
		return "Not Supported";
	}

	/*
	 * Get All The System inFo
	 */
	private void GetSysInfo() {
		// Replaced with a fresh list on each call, so calling this again does not duplicate rows.
		infoList = new ArrayList<System>();
		System model = new System();
		model.setTitle("Model");
		model.setFeature(SystemInfo.getModel());
		infoList.add(model);

		System version = new System();
		version.setTitle("Version");
		version.setFeature(SystemInfo.getVersion());
		infoList.add(version);

		System resulation = new System();
		resulation.setTitle("Resulation");
		resulation.setFeature(SystemInfo.getDeviceResulation(this));
		infoList.add(resulation);

		System network = new System();
		network.setTitle("Networks");
		network.setFeature(getNetworks());
		infoList.add(network);

		System cpu = new System();
		cpu.setTitle("CPU Info");
		// The core count is shown with a fixed suffix; for example, 8 becomes "8 Core".
		cpu.setFeature(SystemInfo.GetNumberOfCores() + " Core");
		infoList.add(cpu);

		System ram = new System();
		ram.setTitle("RAM");
		// formatFileSize turns the raw byte count into a locale-formatted size string with a unit.
		ram.setFeature(Formatter.formatFileSize(this, SystemInfo.getTotalMemory()));
		infoList.add(ram);

		System rom = new System();
		rom.setTitle("ROM");
		rom.setFeature(Formatter.formatFileSize(this, MemoryInfo.getTotalInternalMemorySize()));
		infoList.add(rom);

		// Each entry that passes the checks below adds its own row, all titled "SD Card". Two
		// usable volumes therefore produce two rows with the same title.
		String[] dir = MemoryInfo.getStorageDirectories();
		for (int j = 0; j < dir.length; j++) {
			// Skip empty paths and storage entries that don't exist or report no size

			if (TextUtils.isEmpty(dir[j]))
				continue;
			File memSize = new File(dir[j]);

			if (memSize.exists() && memSize.length() > 0L) {
				System sdCard = new System();
				sdCard.setTitle("SD Card");
				// The size comes from the File for that directory, so each row reports its own
				// volume.
				sdCard.setFeature(Formatter.formatFileSize(this, MemoryInfo.getTotalExternalMemorySize(memSize)));
				infoList.add(sdCard);
			}

		}

		// The rows from here through NFC query features from the PackageManager.
		System bluetooth = new System();
		bluetooth.setTitle("Bluetooth");
		bluetooth.setFeature(SystemInfo.getBluetoothSupport(pm));
		infoList.add(bluetooth);

		System wifi = new System();
		wifi.setTitle("WiFi");
		wifi.setFeature(SystemInfo.getWiFiSupport(pm));
		infoList.add(wifi);

		System gps = new System();
		gps.setTitle("GPS");
		gps.setFeature(SystemInfo.getGPSSupport(pm));
		infoList.add(gps);

		System livewallpapers = new System();
		livewallpapers.setTitle("Live Wallpapers");
		livewallpapers.setFeature(SystemInfo.getLiveWallpapersSupport(pm));
		infoList.add(livewallpapers);

		System microphone = new System();
		microphone.setTitle("Microphone");
		microphone.setFeature(SystemInfo.getLiveMicrophoneSupport(pm));
		infoList.add(microphone);

		System acclerometer = new System();
		acclerometer.setTitle("Accelerometer Sensor");
		acclerometer.setFeature(SystemInfo.getLiveAcceleratorMeterSupport(pm));
		infoList.add(acclerometer);

		System BarometerSensor = new System();
		BarometerSensor.setTitle("Barometer Sensor");
		BarometerSensor.setFeature(SystemInfo.getBarometerSupport(pm));
		infoList.add(BarometerSensor);

		System CompassSensor = new System();
		CompassSensor.setTitle("Compass Sensor");
		CompassSensor.setFeature(SystemInfo.getCompassSupport(pm));
		infoList.add(CompassSensor);

		System GyscopeSensor = new System();
		GyscopeSensor.setTitle("Gyroscope Sensor");
		GyscopeSensor.setFeature(SystemInfo.getGyscopeSupport(pm));
		infoList.add(GyscopeSensor);

		System LightSensor = new System();
		LightSensor.setTitle("Light Sensor");
		LightSensor.setFeature(SystemInfo.getLightsSupport(pm));
		infoList.add(LightSensor);

		System ProximitySensor = new System();
		ProximitySensor.setTitle("Proximity Sensor");
		ProximitySensor.setFeature(SystemInfo.getProximitySupport(pm));
		infoList.add(ProximitySensor);

		System stepcountersensor = new System();
		stepcountersensor.setTitle("Step Counter Sensor");
		stepcountersensor.setFeature(SystemInfo.getStepCounterSupport(pm));
		infoList.add(stepcountersensor);

		System stepdetectorsensor = new System();
		stepdetectorsensor.setTitle("Step Detector Sensor");
		stepdetectorsensor.setFeature(SystemInfo.getStepDetectorSupport(pm));
		infoList.add(stepdetectorsensor);

		System NFC = new System();
		NFC.setTitle("NFC");
		NFC.setFeature(SystemInfo.getNFCSupport(pm));
		infoList.add(NFC);

		// The remaining rows query the SensorManager instead of declared package features.
		System magneticField = new System();
		magneticField.setTitle("Magnetic Field");
		magneticField.setFeature(SystemInfo.getMagneticFieldSupport(mSensorManager));
		infoList.add(magneticField);

		System LinerAcc = new System();
		LinerAcc.setTitle("Linear Acceleration Sensor");
		LinerAcc.setFeature(SystemInfo.getLinearAccelerationSupport(mSensorManager));
		infoList.add(LinerAcc);

		System Orientation = new System();
		Orientation.setTitle("Orientation Sensor");
		Orientation.setFeature(SystemInfo.getOrientationSupport(mSensorManager));
		infoList.add(Orientation);

		System Pressure = new System();
		Pressure.setTitle("Pressure Sensor");
		Pressure.setFeature(SystemInfo.getPressureSupport(mSensorManager));
		infoList.add(Pressure);

		System rotationvector = new System();
		rotationvector.setTitle("Rotation Vector Sensor");
		rotationvector.setFeature(SystemInfo.getRotationVectorSupport(mSensorManager));
		infoList.add(rotationvector);

		System temperature = new System();
		temperature.setTitle("Temparature Sensor");
		temperature.setFeature(SystemInfo.getTemparatureSupport(mSensorManager));
		infoList.add(temperature);

		System gravitysensor = new System();
		gravitysensor.setTitle("Gravity Sensor");
		gravitysensor.setFeature(SystemInfo.getGravitySupport(mSensorManager));
		infoList.add(gravitysensor);

	}

}
