/*
 * Shows a completed payment from the extras it was started with: amount, card suffix and order
 * number. When the payment came from registration, it also shows the masked phone number. The next
 * button and the back key both return result code 8 with payState "0" added to the original
 * intent, and the title bar's back arrow is hidden. It differs from the failure screen in that it
 * has no failure reason and reports state "0" instead of "1".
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

public class SuccessActivity extends CommonBaseActivity {
	private TextView tvPayMoney, tvPayType, tvOrderNum;
	private TextView tvPhoneNum;

	private LinearLayout llyCreat;

	private Button rbNext;
	private String totalAmount;

	private Bundle resultBundle;

	@Override
	protected void onInitView(Bundle savedInstanceState) {
		setContentView(R.layout.aty_success);
		tvPayMoney = findView(R.id.tv_payMoney);
		tvPayType = findView(R.id.tv_payType);
		tvOrderNum = findView(R.id.tv_orderNum);
		rbNext = findView(R.id.rb_next);
		tvPhoneNum = findView(R.id.tv_phoneNum);
		llyCreat = findView(R.id.lly_creat);

	}

	@Override
	protected void onInitTitle() {
		setTitle("支付结果");
		//屏蔽返回键
		findView(R.id.action_bar_back).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onInitData() {
		// The block stays hidden unless "register" is the value stored under "register"; any other
		// value, or none, leaves it as laid out.
		if (TextUtils.equals("register",
				extras.getString("register"))) {
			//显示注册成功
			String mobileNo = extras.getString("mobileNo");
			String newPhoneNum = StringUtils.getHidePhoneNum(mobileNo);
			tvPhoneNum.setText(newPhoneNum);
			llyCreat.setVisibility(View.VISIBLE);
		}
		totalAmount = extras.getString("totalAmount");

		String formatString = "元";
		String amountText = MoneyUtils.formatAmount(totalAmount, 2);

		// The currency unit follows the formatted amount with no space, for example "100.00元".
		String payMoneyText = String.valueOf(amountText) + formatString;

		tvPayMoney.setText(payMoneyText);
		tvPayType.setText("银行卡****" + extras.getString("cardNum"));
		tvOrderNum.setText(extras.getString("mercOrdNo"));
		// Both exits share this one bundle, so the reported state cannot differ between them.
		resultBundle = new Bundle();
		resultBundle.putString("payState", "0");

	}

	@Override
	protected void onInitListeners() {

		rbNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reusing the starting intent returns the caller's original extras along with
				// payState, which overwrites any earlier value under that key.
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
		// Consuming back guarantees result 8 is set even when the user leaves without pressing the
		// button; other keys keep their default behavior.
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
