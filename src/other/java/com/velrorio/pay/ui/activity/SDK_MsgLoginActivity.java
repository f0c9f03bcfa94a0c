/*
 * Runs an SMS-code login screen that collects a phone number and a code, requests the code and
 * submits the login. Each click reads the text fields into mobileNo and smsCode, checks them and
 * sends a tagged request through sendRequest. The tagged result comes back in onResponse or
 * onErrorResponse, which switch on the tag "SendSmsCode" or "BindUserLogin". On a successful login
 * the returned user fields are merged into the shared extras bundle and handed back with result
 * code 2. The back key and results from screens this one opened also decide which result code the
 * caller gets.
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

import com.velrorio.pay.R;
import com.velrorio.pay.model.ModelDoLogin;
import com.velrorio.pay.model.ModelSendCode;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.utils.ui.ActivityLauncher;
import com.velrorio.pay.utils.ui.CountDownButtonTimer;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.ToastUtils;

import org.json.JSONObject;

/**
 * 类描述：短信登录
 */
public class SDK_MsgLoginActivity extends CommonBaseActivity {

    /**
     * Read from the "isExist" extra; when it equals "1", leaving with the back key reports result
     * code 4.
     */
    private String isExistFlag;

    private EditText userNameEdit;

    /**
     * Overwritten from the text field on every code request and every login attempt, so each
     * request uses whatever the field holds at that click.
     */
    private String mobileNo;

    private EditText smsCodeEdit;

    private String smsCode;

    private Button loginButton;

    private TextView rightTitleView;

    private Button getCodeButton;

    /**
     * Created in onInitData and started in onResponse only after a code request succeeds.
     */
    private CountDownButtonTimer countDownTimer;

