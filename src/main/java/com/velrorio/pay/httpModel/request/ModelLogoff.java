/*
 * Holds the merchant number and merchant-side user number for one request, exposed as a string map
 * by toMap. Its Response reads nothing back from the reply.
 */
package com.velrorio.pay.httpModel.request;

import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class ModelLogoff extends BaseModel<ModelLogoff.Request, ModelLogoff.Response> {
    public ModelLogoff() {
        super();

        // Both parts are created here so callers can assign request fields right after
        // construction.
        request = new ModelLogoff.Request();
        response = new ModelLogoff.Response();
    }

    public class Response {
        public void parseResponseParams(JSONObject jsonObject) {


        }
    }

    public class Request {
        /**
         * 商户号
         */
        public String merchantId;
        /**
         * 商户侧用户编号
         */
        public String mercUserNo;


        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }
}
