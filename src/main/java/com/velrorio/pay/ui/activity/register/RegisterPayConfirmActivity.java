/*
 * Second step of setting a payment password: the user re-enters the password, and when it matches
 * the one passed in extras the screen sends payment requests through sendAppRequest. Replies
 * arrive in onResponse, keyed by API name, so the requests chain there. A successful bind-orders
 * reply leads to a quick card pay or a credit-card bind-and-pay, chosen by crdTyp. The final
 * replies open the success or failure page with the shared extras bundle, which is read throughout
 * and also written with errMsg. Results coming back from those pages are passed up the stack in
 * onActivityResult.
 */
package com.velrorio.pay.ui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.velrorio.pay.R;
import com.velrorio.http.HttpError;
import com.velrorio.http.init.LKL_ApplicationController;
import com.velrorio.http.util.ToastUtils;
import com.velrorio.pay.model.ModelBindOrder;
import com.velrorio.pay.model.ModelCardPay;
import com.velrorio.pay.model.ModelCreaditBindPay;
import com.velrorio.pay.model.ModelResetPayPwdInSdk;
import com.velrorio.pay.ui.activity.payResult.FailureActivity;
import com.velrorio.pay.ui.activity.payResult.SuccessActivity;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.ui.paycard.RegisterToastDialog;
import com.velrorio.pay.ui.widget.PasswordInputView;
import com.velrorio.pay.utils.ui.ActivityLauncher;

import org.json.JSONObject;

/**
 * 确认支付密码
 */
public class RegisterPayConfirmActivity extends CommonBaseActivity {

    private PasswordInputView passwordInput;
    /**
     * Password typed on the previous screen, passed as extra "payPwd"; the confirmation input must
     * equal it.
     */
    private String firstPayPwd;
    /**
     * Decides which branch runs in the ResetPayPwdInSdk case of onResponse.
     */
    private String setPwdType;//set 设置支付密码，reSet 找回支付密码
    /**
     * Built once in initData with the toast_dialog style; it is shown after a reSet reply
     * succeeds.
     */
    private RegisterToastDialog messageDialog;
    // 快捷支付

    private String cardPayPwd;//快捷支付密码
    private ModelCardPay cardPayModel;//快捷支付

    /**
     * Card type from extra "crdTyp"; "0" selects the quick-pay path and "1" the credit bind-pay
     * path, matching the 0 debit / 1 credit codes used in requestCreditBindPay.
     */
    private String cardType;

    private ModelBindOrder bindOrderModel;//绑定订单
    private ModelCreaditBindPay creditBindModel;//信用卡绑定支付

