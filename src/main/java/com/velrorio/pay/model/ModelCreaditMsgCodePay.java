/*
 * Requests an SMS code for a credit-card payment. The Request sends userNo, totAmt and agrNo
 * through BeanMapUtils.toMap, and the Response keeps no data from the reply.
 */
package com.velrorio.pay.model;

import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 信用卡支付获取短信验证码
 */
public class ModelCreaditMsgCodePay extends BaseModel<ModelCreaditMsgCodePay.Request, ModelCreaditMsgCodePay.Response> {

    public class Request {

        public String userNo;
        public String totAmt;
        public String agrNo;
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        /**
         * Empty body; nothing from the reply is stored.
         */
        public void parseResponseParams(JSONObject response) {
        }
    }

    public ModelCreaditMsgCodePay() {
        request = new Request();
        response = new Response();
    }
}
