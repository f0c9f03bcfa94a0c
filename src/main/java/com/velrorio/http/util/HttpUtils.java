/*
 * Sends string parameters to a URL through the application's shared request queue, either as a
 * JSON POST body or as a multipart upload with one file. Both paths route the reply into an
 * IRequestListener together with the caller's serviceType and the request tag. Both also share one
 * error listener, which notifies that listener and then shows the error message as a toast on the
 * given Activity.
 */
package com.velrorio.http.util;

import android.app.Activity;
import android.os.Bundle;

import com.velrorio.http.LKL_VolleyErrorHelper;
import com.velrorio.http.Request;
import com.velrorio.http.RequestListeners;
import com.velrorio.http.HttpError;
import com.velrorio.http.toolbox.CookieJsonObjectRequest;
import com.velrorio.http.toolbox.MultipartRequest;
import com.velrorio.http.init.LKL_ApplicationController;
import com.zaltedex.paymax.PaymaxLog;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {


    /**
     * POSTs params as a JSON body. Both outcomes reach requestListener tagged with serviceType,
     * and errors are also shown as a toast on activity.
     */
    public static void request(final Activity activity, final String serviceType, final IRequestListener requestListener, final Map<String, String> params,
                               String url, String requestTag) {
        LKL_ApplicationController.getRequestQueue();
        // If the JSON text of params contains "null" anywhere, whether as a value or inside a key
        // or string, the params are logged through LogManager; the request is sent either way.
        if (JSONHelper.toJSON(params).contains("null")) {
            LogManager.json(JSONHelper.toJSON(params));
        }
        // Each map entry becomes a string member of the request body.
        JSONObject jsonObject = new JSONObject(params);
        PaymaxLog.debug(jsonObject.toString());
        // method 1 = POST
        Request jsonObjectRequest = new CookieJsonObjectRequest(1,
                url, jsonObject,
                new RequestListeners.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, String tag) {
                        requestListener.onResponse(serviceType,response, tag);
                    }
                },
                errorListener(activity, serviceType, requestListener));
        jsonObjectRequest.setShouldCache(true);
        // This tag is queued with the request and is the tag the listeners receive, so callers can
        // tell concurrent requests apart.
        LKL_ApplicationController.addToRequestQueue(jsonObjectRequest, requestTag);
    }

    /** Hands an error to requestListener tagged with serviceType, then shows it as a toast. */
    private static RequestListeners.ErrorListener errorListener(final Activity activity, final String serviceType,
                                                                final IRequestListener requestListener) {
        return new RequestListeners.ErrorListener() {
            @Override
            public void onErrorResponse(HttpError error, String tag) {
                // The listener is called before the toast, whose text LKL_VolleyErrorHelper
                // derives from the same error.
                requestListener.onErrorResponse(serviceType,error, tag);
                ToastUtils.show(activity, LKL_VolleyErrorHelper.getMessage(error));
            }
        };
    }

    public static void multipartRequest(final Activity activity, final String serviceType, final IRequestListener requestListener, final File file, final Map<String, String> params,
                                        String url, String requestTag) {
        LKL_ApplicationController.getRequestQueue();
        // The string params are copied into a Bundle, the form in which MultipartRequest takes the
        // fields sent alongside the file, which goes in separately under the part name "file".
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        // It is built once, so both transport errors and the JSON parse failure below go through
        // the same listener call and toast.
        final RequestListeners.ErrorListener errorListener = errorListener(activity, serviceType, requestListener);
        // The reply is a String; a reply that is no JSON object takes the error path.
        Request multipart = new MultipartRequest(url, errorListener,
                new RequestListeners.ResponseListener<String>() {
                    @Override
                    public void onResponse(String response, String tag) {
                        try {
                            requestListener.onResponse(serviceType, new JSONObject(response), tag);
                        } catch (JSONException e) {
                            // The JSONException is wrapped in an HttpError, so a malformed reply
                            // reaches onErrorResponse with the original tag instead of reaching
                            // onResponse.
                            errorListener.onErrorResponse(new HttpError(e), tag);
                        }
                    }
                }, "file", file, bundle);
        // As in request, the upload is queued under requestTag.
        LKL_ApplicationController.addToRequestQueue(multipart, requestTag);
    }
}
