/*
 * Asks for the full number of the card picked on the previous screen before the pay password is
 * reset. It reads crdNoLast and crdTyp from extras. On Next, the input must be at least 16
 * characters; then setPayPwdType "reSet" and crdNo are added to extras, and the debit or credit
 * binding screen is opened according to the card type. No requests are sent here, so the response
 * callbacks do nothing.
 */
package com.velrorio.pay.ui.activity.forget;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velrorio.pay.R;
import com.velrorio.http.HttpError;
import com.velrorio.http.util.ToastUtils;
import com.velrorio.pay.ui.activity.cardPay.BindCreditCardActivity;
import com.velrorio.pay.ui.activity.cardPay.BindDebitCardActivity;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.utils.ui.ActivityLauncher;

import org.json.JSONObject;

/**
 * 找回支付密码画面
 */
public class FindPayPasswordActivity extends CommonBaseActivity {
	private Button nextButton; // 下一步按钮
	private EditText cardNoEdit; // 银行卡输入框
	private String cardType; // 传入卡类型，用于在判断跳转到BindDebit还是BindCredit

	@Override
	public void onResponse(String type, JSONObject obj, String tag) {

	}

	@Override
	public void onErrorResponse(String type, HttpError exception, String tag) {

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.aty_find_pay);
		nextButton = findView(R.id.rb_next);
		cardNoEdit = findView(R.id.et_userName);
	}

	@Override
	protected void initTitle() {
		setTitleText("找回支付密码");
	}

	@Override
	protected void initData() {
		// For example, crdNoLast "1234" gives the hint "请输入1234银行卡".
		cardNoEdit.setHint("请输入" + extras.getString("crdNoLast") + "银行卡");
		cardType = extras.getString("crdTyp");
	}

	@Override
	protected void initListener() {
		// 下一步
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only length is checked: 15 characters are rejected and 16 or more pass, with no
				// upper limit and no match against crdNoLast.
				if (cardNoEdit.getText().length() < 16) {
					ToastUtils.show(context, "卡号不能小于16位");
				} else {
					extras.putString("setPayPwdType", "reSet");
					extras.putString("crdNo", cardNoEdit.getText().toString());
					// Only "0" leads to debit binding, and every other value goes to credit
					// binding.
					if (cardType.equals("0")) {//储蓄卡

						ActivityLauncher.startActivityWithExtra(context, BindDebitCardActivity.class,
								"", extras);
					} else {//信用卡

						ActivityLauncher.startActivityWithExtra(context, BindCreditCardActivity.class,
								"", extras);
					}
				}
	
			}
		});
	}

	@Override
	protected void processMessage(Message message) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 7 from the binding screens is passed on to the card list screen, which
		// closes in turn.
		if (resultCode == 7) {
			setResult(7);
			finish();
		}
	}

}
