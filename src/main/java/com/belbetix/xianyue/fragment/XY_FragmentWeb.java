/*
 * Shows a web feed in a WebView with JavaScript and DOM storage turned on. Links tapped inside the
 * feed are not followed in place. Each one goes to XY_UIHelper, which opens it in its own activity
 * tagged "article".
 */
package com.belbetix.xianyue.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belbetix.xianyue.R;
import com.belbetix.xianyue.base.XY_BaseFragment;
import com.belbetix.xianyue.utils.XY_UIHelper;

/**
 * A news feed page; a tapped link opens the article, which earns the "article" reward.
 */
public class XY_FragmentWeb extends XY_BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xy_fragmet_video, container, false);
        WebView webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The client must be set before loadUrl, or the first page's links would escape the
        // override.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                XY_UIHelper.getInstance().toBaiduWebViewActivity(getActivity(), url, "article");
                // Returning true stops the WebView from loading the link itself, so the feed stays
                // on screen behind the opened article.
                return true;
            }
        });
        webView.loadUrl("https://cpu.baidu.com/1022/YOUR_APP_ID?scid=YOUR_SCID");
        return view;
    }
}
