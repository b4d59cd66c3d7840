// Stand-in for AndroidBug5497Workaround of the com.android.common utility library, which no
// registry serves: in a full-screen window the soft keyboard does not resize the content, so the
// content is cut to the part of the window that stays visible.
package com.android.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        final View child = content.getChildAt(0);
        final ViewGroup.LayoutParams params = child.getLayoutParams();
        final int[] lastHeight = {0};
        child.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            child.getWindowVisibleDisplayFrame(visible);
            int height = visible.bottom - visible.top;
            if (height != lastHeight[0]) {
                int full = child.getRootView().getHeight();
                params.height = full - height > full / 4 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
                child.requestLayout();
                lastHeight[0] = height;
            }
        });
    }
}
