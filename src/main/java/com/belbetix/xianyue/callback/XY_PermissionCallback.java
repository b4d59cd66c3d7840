package com.belbetix.xianyue.callback;

public interface XY_PermissionCallback {
    /**
     * Every permission asked for is already granted.
     */
    void onPermissionFinish();
}
