/*
 * Collects device and app attributes at startup and serves them to callers through getters. It
 * keeps them in two layers: static fields on XY_MemCache for the running process, and a private
 * SharedPreferences file for values kept across launches. Most getters try the memory field first,
 * then the stored value, and in some cases a fresh XY_DeviceUtils query. An empty string, "-1" or
 * 0 often stands for a value that is not yet known. init must run before any method that reaches
 * getPreferences or the static context, because both are set up from it.
 */
package com.belbetix.xianyue.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.android.common.utils.IPhoneSubInfoUtil;
import com.android.common.utils.RomUtil;
import com.android.common.utils.StringUtils;
import com.android.common.utils.Utils;
import com.belbetix.xianyue.BuildConfig;
import com.belbetix.xianyue.utils.XY_DeviceUtils;

/**
 * 获取设备信息类
 *
 */
public class XY_SharePManager {
    /**
     * Lazily created singleton; the instance holds no state of its own, so every method works on
     * the static fields below and on XY_MemCache.
     */
    private static XY_SharePManager instance;
    /**
     * Set only by init and shared by every instance; getters that query the device live use it.
     * Until init runs it is null, so getPreferences would throw a NullPointerException.
     */
    private static Context context;
    //Preference所在的xml文件名称
    private static final String SHARE_DB = "xianyuedaziban_db";
    /**
     * Opened once on first use in getPreferences and reused after that.
     */
    private static SharedPreferences preferences;

    public static XY_SharePManager getInstance() {

        if (instance == null) {

            // The lock is taken on XY_InitManager.class rather than this class. The second null
            // check inside the lock stops two threads that both passed the first check from each
            // creating an instance.
            synchronized (XY_InitManager.class) {
                if (instance == null) {
                    instance = new XY_SharePManager();
                }
            }
        }
        return instance;
    }


    /**
     * Takes a snapshot of the device and app state into memory and storage, one setter after
     * another. Each setter writes with commit(), which writes to disk before returning, so this
     * call does many synchronous writes on the calling thread. Calling it again refreshes the live
     * values, and the launch counter goes up once more.
     */
    public void init(Context c) {
        // Must be assigned before the setters run, because setElectric and the getters that the
        // setters call read the static context instead of the parameter.
        context = c;
        setVersionCode(BuildConfig.VERSION_CODE);
        setVersionName(BuildConfig.VERSION_NAME);
        setOsVersion();
        setMobilebrand();
        setMobilemodel();
        setAndroidid(c);
        setAppinstalltime(c);
        setAppupdatetime(c);
        setBoottime(XY_DeviceUtils.getBootTime());
        setDedensity(XY_DeviceUtils.getDeviceDensity(c));
        setDeheight(XY_DeviceUtils.getDeviceInfo(c, 2));
        setElectric();
        setDewidth(XY_DeviceUtils.getDeviceInfo(c, 1));
        setEnableadb(XY_DeviceUtils.mobileOpenADBDebugger(c));
        // Raises the stored launch counter by one on each init; see setFirstopen.
        setFirstopen();
        // setImei and setImsi skip the device lookup once a real value is already stored, so these
        // identifiers are fetched at most until one succeeds.
        setImei(c);
        setImsi(c);
        setIsaccessibility(c);
        setIscharging(c);
        setIslocation(c);
        setIswx(c);
        setLanguage(c);
        setLatitude(c);
        setLivewall(c);
        setLongitude(c);
        setMac(c);
        setNetwork(c);
        // Computed only while no value is stored; after the first non-empty result it is reused.
        setOsrom();
        setManufacturer();
        setSerial();
        setSim(c);
        setSimstatus(c);
        setWifimac(c);
        setWifiname(c);
        setWifiproxy(c);
        setChannel(c);
    }


    /**
     * 获取用户头像地址
     */
    public String getUserPic() {
        return getPreferences().getString("SP_URL_USERPIC", "");
    }

