/*
 * Gathers card and cardholder details for one request: bank number, card number, cvn2, expiry
 * date, reserved phone, card type, ID number and name. They sit in public Request fields, and
 * toMap converts them into a string map. The empty Response.parseResponseParams keeps nothing from
 * the reply, so only success or failure handled elsewhere matters here.
 */
package com.velrorio.pay.httpModel.request;

import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class ModelBindCrdSendSms extends BaseModel<ModelBindCrdSendSms.Request, ModelBindCrdSendSms.Response> {
    public ModelBindCrdSendSms() {
        super();

        // Both objects are built through this instance because the nested classes are non-static.
        request = new ModelBindCrdSendSms.Request();
        response = new ModelBindCrdSendSms.Response();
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
         * 商户号
         */
        public String merchantId;
        /**
         * 商户用户号
         */
        public String mercUserNo;
        /**
         * 银行卡号
         */
        public String crdNo;
        /**
         * cvn2
         */
        public String cvn2;
        /**
         * 银行卡有效期
         */
        public String crdExpDate;
        /**
         * 银行个人预留手机号
         */
        public String bnkPhone;
        /**
         * 银行卡类型
         */
        public String crdTyp;
        /**
         * 用户身份证号
         */
        public String idNo;
        /**
         * 用户姓名
         */
        public String usrName;

        /**
         * Returns whatever BeanMapUtils.toMap builds from this Request; any field the caller never
         * set is still null at that point.
         */
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }
}
