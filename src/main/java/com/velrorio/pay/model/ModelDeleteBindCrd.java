/*
 * Holds the parameters for removing a bank card binding: the constructor fills the inherited
 * request and response slots, callers assign the seven public request fields, and toMap converts
 * them into a string map through BeanMapUtils.
 */
package com.velrorio.pay.model;

import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解除银行卡绑定
 * 
 */
public class ModelDeleteBindCrd extends
		BaseModel<ModelDeleteBindCrd.Request, ModelDeleteBindCrd.Response> {

	public ModelDeleteBindCrd() {
		super();
		request = new Request();
		response = new Response();
	}

	public class Request {
		/** 渠道商编号 */
		public String merchantId;
		/** 商户用户标识 */
		public String mercUserNo;
		/** 协议号 */
		public String agrNo;
		/** 用户编号 */
		public String userNo;
		/** 密码 */
		public String payPwd;
		/** 银行卡类型 */
		public String crdTyp;
		/** 银行号 */
		public String bnkNo;

		public Map<String, String> toMap() {

			return BeanMapUtils.toMap(this);

		}
	}

	public class Response {

		/**
		 * Empty body, so no value from the reply is kept.
		 */
		public void parseResponseParams(JSONObject data) throws JSONException {
		}
	}
}
