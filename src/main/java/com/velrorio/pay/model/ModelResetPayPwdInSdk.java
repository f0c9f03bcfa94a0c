/*
 * Carries the parameters for resetting the payment password: merchant and user identifiers, the
 * new password, an SMS code and setFlag, all turned into a string map by toMap.
 */
package com.velrorio.pay.model;

import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 重置支付密码 in sdk */
public class ModelResetPayPwdInSdk extends
		BaseModel<ModelResetPayPwdInSdk.Request, ModelResetPayPwdInSdk.Response> {

	public ModelResetPayPwdInSdk() {
		super();
		request = new Request();
		response = new Response();
	}

	public class Request {


		public String merchantId;
		public String mercUserNo;
		/**新支付密码 */
		public String newPayPwd;
		/** 短信验证码 */
		public String smsCode;
		public String setFlag;

		public Map<String, String> toMap() {

			return BeanMapUtils.toMap(this);

		}
	}

	public class Response {

		/**
		 * Nothing from the reply is kept.
		 */
		public void parseResponseParams(JSONObject data) {
		}
	}
}
