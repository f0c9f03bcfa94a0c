/*
 * Carries the user, new login password and SMS code for a login password reset, converted by toMap
 * into a string map; the Response declares no members.
 */
package com.velrorio.pay.model;

import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

public class ModelResetLoginPwd extends BaseModel<ModelResetLoginPwd.Request, ModelResetLoginPwd.Response> {

	public ModelResetLoginPwd() {

		super();
		request = new Request();
		response = new Response();
	}

	public class Request {

		public String userId;
		public String newLogPwd;
		public String smsCode;

		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}

	}

	public class Response {

	}
}
