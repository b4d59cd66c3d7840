package com.belbetix.xianyue.manager;

import android.app.Application;

import com.android.common.utils.StringUtils;
import com.belbetix.xianyue.callback.XY_CommonCallback;

import java.util.UUID;

import org.xutils.x;

public class XY_InitManager {
    private static final XY_InitManager instance = new XY_InitManager();

    public static XY_InitManager getInstance() {
        return instance;
    }

    /**
     * Sets up what the app needs before its first request.
     */
    public void init(Application application, boolean debug) {
        x.Ext.init(application);
        x.Ext.setDebug(debug);
    }

    /**
     * Hands the device id to the callback: the one stored before, else a new one that is kept for
     * good.
     */
    public void getShumengID(Application application, XY_CommonCallback callback) {
        XY_SharePManager manager = XY_SharePManager.getInstance();
        if (StringUtils.isEmpty(manager.getSMID())) {
            manager.setSMID(UUID.randomUUID().toString());
        }
        callback.onCallback(manager.getSMID());
    }
}
