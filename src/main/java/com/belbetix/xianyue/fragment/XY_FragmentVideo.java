/*
 * Loads a fixed feed URL in a WebView and opens every navigation the page starts in a separate web
 * activity instead of following it in place. Two seconds after the view is built, a handler
 * message sets isVideoShow. From then on the WebView client counts resource requests and calls
 * gainProfit, which posts to /article/profit and only logs the outcome. audioManager and listener
 * are shared by onResume, onPause, onHiddenChanged and pauseAudio. Only pauseAudio fills them in;
 * onResume and onPause abandon the request and clear audioManager.
 */
package com.belbetix.xianyue.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.common.utils.GsonUtils;
import com.android.common.utils.LogUtils;
import com.belbetix.xianyue.R;
import com.belbetix.xianyue.activity.XY_WebViewActivity;
import com.belbetix.xianyue.base.XY_BaseFragment;
import com.belbetix.xianyue.net.XY_AppURL;
import com.belbetix.xianyue.net.XY_NetRequestUtil;
import com.belbetix.xianyue.net.request.XY_ArticleProfitRequest;
import com.belbetix.xianyue.utils.XY_SppidUtils;
import com.belbetix.xianyue.utils.XY_UIHelper;

import org.xutils.http.RequestParams;

/**
 * Shows a web feed, claims a short_video reward per batch of resource requests once the feed is
 * showing, and requests audio focus on resume and when shown or hidden, giving it up on pause.
 */
public class XY_FragmentVideo extends XY_BaseFragment {

    /**
     * Requests counted since the last claim. It only grows while isVideoShow is true and goes back
     * to 0 at each claim.
     */
    private int videoRequest = 0;

    /**
     * volatile because mHandler sets it on the main thread while shouldInterceptRequest, which
     * WebView calls off the UI thread, reads it. Nothing sets it back to false, so counting
     * continues for the life of the fragment.
     */
    private volatile boolean isVideoShow = false;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 256 is the what value sent with a delay from onCreateView; any other value is
                // ignored.
                case 256:
                    isVideoShow = true;
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.xy_fragmet_video, container, false);
        WebView mWebView = view.findViewById(R.id.webView);
        mWebView.setDrawingCacheBackgroundColor(Color.WHITE);
        mWebView.setFocusableInTouchMode(true);
        mWebView.setFocusable(true);
        mWebView.setDrawingCacheEnabled(false);
        mWebView.setWillNotCacheDrawing(true);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            mWebView.setAlwaysDrawnWithCacheEnabled(false);
        }
        mWebView.setBackgroundColor(Color.WHITE);
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setSaveEnabled(true);
        mWebView.setNetworkAvailable(true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDatabaseEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Web database files go in the app-private "db" directory.
        webSettings.setDatabasePath(getContext().getDir("db", Context.MODE_PRIVATE).getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(true);
            // Pages loaded from file URLs may read other file URLs but not content from any other
            // origin.
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportMultipleWindows(false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setEnableSmoothTransition(true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // Lets media in the page start playing without a user gesture.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setGeolocationEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.e(url);
                XY_UIHelper.getInstance().toBaiduWebViewActivity(getActivity(), url, "short_video");
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public synchronized WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // every eighth request after the page has been shown earns a reward
                if (isVideoShow) {
                    videoRequest++;
                    if (videoRequest > 7) {
                        videoRequest = 0;
                        gainProfit("short_video");
                    }
                }
                // super returns null, so WebView loads every resource normally; the override only
                // counts requests.
                return super.shouldInterceptRequest(view, request);
            }
        });

        mWebView.loadUrl("https://cpu.baidu.com/1085/YOUR_APP_ID?scid=YOUR_SCID");
        // Requests made in the first two seconds after the view is created are not counted.
        mHandler.sendEmptyMessageDelayed(256, 2000);
        return view;
    }

    /**
     * Builds an XY_ArticleProfitRequest with the given scene and posts it with the sppid header.
     * Success and failure are only logged; there is no retry, and the caller has already reset its
     * counter.
     */
    private void gainProfit(String tag) {
        XY_ArticleProfitRequest request = new XY_ArticleProfitRequest();
        request.setScene(tag);
        String bodyString = GsonUtils.get().toJson(request);
        RequestParams params = new RequestParams(XY_AppURL.getHOST() + "/article/profit");
        params.addHeader("sppid", XY_SppidUtils.getHeaderSppid(request, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(bodyString);
        XY_NetRequestUtil.getInstance().post(params, new XY_NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(result);
            }

            @Override
            public void onFailed(Throwable e, boolean isOnCallback) {
                LogUtils.e(e.getMessage());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Set by pauseAudio when it requests focus, and cleared after abandonment in onResume and
     * onPause.
     */
    private AudioManager audioManager;

    @Override
    public void onResume() {
        // Abandons any earlier request, then calls pauseAudio. After resuming the fragment
        // therefore holds a new AUDIOFOCUS_GAIN_TRANSIENT request, which tells the current focus
        // holder to pause.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
            audioManager = null;
        }
        pauseAudio();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // After a pause no focus request from this fragment remains; the listener reference stays
        // set until pauseAudio replaces it.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
            audioManager = null;
        }
    }

    /**
     * Last value passed to onHiddenChanged; the focus listener reads it when a focus change
     * arrives.
     */
    private boolean isHidden = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        // Both hiding and showing request focus again through pauseAudio.
        pauseAudio();
    }

    /**
     * Focus listener from the latest pauseAudio call; it is also the one passed to each
     * abandonAudioFocus.
     */
    private AudioManager.OnAudioFocusChangeListener listener;

    /**
     * Does nothing before the fragment is attached. Each call gives up the previous request, then
     * replaces both audioManager and listener.
     */
    private void pauseAudio() {
        if (getActivity() == null)
            return;
        if (audioManager != null)
            audioManager.abandonAudioFocus(listener);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        //申请焦点的监听，要理解成熟悉对焦点拥有者的监听
        listener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                LogUtils.e("onAudioFocusChange " + focusChange + " isHidden " + isHidden + " isOnShow " + XY_WebViewActivity.isOnShow);
                // On any focus change while the fragment is hidden and XY_WebViewActivity.isOnShow
                // is false, this listener requests focus again through pauseAudio, which replaces
                // it with a new one. In any other state the change is only logged.
                if (isHidden && !XY_WebViewActivity.isOnShow)
                    pauseAudio();
            }
        };
        //获取焦点接口
        audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
