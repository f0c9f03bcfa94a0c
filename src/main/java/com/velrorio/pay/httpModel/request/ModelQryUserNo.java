/*
 * Sends a merchant number and merchant-side user number. parseResponseParams copies the reply's
 * user number, existence flag, login check, user name and ID number into a ResponseQryUserNo.
 */
package com.velrorio.pay.httpModel.request;

import com.velrorio.pay.httpModel.response.ResponseQryUserNo;
import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class ModelQryUserNo extends BaseModel<ModelQryUserNo.Request, ModelQryUserNo.Response> {
    public ModelQryUserNo() {
        super();

        request = new ModelQryUserNo.Request();
        response = new ModelQryUserNo.Response();
    }

    public class Response {
        public ResponseQryUserNo responseQryUserNo = new ResponseQryUserNo();

        /**
         * All five values are kept as strings exactly as optString returns them. isExist and
         * loginChk are not interpreted here, and absent keys become "".
         */
        public void parseResponseParams(JSONObject jsonObject) {
            responseQryUserNo.setUserNo(jsonObject.optString("userNo"));
            responseQryUserNo.setIsExist(jsonObject.optString("isExist"));
            responseQryUserNo.setLoginChk(jsonObject.optString("loginChk"));
            responseQryUserNo.setUserName(jsonObject.optString("userName"));
            responseQryUserNo.setIdNo(jsonObject.optString("idNo"));
        }
    }

    public class Request {
        /**
         * 商户号
         */
        public String merchantId;
        /**
         * 商户侧用户号
         */
        public String mercUserNo;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }
}
