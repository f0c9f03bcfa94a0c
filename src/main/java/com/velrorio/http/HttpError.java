package com.velrorio.http;

/**
 * The error handed to ErrorListener and IRequestListener: an IO failure, a non-2xx reply or a
 * parse failure (ParseError). The cause tells which.
 */
public class HttpError extends Exception {

	/**
	 * Kept as the cause; LKL_VolleyErrorHelper chooses its message by the cause's type.
	 */
	public HttpError(Throwable cause) {
		super(cause);
	}
}
