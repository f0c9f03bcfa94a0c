/*
 * Requests an SMS code for a merchant user and mobile number; toMap converts the four public
 * fields to a string map, and parseResponseParams, though declared to throw JSONException, reads
 * nothing.
 */
package com.velrorio.pay.model;

import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 发送短信验证码给用户 */
public class ModelSendSmsCode extends BaseModel<ModelSendSmsCode.Request, ModelSendSmsCode.Response> {

	public ModelSendSmsCode() {
		super();
		request = new Request();
		response = new Response();
	}

	public class Request {

		public String merchantId;
		public String mercUserNo;
		public String mobilelNo;
		public String codeType;
		

		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}

	}

	public class Response {

		public void parseResponseParams(JSONObject data) throws JSONException {
			
		}
	}
}
