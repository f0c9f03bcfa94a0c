/*
 * Runs the SDK payment screen: from the isExist and isLogin extras it either opens card-number
 * entry, opens login, or starts the pay flow. The pay flow is a fixed chain: AccBindOrders
 * succeeds, then initDialogs builds the card-selection dialog, confirm dialog and countdown, then
 * QryBindCrdInfo fills and shows the card list. The user then either pays with the checked card or
 * taps a card to delete it; both go through the shared confirm dialog, an SMS code and one more
 * request. Every reply comes back to onResponse or onErrorResponse keyed by request tag. Every
 * exit passes a result Bundle to PayResultHolder before finishing.
 */
package com.velrorio.pay.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.velrorio.pay.R;
import com.velrorio.pay.model.ModelBindOrder;
import com.velrorio.pay.model.ModelCardPay;
import com.velrorio.pay.model.ModelCreaditMsgCodePay;
import com.velrorio.pay.model.ModelDeleteBindCrd;
import com.velrorio.pay.model.ModelQryBindCrdInfo;
import com.velrorio.pay.model.ModelSendCode;
import com.velrorio.pay.response.bank.BankCardBinding;
import com.velrorio.pay.ui.activity.cardPay.InputCardNoActivity;
import com.velrorio.pay.ui.activity.payResult.FailureActivity;
import com.velrorio.pay.ui.activity.payResult.SuccessActivity;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.ui.paycard.BankCardAdapter;
import com.velrorio.pay.ui.paycard.PayWayDialog;
import com.velrorio.pay.ui.paycard.PwdCardDialog;
import com.velrorio.pay.utils.MoneyUtils;
import com.velrorio.pay.utils.ui.ActivityLauncher;
import com.velrorio.pay.utils.ui.CountDownButtonTimer;
import com.velrorio.pay.utils.ui.DensityUtil;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK入口类 主要负责查询绑卡列表 选择支付方式进行支付
 */
public class SDK_StartJarActivity extends CommonBaseActivity {
    /**
     * Recreated on each card-list query; onResponse parses the QryBindCrdInfo reply into this same
     * instance.
     */
    private ModelQryBindCrdInfo qryBindCardModel;

    private ModelDeleteBindCrd deleteBindCardModel;

    /**
     * Set by requestQuickPay; the QuickCrdPay success branch parses the reply into it.
     */
    private ModelCardPay cardPayModel;

    private ModelSendCode sendCodeModel;

    private ModelCreaditMsgCodePay creditPayMsgCodeModel;


    /**
     * Built once in initDialogs, so it is null until AccBindOrders succeeds; onActivityResult
     * result 8 checks for that.
     */
    private PayWayDialog bankCardDialog;

    /**
     * One dialog serves both pay and delete; showConfirmDialog rewrites its labels and all of its
     * listeners on every call. The response handlers switch its commit button between enabled blue
     * and disabled gray.
     */
    private PwdCardDialog payConfirmDialog;


    /**
     * Drives the send-code button; it is started only after an SMS request succeeds.
     */
    private CountDownButtonTimer countDownTimer;


    private boolean loggedIn;

    /**
     * Starts as the empty list handed to PayWayDialog and is then replaced by each parsed reply;
     * showCardList copies it into the adapter, which is the only way new cards reach the screen.
     */
    private ArrayList<BankCardBinding> cardList;

    /**
     * Type code of the chosen card: "0" is handled as debit and "1" as credit. It picks which SMS
     * request is sent and which phone number the confirm dialog shows.
     */
    private String cardType;

    /**
     * Code typed into the confirm dialog; it is sent as payPwd in both the pay request and the
     * delete request.
     */
    private String smsCode;

    /**
     * agrNo, bankName and cardNum hold the last chosen card; selectCard or payWithSelectedCard
     * copies them before the confirm dialog opens.
     */
    private String agrNo;

    private String maskedPhone;

    /**
     * userNo and token are read from extras by initPayData; every later request reuses them until
     * initPayData runs again.
     */
    private String userNo;

    private String token;

    private String bankName;

    private String cardNum;

    private String totalAmount;

