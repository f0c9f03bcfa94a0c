/*
 * Builds a registration request from seven public fields, which toMap converts into a string map.
 */
package com.velrorio.pay.model;

import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class ModelRegWhitOutLogPwd extends BaseModel<ModelRegWhitOutLogPwd.Request, ModelRegWhitOutLogPwd.Response> {

	public ModelRegWhitOutLogPwd() {
		super();
		request = new Request();
		response = new Response();
	}

	public class Request {

		/** 渠道商编号 */
		public String merchantId;
		/** 商户用户标识 */
		public String mercUserNo;
		public String userId;
		/** 注册类型 */
		public String regTyp;
		/** 证件号码 */
		public String idNo;
		/** 持卡人姓名 */
		public String capCrdName;
		/** 证件类型 */
		public String idTyp;

		public Map<String, String> toMap() {

			return BeanMapUtils.toMap(this);

		}

	}

	public class Response {

		/**
		 * Empty body, so a successful reply yields no stored values.
		 */
		public void parseResponseParams(JSONObject data) {

		}
	}
}
