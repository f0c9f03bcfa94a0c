/*
 * Queries a user's details by user number and copies nine string values from the reply into a
 * PayRequestFields object held by the Response.
 */
package com.velrorio.pay.model;

import com.velrorio.pay.response.PayRequestFields;
import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class ModelQryUserInfo extends BaseModel<ModelQryUserInfo.Request, ModelQryUserInfo.Response> {

	public ModelQryUserInfo() {
		super();
		request = new Request();
		response = new Response();
	}

	public class Request {

		/**用户编号*/
		public String userNo;

		

		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}

	}

	public class Response {
		
		public PayRequestFields responseUserInfo= new PayRequestFields();

		/**
		 * Missing keys become "".
		 */
		public void parseResponseParams(JSONObject data) {

			// Reply keys are stored through setters of other names: "idNo" goes to setUserNo,
			// "authenFlg" to setTotAmt, "imgUrl" to setCvn2, and so on, so each value must be read
			// back through the getter matching its setter, not its key.
			responseUserInfo.setUserNo(data.optString("idNo"));
			responseUserInfo.setTotAmt(data.optString("authenFlg"));
			responseUserInfo.setPayPwd(data.optString("accLevel"));
			responseUserInfo.setToken(data.optString("cusRealName"));
			responseUserInfo.setAgrNo(data.optString("orderNum"));
			responseUserInfo.setAccAmt(data.optString("undoNum"));
			responseUserInfo.setBnkNo(data.optString("drwBal"));
			responseUserInfo.setCrdNo(data.optString("quickCrdNum"));
			responseUserInfo.setCvn2(data.optString("imgUrl"));

		}
	}
}