    /**
     * 保存用户头像地址
     */
    public void setUserPic(String userPic) {
        // commit() writes synchronously; an empty string written here reads back the same as "not
        // set".
        getPreferences().edit().putString("SP_URL_USERPIC", userPic).commit();
    }

    /**
     * 获取地址
     * Domain
     */
    public String getDomain() {
        return getPreferences().getString("domain", "");
    }

    /**
     * 判断是否同意过隐私保护设置
     */
    public boolean isAgreePrivacy() {
        return getPreferences().getBoolean("AGREE_PRIVACY", false);
    }

    /**
     * 设置已同意隐私保护设置
     */
    public void setAgreePrivacy(boolean isAgree) {
        getPreferences().edit().putBoolean("AGREE_PRIVACY", isAgree).commit();
    }

    /**
     * 获取手机Token
     */
    public String getToken() {
        return getPreferences().getString("token", "");
    }

    /**
     * 保存手机Token
     */
    public void saveToken(String token) {
        getPreferences().edit().putString("token", token).commit();
    }

    /**
     * 是否新的一天
     */
    public boolean isNewDay() {
        // Defaults to 0 when never stored, so the first call ever returns true.
        int day_of_year = getPreferences().getInt("day_of_year", 0);
        int today_of_year = Utils.getTodayOfYear();
        if (day_of_year != today_of_year) {
            // Records today before returning true, so a second call on the same day returns false.
            // For example, stored 40, today 41: 41 is saved and the call returns true; the next
            // call compares 41 with 41 and returns false.
            getPreferences().edit().putInt("day_of_year", today_of_year).commit();
            return true;
        }
        return false;
    }



    /**
     * 获取用户id
     */
    public String getUserId() {
        String userId = XY_MemCache.equipmentid;
        if (StringUtils.isEmpty(userId)) {
            // Falls back to the stored id only while the memory copy is empty. The memory value
            // itself serves as the default, so if neither is set the empty memory value is
            // returned.
            userId = getPreferences().getString("equipmentid", userId);
        }

        return userId;
    }

    /**
     * 设置用户id
     */
    public void setUserId(String userId) {
        XY_MemCache.equipmentid = userId;
        getPreferences().edit().putString("equipmentid", XY_MemCache.equipmentid).commit();
    }


    public String getChannel() {
        String acs_channel = XY_MemCache.acs_channel;
        if (StringUtils.isEmpty(acs_channel)) {
            // If nothing is cached or stored, it reads the channel live from the static context.
            acs_channel = getPreferences().getString("acs_channel", XY_DeviceUtils.getChannel(context));
        }
        return acs_channel;
    }

    private void setChannel(Context c) {
        // The channel is recomputed and overwritten on every init, unlike the write-once ids
        // below.
        XY_MemCache.acs_channel =  XY_DeviceUtils.getChannel(c);
        getPreferences().edit().putString("acs_channel", XY_MemCache.acs_channel).commit();
    }


    public String getSMID() {
        String smid = XY_MemCache.smid;
        if (StringUtils.isEmpty(smid)) {
            smid = getPreferences().getString("smid", smid);
        }
        return smid;
    }

    public void setSMID(String smid) {
        // Write-once: once an SMID is present in memory or storage, later calls are ignored. Only
        // storage is written, so getSMID finds the value in preferences while XY_MemCache.smid is
        // empty.
        if (!StringUtils.isEmpty(getSMID())) {
            return;
        }
        getPreferences().edit().putString("smid", smid).commit();
    }

    public int getWifiproxy() {
        return XY_MemCache.wifiproxy;
    }

    private void setWifiproxy(Context c) {
        XY_MemCache.wifiproxy = XY_DeviceUtils.mobileNetProxyUsed(c);
    }

    public String getWifiname() {
        String wifiname = XY_MemCache.wifiname;
        // "-1" from the Wi-Fi lookup counts as missing, so the last stored name is used instead.
        if (StringUtils.isEmpty(wifiname)||wifiname.equals("-1")) {
            wifiname = getPreferences().getString("wifiname", XY_MemCache.wifiname);
        }
        return wifiname;
    }


