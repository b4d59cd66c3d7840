/*
 * Copies the caller's identity from XY_SharePManager once, when constructed, and records that
 * moment. Subclasses add their own fields on top.
 */
package com.belbetix.xianyue.net.request;

import com.belbetix.xianyue.manager.XY_SharePManager;

/**
 * Who is asking, as every request tells the server.
 */
public class XY_BaseRequest {
    private final String equipmentid;
    private final String token;
    private final String channel;
    private final String vn;
    private final int vc;
    /**
     * Epoch milliseconds at construction, not at sending, so a request built early carries an
     * older time.
     */
    private final long optime = System.currentTimeMillis();

    public XY_BaseRequest() {
        XY_SharePManager manager = XY_SharePManager.getInstance();
        equipmentid = manager.getUserId();
        token = manager.getToken();
        channel = manager.getChannel();
        vn = manager.getVn();
        vc = manager.getVc();
    }

    public long getOptime() {
        return optime;
    }
}
