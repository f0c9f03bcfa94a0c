/*
 * Gathers the fields for one request that names a bound card by protocol number, bank number and
 * card type, along with the user numbers and a payment password. Request.toMap hands the object to
 * BeanMapUtils to become a string map. Response.parseResponseParams ignores the reply body.
 */
package com.velrorio.pay.httpModel.request;

import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class ModelDeleteBindCrd extends BaseModel<ModelDeleteBindCrd.Request, ModelDeleteBindCrd.Response> {
    public ModelDeleteBindCrd() {
        super();

        // Non-static inner classes need this enclosing instance, so the model must exist before
        // its Request can be filled.
        request = new ModelDeleteBindCrd.Request();
        response = new ModelDeleteBindCrd.Response();
    }

    public class Response {
        public void parseResponseParams(JSONObject jsonObject) {


        }
    }

    public class Request {
        /**
         * 银行编号
         */
        public String bnkNo;
        /**
         * 支付密码
         */
        public String payPwd;
        /**
         * 协议号
         */
        public String agrNo;
        /**
         * 银行卡类型
         */
        public String crdTyp;
        /**
         * 用户编号
         */
        public String userNo;
        /**
         * 商户号
         */
        public String merchantId;
        /**
         * 商户用户号
         */
        public String mercUserNo;


        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }
}
