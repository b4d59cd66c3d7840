// Stand-in for Utils of the com.android.common utility library, which no registry serves.
package com.android.common.utils;

import android.content.Context;
import android.graphics.Rect;
import android.os.Environment;
import android.view.TouchDelegate;
import android.view.View;

import java.io.File;
import java.util.Calendar;

/**
 * Static helpers: screen width, external storage path, day of year, and a view's hit rect widened
 * through a posted TouchDelegate.
 */
public class Utils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Widens the view's touch area by the given pixels on each side.
     */
    public static void expandViewTouchDelegate(final View view, final int top, final int bottom,
                                               final int left, final int right) {
        final View parent = (View) view.getParent();
        parent.post(() -> {
            Rect bounds = new Rect();
            view.getHitRect(bounds);
            bounds.top -= top;
            bounds.bottom += bottom;
            bounds.left -= left;
            bounds.right += right;
            parent.setTouchDelegate(new TouchDelegate(bounds, view));
        });
    }

    public static String getSdPath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }

    public static int getTodayOfYear() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }
}
