/*
 * Holds an order's result fields as strings: order and merchant numbers, pay time, total amount,
 * sign type and signature. These are a subset of the reply fields in AccountPayResponse, without
 * charset, rspData or rspCert.
 */
package com.velrorio.pay.response;

public class OrderResponse {

	private String ordNo;
	private String payTm;
	private String mercID;
	private String mercOrdNo;
	private String totAmt;
	/**
	 * signTyp and rspSign are only stored; no signature check happens in this class.
	 */
	private String signTyp;
	private String rspSign;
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
	public String getSignTyp() {
		return signTyp;
	}
	public void setSignTyp(String signTyp) {
		this.signTyp = signTyp;
	}
	public String getRspSign() {
		return rspSign;
	}
	public void setRspSign(String rspSign) {
		this.rspSign = rspSign;
	}
	

}
