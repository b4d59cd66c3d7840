package com.belbetix.xianyue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.belbetix.xianyue.activity.XY_MainActivity;
import com.belbetix.xianyue.activity.XY_RTSplashActivity;
import com.belbetix.xianyue.base.XY_BaseActivity;
import com.belbetix.xianyue.manager.XY_MemCache;
import com.belbetix.xianyue.manager.XY_SharePManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import server.AppServer;

/**
 * Each test starts as a fresh install against its own server stand-in: the app's static state
 * and EventBus, which outlive a test in Robolectric's sandbox, are cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class XY_TestBase {
    protected AppServer server;

    @Before
    public void freshInstall() throws Exception {
        clearStatics(XY_SharePManager.class);
        clearStatics(XY_MemCache.class);
        clearStatics(x.Ext.class);
        clearStatics(EventBus.class);
        server = XY_Start.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void clearStatics(Class<?> type) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, field.getType() == int.class ? (Object) 0
                        : field.getType() == long.class ? (Object) 0L
                        : field.getType() == boolean.class ? (Object) false : null);
            }
        }
    }

    protected static void idleUntil(java.util.function.BooleanSupplier condition) throws Exception {
        if (!XY_Start.idleUntil(condition, 5000)) {
            throw new AssertionError("the app did not get there");
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static Intent nextActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The splash of a launch, with the privacy dialog's page loaded on a first launch. */
    protected static XY_RTSplashActivity launch() throws Exception {
        XY_RTSplashActivity splash = Robolectric.buildActivity(XY_RTSplashActivity.class).setup().get();
        Dialog privacy = (Dialog) XY_Start.field(splash, "privacyxianyueDialog");
        if (privacy != null) {
            XY_Start.finishPageLoad(privacy.findViewById(R.id.privacy_webview));
        }
        return splash;
    }

    /** Consent given before, permissions granted: a later launch goes straight through. */
    protected static void consented() {
        RuntimeEnvironment.getApplication().getSharedPreferences("xianyuedaziban_db", 0).edit()
                .putBoolean("AGREE_PRIVACY", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(XY_BaseActivity.PERMISSIONS);
    }

    /** A later launch through to the main screen, as Android starts it from the splash. */
    protected static XY_MainActivity loggedInMain() throws Exception {
        return loggedInMainController().get();
    }

    /** The same, with the controller that turns or closes the main screen. */
    protected static ActivityController<XY_MainActivity> loggedInMainController() throws Exception {
        consented();
        XY_RTSplashActivity splash = launch();
        idleUntil(() -> splash.isFinishing());
        return Robolectric.buildActivity(XY_MainActivity.class, nextActivity(splash)).setup();
    }

    /** The activity that the given one asked Android to start, started. */
    protected static <T extends Activity> T started(Activity from, Class<T> type) {
        return startedController(from, type).get();
    }

    /** The same, with the controller that closes it. */
    protected static <T extends Activity> ActivityController<T> startedController(Activity from, Class<T> type) {
        Intent intent = nextActivity(from);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** A user's tap: xUtils ignores a second tap on its bound views within 300 ms. */
    protected static void tap(Activity activity, int id) throws InterruptedException {
        Thread.sleep(301);
        activity.findViewById(id).performClick();
    }
}
