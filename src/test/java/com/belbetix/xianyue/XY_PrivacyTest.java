/*
 * Checks a first launch: the privacy dialog shows, and tapping agree with nothing else done only
 * toasts a request to read and agree to the user agreement and privacy terms, so the dialog stays
 * up and consent stays unsaved.
 */
package com.belbetix.xianyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.belbetix.xianyue.activity.XY_RTSplashActivity;
import com.belbetix.xianyue.manager.XY_SharePManager;

import org.junit.Test;

public class XY_PrivacyTest extends XY_TestBase {

    @Test
    public void firstLaunchShowsPrivacyAndUntickedAgreeOnlyWarns() throws Exception {
        XY_RTSplashActivity splash = launch();
        Dialog privacy = dialog();
        assertTrue(privacy.isShowing());

        privacy.findViewById(R.id.agree_button).performClick();

        assertEquals("请阅读并同意《用户协议》和《隐私条款》", toast());
        assertTrue(privacy.isShowing());
        assertFalse(XY_SharePManager.getInstance().isAgreePrivacy());
        // Null here means the splash started no activity.
        assertNull(nextActivity(splash));
    }
}
