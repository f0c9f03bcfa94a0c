/*
 * Stores authenFlg from a certification reply; it has only a setter.
 */
package com.velrorio.pay.response;

public class CertificationResponse {
	private String authenFlg;

	public void setAuthenFlg(String authenFlg) {
		this.authenFlg = authenFlg;
	}
	
	
}
