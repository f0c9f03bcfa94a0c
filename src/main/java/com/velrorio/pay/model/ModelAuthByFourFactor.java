/*
 * Holds a four-factor authentication call. The Request's card, cardholder and ID fields go out
 * through BeanMapUtils.toMap. The Response keeps only the reply's validFlg, in an
 * AuthFourFactorResponse. The constructor creates both inner objects, which are tied to this model
 * instance.
 */
package com.velrorio.pay.model;

import com.velrorio.pay.response.AuthFourFactorResponse;
import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 4要素认证
 */
public class ModelAuthByFourFactor extends BaseModel<ModelAuthByFourFactor.Request, ModelAuthByFourFactor.Response> {

    public class Request {
        public String merchantId;
        public String mercUserNo;
        public String bnkNo;
        public String crdNo;
        public String cvn2;
        public String crdExpDate;

        public String bnkPhone;
        public String crdTyp;
        public String capCrdName;
        public String idTyp;
        public String idNo;
        public String whoSendMsg;
        public String checkTyp;
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public AuthFourFactorResponse responseAuthByFourFactor = new AuthFourFactorResponse();
        /**
         * Reads validFlg alone; other reply keys are ignored, and a missing validFlg becomes "".
         */
        public void parseResponseParams(JSONObject response) {
            responseAuthByFourFactor.setValidFlg(response.optString("validFlg"));
        }
    }


    public ModelAuthByFourFactor() {
        request = new Request();
        response = new Response();
    }
}
