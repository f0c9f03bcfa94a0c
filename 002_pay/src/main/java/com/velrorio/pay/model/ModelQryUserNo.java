package com.velrorio.pay.model;

import com.velrorio.pay.response.CreditBindInfo;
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
		 * Created eagerly so callers never see null.
		 */
		public CreditBindInfo responseQryUserNo = new CreditBindInfo();

		/**
		 * userNo, isExist and loginChk are stored under the agreement, bank and card setters.
		 * Missing keys become "".
		 */
		public void parseResponseParams(JSONObject data) {
			responseQryUserNo.setAgrNo(data.optString("userNo"));
			responseQryUserNo.setBnkNo(data.optString("isExist"));
			responseQryUserNo.setCrdNo(data.optString("loginChk"));

		}
	}
}
