package com.velrorio.http;

import android.os.Handler;
import android.os.Looper;

import com.velrorio.http.util.IOUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base request. Method -1 posts when there is a body, 0 is GET, 1 is POST. The queue runs it on a
 * worker thread; the outcome is delivered on the main Looper unless it was cancelled.
 */
public abstract class Request<T> implements Runnable {

	/**
	 * Used for both connect and read, so each phase may take up to 20 s.
	 */
	private static final int TIMEOUT_MS = 20000;

	private final int mMethod;
	private final String mUrl;
	private final RequestListeners.ErrorListener mErrorListener;
	/**
	 * Volatile because cancel() may run on any thread while the check in run() reads it on the
	 * main thread.
	 */
	private volatile boolean mCanceled;
	private String mTag;

	public Request(int method, String url, RequestListeners.ErrorListener listener) {
		mMethod = method;
		mUrl = url;
		mErrorListener = listener;
	}

	public void cancel() {
		mCanceled = true;
	}

	public Request<?> setTag(String tag) {
		mTag = tag;
		return this;
	}

	public String getTag() {
		return mTag;
	}

	/** Nothing is cached, so this changes nothing. */
	public Request<?> setShouldCache(boolean shouldCache) {
		return this;
	}

	public Map<String, String> getHeaders() {
		return Collections.emptyMap();
	}

	protected Map<String, String> getParams() {
		return null;
	}

	public String getPostBodyContentType() {
		return getBodyContentType();
	}

	public byte[] getPostBody() {
		return getBody();
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/** getParams() URL-encoded, or null when there are none. */
	public byte[] getBody() {
		Map<String, String> params = getParams();
		// An empty map counts as no body, so method -1 then sends a GET.
		if (params == null || params.isEmpty()) {
			return null;
		}
		StringBuilder encoded = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (encoded.length() > 0) {
					encoded.append('&');
				}
				// URLEncoder.encode throws NullPointerException on a null key or value, and run()
				// turns that into an HttpError.
				encoded.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			return encoded.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	protected abstract RequestListeners<T> parseNetworkResponse(NetworkResponse response);

	protected abstract void deliverResponse(T response, String tag);

	/**
	 * Sends the request on the calling (worker) thread and posts the outcome to the main Looper.
	 * An IO failure or a non-2xx status becomes an HttpError.
	 */
	@Override
	public void run() {
		RequestListeners<T> outcome;
		try {
			// Any exception here, including a RuntimeException from getBody or parsing, becomes an
			// HttpError.
			outcome = parseNetworkResponse(send());
		} catch (Exception e) {
			outcome = RequestListeners.error(new HttpError(e));
		}
		final RequestListeners<T> result = outcome;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Checked on the main thread, so cancel() after the post but before this runs
				// still drops the outcome.
				if (mCanceled) {
					return;
				}
				if (result.error == null) {
					deliverResponse(result.result, mTag);
				} else {
					mErrorListener.onErrorResponse(result.error, mTag);
				}
			}
		});
	}

	private NetworkResponse send() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			byte[] body = mMethod == 0 ? null : getBody();
			// Examples: -1 with params posts, -1 without is a GET, 1 posts even with no body, 0
			// always GETs.
			connection.setRequestMethod(mMethod == 1 || body != null ? "POST" : "GET");
			for (Map.Entry<String, String> header : getHeaders().entrySet()) {
				// a header without a value (no cookie yet) is not sent
				if (header.getValue() != null) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", getBodyContentType());
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = connection.getResponseCode();
			if (status < 200 || status > 299) {
				// The error body is not read; the message keeps only status and URL.
				throw new IOException("HTTP " + status + " from " + mUrl);
			}
			// Case-insensitive, so Set-Cookie and Content-Type are found whatever case the server uses.
			Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			// The loop stops at the first missing field; the status line's null key is skipped
			// below.
			for (int i = 0; connection.getHeaderField(i) != null; i++) {
				if (connection.getHeaderFieldKey(i) != null) {
					headers.put(connection.getHeaderFieldKey(i), connection.getHeaderField(i));
				}
			}
			return new NetworkResponse(IOUtils.input2byte(connection.getInputStream()), headers);
		} finally {
			connection.disconnect();
		}
	}
}
