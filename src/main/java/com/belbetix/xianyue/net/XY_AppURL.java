/*
 * Gives the server's base address and the request paths. The base is read again from the stored
 * "domain" setting on each call, so changing that setting redirects later requests without a
 * restart.
 */
package com.belbetix.xianyue.net;

import com.android.common.utils.StringUtils;
import com.belbetix.xianyue.manager.XY_SharePManager;

public class XY_AppURL {
    private static final String HOST = "http://api.xianyue.example";

    public static final String APP_REPORT_DEVICE_INFO = "/app/reportDeviceInfo";
    public static final String APP_TOKEN_LOGIN = "/app/tokenLogin";
    public static final String TASK_INFO = "/task/taskInfo";
    public static final String TASK_REWARD = "/task/reward";
    public static final String ACHIEVEMENT_SH_EXCHANGE = "/medal/exchange";

    /**
     * The "domain" setting when it is set, else the app's own host.
     */
    public static String getHOST() {
        String domain = XY_SharePManager.getInstance().getDomain();
        // An empty or missing domain falls back to HOST; a stored value replaces the whole base,
        // scheme included.
        return StringUtils.isEmpty(domain) ? HOST : domain;
    }
}
