/*
 * Asks to exchange one medal, named by the same id, type and name that MListBean holds.
 */
package com.belbetix.xianyue.net.request;

public class XY_ExchangeAchievementSHRequest extends XY_BaseRequest {
    private int id;
    private String medaltype;
    private String medalname;

    public void setId(int id) {
        this.id = id;
    }

    public void setMedaltype(String medaltype) {
        this.medaltype = medaltype;
    }

    public void setMedalname(String medalname) {
        this.medalname = medalname;
    }
}
