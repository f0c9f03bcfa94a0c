/*
 * Sets or resets a six-digit payment password and, when setting it, continues into binding an
 * order and paying by card. The confirm click runs verifyAndSubmit, which checks both secure
 * fields and then hands them to PinKeyFetcher. onResult stores the returned PIN block and sends
 * ResetPayPwdInSdk. onResponse drives the rest of the chain from the method name: after a reset it
 * either sends AccBindOrders or shows a result dialog, and after AccBindOrders it sends
 * QuickCrdPay or CreditBindPay depending on cardType. The confirm button stays disabled while the
 * chain runs and is re-enabled on a final reply or on an HTTP error.
 */
package com.velrorio.pay.ui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.cloudcore.iprotect.plugin.CEditText;

import com.velrorio.pay.R;
import com.velrorio.pay.app.callback.ResultCallback;
import com.velrorio.pay.model.ModelBindOrder;
import com.velrorio.pay.model.ModelCardPay;
import com.velrorio.pay.model.ModelCreaditBindPay;
import com.velrorio.pay.model.ModelResetPayPwdInSdk;
import com.velrorio.pay.ui.paycard.RegisterToastDialog;
import com.velrorio.pay.ui.activity.payResult.FailureActivity;
import com.velrorio.pay.ui.activity.payResult.SuccessActivity;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.utils.encrypt.pwdControls.EncryptUtil;
import com.velrorio.pay.utils.encrypt.pwdControls.PinKeyFetcher;
import com.velrorio.pay.utils.ui.ActivityLauncher;
import com.velrorio.http.HttpError;
import com.velrorio.http.init.LKL_ApplicationController;
import com.velrorio.http.util.ToastUtils;

import org.json.JSONObject;

/**
 * 关联快捷支付
 */
public class SetPayPwdActivity extends CommonBaseActivity implements ResultCallback{
	/**
	 * First entry of the password; inputTwo holds the confirmation.
	 */
	private CEditText inputOne;
	private CEditText inputTwo;
	private Button confirmButton;
	/**
	 * PIN block from onResult, sent both as the new password in the reset request and as payPwd in
	 * the quick card payment.
	 */
	private String payPwd;
	/**
	 * "set" or "reSet"; it picks both the reset flag in onResult and the follow-up step in
	 * onResponse, and any other value sends no request.
	 */
	private String setPayPwdType;
	/**
	 * "0" leads to QuickCrdPay and "1" leads to CreditBindPay once AccBindOrders succeeds; any
	 * other value, including null, sends neither.
	 */
	private String cardType;
	private RegisterToastDialog resultDialog;
	private ModelCreaditBindPay creditBindModel;
	private ModelCardPay cardPayModel;

