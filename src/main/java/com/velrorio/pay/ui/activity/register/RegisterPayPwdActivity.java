/*
 * First step of setting a payment password: it stores the entered password under "payPwd" in the
 * shared extras and opens RegisterPayConfirmActivity. It then passes that screen's result codes
 * back to its own caller.
 */
package com.velrorio.pay.ui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.velrorio.pay.R;
import com.velrorio.http.HttpError;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.ui.widget.PasswordInputView;
import com.velrorio.pay.utils.ui.ActivityLauncher;

import org.json.JSONObject;

public class RegisterPayPwdActivity extends CommonBaseActivity {

    private PasswordInputView passwordInput;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_input_paypwd);
        passwordInput = findView(R.id.et_pwd);
    }

    @Override
    protected void initTitle() {
        setTitleText("设置支付密码");
        setBackListener();
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        passwordInput.setPasswordInputListener(new PasswordInputView.PasswordInputListener() {
            @Override
            public void onInputFinished(String input) {
                // No length check happens here; RegisterPayConfirmActivity checks length and
                // equality, so a short entry is rejected on the next screen.
                extras.putString("payPwd", input);
                ActivityLauncher.startActivityWithExtra(context, RegisterPayConfirmActivity.class, "", extras);
            }
        });
    }

    @Override
    protected void processMessage(Message msg) {

    }

    @Override
    public void onResponse(String apiName, JSONObject jsonObject, String tag) {

    }

    @Override
    public void onErrorResponse(String apiName, HttpError error, String tag) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 7 is passed up without data, and code 8 is passed up with its data so the bundle
        // keeps moving back. Any other code leaves this screen open so the password can be entered
        // again.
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
