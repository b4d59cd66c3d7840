/*
 * Tests the update offer that the splash shows when the test server is set to a newest version
 * code of 102. Closing an unforced offer goes on to the main screen, and a forced offer ignores
 * back and outside taps. Update-now downloads the APK with a progress dialog and then asks Android
 * to install it, while a failed download toasts and keeps the offer. Without storage permission,
 * or with the browser download type, update-now opens the APK link in a browser instead.
 */
package com.belbetix.xianyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.android.common.utils.Utils;
import com.belbetix.xianyue.activity.XY_MainActivity;
import com.belbetix.xianyue.activity.XY_RTSplashActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class XY_UpdateTest extends XY_TestBase {

    private XY_RTSplashActivity launchWithOffer() throws Exception {
        server.newestVersionCode = 102;
        // The latest dialog is saved before launching, so the wait below only passes on a dialog
        // shown after this launch, and not on one left from an earlier launch in the same test.
        Dialog before = dialog();
        XY_RTSplashActivity splash = launch();
        idleUntil(() -> dialog() != before && dialog().isShowing());
        assertEquals("新版本 102：修复已知问题", text(dialog(), R.id.tv_update_content));
        return splash;
    }

    @Test
    public void closingAnUnforcedOfferGoesOnToLogin() throws Exception {
        consented();
        XY_RTSplashActivity splash = launchWithOffer();
        // Cancelling stands for the user dismissing the offer.
        dialog().cancel();

        idleUntil(() -> splash.isFinishing());
        assertEquals(XY_MainActivity.class.getName(), nextActivity(splash).getComponent().getClassName());
    }

    @Test
    public void forcedOfferStaysOnBackAndOutsideTap() throws Exception {
        consented();
        server.forceUpdate = 1;
        XY_RTSplashActivity splash = launchWithOffer();
        Dialog offer = dialog();
        // Back is sent as a full press, down then up, because a Dialog acts on back only when the
        // up follows the down.
        offer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        offer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(offer.isShowing());
        assertFalse(shadowOf(offer).isCancelableOnTouchOutside());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void updateNowDownloadsWithProgressThenInstalls() throws Exception {
        consented();
        XY_RTSplashActivity splash = launchWithOffer();
        dialog().findViewById(R.id.btn_update_now).performClick();

        // peek leaves the intent queued, so nextActivity below still returns it once the progress
        // dialog has closed.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Dialog progress = progress();
        idleUntil(() -> !progress.isShowing());
        Intent install = nextActivity(splash);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.belbetix.zouzoubu.bdb.fileprovider", install.getData().getAuthority());
        // The file holds exactly what the server's /apk/ path returns, which shows that the
        // downloaded bytes were written to this path.
        File apk = new File(Utils.getSdPath() + "llk-update-mobile.apk");
        assertEquals("APK 102", new String(Files.readAllBytes(apk.toPath())));
    }

    private static Dialog progress() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get();
    }

    @Test
    public void failedDownloadSaysSoAndClosesItsProgress() throws Exception {
        consented();
        launchWithOffer();
        Dialog offer = dialog();
        // With the server stopped before the tap, the download cannot connect.
        server.stop();
        offer.findViewById(R.id.btn_update_now).performClick();

        idleUntil(() -> "下载失败".equals(toast()));
        assertFalse(progress().isShowing());
        assertTrue(offer.isShowing());
    }

    @Test
    public void updateNowOpensTheBrowserWithoutStorageOrForBrowserDownloads() throws Exception {
        // Only consent is stored here, without the permission grant that consented() adds, so the
        // app has no storage access.
        RuntimeEnvironment.getApplication().getSharedPreferences("xianyuedaziban_db", 0).edit()
                .putBoolean("AGREE_PRIVACY", true).commit();
        XY_RTSplashActivity splash = launchWithOffer();
        dialog().findViewById(R.id.btn_update_now).performClick();
        Intent browser = nextActivity(splash);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.url() + "/apk/xianyue-102.apk", browser.getDataString());

        consented();
        // This second launch has permissions granted, so only downType 1, which the server sends
        // in its report answer, leads to the browser.
        server.downType = 1;
        XY_RTSplashActivity granted = launchWithOffer();
        dialog().findViewById(R.id.btn_update_now).performClick();
        assertEquals(server.url() + "/apk/xianyue-102.apk", nextActivity(granted).getDataString());
    }
}
