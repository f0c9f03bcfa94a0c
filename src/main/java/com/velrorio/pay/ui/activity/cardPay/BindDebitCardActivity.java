/*
 * Collects the cardholder name, ID number and bank phone for a debit card and checks them locally.
 * It then runs a chain of server requests chosen by the setPayPwdType extra, and ends on
 * InputMessageCodeActivity. In "set" mode the chain is CheckIdNo, then AuthByFourFactor, then for
 * one outcome RegWhitOutLogPwd; in "reSet" or "bind" mode it starts at AuthByFourFactor.
 * validateInput fills the capCrdName, idNo and bnkPhone fields that every request builder reads,
 * so it must run first. onResponse picks the next step from the method name, adds keys to the
 * shared extras bundle and re-enables the submit button that onClick disabled.
 */
package com.velrorio.pay.ui.activity.cardPay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velrorio.pay.R;
import com.velrorio.pay.model.ModelAuthByFourFactor;
import com.velrorio.pay.model.ModelCheckIDNo;
import com.velrorio.pay.model.ModelRegWhitOutLogPwd;
import com.velrorio.pay.ui.paycard.RegisterToastDialog;
import com.velrorio.pay.ui.activity.register.InputMessageCodeActivity;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.utils.IdNoEncoder;
import com.velrorio.pay.utils.ui.ActivityLauncher;
import com.velrorio.http.HttpError;
import com.velrorio.http.init.LKL_ApplicationController;
import com.velrorio.http.util.ToastUtils;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**添加借记卡**/
@SuppressLint("DefaultLocale")
public class BindDebitCardActivity extends CommonBaseActivity{

	private TextView bankNameView;
	private EditText nameEdit;
	private EditText idNoEdit;
	private EditText phoneEdit;
	private Button submitButton;
	private TextView protocolView;
	private CheckBox agreeCheckBox;
	
	/**
	 * Mode from the setPayPwdType extra; "set", "reSet" and "bind" each select a different request
	 * chain in onClick and in onResponse.
	 */
	private String payPwdType;
	private String merchantId;
	private String mercUserNo;
	
	/**
	 * Trimmed form values captured by validateInput on each submit; the request builders read
	 * these fields, not the views.
	 */
	private String bankName;
    private String capCrdName;
    private String idNo;
    private String bnkPhone;
    
	/**
	 * Mobile number returned by CheckIdNo; forwarded as mobileNo when existTyp is "1" or "2".
	 */
	private String mobileNo;
    
	/**
	 * existTyp from the CheckIdNo response, read again when the AuthByFourFactor response arrives,
	 * so it only holds a value on the "set" path.
	 */
	private String idCheckResult;
	
	/**
	 * isExist equal to "1", or bind mode, locks the name field and makes validateInput compare the
	 * typed ID with storedIdNo, which is taken from the idNo extra.
	 */
	private String isExist;
	private String storedIdNo;
	
	private ModelCheckIDNo checkIdNoModel;
	private ModelAuthByFourFactor authByFourFactorModel;
	private ModelRegWhitOutLogPwd regWhitOutLogPwdModel;
	
	/**
	 * One dialog is reused for both prompts; its title, message, button text and click listener
	 * are reset before each show.
	 */
	private RegisterToastDialog messageDialog;
	
	@Override
	protected void initView(Bundle savedInstanceState) { 
		setContentView(R.layout.activity_bind_debit_card);
		bankNameView = findView(R.id.tv_bank_name);
		nameEdit = findView(R.id.edt_masterName);
		idNoEdit = findView(R.id.edt_masterID);
		phoneEdit = findView(R.id.edt_masterTel);
		submitButton = findView(R.id.btn_submit);
		protocolView = findView(R.id.tv_protocol);
		agreeCheckBox = findView(R.id.cb_agree);
	}

	@Override
	protected void initTitle() {
		setTitleText("银行卡信息");  
		setBackListener();
	}

