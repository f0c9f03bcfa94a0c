/*
 * Plain holder for a bound credit card's bnkNo, agrNo and crdNo strings, with unchecked getters
 * and setters.
 */
package com.velrorio.pay.response;

/**
 * 已绑定贷记卡信息类
 *
 */
public class CreditBindInfo {

	private String bnkNo;
	private String agrNo;
	/**
	 * Kept exactly as set; no formatting is applied.
	 */
	private String crdNo;


	public String getAgrNo() {
		return agrNo;
	}


	public void setAgrNo(String agrNo) {
		this.agrNo = agrNo;
	}


	public String getBnkNo() {
		return bnkNo;
	}


	public void setBnkNo(String bnkNo) {
		this.bnkNo = bnkNo;
	}


	public String getCrdNo() {
		return crdNo;
	}


	public void setCrdNo(String crdNo) {
		this.crdNo = crdNo;
	}
	
	
	
	
}
