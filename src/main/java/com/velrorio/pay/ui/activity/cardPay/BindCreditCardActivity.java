/*
 * Collects credit-card holder details, checks them locally, then runs a server check chain chosen
 * by the setPayPwdType extra before opening InputMessageCodeActivity. In "set" mode it sends
 * CheckIdNo, then AuthByFourFactor, and for existType "3" also RegWhitOutLogPwd; "reSet" and
 * "bind" go straight to AuthByFourFactor. Replies arrive in onResponse, which reads the values
 * captured by validateInput and writes into the shared extras bundle passed on to later screens.
 * The submit button is disabled when a chain starts and enabled again when a request fails or the
 * chain hands off to the next screen.
 */
package com.velrorio.pay.ui.activity.cardPay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velrorio.pay.R;
import com.velrorio.pay.model.ModelAuthByFourFactor;
import com.velrorio.pay.model.ModelCheckIDNo;
import com.velrorio.pay.model.ModelRegWhitOutLogPwd;
import com.velrorio.pay.ui.activity.register.InputMessageCodeActivity;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.ui.paycard.RegisterToastDialog;
import com.velrorio.pay.utils.IdNoEncoder;
import com.velrorio.pay.utils.ui.ActivityLauncher;
import com.velrorio.http.HttpError;
import com.velrorio.http.init.LKL_ApplicationController;
import com.velrorio.http.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 绑信用卡界面
 * 
 */
@SuppressLint("DefaultLocale")
public class BindCreditCardActivity extends CommonBaseActivity {
	private TextView bankNameView;
	private EditText masterNameEdit;
	private EditText masterIdEdit;
	private EditText masterTelEdit;
	private EditText expDateEdit;
	private EditText cvn2Edit;
	private Button submitButton;
	private CheckBox agreeCheckBox;
	private TextView protocolView;

	/**
	 * These values are captured by validateInput and reused by the request builders and by
	 * onResponse, so validation must run before any request is sent.
	 */
	private String bankName;
	private String holderName;
	private String idNo;
	private String phone;
	private String merchantId;
	private String mercUserNo;
	private String expDate;
	private String cvn2;
	private String isExist;
	private String setPayPwdType;
	/**
	 * Set from the CheckIdNo reply and read in the AuthByFourFactor reply; in reSet and bind flows
	 * it stays null and is not consulted.
	 */
	private String existType;

