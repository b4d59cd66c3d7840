/*
 * Claims a reward, naming its scene beside the caller's identity fields.
 */
package com.belbetix.xianyue.net.request;

public class XY_ArticleProfitRequest extends XY_BaseRequest {
    private String scene;

    public void setScene(String scene) {
        this.scene = scene;
    }
}
