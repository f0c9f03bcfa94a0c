/*
 * Holds three strings from an ID-check reply (existTyp, mobileNo and userNo), set by
 * ModelCheckIDNo.Response and read back through getters.
 */
package com.velrorio.pay.response;

/**
 * <p>Title:　证件是否有效</p>
 */
public class CheckIdNoResponse {


    /**
     * Starts null; after a parse it holds "" if the reply lacked existTyp.
     */
    private String existTyp;
    private String mobileNo;
    private String userNo;

    public String getExistTyp() {
        return existTyp;
    }

    public void setExistTyp(String existTyp) {
        this.existTyp = existTyp;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

}
