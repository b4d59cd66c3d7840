/*
 * A plain WebView subclass whose only constructor is the one layout inflation uses.
 */
package com.belbetix.xianyue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class XY_BaseWebView extends WebView {

    public XY_BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
