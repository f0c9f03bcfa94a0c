/*
 * Holds the shared request parameters (character set, IP address, merchant, request id, sign type,
 * version and hmac) mapped by BeanMapUtils.toMap. Its Response has a parse method that stores
 * nothing.
 */
package com.velrorio.pay.model;

import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 通用请求参数
 */
public class ModelCommonRequest extends BaseModel<ModelCommonRequest.Request, ModelCommonRequest.Response> {

    public class Request {

        public String characterSet;
        public String ipAddress;
        public String merchantId;
        public String requestId;
        public String signType;
        public String version;
        /**
         * Starts null; this class computes no hmac, so the caller sets it.
         */
        public String hmac;
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public void parseResponseParams(JSONObject response) {
        }
    }

    public ModelCommonRequest() {
        request = new Request();
        response = new Response();
    }
}
