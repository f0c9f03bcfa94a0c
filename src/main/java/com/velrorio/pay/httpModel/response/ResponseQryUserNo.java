/*
 * Mutable bean for the user-number lookup reply. Each field starts as null and changes only
 * through its setter.
 */
package com.velrorio.pay.httpModel.response;

/**
 * The GetPaySysUserNo reply; isExist and loginChk are flags kept as received.
 */
public class ResponseQryUserNo {
    private String userNo;
    /**
     * The flags are strings, so checks compare text; ObjectUtils.isEquals does that and tolerates
     * null.
     */
    private String isExist;
    private String loginChk;
    private String userName;
    private String idNo;

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getIsExist() {
        return isExist;
    }

    public void setIsExist(String isExist) {
        this.isExist = isExist;
    }

    public String getLoginChk() {
        return loginChk;
    }

    public void setLoginChk(String loginChk) {
        this.loginChk = loginChk;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }
}
