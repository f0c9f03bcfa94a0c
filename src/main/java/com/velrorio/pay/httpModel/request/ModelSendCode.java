/*
 * Holds the fields for one code request: the phone number field mobilelNo, the code type, merchant
 * number, merchant user number and protocol number. toMap converts them, and the Response reads
 * nothing from the reply.
 */
package com.velrorio.pay.httpModel.request;

import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class ModelSendCode extends BaseModel<ModelSendCode.Request, ModelSendCode.Response> {
    public ModelSendCode() {
        super();

        request = new ModelSendCode.Request();
        response = new ModelSendCode.Response();
    }

    public class Response {
        public void parseResponseParams(JSONObject jsonObject) {


        }
    }

    public class Request {
        /**
         * 签约手机号
         */
        public String mobilelNo;
        /**
         * 验证码类型
         */
        public String codeType;
        /**
         * 系统分配商户号
         */
        public String merchantId;
        /**
         * 商户用户号
         */
        public String mercUserNo;
        /**
         * 协议号
         */
        public String agrNo;

        /**
         * The map keys come from BeanMapUtils applied to this Request, so renaming a field such as
         * mobilelNo may change what is sent.
         */
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }
}
