/*
 * Shows the logged-in user's bound bank cards and pays an order with one of them after an SMS code
 * check. initData either builds the card list or forwards the extras bundle to
 * InputCardNoActivity; a later result code 2 brings extras back and builds the list then. Tapping
 * a card opens the payment dialog, whose buttons send SendSmsCode and BindQuickCrdPayBySdk, and
 * replies come back by service name to onResponse or onErrorResponse. The back button, the back
 * key and result codes 3 to 6 end the screen through finishWithState, which stores the outcome in
 * PayResultHolder for the thread waiting in MerchantQueryHandler.
 */
package com.velrorio.pay.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.velrorio.http.HttpError;
import com.velrorio.http.init.LKL_ApplicationController;
import com.velrorio.http.util.ToastUtils;
import com.velrorio.pay.R;
import com.velrorio.pay.httpModel.request.ModelBindCrdPay;
import com.velrorio.pay.httpModel.request.ModelDeleteBindCrd;
import com.velrorio.pay.httpModel.request.ModelQryBindCrdInfo;
import com.velrorio.pay.httpModel.request.ModelSendCode;
import com.velrorio.pay.response.bank.BankCardBinding;
import com.velrorio.pay.network.AmountFormatter;
import com.velrorio.pay.ui.activity.cardPay.InputCardNoActivity;
import com.velrorio.pay.ui.activity.payResult.FailureActivity;
import com.velrorio.pay.ui.activity.payResult.SuccessActivity;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.utils.ui.ActivityLauncher;
import com.velrorio.pay.utils.ui.SmsCountDownTimer;
import com.velrorio.pay.utils.ui.SwipeListView;
import com.velrorio.pay.ui.paycard.BankCardAdapter;
import com.velrorio.pay.ui.paycard.PwdCardDialog;
import com.velrorio.pay.ui.paycard.RegisterToastDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SDK_StartJarActivity extends CommonBaseActivity {
    private Button addCardButton;
    private SwipeListView cardListView;
    private BankCardAdapter cardAdapter;
    private TextView refreshView;
    /**
     * One dialog reused for every card; showBindDialog refills its views and replaces its click
     * listeners each time it opens.
     */
    private PwdCardDialog bindDialog;   //绑卡弹框

    private String userNo; //用户号
    private String totalAmount;  //收银台总金额总和
    private ModelQryBindCrdInfo qryBindCrdRequest;	//查询绑卡信息
    /**
     * List click positions index into this list, so it must hold the same cards in the same order
     * as the adapter rows; each successful QryBindCrdInfo reply replaces it whole.
     */
    private ArrayList<BankCardBinding> bindCards; //绑卡信息
    private ModelSendCode sendCodeRequest;	//发送验证码
    /**
     * Recreated each time a card is opened and started only when SendSmsCode succeeds; onDestroy
     * cancels the latest one.
     */
    private SmsCountDownTimer countDownTimer; //验证码倒计时器
    /**
     * Agreement number of the card last opened in the dialog; the SMS request and the payment
     * request both read this field when they are sent.
     */
    private String agrNo; //签约协议号
    private ModelBindCrdPay bindPayRequest;	//绑卡支付
    /**
     * Read from the dialog when pay is tapped; bindPay runs only if it is non-empty.
     */
    private String smsCode;
    private ModelDeleteBindCrd deleteBindCrdRequest;  //删除绑卡信息
    private RegisterToastDialog errorDialog;  //错误提示弹框

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.lkl_activity_order_info);
    }

    @Override
    protected void initTitle() {
        setTitleText("银行卡");
        findView(R.id.action_bar_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle result = new Bundle();
                // payState "2" marks the user leaving, as opposed to the "1" failure result
                // MerchantQueryHandler stores.
                result.putString("payState", "2");
                finishWithState(result);
            }
        });
    }

    @Override
    @SuppressLint("InflateParams")
    protected void initData() {
        String isExist = extras.getString("isExist");
        boolean isLogin = extras.getBoolean("isLogin");
        // Only an existing user with isLogin true gets the card list here; a missing isLogin key
        // reads as false, so that case also goes to card entry.
        if (TextUtils.equals("1", isExist) && isLogin) {
            initViews();
        } else {
            // 没有的话需要输入身份信息点击下一步再开启初始化银行卡界面
            ActivityLauncher.startActivityWithExtra(context, InputCardNoActivity.class, "", extras);
        }
    }

    /**
     * Called from initData or after result code 2; it reads userNo and totalAmount from whatever
     * extras holds at that moment, then creates the dialogs and adapter and sends the first card
     * query.
     */
    private void initViews() {
        //用户号
        userNo = extras.getString("userNo");

        //一笔订单总金额
        totalAmount = extras.getString("totalAmount");

        bindDialog = new PwdCardDialog(this, R.style.toast_dialog);
        errorDialog = new RegisterToastDialog(this, R.style.toast_dialog);

        refreshView = findView(R.id.tv_refresh);
        cardListView = findView(R.id.lv_payWay);
        addCardButton = findView(R.id.btn_addCard);

        bindCards = new ArrayList<>();

        //禁止侧滑删除
        cardListView.setDeleteAble(false);
        cardAdapter = new BankCardAdapter(context, cardListView.getRightViewWidth());
        cardListView.setAdapter(cardAdapter);

        queryBindCards();
        addCardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityLauncher.startActivityWithExtra(context, InputCardNoActivity.class, "", extras);
            }
        });

        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showBindDialog(position);
            }
        });

        // The refresh label becomes visible only after a failed card query, so tapping it retries
        // the same request.
        refreshView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                queryBindCards();
            }
        });
    }

    /**
     * 查询绑卡信息
     */
    private void queryBindCards() {
        qryBindCrdRequest = new ModelQryBindCrdInfo();
        qryBindCrdRequest.request.userNo = userNo;
        // The same fields go out on every call, so a refresh repeats the first query exactly.
        qryBindCrdRequest.request.qryTyp = "";
        qryBindCrdRequest.request.merchantId = extras.getString("merchantId");
        qryBindCrdRequest.request.mercUserNo = extras.getString("mercUserNo");
        qryBindCrdRequest.request.isExistArg = "0";
        sendRequest("QryBindCrdInfo", qryBindCrdRequest.request.toMap());
        // The loading dialog is dismissed for this service in both onResponse and onErrorResponse.
        loadingDialog.show();
    }

    /**
     * 显示绑卡弹框
     *
     * @param position
     */
    private void showBindDialog(int position) {
        // position comes straight from the list click, so it assumes bindCards still matches the
        // adapter's rows.
        final BankCardBinding bindCard = bindCards.get(position);
        // Bank name and last digits go into extras so they travel with it to the screens launched
        // from this dialog.
        extras.putString("bnkName", bindCard.bnkName);
        extras.putString("crdNoLast", bindCard.crdNoLast);

        // 60000 ms in total with 1000 ms ticks gives a 60-second resend countdown on the send
        // button, using the two colour lists and the two label strings.
        countDownTimer = new SmsCountDownTimer(60000L, 1000L, bindDialog.sendCodeButton,
                getResources().getColorStateList(R.color.lkl_gray), getResources().getColorStateList(R.color.basic_color), "s后重发", "发送验证码");

        bindDialog.titleView.setText(AmountFormatter.format(totalAmount, 2));
        bindDialog.payDesView.setText(extras.getString("mercCnm"));
        String bnkName = bindCard.bnkName;
        String bankCardType = "";
        // crdTyp "0" or "1" picks the card type label and any other value leaves it empty; bank
        // "X", type "0" and last digits "1234" show as X, the debit label, then (1234).
        switch (bindCard.crdTyp) {
            case "0":
                bankCardType = "借记卡";
                break;
            case "1":
                bankCardType = "信用卡";
                break;
            default:
                break;
        }
        String crdNo = bindCard.crdNoLast;
        bindDialog.bankNameView.setText(bnkName + bankCardType + "(" + crdNo + ")");
        bindDialog.phoneView.setText(bindCard.bnkPhone);
        agrNo = bindCard.agrNo;
        // Clears a code typed earlier for another card.
        bindDialog.codeEdit.setText("");

        bindDialog.show();

        //关闭弹框
        bindDialog.dismissView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bindDialog.dismiss();
            }
        });

        //打开商户名称界面
        bindDialog.payDesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.startActivityWithExtra(context, SDK_MercNameActivity.class, "", extras);
            }
        });

        //发送验证码
        bindDialog.sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSmsCode();
            }
        });

        //支付
        bindDialog.commitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                smsCode = bindDialog.codeEdit.getText().toString();
                if (TextUtils.isEmpty(smsCode)) {
                    ToastUtils.show(context, "短信验证码不能为空");
                } else {
                    bindPay();
                }
            }
        });
    }

    private void handleEvent(int type, String id) {

    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode() {
        sendCodeRequest = new ModelSendCode();
        // The mobile number is sent empty, so agrNo is the only field here that ties the code
        // request to the chosen card.
        sendCodeRequest.request.mobilelNo = "";
        sendCodeRequest.request.codeType = "2";
        sendCodeRequest.request.merchantId = extras.getString("merchantId");
        sendCodeRequest.request.mercUserNo = extras.getString("mercUserNo");
        sendCodeRequest.request.agrNo = agrNo;
        sendRequest("SendSmsCode", sendCodeRequest.request.toMap());
        loadingDialog.show();
    }


    /**
     * 绑卡支付
     */
    private void bindPay() {
        // The pay button is disabled and greyed before sending, so repeat taps cannot send a
        // second payment while one is pending; it is re-enabled only on a non-success reply or a
        // network error for this service.
        bindDialog.commitButton.setEnabled(false);
        bindDialog.commitButton.setBackgroundResource(R.drawable.lkl_bg_corner_btn_gray_more);
        bindPayRequest = new ModelBindCrdPay();
        bindPayRequest.request.merchantId = extras.getString("merchantId");
        bindPayRequest.request.mercUserNo = extras.getString("mercUserNo");
        bindPayRequest.request.smsCode = smsCode;
        bindPayRequest.request.payType = "0";
        bindPayRequest.request.agrNo = agrNo;
        sendRequest("BindQuickCrdPayBySdk", bindPayRequest.request.toMap());
        loadingDialog.show();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void processMessage(Message msg) {

    }

    /**
     * Each case dismisses the loading dialog first, then reads the return code and message from
     * the shared LKL_ApplicationController.responseCommon rather than from response.
     */
    @Override
    public void onResponse(String serviceName, JSONObject response, String tag) {
        switch (serviceName) {
            case "QryBindCrdInfo":  //查询绑卡信息
                loadingDialog.dismiss();
                if ("MHC00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
                    try {
                        // A successful refresh also closes the payment dialog if it is open.
                        bindDialog.dismiss();  //隐藏绑卡支付窗口
                        qryBindCrdRequest.response.parseResponseParams(response);
                        // The list is replaced before the adapter is refilled so click positions
                        // match rows; a JSONException thrown while parsing leaves the previous
                        // list and rows in place.
                        bindCards = qryBindCrdRequest.response.responseBindCardList.getDatas();
                        refreshView.setVisibility(View.GONE);
                        cardAdapter.clearCards();
                        cardAdapter.addCards(bindCards);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    refreshView.setVisibility(View.VISIBLE);
                    ToastUtils.show(context, LKL_ApplicationController.responseCommon.getMessage());
                }
                break;

            case "SendSmsCode":  //发送验证码
                loadingDialog.dismiss();
                if (TextUtils.equals("MHC00000", LKL_ApplicationController.responseCommon.getReturnCode())) {
                    ToastUtils.show(context, R.string.SEND_CODE_SUCCESS);
                    // The countdown starts only after the server accepts the send, so a failed
                    // send does not start it.
                    countDownTimer.start();
                } else {
                    ToastUtils.show(context, LKL_ApplicationController.responseCommon.getMessage());
                }
                break;

            case "BindQuickCrdPayBySdk":  //绑卡支付
                loadingDialog.dismiss();
                if ("MHC00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
                    bindDialog.dismiss();
                    ActivityLauncher.startActivityWithExtra(context, SuccessActivity.class, "", extras);
                } else {
                    bindDialog.commitButton.setEnabled(true);
                    bindDialog.commitButton.setBackgroundResource(R.drawable.lkl_bg_corner_lkl_blue);
                    String msg = LKL_ApplicationController.responseCommon.getMessage();
                    String returnCode = LKL_ApplicationController.responseCommon.getReturnCode();
                    // The three BPG codes show the server message and keep the payment dialog
                    // open; MHC10011 shows a fixed prompt to fetch a code first; any other code
                    // closes the dialog and opens FailureActivity with the message as errMsg.
                    switch (returnCode) {

                        case "BPG03188":
                        case "BPG03205":
                        case "BPG03182":
                            errorDialog.messageView.setText(msg);
                            errorDialog.show();
                            break;

                        case "MHC10011":  //短信验证码为空
                            errorDialog.messageView.setText("请先获取短信验证码");
                            errorDialog.show();
                            break;

                        default:
                            bindDialog.dismiss();
                            //支付失败界面返回的信息
                            extras.putString("errMsg", msg);
                            ActivityLauncher.startActivityWithExtra(context, FailureActivity.class, "", extras);
                            break;
                    }

                }
                break;
            // A successful delete reloads the list through queryBindCards, which shows the loading
            // dialog again.
            case "DeleteBindCrd":  //删除绑定银行卡
                loadingDialog.dismiss();
                if ("MHC00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
                    queryBindCards();
                    ToastUtils.show(context, "删卡成功");
                } else {
                    ToastUtils.show(context, LKL_ApplicationController.responseCommon.getMessage());
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onErrorResponse(String serviceName, HttpError error, String tag) {
        // Network errors only restore UI state: the refresh label after a failed card query and
        // the pay button after a failed payment; other services just lose the loading dialog.
        loadingDialog.dismiss();
        switch (serviceName) {
            case "QryBindCrdInfo":  //查询绑卡信息
                refreshView.setVisibility(View.VISIBLE);
                break;

            case "BindQuickCrdPayBySdk":
                bindDialog.commitButton.setEnabled(true);
                bindDialog.commitButton.setBackgroundResource(R.drawable.lkl_bg_corner_lkl_blue);
                break;

            default:
                break;
        }
    }

    /**
     * Stores the result and then finishes; storing it wakes a thread blocked in
     * MerchantQueryHandler.waitForResult.
     */
    protected void finishWithState(Bundle result) {
        PayResultHolder.getInstance().setResult(result);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key stores payState "2" first and still passes the event to super, so the
        // result exists before the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Bundle result = new Bundle();
            result.putString("payState", "2");
            finishWithState(result);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,
                data);
        // Result codes from launched screens: 2 rebuilds the list with the returned extras, 4
        // passes the returned extras on as the final result, and 3, 5 and 6 end with payState "2";
        // any other code leaves the screen as it is.
        switch (resultCode) {
            case 2:  //初始银行卡
                // Replacing extras lets initViews read userNo and the other fields filled in by
                // the returning screen.
                extras = data.getExtras();
                initViews();
                break;

            case 3:
                Bundle result = new Bundle();
                result.putString("payState", "2");
                finishWithState(result);
                break;

            case 4:
                // bindDialog is still null when initViews never ran, as on the card-entry path, so
                // it is checked before dismissing.
                if (bindDialog != null) {
                    bindDialog.dismiss();
                }
                finishWithState(data.getExtras());
                break;

            case 5:
                Bundle cancelResult = new Bundle();
                cancelResult.putString("payState", "2");
                finishWithState(cancelResult);
                break;

            case 6:
                bindDialog.dismiss();
                Bundle logoutResult = new Bundle();
                logoutResult.putString("payState", "2");
                finishWithState(logoutResult);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown would otherwise keep ticking on this screen's views after it is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
