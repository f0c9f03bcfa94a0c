/*
 * Looks up the user number for a merchant and merchant user pair: the Request sends both
 * identifiers, and the Response fills a ResponseQryUserNo from the reply.
 */
package com.velrorio.pay.model;

import com.velrorio.pay.httpModel.response.ResponseQryUserNo;
import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class ModelQryUserNo extends BaseModel<ModelQryUserNo.Request, ModelQryUserNo.Response> {

	public ModelQryUserNo() {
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

		/**
		 * Created with the Response and overwritten field by field on each parse, so callers read
		 * results from this object after parseResponseParams runs.
		 */
		public ResponseQryUserNo responseQryUserNo = new ResponseQryUserNo();

		/**
		 * userNo, isExist and loginChk are stored under their own setters.
		 * Missing keys become "".
		 */
		public void parseResponseParams(JSONObject data) {
			responseQryUserNo.setUserNo(data.optString("userNo"));
			responseQryUserNo.setIsExist(data.optString("isExist"));
			responseQryUserNo.setLoginChk(data.optString("loginChk"));

		}
	}
}
