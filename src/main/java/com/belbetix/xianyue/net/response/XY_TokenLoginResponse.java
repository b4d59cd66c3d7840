/*
 * Carries the token the server returns, beside the usual result fields.
 */
package com.belbetix.xianyue.net.response;

public class XY_TokenLoginResponse extends XY_BaseResponse {
    private String token;

    public String getToken() {
        return token;
    }
}
