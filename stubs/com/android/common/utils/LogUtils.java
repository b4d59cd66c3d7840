// Stand-in for LogUtils of the com.android.common utility library, which no registry serves:
// writes to android.util.Log.
package com.android.common.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "xianyue";

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
