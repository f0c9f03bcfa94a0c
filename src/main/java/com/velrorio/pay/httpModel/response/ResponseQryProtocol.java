/*
 * Holds the two protocol page and name pairs parsed by ModelQryProtocol, one pair with the lkl
 * prefix and one with the bank prefix. Each pair is independent, and the values are plain strings
 * that are not validated here.
 */
package com.velrorio.pay.httpModel.response;

public class ResponseQryProtocol {
    /**
     * 银行协议地址
     */
    private String bankProtocolPage;
    /**
     * 银行协议名称
     */
    private String bankProtocolName;
    /**
     * 平台协议地址
     */
    private String lklProtocolPage;
    /**
     * 平台协议名称
     */
    private String lklProtocolName;

    public String getBankProtocolPage() {
        return bankProtocolPage;
    }

    public void setBankProtocolPage(String bankProtocolPage) {
        this.bankProtocolPage = bankProtocolPage;
    }

    public String getBankProtocolName() {
        return bankProtocolName;
    }

    public void setBankProtocolName(String bankProtocolName) {
        this.bankProtocolName = bankProtocolName;
    }

    /**
     * The value is stored as text exactly as read, so it is not checked to be a well-formed
     * address.
     */
    public String getLklProtocolPage() {
        return lklProtocolPage;
    }

    public void setLklProtocolPage(String lklProtocolPage) {
        this.lklProtocolPage = lklProtocolPage;
    }

    public String getLklProtocolName() {
        return lklProtocolName;
    }

    public void setLklProtocolName(String lklProtocolName) {
        this.lklProtocolName = lklProtocolName;
    }
}
