/*
 * Wraps xUtils' POST in one shared instance and relays its four callbacks to a simpler
 * three-method listener. Success and error reach the listener only while the asking activity, if
 * there is one, is not finishing. Cancellation is folded into onFailed, and onFinished is always
 * relayed, so a caller's cleanup there runs even when an answer was dropped.
 */
package com.belbetix.xianyue.net;

import android.app.Activity;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Posts through xUtils; the answers arrive on the main thread.
 */
public class XY_NetRequestUtil {
    private static final XY_NetRequestUtil instance = new XY_NetRequestUtil();

    public interface NetResponseListener {
        void onSuccess(String result);

        void onFailed(Throwable ex, boolean isOnCallback);

        void onFinished();
    }

    public static XY_NetRequestUtil getInstance() {
        return instance;
    }

    /**
     * With no activity to check, every answer reaches the listener.
     */
    public void post(RequestParams params, NetResponseListener listener) {
        post(null, params, listener);
    }

    /**
     * The answer is dropped once the activity that asked is finishing.
     */
    public void post(final Activity activity, RequestParams params, final NetResponseListener listener) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (activity == null || !activity.isFinishing()) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (activity == null || !activity.isFinishing()) {
                    listener.onFailed(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Unlike success and error, cancellation reaches the listener even when the
                // activity is finishing, with isOnCallback false.
                listener.onFailed(cex, false);
            }

            @Override
            public void onFinished() {
                listener.onFinished();
            }
        });
    }
}