    private void setWifiname(Context c) {
        XY_MemCache.wifiname = XY_DeviceUtils.getWifiInfo(c, 2);
        // A "-1" result stays in memory but is not persisted. This keeps the last good name in
        // storage; for example, a stored "home" survives a launch with Wi-Fi off.
        if (!"-1".equals(XY_MemCache.wifiname)) {
            getPreferences().edit().putString("wifiname", XY_MemCache.wifiname).commit();
        }
    }

    public String getWifimac() {
        String wifimac = XY_MemCache.wifimac;
        if (StringUtils.isEmpty(wifimac)||wifimac.equals("-1")) {
            wifimac= getPreferences().getString("wifimac", XY_MemCache.wifimac);
        }
        return wifimac;
    }

    private void setWifimac(Context c) {
        XY_MemCache.wifimac = XY_DeviceUtils.getWifiInfo(c, 1);
        if (!"-1".equals(XY_MemCache.wifimac)) {
            getPreferences().edit().putString("wifimac", XY_MemCache.wifimac).commit();
        }
    }

    public int getSimstatus() {
        return XY_MemCache.simstatus;
    }

    private void setSimstatus(Context c) {
        XY_MemCache.simstatus = XY_DeviceUtils.mobileSimState(c);
    }

    public String getSim() {
        String sim = XY_MemCache.sim;
        if (StringUtils.isEmpty(sim)) {
            // The empty memory value is the default, so with nothing stored the result stays
            // empty.
            sim = getPreferences().getString("sim", XY_MemCache.sim);
        }
        return sim;
    }

    private void setSim(Context c) {
        XY_MemCache.sim = XY_DeviceUtils.getSim(c);
        getPreferences().edit().putString("sim", XY_MemCache.sim).commit();
    }

    public String getSerial() {
        String serial = XY_MemCache.serial;
        if (StringUtils.isEmpty(serial)) {
            // With no cached or stored serial, "-1" is returned.
            serial = getPreferences().getString("serial", "-1");
        }
        return serial;
    }

    private void setSerial() {
        XY_MemCache.serial = XY_DeviceUtils.getSerialNumber();
        // Only non-empty serials are persisted, so a failed lookup does not erase one stored
        // earlier.
        if (!StringUtils.isEmpty(XY_MemCache.serial)) {
            getPreferences().edit().putString("serial", XY_MemCache.serial).commit();
        }
    }

    public String getManufacturer() {
        String manufacturer = XY_MemCache.manufacturer;
        if (StringUtils.isEmpty(manufacturer)) {
            manufacturer = getPreferences().getString("manufacturer", Build.MANUFACTURER);
        }
        return manufacturer;
    }

    private void setManufacturer() {
        XY_MemCache.manufacturer = Build.MANUFACTURER;
        if (!StringUtils.isEmpty(XY_MemCache.manufacturer)) {
            getPreferences().edit().putString("manufacturer", XY_MemCache.manufacturer).commit();
        }
    }

    public String getOsrom() {
        if (!StringUtils.isEmpty(XY_MemCache.osrom)) {
            return XY_MemCache.osrom;
        } else {
            return getPreferences().getString("osrom", "");
        }
    }

    private void setOsrom() {
        // Runs the ROM lookup only while no value is cached or stored.
        if (StringUtils.isEmpty(getOsrom())) {
            RomUtil.RomInfo romInfo = RomUtil.getRomInfo();
            String name = "";
            String version = "";
            if (romInfo != null) {
                name = romInfo.getName();
                version = romInfo.getVersion();
            }
            // Name and version are joined with no separator. A null romInfo gives "", which is
            // stored, and the lookup runs again on the next init.
            XY_MemCache.osrom = String.format("%s%s", name, version);
            getPreferences().edit().putString("osrom", XY_MemCache.osrom).commit();
        }
    }


