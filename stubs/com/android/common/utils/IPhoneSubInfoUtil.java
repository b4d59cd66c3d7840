// Stand-in for IPhoneSubInfoUtil of the com.android.common utility library, which no registry
// serves: the IMEIs of every slot, comma separated, or "" where the device does not tell.
package com.android.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class IPhoneSubInfoUtil {

    public static String getAllImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        StringBuilder imeis = new StringBuilder();
        try {
            for (int slot = 0; slot < tm.getPhoneCount(); slot++) {
                String imei = tm.getImei(slot);
                if (!StringUtils.isEmpty(imei)) {
                    imeis.append(imeis.length() == 0 ? "" : ",").append(imei);
                }
            }
        } catch (SecurityException e) {
            return "";
        }
        return imeis.toString();
    }
}
