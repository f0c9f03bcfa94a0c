/*
 * Plain holder for an account payment reply: ten string fields, each with a getter and a setter
 * and no checks. ModelAccountPay and ModelCreaditBindPay fill it from reply JSON and read it back
 * to build a Bundle.
 */
package com.velrorio.pay.response;

public class AccountPayResponse {
	/**
	 * Every field starts null and stays null until its setter runs; setters accept null and ""
	 * alike.
	 */
	private String charset;
	private String rspData;
	private String rspCert;
	/**
	 * rspSign and signTyp are stored as received; nothing here verifies the signature.
	 */
	private String rspSign;
	private String signTyp;
	private String ordNo;
	private String payTm;
	private String mercID;
	private String mercOrdNo;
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
