/*
 * Runs the password login screen: the user gives an 11-digit phone number and a password, and the
 * result is reported back to the caller through setResult. attemptLogin checks the input, disables
 * the button and hands the secure password field to PinKeyFetcher. That class calls back onResult
 * with the encoded pin block, and sendLogin then posts a "BindUserLogin" request. onResponse or
 * onErrorResponse finishes the round trip and re-enables the button. phoneNum and loginModel are
 * filled during the attempt and read later by sendLogin and onResponse, so an attempt must run
 * before a response is handled.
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

import cn.cloudcore.iprotect.plugin.CEditText;

import com.velrorio.pay.R;
import com.velrorio.pay.app.callback.ResultCallback;
import com.velrorio.pay.model.ModelDoLogin;
import com.velrorio.pay.ui.activity.forget.FindLoginPwdActivity;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.utils.encrypt.pwdControls.EncryptUtil;
import com.velrorio.pay.utils.encrypt.pwdControls.PinKeyFetcher;
import com.velrorio.pay.utils.ui.ActivityLauncher;
import com.velrorio.http.HttpError;
import com.velrorio.http.init.LKL_ApplicationController;
import com.velrorio.http.util.ToastUtils;

import org.json.JSONObject;

/**
 * Implements ResultCallback so that PinKeyFetcher can return the encoded password to this
 * activity.
 */
public class SDK_LoginActivity extends CommonBaseActivity implements ResultCallback {

    private EditText userNameEdit;
    private TextView rightTitleView;
    private CEditText pwdEdit;
    private TextView forgetView;
    private Button loginButton;
    /**
     * Set by attemptLogin and read later by sendLogin, after the asynchronous pin fetch.
     */
    private String phoneNum;
    /**
     * Kept as a field so that onResponse parses the reply into the same model that built the
     * request.
     */
    private ModelDoLogin loginModel;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        userNameEdit = findView(R.id.et_userName);
        pwdEdit = findView(R.id.et_passWord);
        loginButton = findView(R.id.btn_login);
        rightTitleView = findView(R.id.title_right);
        forgetView = findView(R.id.tv_forget);
    }

    @Override
    protected void initTitle() {
        setTitleText("登录");
        findView(R.id.action_bar_back).setVisibility(View.INVISIBLE);
        rightTitleView.setText("验证码登录");
        rightTitleView.setVisibility(View.VISIBLE);
        EncryptUtil encryptUtil = new EncryptUtil();
        // Sets up the secure password field through EncryptUtil before any listener can read it.
        encryptUtil.setupSecureEditText(pwdEdit, "CC-iProtect  Plugin", false, 16);
    }


    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        rightTitleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Result code 5, the same code the back key sends, returns the caller's extras
                // unchanged; a successful login uses code 2 instead.
                Intent intent = getIntent();
                intent.putExtras(extras);
                setResult(5, intent);
                finish();
            }
        });
        forgetView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The forgot-password screen receives the same extras; its result code 9 is
                // handled in onActivityResult.
                ActivityLauncher.startActivityWithExtra(context, FindLoginPwdActivity.class, "", extras);
            }
        });
    }

    private void attemptLogin() {
        phoneNum = userNameEdit.getText().toString();
        // Only the character count is checked, so an empty field or a 10-character entry stops
        // here.
        if (phoneNum.length() != 11) {
            ToastUtils.show(context, "请输入11位手机号码");
            return;
        }
        if (-1 == pwdEdit.verify()) { // -1 表示未输入密码
            pwdEdit.clear();
            ToastUtils.show(context, "登录密码不能为空");
            return;
        }
        // The button stays disabled while the pin block is built and the request is pending, so
        // taps cannot start a second attempt; both response callbacks re-enable it, and the button
        // is also handed to PinKeyFetcher.
        loginButton.setEnabled(false);
        loginButton.setBackgroundResource(R.drawable.bg_corner_btn_gray_more);
        // PinKeyFetcher gets this activity as its callback; the encoded password arrives in
        // onResult, not as a return value.
        new PinKeyFetcher(SDK_LoginActivity.this, context, tag, loginButton).bindPinField(pwdEdit);
    }

    @Override
    public void onResult(String pinBlock, String confirmPinBlock) {
        // Only the first pin block is used for login; confirmPinBlock is ignored.
        sendLogin(pinBlock);
    }

    /**
     * Needs phoneNum from attemptLogin and merchantId and mercUserNo in extras; Bundle.getString
     * yields null for a key the caller did not supply.
     */
    private void sendLogin(String logPwd) {
        loginModel = new ModelDoLogin();
        loginModel.request.userId = phoneNum;
        loginModel.request.logPwd = logPwd;
        loginModel.request.logTyp = "MBL";
        loginModel.request.merchantId = extras.getString("merchantId");
        loginModel.request.mercUserNo = extras.getString("mercUserNo");
        loginModel.request.gestureFlg = "1";
        sendAppRequest("BindUserLogin", loginModel.request.toMap());
    }

    @Override
    protected void processMessage(Message msg) {
    }

    @Override
    public void onResponse(String type, JSONObject result, String tag) {
        // Success is decided by the return code held in LKL_ApplicationController.responseCommon,
        // not by reading the result argument; only "MCA00000" counts as success.
        if (TextUtils.equals("MCA00000", LKL_ApplicationController.responseCommon.getReturnCode())) {
            loginModel.response.parseResponseParams(result);
            extras.putString("mobileNo", loginModel.response.ResponseLogin.getMobileNo());
            extras.putString("userName", loginModel.response.ResponseLogin.getUserName());
            extras.putString("authenFlg", loginModel.response.ResponseLogin.getAuthenFlg());
            extras.putString("accLevel", loginModel.response.ResponseLogin.getAccLevel());
            extras.putString("payAccBal", loginModel.response.ResponseLogin.getPayAccBal());
            extras.putString("idNo", loginModel.response.ResponseLogin.getIdNo());
            extras.putString("userNo", loginModel.response.ResponseLogin.getUserNo());
            // Tells the caller that extras now carry a logged-in user's profile, along with the
            // fields copied above.
            extras.putBoolean("isLogin",true);
            Intent intent = getIntent();
            intent.putExtras(extras);
            setResult(2, intent);
            finish();
        } else {
            ToastUtils.show(context, LKL_ApplicationController.responseCommon.getMessage());
        }
        // Runs after both branches, including after finish(), so the button is usable again when a
        // failure keeps the screen open.
        loginButton.setEnabled(true);
        loginButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
    }

    @Override
    public void onErrorResponse(String type, HttpError error, String tag) {
        // Network errors only restore the button; no message is shown here.
        loginButton.setEnabled(true);
        loginButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and returns code 5 with extras, the same as the title switch, instead
        // of the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = getIntent();
            intent.putExtras(extras);
            setResult(5, intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 9 is shown as a successful password reset that requires the user to log in
        // again.
        if (9 == resultCode) {
            ToastUtils.show(context, "登录密码设置成功，请重新登录");
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the secure password field before the activity's own teardown.
        pwdEdit.onDestroy();
        super.onDestroy();
    }
}