    public String getNetwork() {
        // The network type is never persisted; when the memory copy is empty it is queried live on
        // each call.
        if (StringUtils.isEmpty(XY_MemCache.network)) {
            return XY_DeviceUtils.getNetWorkType(context);
        }
        return XY_MemCache.network;
    }

    private void setNetwork(Context c) {
        XY_MemCache.network = XY_DeviceUtils.getNetWorkType(c);
    }


    public String getOAID() {
        if (!StringUtils.isEmpty(XY_MemCache.oaid)) {
            return XY_MemCache.oaid;
        } else {
            return getPreferences().getString("oaid", "");
        }

    }

    public void setOAID(String oaid) {
        // Same write-once rule as setSMID: the first non-empty OAID stored is kept, and the memory
        // field is not updated here.
        if (!StringUtils.isEmpty(getOAID())) {
            return;
        }
        getPreferences().edit().putString("oaid", oaid).commit();
    }


    public String getMac() {

        String mac = XY_MemCache.mac;
        if (TextUtils.isEmpty(mac)) {
            // "-1" is the default when no MAC has been cached or stored.
            mac = getPreferences().getString("mac", "-1");
        }
        return mac;
    }

    private void setMac(Context c) {
        // The MAC is looked up only while none is known or the known value is "-1". The result is
        // stored as it is, so a later init retries if it came back "-1" or empty.
        if (StringUtils.isEmpty(getMac())||getMac().equals("-1")) {
            XY_MemCache.mac = XY_DeviceUtils.getMac(c);
            getPreferences().edit().putString("mac", XY_MemCache.mac).commit();
        }
    }

    public String getLongitude() {
        if (StringUtils.isEmpty(XY_MemCache.longitude)) {
            // "-1" stands for an unknown longitude; the same convention applies to latitude.
            return getPreferences().getString("longitude", "-1");
        } else {
            return XY_MemCache.longitude;
        }
    }

    private void setLongitude(Context c) {
        XY_MemCache.longitude = XY_DeviceUtils.getLocation(c, 2);
        // Location is refreshed and overwritten on every init, with no check on the result.
        getPreferences().edit().putString("longitude", XY_MemCache.longitude).commit();
    }

    public int getLivewall() {
        return XY_MemCache.livewall;
    }

    private void setLivewall(Context c) {
        XY_MemCache.livewall = XY_DeviceUtils.setLiveWallEnable(c);
        // This value is persisted, but getLivewall reads only the memory field.
        getPreferences().edit().putInt("livewall", XY_MemCache.livewall).commit();
    }

    public String getLatitude() {
        if (StringUtils.isEmpty(XY_MemCache.latitude)) {
            return getPreferences().getString("latitude", "-1");
        } else {
            return XY_MemCache.latitude;
        }
    }


    private void setLatitude(Context c) {
        XY_MemCache.latitude = XY_DeviceUtils.getLocation(c, 1);
        getPreferences().edit().putString("latitude", XY_MemCache.latitude).commit();
    }

    public String getLanguage() {
        String language = XY_MemCache.language;
        if (StringUtils.isEmpty(language)) {
            // "zh-cn" is the default when nothing has been cached or stored.
            language = getPreferences().getString("language", "zh-cn");
        }
        return language;
    }


    private void setLanguage(Context c) {
        XY_MemCache.language = XY_DeviceUtils.getLanguage(c);
        getPreferences().edit().putString("language", XY_MemCache.language).commit();
    }

    public int getIswx() {
        return XY_MemCache.iswx;
    }

    private void setIswx(Context c) {
        // Kept in memory only; after a restart the value is unset until init runs again.
        XY_MemCache.iswx = XY_DeviceUtils.isWXAvailable(c);
    }

    public int getIslocation() {
        return XY_MemCache.islocation;
    }


    private void setIslocation(Context c) {
        XY_MemCache.islocation = XY_DeviceUtils.isLocation(c);
        getPreferences().edit().putInt("islocation", XY_MemCache.islocation).commit();
    }

