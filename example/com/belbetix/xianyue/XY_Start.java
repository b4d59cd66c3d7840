package com.belbetix.xianyue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belbetix.xianyue.activity.XY_RTSplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

/**
 * The start. Robolectric plays Android: it launches XY_RTSplashActivity as the launcher would,
 * and this class does the rest of the host's part: it starts the server stand-in on a free local
 * port, points the app's "domain" setting at it, finishes the page loads that a web engine would,
 * runs the main looper, then prints the texts on screen and writes target/xianyue-start.png.
 * Run it with: mvn -q test -Dtest=XY_Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XY_Start {

    @Test
    public void start() throws Exception {
        AppServer server = startServer();
        Activity splash = Robolectric.buildActivity(XY_RTSplashActivity.class).setup().get();
        Dialog privacy = (Dialog) field(splash, "privacyxianyueDialog");
        if (privacy != null) {
            finishPageLoad(privacy.findViewById(R.id.privacy_webview));
        }
        idleUntil(() -> false, 500);
        show(splash, new File("target/xianyue-start.png"));
        server.stop();
    }

    /** The server stand-in on a free local port, with the app's "domain" setting pointing at it. */
    public static AppServer startServer() throws Exception {
        AppServer server = new AppServer().start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("xianyuedaziban_db", 0).edit()
                .putString("domain", server.url()).commit();
        return server;
    }

    /** What the web engine does once the page it was given has loaded. */
    public static void finishPageLoad(WebView webView) {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
    }

    /** Runs the main looper, where the server's answers arrive, until the condition holds. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    public static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Prints the texts of the screen and of the dialog over it, and draws both into the PNG. */
    static void show(Activity activity, File png) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        printTexts(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawARGB(128, 0, 0, 0);
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            printTexts(window);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen drawn to " + png.getPath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
