/*
 * Plain string holder describing one bound card, with getters and setters that store values
 * unchecked.
 */
package com.velrorio.pay.response;

/**
 * 已绑定借记卡信息类
 *
 */
public class CardBindInfo {

    /**
     * Bank number, kept apart from the display name below.
     */
    private String bankNo;
    //银行名称
    private String bankName;
    //银行卡类型
    private String cardType;
    //银行卡号后四位
    private String cardNoLast;

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNoLast() {
        return cardNoLast;
    }

    /**
     * Stores whatever string it gets; no length or digit check holds it to four characters.
     */
    public void setCardNoLast(String cardNoLast) {
        this.cardNoLast = cardNoLast;
    }

}
