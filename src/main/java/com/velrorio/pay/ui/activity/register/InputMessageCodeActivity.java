/*
 * Runs the SMS-verification step of a card payment flow. It shows the masked phone number,
 * requests a code as soon as it opens, and on confirm submits the typed code along a path chosen
 * by setPayPwdType ("set", "bind" or "reSet") and crdTyp ("0" or "1") from extras. Requests go
 * through sendAppRequest under a service name, and onResponse switches on that name; some
 * responses start a follow-up request, such as BindQuickCrdBySdk then AccBindOrders then
 * QuickCrdPay. The shared extras bundle collects cardNum, smsCode, agrNo and errMsg and is
 * forwarded to each next screen. onActivityResult passes result codes 7, 4 and 8 back to the
 * caller.
 */
package com.velrorio.pay.ui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velrorio.pay.R;
import com.velrorio.pay.model.ModelBindOrder;
import com.velrorio.pay.model.ModelBindQuickCrd;
import com.velrorio.pay.model.ModelCardPay;
import com.velrorio.pay.model.ModelCreaditBindPay;
import com.velrorio.pay.model.ModelCreaditSendMsg;
import com.velrorio.pay.model.ModelSendSmsCode;
import com.velrorio.pay.ui.activity.payResult.FailureActivity;
import com.velrorio.pay.ui.activity.payResult.SuccessActivity;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.utils.ui.ActivityLauncher;
import com.velrorio.pay.utils.ui.CountDownButtonTimer;
import com.velrorio.http.HttpError;
import com.velrorio.http.init.LKL_ApplicationController;
import com.velrorio.http.util.StringUtils;
import com.velrorio.http.util.ToastUtils;

import org.json.JSONObject;

/**
 * 输入短信验证码界面
 */
public class InputMessageCodeActivity extends CommonBaseActivity {
	private Button getCodeButton;
	private Button sureButton;
	private EditText msgCodeEdit;
	private TextView phoneNumText;
	/**
	 * Created in initData and used by both send responses, the code-error branch and onDestroy, so
	 * initData must run before any of them.
	 */
	private CountDownButtonTimer smsCodeTimer;
	private ModelSendSmsCode sendSmsCodeModel;
	private ModelBindQuickCrd bindQuickCrdModel;
	private ModelCardPay cardPayModel;
	/**
	 * Holds the last four digits of crdNo, taken in initData; it is only set on the "set" and
	 * "bind" paths.
	 */
	private String cardNum;
    private ModelBindOrder bindOrderModel;
    /**
     * Set on each confirm tap. bindQuickCard and requestCreditBindPay read it, so they only send a
     * value after the user has confirmed at least once.
     */
    private String smsCode;

    private ModelCreaditSendMsg creditSendMsgModel;  //信用卡短信验证码
    private ModelCreaditBindPay creditBindPayModel;  //信用卡绑卡支付

