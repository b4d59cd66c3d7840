package com.belbetix.xianyue.net.response;

/**
 * What every answer of the server carries: ret_code 1 when it did what was asked, else what to
 * do and why.
 */
public class XY_BaseResponse {
    private int ret_code;
    private String ret_action;
    private String msg_desc;

    public int getRet_code() {
        return ret_code;
    }

    public String getRet_action() {
        return ret_action;
    }

    public String getMsg_desc() {
        return msg_desc;
    }
}
