package com.velrorio.http.util;

import com.velrorio.http.HttpError;

import org.json.JSONObject;

/**
 * serviceType is the service name given to HttpUtils.request, which identifies the call that
 * answered; tag is the request's queue tag.
 */
public interface IRequestListener {

   void onResponse(String serviceType, JSONObject response,String tag);
   void onErrorResponse(String serviceType, HttpError error, String tag);
}
