/*
 * Collects a phone number and an SMS code for recovering the login password, then hands both to
 * SetLoginPwdActivity. Pressing send posts a "SendSmsCode" request through sendAppRequest.
 * onResponse starts the resend countdown only when the return code is "MCA00000"; otherwise it
 * shows the server's message. The next button copies mobileNo and smsCode into extras for the next
 * screen, and a result code of 9 coming back closes this screen with the same code.
 */
package com.velrorio.pay.ui.activity.forget;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velrorio.pay.R;
import com.velrorio.pay.model.ModelSendCode;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.utils.ui.ActivityLauncher;
import com.velrorio.pay.utils.ui.CountDownButtonTimer;
import com.velrorio.http.HttpError;
import com.velrorio.http.init.LKL_ApplicationController;
import com.velrorio.http.util.ToastUtils;

import org.json.JSONObject;

public class FindLoginPwdActivity extends CommonBaseActivity {

	private EditText etPhoneNum;
	private EditText etCodeNum;
	private Button sendCodeButton;
	private Button nextButton;

	private ModelSendCode sendCodeModel;

	private CountDownButtonTimer countDownTimer;
	private String phoneNum;
	private String smsCode;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_find_login_pwd);

		etPhoneNum = findView(R.id.et_phoneNum);
		etCodeNum = findView(R.id.et_codeNum);
		sendCodeButton = findView(R.id.btn_sendCode);
		nextButton = findView(R.id.btn_next);
	}

	@Override
	protected void initTitle() {
		setTitleText("找回密码");
		setBackListener();
	}

	@Override
	protected void initData() {
		// Runs for 60000 ms in 1000 ms steps, so the send button goes through 60 ticks before its
		// "发送验证码" label returns. It is started only from onResponse after a successful send.
		countDownTimer = new CountDownButtonTimer(60000L, 1000L, sendCodeButton,
				R.drawable.bg_corner_btn_gray_more,
				R.drawable.bg_corner_lkl_blue, "s后重发", "发送验证码");
	}

	@Override
	protected void initListener() {
		sendCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneNum = etPhoneNum.getText().toString();
				// Only the length is checked: "13800138000" passes, while a 10-character entry is
				// rejected and no request is sent.
				if (phoneNum.length() != 11) {
					ToastUtils.show(context, "请输入11位手机号码");
				} else {
					sendSmsCode();
				}
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields are re-read on each press, so a number edited after sending a code
				// is the one passed on.
				phoneNum = etPhoneNum.getText().toString();
				smsCode = etCodeNum.getText().toString();
				if (phoneNum.length() != 11) {
					ToastUtils.show(context, "请输入11位手机号码");
				} else if (TextUtils.isEmpty(smsCode)) {
					ToastUtils.show(context, "请输入正确的验证码");
				} else {
					// These go into the inherited extras bundle, so whatever it already held from
					// this screen's own start travels to SetLoginPwdActivity too.
					extras.putString("mobileNo", phoneNum);
					extras.putString("smsCode", smsCode);
					ActivityLauncher.startActivityWithExtra(context,
							SetLoginPwdActivity.class, "", extras);
				}
			}
		});

	}

	private void sendSmsCode() {
		sendCodeModel = new ModelSendCode();
		sendCodeModel.request.mobilelNo = phoneNum;
		// userNo comes from the extras this screen was started with; if that key is absent,
		// getString yields null.
		sendCodeModel.request.codeType = "2";
		sendCodeModel.request.userNo = extras.getString("userNo");
		sendAppRequest("SendSmsCode", sendCodeModel.request.toMap());
	}

	@Override
	protected void processMessage(Message msg) {

	}

	@Override
	public void onResponse(String serviceName, JSONObject response, String tag) {
		switch (serviceName) {
		case "SendSmsCode":
			// The outcome is read from the shared LKL_ApplicationController.responseCommon, not
			// from the response argument.
			if (TextUtils.equals("MCA00000",
					LKL_ApplicationController.responseCommon.getReturnCode())) {
				countDownTimer.start();
				ToastUtils.show(context, R.string.SEND_CODE_SUCCESS);
			} else {
				ToastUtils.show(context,
						LKL_ApplicationController.responseCommon.getMessage());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onErrorResponse(String serviceName, HttpError error,
			String tag) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SetLoginPwdActivity sets 9 after a successful reset, and repeating it here passes it on
		// to whichever screen started this one.
		if (resultCode == 9) {
			setResult(9);
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown would otherwise keep ticking on this screen's views after it is gone.
		countDownTimer.cancel();
	}
}