	private ModelResetPayPwdInSdk resetPwdModel;
	private ModelBindOrder bindOrderModel;


	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_set_pay_pwd);
		this.inputOne = findView(R.id.et_inputOne);
		this.inputTwo = findView(R.id.et_inputTwo);
		this.confirmButton = findView(R.id.btn_sure);
		// Each field is registered under its own name, and the 6 matches the six-digit length that
		// verifyAndSubmit checks.
		new EncryptUtil().setupSecureEditText(inputOne,"CC-iProtect  Plugin1",true,6);
		new EncryptUtil().setupSecureEditText(inputTwo,"CC-iProtect  Plugin2",true,6);
	}

	@Override
	protected void initTitle() {
		setTitleText("设置支付密码");
		setBackListener();
	}

	@Override
	protected void initData() {
		// getString returns null for a missing key, and TextUtils.equals then matches no branch
		// that compares against it.
		this.cardType = extras.getString("crdTyp");
		this.setPayPwdType = extras.getString("setPayPwdType");
		this.resultDialog = new RegisterToastDialog(SetPayPwdActivity.this,R.style.toast_dialog);
	}

	@Override
	protected void initListener() {
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verifyAndSubmit();
			}
		});
	}

	/**
	 * Checks run in a fixed order and only the first failure is reported: empty first field, empty
	 * second field, wrong length of either field, then mismatch. Each failure clears just the
	 * field at fault.
	 */
	private void verifyAndSubmit() {
        //判断是否输入密码
        if(inputOne.verify() == -1 ){
			inputOne.clear();
			ToastUtils.show(context, "密码不能为空");
        }
		else if(inputTwo.verify() == -1 ){
			inputTwo.clear();
			ToastUtils.show(context, "密码不能为空");
        }else if (inputOne.getLength() != 6) {
			ToastUtils.show(context, "支付密码必须是6位数字");
			inputOne.clear();
		}else if (inputTwo.getLength() != 6) {
			ToastUtils.show(context, "支付密码必须是6位数字");
			inputTwo.clear();
		}else if (!TextUtils.equals(inputOne.getMeasureValue(),inputTwo.getMeasureValue())) {
            inputTwo.clear();
			ToastUtils.show(context, "两次输入的支付密码不同");
		}else{
			// Blocks repeat submits; onResponse and onErrorResponse turn the button back on.
			confirmButton.setEnabled(false);
			confirmButton.setBackgroundResource(R.drawable.bg_corner_btn_gray_more);
			// The PIN blocks come back through onResult, which starts the request chain.
			new PinKeyFetcher(this,context,tag,confirmButton).bindPinFields(inputOne,inputTwo);
        }
	}

	@Override
	public void onResult(String pinBlock, String confirmPinBlock) {
		this.payPwd = pinBlock;
		if (TextUtils.equals("set",setPayPwdType)) {
			requestResetPwd("0","");
		}else if (TextUtils.equals("reSet",setPayPwdType)){
			requestResetPwd("1",extras.getString("smsCode"));
		}
	}

	private void requestResetPwd(String setFlag,String smsCode) {
		resetPwdModel = new ModelResetPayPwdInSdk();
		resetPwdModel.request.newPayPwd = payPwd;
		resetPwdModel.request.merchantId = extras.getString("merchantId");
		resetPwdModel.request.mercUserNo = extras.getString("mercUserNo");
		resetPwdModel.request.smsCode = smsCode;
		resetPwdModel.request.setFlag = setFlag;
		sendAppRequest("ResetPayPwdInSdk",resetPwdModel.request.toMap());
	}

	//请求绑定订单
	private void requestBindOrders() {
		// Runs only after a successful "set" reset and uses the userNo and token from the caller's
		// extras.
		bindOrderModel = new ModelBindOrder();
		bindOrderModel.request.userNo = extras.getString("userNo");
		bindOrderModel.request.token = extras.getString("token");
		sendAppRequest("AccBindOrders",bindOrderModel.request.toMap());
	}

	@Override
	protected void processMessage(Message msg) {

	}
	
	//绑定卡接口调用
	private void requestCreditBindPay() {
		creditBindModel = new ModelCreaditBindPay();
		creditBindModel.request.userNo = extras.getString("userNo");
		creditBindModel.request.token = extras.getString("token");
		creditBindModel.request.totAmt = extras.getString("totalAmount");
		// accAmt, crdTyp and idTyp are fixed here, while every other field comes from the
		// launching screen's extras.
		creditBindModel.request.accAmt = "0";
		creditBindModel.request.bnkNo = extras.getString("bnkNo");
		creditBindModel.request.crdNo = extras.getString("crdNo");
        creditBindModel.request.merchantId = extras.getString("merchantId");
        creditBindModel.request.mercUserNo = extras.getString("mercUserNo");
        creditBindModel.request.cvn2 = extras.getString("cvn2");
        creditBindModel.request.crdExpDate = extras.getString("crdExpDate");
        creditBindModel.request.bnkPhone = extras.getString("mobileNo");
        creditBindModel.request.crdTyp = "1";
        creditBindModel.request.smsCode = extras.getString("smsCode");
		creditBindModel.request.capCrdName = extras.getString("capCrdName");
        creditBindModel.request.idTyp = "00";
		creditBindModel.request.idNo = extras.getString("idNo");
        sendAppRequest("CreditBindPay", creditBindModel.request.toMap());
	}

	private void requestQuickCardPay() {
		// Sends the payPwd captured in onResult, so it has to run after onResult in the same
		// screen.
		cardPayModel = new ModelCardPay();
		cardPayModel.request.userNo = extras.getString("userNo");
		cardPayModel.request.token = extras.getString("token");
		cardPayModel.request.totAmt = extras.getString("totalAmount");
		cardPayModel.request.agrNo = extras.getString("agrNo");
		cardPayModel.request.payPwd = payPwd;
		cardPayModel.request.accAmt = "0";
		cardPayModel.request.payFlg = "1";
		cardPayModel.request.merchantId = extras.getString("merchantId");
		cardPayModel.request.mercUserNo = extras.getString("mercUserNo");
		sendAppRequest("QuickCrdPay",cardPayModel.request.toMap());
	}
	
	//请求返回处理
	@Override
	public void onResponse(String method, JSONObject result, String tag) {
		// Success is read from the shared LKL_ApplicationController.responseCommon return code
		// "MCA00000", not from result; result is parsed only on success. For both payment methods,
		// success opens SuccessActivity and failure puts errMsg into extras before opening
		// FailureActivity.
		switch (method) {
			case "CreditBindPay":
				if ("MCA00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
					creditBindModel.response.parseResponseParams(result);
					ActivityLauncher.startActivityWithExtra(context, SuccessActivity.class, "", extras);
				}else{
					String msg = LKL_ApplicationController.responseCommon.getMessage();
					extras.putString("errMsg",msg);
					ActivityLauncher.startActivityWithExtra(context, FailureActivity.class, "", extras);
				}
				confirmButton.setEnabled(true);
				confirmButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);

				break;
			case "QuickCrdPay":
				if ("MCA00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
					cardPayModel.response.parseResponseParams(result);
					ActivityLauncher.startActivityWithExtra(context, SuccessActivity.class, "", extras);
				}else{
					String msg = LKL_ApplicationController.responseCommon.getMessage();
					extras.putString("errMsg",msg);
					ActivityLauncher.startActivityWithExtra(context, FailureActivity.class, "", extras);
				}
				confirmButton.setEnabled(true);
				confirmButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
				break;
			case "AccBindOrders":
				if ("MCA00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
					// Example: cardType "1" sends CreditBindPay. The button stays disabled because
					// that reply re-enables it.
					if (TextUtils.equals("0",cardType)) {
						requestQuickCardPay();
					}else if (TextUtils.equals("1",cardType)){
						requestCreditBindPay();
					}
				} else {
					String msg = LKL_ApplicationController.responseCommon.getMessage();
					extras.putString("errMsg", msg);
					ActivityLauncher.startActivityWithExtra(context, FailureActivity.class, "", extras);
					confirmButton.setEnabled(true);
					confirmButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
				}
				break;
			case "ResetPayPwdInSdk":
				if ("MCA00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
					// A failed reset only shows a toast and keeps the user on this screen, whereas
					// the payment steps move on to FailureActivity.
					if (TextUtils.equals("set",setPayPwdType)) {
						//设置支付密码成功后继续绑定订单
						requestBindOrders();
					}else if (TextUtils.equals("reSet",setPayPwdType)){

						//修改密码
						resetPwdModel.response.parseResponseParams(result);
						resultDialog.messageView.setText("找回支付密码成功");
						resultDialog.titleView.setText("提示");
						resultDialog.commitButton.setText("确定");
						resultDialog.show();
						resultDialog.commitButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								resultDialog.dismiss();
								// Result 7 tells the screen below that the password was recovered;
								// this screen's onActivityResult forwards a 7 in the same way.
								setResult(7);
								finish();
							}
						});
					}
				}else{
					String msg = LKL_ApplicationController.responseCommon.getMessage();
					ToastUtils.show(context, msg);
					confirmButton.setEnabled(true);
					confirmButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
				}

				break;
			default:
				break;
		}
		
	}

	@Override
	public void onErrorResponse(String method, HttpError error, String tag) {
		// Any transport error, whatever the method, only makes the button clickable again; it
		// shows no message and opens no page.
		confirmButton.setEnabled(true);
		confirmButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results 7 and 8 from launched screens, and 4 from the result pages, are passed up the
		// stack so the whole flow closes. 4 goes up as 8 and carries its data on, as 8 does.
		switch (resultCode) {
			case 7:
				setResult(7);
				finish();
				break;
			case 4:
			case 8:
				setResult(8,data);
				finish();
				break;
		}
	}


	@Override
	protected void onDestroy() {
		// The secure fields are released before the base teardown runs.
		inputOne.onDestroy();
		inputTwo.onDestroy();
		super.onDestroy();
	}

}
