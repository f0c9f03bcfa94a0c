/*
 * Builds a login request from a user identifier, SMS code, login type and merchant identifiers,
 * and sends it as the map from toMap. parseResponseParams then copies six string fields of the
 * reply JSON into a ResponseLogin that callers read from this Response.
 */
package com.velrorio.pay.httpModel.request;

import com.velrorio.pay.httpModel.response.ResponseLogin;
import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class ModelDoLogin extends BaseModel<ModelDoLogin.Request, ModelDoLogin.Response> {
    public ModelDoLogin() {
        super();

        request = new ModelDoLogin.Request();
        response = new ModelDoLogin.Response();
    }

    public class Response {
        /**
         * Created eagerly so it is never null, even before parsing. The field shares its class's
         * name, and inside Response the simple name resolves to this field rather than the type.
         */
        public ResponseLogin ResponseLogin = new ResponseLogin();

        /**
         * Each optString yields an empty string, not null, when the key is absent. For example, a
         * reply without userNo stores "" as the user number. Calling this again overwrites the
         * same ResponseLogin rather than making a new one.
         */
        public void parseResponseParams(JSONObject jsonObject) {
            ResponseLogin.setMobileNo(jsonObject.optString("mobileNo"));
            ResponseLogin.setUserName(jsonObject.optString("userName"));
            ResponseLogin.setAuthenFlg(jsonObject.optString("authenFlg"));
            ResponseLogin.setAccLevel(jsonObject.optString("accLevel"));
            ResponseLogin.setIdNo(jsonObject.optString("idNo"));
            ResponseLogin.setUserNo(jsonObject.optString("userNo"));
        }
    }

    public class Request {
        /**
         * 登录用户标识，含义由logTyp决定
         */
        public String userId;
        /**
         * 验证码
         */
        public String smsCode;
        /**
         * 登录类型
         */
        public String logTyp;
        /**
         * 商户用户号
         */
        public String mercUserNo;
        /**
         * 商户号
         */
        public String merchantId;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }
}
