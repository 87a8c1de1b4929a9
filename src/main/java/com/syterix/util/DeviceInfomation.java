package com.syterix.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Calss for getting the informations of the device in which this app currently running
 * 
 * 
 */
public class DeviceInfomation {

    /**
     * Created lazily on first call, and every caller shares this one instance, including the
     * stored battery listener.
     */
    private static DeviceInfomation instance = null;
    /**
     * Only the listener from the latest getBatteryState call is notified, because the receiver
     * reads this field rather than its own argument.
     */
    private BatteryChargeStatusListener batteryUpdate;

    public static DeviceInfomation getInstance() {

        if (instance == null) {
            instance = new DeviceInfomation();
        }
        return instance;
    }

    /**
     * Returns the current application version of this app
     * 
     * @param context
     * @return
     */
    public String getApplicationVersion(Context context) {

        // Stays empty when the package lookup throws.
        String applicationVersion = "";
        try {
            PackageManager pkgManager = context.getPackageManager();
            PackageInfo infoPack = pkgManager.getPackageInfo(context.getPackageName(), 0);
            applicationVersion = infoPack.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return applicationVersion;
        }
        return applicationVersion;
    }

    /**
     * Return the Devices Manufacturer name
     * 
     * @return
     */
    public String getDeviceBrand() {

        String PhoneBrand = android.os.Build.BRAND;
        return PhoneBrand;
    }

    /**
     * Returns the devices Model Name
     * 
     * @return
     */
    public String getDeviceModel() {

        String PhoneModel = android.os.Build.MODEL;
        return PhoneModel;
    }

    /**
     * Returns the Current Installed OS version in the device
     * 
     * @return
     */
    public String getOSVersion() {

        String AndroidVersion = android.os.Build.VERSION.RELEASE;
        return AndroidVersion;
    }

    /**
     * Return the Device ID
     * 
     * @param context
     * @return
     */
    public String getIMEINumber(Context context) {

        String imeiNumber = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return imeiNumber;
    }

    /**
     * Return the Memory information of the current device
     * 
     * @param context
     * @return
     */
    public ActivityManager.MemoryInfo getMemoryInfo(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Fills the passed object in place, so each call builds and returns a fresh MemoryInfo.
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * Return the Battery Charging Percentage
     * 
     * @param context
     * @param bcsl
     */
    public void getBatteryState(final Context context, final BatteryChargeStatusListener bcsl) {

        // The callback comes later from onReceive, not during this method.
        this.batteryUpdate = bcsl;
        BroadcastReceiver battReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                StringBuilder sb = new StringBuilder();
                // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current value at
                // once. Unregistering here limits each call to a single notification.
                context.unregisterReceiver(this);
                // -1 marks a missing extra, which the check below filters out.
                int rawlevel = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                // the listener is only notified when a valid level is reported
                if (rawlevel >= 0 && scale > 0) {
                    // Multiplying before dividing keeps precision. For example, rawlevel 37 with
                    // scale 50 gives 74, while dividing first would give 0 for any rawlevel below
                    // scale.
                    int level = (rawlevel * 100) / scale;
                    batteryUpdate.batteryCragreStatus(level);
                }
            }
        };
        IntentFilter battFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(battReceiver, battFilter);
    }

    /**
     * Return the status of the GPS information
     * 
     * @param context
     * @return
     */
    public boolean isGPSOn(Context context) {

        LocationManager manager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Return the current Phone Number of this device
     * 
     * @param context
     * @return
     */
    public String getPhoneNumber(Context context) {

        String phoneNumber = "";
        try {
            final TelephonyManager mTelephonyMgr;
            mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // If this throws, for example for a missing permission, the empty string is returned
            // instead.
            phoneNumber = mTelephonyMgr.getLine1Number();

        } catch (Exception e)

        {
            e.printStackTrace();
            return phoneNumber;
        }
        return phoneNumber;
    }
}
