/*
 * Collects a card number for payment, checks its length on the device and asks the server about
 * the card. If the card is supported and its type is "0" or "1", its details go into the shared
 * extras bundle and BindCardActivity opens. Merchant name, amount and login state all come from
 * extras, and login state decides whether the login link or a logout action is shown. Server
 * replies reach onResponse, keyed by the action string given to sendRequest. The next button stays
 * disabled while a request is pending and is re-enabled on a reply or an error.
 */
package com.velrorio.pay.ui.activity.cardPay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrorio.http.HttpError;
import com.velrorio.http.init.LKL_ApplicationController;
import com.velrorio.http.util.ToastUtils;
import com.velrorio.pay.R;
import com.velrorio.pay.network.AmountFormatter;
import com.velrorio.pay.httpModel.request.ModelLogoff;
import com.velrorio.pay.httpModel.request.ModelQryCrdInfo;
import com.velrorio.pay.ui.activity.SDK_MercNameActivity;
import com.velrorio.pay.ui.activity.SDK_MsgLoginActivity;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.ui.dialog.TwoButtonDialog;
import com.velrorio.pay.ui.paycard.RegisterToastDialog;
import com.velrorio.pay.utils.ui.ActivityLauncher;

import org.json.JSONObject;

/**
 * 银行卡输入页面
 */
public class InputCardNoActivity extends CommonBaseActivity {
    // View
    private TextView hintView;
    private TextView mercNameView;
    private TextView payMoneyView;
    private RelativeLayout mercNameLayout;
    private EditText cardNoEdit;
    private Button nextButton;
    private TextView loginLinkView;
    private LinearLayout loginLayout;
    private TextView titleRightView;

    // Model
    private ModelQryCrdInfo qryCrdInfoModel;
    private ModelLogoff logoffModel;

    // Data
    private String cardNo;
    private String totalAmount;
    /**
     * Read from extras in initData; decides back-key behaviour and whether the logout action is
     * shown.
     */
    private boolean isLogin;

