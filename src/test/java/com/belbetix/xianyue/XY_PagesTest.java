/*
 * Checks the settings page, the privacy dialog's agreement links and how XY_WebViewActivity
 * handles a page. Both the settings rows and the dialog links must open XY_WebViewActivity with
 * the agreement URLs under GET_URL. The web page test drives the WebView through Robolectric's
 * shadow. Finishing a page sets its title, a link loads in place, and back walks the history; with
 * no history left, back finishes the page. Destroying the activity must also destroy the WebView.
 */
package com.belbetix.xianyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.belbetix.xianyue.activity.XY_MainActivity;
import com.belbetix.xianyue.activity.XY_RTSplashActivity;
import com.belbetix.xianyue.activity.XY_SettingActivity;
import com.belbetix.xianyue.activity.XY_WebViewActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class XY_PagesTest extends XY_TestBase {
    /**
     * The full URLs the app is expected to build for the two agreement pages.
     */
    private static final String USER_AGREEMENT = "http://toolapi.example/agreement/userAgreement?sysname=xianyue";
    private static final String PRIVACY = "http://toolapi.example/agreement/privacy?sysname=xianyue";

    @Test
    public void gearOpensSettingsWithItsAgreementPages() throws Exception {
        XY_MainActivity main = loggedInMain();
        tap(main, R.id.rl_tab2);
        idleUntil(() -> main.findViewById(R.id.image_setting) != null);
        tap(main, R.id.image_setting);
        XY_SettingActivity setting = started(main, XY_SettingActivity.class);

        assertEquals("设置", ((TextView) setting.findViewById(R.id.tv_tool_bar_title)).getText().toString());
        // The version row shows the app's version name.
        assertEquals("1.0.1", ((TextView) setting.findViewById(R.id.three_version)).getText().toString());
        tap(setting, R.id.layout_user_agreement);
        assertEquals(USER_AGREEMENT, nextActivity(setting).getStringExtra(XY_WebViewActivity.GET_URL));
        tap(setting, R.id.layout_private_agreement);
        assertEquals(PRIVACY, nextActivity(setting).getStringExtra(XY_WebViewActivity.GET_URL));
        tap(setting, R.id.iv_general_bar_back);
        assertTrue(setting.isFinishing());
    }

    @Test
    public void privacyDialogLinksOpenTheAgreements() throws Exception {
        XY_RTSplashActivity splash = launch();
        dialog().findViewById(R.id.tv_xieYi).performClick();
        // started() is needed here to get the activity, while the second link only needs its
        // intent.
        assertEquals(USER_AGREEMENT, started(splash, XY_WebViewActivity.class).getIntent().getStringExtra(XY_WebViewActivity.GET_URL));
        dialog().findViewById(R.id.tv_tiaoKuan).performClick();
        assertEquals(PRIVACY, nextActivity(splash).getStringExtra(XY_WebViewActivity.GET_URL));
    }

    @Test
    public void webPageLoadsShowsItsTitleAndBackWalksItsHistory() throws Exception {
        XY_RTSplashActivity splash = launch();
        dialog().findViewById(R.id.tv_tiaoKuan).performClick();
        // The controller is kept so that the activity can be destroyed at the end.
        ActivityController<XY_WebViewActivity> controller = startedController(splash, XY_WebViewActivity.class);
        XY_WebViewActivity page = controller.get();
        WebView webView = page.findViewById(R.id.webView);
        assertEquals(PRIVACY, shadowOf(webView).getLastLoadedUrl());
        XY_Start.finishPageLoad(webView);
        // Robolectric's engine gives a page its URL as its title.
        assertEquals(PRIVACY, ((TextView) page.findViewById(R.id.tv_tool_bar_title)).getText().toString());

        // A link tapped in the page: the engine asks the app, which loads it in place.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, USER_AGREEMENT);
        assertEquals(USER_AGREEMENT, shadowOf(webView).getLastLoadedUrl());
        // Robolectric's WebView keeps no history of its own, so canGoBack is set by hand.
        shadowOf(webView).setCanGoBack(true);
        back(page);
        // With history, back goes back once and the page stays open.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        back(page);
        // Without history, back finishes the activity.
        assertTrue(page.isFinishing());
        controller.destroy();
        // Destroying the activity must also destroy its WebView.
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    private static void back(android.app.Activity activity) {
        // Sends a full press, down and then up, so a handler on either event sees it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
