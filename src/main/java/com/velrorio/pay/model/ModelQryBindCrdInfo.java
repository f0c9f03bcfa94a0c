/*
 * Queries the bank cards bound to a user: the Request carries the user number and query type, and
 * the Response turns the reply into a BindCardListResult holding the count string and one
 * BankCardBinding per array entry.
 */
package com.velrorio.pay.model;

import com.velrorio.pay.response.BindCardListResult;
import com.velrorio.pay.response.bank.BankCardBinding;
import com.velrorio.pay.utils.BeanMapUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelQryBindCrdInfo extends BaseModel<ModelQryBindCrdInfo.Request, ModelQryBindCrdInfo.Response> {

	public ModelQryBindCrdInfo() {
		super();
		request = new Request();
		response = new Response();
	}

	public class Request {

		/** 用户编号    */
		public String userNo;
		/** 查询类型 */
		public String qryTyp;

		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}

	}

	public class Response {

		public BindCardListResult responseBindCardList = new BindCardListResult();

		public void parseResponseParams(JSONObject data) throws JSONException {

			// The count is kept as a string. It is "" when the key is absent.
			responseBindCardList.setBindCrdrdNum(data.optString("bindCrdrdNum"));
			
			// A missing "data" key, or one that is not an array, leaves this list empty; it is
			// still set, so an earlier list is replaced.
			ArrayList<BankCardBinding> bindings = new ArrayList<BankCardBinding>();
			JSONArray jsonArray = data.optJSONArray("data");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each entry is passed on as its JSON text, so two objects in "data" give a
					// list of two bindings.
					bindings.add(new BankCardBinding(jsonArray.get(i).toString()));
				}
			}
			responseBindCardList.setBindings(bindings);

		}
	}
}
