/*
 * Collects a card number, asks the server through the "QryCrdInfo" request for its bank and card
 * type, then opens the debit or credit binding screen with those values added to the shared extras
 * bundle. When setPayPwdType is "bind", the title bar gains a logoff action and the login button
 * is disabled. Outside that mode, leaving this screen returns result 11. The next button is
 * disabled while a card query is pending and is enabled again in onResponse or onError. Result
 * codes 2 and 8 from child screens are passed up, and this screen then closes.
 */
package com.velrorio.pay.ui.activity.cardPay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velrorio.pay.R;
import com.velrorio.pay.exception.PayException;
import com.velrorio.pay.app.application.ApplicationController;
import com.velrorio.pay.model.ModelLogoff;
import com.velrorio.pay.model.ModelQryCrdInfo;
import com.velrorio.pay.ui.activity.SDK_MsgLoginActivity;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.utils.ui.ActivityNavigator;
import com.velrorio.pay.utils.ui.ToastUtil;

import org.json.JSONObject;

/**
 * 输入卡号
 *
 */
public class InputCardNoActivity extends CommonBaseActivity {

    /**
     * 卡号输入框
     */
    private EditText cardNoEdit;
    /**
     * Enabled only while the card field has text and no card query is waiting for an answer.
     */
    private Button nextButton;
    private Button toLoginButton;

    private TextView titleRightView;
    private ModelQryCrdInfo qryCrdInfoModel;

    private String cardNo;
    /**
     * Read from the incoming extras; the value "bind" switches the back, title-bar and
     * login-button behaviour.
     */
    private String setPayPwdType;
    private ModelLogoff logoffModel;

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_input_card_no);
        cardNoEdit = findView(R.id.et_cardno);
        nextButton = findView(R.id.btn_next);
        toLoginButton = findView(R.id.btn_to_login);
        titleRightView = findView(R.id.title_right);
    }

    @Override
    protected void initTitle() {
        setTitleText("拉卡拉支付");
    }

    @Override
    protected void initData() {
        setPayPwdType = extras.getString("setPayPwdType");
        findView(R.id.action_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.equals("bind", setPayPwdType)){
                    finish();
                }else{
                    // Outside bind mode the caller receives result code 11; in bind mode no result
                    // is set before finishing.
                    setResult(11);
                    finish();
                }
            }
        });
        if(TextUtils.equals("bind", setPayPwdType)){
            titleRightView.setText("注销");
            titleRightView.setVisibility(View.VISIBLE);
            titleRightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logout();
                }
            });
        }
        qryCrdInfoModel = new ModelQryCrdInfo();
        // The login button is greyed and disabled when "isExist" is "1" or the screen is in bind
        // mode.
        if (extras.getString("isExist").equals("1") || TextUtils.equals("bind", setPayPwdType)) {
            toLoginButton.setBackgroundResource(R.drawable.bg_corner_btn_gray_more);
            toLoginButton.setEnabled(false);
        }
    }

    private void logout(){
        logoffModel = new ModelLogoff();
        logoffModel.request.merchantId = extras.getString("merchantId");
        logoffModel.request.mercUserNo = extras.getString("mercUserNo");
        // The answer arrives in onResponse under the same action id, "UserLogOutFromSdk".
        sendRequest("UserLogOutFromSdk", logoffModel.request.toMap());
    }

    @Override
    protected void bindListeners() {
        // Starts disabled because the field starts empty; the watcher below then enables it once
        // any character is entered and disables it again when the field is cleared.
        nextButton.setEnabled(false);
        cardNoEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int len) {
            }

            @Override
            public void afterTextChanged(Editable edit) {
                if (cardNoEdit.getText().length() > 0) {
                    nextButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setBackgroundResource(R.drawable.bg_corner_btn_gray_little);
                    nextButton.setEnabled(false);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The length check counts characters, so a 15-character entry only shows the
                // toast, while 16 or more sends the query.
                if (cardNoEdit.getText().length() < 16) {
                    ToastUtil.show(context, "卡号不能小于16位");
                } else {
                    queryCardInfo();
                }
            }
        });
        toLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same extras bundle on, so the login screen receives every value this
                // screen was given.
                ActivityNavigator.navigate(context, SDK_MsgLoginActivity.class, "", extras);
            }
        });


    }

    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * Disabling the button first stops repeated taps from sending another query until onResponse
     * or onError enables it again.
     */
    private void queryCardInfo() {
        nextButton.setBackgroundResource(R.drawable.bg_corner_btn_gray_little);
        nextButton.setEnabled(false);
        // Kept in a field so onResponse can put the queried number into extras as "crdNo".
        cardNo = cardNoEdit.getText().toString();
        qryCrdInfoModel.request.crdNo = cardNo;
        sendRequest("QryCrdInfo", qryCrdInfoModel.request.toMap());

    }

    @Override
    public void onResponse(String actionId, JSONObject response, String rawReturn) {
        switch (actionId) {
            case "QryCrdInfo":
                // Success is judged by the code held in ApplicationController.responseCommon, not
                // by a field of the response JSON itself.
                if ("MCA00000".equals(ApplicationController.responseCommon.getCode())) {
                    // 以下是response返回的参数
                    qryCrdInfoModel.response.parseResponseParams(response);
                    extras.putString("crdNo", cardNo);
                    extras.putString("bnkNo", qryCrdInfoModel.response.responseCardInfo.getBankNo());
                    extras.putString("bnkName", qryCrdInfoModel.response.responseCardInfo.getBankName());
                    extras.putString("crdTyp", qryCrdInfoModel.response.responseCardInfo.getCardType());
                    extras.putString("crdNoLast", qryCrdInfoModel.response.responseCardInfo.getCardNoLast());

                    String crdTyp = qryCrdInfoModel.response.responseCardInfo.getCardType();
                    // Type "0" opens the debit-card screen and "1" the credit-card screen; for any
                    // other type the bank data is stored but no screen opens.
                    if (crdTyp.equals("0")) {
                        ActivityNavigator.navigate(context, BindDebitCardActivity.class, "", extras);
                    } else if (crdTyp.equals("1")) {
                        ActivityNavigator.navigate(context, BindCreditCardActivity.class, "", extras);
                    }

                } else {
                    ToastUtil.show(context, ApplicationController.responseCommon.getMessage());
                }
                // Runs after both success and failure, so the user can query again, for example
                // after correcting the number.
                nextButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
                nextButton.setEnabled(true);
                break;
            case "UserLogOutFromSdk":
                if ("MCA00000".equals(ApplicationController.responseCommon.getCode())) {
                    // Result 12 tells the caller that logoff succeeded; on failure the screen
                    // stays open and shows the server message.
                    setResult(12);
                    finish();
                }else{
                    ToastUtil.show(context, ApplicationController.responseCommon.getMessage());
                }
                break;
        }
    }

    @Override
    public void onError(String actionId, PayException errEvt, String rawReturn) {
        // Runs for an error on either request, including logoff, and enables the next button again
        // whatever its state was before.
        nextButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
        nextButton.setEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下的如果是BACK
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Repeats the action-bar back handler, so the hardware back key and the title-bar back
            // button return the same result.
            if(TextUtils.equals("bind", setPayPwdType)){
                finish();
            }else{
                setResult(11);
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 2 and 8 are forwarded with their data and this screen closes with them; any other
        // code leaves the screen open.
        switch (resultCode) {
            case 2:
                setResult(resultCode, data);
                finish();
                break;
            case 8:
                setResult(resultCode, data);
                finish();
                break;
            default:
                break;
        }
    }
}