    private ModelResetPayPwdInSdk resetPwdModel;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sure_pay);
        passwordInput = findView(R.id.et_pwd);
    }

    @Override
    protected void initTitle() {
        setTitleText("确认支付密码");
        setBackListener();
    }


    /**
     * Reads the keys this screen branches on from extras once, so the listener and response
     * handlers can compare against fields instead of the bundle.
     */
    @Override
    protected void initData() {
        cardType = extras.getString("crdTyp");
        setPwdType = extras.getString("setPayPwdType");
        firstPayPwd = extras.getString("payPwd");

        messageDialog=new RegisterToastDialog(this, R.style.toast_dialog);
    }

    @Override
    protected void initListener() {
        // Checks run in order: length first, then equality with firstPayPwd. For example, "12345"
        // shows the six-digit toast, while "123456" against a first entry of "654321" shows the
        // mismatch toast. A confirmed input starts a request only when cardType is "0".
        passwordInput.setPasswordInputListener(new PasswordInputView.PasswordInputListener() {
            @Override
            public void onInputFinished(String input) {
                if (input.length() < 6) {
                    ToastUtils.show(context, "请输入6位数密码");
                } else if (!TextUtils.equals(firstPayPwd, input)) {

                    ToastUtils.show(context, "两次密码不一致，请重新设置");
                } else {
                    if (TextUtils.equals("0", cardType)) {
                        cardPayPwd = input;
                        // When crdSrcFlg is "2", the confirmed password goes straight to quick
                        // card pay; any other value first requests bind orders, whose success
                        // reply then calls requestQuickCardPay.
                        if (TextUtils.equals(extras.getString("crdSrcFlg"), "2")) {
                            requestQuickCardPay();
                        } else {
                            requestBindOrders();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void processMessage(Message msg) {

    }

    /**
     * Sends only the user number and token; the AccBindOrders case in onResponse picks the next
     * request from cardType.
     */
    private void requestBindOrders() {
        bindOrderModel = new ModelBindOrder();
        bindOrderModel.request.userNo = extras.getString("userNo");//用户在平台的唯一标识
        bindOrderModel.request.token = extras.getString("token");//会员token
        sendAppRequest("AccBindOrders", bindOrderModel.request.toMap());
    }

    /**
     * Built from extras plus fixed values: no account portion, credit card type and ID-card
     * document type. The CreditBindPay case in onResponse routes both outcomes.
     */
    private void requestCreditBindPay() {
        creditBindModel = new ModelCreaditBindPay();
        creditBindModel.request.userNo = extras.getString("userNo");//用户在平台的唯一标识
        creditBindModel.request.token = extras.getString("token");//会员token
        creditBindModel.request.totAmt = extras.getString("totalAmount");//交易金额
        creditBindModel.request.accAmt = "0";//账户支付金额
        creditBindModel.request.bnkNo = extras.getString("bnkNo");//提交绑卡的发卡行编号
        creditBindModel.request.crdNo = extras.getString("crdNo");//银行卡号
        creditBindModel.request.merchantId = extras.getString("merchantId");//商户id
        creditBindModel.request.mercUserNo = extras.getString("mercUserNo");    //商户下的用户号
        creditBindModel.request.cvn2 = extras.getString("cvn2");//信用卡背面三位数
        creditBindModel.request.crdExpDate = extras.getString("crdExpDate");//银行卡有效期
        creditBindModel.request.bnkPhone = extras.getString("mobileNo");//银行卡所留电话
        creditBindModel.request.crdTyp = "1";//卡来源，借记卡或贷记卡。0:借记卡;1:贷记卡。
        creditBindModel.request.smsCode = extras.getString("smsCode");//短信验证码
        creditBindModel.request.capCrdName = extras.getString("capCrdName");//信用卡用户名称
        creditBindModel.request.idTyp = "00"; //证件类型。00:身份证;
        creditBindModel.request.idNo = extras.getString("idNo");//证件编号
        sendAppRequest("CreditBindPay", creditBindModel.request.toMap());

    }

    /**
     * Carries cardPayPwd, which the input listener sets before either path reaches this method;
     * the reply is handled in the QuickCrdPay case.
     */
    private void requestQuickCardPay() {
        cardPayModel = new ModelCardPay();
        cardPayModel.request.userNo = extras.getString("userNo");//用户在平台的唯一标识
        cardPayModel.request.token = extras.getString("token");//会员token
        cardPayModel.request.totAmt = extras.getString("totalAmount");//交易金额
        cardPayModel.request.agrNo = extras.getString("agrNo");
        cardPayModel.request.payPwd = cardPayPwd;//平台支付密码
        cardPayModel.request.accAmt = "0";//账户支付金额
        cardPayModel.request.payFlg = "1";//代用户进行支付
        cardPayModel.request.merchantId = extras.getString("merchantId");//商户id
        cardPayModel.request.mercUserNo = extras.getString("mercUserNo");   //商户下的用户号
        sendAppRequest("QuickCrdPay", cardPayModel.request.toMap());
    }

    @Override
    public void onResponse(String apiName, JSONObject jsonObject, String tag) {
        // apiName is the same string given to sendAppRequest, so each case matches one request.
        // The result code and message come from the shared responseCommon, and jsonObject is
        // parsed into the model only on success.
        switch (apiName) {
            case "ResetPayPwdInSdk":
                // Every branch checks the shared LKL_ApplicationController.responseCommon code;
                // "MCA00000" is the only success value.
                if ("MCA00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
                    // "set" continues into binding orders; "reSet" only confirms the recovery in
                    // the dialog and ends the screen.
                    if (TextUtils.equals("set", setPwdType)) {
                        requestBindOrders();
                    } else if (TextUtils.equals("reSet", setPwdType)) {
                        resetPwdModel.response.parseResponseParams(jsonObject);
                        messageDialog.messageView.setText("找回支付密码成功");
                        messageDialog.titleView.setText("提示");
                        messageDialog.commitButton.setText("确定");
                        messageDialog.show();
                        messageDialog.commitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageDialog.dismiss();
                                // Result 7 makes RegisterPayPwdActivity close with 7 as well, so
                                // both password screens leave the stack together.
                                setResult(7);
                                finish();
                            }
                        });

                    }
                } else {
                    ToastUtils.show(context, LKL_ApplicationController.responseCommon.getMessage());
                }
                break;
            case "AccBindOrders":
                if ("MCA00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
                    // "0" leads to quick card pay and "1" to credit bind pay; any other cardType
                    // sends nothing further after a successful bind.
                    if (TextUtils.equals("0", cardType)) {
                        requestQuickCardPay();
                    } else if (TextUtils.equals("1", cardType)) {
                        requestCreditBindPay();
                    }
                } else {
                    //错误
                    String errMsg = LKL_ApplicationController.responseCommon.getMessage();
                    // errMsg is added to the same extras bundle, so FailureActivity receives it
                    // together with the payment details.
                    extras.putString("errMsg", errMsg);
                    ActivityLauncher.startActivityWithExtra(context, FailureActivity.class, "", extras);
                }
                break;
            case "CreditBindPay":
                if ("MCA00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
                    creditBindModel.response.parseResponseParams(jsonObject);
                    // The success page receives the extras bundle as this screen holds it.
                    ActivityLauncher.startActivityWithExtra(context, SuccessActivity.class, "", extras);

                } else {
                    String errMsg = LKL_ApplicationController.responseCommon.getMessage();
                    extras.putString("errMsg", errMsg);
                    ActivityLauncher.startActivityWithExtra(context, FailureActivity.class, "", extras);
                }
                break;

            case "QuickCrdPay":
                //普通支付
                if ("MCA00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
                    cardPayModel.response.parseResponseParams(jsonObject);
                    ActivityLauncher.startActivityWithExtra(context, SuccessActivity.class, "", extras);
                } else {
                    String errMsg = LKL_ApplicationController.responseCommon.getMessage();
                    extras.putString("errMsg", errMsg);
                    ActivityLauncher.startActivityWithExtra(context, FailureActivity.class, "", extras);
                }
                break;
		}
	}

	@Override
	public void onErrorResponse(String apiName, HttpError error, String tag) {

	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 4 from a result page, or 8, is passed up as 8 with its data, so the payState bundle
        // reaches the password screen.
        if (resultCode == 4 || resultCode == 8) {
            setResult(8, data);
            finish();
        }
    }
}
