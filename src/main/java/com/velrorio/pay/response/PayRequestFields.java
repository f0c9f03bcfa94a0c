/*
 * Collects payment request inputs (user, amount, password, token, agreement, account amount and
 * card fields) through setters only; the class exposes no way to read them back.
 */
package com.velrorio.pay.response;

public class PayRequestFields {

    private String userNo;
    private String totAmt;
    private String payPwd;
    private String token;
    private String agrNo;
    /**
     * accAmt sits next to totAmt as a second amount; the class does not relate them.
     */
    private String accAmt;

    private String bnkNo;
    private String crdNo;
    private String cvn2;


    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public void setTotAmt(String totAmt) {
        this.totAmt = totAmt;
    }

    public void setPayPwd(String payPwd) {
        this.payPwd = payPwd;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAgrNo(String agrNo) {
        this.agrNo = agrNo;
    }

    public void setAccAmt(String accAmt) {
        this.accAmt = accAmt;
    }

    public void setBnkNo(String bnkNo) {
        this.bnkNo = bnkNo;
    }

    public void setCrdNo(String crdNo) {
        this.crdNo = crdNo;
    }

    public void setCvn2(String cvn2) {
        this.cvn2 = cvn2;
    }
}
