/*
 * Plain holder for the common reply fields, filled through setters; returnCode and message can be
 * read back, while serviceTime has only a setter.
 */
package com.velrorio.http.init;

/**
 * returnCode, returnMsg and serviceTime of the last reply.
 */
public class ResponseCommon {

	private String returnCode;
	private String message;
	private String serviceTime;

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}
}
