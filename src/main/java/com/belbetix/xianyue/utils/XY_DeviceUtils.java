/*
 * Static readers of device, network, SIM, location, battery and install facts, each returning a
 * plain string or int. Some catch SecurityException and return "-1", or "" for the subscriber id,
 * instead of failing. Missing wifi or location data also becomes "-1". Nothing is cached: each
 * call asks the system again, except getChannel, which returns a build constant.
 */
package com.belbetix.xianyue.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.accessibility.AccessibilityManager;

import com.belbetix.xianyue.BuildConfig;

import java.util.Locale;

/**
 * Reads the device through the Android API: "-1" or 0 where the device does not tell.
 */
public class XY_DeviceUtils {

    public static long getBootTime() {
        // Wall-clock time minus time since boot gives the boot moment in epoch milliseconds. For
        // example, now 1,000,000 and elapsed 400,000 give 600,000. The result moves if the wall
        // clock is changed.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    public static String getDeviceDensity(Context c) {
        return String.valueOf(c.getResources().getDisplayMetrics().density);
    }

    /**
     * 1 = width, 2 = height, in pixels.
     */
    public static int getDeviceInfo(Context c, int type) {
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        // Any type other than 1 returns the height, so both 2 and 0 give heightPixels.
        return type == 1 ? metrics.widthPixels : metrics.heightPixels;
    }

    public static int mobileOpenADBDebugger(Context c) {
        // 1 when USB debugging is on; a missing setting also gives 0.
        return Settings.Global.getInt(c.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
    }

    public static String getChannel(Context c) {
        // Ignores the context and always returns the build-time ACS_CHN constant.
        return BuildConfig.ACS_CHN;
    }

    public static int mobileNetProxyUsed(Context c) {
        String host = System.getProperty("http.proxyHost");
        // Only the JVM's http.proxyHost property is checked: 1 when it is non-empty, else 0.
        return host == null || host.isEmpty() ? 0 : 1;
    }

    /**
     * 1 = the wifi's mac, 2 = its name.
     */
    public static String getWifiInfo(Context c, int type) {
        WifiInfo info = wifi(c);
        // Any type other than 1 gives the SSID; missing info or a null value becomes "-1".
        String value = info == null ? null : type == 1 ? info.getBSSID() : info.getSSID();
        return value == null ? "-1" : value;
    }

    private static WifiInfo wifi(Context c) {
        return ((WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    }

    private static TelephonyManager telephony(Context c) {
        return (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static int mobileSimState(Context c) {
        // Returns the raw TelephonyManager SIM_STATE_* constant, e.g. 5 for SIM_STATE_READY.
        return telephony(c).getSimState();
    }

    public static String getSim(Context c) {
        try {
            // A denied permission becomes "-1"; a null from the system is passed on as null.
            return telephony(c).getSimSerialNumber();
        } catch (SecurityException e) {
            return "-1";
        }
    }

    public static String mobileSimOperator(Context c) {
        // MCC and MNC digits of the SIM's provider. No exception is caught here.
        return telephony(c).getSimOperator();
    }

    public static String getImsi(Context c) {
        try {
            // Unlike the other readers, a denied permission yields "" here rather than "-1".
            return telephony(c).getSubscriberId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getSerialNumber() {
        try {
            // Build.getSerial throws SecurityException without permission, and that becomes "-1".
            return Build.getSerial();
        } catch (SecurityException e) {
            return "-1";
        }
    }

    public static String getNetWorkType(Context c) {
        NetworkInfo info = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one that is not connected, gives "none". Any type other than wifi,
        // ethernet included, counts as "mobile".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getMac(Context c) {
        WifiInfo info = wifi(c);
        // A null connection info or a null address becomes "-1".
        return info == null || info.getMacAddress() == null ? "-1" : info.getMacAddress();
    }

    /**
     * 1 = latitude, 2 = longitude, of the last known location.
     */
    public static String getLocation(Context c, int type) {
        try {
            LocationManager manager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
            // Tries the network provider first, then GPS. Each call returns only a cached fix and
            // asks for no new one.
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null) {
                return "-1";
            }
            // Any type other than 1 gives the longitude, as the double's decimal text.
            return String.valueOf(type == 1 ? location.getLatitude() : location.getLongitude());
        } catch (SecurityException e) {
            return "-1";
        }
    }

    /**
     * 1 when the device can show live wallpapers.
     */
    public static int setLiveWallEnable(Context c) {
        // Only queries the live-wallpaper feature flag: 1 or 0, and nothing on the device changes.
        return c.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER) ? 1 : 0;
    }

    public static String getLanguage(Context c) {
        Locale locale = c.getResources().getConfiguration().getLocales().get(0);
        // Joins the first locale's language and country with "-" and lowercases with the root
        // locale, so zh-CN becomes "zh-cn". An empty country leaves a trailing "-", as in "en-".
        return (locale.getLanguage() + "-" + locale.getCountry()).toLowerCase(Locale.ROOT);
    }

    public static int isWXAvailable(Context c) {
        try {
            // Only whether the package lookup succeeds matters; flag 0 fetches no extra data.
            c.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int isLocation(Context c) {
        LocationManager manager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        // 1 when either the GPS or the network provider is enabled.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? 1 : 0;
    }

    public static int mobileIsCharge(Context c) {
        return ((BatteryManager) c.getSystemService(Context.BATTERY_SERVICE)).isCharging() ? 1 : 0;
    }

    public static int getBatteryLevel(Context c) {
        // Charge level as a percentage of battery capacity.
        return ((BatteryManager) c.getSystemService(Context.BATTERY_SERVICE))
                .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public static int isAccessibility(Context c) {
        // 1 when accessibility is enabled on the device.
        return ((AccessibilityManager) c.getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled() ? 1 : 0;
    }

    private static PackageInfo packageInfo(Context c) {
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An empty PackageInfo lets the two time readers return 0 instead of throwing.
            return new PackageInfo();
        }
    }

    public static long getLastUpdateTime(Context c) {
        return packageInfo(c).lastUpdateTime;
    }

    public static long getInstallTime(Context c) {
        return packageInfo(c).firstInstallTime;
    }

    public static String getAndroidId(Context c) {
        // The ANDROID_ID setting, returned as read, null included.
        return Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
