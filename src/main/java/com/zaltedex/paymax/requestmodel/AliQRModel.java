/*
 * Request and response model for a QR call. Request sets its token and then turns its public
 * fields into a string map through BeanMapUtils. Response reads the "qrcode" field.
 */
package com.zaltedex.paymax.requestmodel;

import com.velrorio.pay.httpModel.request.BaseModel;
import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class AliQRModel extends BaseModel<AliQRModel.Request, AliQRModel.Response> {
    public AliQRModel() {
        this.request = new AliQRModel.Request();
        this.response = new AliQRModel.Response();
    }

    public class Request {
        public String token;
        /**
         * These stay "-" unless set before toParams is called.
         */
        public String openId = "-";
        public String appid = "-";

        public Map<String, String> toParams(String _token) {
            this.token = _token;
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {

        public String qrCode;

        public void parse(JSONObject jsonObject) {
            // optString yields "" when "qrcode" is absent.
            this.qrCode = jsonObject.optString("qrcode");
        }
    }
}
