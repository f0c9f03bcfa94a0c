package com.velrorio.http;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class LKL_VolleyErrorHelper {

	/**
	 * Toast text for an error: a timeout, no connection, or anything else as a server fault.
	 */
	public static String getMessage(HttpError error) {
		// Only the direct cause is checked, so a timeout wrapped in another exception gets the
		// server-fault text.
		Throwable cause = error.getCause();
		if (cause instanceof SocketTimeoutException) {
			return "网络连接超时,请稍后再试";
		} else if (cause instanceof ConnectException || cause instanceof UnknownHostException) {
			return "网络连接失败,请检查网络";
		}
		return "服务器繁忙,请稍后再试";
	}
}
