/*
 * Requests an SMS code while binding a credit card. The Request holds amount, token, card, phone
 * and cardholder ID fields for BeanMapUtils.toMap, and the Response parses nothing.
 */
package com.velrorio.pay.model;

import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 信用卡账户绑卡获取短信验证码
 */
public class ModelCreaditSendMsg extends BaseModel<ModelCreaditSendMsg.Request, ModelCreaditSendMsg.Response> {

    /**
     * Same fields as ModelCreaditBindPay.Request minus accAmt and smsCode.
     */
    public class Request {
        public String userNo;
        public String totAmt;

        public String bnkNo;
        public String crdNo;
        public String merchantId;
        public String mercUserNo;
        public String cvn2;
        public String crdExpDate;
        public String bnkPhone;
        public String crdTyp;
        public String capCrdName;
        public String idTyp;
        public String idNo;
        public String token;
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public void parseResponseParams(JSONObject response) {
        }
    }

    public ModelCreaditSendMsg() {
        request = new Request();
        response = new Response();
    }
}
