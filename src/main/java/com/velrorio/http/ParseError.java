package com.velrorio.http;

/**
 * A reply that arrived but could not be parsed.
 */
public class ParseError extends HttpError {

	/**
	 * A subclass, so every ErrorListener still receives it as an HttpError.
	 */
	public ParseError(Throwable cause) {
		super(cause);
	}
}
