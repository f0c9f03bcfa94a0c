/*
 * Models binding a quick-pay card. The Request carries bank, card, phone, SMS code and cardholder
 * ID fields for BeanMapUtils.toMap. The Response stores the reply's agrNo in a
 * BindQuickCrdResponse.
 */
package com.velrorio.pay.model;

import com.velrorio.pay.response.BindQuickCrdResponse;
import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定快捷卡相关接口
 */
public class ModelBindQuickCrd extends BaseModel<ModelBindQuickCrd.Request, ModelBindQuickCrd.Response> {

    public class Request {
        public String bnkNo;

        public String merchantId;
        public String mercUserNo;
        public String crdNo;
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
        public BindQuickCrdResponse responseBindQuickCrd = new BindQuickCrdResponse();
        /**
         * Only agrNo is read; when the reply lacks it the stored value is "" rather than null.
         */
        public void parseResponseParams(JSONObject response) {
            responseBindQuickCrd.setAgrNo(response.optString("agrNo"));
        }
    }


    public ModelBindQuickCrd() {
        request = new Request();
        response = new Response();
    }
}
