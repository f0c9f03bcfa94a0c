/*
 * Holds the validFlg string read from a four-factor authentication reply.
 */
package com.velrorio.pay.response;

public class AuthFourFactorResponse {

    private String validFlg;

    public String getValidFlg() {
        return validFlg;
    }

    public void setValidFlg(String validFlg) {
        this.validFlg = validFlg;
    }
}