    public int getIscharging() {
        return XY_MemCache.ischarging;
    }

    private void setIscharging(Context c) {
        XY_MemCache.ischarging = XY_DeviceUtils.mobileIsCharge(c);
    }

    public int getIsaccessibility() {
        int isaccessibility = XY_MemCache.isaccessibility;
        // 0 is treated as unset and falls back to storage, where -1 means never recorded. A stored
        // 0 also reads back as 0.
        if (isaccessibility == 0) {
            isaccessibility = getPreferences().getInt("isaccessibility", -1);
        }
        return isaccessibility;
    }

    private void setIsaccessibility(Context c) {
        XY_MemCache.isaccessibility = XY_DeviceUtils.isAccessibility(c);
        getPreferences().edit().putInt("isaccessibility", XY_MemCache.isaccessibility).commit();

    }

    public String getImsi() {
        String imsi = XY_MemCache.imsi;
        // Empty and "-1" both trigger the storage fallback, which defaults to "-1".
        if (StringUtils.isEmpty(imsi) || "-1".equals(imsi)) {
            imsi = getPreferences().getString("imsi", "-1");
        }
        return imsi;
    }

    private void setImsi(Context c) {
        // Returns early once a real IMSI is known from memory or storage, so a working value is
        // never replaced.
        if (!StringUtils.isEmpty(getImsi()) && !"-1".equals(getImsi())) {
            return;
        }
        String imsi = XY_DeviceUtils.getImsi(c);
        // An empty lookup result is stored as "-1", so the check above lets the next init try
        // again.
        XY_MemCache.imsi = StringUtils.isEmpty(imsi) ? "-1" : imsi;
        getPreferences().edit().putString("imsi", XY_MemCache.imsi).commit();
    }

    public String getImei() {

        String imei = XY_MemCache.imei;
        if (StringUtils.isEmpty(imei) || "-1".equals(imei)) {
            imei = getPreferences().getString("imei", "-1");

        }
        return imei;
    }

    private void setImei(Context c) {
        if (!StringUtils.isEmpty(getImei()) && !"-1".equals(getImei())) {
            return;
        }
        // Looked up through IPhoneSubInfoUtil.getAllImei rather than XY_DeviceUtils; empty results
        // are mapped to "-1" as for the IMSI.
        String imei = IPhoneSubInfoUtil.getAllImei(c);
        XY_MemCache.imei = StringUtils.isEmpty(imei) ? "-1" : imei;
        getPreferences().edit().putString("imei", XY_MemCache.imei).commit();
    }


    private void setFirstopen() {
        // Reads the current count from memory, or from storage if the memory value is 0, then adds
        // one. For example, stored 2 and a fresh process give memory 0, so 2 is read and 3 is
        // saved. A second init in the same process then goes from 3 to 4.
        XY_MemCache.firstopen = getFirstopen();
        XY_MemCache.firstopen++;
        getPreferences().edit().putInt("firstopen", XY_MemCache.firstopen).commit();
    }

    public int getFirstopen() {
        // 0 means not loaded yet, so the count is read from storage, which defaults to 0 before
        // the first init.
        if (XY_MemCache.firstopen != 0) {
            return XY_MemCache.firstopen;
        }
        return getPreferences().getInt("firstopen", 0);
    }


    public int getEnableadb() {
        int enableadb = XY_MemCache.enableadb;
        if (enableadb == 0) {
            // If nothing is cached or stored, the ADB state is queried live as the default.
            enableadb = getPreferences().getInt("enableadb", XY_DeviceUtils.mobileOpenADBDebugger(context));
        }
        return enableadb;
    }

    private void setEnableadb(int enableadb) {
        XY_MemCache.enableadb = enableadb;
        getPreferences().edit().putInt("enableadb", XY_MemCache.enableadb).commit();


    }

