package com.belbetix.xianyue.base;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.belbetix.xianyue.dialog.XY_NONetDialog;
import com.belbetix.xianyue.dialog.XY_TipsDialog;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

/**
 * Injects the @ContentView layout, @ViewInject fields and @Event methods, and registers with
 * EventBus when isRegEventBus() says so.
 */
public class XY_BaseActivity extends FragmentActivity {

    /**
     * What the app reads: phone state, location and storage.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils needs the application before its first toast, request or injection.
        x.Ext.init(getApplication());
        x.view().inject(this);
        if (isRegEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    public boolean isRegEventBus() {
        return false;
    }

    /**
     * The server refused the device or its login: its message is shown and the button closes the
     * app.
     */
    public void handlerLoginAction(final Activity activity, String retAction, String msgDesc) {
        if (activity.isFinishing()) {
            return;
        }
        XY_TipsDialog dialog = new XY_TipsDialog(activity, msgDesc);
        dialog.setOnDismissListener(d -> activity.finishAffinity());
        dialog.show();
    }

    /**
     * The server can't be reached: the button closes the app.
     */
    public void showNetLessDialogShowMsg(String msg) {
        if (isFinishing()) {
            return;
        }
        new XY_NONetDialog(this, msg, v -> finishAffinity()).show();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
