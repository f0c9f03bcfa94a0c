package com.velrorio.http;

/**
 * A reply that arrived but could not be parsed.
 */
public class NetworkException extends HttpError {

	public NetworkException(Throwable cause) {
		super(cause);
	}
}
