/*
 * Builds the device report by copying every device value that XY_SharePManager holds into final
 * fields at construction. These sit beside the identity fields inherited from XY_BaseRequest.
 */
package com.belbetix.xianyue.net.request;

import com.belbetix.xianyue.manager.XY_SharePManager;

/**
 * The device report: what XY_SharePManager.init collected.
 */
public class XY_EquipmentRequest extends XY_BaseRequest {
    /**
     * String facts as stored. XY_DeviceUtils, for example, uses "-1" where the device does not
     * tell.
     */
    private final String smid, oaid, wifiname, wifimac, sim, serial, manufacturer, osrom, network,
            mac, longitude, latitude, language, imsi, imei, dedensity, androidid, mobilemodel,
            mobilebrand, osversion;
    /**
     * Integer flags and sizes as stored. From XY_DeviceUtils the flags are 1 or 0, e.g. enableadb
     * 1 when USB debugging is on.
     */
    private final int wifiproxy, simstatus, livewall, iswx, islocation, ischarging, isaccessibility,
            firstopen, enableadb, dewidth, electric, deheight, adsdk;
    private final long boottime, appupdatetime, appinstalltime;

    /**
     * A snapshot taken now: changes XY_SharePManager makes later do not reach this object, so
     * build it just before sending.
     */
    public XY_EquipmentRequest() {
        XY_SharePManager manager = XY_SharePManager.getInstance();
        smid = manager.getSMID();
        oaid = manager.getOAID();
        wifiproxy = manager.getWifiproxy();
        wifiname = manager.getWifiname();
        wifimac = manager.getWifimac();
        simstatus = manager.getSimstatus();
        sim = manager.getSim();
        serial = manager.getSerial();
        manufacturer = manager.getManufacturer();
        osrom = manager.getOsrom();
        network = manager.getNetwork();
        mac = manager.getMac();
        longitude = manager.getLongitude();
        livewall = manager.getLivewall();
        latitude = manager.getLatitude();
        language = manager.getLanguage();
        iswx = manager.getIswx();
        islocation = manager.getIslocation();
        ischarging = manager.getIscharging();
        isaccessibility = manager.getIsaccessibility();
        imsi = manager.getImsi();
        imei = manager.getImei();
        firstopen = manager.getFirstopen();
        enableadb = manager.getEnableadb();
        dewidth = manager.getDewidth();
        electric = manager.getElectric();
        deheight = manager.getDeheight();
        dedensity = manager.getDedensity();
        boottime = manager.getBoottime();
        appupdatetime = manager.getAppupdatetime();
        appinstalltime = manager.getAppinstalltime();
        androidid = manager.getAndroidid();
        adsdk = manager.getAdSdk();
        mobilemodel = manager.getMobilemodel();
        mobilebrand = manager.getMobilebrand();
        osversion = manager.getOsVersion();
    }
}
