/*
 * Requests a verification code for a user number and mobile number, with codeType passed through
 * as given; toMap converts the three fields, and the reply is not read.
 */
package com.velrorio.pay.model;

import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class ModelSendCode extends BaseModel<ModelSendCode.Request, ModelSendCode.Response> {

	public ModelSendCode() {
		super();
		request = new Request();
		response = new Response();
	}

	public class Request {

		/** 用户编号 */
		public String userNo;
		/** 手机号 */
		public String mobilelNo;
		/** 申请类型 */
		public String codeType;

		public Map<String, String> toMap() {

			return BeanMapUtils.toMap(this);

		}

	}

	public class Response {

		public void parseResponseParams(JSONObject data) {
		}
	}
}
