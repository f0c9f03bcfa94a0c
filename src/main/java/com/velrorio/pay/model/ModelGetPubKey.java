/*
 * Model for fetching a public key; its Request has no fields of its own, and its Response reads
 * nothing from the reply.
 */
package com.velrorio.pay.model;

import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/** 获取公钥 */
public class ModelGetPubKey extends BaseModel<ModelGetPubKey.Request, ModelGetPubKey.Response> {

	public ModelGetPubKey() {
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
