package com.velrorio.http.util;

import com.velrorio.http.HttpError;

import org.json.JSONObject;

/**
 * TAG receives the ServiceType given to HttpUtils.request, which identifies the call that
 * answered.
 */
public interface IRequestListener {

   void onResponse(String TAG, JSONObject response,String msg);
   void onErrorResponse(String TAG, HttpError error, String msg);
}