    /**
     * Must be set before showConfirmDialog, which branches on it for titles, buttons and the
     * commit action.
     */
    private String operation;//操作 目前有2种 pay del

    private ModelBindOrder bindOrderModel;


    @Override
    protected void onInitTitle() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_info);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onInitData() {
        // "0" goes straight to card entry and "1" checks login. Any other value, or a missing key,
        // starts no request.
        String pageIsExist = extras.getString("isExist");
        if (TextUtils.equals("0", pageIsExist)) {
            // 进入输入卡号页
            ActivityLauncher.startActivityWithExtra(context, InputCardNoActivity.class, "", extras);
        } else if (TextUtils.equals("1", pageIsExist)) {
            loggedIn = extras.getBoolean("isLogin");
            if (loggedIn) {
                // 已登陆 直接网络请求
                initPayData();
            } else {
                // 未登陆 登陆页
                ActivityLauncher.startActivityWithExtra(context, SDK_MsgLoginActivity.class, "", extras);
            }
        }
    }

    /**
     * Re-reads user, token and amount from extras on each call, so after onActivityResult swaps in
     * new extras, the whole query chain restarts with the fresh values.
     */
    private void initPayData() {
        userNo = extras.getString("userNo");
        token = extras.getString("token");
        totalAmount = extras.getString("totalAmount");
        queryBindOrders();
    }

    //查询绑卡 与 订单信息
    private void queryBindOrders() {
        // The order/bind query must succeed before any dialog is built. initDialogs
        // runs only from its success branch.
        bindOrderModel = new ModelBindOrder();
        bindOrderModel.request.userNo = userNo;
        bindOrderModel.request.token = token;
        // The tag string is the key that onResponse and onErrorResponse switch on.
        sendRequest("AccBindOrders", bindOrderModel.request.toMap());
    }

    /**
     * 创建选卡弹框、确认弹框及验证码倒计时, 然后查询绑卡列表
     */
    private void initDialogs() {
        cardList = new ArrayList<BankCardBinding>();
        bankCardDialog = new PayWayDialog(context, cardList, R.style.toast_dialog);
        payConfirmDialog = new PwdCardDialog(context, R.style.toast_dialog);
        // 60000 ms total at 1000 ms per tick, so 60 ticks. The two drawables and the two texts are
        // the button's counting and idle looks.
        countDownTimer = new CountDownButtonTimer(60000, 1000, payConfirmDialog.sendCodeButton,
                R.drawable.bg_corner_btn_gray_more, R.drawable.bg_corner_lkl_blue, "s后重发", "发送验证码");
        // Sent last because its response branch uses payConfirmDialog, which must already exist.
        requestBindCardList();
    }


    @Override
    protected void onInitListeners() {

    }

    private void requestBindCardList() {
        qryBindCardModel = new ModelQryBindCrdInfo();
        qryBindCardModel.request.userNo = userNo;
        qryBindCardModel.request.qryTyp = "";
        sendRequest("QryBindCrdInfo", qryBindCardModel.request.toMap());
    }

    @Override
    protected void onMessage(Message msg) {

    }

    private void showCardList() {
        // The checked position is static, so it is cleared before the list is refilled; otherwise
        // a pick from an earlier list could point into the new one, and commit now needs a fresh
        // pick.
        BankCardAdapter.selectedCheckId = null;
        bankCardDialog.commitButton.setText("继续");
        bankCardDialog.adapter.clearCards();
        bankCardDialog.adapter.addCards(cardList);
        // With three or more cards the list height is capped at 132 dp; with fewer it wraps its
        // content. -1 is MATCH_PARENT width, and the margins are 15 dp in both cases.
        if (bankCardDialog.adapter.getCount() >= 3) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, DensityUtil.dpToPx(context, 132.0F));
            params.leftMargin = DensityUtil.dpToPx(context, 15.0F);
            params.rightMargin = DensityUtil.dpToPx(context, 15.0F);
            bankCardDialog.payWayList.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtil.dpToPx(context, 15.0F);
            params.rightMargin = DensityUtil.dpToPx(context, 15.0F);
            bankCardDialog.payWayList.setLayoutParams(params);
        }
        bankCardDialog.titleView.setText("选择支付方式");
        bankCardDialog.show();
        // The listeners are set on every call and replace those from the previous showing.
        bankCardDialog.addCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Marks the card-entry screen as reached for binding a new card; its result
                // returns through onActivityResult.
                extras.putString("setPayPwdType", "bind");
                ActivityLauncher.startActivityWithExtra(context, InputCardNoActivity.class, "", extras);
            }
        });

        bankCardDialog.adapter.setOnCardClickListener(new BankCardAdapter.OnCardClickListener() {

            @Override
            public void onCardClick(View view, int position) {
                // A tap routed through the adapter's card listener starts deletion. Payment
                // instead goes through checking a card and pressing the continue button.
                operation = "del";
                selectCard(position);
                bankCardDialog.dismiss();
                // The list is reset each time the dialog closes through this flow.
                bankCardDialog.payWayList.reset();
            }
        });

        bankCardDialog.dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Closing or cancelling the card dialog ends the SDK with payState "2".
                bankCardDialog.dismiss();
                bankCardDialog.payWayList.reset();
                Bundle bundle = new Bundle();
                bundle.putString("payState", "2");
                finishWithResult(bundle);
            }
        });
        bankCardDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Bundle bundle = new Bundle();
                bundle.putString("payState", "2");
                finishWithResult(bundle);
            }
        });

        bankCardDialog.commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The second condition is simply the opposite of the first, so a pay attempt
                // happens only when a card is checked.
                if (TextUtils.isEmpty(BankCardAdapter.selectedCheckId)) {
                    ToastUtils.show(context, "请选择一张银行卡");
                } else if (!TextUtils.isEmpty(BankCardAdapter.selectedCheckId)) {
                    operation = "pay";
                    payWithSelectedCard();
                }

            }
        });


    }


    @SuppressLint("DefaultLocale")
    private void selectCard(int position) {
        // Looks up the tapped card by its adapter position; a type code other than "0" or "1"
        // leaves the type label empty.
        BankCardBinding cardInfo = bankCardDialog.adapter.getCardInfo(position);
        String cardName = "";
        cardType = cardInfo.crdTyp;
        switch (cardType) {
            case "0":
                cardName = "储蓄卡";
                break;
            case "1":
                cardName = "信用卡";
                break;
        }
        agrNo = cardInfo.agrNo;
        bankName = cardInfo.bnkName;
        cardNum = cardInfo.crdNoLast;
        payConfirmDialog.bankNameView.setText(bankName);
        payConfirmDialog.cardTypeView.setText(cardName);
        payConfirmDialog.lastNumView.setText(cardNum);
        // 发送验证码主要用于删卡
        requestSmsCode();
        // The position is passed on so the delete request can fetch the same card again.
        showConfirmDialog(position);
    }

    private void requestDeleteCard(int position, final String payPwd) {
        // The card is re-read by position, so the adapter must still hold the list that selectCard
        // saw.
        final BankCardBinding cardInfo = bankCardDialog.adapter.getCardInfo(position);
        deleteBindCardModel = new ModelDeleteBindCrd();
        deleteBindCardModel.request.bnkNo = cardInfo.bnkNo;
        deleteBindCardModel.request.payPwd = payPwd;
        deleteBindCardModel.request.agrNo = cardInfo.agrNo;
        deleteBindCardModel.request.crdTyp = cardInfo.crdTyp;
        deleteBindCardModel.request.userNo = userNo;
        deleteBindCardModel.request.merchantId = extras.getString("merchantId");
        deleteBindCardModel.request.mercUserNo = extras.getString("mercUserNo");
        sendRequest("DeleteBindCrd", deleteBindCardModel.request.toMap());
    }

    @SuppressLint("DefaultLocale")
    private void payWithSelectedCard() {
        // The checked id is an adapter position kept as text; for example "2" selects the third
        // card.
        int selectedPosition = Integer.parseInt(BankCardAdapter.selectedCheckId);
        BankCardBinding bankCard = bankCardDialog.adapter.getCardInfo(selectedPosition);
        agrNo = bankCard.agrNo;
        bankName = bankCard.bnkName;
        cardNum = bankCard.crdNoLast;
        maskedPhone = bankCard.bnkPhone;
        payConfirmDialog.bankNameView.setText(bankName);
        payConfirmDialog.lastNumView.setText(cardNum);
        bankCardDialog.dismiss();
        bankCardDialog.payWayList.reset();
        String cardName = "";
        cardType = bankCard.crdTyp;
        // Debit cards get the general SMS code. Credit cards get the credit code, which carries
        // agrNo and the total amount. Any other type sends no code, but the dialog still opens.
        switch (cardType) {
            case "0":
                cardName = "储蓄卡";
                requestSmsCode();
                break;
            case "1":
                cardName = "信用卡";
                requestCreditSmsCode();
                break;
        }
        payConfirmDialog.cardTypeView.setText(cardName);
        // -1 because the pay path never uses the position.
        showConfirmDialog(-1);
    }

    /**
     * 信用卡发送验证码接口
     */
    private void requestCreditSmsCode() {
        // Disabled until the reply arrives; the CreditPayMsgCode branch, or the default branch of
        // onErrorResponse, turns it back on.
        payConfirmDialog.sendCodeButton.setEnabled(false);
        creditPayMsgCodeModel = new ModelCreaditMsgCodePay();
        creditPayMsgCodeModel.request.agrNo = agrNo;
        creditPayMsgCodeModel.request.totAmt = totalAmount;
        creditPayMsgCodeModel.request.userNo = extras.getString("userNo");
        sendRequest("CreditPayMsgCode", creditPayMsgCodeModel.request.toMap());
    }

    private void requestSmsCode() {
        payConfirmDialog.sendCodeButton.setEnabled(false);
        sendCodeModel = new ModelSendCode();
        // Goes to the phone number from extras, not to the card's own phone.
        sendCodeModel.request.mobilelNo = extras.getString("mobileNo");
        sendCodeModel.request.codeType = "7";
        sendCodeModel.request.userNo = extras.getString("userNo");
        sendRequest("SendSmsCode", sendCodeModel.request.toMap());
    }

    private void showConfirmDialog(final int position) {
        // 此处要兼容删卡跟支付
        if (TextUtils.equals("pay", operation)) {
            payConfirmDialog.titleView.setText(String.valueOf(MoneyUtils.formatAmount(totalAmount, 2)) + "元");
            payConfirmDialog.commitButton.setText("确认支付");
            payConfirmDialog.payDesView.setText("");
            // Debit shows the extras number that requestSmsCode sends to; credit shows the card's
            // own phone field.
            if (TextUtils.equals("0", cardType)) {
                payConfirmDialog.phoneView.setText(extras.getString("mobileNo"));
            } else if (TextUtils.equals("1", cardType)) {
                payConfirmDialog.phoneView.setText(maskedPhone);
            }

        } else if (TextUtils.equals("del", operation)) {
            payConfirmDialog.titleView.setText("删除银行卡");
            payConfirmDialog.commitButton.setText("确认删除");
            payConfirmDialog.payDesView.setText("");
            payConfirmDialog.phoneView.setText(extras.getString("mobileNo"));
        }
        // Cleared so a code from an earlier showing cannot be submitted again.
        payConfirmDialog.codeEdit.setText("");
        payConfirmDialog.show();
        // Listeners are rebuilt on each call, so the commit listener holds the latest position.
        payConfirmDialog.changeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Goes back to the card list, which keeps its current contents.
                bankCardDialog.show();
                payConfirmDialog.dismiss();
            }
        });
        payConfirmDialog.sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Deleting a card of either type resends the general code that selectCard sent.
                if (TextUtils.equals("0", cardType) || TextUtils.equals("del", operation)) {
                    requestSmsCode();
                } else if (TextUtils.equals("1", cardType)) {
                    requestCreditSmsCode();
                }
            }
        });
        payConfirmDialog.dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Closing or cancelling the confirm dialog ends the SDK with payState "2", the
                // same as the card dialog.
                payConfirmDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("payState", "2");
                finishWithResult(bundle);
            }
        });
        payConfirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Bundle bundle = new Bundle();
                bundle.putString("payState", "2");
                finishWithResult(bundle);
            }
        });
        payConfirmDialog.commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                smsCode = payConfirmDialog.codeEdit.getText().toString();
                // 根据类型不同进入不同逻辑
                if (TextUtils.isEmpty(smsCode)) {
                    ToastUtils.show(context, "验证码不能为空");
                } else {
                    if (TextUtils.equals("pay", operation)) {
                        requestQuickPay();
                    } else if (TextUtils.equals("del", operation)) {
                        requestDeleteCard(position, smsCode);
                    }
                    // Disabled until a response branch turns it back on: failed pay, failed
                    // delete, a new card list, a sent SMS or any network error.
                    payConfirmDialog.commitButton.setEnabled(false);
                    payConfirmDialog.commitButton.setBackgroundResource(R.drawable.bg_corner_btn_gray_more);

                }


            }
        });
    }


    private void requestQuickPay() {
        cardPayModel = new ModelCardPay();
        cardPayModel.request.agrNo = agrNo;
        cardPayModel.request.token = token;
        cardPayModel.request.accAmt = "0";
        cardPayModel.request.payPwd = smsCode;// 验证码放到payPwd这个字段
        cardPayModel.request.totAmt = totalAmount;
        cardPayModel.request.userNo = userNo;
        cardPayModel.request.payFlg = "0";
        cardPayModel.request.merchantId = extras.getString("merchantId");
        cardPayModel.request.mercUserNo = extras.getString("mercUserNo");
        sendRequest("QuickCrdPay", cardPayModel.request.toMap());
    }

    /**
     * The outcome is read from MR_ApplicationController.responseCommon, not from jsonObject, and
     * "MCA00000" is the success code that every branch compares against.
     */
    public void onResponse(String requestTag, JSONObject jsonObject, String Msg) {

        switch (requestTag) {
            case "AccBindOrders":
                //订单信息查询
                if ("MCA00000".equals(MR_ApplicationController.responseCommon.getReturnCode())) {
                    //响应正确
                    initDialogs();
                } else {
                    MR_ApplicationController.responseCommon.getMessage();
                    Bundle bundle = new Bundle();
                    // A rejected order query finishes with payState "1"; a network failure of the
                    // same query uses "2".
                    bundle.putString("payState", "1");
                    finishWithResult(bundle);
                }
                break;
            case "QryBindCrdInfo":
                //查询绑卡列表
                if ("MCA00000".equals(MR_ApplicationController.responseCommon.getReturnCode())) {
                    //响应正确
                    try {
                        // After a successful delete this branch runs again, so it re-enables
                        // commit, closes the confirm dialog and shows the refreshed list.
                        payConfirmDialog.commitButton.setEnabled(true);
                        payConfirmDialog.commitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);

                        payConfirmDialog.dismiss();
                        qryBindCardModel.response.parseResponseParams(jsonObject);
                        cardList = qryBindCardModel.response.responseBindCardList.getCardList();
                        showCardList();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            case "CreditPayMsgCode":
                // 信用卡验证码
                payConfirmDialog.sendCodeButton.setEnabled(true);
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    // An SMS sent while the confirm button is greyed turns it blue again here,
                    // as in the debit branch below.
                    payConfirmDialog.commitButton.setEnabled(true);
                    payConfirmDialog.commitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
                    ToastUtils.show(context, R.string.SEND_CODE_SUCCESS);
                    // Only a successful send starts the countdown on the send button.
                    countDownTimer.start();
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            case "SendSmsCode":
                //短信验证码发送
                payConfirmDialog.sendCodeButton.setEnabled(true);
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    payConfirmDialog.commitButton.setEnabled(true);
                    payConfirmDialog.commitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
                    ToastUtils.show(context, R.string.SEND_CODE_SUCCESS);
                    countDownTimer.start();
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            case "DeleteBindCrd":
                //解除绑卡请求重新查询绑卡列表接口
                if ("MCA00000".equals(MR_ApplicationController.responseCommon.getReturnCode())) {
                    // The list is queried again; its response closes the confirm dialog and
                    // reshows the cards.
                    requestBindCardList();
                    //刷新列表显示删除成功
                    ToastUtils.show(context, "删卡成功");
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                    // A failed delete keeps the dialog open with commit enabled so the user can
                    // retry.
                    payConfirmDialog.commitButton.setEnabled(true);
                    payConfirmDialog.commitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
                }
                break;
            case "QuickCrdPay":
                //请求快捷支付
                extras.putString("cardNum", cardNum);
                if ("MCA00000".equals(MR_ApplicationController.responseCommon.getReturnCode())) {
                    //请求成功,直接进行弹出框的消失
                    payConfirmDialog.dismiss();
                    cardPayModel.response.parseResponseParams(jsonObject);
                    ActivityLauncher.startActivityWithExtra(context, SuccessActivity.class, "", extras);
                } else {
                    payConfirmDialog.commitButton.setEnabled(true);
                    payConfirmDialog.commitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
                    String errMsg = MR_ApplicationController.responseCommon.getMessage();
                    String errCode = MR_ApplicationController.responseCommon.getReturnCode();
                    // These two codes keep the user on the confirm dialog with a toast. PWM11119
                    // also greys out commit and ends the countdown at once through cancel then
                    // onFinish, so a new code has to be requested.
                    if (TextUtils.equals("URM20530", errCode) || TextUtils.equals("PWM11119", errCode)) {
                        //这两种错误码只弹出toast
                        ToastUtils.show(context, errMsg);
                        if (TextUtils.equals("PWM11119", errCode)) {
                            payConfirmDialog.commitButton.setEnabled(false);
                            payConfirmDialog.commitButton.setBackgroundResource(R.drawable.bg_corner_btn_gray_more);
                            countDownTimer.cancel();
                            countDownTimer.onFinish();
                        }
                    } else {
                        // Any other failure code closes the dialog and hands errMsg to
                        // FailureActivity.
                        payConfirmDialog.dismiss();
                        extras.putString("errMsg", errMsg);
                        ActivityLauncher.startActivityWithExtra(context, FailureActivity.class, "", extras);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles network-level failures, again keyed by the request tag.
     */
    public void onErrorResponse(String requestTag, MR_VolleyError volleyError, String tag) {
        switch (requestTag) {
            case "AccBindOrders":
                //订单信息查询接口错误，关闭当前页面
                Bundle bundle = new Bundle();
                bundle.putString("payState", "2");
                finishWithResult(bundle);
                // 首次查询时弹框尚未创建
                if (payConfirmDialog != null) {
                    payConfirmDialog.sendCodeButton.setEnabled(true);
                    payConfirmDialog.commitButton.setEnabled(true);
                    payConfirmDialog.commitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
                }

                break;
            case "QryBindCrdInfo":
                //查询绑卡列表接口错误，关闭当前页面
                bundle = new Bundle();
                bundle.putString("payState", "2");
                finishWithResult(bundle);
                // payConfirmDialog already exists here because initDialogs creates it before
                // sending this query.
                payConfirmDialog.sendCodeButton.setEnabled(true);
                payConfirmDialog.commitButton.setEnabled(true);
                payConfirmDialog.commitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
                break;
            default:
                // This branch assumes the dialogs exist. Every other request tag is sent only
                // after initDialogs has run.
                payConfirmDialog.sendCodeButton.setEnabled(true);
                payConfirmDialog.commitButton.setEnabled(true);
                payConfirmDialog.commitButton.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
                break;
        }
    }


    /**
     * Publishes the bundle through PayResultHolder, which notifies a thread waiting on it, then
     * closes this activity.
     */
    protected void finishWithResult(Bundle bundle) {
        PayResultHolder.getInstance().setBundle(bundle);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2 replaces extras and restarts the pay flow. Result 8 passes the child's extras
        // on as the result. Results 12, 4 and 11 finish with payState "2".
        switch (resultCode) {
            case 2:
                extras = data.getExtras();
                initPayData();
                break;
            case 8: // 结束支付
                if (bankCardDialog != null) {
                    bankCardDialog.dismiss();
                }
                Bundle bun = data.getExtras();
                finishWithResult(bun);
                break;
            case 12:
                bankCardDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("payState", "2");
                finishWithResult(bundle);

                break;
            case 4:
            case 11:
                Bundle bundle2 = new Bundle();
                bundle2.putString("payState", "2");
                finishWithResult(bundle2);
                break;
            default:
                break;
        }
    }
}
