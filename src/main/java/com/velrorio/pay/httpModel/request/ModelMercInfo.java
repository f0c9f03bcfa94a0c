/*
 * Sends a merchant number and reads back only the merchant name. parseResponseParams stores that
 * name in the ResponseMercInfo held by Response.
 */
package com.velrorio.pay.httpModel.request;

import com.velrorio.pay.httpModel.response.ResponseMercInfo;
import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class ModelMercInfo extends BaseModel<ModelMercInfo.Request, ModelMercInfo.Response> {
    public ModelMercInfo() {
        super();

        request = new ModelMercInfo.Request();
        response = new ModelMercInfo.Response();
    }

    public class Response {
        public ResponseMercInfo responseMercInfo = new ResponseMercInfo();

        public void parseResponseParams(JSONObject jsonObject) {
            // A missing mercCnm key leaves an empty name, because optString returns "" instead of
            // throwing.
            responseMercInfo.setMercCnm(jsonObject.optString("mercCnm"));
        }
    }

    public class Request {
        /**
         * 商户号
         */
        public String merchantId;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }
}
