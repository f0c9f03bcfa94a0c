/*
 * Handles login with an SMS code. The user enters an 11-character phone number and taps the code
 * view, which sends "SendSmsCode" and starts a 60-second countdown when that succeeds. Login sends
 * "BindUserLogin". On success, the user's details are copied into the extras and the screen
 * finishes with result code 2. Both replies are judged by the shared
 * LKL_ApplicationController.responseCommon, which is matched to the request through serviceName.
 */
package com.velrorio.pay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velrorio.http.HttpError;
import com.velrorio.http.init.LKL_ApplicationController;
import com.velrorio.http.util.ToastUtils;
import com.velrorio.pay.R;
import com.velrorio.pay.httpModel.request.ModelDoLogin;
import com.velrorio.pay.httpModel.request.ModelSendCode;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.utils.ui.SmsCountDownTimer;

import org.json.JSONObject;

public class SDK_MsgLoginActivity extends CommonBaseActivity {
    private EditText phoneInput, codeInput;//手机号码、手机验证码
    private Button loginButton;//提交
    private TextView getCodeView;//获取验证码
    private SmsCountDownTimer countDownTimer;//短信倒计时
    private ModelSendCode sendCodeModel;//发送验证码
    private ModelDoLogin loginModel;//提交登录
    /**
     * phoneNo is filled both by the code view's click handler and by checkInputAndLogin, so each
     * request uses the most recently read input.
     */
    private String phoneNo, smsCode;
    /**
     * Copied from the "isExist" extra. A value of "1" makes the back key return result code 3.
     */
    private String isExistFlag;

    /**
     * Only the length is checked, not whether the characters are digits. For example, "1380013800"
     * has 10 characters, so a toast is shown and no request is sent. The code only has to be
     * non-empty.
     */
    private void checkInputAndLogin() {
        phoneNo = phoneInput.getText().toString();
        smsCode = codeInput.getText().toString();
        if (phoneNo.length() != 11) {
            ToastUtils.show(context, "\u8bf7\u8f93\u516511\u4f4d\u624b\u673a\u53f7\u7801");
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.show(context, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u9a8c\u8bc1\u7801");
            return;
        }
        doLogin();
    }

    // 获取验证码
    private void requestSmsCode() {
        sendCodeModel = new ModelSendCode();
        sendCodeModel.request.mobilelNo = phoneNo;
        sendCodeModel.request.codeType = "1";  //登录
        sendCodeModel.request.merchantId = extras.getString("merchantId");
        sendCodeModel.request.mercUserNo = extras.getString("mercUserNo");
        sendCodeModel.request.agrNo = "";
        sendRequest("SendSmsCode", sendCodeModel.request.toMap());
        // The loading dialog is dismissed in onResponse for this service, or in onErrorResponse.
        loadingDialog.show();
    }

    //提交登录
    private void doLogin() {
        // The button stays disabled until a reply arrives, which prevents a second login request
        // while one is still pending. Every response path re-enables it.
        loginButton.setEnabled(false);
        loginButton.setBackgroundResource(R.drawable.lkl_bg_corner_btn_gray_more);
        loginModel = new ModelDoLogin();
        loginModel.request.userId = phoneNo;
        loginModel.request.smsCode = smsCode;
        loginModel.request.logTyp = "0";  //验证码登录
        loginModel.request.merchantId = extras.getString("merchantId");
        loginModel.request.mercUserNo = extras.getString("mercUserNo");
        sendRequest("BindUserLogin", loginModel.request.toMap());
        loadingDialog.show();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.lkl_activity_msg_login);
        phoneInput = findView(R.id.et_userName);
        codeInput = findView(R.id.et_msgCode);
        loginButton = findView(R.id.btn_login);
        getCodeView = findView(R.id.tv_getCode);
    }

