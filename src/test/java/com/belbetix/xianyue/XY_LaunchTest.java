/*
 * Follows the splash screen on a first and on a later launch: privacy consent, runtime
 * permissions, the device report, token login and the move to XY_MainActivity. It also covers the
 * dialogs for a banned device and for a server that stops answering. Results are checked in the
 * AppServer's device records and in XY_SharePManager's stored values. The last test posts requests
 * straight through XY_NetRequestUtil to show that the server checks both the login and the sppid
 * header.
 */
package com.belbetix.xianyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.telephony.TelephonyManager;

import com.belbetix.xianyue.activity.XY_MainActivity;
import com.belbetix.xianyue.activity.XY_RTSplashActivity;
import com.belbetix.xianyue.base.XY_BaseActivity;
import com.belbetix.xianyue.manager.XY_SharePManager;

import com.android.common.utils.GsonUtils;
import com.belbetix.xianyue.net.XY_AppURL;
import com.belbetix.xianyue.net.XY_NetRequestUtil;
import com.belbetix.xianyue.net.request.XY_TaskInfoRequest;
import com.belbetix.xianyue.utils.XY_SppidUtils;

import org.junit.Test;
import org.xutils.http.RequestParams;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

public class XY_LaunchTest extends XY_TestBase {

    @Test
    public void firstLaunchConsentRegistersLogsInAndOpensMain() throws Exception {
        XY_RTSplashActivity splash = launch();
        Dialog privacy = dialog();
        // Ticks the box, then agrees; after that, the dialog should be closed and consent stored.
        privacy.findViewById(R.id.iv_check).performClick();
        privacy.findViewById(R.id.agree_button).performClick();

        assertFalse(privacy.isShowing());
        assertTrue(XY_SharePManager.getInstance().isAgreePrivacy());
        // Android's part: the user grants what the app asked for.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Grants the permissions in the shadow application so later checks pass. A new int array
        // is all zeros, and PERMISSION_GRANTED is 0, so the result reports every permission as
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        // Robolectric does not answer a permission request by itself, so the result is delivered
        // by hand.
        splash.onRequestPermissionsResult(2000, asked, granted);

        idleUntil(() -> splash.isFinishing());
        assertEquals(XY_MainActivity.class.getName(), nextActivity(splash).getComponent().getClassName());
        AppServer.Device device = server.devices.values().iterator().next();
        XY_SharePManager manager = XY_SharePManager.getInstance();
        // The user id must be the equipmentid the server assigned, and the stored privacy and
        // picture URLs are built from the server's own address.
        assertEquals(device.equipmentid, manager.getUserId());
        assertFalse(manager.getToken().isEmpty());
        assertEquals(server.url() + "/agreement/privacy", manager.getPreferences().getString("SP_URL_PRIVACY", ""));
        assertEquals(server.url() + "/pic/" + device.equipmentid + ".png", manager.getUserPic());
        // The report carried what XY_SharePManager.init collected.
        assertEquals(manager.getMobilemodel(), device.info.get("mobilemodel").getAsString());
        assertEquals(manager.getSMID(), device.smid);
        assertEquals(manager.getDewidth(), device.info.get("dewidth").getAsInt());
    }

    @Test
    public void declineClosesAndKeepsNoConsent() throws Exception {
        XY_RTSplashActivity splash = launch();
        // Declining should finish the splash without consent and without contacting the server.
        dialog().findViewById(R.id.close_button).performClick();

        assertTrue(splash.isFinishing());
        assertFalse(XY_SharePManager.getInstance().isAgreePrivacy());
        // No device record means that no report was sent.
        assertTrue(server.devices.isEmpty());
    }

    @Test
    public void laterLaunchGoesStraightToMainAsTheSameDevice() throws Exception {
        consented();
        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // The TelephonyManager shadow supplies the IMSI and IMEI that the app reads on its first
        // launch.
        shadowOf(phone).setSubscriberId("460001234567890");
        shadowOf(phone).setImei(0, "861234567890123");
        XY_RTSplashActivity first = launch();
        // The first launch ends before the second starts, so the second sees what the first
        // stored.
        idleUntil(() -> first.isFinishing());
        XY_RTSplashActivity later = launch();
        idleUntil(() -> later.isFinishing());

        assertEquals(XY_MainActivity.class.getName(), nextActivity(later).getComponent().getClassName());
        // A single device record means the second launch reused the stored identity instead of
        // registering again.
        assertEquals(1, server.devices.size());
        // Read on the first launch with nothing stored, and reported.
        AppServer.Device device = server.devices.values().iterator().next();
        assertEquals("460001234567890", device.info.get("imsi").getAsString());
        assertEquals("861234567890123", device.info.get("imei").getAsString());
    }

