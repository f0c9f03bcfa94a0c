/*
 * Carries a payment with a bound quick card. The Request adds agrNo, payFlg, accAmt and merchant
 * fields to the account-pay set and is flattened by BeanMapUtils.toMap. The Response copies ten
 * reply keys into a CardPayResponse and then mirrors them into a Bundle with identical key names,
 * so a caller can take either form.
 */
package com.velrorio.pay.model;

import android.os.Bundle;

import com.velrorio.pay.response.CardPayResponse;
import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定快捷卡支付相关接口
 */
public class ModelCardPay extends BaseModel<ModelCardPay.Request, ModelCardPay.Response> {

    /**
     * Both totAmt and accAmt are sent; this class neither relates nor checks the two amounts.
     */
    public class Request {
        public String userNo;
        public String accAmt;
        public String totAmt;
        public String payPwd;
        public String token;
        public String agrNo;
        public String payFlg;
            public String merchantId;
            public String mercUserNo;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public CardPayResponse responseCardPay = new CardPayResponse();
        public Bundle bundle = new Bundle();
        /**
         * Missing keys become ""; for {"ordNo":"B7","payTm":"120000"} ordNo and payTm are set and
         * the other eight fields hold "", in the object and the Bundle alike.
         */
        public void parseResponseParams( JSONObject response  ){
            responseCardPay.setCharset(response.optString("charset"));
            responseCardPay.setRspData(response.optString("rspData"));
            responseCardPay.setRspCert(response.optString("rspCert"));
            responseCardPay.setRspSign(response.optString("rspSign"));
            responseCardPay.setSignTyp(response.optString("signTyp"));
            responseCardPay.setOrdNo(response.optString("ordNo"));
            responseCardPay.setPayTm(response.optString("payTm"));
            responseCardPay.setMercID(response.optString("mercID"));
            responseCardPay.setMercOrdNo(response.optString("mercOrdNo"));
            responseCardPay.setTotAmt(response.optString("totAmt"));

            // Copied from the getters after all setters ran, so Bundle and object match after one
            // call; repeated calls overwrite both.
            bundle.putString("charset", responseCardPay.getCharset());
            bundle.putString("rspData", responseCardPay.getRspData());
            bundle.putString("rspCert", responseCardPay.getRspCert());
            bundle.putString("rspSign", responseCardPay.getRspSign());
            bundle.putString("signTyp", responseCardPay.getSignTyp());
            bundle.putString("ordNo", responseCardPay.getOrdNo());
            bundle.putString("payTm", responseCardPay.getPayTm());
            bundle.putString("mercID", responseCardPay.getMercID());
            bundle.putString("mercOrdNo", responseCardPay.getMercOrdNo());
            bundle.putString("totAmt", responseCardPay.getTotAmt());

        }
    }


    public ModelCardPay() {
        request = new Request();
        response = new Response();
    }
}
