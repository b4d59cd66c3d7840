/*
 * Holds device and app details in public static fields shared across the whole process, with no
 * locking. Each starts as null or 0 whenever the process starts.
 */
package com.belbetix.xianyue.manager;

/**
 * The device information of this run, kept in memory beside XY_SharePManager's preferences.
 */
public class XY_MemCache {
    public static String equipmentid, acs_channel, smid, wifiname, wifimac, sim, serial,
            manufacturer, osrom, network, oaid, mac, longitude, latitude, language, imsi, imei,
            dedensity, androidid, mobilemodel, mobilebrand, osversion, vn;
    public static int wifiproxy, simstatus, livewall, iswx, islocation, ischarging,
            isaccessibility, firstopen, enableadb, dewidth, electric, deheight, adsdk, vc;
    public static long boottime, appupdatetime, appinstalltime;
}
