/*
 * Holds the agrNo returned when a quick-pay card is bound.
 */
package com.velrorio.pay.response;

public class BindQuickCrdResponse {
    private String agrNo;

    public String getAgrNo() {
        return agrNo;
    }

    public void setAgrNo(String agrNo) {
        this.agrNo = agrNo;
    }
}
