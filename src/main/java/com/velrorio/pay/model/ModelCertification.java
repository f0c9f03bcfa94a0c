/*
 * Models an identity certification call. The Request's bank, card, phone, SMS code and ID fields
 * are mapped by BeanMapUtils.toMap. The Response stores the reply's authenFlg in a
 * CertificationResponse.
 */
package com.velrorio.pay.model;

import com.velrorio.pay.response.CertificationResponse;
import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 身份认证相关接口
 */
public class ModelCertification extends BaseModel<ModelCertification.Request, ModelCertification.Response> {

    /**
     * Field names differ from sibling models (bankNo, cardNo, cardType, idType rather than bnkNo,
     * crdNo, crdTyp, idTyp); keep that in mind when copying values between them.
     */
    public class Request {
        public String bankNo;
        public String bankName;
        public String userNo;
        public String cardNo;
        public String cvn2;
        public String crdExpDate;
        public String bankPhone;
        public String cardType;
        public String smsCode;

        public String capCardName;
        public String idType;
        public String idNo;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public CertificationResponse responseCertification = new CertificationResponse();
        public void parseResponseParams(JSONObject response ) {
            responseCertification.setAuthenFlg(response.optString("authenFlg"));
        }
    }


    public ModelCertification() {
        request = new Request();
        response = new Response();
    }
}
