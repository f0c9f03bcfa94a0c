/*
 * Holds the merchant name parsed by ModelMercInfo.
 */
package com.velrorio.pay.httpModel.response;

public class ResponseMercInfo {
    /**
     * 商户名称
     */
    private String mercCnm;

    public String getMercCnm() {
        return mercCnm;
    }

    public void setMercCnm(String mercCnm) {
        this.mercCnm = mercCnm;
    }
}
