/*
 * Logs in by token, adding location, SIM and operator strings to the caller's identity fields.
 */
package com.belbetix.xianyue.net.request;

public class XY_TokenLoginRequest extends XY_BaseRequest {
    private String gps_info;
    private String sim;
    private String operator;

    public void setGps_info(String gps_info) {
        this.gps_info = gps_info;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
