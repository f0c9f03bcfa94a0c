/*
 * Model for ending a login: callers set the two public request fields before toMap converts them
 * to a string map, and the empty parseResponseParams keeps nothing from the reply.
 */
package com.velrorio.pay.model;

import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 注销登录
 * 
 */
public class ModelLogoff extends BaseModel<ModelLogoff.Request, ModelLogoff.Response> {

	public ModelLogoff() {
		super();
		request = new Request();
		response = new Response();
	}

	public class Request {

		public String merchantId;
		public String mercUserNo;

		public Map<String, String> toMap() {

			return BeanMapUtils.toMap(this);

		}
	}

	public class Response {

		public void parseResponseParams(JSONObject data) {
		}
	}
}
