/*
 * Looks up a card by its number: the Request carries only the card number, and the Response copies
 * four string fields of the reply into a CardBindInfo.
 */
package com.velrorio.pay.model;

import com.velrorio.pay.response.CardBindInfo;
import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class ModelQryCrdInfo extends BaseModel<ModelQryCrdInfo.Request, ModelQryCrdInfo.Response> {

	public ModelQryCrdInfo() {
		super();
		request = new Request();
		response = new Response();
	}

	public class Request {

		/** 卡号 */
		public String crdNo;

		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}

	}

	public class Response {

		public CardBindInfo responseCardInfo = new CardBindInfo();

		/**
		 * Missing keys become "".
		 */
		public void parseResponseParams(JSONObject data) {
			// Reply keys are shorter than the setter names, e.g. "bnkNo" goes to setBankNo and
			// "crdTyp" to setCardType.
			responseCardInfo.setBankNo(data.optString("bnkNo"));
			responseCardInfo.setBankName(data.optString("bnkName"));
			responseCardInfo.setCardType(data.optString("crdTyp"));
			responseCardInfo.setCardNoLast(data.optString("crdNoLast"));

		}
	}
}
