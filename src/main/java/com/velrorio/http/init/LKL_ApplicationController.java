package com.velrorio.http.init;

import android.app.Application;

import com.velrorio.http.Request;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared request queue, the common header map and the last reply's common fields.
 */
public class LKL_ApplicationController {

	/**
	 * Overwritten by each JSON reply as it is parsed on a worker thread, so it reflects the latest
	 * reply.
	 */
	public static ResponseCommon responseCommon = new ResponseCommon();
	public static Map<String, String> mHttpHeader = new HashMap<String, String>();

	private static ExecutorService requestQueue;
	/** Requests by identity; a finished one drops out once nothing holds it. */
	private static final Set<Request<?>> requests = Collections.synchronizedSet(
			Collections.newSetFromMap(new WeakHashMap<Request<?>, Boolean>()));

	/**
	 * Called on every init: the queue is created once, and the given map instance becomes
	 * mHttpHeader, because the token and locationData are put into it later.
	 */
	public static void initData(Application application, Map<String, String> httpHeader) {
		getRequestQueue();
		// A null map is replaced with an empty one, so getHeaders' putAll never receives null.
		mHttpHeader = httpHeader == null ? new HashMap<String, String>() : httpHeader;
	}

	public static synchronized Object getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Executors.newCachedThreadPool();
		}
		return requestQueue;
	}

	public static void addToRequestQueue(Request<?> request, String tag) {
		request.setTag(tag);
		// Added before execute, so cancelPendingRequests can reach it while it is still running.
		requests.add(request);
		((ExecutorService) getRequestQueue()).execute(request);
	}

	/** Cancels every request with this tag; their replies are dropped. */
	public static void cancelPendingRequests(Object tag) {
		// Iterating a synchronizedSet requires holding its lock, or a concurrent add can break the
		// loop.
		synchronized (requests) {
			for (Request<?> request : requests) {
				// A null tag throws NullPointerException; untagged requests never match.
				if (tag.equals(request.getTag())) {
					request.cancel();
				}
			}
		}
	}
}