    public int getDewidth() {
        int dewidth = XY_MemCache.dewidth;
        if (dewidth == 0) {
            // The same layering as the other getters; 0 means unset, and the live width is the
            // last resort.
            dewidth = getPreferences().getInt("dewidth", XY_DeviceUtils.getDeviceInfo(context, 1));
        }
        return dewidth;
    }

    private void setDewidth(int dewidth) {
        XY_MemCache.dewidth = dewidth;
        getPreferences().edit().putInt("dewidth", dewidth).commit();
    }


    public int getElectric() {
        // 0 triggers a live battery query; the level is never persisted.
        if (XY_MemCache.electric == 0) {
            return XY_DeviceUtils.getBatteryLevel(context);
        }
        return XY_MemCache.electric;
    }

    private void setElectric() {
        XY_MemCache.electric = XY_DeviceUtils.getBatteryLevel(context);
    }

    public int getDeheight() {
        int deheight = XY_MemCache.deheight;
        if (deheight == 0) {
            // Unlike getDewidth, this does not read the stored "deheight" key; it goes straight to
            // a live query.
            deheight = XY_DeviceUtils.getDeviceInfo(context, 2);
        }
        return deheight;
    }


    private void setDeheight(int deheight) {
        XY_MemCache.deheight = deheight;
        getPreferences().edit().putInt("deheight", XY_MemCache.deheight).commit();
    }

    public String getDedensity() {
        String density = XY_MemCache.dedensity;
        if (StringUtils.isEmpty(density)) {
            // If no density is cached or stored, it is computed live from the static context.
            density = getPreferences().getString("dedensity", XY_DeviceUtils.getDeviceDensity(context));
        }
        return density;
    }

    private void setDedensity(String dedensity) {
        XY_MemCache.dedensity = dedensity;
        getPreferences().edit().putString("dedensity", XY_MemCache.dedensity).commit();

    }

    private void setBoottime(long boottime) {
        // Boot time is kept in memory only; getBoottime queries it again when the field is 0.
        XY_MemCache.boottime = boottime;
    }

    public long getBoottime() {
        long boottime = XY_MemCache.boottime;
        if (boottime == 0) {
            boottime = XY_DeviceUtils.getBootTime();
        }
        return boottime;
    }


    public long getAppupdatetime() {
        long updateTime = XY_MemCache.appupdatetime;
        if (updateTime == 0) {
            // The live update time is used only as the default when nothing is stored; the memory
            // copy wins whenever it is non-zero.
            updateTime = getPreferences().getLong("appupdatetime", XY_DeviceUtils.getLastUpdateTime(context));
        }
        return updateTime;
    }

    public long getAppinstalltime() {
        long installTime = XY_MemCache.appinstalltime;
        if (installTime == 0) {
            // Same order as for the update time: memory, then storage, then a live install-time
            // query.
            installTime = getPreferences().getLong("appinstalltime", XY_DeviceUtils.getInstallTime(context));
        }
        return installTime;
    }

    private void setAppupdatetime(Context c) {
        long updateTime = getAppupdatetime();
        if (updateTime != 0)
            return;
        XY_MemCache.appupdatetime = XY_DeviceUtils.getLastUpdateTime(c);
        getPreferences().edit().putLong("appupdatetime", XY_MemCache.appupdatetime).commit();
    }

    private void setAppinstalltime(Context c) {
        long installTime = getAppinstalltime();
        if (installTime != 0)
            return;
        XY_MemCache.appinstalltime = XY_DeviceUtils.getInstallTime(c);
        getPreferences().edit().putLong("appinstalltime", XY_MemCache.appinstalltime).commit();
    }

    private void setAndroidid(Context c) {
        String androidid = getAndroidid();
        if (!StringUtils.isEmpty(androidid))
            return;
        XY_MemCache.androidid = XY_DeviceUtils.getAndroidId(c);
        getPreferences().edit().putString("androidid", XY_MemCache.androidid).commit();
    }


