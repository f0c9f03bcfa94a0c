/*
 * Shows a failed payment from the extras it was started with: amount, card suffix, order number
 * and error message. When the payment came from registration, it also shows the masked phone
 * number. Both the confirm button and the back key return result code 8 with payState "1" added to
 * the original intent. The title bar's back arrow is hidden, leaving those two exits.
 */
package com.velrorio.pay.ui.activity.payResult;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrorio.pay.R;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.utils.MoneyUtils;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.util.StringUtils;

import org.json.JSONObject;

public class FailureActivity extends CommonBaseActivity {
	private TextView tvPayMoney, tvPayType, tvOrderNum, tvFailReason;
	private TextView tvPhoneNum;

	private LinearLayout llyCreat;

	private Button rbSure;

	private String totalAmount;
	private Bundle resultBundle;

	@Override
	protected void onInitView(Bundle savedInstanceState) {
		setContentView(R.layout.aty_failure);
		tvPayMoney = findView(R.id.tv_payMoney);
		tvPayType = findView(R.id.tv_payType);
		tvOrderNum = findView(R.id.tv_orderNum);
		//各种原因时出现
		tvFailReason = findView(R.id.tv_failReason);
		rbSure = findView(R.id.rb_sure);
		tvPhoneNum = findView(R.id.tv_phoneNum);
		llyCreat = findView(R.id.lly_creat);

	}

	@Override
	protected void onInitTitle() {
		setTitle("支付结果");
		// 屏蔽返回键
		findView(R.id.action_bar_back).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onInitData() {
		// The registration block stays hidden unless the extras hold the value "register" under
		// the key "register". A missing key gives null, which also keeps it hidden.
		if (TextUtils.equals("register",
				extras.getString("register"))) {
			// 显示注册成功
			String mobileNo = extras.getString("mobileNo");
			String newPhoneNum = StringUtils.getHidePhoneNum(mobileNo);
			tvPhoneNum.setText(newPhoneNum);
			llyCreat.setVisibility(View.VISIBLE);
		}
		totalAmount = extras.getString("totalAmount");

		String formatString = "元";
		String amountText = MoneyUtils.formatAmount(totalAmount, 2);

		// The unit "元" is appended after formatting, so the amount text reads like "12.50元".
		String payMoneyText = String.valueOf(amountText) + formatString;

		tvPayMoney.setText(payMoneyText);
		tvPayType.setText("银行卡****" + extras.getString("cardNum"));
		tvOrderNum.setText(extras.getString("mercOrdNo"));
		tvFailReason.setText(extras.getString("errMsg"));
		// The bundle is built once here and reused by both exits, so the button and the back key
		// report the same state.
		resultBundle = new Bundle();
		resultBundle.putString("payState", "1");
	}

	@Override
	protected void onInitListeners() {
		rbSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getIntent() is the intent that started this screen, so the caller gets back all
				// its original extras, with payState merged over any existing value.
				Intent intent = getIntent();
				intent.putExtras(resultBundle);
				setResult(8, intent);
				finish();
			}
		});
	}

	// 拦截返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so the activity does not finish without setting result 8. Other
		// keys fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = getIntent();
			intent.putExtras(resultBundle);
			setResult(8, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onMessage(Message msg) {

	}

	@Override
	public void onResponse(String url, JSONObject response, String requestParams) {

	}

	@Override
	public void onErrorResponse(String url, MR_VolleyError myVolleyError,
			String requestParams) {

	}
}
