/*
 * Holds the ten string fields of a quick-card payment reply, field for field the same as
 * AccountPayResponse. ModelCardPay.Response sets all ten from reply JSON and then reads them back
 * into its Bundle.
 */
package com.velrorio.pay.response;

public class CardPayResponse {
	/**
	 * All fields start null; setters store any value, including "" from a missing JSON key.
	 */
	private String charset;
	private String rspData;
	private String rspCert;
	private String rspSign;
	private String signTyp;
	private String ordNo;
	private String payTm;
	private String mercID;
	private String mercOrdNo;
	/**
	 * totAmt stays a string; no amount parsing or unit conversion happens here.
	 */
	private String totAmt;
	public String getCharset() {
		return charset;
	}
	public void setCharset(String charset) {
		this.charset = charset;
	}
	public String getRspData() {
		return rspData;
	}
	public void setRspData(String rspData) {
		this.rspData = rspData;
	}
	public String getRspCert() {
		return rspCert;
	}
	public void setRspCert(String rspCert) {
		this.rspCert = rspCert;
	}
	public String getRspSign() {
		return rspSign;
	}
	public void setRspSign(String rspSign) {
		this.rspSign = rspSign;
	}
	public String getSignTyp() {
		return signTyp;
	}
	public void setSignTyp(String signTyp) {
		this.signTyp = signTyp;
	}
	public String getOrdNo() {
		return ordNo;
	}
	public void setOrdNo(String ordNo) {
		this.ordNo = ordNo;
	}
	public String getPayTm() {
		return payTm;
	}
	public void setPayTm(String payTm) {
		this.payTm = payTm;
	}
	public String getMercID() {
		return mercID;
	}
	public void setMercID(String mercID) {
		this.mercID = mercID;
	}
	public String getMercOrdNo() {
		return mercOrdNo;
	}
	public void setMercOrdNo(String mercOrdNo) {
		this.mercOrdNo = mercOrdNo;
	}
	public String getTotAmt() {
		return totAmt;
	}
	public void setTotAmt(String totAmt) {
		this.totAmt = totAmt;
	}
	
}
