/*
 * Sends a logout for a merchant and merchant user pair, using the field names mercId and
 * mercUserId rather than the merchantId and mercUserNo used by the other models here; the reply is
 * not read.
 */
package com.velrorio.pay.model;

import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class ModelUserLogOutFromSdk extends BaseModel<ModelUserLogOutFromSdk.Request, ModelUserLogOutFromSdk.Response> {

	public ModelUserLogOutFromSdk() {
		super();
		request = new Request();
		response = new Response();
	}

	public class Request {
		/** 渠道商编号 */
		public String mercId;
		/** 商户用户编号 */
		public String mercUserId;


		public Map<String, String> toMap() {

			return BeanMapUtils.toMap(this);
		}

	}

	public class Response {

		public void parseResponseParams(JSONObject data) {

		}

	}
}
