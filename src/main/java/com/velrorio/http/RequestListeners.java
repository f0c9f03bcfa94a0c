package com.velrorio.http;

/**
 * A parsed result or an error, plus the listener types that receive them.
 */
public class RequestListeners<T> {

	/**
	 * The factories set exactly one side; Request.run treats a null error as success, even when
	 * result is null.
	 */
	final T result;
	final HttpError error;

	private RequestListeners(T result, HttpError error) {
		this.result = result;
		this.error = error;
	}

	/** cacheEntry is not kept: nothing is cached. */
	public static <T> RequestListeners<T> success(T result, Object cacheEntry) {
		return new RequestListeners<T>(result, null);
	}

	public static <T> RequestListeners<T> error(HttpError error) {
		return new RequestListeners<T>(null, error);
	}

	public interface ResponseListener<T> {
		void onResponse(T response, String tag);
	}

	public interface ErrorListener {
		void onErrorResponse(HttpError error, String tag);
	}
}
