package com.velrorio.http.toolbox;

import com.velrorio.http.Logger;
import com.velrorio.http.NetworkResponse;
import com.velrorio.http.Request;
import com.velrorio.http.RequestListeners;
import com.velrorio.http.RequestListeners.ErrorListener;
import com.velrorio.http.RequestListeners.ResponseListener;

import java.io.UnsupportedEncodingException;

/**
 * Base for requests whose body is a JSON string, encoded and declared as utf-8.
 */
public abstract class JsonRequest<T> extends Request<T> {

	protected static final String PROTOCOL_CHARSET = "utf-8";
	private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);
	/** Lock to guard mListener as it is cleared on cancel() and read on delivery. */
	private final Object mLock = new Object();

	/** Listener for successful responses. */
	private ResponseListener<T> mListener;
	/** Request body, or null. */
	private final String mRequestBody;

	@Deprecated
	public JsonRequest(String url, String requestBody, ResponseListener<T> listener, ErrorListener errorListener) {
		this(-1, url, requestBody, listener, errorListener);
	}

	public JsonRequest(int method, String url, String requestBody, ResponseListener<T> listener,
	                   ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		mRequestBody = requestBody;
	}

	@Override
	public void cancel() {
		super.cancel();
		synchronized (mLock) {
			mListener = null;
		}
	}

	@Override
	protected void deliverResponse(T response,String tag) {
		// The listener is copied under the lock and called outside it. cancel() therefore cannot
		// null it between the check and the call, and the callback never runs while holding mLock.
		ResponseListener<T> listener;
		synchronized (mLock) {
			listener = mListener;
		}
		// After cancel() the listener is null and the response is dropped.
		if (listener != null) {
			listener.onResponse(response,tag);
		}
	}

	/**
	 * Subclasses must implement this to parse the raw network response.
	 *
	 * @param response Response from the network
	 * @return The parsed response
	 */
	@Override
	abstract protected RequestListeners<T> parseNetworkResponse(NetworkResponse response);

	/**
	 * @deprecated Use {@link #getBodyContentType()}.
	 */
	@Override
	@Deprecated
	public String getPostBodyContentType() {
		return getBodyContentType();
	}

	/**
	 * @deprecated Use {@link #getBody()}.
	 */
	@Override
	@Deprecated
	public byte[] getPostBody() {
		return getBody();
	}

	@Override
	public String getBodyContentType() {
		return PROTOCOL_CONTENT_TYPE;
	}

	@Override
	public byte[] getBody() {
		try {
			// A null body stays null rather than becoming an empty array. Every Java platform must
			// support utf-8, so the catch is not expected to run.
			return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException uee) {
			Logger.error("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, PROTOCOL_CHARSET);
			return null;
		}
	}
}
