package com.velrorio.pay.model;

import com.velrorio.pay.httpModel.response.ResponseLogin;
import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 登陆 
 * 
 */
public class ModelDoLogin extends BaseModel<ModelDoLogin.Request, ModelDoLogin.Response> {

	/**
	 * Request and Response are inner classes, so they need this enclosing instance and are created
	 * once per model.
	 */
	public ModelDoLogin() {
		super();
		request = new Request();
		response = new Response();
	}

	public class Request {

		/** 渠道商编号 */
		public String merchantId;
		/** 商户用户标识 */
		public String mercUserNo;
		/** 用户ID */
		public String userId;
		/** 密码状态标识 */
		public String logTyp;
		/** 登录密码 */
		public String logPwd;
		/**已设置过手势 */
		public String gestureFlg;

		public Map<String, String> toMap() {

			return BeanMapUtils.toMap(this);

		}

	}

	public class Response {

		/**
		 * Created eagerly so it is never null, even before a response has been parsed.
		 */
		public ResponseLogin ResponseLogin = new ResponseLogin();

		/**
		 * optString returns an empty string for a missing key, so absent fields become "" rather
		 * than null. Each field is set by its own setter and read by its own getter.
		 */
		public void parseResponseParams(JSONObject data) {

			ResponseLogin.setMobileNo(data.optString("mobileNo"));
			ResponseLogin.setUserName(data.optString("userName"));
			ResponseLogin.setAuthenFlg(data.optString("authenFlg"));
			ResponseLogin.setAccLevel(data.optString("accLevel"));
			ResponseLogin.setPayAccBal(data.optString("payAccBal"));
			ResponseLogin.setIdNo(data.optString("idNo"));
			ResponseLogin.setUserNo(data.optString("userNo"));

		}
	}
}
