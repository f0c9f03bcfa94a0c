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
     * POSTs params as a JSON body. Both outcomes reach requestListener tagged with ServiceType,
     * and errors are also shown as a toast on activity.
     */
    public static void request(final Activity activity, final String ServiceType, final IRequestListener requestListener, final Map<String, String> params,
                               String url, String REQUEST_TAG) {
        LKL_ApplicationController.getRequestQueue();
        // This is a substring check on the serialized map, so a key or value merely containing
        // "null" also triggers the log.
        if (JSONHelper.toJSON(params).contains("null")) {
            LogManager.json(JSONHelper.toJSON(params));
        }
        JSONObject jsonObject = new JSONObject(params);
        PaymaxLog.debug(jsonObject.toString());
        // method 1 = POST
        Request jsonObjectRequest = new CookieJsonObjectRequest(1,
                url, jsonObject,
                new RequestListeners.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, String paramString) {
                        requestListener.onResponse(ServiceType,response, paramString);
                    }
                },
                errorListener(activity, ServiceType, requestListener));
        jsonObjectRequest.setShouldCache(true);
        LKL_ApplicationController.addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
    }

    /** Hands an error to requestListener tagged with ServiceType, then shows it as a toast. */
    private static RequestListeners.ErrorListener errorListener(final Activity activity, final String ServiceType,
                                                                final IRequestListener requestListener) {
        return new RequestListeners.ErrorListener() {
            @Override
            public void onErrorResponse(HttpError error, String paramString) {
                requestListener.onErrorResponse(ServiceType,error, paramString);
                // The toast is shown after the listener has handled the error.
                ToastUtils.show(activity, LKL_VolleyErrorHelper.getMessage(error));
            }
        };
    }

    public static void multipartRequest(final Activity activity, final String ServiceType, final IRequestListener requestListener, final File file, final Map<String, String> params,
                                        String url, String REQUEST_TAG) {
        LKL_ApplicationController.getRequestQueue();
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        final RequestListeners.ErrorListener errorListener = errorListener(activity, ServiceType, requestListener);
        // The reply is a String; a reply that is no JSON object takes the error path.
        Request multipart = new MultipartRequest(url, errorListener,
                new RequestListeners.ResponseListener<String>() {
                    @Override
                    public void onResponse(String response, String paramString) {
                        try {
                            requestListener.onResponse(ServiceType, new JSONObject(response), paramString);
                        } catch (JSONException e) {
                            errorListener.onErrorResponse(new HttpError(e), paramString);
                        }
                    }
                }, "file", file, bundle);
        LKL_ApplicationController.addToRequestQueue(multipart, REQUEST_TAG);
    }
}
