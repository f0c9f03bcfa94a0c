/*
 * Sends extraHeaders, merged with the application's mHttpHeader, as request parameters and parses
 * the JSON reply into a JSONObject. It shares a session cookie across instances the same way
 * CookieJsonObjectRequest does, but in its own static field. getHeaders sends only Cookie and
 * content-type, while the mHttpHeader values reach the server through getParams instead.
 * parseNetworkResponse stores any Set-Cookie value, decodes the body, records returnCode,
 * returnMsg and serviceTime in the shared responseCommon, and returns the JSONObject that
 * deliverResponse hands to the listener.
 */
package com.velrorio.http.toolbox;

import com.velrorio.http.ParseError;
import com.velrorio.http.NetworkResponse;
import com.velrorio.http.Request;
import com.velrorio.http.RequestListeners;
import com.velrorio.http.RequestListeners.ErrorListener;
import com.velrorio.http.RequestListeners.ResponseListener;
import com.velrorio.http.init.LKL_ApplicationController;
import com.velrorio.http.util.JSONHelper;
import com.velrorio.http.util.LogManager;
import com.velrorio.http.util.MapUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderJsonObjectRequest extends Request<JSONObject> {

	private static final String TAG = "HTTP";
	private static Map<String, String> headers = new HashMap<String, String>();
	/**
	 * This cookie is independent of CookieJsonObjectRequest's cookie, so a cookie set by one
	 * class's response is not sent by the other.
	 */
	private static String cookie;
	/**
	 * Despite the name, getParams returns these as request parameters, not headers.
	 */
	private Map<String, String> extraHeaders;
	private ResponseListener<JSONObject> listener;

	public HeaderJsonObjectRequest(String url, ResponseListener<JSONObject> listener, ErrorListener errorListener, Map<String, String> extraHeaders) {
		super(1, url, errorListener);
		LogManager.i(TAG + "请求服务器地址 : ", url);
		this.listener = listener;
		this.extraHeaders = extraHeaders;
	}


	@Override
	public Map<String, String> getHeaders() {
		// Filled under the map's lock and handed out as a copy, as requests run on several threads.
		synchronized (headers) {
			headers.put("Cookie", cookie);
			headers.put("content-type", "application/json");
			LogManager.i(TAG + "请求头上送参数 : ", headers.keySet());
			return new HashMap<String, String>(headers);
		}
	}

	@Override
	protected Map<String, String> getParams() {
		// The field is replaced by the merged map, so each getParams call merges mHttpHeader into
		// the previous result.
		extraHeaders = MapUtils.merge2Map(extraHeaders, LKL_ApplicationController.mHttpHeader);
		// log the merged params when their JSON text contains "null" anywhere
		if (JSONHelper.toJSON(extraHeaders).contains("null")) {
			LogManager.json(JSONHelper.toJSON(extraHeaders));
		}
		return extraHeaders;
	}


	@Override
	protected RequestListeners<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			//提取cookie
			String serverCookie = response.headers.get("Set-Cookie");
			LogManager.i(TAG + "请求头返回 Cookies : ", serverCookie != null);
			//记录到静态变量中
			if (serverCookie != null) {
				// The cookie is kept until another response carries Set-Cookie. Before the first
				// one, getHeaders puts a null Cookie value.
				cookie = serverCookie;
			}
			// Falls back to ISO-8859-1, where CookieJsonObjectRequest falls back to utf-8.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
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

	@Override
	protected void deliverResponse(JSONObject response,String tag) {
		// Calls the constructor's listener directly; unlike JsonRequest, nothing clears it on
		// cancel.
		listener.onResponse(response,tag);
	}



}
