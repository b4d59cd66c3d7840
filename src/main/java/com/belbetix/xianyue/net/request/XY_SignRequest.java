/*
 * Sends a sign-in carrying one data string beside the identity fields.
 */
package com.belbetix.xianyue.net.request;

public class XY_SignRequest extends XY_BaseRequest {
    private String data;

    public void setData(String data) {
        this.data = data;
    }
}
