/*
 * Second step of card payment: shows the masked bank phone, requests SMS codes and submits the
 * entered code to pay. A resend countdown on the get-code view starts when the screen opens and
 * again after each successful send. sendSms builds its request from extras written by earlier
 * screens and adds the CVN2 and expiry date only for card type "1". A pay reply of MHC00000 opens
 * SuccessActivity. Three listed error codes show a dialog so the user can retry here, and any
 * other code opens FailureActivity with the message placed in extras.
 */
package com.velrorio.pay.ui.activity.cardPay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velrorio.http.HttpError;
import com.velrorio.http.init.LKL_ApplicationController;
import com.velrorio.http.util.StringUtils;
import com.velrorio.http.util.ToastUtils;
import com.velrorio.pay.R;
import com.velrorio.pay.httpModel.request.ModelBindCrdPay;
import com.velrorio.pay.httpModel.request.ModelBindCrdSendSms;
import com.velrorio.pay.ui.activity.payResult.FailureActivity;
import com.velrorio.pay.ui.activity.payResult.SuccessActivity;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.ui.paycard.RegisterToastDialog;
import com.velrorio.pay.utils.ui.ActivityLauncher;
import com.velrorio.pay.utils.ui.SmsCountDownTimer;
import com.velrorio.pay.view.dialog.HelpDialog;

import org.json.JSONObject;

/**
 * 验证码输入页面
 */
public class InputMessageCodeActivity extends CommonBaseActivity {
    // View
    private TextView bankPhoneView;
    private TextView noCodeView;
    private EditText codeEdit;
    private Button sureButton;
    private TextView getCodeView;

    // Model
    private ModelBindCrdSendSms sendSmsModel;
    private ModelBindCrdPay bindPayModel;

    // Dialog
    private SmsCountDownTimer countDownTimer;
    private HelpDialog helpDialog;
    private RegisterToastDialog errorDialog;

