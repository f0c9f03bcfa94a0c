/*
 * Looks up a single card number. parseResponseParams copies five string fields of the reply into a
 * ResponseCardInfo: whether binding is supported, bank number, bank name, card type and the card's
 * last digits.
 */
package com.velrorio.pay.httpModel.request;

import com.velrorio.pay.httpModel.response.ResponseCardInfo;
import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class ModelQryCrdInfo extends BaseModel<ModelQryCrdInfo.Request, ModelQryCrdInfo.Response> {
    public ModelQryCrdInfo() {
        super();

        request = new ModelQryCrdInfo.Request();
        response = new ModelQryCrdInfo.Response();
    }

    public class Response {
        public ResponseCardInfo responseCardInfo = new ResponseCardInfo();

        /**
         * Every field goes through optString, so absent keys become empty strings. The support
         * flag stays as text and is not converted to a boolean here.
         */
        public void parseResponseParams(JSONObject jsonObject) {
            responseCardInfo.setIsSupport(jsonObject.optString("isSupport"));
            responseCardInfo.setBnkNo(jsonObject.optString("bnkNo"));
            responseCardInfo.setBnkName(jsonObject.optString("bnkName"));
            responseCardInfo.setCrdTyp(jsonObject.optString("crdTyp"));
            responseCardInfo.setCrdNoLast(jsonObject.optString("crdNoLast"));
        }
    }

    public class Request {
        /**
         * 银行卡号
         */
        public String crdNo;
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }
}