	/**
	 * Compared as an exact string. A value other than "set", "bind" or "reSet" sends no code,
	 * either on open or on the get-code button.
	 */
	private String setPayPwdType;
    /**
     * A crdTyp other than "0" or "1" on the "set" or "bind" path sends no code and submits nothing
     * on confirm.
     */
    private String cardType;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_input_message_code);

        getCodeButton = findView(R.id.btn_getcode);
        sureButton = findView(R.id.btn_sure);
        msgCodeEdit = findView(R.id.et_msgcode);
        phoneNumText = findView(R.id.tv_phoneNum);
    }


	@Override
	protected void initTitle() {
		setTitleText("短信验证码");
		setBackListener();
	}

	@Override
	protected void processMessage(Message msg) {
	}

	@Override
	protected void initData() {
		// The arguments give a 60000 ms span with a 1000 ms step, which is a 60-second resend
		// wait. The timer is only started after a send succeeds.
		smsCodeTimer = new CountDownButtonTimer(60000L, 1000, getCodeButton, R.color.white, R.color.white, "s后可重新发送", "获取短信验证码");

		sendSmsCodeModel = new ModelSendSmsCode();
        bindQuickCrdModel = new ModelBindQuickCrd();

		//手机号脱敏
		String mobileNo = StringUtils.getHidePhoneNum(extras.getString("mobileNo"));

		// The full number still goes to the server. Only this label uses the masked form.
		phoneNumText.setText("短信验证码已下发至" + mobileNo + "的手机");
		setPayPwdType = extras.getString("setPayPwdType");
        //卡类型：0：借记卡、1：信用卡
        cardType = extras.getString("crdTyp");

        // The first code is requested here without a tap. The get-code listener repeats the same
        // routing for resends.
        if(TextUtils.equals("set", setPayPwdType)
                || TextUtils.equals("bind", setPayPwdType)) {
            //设定支付密码、快捷签约绑卡下单并支付, 卡业务类型：0 借记卡快捷支付，往sdk后台发起短信验证码
            String card = extras.getString("crdNo");
            // crdNo must be present and at least four characters long, or this throws. For
            // example, "6222021234567890" gives "7890".
            cardNum = card.substring(card.length() - 4, card.length());
            // Stored in extras so screens opened later with this bundle can show the card ending.
            extras.putString("cardNum", cardNum);
            if(TextUtils.equals("0", cardType)) {
                //借记卡, 往平台发起短信验证码
                sendSmsCode("4");
            }else if(TextUtils.equals("1", cardType)) {
                //信用卡发送短信验证码
                sendCreditSmsCode();
            }
        } else if(TextUtils.equals("reSet", setPayPwdType)) {
            //重置支付密码界面, 往平台发起短信验证码
            sendSmsCode("3");
        }
	}

	@Override
	protected void initListener() {

		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Same routing as the automatic send in initData, so a resend reaches the same
                // backend as the first send.
                if(TextUtils.equals("set", setPayPwdType)
                        || TextUtils.equals("bind", setPayPwdType)) {
                    //设定支付密码、快捷签约绑卡下单并支付, 快捷支付, 往sdk后台发起短信验证码
                    if(TextUtils.equals("0", cardType)) {
                        //借记卡, 往平台发起短信验证码
                        sendSmsCode("4");
                    }else if(TextUtils.equals("1", cardType)) {
                        //信用卡发送短信验证码
                        sendCreditSmsCode();
                    }
                } else if(TextUtils.equals("reSet", setPayPwdType)) {
                    //重置支付密码界面, 往平台发起短信验证码
                    sendSmsCode("3");
                }
			}
		});


		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is only checked for emptiness here. Its length and format are left to
				// the server.
				smsCode = msgCodeEdit.getText().toString();
                if(TextUtils.isEmpty(smsCode)) {
                    ToastUtils.show(context, "验证码不能为空");
                } else {
                    // The button is greyed right away to block double taps. Each request branch
                    // restores it in its response or error handler; the reSet branch and the
                    // existTyp 3 credit branch open another screen and restore it at once.
                    sureButton.setEnabled(false);
                    sureButton.setBackgroundResource(R.drawable.bg_corner_btn_gray_more);
                    if(TextUtils.equals("set", setPayPwdType)) {
                        //1.绑卡并支付信用卡 2.不绑卡直接支付信用卡
                        if(TextUtils.equals("0", cardType)) {     //借记卡
                            bindQuickCard();
                        }else if(TextUtils.equals("1", cardType)) {       //信用卡
                            extras.putString("smsCode", smsCode);

                            // With existTyp "3", no request is made here: the code travels in
                            // extras to SetPayPwdActivity. "1" or "2" places the order first and
                            // pays once AccBindOrders answers. Any other existTyp sends nothing
                            // and leaves the button greyed.
                            String existType = extras.getString("existTyp");
                            if(TextUtils.equals("3", existType)) {     //1.绑卡并支付信用卡
                                ActivityLauncher.startActivityWithExtra(context, SetPayPwdActivity.class, "", extras);
                                sureButton.setEnabled(true);
                                sureButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
                            }else if(TextUtils.equals("1", existType) || TextUtils.equals("2", existType)) { //2.不绑卡直接支付信用卡
                                requestBindOrder();
                            }
                        }
                    } else if(TextUtils.equals("bind", setPayPwdType)) {
                        //1.绑卡支付 2.信用卡绑卡直接支付
                        if(TextUtils.equals("0", cardType)) {     //借记卡
                            bindQuickCard();
                        }else if(TextUtils.equals("1", cardType)) {       //信用卡
                            // Unlike the "set" path, a credit card under "bind" pays directly,
                            // without placing an order through AccBindOrders first.
                            requestCreditBindPay();
                        }
                    } else if(TextUtils.equals("reSet", setPayPwdType)) {
                        //重设支付密码
                        extras.putString("smsCode", smsCode);
                        // The code is not checked on this screen: it is handed to
                        // SetPayPwdActivity in extras, so it is verified only there.
                        ActivityLauncher.startActivityWithExtra(context, SetPayPwdActivity.class, "", extras);
                        sureButton.setEnabled(true);
                        sureButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
                    }
                }
			}
		});
	}

	/**
	 * 信用卡发送短信验证码
	 */
	private void sendCreditSmsCode() {
		// Stays disabled until onResponse handles CreditMsgCode or onErrorResponse fires, which
		// prevents overlapping sends.
		getCodeButton.setEnabled(false);

        creditSendMsgModel = new ModelCreaditSendMsg();
        creditSendMsgModel.request.userNo = extras.getString("userNo");
        creditSendMsgModel.request.totAmt = extras.getString("totalAmount");
        creditSendMsgModel.request.bnkNo = extras.getString("bnkNo");
        creditSendMsgModel.request.crdNo = extras.getString("crdNo");
        creditSendMsgModel.request.merchantId = extras.getString("merchantId");
        creditSendMsgModel.request.mercUserNo = extras.getString("mercUserNo");
        creditSendMsgModel.request.cvn2 = extras.getString("cvn2");
        creditSendMsgModel.request.crdExpDate = extras.getString("crdExpDate");
        creditSendMsgModel.request.bnkPhone = extras.getString("mobileNo");
        // crdTyp and idTyp are fixed strings here rather than read from extras, because this
        // method is only reached when cardType is "1".
        creditSendMsgModel.request.crdTyp = "1";
        creditSendMsgModel.request.capCrdName = extras.getString("capCrdName");
        creditSendMsgModel.request.idTyp = "00";
        creditSendMsgModel.request.idNo = extras.getString("idNo");
        creditSendMsgModel.request.token = extras.getString("token");

        // The service name must match the "CreditMsgCode" case in onResponse, or the reply is
        // ignored and getCodeButton stays disabled.
        sendAppRequest("CreditMsgCode", creditSendMsgModel.request.toMap());

	}

	/**
	 * 信用卡绑卡直接支付
	 */
	private void requestCreditBindPay() {
        // A new model is built for each payment, so no field carries over from an earlier attempt.
        creditBindPayModel = new ModelCreaditBindPay();
        creditBindPayModel.request.userNo = extras.getString("userNo");
        creditBindPayModel.request.token = extras.getString("token");
        creditBindPayModel.request.totAmt = extras.getString("totalAmount");
        creditBindPayModel.request.accAmt = "0";
        creditBindPayModel.request.bnkNo = extras.getString("bnkNo");
        creditBindPayModel.request.crdNo = extras.getString("crdNo");
        creditBindPayModel.request.merchantId = extras.getString("merchantId");
        creditBindPayModel.request.mercUserNo = extras.getString("mercUserNo");
        creditBindPayModel.request.cvn2 = extras.getString("cvn2");
        creditBindPayModel.request.crdExpDate = extras.getString("crdExpDate");
        creditBindPayModel.request.bnkPhone = extras.getString("mobileNo");
        creditBindPayModel.request.crdTyp = "1";
        // Comes from the latest confirm tap. This holds both when called directly and when called
        // after AccBindOrders succeeds.
        creditBindPayModel.request.smsCode = smsCode;
        creditBindPayModel.request.capCrdName = extras.getString("capCrdName");
        creditBindPayModel.request.idTyp = "00";
        creditBindPayModel.request.idNo = extras.getString("idNo");

        sendAppRequest("CreditBindPay", creditBindPayModel.request.toMap());
	}

	/**
	 * 向管控后台发送短信验证码
	 * @param codeType: 短信验证码类型
	 */
	private void sendSmsCode(String codeType) {
		// Disabled until the "SendSmsCode" response or an error re-enables it.
		getCodeButton.setEnabled(false);

		// The same request object is reused for every send, so each field is overwritten on each
		// call. codeType is "4" from the set/bind paths and "3" from reSet.
		sendSmsCodeModel.request.mobilelNo = extras.getString("mobileNo");
		sendSmsCodeModel.request.codeType = codeType;
        sendSmsCodeModel.request.merchantId = extras.getString("merchantId");
        sendSmsCodeModel.request.mercUserNo = extras.getString("mercUserNo");
		sendAppRequest("SendSmsCode", sendSmsCodeModel.request.toMap());
	}





	/**
	 * 发送绑定快捷卡请求
	 */
	private void bindQuickCard() {
		// The confirm listener has already greyed the button. Repeating it here keeps the button
		// blocked when this runs from any caller.
		sureButton.setEnabled(false);
		sureButton.setBackgroundResource(R.drawable.bg_corner_btn_gray_more);

		bindQuickCrdModel.request.merchantId = extras.getString("merchantId");
		bindQuickCrdModel.request.mercUserNo = extras.getString("mercUserNo");
		bindQuickCrdModel.request.bnkNo = extras.getString("bnkNo");
		bindQuickCrdModel.request.crdNo = extras.getString("crdNo");
		// Both shown callers only reach this method when cardType is "0", so the first branch is
		// taken and cvn2 and crdExpDate go out empty. The call throws if crdTyp is missing from
		// extras.
		if(extras.getString("crdTyp").equals("0")) {		//借记卡

			bindQuickCrdModel.request.cvn2 = "";
			bindQuickCrdModel.request.crdExpDate = "";
		}else {
			bindQuickCrdModel.request.cvn2 = extras.getString("cvn2");
			bindQuickCrdModel.request.crdExpDate = extras.getString("crdExpDate");
		}

		// This reads the "bnkPhone" extra, whereas the SMS and credit requests read "mobileNo".
		bindQuickCrdModel.request.bnkPhone = extras.getString("bnkPhone");
		bindQuickCrdModel.request.crdTyp = extras.getString("crdTyp");
		bindQuickCrdModel.request.smsCode = smsCode;
		bindQuickCrdModel.request.capCrdName = extras.getString("capCrdName");
		bindQuickCrdModel.request.idTyp = "00";
		bindQuickCrdModel.request.idNo = extras.getString("idNo");

		sendAppRequest("BindQuickCrdBySdk", bindQuickCrdModel.request.toMap());
	}

    /**
     * 绑卡并支付直接下单
     */
    private void requestBindOrder() {
        // Only userNo and token are sent. The follow-up payment request is chosen by cardType in
        // the AccBindOrders response.
        bindOrderModel = new ModelBindOrder();
        bindOrderModel.request.userNo = extras.getString("userNo");
        bindOrderModel.request.token= extras.getString("token");

        sendAppRequest("AccBindOrders", bindOrderModel.request.toMap());
    }


	/**
	 * 绑卡支付请求
	 */
	private void requestQuickCardPay() {
		cardPayModel = new ModelCardPay();
		cardPayModel.request.userNo = extras.getString("userNo");
		cardPayModel.request.token= extras.getString("token");
		cardPayModel.request.totAmt = extras.getString("totalAmount");
		// agrNo is put into extras by the BindQuickCrdBySdk response, so this request must follow
		// a successful card bind.
		cardPayModel.request.agrNo = extras.getString("agrNo");
		cardPayModel.request.payPwd = "";
		cardPayModel.request.accAmt = "0";
		cardPayModel.request.payFlg = "1";
        cardPayModel.request.merchantId = extras.getString("merchantId");
        cardPayModel.request.mercUserNo = extras.getString("mercUserNo");

		sendAppRequest("QuickCrdPay", cardPayModel.request.toMap());
	}


	@Override
	public void onResponse(String serviceName, JSONObject jsonObject, String tag) {
		// Each case reads the result from the shared LKL_ApplicationController.responseCommon
		// rather than from jsonObject, and treats only "MCA00000" as success.
		switch (serviceName) {
			case "SendSmsCode":			//向管控后台发送短信验证码
				// Re-enabled before the result is checked, so the user can retry at once after a
				// failure. The countdown only starts on success.
				getCodeButton.setEnabled(true);
				if("MCA00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
					smsCodeTimer.start();
					ToastUtils.show(context, R.string.SEND_CODE_SUCCESS);
				}else {
					ToastUtils.show(context, LKL_ApplicationController.responseCommon.getMessage());
				}
				break;
			case "BindQuickCrdBySdk":			//绑定快捷卡
				if("MCA00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
					// agrNo must be saved to extras before any follow-up runs, because
					// requestQuickCardPay reads it back from there.
					bindQuickCrdModel.response.parseResponseParams(jsonObject);
					String agrNo = bindQuickCrdModel.response.responseBindQuickCrd.getAgrNo();
                    extras.putString("agrNo", agrNo);
                    if(TextUtils.equals("set", setPayPwdType)) {
                        //设定支付密码界面
                        String existType = extras.getString("existTyp");
                        if(TextUtils.equals("3", existType)) {
                            sureButton.setEnabled(true);
                            sureButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
                            ActivityLauncher.startActivityWithExtra(context, SetPayPwdActivity.class, "", extras);
                        } else if(TextUtils.equals("1", existType) || TextUtils.equals("2", existType)) {
                            // Example: with a debit card and existTyp "2", the flow runs
                            // BindQuickCrdBySdk, then AccBindOrders, then QuickCrdPay, because the
                            // AccBindOrders case sees cardType "0".
                            requestBindOrder();
                        }
                    }else if(TextUtils.equals("bind", setPayPwdType)) {
                        //绑卡支付
                        requestQuickCardPay();
                    }

				}else {
					ToastUtils.show(context, LKL_ApplicationController.responseCommon.getMessage());
					sureButton.setEnabled(true);
					sureButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
				}
				break;
			case "QuickCrdPay":			//绑卡支付请求
				if("MCA00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
					cardPayModel.response.parseResponseParams(jsonObject);
					ActivityLauncher.startActivityWithExtra(context, SuccessActivity.class, "", extras);
				}else {
					String errMsg = LKL_ApplicationController.responseCommon.getMessage();
					// FailureActivity receives the server message through the forwarded extras.
					extras.putString("errMsg", errMsg);
					ActivityLauncher.startActivityWithExtra(context, FailureActivity.class, "", extras);
				}
				// Restored after either outcome, so returning from the result screen leaves the
				// button usable.
				sureButton.setEnabled(true);
				sureButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
				break;
            case "AccBindOrders":      //绑卡并支付直接下单
                if("MCA00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
                    // On success, sureButton stays greyed until the next request's response
                    // restores it.
                    if(TextUtils.equals("0", cardType)) {
                        requestQuickCardPay();
                    }else if(TextUtils.equals("1", cardType)) {
                        requestCreditBindPay();
                    }
                }else {
                    String errMsg = LKL_ApplicationController.responseCommon.getMessage();
                    extras.putString("errMsg", errMsg);
                    ActivityLauncher.startActivityWithExtra(context, FailureActivity.class, "", extras);

                    sureButton.setEnabled(true);
                    sureButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);

                }
                break;
            case "CreditMsgCode":            //信用卡发送短信验证码
                getCodeButton.setEnabled(true);

                if("MCA00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
                    // Restoring the confirm button here re-arms it after the code-error branch of
                    // CreditBindPay greyed it out.
                    sureButton.setEnabled(true);
                    sureButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
                    smsCodeTimer.start();
                    ToastUtils.show(context, R.string.SEND_CODE_SUCCESS);
                } else {
                    ToastUtils.show(context, LKL_ApplicationController.responseCommon.getMessage());
                }
                break;
            case "CreditBindPay":         //信用卡绑卡直接支付
                // Restored first. The wrong-code branch below greys it again, so the user must
                // request a new code before retrying.
                sureButton.setEnabled(true);
                sureButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
                if("MCA00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
                    creditBindPayModel.response.parseResponseParams(jsonObject);
                    ActivityLauncher.startActivityWithExtra(context, SuccessActivity.class, "", extras);
                } else {
                    String errMsg = LKL_ApplicationController.responseCommon.getMessage();
                    //当验证码错误，将“确定”置灰，用户点击“获取验证码”重新获取
                    if(TextUtils.equals("PWM11119", LKL_ApplicationController.responseCommon.getReturnCode())) {
                        ToastUtils.show(context, errMsg);
                        sureButton.setEnabled(false);
                        sureButton.setBackgroundResource(R.drawable.bg_corner_btn_gray_more);
                        // cancel stops further ticks. Calling onFinish directly then runs the
                        // end-of-countdown handling at once, so a new code can be requested
                        // without waiting the 60 seconds.
                        smsCodeTimer.cancel();
                        smsCodeTimer.onFinish();
                    } else {
                        // Any failure other than the wrong-code return code ends on
                        // FailureActivity.
                        extras.putString("errMsg", errMsg);
                        ActivityLauncher.startActivityWithExtra(context, FailureActivity.class, "", extras);
                    }
                }
                break;
		}
	}

	@Override
	public void onErrorResponse(String serviceName, HttpError error, String tag) {
		// Fires for whichever request failed, so both buttons are restored without knowing which
		// one was pending. No message is shown and the countdown is not started.
		getCodeButton.setEnabled(true);
		sureButton.setEnabled(true);
		sureButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any requestCode behaves the same.
		switch (resultCode) {
            // Result 7 is passed upward unchanged, and this screen closes with it.
            case 7:
                setResult(7);
                finish();
                break;

			// Result code 4 from the result pages and 8 are passed up as 8 together with the Intent
			// so the caller gets payState; other result codes leave this screen open.
			case 4:
			case 8:
				setResult(8, data);
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// The timer is created in initData, so this cancel assumes initData has run.
		super.onDestroy();
		// The countdown would otherwise keep ticking on this screen's views after it is gone.
		smsCodeTimer.cancel();
	}
}