	/**
	 * ID number on file, taken from the extras for existing users and in bind mode; validateInput
	 * compares it with IdNoEncoder.encode of the typed ID.
	 */
	private String savedIdNo;
	private ModelCheckIDNo checkIdNoModel;
	private ModelAuthByFourFactor authByFourFactorModel;
	private ModelRegWhitOutLogPwd regWhitOutLogPwdModel;
	//提示信息框
	private RegisterToastDialog toastDialog;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bind_credit_card);
		bankNameView = findView(R.id.tv_bank_name);
		masterNameEdit = findView(R.id.edt_masterName);
		masterIdEdit = findView(R.id.edt_masterID);
		masterTelEdit = findView(R.id.edt_masterTel);
		cvn2Edit = findView(R.id.et_cvn2);
		expDateEdit = findView(R.id.et_card_expdate);
		submitButton = findView(R.id.btn_submit);
		agreeCheckBox = findView(R.id.cb_agree);
		protocolView = findView(R.id.tv_protocol);
	}

	@Override
	protected void initTitle() {
		setTitleRes(R.string.title_add_bank);
		setBackListener();
	}

	@Override
	protected void initData() {
		// isExist must be present in the extras because it is dereferenced directly.
		setPayPwdType = extras.getString("setPayPwdType");
		merchantId = extras.getString("merchantId");
		mercUserNo = extras.getString("mercUserNo");
		isExist = extras.getString("isExist");
		// Existing users and bind mode keep the stored name and get the name field locked, so the
		// holder name cannot differ from the account name.
		if (isExist.equals("1") || TextUtils.equals("bind", setPayPwdType)) {
			savedIdNo = extras.getString("idNo");
			masterNameEdit.setText(extras.getString("userName"));
			masterNameEdit.setEnabled(false);
		}
		bankNameView.setText(extras.getString("bnkName"));		
		// The CheckIdNo and AuthByFourFactor models are built once and reused on every submit,
		// whereas the registration model is built per call.
		checkIdNoModel = new ModelCheckIDNo();
		authByFourFactorModel = new ModelAuthByFourFactor();
		toastDialog = new RegisterToastDialog(this, R.style.toast_dialog);
	}

	@Override
	protected void initListener() {
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Order of gates: field validation, then the agreement checkbox, then the request
				// picked by setPayPwdType. The button is greyed and disabled right after dispatch
				// so repeat taps cannot start a second chain; onResponse and onErrorResponse
				// enable it again.
				if (validateInput()) {
					if (agreeCheckBox.isChecked()) {
						if (TextUtils.equals("set", setPayPwdType)) {
							checkIdNo();
						} else if (TextUtils.equals("reSet", setPayPwdType)) {
							authByFourFactor();
						} else if (TextUtils.equals("bind", setPayPwdType)) {
							authByFourFactor();
						}
						submitButton.setBackgroundResource(R.drawable.bg_corner_btn_gray_more);
						submitButton.setEnabled(false);
					}else{
						ToastUtils.show(context, "请先阅读示例服务协议并同意");
					}
					
				}

			}
		});
		protocolView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Protocol title and page go into the same extras bundle that is later forwarded
				// to InputMessageCodeActivity.
				extras.putString("protocolName", "示例服务协议");
				extras.putString("protocolPage", "RegisterAgreement.html");
				ActivityLauncher.startActivityWithExtra(context, HtmlProtocolActivity.class, "", extras);
				
			}
		});

	}

	@Override
	protected void processMessage(Message msg) {

	}

	private boolean validateInput() {

		// Checks run in a fixed order and stop at the first failure, each showing a toast or
		// dialog: bank, name, ID, match with the ID on file, expiry, CVN2, phone. Expiry and CVN2
		// are read only after the earlier checks pass.
		bankName = bankNameView.getText().toString();
		holderName = masterNameEdit.getText().toString().trim();
		idNo = masterIdEdit.getText().toString().trim();
		phone = masterTelEdit.getText().toString().trim();

		if (TextUtils.isEmpty(bankName)) {
			ToastUtils.show(context, "请选择发卡行");
			return false;
		}

		if (TextUtils.isEmpty(holderName)) {
			ToastUtils.show(context, "持卡人姓名不能为空");
			return false;
		}
		// The empty case is already rejected, so the accepted length is 1 to 4 characters; for
		// example, a three-character name passes and a five-character name fails.
		if (holderName.length() < 1
				|| holderName.length() > 4) {
			ToastUtils.show(context, "请输入真实的姓名");
			return false;
		}
		if (!isChineseName(holderName)) {
			ToastUtils.show(context, "请输入中文姓名");
			return false;
		}
		// 验证持卡人身份证号
		if (TextUtils.isEmpty(idNo)) {
			ToastUtils.show(context, "身份证号不能为空");
			return false;
		}
		// Only IDs of 15 or 18 characters pass this step.
		if (idNo.length() != 18 && idNo.length() != 15) {
			ToastUtils.show(context, "请输入真实的身份证号");
			return false;
		}
		// Existing users and bind mode must type the same ID that is on file: the typed ID is
		// encoded and compared with savedIdNo, and a mismatch shows a dialog rather than a toast.
		if (isExist.equals("1") || TextUtils.equals("bind", setPayPwdType)) {
			String encodedIdNo = IdNoEncoder.encode(idNo);
			if (!TextUtils.equals(savedIdNo,encodedIdNo)) {
				toastDialog.titleView.setText("提示");
				toastDialog.messageView
						.setText("请绑定自己的银行卡或查检您的身份证号是否有误");
				toastDialog.commitButton.setText("确定");
				toastDialog.show();
				toastDialog.commitButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						toastDialog.dismiss();
						
					}
				});
				return false;
			}
		}
		expDate = expDateEdit.getText().toString().trim();
		cvn2 = cvn2Edit.getText().toString().trim();

		if (TextUtils.isEmpty(expDate)) {
			ToastUtils.show(context, "有效期不能为空");
			return false;
		} else if (expDate.length() != 4) {
			ToastUtils.show(context, "请输入4位有效期");
			return false;
		}
		if (TextUtils.isEmpty(cvn2)) {
			ToastUtils.show(context, "cvn2不能为空");
			return false;
		} else if (cvn2.length() != 3) {
			ToastUtils.show(context, "请输入3位cvn2");
			return false;
		}
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(context, "手机号不能为空");
			return false;
		}
		// The phone must be exactly 11 characters and begin with "1"; a 10-character entry, or one
		// starting with another digit, is rejected.
		if (phone.length() != 11 || !phone.startsWith("1")) {
			ToastUtils.show(context, "请输入真实的手机号");
			return false;
		}

		return true;
	}

	/**
	 * Returns true only if every character matches the CJK range U+4E00 to U+9FA5; for example,
	 * two ideographs give true and any Latin letter gives false. An empty string would return
	 * true, but validateInput rejects it earlier.
	 */
	private boolean isChineseName(String str) {
		boolean allChinese = true;
		Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
		for (int i = 0; i < str.length(); i++) {
			Matcher matcher = pattern.matcher(str.substring(i, i + 1));
			if (!matcher.matches()) {
				allChinese = false;
			}
		}
		return allChinese;
	}

	/**
	 * 验证身份证是否被使用
	 */
	private void checkIdNo() {
		// Asks whether the ID is already registered, sending the phone as userId; the ID type code
		// "00" is the same one the other requests use.
		checkIdNoModel.request.IdNo = idNo;
		checkIdNoModel.request.IdTyp = "00";
		checkIdNoModel.request.userId = phone;
		sendAppRequest("CheckIdNo", checkIdNoModel.request.toMap());
	}

	// 四要素验证
	private void authByFourFactor() {
		// Along with name, ID and phone, it sends the card number, CVN2 and expiry. The card and
		// bank numbers come from the extras, not from fields on this screen.
		authByFourFactorModel.request.merchantId = merchantId;
		authByFourFactorModel.request.mercUserNo = mercUserNo;
		authByFourFactorModel.request.capCrdName = holderName;
		authByFourFactorModel.request.idTyp = "00";
		authByFourFactorModel.request.idNo = idNo;
		authByFourFactorModel.request.crdTyp = "1";		
		authByFourFactorModel.request.crdNo = extras.getString("crdNo");
		authByFourFactorModel.request.bnkNo = extras.getString("bnkNo");
		authByFourFactorModel.request.cvn2 = cvn2;
		authByFourFactorModel.request.crdExpDate = expDate;
		authByFourFactorModel.request.bnkPhone = phone;
		authByFourFactorModel.request.whoSendMsg = "P";
		authByFourFactorModel.request.checkTyp = "O";
		sendAppRequest("AuthByFourFactor",
				authByFourFactorModel.request.toMap());
	}

	// 免密注册
	private void regWhitOutLogPwd() {
		// Registers phone as userId together with the holder's name and ID; the reply is handled
		// under RegWhitOutLogPwd.
		regWhitOutLogPwdModel = new ModelRegWhitOutLogPwd();
		regWhitOutLogPwdModel.request.merchantId = merchantId;
		regWhitOutLogPwdModel.request.mercUserNo = mercUserNo;
		regWhitOutLogPwdModel.request.regTyp = "MBL";
		regWhitOutLogPwdModel.request.userId = phone;
		regWhitOutLogPwdModel.request.capCrdName = holderName;
		regWhitOutLogPwdModel.request.idNo = idNo;
		regWhitOutLogPwdModel.request.idTyp = "00";
		sendAppRequest("RegWhitOutLogPwd", regWhitOutLogPwdModel.request.toMap());
	}

	@Override
	public void onResponse(String action, JSONObject response, String tag) {
		switch (action) {
		case "CheckIdNo":
			if ("MCA00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
				checkIdNoModel.response.parseResponseParams(response);
				existType = checkIdNoModel.response.responseIdNo.getExistTyp();
				String userNo = checkIdNoModel.response.responseIdNo.getUserNo();
				// existTyp "0" stops the chain: the button is enabled again and a notice dialog is
				// shown. Any other value is saved in extras with userNo and chains to
				// AuthByFourFactor, leaving the button disabled until that reply arrives.
				if (TextUtils.equals(existType, "0")) {
					submitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
					submitButton.setEnabled(true);
					//提示界面
					toastDialog.titleView.setText("提示");
					toastDialog.messageView.setText("该手机号已经注册示例支付，如果不是您，请联系示例客服电话：400-000-0000");
					toastDialog.commitButton.setText("知道了");
					toastDialog.show();
					toastDialog.commitButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							toastDialog.dismiss();
							
						}
					});
				} else {
					extras.putString("existTyp", existType);
					extras.putString("userNo", userNo);
					authByFourFactor();//四要素验证
				}
			} else {
				ToastUtils.show(context, LKL_ApplicationController.responseCommon.getMessage());
				submitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
				submitButton.setEnabled(true);
			}
			break;
		case "AuthByFourFactor":
			if ("MCA00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
				authByFourFactorModel.response.parseResponseParams(response);
				String authResult = authByFourFactorModel.response.responseAuthByFourFactor.getValidFlg();
				// validFlg "0" enables the button again with a failure toast; "1" copies the
				// checked details into extras before routing to the next step.
				if (TextUtils.equals("0", authResult)) {
					ToastUtils.show(context, "认证未通过");
					submitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
					submitButton.setEnabled(true);
				} else if (TextUtils.equals("1", authResult)) { // 1为认证通过
					extras.putString("capCrdName", holderName);
					extras.putString("idNo", idNo);
					extras.putString("mobileNo", phone);
					extras.putString("cvn2", cvn2);
					extras.putString("crdExpDate", expDate);
					extras.putString("capCrdName", holderName);
					if (TextUtils.equals("set", setPayPwdType)) {
						// In set mode, existType from CheckIdNo picks the route: "3" registers
						// first and keeps the button disabled until that reply, while "1" or "2"
						// go straight to code entry.
						if (TextUtils.equals("3", existType)) {
							regWhitOutLogPwd();
						} else if (TextUtils.equals("1", existType) || TextUtils.equals("2", existType)) {
							ActivityLauncher.startActivityWithExtra(context, InputMessageCodeActivity.class, "", extras);
							submitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
							submitButton.setEnabled(true);
						}
					} else if (TextUtils.equals("reSet", setPayPwdType)) {
						ActivityLauncher.startActivityWithExtra(context, InputMessageCodeActivity.class, "", extras);
						submitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
						submitButton.setEnabled(true);
					} else if (TextUtils.equals("bind", setPayPwdType)) {
						ActivityLauncher.startActivityWithExtra(context, InputMessageCodeActivity.class, "", extras);
						submitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
						submitButton.setEnabled(true);	
					}
				}

			} else {
				ToastUtils.show(context, LKL_ApplicationController.responseCommon.getMessage());
				submitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
				submitButton.setEnabled(true);
			}
			break;
		case "RegWhitOutLogPwd":
			if ("MCA00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
				// Marks the registration and takes userNo from the raw reply; optString yields an
				// empty string if the key is absent.
				extras.putString("register", "register");
				extras.putString("userNo", response.optString("userNo"));
				ActivityLauncher.startActivityWithExtra(context, InputMessageCodeActivity.class, "", extras);
				submitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
				submitButton.setEnabled(true);
			} else {
				ToastUtils.show(context, LKL_ApplicationController.responseCommon.getMessage());
				submitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
				submitButton.setEnabled(true);				
			}
			break;
		}
	}

	@Override
	public void onErrorResponse(String action, HttpError error, String tag) {
		// Transport errors only restore the button; no message is shown here.
		submitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
		submitButton.setEnabled(true);
		
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 7 and 8 from a launched screen are passed upward and this screen closes; 8
		// also forwards the result Intent, and other codes are ignored.
		switch (resultCode) {
		case 7:
			setResult(7);
			finish();
			break;
		case 8:
			setResult(8, data);
			finish();
			break;
		default:
			break;
		}
	}

}