    // Data
    private String crdType;
    private String bankPhone;
    /**
     * Read from the field at the moment the confirm button is pressed.
     */
    private String smsCode;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.lkl_activity_input_message_code);
        getCodeView = findView(R.id.tv_getCode);
        sureButton = findView(R.id.btn_sure);
        codeEdit = findView(R.id.et_msgCode);
        bankPhoneView = findView(R.id.tv_bankPhoneNo);
        noCodeView = findView(R.id.tv_unReceiveCode);
    }

    @Override
    protected void initTitle() {
        setTitleText("短信验证码");
        setBackListener();
    }

    @Override
    protected void initData() {
        helpDialog = new HelpDialog(this, R.style.toast_dialog);
        errorDialog = new RegisterToastDialog(this, R.style.toast_dialog);

        countDownTimer = new SmsCountDownTimer(60 * 1000, 1000, getCodeView, getResources().getColorStateList(R.color.lkl_gray),
                getResources().getColorStateList(R.color.basic_color), "s后重发", "发送验证码");
        sendSmsModel = new ModelBindCrdSendSms();
        bindPayModel = new ModelBindCrdPay();

        bankPhone = extras.getString("mobileNo");
        // Only the masked number is displayed; the raw value stays in bankPhone.
        String hidePhone = StringUtils.getHidePhoneNum(bankPhone);
        bankPhoneView.setText(hidePhone);
        crdType = extras.getString("crdTyp");
        // The countdown starts as soon as the screen opens, before any send made from this screen.
        countDownTimer.start();
    }

    @Override
    protected void initListener() {
        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smsCode = codeEdit.getText().toString();
                // Only emptiness is checked here; the code itself is validated by the server.
                if (TextUtils.isEmpty(smsCode)) {
                    ToastUtils.show(context, "验证码不能为空");
                } else {
                    // Disabled to block a second submit until the pay reply or an error re-enables
                    // it.
                    sureButton.setEnabled(false);
                    sureButton.setBackgroundResource(R.drawable.lkl_bg_corner_btn_gray_more);
                    bindPay();
                }
            }
        });
        noCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialog.show();
            }
        });
    }

    /**
     * 信息验证支付
     */
    private void bindPay() {
        // A fresh model is built on each submit; payType "1" and an empty agrNo are fixed values
        // sent every time.
        bindPayModel = new ModelBindCrdPay();
        ModelBindCrdPay.Request request = bindPayModel.request;
        request.merchantId = extras.getString("merchantId");
        request.mercUserNo = extras.getString("mercUserNo");
        request.smsCode = smsCode;
        request.payType = "1";
        request.agrNo = "";
        sendRequest("BindQuickCrdPayBySdk", request.toMap());
        loadingDialog.show();
    }

    /**
     * 请求验证码
     */
    private void sendSms() {
        sendSmsModel = new ModelBindCrdSendSms();
        ModelBindCrdSendSms.Request request = sendSmsModel.request;
        request.crdTyp = crdType;
        // Type "0" sends empty CVN2 and expiry fields, type "1" takes both from extras, and any
        // other type leaves them as the model holds them.
        if (TextUtils.equals("0", crdType)) {//借记卡
            request.cvn2 = "";
            request.crdExpDate = "";
        } else if (TextUtils.equals("1", crdType)) {//信用卡
            request.cvn2 = extras.getString("cvn2");
            request.crdExpDate = extras.getString("crdExpDate");
        }
        request.bnkNo = extras.getString("bnkNo");
        request.crdNo = extras.getString("crdNo");
        request.merchantId = extras.getString("merchantId");
        request.mercUserNo = extras.getString("mercUserNo");
        request.bnkPhone = extras.getString("bnkPhone");
        request.idNo = extras.getString("idNo");
        request.usrName = extras.getString("usrName");
        // "BindQuickCrdSendSms" is the key onResponse matches to restart the countdown.
        sendRequest("BindQuickCrdSendSms", request.toMap());
        loadingDialog.show();
    }

    @Override
    protected void processMessage(Message msg) {
    }

    @Override
    public void onResponse(String action, JSONObject response, String tag) {
        switch (action) {
            case "BindQuickCrdSendSms":
                loadingDialog.dismiss();
                if ("MHC00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
                    // The countdown restarts only after a successful send; a failed send shows the
                    // server message instead.
                    countDownTimer.start();
                    ToastUtils.show(context, R.string.SEND_CODE_SUCCESS);
                } else {
                    ToastUtils.show(context, LKL_ApplicationController.responseCommon.getMessage());
                }
                break;
            case "BindQuickCrdPayBySdk":
                loadingDialog.dismiss();
                // Restored before checking the result, so the user can enter a new code after a
                // failure shown in the dialog.
                sureButton.setEnabled(true);
                sureButton.setBackgroundResource(R.drawable.lkl_bg_corner_lkl_blue);
                if ("MHC00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
                    ActivityLauncher.startActivityWithExtra(context, SuccessActivity.class, "", extras);
                } else {
                    String errMsg = LKL_ApplicationController.responseCommon.getMessage();
                    // The three listed codes keep the user on this screen with the server's
                    // message in a dialog, while every other code opens the failure screen.
                    switch (LKL_ApplicationController.responseCommon.getReturnCode()) {
                        case "BPG03188":
                        case "BPG03205":
                        case "BPG03182":
                            errorDialog.messageView.setText(errMsg);
                            errorDialog.show();
                            break;
                        default:
                            extras.putString("errMsg", errMsg);
                            ActivityLauncher.startActivityWithExtra(context, FailureActivity.class, "", extras);
                            break;
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onErrorResponse(String action, HttpError error, String tag) {
        loadingDialog.dismiss();
        // Both the get-code view and the confirm button are re-enabled, whichever request failed.
        getCodeView.setEnabled(true);
        sureButton.setEnabled(true);
        sureButton.setBackgroundResource(R.drawable.lkl_bg_corner_lkl_blue);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 4 is passed up with its data and closes this screen; other codes are
        // ignored.
        if (resultCode == 4) {
            setResult(4, data);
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
