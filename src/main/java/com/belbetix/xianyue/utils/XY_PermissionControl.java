package com.belbetix.xianyue.utils;

import android.app.Activity;

import com.android.common.utils.LogUtils;
import com.belbetix.xianyue.callback.XY_PermissionCallback;

import pub.devrel.easypermissions.EasyPermissions;

public class XY_PermissionControl {

    /**
     * Asks for what is not granted yet; the answer comes to the activity's
     * onRequestPermissionsResult. With everything granted, the callback is told at once.
     */
    public static void getPermission(Activity activity, int requestCode, String[] perms, String tag,
                                     XY_PermissionCallback callback) {
        if (EasyPermissions.hasPermissions(activity, perms)) {
            callback.onPermissionFinish();
            return;
        }
        LogUtils.d(tag + " asks for permissions " + requestCode);
        EasyPermissions.requestPermissions(activity, "需要以下权限才能正常使用", requestCode, perms);
    }
}