    private ModelDoLogin loginModel;
    private ModelSendCode sendCodeModel;


    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_msg_login);
        userNameEdit = findView(R.id.et_userName);
        smsCodeEdit = findView(R.id.et_msgcode);
        loginButton = findView(R.id.btn_login);
        rightTitleView = findView(R.id.title_right);
        getCodeButton = findView(R.id.btn_getcode);

    }

    @Override
    protected void onInitTitle() {
        setTitle("登录");
        findView(R.id.action_bar_back).setVisibility(View.INVISIBLE);
        rightTitleView.setText("密码登录");
        rightTitleView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onInitListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkInputAndLogin();
            }
        });

        rightTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the password login screen, passing this screen's current extras with an
                // empty string argument.
                ActivityLauncher.startActivityWithExtra(context, SDK_LoginActivity.class, "", extras);

            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobileNo = userNameEdit.getText().toString();
                // Only the length is checked, so "13800000000" passes, while a 10-character entry
                // shows the toast and sends nothing.
                if (mobileNo.length() != 11) {
                    ToastUtils.show(context, "请输入11位手机号码");
                    return;
                }
                requestSmsCode();
            }
        });
    }

    @Override
    protected void onInitData() {
        isExistFlag = extras.getString("isExist");
        // Counts down 60000 ms in 1000 ms ticks on getCodeButton, switching between the two
        // backgrounds and the texts "s后重发" and "发送验证码".
        countDownTimer = new CountDownButtonTimer(60000L, 1000L, getCodeButton, R.drawable.bg_corner_btn_gray_more, R.drawable.bg_corner_lkl_blue,
                "s后重发", "发送验证码");
    }

    /**
     * 校验手机号和验证码后发起登录
     */
    private void checkInputAndLogin() {
        mobileNo = userNameEdit.getText().toString();
        smsCode = smsCodeEdit.getText().toString();
        if (mobileNo.length() != 11) {
            ToastUtils.show(context, "请输入11位手机号码");
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.show(context, "请输入正确的验证码");
            return;
        }
        doLogin();
    }

    /**
     * 发送短信验证码请求
     */
    private void requestSmsCode() {
        // Kept disabled while the request is pending so repeated taps send nothing more, and
        // onResponse and onErrorResponse both enable it again.
        getCodeButton.setEnabled(false);
        sendCodeModel = new ModelSendCode();
        sendCodeModel.request.mobilelNo = mobileNo;
        sendCodeModel.request.codeType = "7";
        // Bundle.getString gives null when the caller supplied no "userNo" extra.
        sendCodeModel.request.userNo = extras.getString("userNo");
        sendRequest("SendSmsCode", sendCodeModel.request.toMap());
    }


    @Override
    protected void onMessage(Message msg) {
    }

    /**
     * 发送登录请求
     */
    private void doLogin() {
        // Greyed and disabled for the whole request, and each outcome in onResponse and
        // onErrorResponse restores the blue background and the enabled state.
        loginButton.setEnabled(false);
        loginButton.setBackgroundResource(R.drawable.bg_corner_btn_gray_more);

        //发送请求
        loginModel = new ModelDoLogin();
        //生成请求报文
        loginModel.request.userId = mobileNo;
        // The SMS code travels in the password field of the login request.
        loginModel.request.logPwd = smsCode;
        loginModel.request.logTyp = "MBL";
        loginModel.request.merchantId = extras.getString("merchantId");
        loginModel.request.mercUserNo = extras.getString("mercUserNo");
        loginModel.request.gestureFlg = "2";
        sendRequest("BindUserLogin", loginModel.request.toMap());
    }


    /**
     * Success is judged from the shared MR_ApplicationController.responseCommon return code, not
     * from the response argument, which is parsed only after a successful login. Any other tag
     * does nothing.
     */
    public void onResponse(String WHAT, JSONObject response, String lklcode) {
        switch (WHAT) {
            case "SendSmsCode":// 验证码
                getCodeButton.setEnabled(true);
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    countDownTimer.start();
                    ToastUtils.show(context, R.string.SEND_CODE_SUCCESS);
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;

            case "BindUserLogin":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {//登录成功

                    // Parsing must come before the ResponseLogin getters below, which read the
                    // parsed values.
                    loginModel.response.parseResponseParams(response);

                    extras.putString("mobileNo", loginModel.response.ResponseLogin.getMobileNo());
                    extras.putString("userName", loginModel.response.ResponseLogin.getUserName());
                    extras.putString("authenFlg", loginModel.response.ResponseLogin.getAuthenFlg());
                    extras.putString("accLevel", loginModel.response.ResponseLogin.getAccLevel());
                    extras.putString("payAccBal", loginModel.response.ResponseLogin.getPayAccBal());
                    extras.putString("idNo", loginModel.response.ResponseLogin.getIdNo());
                    extras.putString("userNo", loginModel.response.ResponseLogin.getUserNo());
                    extras.putBoolean("isLogin", true);

                    // The merged extras go back on this activity's own intent with result code 2,
                    // the same code onActivityResult passes on from other screens.
                    Intent intent = getIntent();
                    intent.putExtras(extras);
                    setResult(2, intent);
                    finish();

                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                // Also runs after finish() on success, so the button state is restored on every
                // path.
                loginButton.setEnabled(true);
                loginButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
                break;
        }
    }

    public void onErrorResponse(String WHAT, MR_VolleyError error, String lklCode) {
        getCodeButton.setEnabled(true);
        loginButton.setEnabled(true);
        loginButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
    }

    //    返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always closes the screen and consumes the event. Result 4 is set only for
        // the "1" flag, and otherwise no result is set here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.equals("1", isExistFlag)) {
                setResult(4);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 5 replaces this screen's extras with those returned. Code 2 is passed up
        // unchanged and closes this screen too, so a login finished on another screen reaches this
        // screen's caller.
        if (resultCode == 5) {
            // Expects a non-null data intent whenever the result code is 5.
            extras = data.getExtras();
        } else if (resultCode == 2) {
            setResult(2, data);
            finish();
        }
    }
}
