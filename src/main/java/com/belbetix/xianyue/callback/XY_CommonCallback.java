package com.belbetix.xianyue.callback;

/**
 * Hands one string result back to the caller, such as XY_InitManager's device id.
 */
public interface XY_CommonCallback {
    void onCallback(String result);
}