    @Test
    public void bannedDeviceSeesTheServersMessageAndLeaves() throws Exception {
        consented();
        // The banned set holds this smid; writing the same smid into the app's preferences file
        // before launch makes the report carry it.
        server.banned.add("banned-device");
        RuntimeEnvironment.getApplication().getSharedPreferences("xianyuedaziban_db", 0).edit()
                .putString("smid", "banned-device").commit();
        XY_RTSplashActivity splash = launch();
        idleUntil(() -> dialog() != null && dialog().isShowing());

        // The tips text is the server's own message for a banned device.
        assertEquals("该设备因违规操作已被禁用", text(dialog(), R.id.tv_tips));
        dialog().findViewById(R.id.btn_update_now).performClick();
        idleUntil(() -> splash.isFinishing());
        // Leaving through the banned dialog keeps no token.
        assertTrue(XY_SharePManager.getInstance().getToken().isEmpty());
    }

    @Test
    public void serverGoneAtTheReportShowsNoNet() throws Exception {
        consented();
        // With the server stopped before launch, the device report itself fails.
        server.stop();
        XY_RTSplashActivity splash = launch();
        idleUntil(() -> dialog() != null && dialog().isShowing());

        dialog().findViewById(R.id.close_app_but).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void serverGoneAtTokenLoginShowsNoNet() throws Exception {
        consented();
        XY_RTSplashActivity splash = launch();
        // The report is answered while the main looper stands still; then the server goes away.
        long end = System.currentTimeMillis() + 5000;
        // Polls with real sleeps because the server answers on its own thread; it gives up after
        // five seconds even if no device appears.
        while (server.devices.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Stopping now makes the next call, the token login, fail.
        server.stop();
        idleUntil(() -> dialog() != null && dialog().isShowing());

        dialog().findViewById(R.id.close_app_but).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(XY_SharePManager.getInstance().getToken().isEmpty());
    }

    @Test
    public void consentWithPermissionsGrantedAsksNothingAndGoesOn() throws Exception {
        // With every permission granted beforehand, XY_PermissionControl.getPermission calls back
        // at once instead of requesting any.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(XY_BaseActivity.PERMISSIONS);
        XY_RTSplashActivity splash = launch();
        dialog().findViewById(R.id.tv_agree).performClick();
        dialog().findViewById(R.id.agree_button).performClick();

        // Null means no permission request was ever made.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        idleUntil(() -> splash.isFinishing());
        assertEquals(XY_MainActivity.class.getName(), nextActivity(splash).getComponent().getClassName());
    }

    /**
     * Posts body to the task-info URL with an sppid computed from request rather than from body,
     * so a test can make the two disagree. The listener keeps either the result or the exception's
     * text, and idleUntil waits for one of them.
     */
    private String post(Object request, String body) throws Exception {
        RequestParams params = new RequestParams(XY_AppURL.getHOST() + XY_AppURL.TASK_INFO);
        params.addHeader("sppid", XY_SppidUtils.getHeaderSppid(request, null));
        params.setBodyContent(body);
        // A one-slot array lets the anonymous listener hand back a value, since a local variable
        // used in it would have to stay unassigned.
        String[] answer = new String[1];
        XY_NetRequestUtil.getInstance().post(params, new XY_NetRequestUtil.NetResponseListener() {
            public void onSuccess(String result) {
                answer[0] = result;
            }

            public void onFailed(Throwable ex, boolean isOnCallback) {
                answer[0] = ex.toString();
            }

            public void onFinished() {
            }
        });
        idleUntil(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void requestsWithoutLoginOrWithAForeignSppidAreRefused() throws Exception {
        consented();
        XY_RTSplashActivity splash = launch();
        XY_TaskInfoRequest beforeLogin = new XY_TaskInfoRequest();
        // Before login completes, the server refuses and answers with its login message; once the
        // splash finishes, the app is logged in.
        assertTrue(post(beforeLogin, GsonUtils.get().toJson(beforeLogin)).contains("登录已失效"));
        idleUntil(() -> splash.isFinishing());

        XY_TaskInfoRequest request = new XY_TaskInfoRequest();
        String body = GsonUtils.get().toJson(request);
        // The extra field changes the body's JSON, while the sppid is the md5 of the unchanged
        // request's JSON plus salt, so the two no longer match and the server returns its
        // signature error.
        assertTrue(post(request, body.replace("}", ",\"vc\":1}")).contains("签名错误"));
        // With a body that matches its sppid, the reply carries ret_code 1.
        assertTrue(post(request, body).contains("\"ret_code\":1"));
    }
}
