package com.velrorio.pay.response;

/**
 * 已绑定借记卡信息类
 *
 */
public class CardBindInfo {

    /**
     * Bank number of the bound debit card; it is filled only through the setter.
     */
    private String bankNo;
    //银行名称
    private String bankName;
    //银行卡类型
    private String cardType;
    //手机号
    private String phone;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

}
