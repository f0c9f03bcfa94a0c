/*
 * Takes the new login password twice through secure input fields and checks its length and that
 * both entries match. It then has PinKeyFetcher turn the fields into PIN blocks. The activity is
 * the fetcher's ResultCallback, so the flow continues in onResult, which posts a "ResetLogPwd"
 * request with the mobileNo and smsCode received from FindLoginPwdActivity. The submit button is
 * disabled while this runs and re-enabled on any reply or error. On success a dialog offers
 * re-login and closes the screen with result code 9.
 */
package com.velrorio.pay.ui.activity.forget;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.cloudcore.iprotect.plugin.CEditText;

import com.velrorio.pay.R;
import com.velrorio.pay.app.callback.ResultCallback;
import com.velrorio.pay.model.ModelResetLoginPwd;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.ui.paycard.RegisterToastDialog;
import com.velrorio.pay.utils.encrypt.pwdControls.EncryptUtil;
import com.velrorio.pay.utils.encrypt.pwdControls.PinKeyFetcher;
import com.velrorio.http.HttpError;
import com.velrorio.http.init.LKL_ApplicationController;
import com.velrorio.http.util.ToastUtils;

import org.json.JSONObject;

public class SetLoginPwdActivity extends CommonBaseActivity implements
		ResultCallback {

	private CEditText pwdInput;
	private CEditText confirmPwdInput;
	private Button submitButton;

	private ModelResetLoginPwd resetPwdModel;

	private RegisterToastDialog resultDialog;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_set_login_pwd);

		pwdInput = findView(R.id.et_inputOne);
		confirmPwdInput = findView(R.id.et_inputTwo);
		submitButton = findView(R.id.btn_sure);
		new EncryptUtil().setupSecureEditText(pwdInput, "CC-iProtect  Plugin1",
				false, 16);
		new EncryptUtil().setupSecureEditText(confirmPwdInput,
				"CC-iProtect  Plugin2", false, 16);
	}

	@Override
	protected void initTitle() {
		setTitleText("设置登录密码");
		setBackListener();
	}

	@Override
	protected void initData() {
		resultDialog = new RegisterToastDialog(this, R.style.toast_dialog);
	}

	@Override
	protected void initListener() {
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				verifyAndSubmit();
			}
		});
	}

	private void verifyAndSubmit() {
		// Lengths 8 through 16 are accepted, both ends included. A length of 7 is rejected and
		// clears the first field, while 16 goes on to the comparison.
		if (pwdInput.getLength() < 8 || pwdInput.getLength() > 16) {
			ToastUtils.show(context, "设置密码长度应大于8位，小于16位");
			pwdInput.clear();// 清空密码框数据
			return;
		} else if (!TextUtils.equals(pwdInput.getMeasureValue(),
				confirmPwdInput.getMeasureValue())) {
			// On a mismatch only the confirmation field is cleared, so the first entry is kept for
			// the retry.
			confirmPwdInput.clear();
			ToastUtils.show(context, "两次输入密码不相同");
			return;
		}

		// Disabling the button here stops a second fetch and request while one is pending. It is
		// enabled again only in onResponse for "ResetLogPwd" and in onErrorResponse.
		submitButton.setEnabled(false);
		submitButton.setBackgroundResource(R.drawable.bg_corner_btn_gray_more);
		// This activity is handed over as the ResultCallback, so onResult below receives the PIN
		// blocks of the two bound fields.
		PinKeyFetcher fetcher = new PinKeyFetcher(this, context, tag,
				submitButton);
		fetcher.bindPinFields(pwdInput, confirmPwdInput);
	}

	@Override
	public void onResult(String pinBlock, String confirmPinBlock) {
		// The first field's PIN block is sent as the new password; the confirmation's block, which
		// encrypts the same text, is not used.
		requestResetPwd(pinBlock);
	}

	private void requestResetPwd(String newLogPwd) {
		resetPwdModel = new ModelResetLoginPwd();
		// The phone number stored as mobileNo by FindLoginPwdActivity is sent as userId, and the
		// SMS code from the same extras goes with it.
		resetPwdModel.request.userId = extras.getString("mobileNo");
		resetPwdModel.request.smsCode = extras.getString("smsCode");
		resetPwdModel.request.newLogPwd = newLogPwd;
		sendAppRequest("ResetLogPwd", resetPwdModel.request.toMap());
	}

	@Override
	protected void processMessage(Message msg) {

	}

	@Override
	public void onResponse(String serviceName, JSONObject response, String tag) {
		switch (serviceName) {
		case "ResetLogPwd":
			if (TextUtils.equals("MCA00000",
					LKL_ApplicationController.responseCommon.getReturnCode())) {
				resultDialog.titleView.setText("找回密码");
				resultDialog.messageView.setText("登录密码找回成功！");
				resultDialog.commitButton.setText("重新登录");
				resultDialog.show();
				// The click handler is attached after show() on the same dialog instance created
				// in initData, replacing any handler from an earlier reply.
				resultDialog.commitButton
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								resultDialog.dismiss();
								// Result code 9 is what FindLoginPwdActivity checks in
								// onActivityResult to close itself as well.
								setResult(9);
								finish();
							}
						});
			} else {
				ToastUtils.show(context,
						LKL_ApplicationController.responseCommon.getMessage());
			}
			// This is reached for both success and failure replies, so the button is usable again
			// after a rejected reset.
			submitButton.setEnabled(true);
			submitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
			break;

		default:
			break;
		}
	}

	@Override
	public void onErrorResponse(String serviceName, HttpError error,
			String tag) {
		submitButton.setEnabled(true);
		submitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
	}

	@Override
	protected void onDestroy() {
		pwdInput.onDestroy();
		confirmPwdInput.onDestroy();
		super.onDestroy();
	}

}
