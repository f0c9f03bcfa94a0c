/*
 * Requests a session token of a given type; parseResponseParams writes the reply's type, tokenId
 * and tokenNo through static setters on SessionHolder, so later code reads them there rather than
 * from this model.
 */
package com.velrorio.pay.model;

import com.velrorio.pay.response.SessionHolder;
import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/** 获取sessionID */
public class ModelRandomKey extends BaseModel<ModelRandomKey.Request, ModelRandomKey.Response> {

	public ModelRandomKey() {
		super();
		request = new Request();
		response = new Response();
	}

	public class Request {
		/** 令牌类型 */
		public String type;
		

		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}

	}

	public class Response {

		public void parseResponseParams(JSONObject data) {
			SessionHolder.setTokenType(data.optString("type"));
			SessionHolder.setTokenId(data.optString("tokenId"));
			SessionHolder.setTokenNo(data.optString("tokenNo"));

		}
	}
}