    @Override
    protected void initTitle() {
        setTitleText("\u767b\u5f55");
        findView(R.id.action_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This closes the screen without setting result code 3, unlike the back key in
                // onKeyDown.
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        isExistFlag = extras.getString("isExist");
        // The countdown runs for 60 seconds with one-second ticks and drives getCodeView's text
        // and colours. It is started only after a successful send.
        countDownTimer = new SmsCountDownTimer(60 * 1000, 1000, getCodeView,
                getResources().getColorStateList(R.color.lkl_gray), // 灰色
                getResources().getColorStateList(R.color.basic_color),
                "s\u540e\u91cd\u53d1",
                "\u53d1\u9001\u9a8c\u8bc1\u7801");
    }

    @Override
    protected void initListener() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInputAndLogin();
            }
        });
        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read here because requestSmsCode sends the phoneNo field, not the
                // current input text.
                phoneNo = phoneInput.getText().toString();
                if (phoneNo.length() != 11) {
                    ToastUtils.show(context, "\u8bf7\u8f93\u516511\u4f4d\u624b\u673a\u53f7\u7801");
                    return;
                }
                requestSmsCode();
            }
        });
    }

    @Override
    protected void processMessage(Message msg) {

    }

    @Override
    public void onResponse(String serviceName, JSONObject response, String tag) {
        // These case labels must match the service names passed to sendRequest.
        switch (serviceName) {
            case "SendSmsCode":   //验证码
                loadingDialog.dismiss();
                // The result comes from the shared responseCommon, not from this response object,
                // so it must reflect the request handled here.
                if (TextUtils.equals("MHC00000", LKL_ApplicationController.responseCommon.getReturnCode())) {
                    // The countdown starts only when the return code is MHC00000. Any other code
                    // shows the server's message, and the user can tap again at once.
                    countDownTimer.start();
                    ToastUtils.show(context, R.string.SEND_CODE_SUCCESS);
                } else {
                    ToastUtils.show(context, LKL_ApplicationController.responseCommon.getMessage());
                }
                break;
            case "BindUserLogin":
                loadingDialog.dismiss();
                if (TextUtils.equals("MHC00000", LKL_ApplicationController.responseCommon.getReturnCode())) {
                    // The response body is parsed only on success, and its user fields are passed
                    // back to the caller through the intent's extras.
                    loginModel.response.parseResponseParams(response);
                    extras.putString("mobileNo", loginModel.response.ResponseLogin.getMobileNo());
                    extras.putString("userName", loginModel.response.ResponseLogin.getUserName());
                    extras.putString("authenFlg", loginModel.response.ResponseLogin.getAuthenFlg());
                    extras.putString("accLevel", loginModel.response.ResponseLogin.getAccLevel());
                    extras.putString("idNo", loginModel.response.ResponseLogin.getIdNo());
                    extras.putString("userNo", loginModel.response.ResponseLogin.getUserNo());
                    extras.putBoolean("isLogin", true);
                    Intent loginIntent = getIntent();
                    loginIntent.putExtras(extras);
                    // Result code 2, together with isLogin set to true, tells the caller that
                    // login succeeded.
                    setResult(2, loginIntent);
                    finish();
                } else {
                    ToastUtils.show(context, LKL_ApplicationController.responseCommon.getMessage());
                }
                // The button is restored after a failure so the user can retry. On success the
                // screen is finishing anyway.
                loginButton.setEnabled(true);
                loginButton.setBackgroundResource(R.drawable.lkl_bg_corner_lkl_blue);
                break;
        }
    }

    @Override
    public void onErrorResponse(String serviceName, HttpError error, String tag) {
        // A network error restores the loading, code and login controls so that either action can
        // be tried again.
        loadingDialog.dismiss();
        getCodeView.setEnabled(true);
        loginButton.setEnabled(true);
        loginButton.setBackgroundResource(R.drawable.lkl_bg_corner_lkl_blue);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always finishes this screen. When isExist is not "1", no result is set, so
        // the caller receives Android's default RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.equals("1", isExistFlag)) {
                setResult(3);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown would otherwise keep ticking on this screen's views after it is gone.
        countDownTimer.cancel();
    }
}