    public String getAndroidid() {
        String androidid = XY_MemCache.androidid;
        if (StringUtils.isEmpty(androidid)) {
            // If nothing is cached or stored, the Android ID is read live from the static context.
            androidid = getPreferences().getString("androidid", XY_DeviceUtils.getAndroidId(context));
        }
        return androidid;
    }


    public int getAdSdk() {

        return XY_MemCache.adsdk;

    }

    private void setAdSDK(int sdk) {
        XY_MemCache.adsdk = sdk;
        if (XY_MemCache.adsdk != 0) {
            getPreferences().edit().putInt("adsdk", XY_MemCache.adsdk).commit();
        }

    }


    public String getMobilemodel() {
        String model = XY_MemCache.mobilemodel;
        if (StringUtils.isEmpty(model)) {
            model = getPreferences().getString("mobilemodel", Build.MODEL);
        }
        return model;
    }

    private void setMobilemodel() {
        XY_MemCache.mobilemodel = Build.MODEL;
        if (!StringUtils.isEmpty(XY_MemCache.mobilemodel)) {
            getPreferences().edit().putString("mobilemodel", XY_MemCache.mobilemodel).commit();
        }
    }


    public String getMobilebrand() {
        String brand = XY_MemCache.mobilebrand;
        if (StringUtils.isEmpty(brand)) {
            brand = getPreferences().getString("mobilebrand", Build.BRAND);
        }
        return brand;
    }

    private void setMobilebrand() {
        XY_MemCache.mobilebrand = Build.BRAND;
        if (!StringUtils.isEmpty(XY_MemCache.mobilebrand)) {
            getPreferences().edit().putString("mobilebrand", XY_MemCache.mobilebrand).commit();
        }
    }

    private void setOsVersion() {
        // The release string is prefixed with "Android", so the stored value is never empty and is
        // written on every init.
        XY_MemCache.osversion = ("Android" + Build.VERSION.RELEASE);
        if (!StringUtils.isEmpty(XY_MemCache.osversion)) {
            getPreferences().edit().putString("osversion", XY_MemCache.osversion).commit();
        }
    }


    public String getOsVersion() {
        String osversion = XY_MemCache.osversion;
        if (StringUtils.isEmpty(osversion)) {
            osversion = getPreferences().getString("osversion", "Android" + Build.VERSION.RELEASE);
        }
        return osversion;
    }

    private void setVersionName(String vn) {
        // Normalises a null value to "" so that the memory field is never null; only a non-empty
        // value is persisted.
        XY_MemCache.vn = StringUtils.isEmpty(vn) ? "" : vn;
        if (!StringUtils.isEmpty(XY_MemCache.vn)) {
            getPreferences().edit().putString("vn", XY_MemCache.vn).commit();
        }

    }

    public String getVn() {
        String vn = XY_MemCache.vn;
        if (StringUtils.isEmpty(vn)) {
            // With nothing cached or stored, it falls back to the build's VERSION_NAME, which is
            // the same value init stores.
            vn = getPreferences().getString("vn", BuildConfig.VERSION_NAME);
        }
        return vn;
    }

    private void setVersionCode(int vc) {
        XY_MemCache.vc = vc;
        // Zero is not stored; getVc then falls back to the stored code or
        // BuildConfig.VERSION_CODE, matching what init sets.
        if (XY_MemCache.vc != 0) {
            getPreferences().edit().putInt("vc", XY_MemCache.vc).commit();
        }
    }


    public int getVc() {
        int vc = XY_MemCache.vc;
        if (vc == 0) {
            // 0 in memory means unset; storage is read with the build's VERSION_CODE as the
            // default.
            vc = getPreferences().getInt("vc", BuildConfig.VERSION_CODE);
        }
        return vc;
    }


    public SharedPreferences getPreferences() {
        // context must already be set by init. The file is MODE_PRIVATE and named SHARE_DB, and
        // every key in this class lives in it.
        if (preferences == null)
            preferences = context.getSharedPreferences(SHARE_DB, Context.MODE_PRIVATE);
        return preferences;
    }
}
