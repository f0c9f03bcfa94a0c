/*
 * Models one call that carries a merchant user's protocol number, pay type and SMS code. The
 * caller fills the public Request fields and turns them into a string map with toMap. The reply
 * JSON goes to Response.parseResponseParams, which reads nothing from it.
 */
package com.velrorio.pay.httpModel.request;

import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class ModelBindCrdPay extends BaseModel<ModelBindCrdPay.Request, ModelBindCrdPay.Response> {
    public ModelBindCrdPay() {
        super();

        // Request and Response are inner classes, so each needs this enclosing model; creating
        // both here means neither inherited field starts out null.
        request = new ModelBindCrdPay.Request();
        response = new ModelBindCrdPay.Response();
    }

    public class Response {
        public void parseResponseParams(JSONObject jsonObject) {


        }
    }

    public class Request {
        /**
         * 系统分配商户号
         */
        public String merchantId;
        /**
         * 商户用户号
         */
        public String mercUserNo;
        /**
         * 协议号
         */
        public String agrNo;
        /**
         * 支付类型
         */
        public String payType;
        /**
         * 验证码
         */
        public String smsCode;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }
}
