/*
 * Mutable bean with one getter and one setter per field and no logic. Nothing is validated or
 * converted, so any reading of the flag, level or balance is left to whoever uses the bean.
 */
package com.velrorio.pay.httpModel.response;

/**
 * The BindUserLogin reply; values are kept as strings as received.
 */
public class ResponseLogin {
    private String mobileNo;
    private String userName;
    /**
     * The flag and the level stay raw strings, holding whatever values the reply carries.
     */
    private String authenFlg;
    private String accLevel;
    /**
     * Balance as text; AmountFormatter.format takes such a string and rounds it with BigDecimal,
     * for example "12.5" at scale 2 gives "12.50".
     */
    private String payAccBal;
    private String idNo;
    private String userNo;

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAuthenFlg() {
        return authenFlg;
    }

    public void setAuthenFlg(String authenFlg) {
        this.authenFlg = authenFlg;
    }

    public String getAccLevel() {
        return accLevel;
    }

    public void setAccLevel(String accLevel) {
        this.accLevel = accLevel;
    }

    public String getPayAccBal() {
        return payAccBal;
    }

    public void setPayAccBal(String payAccBal) {
        this.payAccBal = payAccBal;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }
}
