/*
 * Shows a web page in an embedded WebView. The URL and a "scene" value come from intent extras. On
 * creation it sends an article-profit request for that scene, configures the WebView, then
 * installs its clients and loads the page. The page title replaces the toolbar text, Back steps
 * through the page history first, and onDestroy detaches and clears the WebView. The static
 * isOnShow flag lets other code check whether this screen is up.
 */
package com.belbetix.xianyue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.common.utils.AndroidBug5497Workaround;
import com.android.common.utils.GsonUtils;
import com.android.common.utils.LogUtils;
import com.belbetix.xianyue.R;
import com.belbetix.xianyue.base.XY_BaseActivity;
import com.belbetix.xianyue.net.XY_AppURL;
import com.belbetix.xianyue.net.XY_NetRequestUtil;
import com.belbetix.xianyue.net.request.XY_ArticleProfitRequest;
import com.belbetix.xianyue.utils.XY_SppidUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.xy_activity_webview)
public class XY_WebViewActivity extends XY_BaseActivity {

  public static final String GET_URL = "url";
  /**
   * Set true only in onCreate, and cleared in onPause, onStop and onDestroy. volatile makes each
   * write visible to readers on other threads.
   */
  public static volatile boolean isOnShow = false;
  @ViewInject(R.id.layout_root) LinearLayout rootLayout;
  @ViewInject(R.id.tv_tool_bar_title) private TextView textTitle;
  @ViewInject(R.id.webView) private WebView webView;
  @ViewInject(R.id.tm_progressBarLoading) private ProgressBar mLoadingProgress;
  private String loadUrl;
  private Activity activity;
  /**
   * The "article" default holds only when there is no intent; getIntentExtra overwrites it
   * whenever an intent exists, with null if the extra is absent.
   */
  private String scene = "article";
  public static final String SCENE = "scene";

  /**
   * Extras must be read first, because initData uses loadUrl and gainProfit uses scene.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getIntentExtra();
    isOnShow = true
 ;    initView();
    initData();
    gainProfit();
  }

  /**
   * Sends the profit report without waiting for it: a reply is only logged, and a failure is only
   * logged, with no retry. The body is plain JSON, and the sppid header is built from the request
   * object.
   */
  private void gainProfit() {
    XY_ArticleProfitRequest request = new XY_ArticleProfitRequest();
    request.setScene(scene);
    String content = GsonUtils.get().toJson(request);

    RequestParams requestParams = new RequestParams(XY_AppURL.getHOST() +  "/article/profit");
    String sppid = XY_SppidUtils.getHeaderSppid(request,null);
    requestParams.addHeader("sppid", sppid);
    requestParams.setBodyContentType("application/json");
    requestParams.setBodyContent(content);
    XY_NetRequestUtil.getInstance().post(requestParams, new XY_NetRequestUtil.NetResponseListener() {
      @Override public void onSuccess(String result) {
        LogUtils.e(result);
      }
      @Override public void onFailed(Throwable ex, boolean isOnCallback) {
        LogUtils.e(ex.getMessage());
      }
      @Override public void onFinished() {
      }
    });
  }

  @Event(value = { R.id.iv_general_bar_back }) private void onBack(View v) {
    finish();
  }