    // Dialog
    private TwoButtonDialog exitDialog;
    /**
     * Built once here; its message is set just below because this dialog is only used for
     * unsupported cards.
     */
    private RegisterToastDialog notSupportDialog;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.lkl_activity_input_card_no);
        hintView = findView(R.id.tv_hint);
        mercNameView = findView(R.id.tv_mercCnm);
        payMoneyView = findView(R.id.tv_payMoney);
        mercNameLayout = findView(R.id.rly_mercCnm);
        cardNoEdit = findView(R.id.et_cardNo);
        nextButton = findView(R.id.btn_next);
        loginLinkView = findView(R.id.tv_toLogin);
        loginLayout = findView(R.id.lly_login);
        titleRightView = findView(R.id.title_right);

        // Its button listeners are attached each time showLogoutDialog runs, not here.
        exitDialog = new TwoButtonDialog(this, R.style.toast_dialog);

        notSupportDialog = new RegisterToastDialog(this, R.style.toast_dialog);
        notSupportDialog.messageView.setText("暂不支持该银行卡支付，请使用其他卡");

        hintView.setText(Html.fromHtml("正在使用支付平台服务，请仔细核对<font color='#009aed'>付款商户名称及付款金额</font>，以确保您的资金安全"));
    }

    @Override
    protected void initTitle() {
        setTitleText("示例收银台");
    }

    @Override
    protected void initData() {
        mercNameView.setText(extras.getString("mercCnm"));
        totalAmount = extras.getString("totalAmount");
        payMoneyView.setText(AmountFormatter.format(totalAmount, 2));
        isLogin = extras.getBoolean("isLogin");
        findView(R.id.action_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the not-logged-in path sets result 5 before closing; the logged-in path
                // finishes without setting a result here.
                if (isLogin) {
                    finish();
                } else {
                    setResult(5);
                    finish();
                }
            }
        });
        // When logged in, the login prompt is hidden and the title's right-hand view becomes a 注销
        // action that asks for confirmation first.
        if (isLogin) {
            loginLayout.setVisibility(View.GONE);
            titleRightView.setText("注销");
            titleRightView.setVisibility(View.VISIBLE);
            titleRightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLogoutDialog();
                }
            });
        }

        qryCrdInfoModel = new ModelQryCrdInfo();

    }

    @Override
    protected void initListener() {
        // Starts disabled; the TextWatcher below enables it as soon as the field holds any text.
        nextButton.setEnabled(false);
        mercNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the merchant-name screen with the same extras bundle.
                ActivityLauncher.startActivityWithExtra(context, SDK_MercNameActivity.class, "", extras);
            }
        });
        cardNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is checked here, so typing "6" enables the button and deleting it
                // disables it again; the 14–19 length range is checked on click.
                if (cardNoEdit.getText().length() > 0) {
                    nextButton.setBackgroundResource(R.drawable.lkl_bg_corner_lkl_blue);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setBackgroundResource(R.drawable.lkl_bg_corner_btn_gray_little);
                    nextButton.setEnabled(false);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length counts characters in the field, so 13 characters gives the "too short"
                // toast, 20 gives "too long", and anything from 14 to 19 sends the query.
                if (cardNoEdit.getText().length() < 14){
                    ToastUtils.show(context, "卡号不能小于14位");
                }else if (cardNoEdit.getText().length() > 19){
                    ToastUtils.show(context, "卡号不能大于19位");
                }else {
                    queryCardInfo();
                }
            }
        });
        loginLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.startActivityWithExtra(context, SDK_MsgLoginActivity.class, "", extras);
            }
        });
    }

    /**
     * 查询卡信息
     */
    private void queryCardInfo() {
        // The button is greyed and disabled to block repeat queries until onResponse or
        // onErrorResponse turns it back on.
        loadingDialog.show();
        nextButton.setBackgroundResource(R.drawable.lkl_bg_corner_btn_gray_little);
        nextButton.setEnabled(false);
        cardNo = cardNoEdit.getText().toString();
        ModelQryCrdInfo.Request request = qryCrdInfoModel.request;
        request.crdNo = cardNo;
        // "QryCrdInfo" is the key onResponse switches on to handle this reply.
        sendRequest("QryCrdInfo", request.toMap());
        loadingDialog.show();
    }

    @Override
    protected void processMessage(Message msg) {
    }


    @Override
    public void onResponse(String action, JSONObject response, String tag) {
        switch (action) {
            case "QryCrdInfo":
                loadingDialog.dismiss();
                // The outcome is judged by the return code in the shared
                // LKL_ApplicationController.responseCommon, not by the response argument; the
                // response is only parsed on success.
                if ("MHC00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
                    qryCrdInfoModel.response.parseResponseParams(response);
                    // Only an isSupport of exactly "0" counts as unsupported; any other value,
                    // null included, goes on to the card-type check.
                    if (TextUtils.equals("0", qryCrdInfoModel.response.responseCardInfo.getIsSupport())) {
                        //不支持该银行卡
                        notSupportDialog.show();
                    } else {
                        // Card details are written into extras so the following screens can read
                        // them, such as crdTyp, crdNo and bnkNo in InputMessageCodeActivity.
                        extras.putString("crdNo", cardNo);
                        extras.putString("bnkNo", qryCrdInfoModel.response.responseCardInfo.getBnkNo());
                        extras.putString("bnkName", qryCrdInfoModel.response.responseCardInfo.getBnkName());
                        extras.putString("crdTyp", qryCrdInfoModel.response.responseCardInfo.getCrdTyp());
                        extras.putString("crdNoLast", qryCrdInfoModel.response.responseCardInfo.getCrdNoLast());
                        String cardType = qryCrdInfoModel.response.responseCardInfo.getCrdTyp();
                        // Only types "0" and "1" continue to BindCardActivity; the next screen
                        // treats "0" as a debit card and "1" as a credit card.
                        if (TextUtils.equals("0", cardType) || TextUtils.equals("1", cardType)) {
                            ActivityLauncher.startActivityWithExtra(context, BindCardActivity.class, "", extras);
                        } else {
                            ToastUtils.show(context, "暂不支持该类型的银行卡");
                        }
                    }
                } else {
                    ToastUtils.show(context, LKL_ApplicationController.responseCommon.getMessage());
                }
                // Re-enabled after every QryCrdInfo outcome: unsupported, wrong type, error code
                // or success.
                nextButton.setBackgroundResource(R.drawable.lkl_bg_corner_lkl_blue);
                nextButton.setEnabled(true);
                break;
            case "UserLogOutFromSdk":
                loadingDialog.dismiss();
                if ("MHC00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
                    // A successful logout reports result 6 to the caller and closes this screen.
                    setResult(6);
                    finish();
                } else {
                    ToastUtils.show(context, LKL_ApplicationController.responseCommon.getMessage());
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onErrorResponse(String action, HttpError error, String tag) {
        // Shared by both actions: the loading dialog is closed and the next button restored, so
        // the user can retry after a network error.
        loadingDialog.dismiss();
        nextButton.setBackgroundResource(R.drawable.lkl_bg_corner_lkl_blue);
        nextButton.setEnabled(true);
    }

    /**
     * 退出登录提示框
     */
    private void showLogoutDialog() {
        // Listeners are assigned each time the dialog opens, replacing the earlier ones; only
        // confirm goes on to logout.
        exitDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                logout();
            }
        });
        exitDialog.show();
    }

    /**
     * 注销
     */
    private void logout() {
        // A fresh model is built per logout, taking merchantId and mercUserNo from extras.
        logoffModel = new ModelLogoff();
        ModelLogoff.Request request = logoffModel.request;
        request.merchantId = extras.getString("merchantId");
        request.mercUserNo = extras.getString("mercUserNo");
        sendRequest("UserLogOutFromSdk", request.toMap());
        loadingDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware back key does the same as the action-bar back and returns true so the key
        // is consumed; all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLogin) {
                finish();
            } else {
                setResult(5);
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
        // Result codes 2 and 4 are passed up with their data, and this screen closes too; any
        // other result code leaves it open.
        if (resultCode == 2) {
            setResult(resultCode, data);
            finish();
        } else if (resultCode == 4) {
            setResult(resultCode, data);
            finish();
        }
    }
}
