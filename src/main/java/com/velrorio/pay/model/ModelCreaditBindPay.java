/*
 * Carries a credit-card payment made while binding the card. The Request joins the payment fields
 * (userNo, token, totAmt, accAmt) with the full card and cardholder set plus smsCode, and
 * BeanMapUtils.toMap turns it into a map. The Response reuses AccountPayResponse rather than a
 * credit-specific type, then mirrors the ten parsed values into a Bundle under the JSON key names.
 * The constructor creates both inner objects for this model.
 */
package com.velrorio.pay.model;

import android.os.Bundle;

import com.velrorio.pay.response.AccountPayResponse;
import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 信用卡绑卡支付相关接口
 */
public class ModelCreaditBindPay extends BaseModel<ModelCreaditBindPay.Request, ModelCreaditBindPay.Response> {

    public class Request {
        public String userNo;
        public String token;
        public String totAmt;
        public String accAmt;
        
        public String bnkNo;
        public String crdNo;
        public String merchantId;
        public String mercUserNo;
        public String cvn2;
        public String crdExpDate;
        public String bnkPhone;
        public String crdTyp;
        public String smsCode;
        public String capCrdName;
        public String idTyp;
        public String idNo;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        /**
         * Same result type as ModelAccountPay, so code that reads account-pay results also reads
         * these.
         */
        public AccountPayResponse  responseAccountPay = new AccountPayResponse();
        public Bundle bundle = new Bundle();
        /**
         * A key missing from the reply is stored as ""; e.g. {"ordNo":"C3","totAmt":"5000"} fills
         * those two and leaves the other eight empty in both forms.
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

            // Order matters: the Bundle is filled from the getters, so it must follow the setters
            // above.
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

    public ModelCreaditBindPay() {
        request = new Request();
        response = new Response();
    }
}