  /**
   * Enables JavaScript, DOM storage and a database stored in the app-private "db" directory. Zoom
   * works but its on-screen controls are hidden. A text zoom of 100 stops the system font scale
   * from resizing pages. KitKat and later render on a hardware layer, and older releases in
   * software. From Jelly Bean on, file URLs may not reach other files or origins, and from
   * Lollipop on, mixed content runs in compatibility mode.
   */
  private void initView() {
    activity = this;
    webView.setDrawingCacheBackgroundColor(Color.WHITE);
    webView.setFocusableInTouchMode(true);
    webView.setFocusable(true);
    webView.setDrawingCacheEnabled(false);
    webView.setWillNotCacheDrawing(true);
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
      webView.setAlwaysDrawnWithCacheEnabled(false);
    }
    webView.setBackgroundColor(Color.WHITE);
    webView.setScrollbarFadingEnabled(true);
    webView.setSaveEnabled(true);
    webView.setNetworkAvailable(true);
    WebSettings settings = webView.getSettings();
    settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    settings.setBlockNetworkImage(false);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setJavaScriptEnabled(true);
    settings.setSupportZoom(true);
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    settings.setAppCacheEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setLoadsImagesAutomatically(true);
    settings.setAllowFileAccess(true);
    settings.setDefaultTextEncodingName("UTF-8");
    settings.setDatabaseEnabled(true);
    settings.setTextZoom(100);
    settings.setBuiltInZoomControls(true);
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    String appCacheDir = getDir("db", Context.MODE_PRIVATE).getPath();
    settings.setDatabasePath(appCacheDir);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    } else {
      webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      settings.setAllowFileAccessFromFileURLs(false);
      settings.setAllowUniversalAccessFromFileURLs(false);
    }
    settings.setDisplayZoomControls(false);
    settings.setSupportMultipleWindows(false);
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      settings.setAppCacheMaxSize(Long.MAX_VALUE);
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
      settings.setEnableSmoothTransition(true);
    }
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
      settings.setMediaPlaybackRequiresUserGesture(false);
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }
    settings.setPluginState(WebSettings.PluginState.ON);
    settings.setGeolocationEnabled(true);
  }

  /**
   * Fills the progress bar and hides it at 100. No code here shows it again, so later navigations
   * do not bring it back.
   */
  private class WebChromeClientProgress extends WebChromeClient {

    @Override public void onProgressChanged(WebView view, int newProgress) {
      if (mLoadingProgress != null) {
        mLoadingProgress.setProgress(newProgress);
        if (newProgress == 100) {
          mLoadingProgress.setVisibility(View.GONE);
        }
      }
      super.onProgressChanged(view, newProgress);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
        String capture) {
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
    }

    /**
     * Returning true tells WebView the app takes the file-chooser request; filePathCallback is not
     * invoked here.
     */
    @Override public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
        WebChromeClient.FileChooserParams fileChooserParams) {
      return true;
    }

    // Consumes JS prompts without showing a dialog
    @Override public boolean onJsPrompt(WebView view, String url, String message,
        String defaultValue, JsPromptResult result) {
      result.cancel();
      return true;
    }
  }

  @Override protected void onStop() {
    super.onStop();
    isOnShow = false
;
  }

  @Override public void onPause() {
    super.onPause();
    isOnShow = false
;
  }

  /**
   * getStringExtra returns null for a missing extra, so loadUrl or scene can be null after this.
   */
  private void getIntentExtra() {
    Intent intent = getIntent();
    if (intent != null) {
      loadUrl = intent.getStringExtra(GET_URL);
      scene = intent.getStringExtra(SCENE);
    }
  }

  protected void initData() {
    // 设置WebViewClient类
    webView.setWebViewClient(new WebViewClient() {

      @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
      }

      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          String scheme = intent.getScheme();
          if (scheme.equalsIgnoreCase("HTTP") || scheme.equalsIgnoreCase("HTTPS")) {
            String path = url;
            try {
              // With no "?", indexOf gives -1 and substring throws; the empty catch leaves path as
              // the full URL.
              path = url.substring(0, url.indexOf("?"));
            } catch (Exception e) {
            }
            if (path.endsWith(".apk")) {
              intent.setAction(Intent.ACTION_VIEW);
              intent.setData(Uri.parse(url));
              activity.startActivity(intent);
              return false;
            }
          }
          view.loadUrl(url);
          view.setWebChromeClient(new WebChromeClientProgress());
          return true;
        } catch (Throwable e) {
          e.printStackTrace();
        }
        return true;
      }

      @Override public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        try {
          // Image loading is turned back on after each page finishes. The title replaces the
          // toolbar text only when it is non-empty, so an untitled page keeps the previous text.
          view.getSettings().setBlockNetworkImage(false);
          String title = view.getTitle();
          LogUtils.e("onPageFinished " + title);
          if (!TextUtils.isEmpty(title)) {
            textTitle.setText(title);
          }
        } catch (Throwable e) {
        }
      }

      @Override public void onReceivedSslError(WebView view, SslErrorHandler handler,
          SslError error) {
        // Cancelling on every SSL error stops that load; no certificate error is let through.
        handler.cancel();
      }
    });
    webView.setWebChromeClient(new WebChromeClientProgress());
    LogUtils.e(loadUrl);
    webView.loadUrl(loadUrl);
    AndroidBug5497Workaround.assistActivity(this);
  }

  /**
   * Back moves through the WebView's history first, and closes the screen only once canGoBack is
   * false.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
      if (webView != null && webView.canGoBack()) {
        webView.goBack();
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * The WebView is detached from its parent before destroy(). Named JavaScript interfaces are
   * removed, then history, form data, cache and SSL choices are cleared. Every step is wrapped in
   * a catch that swallows errors. isOnShow is cleared after the outer try, so it is reset even if
   * teardown throws.
   */
  @Override public void onDestroy() {
    try {
      rootLayout.removeView(webView);
      if (webView != null) {
        try {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
          }
          webView.getSettings().setJavaScriptEnabled(false);
          webView.clearHistory();
          webView.clearView();
          webView.clearFormData();
          webView.clearCache(true);
          webView.clearSslPreferences();
          webView.removeAllViews();
          webView.destroy();
        } catch (Throwable e) {
        }
      }
      super.onDestroy();
    } catch (Throwable throwable) {
    }
    isOnShow = false
;
  }
}
