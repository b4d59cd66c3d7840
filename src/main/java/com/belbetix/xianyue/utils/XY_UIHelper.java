/*
 * Starts the app's screens and shows toasts through one shared instance that callers reach with
 * getInstance. Each screen method builds an Intent on the given activity and starts it from there.
 * Both web page methods put the URL under XY_WebViewActivity.GET_URL, and the feed variant also
 * adds the SCENE extra. Toasts use x.app(), the application context, so they need no activity.
 */
package com.belbetix.xianyue.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.belbetix.xianyue.activity.XY_AchievementSHActivity;
import com.belbetix.xianyue.activity.XY_SettingActivity;
import com.belbetix.xianyue.activity.XY_WebViewActivity;

import org.xutils.x;

public class XY_UIHelper {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final XY_UIHelper instance = new XY_UIHelper();

    public static XY_UIHelper getInstance() {
        return instance;
    }

    public void showShortToast(String msg) {
        Toast.makeText(x.app(), msg, Toast.LENGTH_SHORT).show();
    }

    public void toWebViewActivity(Activity activity, String url) {
        activity.startActivity(new Intent(activity, XY_WebViewActivity.class)
                .putExtra(XY_WebViewActivity.GET_URL, url));
    }

    /**
     * Opens a feed's link; the scene is what XY_WebViewActivity claims its reading reward for.
     */
    public void toBaiduWebViewActivity(Activity activity, String url, String scene) {
        activity.startActivity(new Intent(activity, XY_WebViewActivity.class)
                .putExtra(XY_WebViewActivity.GET_URL, url)
                .putExtra(XY_WebViewActivity.SCENE, scene));
    }

    public void toSettingActivity(Activity activity) {
        activity.startActivity(new Intent(activity, XY_SettingActivity.class));
    }

    public void toMedalActivity(Activity activity) {
        activity.startActivity(new Intent(activity, XY_AchievementSHActivity.class));
    }

    public void toOpenBrowserActivity(Activity activity, String url) {
        // This intent names no component, so the system picks which app handles it; if no app can
        // view the URL, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
