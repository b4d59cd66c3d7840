/*
 * Shows the privacy page in a WebView. The dialog shows itself when that page finishes loading, so
 * callers only construct it. The agree button reaches the listener only after the user has ticked
 * the checkbox. Close always reaches the listener. Neither button dismisses the dialog itself, so
 * that is left to the listener. The two text links open separate web pages in another activity.
 */
package com.belbetix.xianyue.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.utils.Utils;
import com.belbetix.xianyue.R;
import com.belbetix.xianyue.utils.XY_UIHelper;
import com.belbetix.xianyue.widget.XY_BaseWebView;

public class XY_PrivacyxianyueDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;
    private XY_BaseWebView privacyWebView;
    private String loadUrl;
    private Context mContext;
    private OnPrivacyClickListener listener;
    private LinearLayout agreeButton;
    private TextView closeButton;
    private ImageView iv_check;
    private TextView tv_agree;
    private TextView tv_xieYi;
    private TextView tv_tiaoKuan;
    /**
     * Starts unticked, and every tap on the checkbox or its label flips it.
     */
    private boolean isCheck = false;

    public interface OnPrivacyClickListener {
        void onAgreeClick();

        void onCloseClick();
    }

    public XY_PrivacyxianyueDialog(Activity context, String url, OnPrivacyClickListener listener) {
        super(context, R.style.dialog_custom);
        this.activity = context;
        this.listener = listener;

        setContentView(R.layout.xy_dialog_privacy);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.5f;
        // The window takes the full screen width and full height, centred, with the background
        // dimmed by 0.5.
        layoutParams.width = Utils.getScreenWidth(activity);
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);


        setCanceledOnTouchOutside(false);
        this.loadUrl = url;
        mContext = context;

        // initView must run before initData so the WebViewClient that triggers show() is in place
        // before loadUrl starts.
        initView();
        initData();

    }

    private void initData() {
        privacyWebView.loadUrl(loadUrl);
    }

    private void initView() {
        agreeButton = findViewById(R.id.agree_button);
        closeButton = findViewById(R.id.close_button);
        iv_check = findViewById(R.id.iv_check);
        tv_agree = findViewById(R.id.tv_agree);
        tv_xieYi = findViewById(R.id.tv_xieYi);
        tv_tiaoKuan = findViewById(R.id.tv_tiaoKuan);

        // Enlarges the checkbox's touch area by 30 on each side, so taps just outside the small
        // icon still toggle it.
        Utils.expandViewTouchDelegate(iv_check, 30, 30, 30, 30);

        privacyWebView = findViewById(R.id.privacy_webview);
        WebSettings webSettings = privacyWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBlockNetworkImage(false);

        // Returning true consumes every long press, so the WebView's default long-press handling
        // never runs.
        this.privacyWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        privacyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops every link tapped inside the page from navigating the
                // WebView, so it keeps showing the first page.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Showing a dialog for a finishing activity fails with a bad window token, so the
                // show is skipped in that case.
                if (activity != null && !activity.isFinishing()) {
                    show();
                }
                super.onPageFinished(view, url);
            }
        });

        tv_xieYi.setOnClickListener(this);
        tv_tiaoKuan.setOnClickListener(this);
        iv_check.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        tv_agree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agree_button:
                // Without the tick, a toast asks the user to read and accept both documents, and
                // the listener is not called.
                if (isCheck) {
                    if (listener != null) {
                        listener.onAgreeClick();
                    }
                } else {
                    XY_UIHelper.getInstance().showShortToast("请阅读并同意《用户协议》和《隐私条款》");
                }
                break;
            case R.id.close_button:
                if (listener != null) {
                    listener.onCloseClick();
                }
                break;
            // The checkbox and its text share one toggle, and the icon swaps to match the new
            // state.
            case R.id.iv_check:
            case R.id.tv_agree:
                if (isCheck) {
                    isCheck = false;
                    iv_check.setImageResource(R.mipmap.xy_login_accept_argement_no);
                } else {
                    isCheck = true;
                    iv_check.setImageResource(R.mipmap.xy_login_accept_argement_yes);
                }
                break;
            case R.id.tv_xieYi:
                // mContext holds the Activity given to the constructor, so this cast always
                // succeeds.
                XY_UIHelper.getInstance().toWebViewActivity((Activity) mContext, "http://toolapi.example/agreement/userAgreement?sysname=xianyue");
                break;
            case R.id.tv_tiaoKuan:
                XY_UIHelper.getInstance().toWebViewActivity((Activity) mContext, "http://toolapi.example/agreement/privacy?sysname=xianyue");
                break;
            default:
                break;
        }
    }

}
