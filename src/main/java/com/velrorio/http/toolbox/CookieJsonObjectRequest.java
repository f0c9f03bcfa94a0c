/*
 * Sends a JSON object as the request body and parses the reply into a JSONObject, carrying a
 * session cookie between calls. Each response's Set-Cookie value is saved in a class-wide field,
 * and getHeaders sends it back as the Cookie header, so a request made after a cookie-setting
 * response reuses that cookie. Parsing also copies returnCode, returnMsg and serviceTime into the
 * shared LKL_ApplicationController.responseCommon before the result is returned.
 */
package com.velrorio.http.toolbox;

import com.velrorio.http.ParseError;
import com.velrorio.http.NetworkResponse;
import com.velrorio.http.RequestListeners;
import com.velrorio.http.RequestListeners.ErrorListener;
import com.velrorio.http.RequestListeners.ResponseListener;
import com.velrorio.http.init.LKL_ApplicationController;
import com.velrorio.http.util.LogManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CookieJsonObjectRequest extends JsonRequest<JSONObject> {

	private static final String TAG = "HTTP";
	/**
	 * Static, so every instance fills this same map; it is filled under its lock and each request
	 * gets a copy, as requests run on several threads.
	 */
	private static Map<String, String> headers = new HashMap<String, String>();
	private static String cookie;

	public CookieJsonObjectRequest(int method, String url, JSONObject jsonRequest, ResponseListener<JSONObject> responseListener, ErrorListener errorListener) {
		super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), responseListener, errorListener);
	}
	public CookieJsonObjectRequest(String url, JSONObject jsonRequest, ResponseListener<JSONObject> responseListener, ErrorListener errorListener) {
		// Picks method 0 when there is no body and 1 otherwise. A null jsonRequest also leaves the
		// body null, so JsonRequest.getBody sends none.
		this(jsonRequest == null ? 0 : 1, url, jsonRequest, responseListener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() {
		synchronized (headers) {
			// Application headers go in first, so the Cookie and content-type put below replace
			// any same-named keys from mHttpHeader. Before any response has set a cookie, Cookie
			// is put with a null value.
			headers.putAll(LKL_ApplicationController.mHttpHeader);
			headers.put("Cookie", cookie);
			headers.put("content-type", "application/json");

			LogManager.i(TAG + "请求头上送参数 : ", headers.keySet());
			return new HashMap<String, String>(headers);
		}
	}

	@Override
	protected RequestListeners<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {

			//提取cookie
			String serverCookie = response.headers.get("Set-Cookie");
			LogManager.i(TAG + "请求头返回 Cookies : ", serverCookie != null);
			//记录到静态变量中
			if (serverCookie != null) {
				// The cookie is only overwritten when the header is present, so a response without
				// Set-Cookie keeps the earlier cookie for later requests.
				cookie = serverCookie;
			}
			// Uses the charset named in Content-Type and falls back to utf-8. An unknown charset
			// name ends in the ParseError below.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
			LogManager.i(TAG + "请求返回参数 : ", jsonString);
			JSONObject json = new JSONObject(jsonString);
            LKL_ApplicationController.responseCommon.setReturnCode(json.optString("returnCode"));
            LKL_ApplicationController.responseCommon.setMessage(json.optString("returnMsg"));
            LKL_ApplicationController.responseCommon.setServiceTime(json.optString("serviceTime"));
			return RequestListeners.success(json, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return RequestListeners.error(new ParseError(e));
		} catch (JSONException je) {
			return RequestListeners.error(new ParseError(je));
		}
	}

}
