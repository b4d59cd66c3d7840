/*
 * Holds the answer to the device report: the equipment id the server assigns, several urls, an
 * audit flag, a user picture and, optionally, an update offer in AppUp.
 */
package com.belbetix.xianyue.net.response;

public class XY_EquipmentResponse extends XY_BaseResponse {
    private String equipmentid;
    private String protocolUrl;
    private String appBusUrl;
    private String userOffProtocol;
    private int isAudit;
    private String userPic;
    /**
     * Stays null when the answer carries no appUp, so check it before reading its flags.
     */
    private AppUp appUp;

    public String getEquipmentid() {
        return equipmentid;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public String getAppBusUrl() {
        return appBusUrl;
    }

    public String getUserOffProtocol() {
        return userOffProtocol;
    }

    public int getIsAudit() {
        return isAudit;
    }

    public String getUserPic() {
        return userPic;
    }

    public AppUp getAppUp() {
        return appUp;
    }

    /**
     * An update offer: isupdate 1 offers it, isforce 1 can't be put off, downType 1 downloads in
     * the browser.
     */
    public static class AppUp {
        private int isupdate;
        private int isforce;
        private String installdesc;
        private String installurl;
        private int downType;

        public int getIsupdate() {
            return isupdate;
        }

        public int getIsforce() {
            return isforce;
        }

        public String getInstalldesc() {
            return installdesc;
        }

        public String getInstallurl() {
            return installurl;
        }

        public int getDownType() {
            return downType;
        }
    }
}
