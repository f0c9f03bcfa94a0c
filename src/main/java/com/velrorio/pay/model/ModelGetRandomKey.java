/*
 * Model for fetching a random value: the constructor fills the inherited request and response
 * slots, the Request declares no fields, and parseResponseParams keeps nothing from the reply.
 */
package com.velrorio.pay.model;

import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/** 获取随机数 */
public class ModelGetRandomKey extends BaseModel<ModelGetRandomKey.Request, ModelGetRandomKey.Response> {

	public ModelGetRandomKey() {
		super();
		request = new Request();
		response = new Response();
	}

	public class Request {


		public Map<String, String> toMap() {

			return BeanMapUtils.toMap(this);

		}

	}

	public class Response {

		public void parseResponseParams(JSONObject data) {


		}
	}
}
