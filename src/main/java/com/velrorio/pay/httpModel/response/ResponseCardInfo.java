/*
 * Holds five text fields parsed from a card lookup reply by ModelQryCrdInfo, each with a plain
 * getter and setter. Missing reply keys arrive as empty strings, not null, because the parser uses
 * optString.
 */
package com.velrorio.pay.httpModel.response;

public class ResponseCardInfo {
    /**
     * 银行卡是否支持绑定
     */
    private String isSupport;
    /**
     * 银行编号
     */
    private String bnkNo;
    /**
     * 银行名称
     */
    private String bnkName;
    /**
     * 银行卡类型
     */
    private String crdTyp;
    /**
     * 银行卡号尾号
     */
    private String crdNoLast;

    /**
     * Stays a string, so callers compare it as text against whatever values the reply uses.
     */
    public String getIsSupport() {
        return isSupport;
    }

    public void setIsSupport(String isSupport) {
        this.isSupport = isSupport;
    }

    public String getBnkNo() {
        return bnkNo;
    }

    public void setBnkNo(String bnkNo) {
        this.bnkNo = bnkNo;
    }

    public String getBnkName() {
        return bnkName;
    }

    public void setBnkName(String bnkName) {
        this.bnkName = bnkName;
    }

    public String getCrdTyp() {
        return crdTyp;
    }

    public void setCrdTyp(String crdTyp) {
        this.crdTyp = crdTyp;
    }

    public String getCrdNoLast() {
        return crdNoLast;
    }

    public void setCrdNoLast(String crdNoLast) {
        this.crdNoLast = crdNoLast;
    }
}
