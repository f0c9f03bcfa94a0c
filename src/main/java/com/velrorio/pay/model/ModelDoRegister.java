/*
 * Carries the registration parameters: the constructor fills the inherited request and response
 * slots, and toMap converts whichever public Request fields the caller has set into a string map.
 */
package com.velrorio.pay.model;

import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/** 注册  */ 
public class ModelDoRegister extends BaseModel<ModelDoRegister.Request, ModelDoRegister.Response> {

	public ModelDoRegister() {

		super();
		request = new Request();
		response = new Response();
	}

	public class Request {
		public String userId;
		public String logPwd;
		public String payPwd;
		public String pwdQes;
		public String pwdAns;
		public String regTyp;
		public String smsCode;


		public Map<String, String> toMap() {

			return BeanMapUtils.toMap(this);

		}

	}

	public class Response {

		/**
		 * Leaves the reply data unread.
		 */
		public void parseResponseParams(JSONObject data) {


		}
	}
}
