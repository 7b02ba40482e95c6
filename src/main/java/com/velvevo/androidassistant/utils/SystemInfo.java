/*
 * Static helpers that report device details, either as values or as display strings: model and
 * release from Build, screen size from the display metrics, the processor count, total RAM parsed
 * from /proc/meminfo, and a run of hardware checks. Each hardware check does one of two things. It
 * either passes a feature name to feature(), which asks the PackageManager, or passes a sensor
 * type to sensor(), which asks the SensorManager for a default sensor. Both hand the boolean to
 * support(). No state is kept, so calls may come in any order.
 */
package com.velvevo.androidassistant.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;

public class SystemInfo {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceResulation(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first and both values are pixels from the current display metrics, e.g. 1080
        // and 1920 give "1080 x 1920".
        return dm.widthPixels + " x " + dm.heightPixels;
    }

    public static int GetNumberOfCores() {
        // Counts the processors available to the runtime at the moment of the call, which need not
        // equal the physical core count.
        return Runtime.getRuntime().availableProcessors();
    }

    /* Total RAM in bytes, from the MemTotal line (kB) of /proc/meminfo; 0 if unreadable. */
    public static long getTotalMemory() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            // Stays 0 when no MemTotal line is found, the same value the catch branch returns.
            long total = 0;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // Removing every non-digit leaves the one number on the line, which
                    // /proc/meminfo gives in kB; e.g. "MemTotal: 2048 kB" becomes 2048 and then
                    // 2097152 bytes.
                    total = Long.parseLong(line.replaceAll("\\D+", "")) * 1024L;
                    break;
                }
            }
            reader.close();
            return total;
        } catch (Exception e) {
            // Any exception from opening, reading or parsing ends here; callers get 0 and cannot
            // tell it from a missing line.
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Every getter below yields one of these two labels, and SystemInfoActivityTest compares rows
     * against them word for word.
     */
    private static String support(boolean supported) {
        return supported ? "Supported" : "Not Supported";
    }

    private static String feature(PackageManager pm, String name) {
        return support(pm.hasSystemFeature(name));
    }

    /**
     * A sensor counts as present only when the SensorManager returns a default sensor of that
     * type; unlike feature(), this looks at the sensor list rather than at declared features.
     */
    private static String sensor(SensorManager sm, int type) {
        return support(sm.getDefaultSensor(type) != null);
    }

    public static String getBluetoothSupport(PackageManager pm) {
        return feature(pm, PackageManager.FEATURE_BLUETOOTH);
    }

    public static String getWiFiSupport(PackageManager pm) {
        return feature(pm, PackageManager.FEATURE_WIFI);
    }

    public static String getGPSSupport(PackageManager pm) {
        return feature(pm, PackageManager.FEATURE_LOCATION_GPS);
    }

    public static String getLiveWallpapersSupport(PackageManager pm) {
        return feature(pm, PackageManager.FEATURE_LIVE_WALLPAPER);
    }

    public static String getLiveMicrophoneSupport(PackageManager pm) {
        return feature(pm, PackageManager.FEATURE_MICROPHONE);
    }

    public static String getLiveAcceleratorMeterSupport(PackageManager pm) {
        return feature(pm, PackageManager.FEATURE_SENSOR_ACCELEROMETER);
    }

    /**
     * Reads the declared barometer feature, while getPressureSupport asks the SensorManager, so
     * the two can disagree on one device.
     */
    public static String getBarometerSupport(PackageManager pm) {
        return feature(pm, PackageManager.FEATURE_SENSOR_BAROMETER);
    }

    public static String getCompassSupport(PackageManager pm) {
        return feature(pm, PackageManager.FEATURE_SENSOR_COMPASS);
    }

    public static String getGyscopeSupport(PackageManager pm) {
        return feature(pm, PackageManager.FEATURE_SENSOR_GYROSCOPE);
    }

    public static String getLightsSupport(PackageManager pm) {
        return feature(pm, PackageManager.FEATURE_SENSOR_LIGHT);
    }

    public static String getProximitySupport(PackageManager pm) {
        return feature(pm, PackageManager.FEATURE_SENSOR_PROXIMITY);
    }

    public static String getStepCounterSupport(PackageManager pm) {
        return feature(pm, PackageManager.FEATURE_SENSOR_STEP_COUNTER);
    }

    public static String getStepDetectorSupport(PackageManager pm) {
        return feature(pm, PackageManager.FEATURE_SENSOR_STEP_DETECTOR);
    }

    public static String getNFCSupport(PackageManager pm) {
        return feature(pm, PackageManager.FEATURE_NFC);
    }

    public static String getMagneticFieldSupport(SensorManager sm) {
        return sensor(sm, Sensor.TYPE_MAGNETIC_FIELD);
    }

    public static String getLinearAccelerationSupport(SensorManager sm) {
        return sensor(sm, Sensor.TYPE_LINEAR_ACCELERATION);
    }

    public static String getOrientationSupport(SensorManager sm) {
        return sensor(sm, Sensor.TYPE_ORIENTATION);
    }

    public static String getPressureSupport(SensorManager sm) {
        return sensor(sm, Sensor.TYPE_PRESSURE);
    }

    public static String getRotationVectorSupport(SensorManager sm) {
        return sensor(sm, Sensor.TYPE_ROTATION_VECTOR);
    }

    public static String getTemparatureSupport(SensorManager sm) {
        return sensor(sm, Sensor.TYPE_AMBIENT_TEMPERATURE);
    }

    public static String getGravitySupport(SensorManager sm) {
        return sensor(sm, Sensor.TYPE_GRAVITY);
    }
}
