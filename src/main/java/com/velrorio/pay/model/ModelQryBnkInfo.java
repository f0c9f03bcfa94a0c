/*
 * Queries the banks available for a card type and business type: toMap sends the two request
 * fields, and the Response collects each entry of the reply's "data" array into a BankSimpleList
 * as a BankSimple built from the entry's JSON text.
 */
package com.velrorio.pay.model;

import com.velrorio.pay.response.BankSimpleList;
import com.velrorio.pay.response.bank.BankSimple;
import com.velrorio.pay.utils.BeanMapUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelQryBnkInfo extends BaseModel<ModelQryBnkInfo.Request, ModelQryBnkInfo.Response> {

	public ModelQryBnkInfo() {
		super();
		request = new Request();
		response = new Response();
	}

	public class Request {

		/** 银行卡类型 */
		public String crdTyp;
		/** 业务类型 */
		public String copBusTyp;

		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}

	}

	public class Response {

		public BankSimpleList responseBankCardList = new BankSimpleList();

		public void parseResponseParams(JSONObject data) throws JSONException {
			ArrayList<BankSimple> banks = new ArrayList<BankSimple>();
			// optJSONArray also yields null when "data" holds something other than an array, so
			// that case keeps the current bank list too.
			JSONArray jsonArray = data.optJSONArray("data");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					banks.add(new BankSimple(jsonArray.get(i).toString()));
				}
				// the list is only replaced when the response carries data
				responseBankCardList.setBankList(banks);
			}

		}
	}
}