	@Override
	protected void initData() { 
		payPwdType = extras.getString("setPayPwdType");
		
		merchantId = extras.getString("merchantId");
		mercUserNo = extras.getString("mercUserNo");
		
		isExist = extras.getString("isExist");
		
		// Uses the same condition as the ID comparison in validateInput, so the locked name and
		// the stored ID always come from the same extras.
		if(isExist.equals("1")||TextUtils.equals("bind", payPwdType)) {
			storedIdNo = extras.getString("idNo");
			nameEdit.setText(extras.getString("userName"));
			nameEdit.setEnabled(false);
		}
		
		bankNameView.setText(extras.getString("bnkName"));
		
		// Built once and reused for every submit; each request builder overwrites the request
		// fields before sending.
		checkIdNoModel=new ModelCheckIDNo();
		authByFourFactorModel = new ModelAuthByFourFactor();
		
		messageDialog=new RegisterToastDialog(BindDebitCardActivity.this, R.style.toast_dialog);
		
	}

	@Override
	protected void initListener() {
		/**提交**/
		submitButton.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View view) {
				// Field checks run first, then the agreement checkbox; a request is sent only when
				// both pass.
				if (!validateInput()) {
					return;
				} else if(!agreeCheckBox.isChecked()){
					ToastUtils.show(context, "请先阅读示例服务协议并同意");
					return;
				} else {
					if (TextUtils.equals("set", payPwdType)) {
						checkIdNo();
					} else if (TextUtils.equals("reSet", payPwdType)||TextUtils.equals("bind", payPwdType)) {
						authByFourFactor();
					}
					// The button stays disabled until a response or error handler re-enables it,
					// which blocks a second submit while a chain is running.
					submitButton.setBackgroundResource(R.drawable.bg_corner_btn_gray_more);
					submitButton.setEnabled(false);
				} 
			}
		});
		
		/**服务协议**/ 
		protocolView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The keys are added to the shared extras bundle, and the whole bundle is passed
				// to HtmlProtocolActivity.
				extras.putString("protocolName", "示例服务协议");
				extras.putString("protocolPage", "RegisterAgreement.html");
				ActivityLauncher.startActivityWithExtra(context, HtmlProtocolActivity.class, "", extras);
			}
		}); 
		
	}

	@Override
	protected void processMessage(Message msg) {
		
	}

	/*
	 * 校验输入信息
	 */
	private boolean validateInput() { 
		// All four views are read before any check, so the fields always hold the latest attempt
		// even when an early check fails.
		bankName = bankNameView.getText().toString().trim();
		capCrdName = nameEdit.getText().toString().trim();
		idNo = idNoEdit.getText().toString().trim();
		bnkPhone = phoneEdit.getText().toString().trim();
		
		if (TextUtils.isEmpty(bankName)) {
			ToastUtils.show(context, "请选择发卡行");
			return false;
		} else if (TextUtils.isEmpty(capCrdName)) {
			ToastUtils.show(context, "持卡人姓名不能为空");
			return false;
		} else if (!(capCrdName.length() >= 1 && capCrdName.length() <= 4)) {
			ToastUtils.show(context, "请输入真实的姓名");
			return false;
		} else if (!isChineseName(capCrdName)) {
			ToastUtils.show(context, "请输入中文姓名");
			return false;
		} else if (TextUtils.isEmpty(idNo)) {
			ToastUtils.show(context, "身份证号不能为空");
			return false;
		} else if (!(idNo.length()==18||idNo.length()==15)) {
			ToastUtils.show(context, "请输入真实的身份证号");
			return false;
		} 
	
		// The typed ID is encoded and compared with storedIdNo. A mismatch shows the dialog and
		// stops the submit, and the phone checks below are skipped.
		if(isExist.equals("1")||TextUtils.equals("bind", payPwdType)) {
			String encodedIdNo = IdNoEncoder.encode(idNo);
			if (!TextUtils.equals(storedIdNo,encodedIdNo)) {
				messageDialog.titleView.setText("提示");
				messageDialog.messageView.setText("请绑定自己的银行卡或查检您的身份证号是否有误");
				messageDialog.commitButton.setText("确定");
				messageDialog.show();
				messageDialog.commitButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						messageDialog.dismiss();
					}
				});
				return false;
			}
		}
		
		if (TextUtils.isEmpty(bnkPhone)) {
			ToastUtils.show(context, "手机号不能为空");
			return false;
		} else if (!(bnkPhone.length() == 11 && bnkPhone.startsWith("1"))) {
			ToastUtils.show(context, "请输入真实的手机号");
			return false;
		} else {
			return true;
		}

	}

	/*
	 * 判断是否是中文姓名
	 */
	private boolean isChineseName(String name) {
		// The whole string must be one or more characters in the range 4E00–9FA5, so a space, a
		// Latin letter or a middle dot fails; empty input never reaches here.
		String chineseReg = "[\u4e00-\u9fa5]+";
		Pattern pattern = Pattern.compile(chineseReg);
		return pattern.matcher(name).matches();
	}
	
	/**
	 * 校验该手机是否已注册
	 */
	private void checkIdNo(){  
		// Sends the ID with the bank phone as userId; idNo and bnkPhone must already be set by
		// validateInput.
		checkIdNoModel.request.IdNo = idNo;
		checkIdNoModel.request.IdTyp = "00";
		checkIdNoModel.request.userId = bnkPhone;
		sendAppRequest("CheckIdNo",checkIdNoModel.request.toMap()); 
    } 
	
	/*
	 * 请求信息校验接口
	 */
	private void authByFourFactor(){  
		  authByFourFactorModel.request.merchantId = merchantId;
		  authByFourFactorModel.request.mercUserNo = mercUserNo;
		  authByFourFactorModel.request.capCrdName = capCrdName;
		  authByFourFactorModel.request.idTyp = "00";
		  authByFourFactorModel.request.idNo = idNo;
		  authByFourFactorModel.request.crdTyp = "0";
		  // Card number and bank number come from the extras, not from this screen; expiry date
		  // and CVN2 are sent empty.
		  authByFourFactorModel.request.crdNo = extras.getString("crdNo");
		  authByFourFactorModel.request.bnkNo = extras.getString("bnkNo");
		  authByFourFactorModel.request.cvn2 = "";
		  authByFourFactorModel.request.crdExpDate = "";
		  authByFourFactorModel.request.bnkPhone = bnkPhone;
		  authByFourFactorModel.request.whoSendMsg = "P";
		  authByFourFactorModel.request.checkTyp = "O";
		  sendAppRequest("AuthByFourFactor",authByFourFactorModel.request.toMap()); 
    } 

	/*
	 * 请求注册接口
	 */
	private void requestRegister() {
		// A new model is built on each call, unlike the other two, which are built once in
		// initData.
		regWhitOutLogPwdModel=new ModelRegWhitOutLogPwd();
		
		regWhitOutLogPwdModel.request.merchantId = merchantId;
		regWhitOutLogPwdModel.request.mercUserNo = mercUserNo;
		regWhitOutLogPwdModel.request.regTyp = "MBL";
		regWhitOutLogPwdModel.request.userId = bnkPhone;
		regWhitOutLogPwdModel.request.capCrdName = capCrdName;
		regWhitOutLogPwdModel.request.idNo = idNo;
		regWhitOutLogPwdModel.request.idTyp = "00";
		
		sendAppRequest("RegWhitOutLogPwd", regWhitOutLogPwdModel.request.toMap());
		
	}
	
	@Override
	public void onResponse(String method, JSONObject result, String tag) {
	  switch (method){
		case "RegWhitOutLogPwd":
			// On MCA00000 the returned userNo is stored in extras and the code-entry screen opens;
			// on any other code the common message is shown. Both paths re-enable the button.
			if ("MCA00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
				extras.putString("register", "register");
				extras.putString("userNo",result.optString("userNo"));
				ActivityLauncher.startActivityWithExtra(context, InputMessageCodeActivity.class,"",extras);
				submitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
				submitButton.setEnabled(true);
			}else {
				ToastUtils.show(context, LKL_ApplicationController.responseCommon.getMessage());
				submitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
				submitButton.setEnabled(true);
			}
			break;

		case "CheckIdNo":
			if ("MCA00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
				// Parsed only on MCA00000. existTyp "0" stops the chain with a dialog and
				// re-enables the button; any other value stores existTyp and userNo in extras and
				// sends AuthByFourFactor, leaving the button disabled.
				checkIdNoModel.response.parseResponseParams(result); 
				idCheckResult = checkIdNoModel.response.responseIdNo.getExistTyp();
				mobileNo = checkIdNoModel.response.responseIdNo.getMobileNo();
				String userNo = checkIdNoModel.response.responseIdNo.getUserNo();
				if(TextUtils.equals(idCheckResult, "0")) {
					submitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
					submitButton.setEnabled(true);
					messageDialog.titleView.setText("提示");
					messageDialog.messageView.setText("该手机号已经注册示例支付，如果不是您，请联系示例客服电话：400-000-0000");
					messageDialog.commitButton.setText("知道了");
					messageDialog.show();
					messageDialog.commitButton.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							messageDialog.dismiss();
						}
					});
				}else {
					extras.putString("existTyp", idCheckResult);
					extras.putString("userNo",userNo);
					authByFourFactor();
				}
			}else {
				ToastUtils.show(context, LKL_ApplicationController.responseCommon.getMessage());
				submitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
				submitButton.setEnabled(true);
			}
			break;

		case "AuthByFourFactor":
			if ("MCA00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
				authByFourFactorModel.response.parseResponseParams(result);
				String authResult = authByFourFactorModel.response.responseAuthByFourFactor.getValidFlg();
				// validFlg "0" reports failure. "1" stores the name and ID in extras, then
				// branches on mode. In set mode, existTyp "3" goes on to registration with the
				// typed phone as mobileNo, while "1" or "2" opens the code screen with the
				// server's mobileNo and the typed phone as bnkPhone.
				if(TextUtils.equals("0", authResult)) {
					ToastUtils.show(context, "认证未通过");
					submitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
					submitButton.setEnabled(true);
				} else if(TextUtils.equals("1", authResult)) {
					extras.putString("capCrdName", capCrdName);
					extras.putString("idNo", idNo);
					if (TextUtils.equals("set", payPwdType)) {
						if (TextUtils.equals("3", idCheckResult)) {
							extras.putString("mobileNo", bnkPhone);
							requestRegister();
						} else if (TextUtils.equals("1", idCheckResult)||TextUtils.equals("2", idCheckResult)) {
							extras.putString("mobileNo", mobileNo);
							extras.putString("bnkPhone", bnkPhone);
							
							ActivityLauncher.startActivityWithExtra(context, InputMessageCodeActivity.class,"",extras);
							submitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
							submitButton.setEnabled(true);
						}
					} else if (TextUtils.equals("reSet", payPwdType)) {
						ActivityLauncher.startActivityWithExtra(context, InputMessageCodeActivity.class,"",extras);
						submitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
						submitButton.setEnabled(true);
					} else if (TextUtils.equals("bind", payPwdType)) {
						extras.putString("bnkPhone", bnkPhone);
						
						ActivityLauncher.startActivityWithExtra(context, InputMessageCodeActivity.class,"",extras);
						submitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
						submitButton.setEnabled(true);
					}
				}
			}else {
				ToastUtils.show(context, LKL_ApplicationController.responseCommon.getMessage());
				submitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
				submitButton.setEnabled(true);
			}
			
			break;
			
		default:
			break;
			
		}
	}
	
	@Override
	public void onErrorResponse(String method, HttpError error,String tag) {
		// Any network error from any of the three requests ends the chain and lets the user submit
		// again.
		submitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
		submitButton.setEnabled(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 7 and 8 are passed up to the caller and this screen finishes; code 8 also
		// forwards the data intent. Other codes are ignored.
		switch (resultCode) {
			case 7:
				setResult(7);
				finish();
				break;
			case 8:  
				setResult(8,data);
				finish();
				break;
		}
	}
	
}
