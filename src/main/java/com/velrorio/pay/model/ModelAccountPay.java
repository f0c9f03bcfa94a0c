/*
 * Carries one account payment call. The Request's userNo, totAmt, payPwd and token are turned into
 * a map by BeanMapUtils.toMap. The Response copies the reply's JSON into an AccountPayResponse and
 * then into a Bundle under the same keys. The constructor creates both halves, so a caller fills
 * request fields, sends toMap(), and passes the reply JSONObject to response.parseResponseParams.
 */
package com.velrorio.pay.model;

import android.os.Bundle;

import com.velrorio.pay.response.AccountPayResponse;
import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 账户支付相关接口
 */
public class ModelAccountPay extends BaseModel<ModelAccountPay.Request, ModelAccountPay.Response> {

    /**
     * Non-static inner class, so each instance is bound to the ModelAccountPay that created it;
     * the model's constructor builds it.
     */
    public class Request {
        public String userNo;
        public String totAmt;
        public String payPwd;
        public String token;
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public AccountPayResponse responseAccountPay = new AccountPayResponse();
        public Bundle bundle = new Bundle();
        /**
         * A key missing from the JSON is stored as ""; e.g. {"ordNo":"A1","totAmt":"100"} leaves
         * ordNo "A1", totAmt "100" and the other eight fields empty.
         */
        public void parseResponseParams(JSONObject response) {
            responseAccountPay.setCharset(response.optString("charset"));
            responseAccountPay.setRspData(response.optString("rspData"));
            responseAccountPay.setRspCert(response.optString("rspCert"));
            responseAccountPay.setRspSign(response.optString("rspSign"));
            responseAccountPay.setSignTyp(response.optString("signTyp"));
            responseAccountPay.setOrdNo(response.optString("ordNo"));
            responseAccountPay.setPayTm(response.optString("payTm"));
            responseAccountPay.setMercID(response.optString("mercID"));
            responseAccountPay.setMercOrdNo(response.optString("mercOrdNo"));
            responseAccountPay.setTotAmt(response.optString("totAmt"));

            // Runs after the setters so the Bundle holds exactly the values just stored; a second
            // parse replaces every key.
            bundle.putString("charset", responseAccountPay.getCharset());
            bundle.putString("rspData", responseAccountPay.getRspData());
            bundle.putString("rspCert", responseAccountPay.getRspCert());
            bundle.putString("rspSign", responseAccountPay.getRspSign());
            bundle.putString("signTyp", responseAccountPay.getSignTyp());
            bundle.putString("ordNo", responseAccountPay.getOrdNo());
            bundle.putString("payTm", responseAccountPay.getPayTm());
            bundle.putString("mercID", responseAccountPay.getMercID());
            bundle.putString("mercOrdNo", responseAccountPay.getMercOrdNo());
            bundle.putString("totAmt", responseAccountPay.getTotAmt());


        }
    }


    public ModelAccountPay() {
        request = new Request();
        response = new Response();
    }
}
