/*
 * Collects and checks the holder's details for a card whose number, type and bank arrive in the
 * intent extras, then asks the server to send a bind SMS. initData fills the header and sends the
 * protocol-template query. The answer to that query, handled in onResponse, sets the two protocol
 * links, and each link opens HtmlProtocolActivity with the shared extras bundle. On submit,
 * validateInputs fills the form fields, and sendBindSms AES-encrypts the sensitive ones with a key
 * cut from the token extra and stores them in extras. A successful reply forwards that same bundle
 * to InputMessageCodeActivity, and result code 4 coming back from a launched screen closes this
 * one with the same result.
 */
package com.velrorio.pay.ui.activity.cardPay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrorio.http.HttpError;
import com.velrorio.http.init.LKL_ApplicationController;
import com.velrorio.http.util.ToastUtils;
import com.velrorio.pay.R;
import com.velrorio.pay.httpModel.request.ModelBindCrdSendSms;
import com.velrorio.pay.httpModel.request.ModelQryProtocol;
import com.velrorio.pay.utils.IdNoEncoder;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.ui.paycard.RegisterToastDialog;
import com.velrorio.pay.utils.ui.ActivityLauncher;

import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * 添加银行卡
 */

@SuppressLint("DefaultLocale")
public class BindCardActivity extends CommonBaseActivity {
    private TextView bankNameView;
    private EditText masterNameInput;
    private EditText masterIdInput;
    private EditText masterPhoneInput;
    private EditText cvn2Input;
    private EditText expDateInput;
    private Button submitButton;
    private CheckBox agreeCheckBox;
    private LinearLayout creditLayout;
    private TextView cardTypeView;
    private TextView lklProtocolView;
    private TextView bankProtocolView;

    /**
     * Copied from the intent extras and passed unchanged into the SMS request.
     */
    private String merchantId;
    private String mercUserNo;
    private String bnkNo;
    /**
     * When loggedIn is true or existFlag equals "1", the name field is locked and the typed ID
     * must match savedIdNo.
     */
    private boolean loggedIn;
    private String existFlag;
    /**
     * IdNoEncoder output for the known holder's ID, read from the idNo extra only in the loggedIn
     * or existFlag "1" case.
     */
    private String savedIdNo;

    /**
     * crdNo, crdTyp and crdNoLast come from extras, and the rest are filled by validateInputs.
     * crdTyp "0" is shown as a debit card and "1" as a credit card, which decides the form layout
     * and which fields are sent.
     */
    private String crdNo;
    private String bankName;
    private String crdTyp;
    private String masterName;
    private String masterId;
    private String masterPhone;
    private String crdNoLast;
    private String expDate;
    private String cvn2;
    private String lklProtocolName;
    private String lklProtocolPage;
    private String bankProtocolName;
    private String bankProtocolPage;

    private ModelBindCrdSendSms sendSmsModel;
    /**
     * Kept as a field so onResponse can parse the protocol reply into the same model that built
     * the request.
     */
    private ModelQryProtocol queryProtocolModel;

    /**
     * Created in initData and used for messages that need a dialog (a wrong ID, a failed SMS
     * request), while format errors use toasts.
     */
    private RegisterToastDialog errorDialog;

    /**
     * Requests the protocol names and pages for bank bnkNo. The reply arrives in onResponse under
     * the same api name, which dismisses the loading dialog shown here.
     */
    private void queryProtocol() {
        queryProtocolModel = new ModelQryProtocol();
        queryProtocolModel.request.bnkNo = bnkNo;
        sendRequest("GetProtocolTemplateName", queryProtocolModel.request.toMap());
        loadingDialog.show();
    }

    /**
     * Copies the form into the fields that sendBindSms later encrypts, stopping at the first
     * failing rule with a toast or errorDialog and returning false. Checks run in this order:
     * bank, name, ID, then expiry and CVN2 for credit cards only, then phone.
     */
    private boolean validateInputs() {
        bankName = bankNameView.getText().toString();
        masterName = masterNameInput.getText().toString().trim();
        masterId = masterIdInput.getText().toString().trim();
        masterPhone = masterPhoneInput.getText().toString().trim();

        if (TextUtils.isEmpty(bankName)) {
            ToastUtils.show(context, "请选择发卡行");
            return false;
        }

        // The name must have 1 to 18 characters, each accepted by isChineseName, so a space or a
        // Latin letter rejects it.
        if (TextUtils.isEmpty(masterName)) {
            ToastUtils.show(context, "持卡人姓名不能为空");
            return false;
        } else if (masterName.length() < 1 || masterName.length() > 18) {
            ToastUtils.show(context, "请输入真实的姓名");
            return false;
        } else if (!isChineseName(masterName)) {
            ToastUtils.show(context, "请输入中文姓名");
            return false;
        }

        if (TextUtils.isEmpty(masterId)) {
            ToastUtils.show(context, "身份证号不能为空");
            return false;
        } else if (masterId.length() != 18 && masterId.length() != 15) {
            ToastUtils.show(context, "身份证号输入不合法");
            return false;
        } else {
            // Upper-cases x so an ID typed as ...123x is stored and sent as ...123X.
            if (masterId.endsWith("x")) {
                masterId = masterId.replace("x", "X");
            }

            // For a known holder the typed ID must encode to savedIdNo. For an ID ending in X both
            // the lowercase and uppercase variants are encoded and either match is accepted, so a
            // stored encoding made from ...x or ...X both pass.
            if (loggedIn || TextUtils.equals(existFlag, "1")) {
                if (masterId.endsWith("x") || masterId.endsWith("X")) {
                    String idLowerX = masterId.substring(0, masterId.length() - 1) + "x";
                    String idUpperX = masterId.substring(0, masterId.length() - 1) + "X";
                    String hashId1 = IdNoEncoder.encode(idLowerX);
                    String hashId2 = IdNoEncoder.encode(idUpperX);
                    if (!TextUtils.equals(savedIdNo, hashId1) && !TextUtils.equals(savedIdNo, hashId2)) {
                        errorDialog.messageView.setText("请输入" + masterName + "本人的身份证号");
                        errorDialog.show();
                        return false;
                    }
                } else {
                    String hashId = IdNoEncoder.encode(masterId);
                    if (!TextUtils.equals(savedIdNo, hashId)) {
                        errorDialog.messageView.setText("请输入" + masterName + "本人的身份证号");
                        errorDialog.show();
                        return false;
                    }
                }
            }

        }

        // Expiry and CVN2 are read and checked only for crdTyp "1" and must have exactly 4 and 3
        // characters.
        if (TextUtils.equals("1", crdTyp)) {
            expDate = expDateInput.getText().toString().trim();
            cvn2 = cvn2Input.getText().toString().trim();

            if (TextUtils.isEmpty(expDate)) {
                ToastUtils.show(context, "有效期不能为空");
                return false;
            } else if (expDate.length() != 4) {
                ToastUtils.show(context, "请输入4位有效期");
                return false;
            }

            if (TextUtils.isEmpty(cvn2)) {
                ToastUtils.show(context, "cvn2不能为空");
                return false;
            } else if (cvn2.length() != 3) {
                ToastUtils.show(context, "请输入3位cvn2");
                return false;
            }
        }

        if (TextUtils.isEmpty(masterPhone)) {
            ToastUtils.show(context, "手机号不能为空");
            return false;
        } else if (masterPhone.length() != 11 || !masterPhone.startsWith("1")) {
            ToastUtils.show(context, "请输入真实的手机号");
            return false;
        }

        return true;
    }

    /**
     * Encrypts with AES/CBC using a key taken from the last 16 characters of the token extra and a
     * fixed 16-character IV, and returns Base64 without line breaks. A token shorter than 16
     * characters shows a toast and returns an empty string, as does any exception, and callers
     * treat an empty result as a reason to stop. Example: a 3-character CVN2 pads to one 16-byte
     * block, giving a 24-character Base64 result.
     */
    private String encryptWithToken(String data) {

        String value = extras.getString("token");
        if (value.length() < 16) {
            ToastUtils.show(context, "订单数据异常,请重新下单");
            return "";
        }

        // E.g. a 40-character token yields characters 24 through 39, a 16-byte key (AES-128) when
        // those characters are ASCII.
        value = value.substring(value.length() - 16);

        try {
            String iv = "1111111111111111";
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
            SecretKeySpec key = new SecretKeySpec(value.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
            byte[] encryptedData = cipher.doFinal(data.getBytes());
            return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns false at the first character outside U+4E00 to U+9FA5, e.g. "张三" passes and "张 三"
     * fails. An empty name returns true, but validateInputs rejects empty names before calling
     * this.
     */
    private boolean isChineseName(String name) {
        Pattern pattern = Pattern.compile("[\\u4E00-\\u9FA5]");
        boolean res = true;
        char[] chars = name.toCharArray();
        for (int i = 0; i < name.length(); i++) {
            if (!pattern.matcher(String.valueOf(chars[i])).matches()) {
                res = false;
                break;
            }
        }
        return res;
    }

    /**
     * Builds the bind-SMS request from the values validateInputs left in the fields. Each
     * encrypted value is also put into extras, which InputMessageCodeActivity later receives. If
     * any encryption returns empty, the method returns before sendRequest, so no loading dialog
     * appears and the submit button stays enabled.
     */
    private void sendBindSms() {
        sendSmsModel = new ModelBindCrdSendSms();
        sendSmsModel.request.crdTyp = crdTyp;
        String cvn2Encrypted;
        String expDateEncrypted;
        String crdNoEncrypted;
        String mobileNoEncrypted;
        String idNoEncrypted;

        // Debit cards send a blank CVN2 and expiry. For a crdTyp other than "0" or "1" neither
        // field is assigned.
        if (TextUtils.equals("0", crdTyp)) {
            sendSmsModel.request.cvn2 = "";
            sendSmsModel.request.crdExpDate = "";
        } else if (TextUtils.equals("1", crdTyp)) {
            cvn2Encrypted = encryptWithToken(cvn2);

            if (TextUtils.isEmpty(cvn2Encrypted)) {
                return;
            }

            extras.putString("cvn2", cvn2Encrypted);
            sendSmsModel.request.cvn2 = cvn2Encrypted;

            expDateEncrypted = encryptWithToken(expDate);

            if (TextUtils.isEmpty(expDateEncrypted)) {
                return;
            }

            extras.putString("crdExpDate", expDateEncrypted);
            sendSmsModel.request.crdExpDate = expDateEncrypted;
        }

        crdNoEncrypted = encryptWithToken(crdNo);

        if (TextUtils.isEmpty(crdNoEncrypted)) {
            return;
        }

        extras.putString("crdNo", crdNoEncrypted);
        sendSmsModel.request.crdNo = crdNoEncrypted;

        mobileNoEncrypted = encryptWithToken(masterPhone);

        if (TextUtils.isEmpty(mobileNoEncrypted)) {
            return;
        }

        extras.putString("bnkPhone", mobileNoEncrypted);
        // mobileNo is kept unencrypted in extras next to the encrypted bnkPhone.
        extras.putString("mobileNo", masterPhone);
        sendSmsModel.request.bnkPhone = mobileNoEncrypted;

        idNoEncrypted = encryptWithToken(masterId);

        if (TextUtils.isEmpty(idNoEncrypted)) {
            return;
        }

        extras.putString("idNo", idNoEncrypted);
        sendSmsModel.request.idNo = idNoEncrypted;
        // The holder name goes into both extras and the request as plain text.
        extras.putString("usrName", masterName);
        sendSmsModel.request.usrName = masterName;

        sendSmsModel.request.bnkNo = bnkNo;
        sendSmsModel.request.merchantId = merchantId;
        sendSmsModel.request.mercUserNo = mercUserNo;
        sendRequest("BindQuickCrdSendSms", sendSmsModel.request.toMap());
        loadingDialog.show();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.lkl_activity_bind_card);
        bankNameView = findView(R.id.tv_bankName);
        masterNameInput = findView(R.id.edt_masterName);
        masterIdInput = findView(R.id.edt_masterID);
        masterPhoneInput = findView(R.id.edt_masterTel);
        cvn2Input = findView(R.id.et_cvn2);
        expDateInput = findView(R.id.et_card_expdate);
        submitButton = findView(R.id.btn_submit);
        agreeCheckBox = findView(R.id.cb_agree);
        lklProtocolView = findView(R.id.tv_lklProtocol);
        bankProtocolView = findView(R.id.tv_bankProtocol);
        creditLayout = findView(R.id.ll_credit);
        cardTypeView = findView(R.id.tv_card_type);
    }

    @Override
    protected void initTitle() {
        setTitleRes(R.string.title_add_bank);
        setBackListener();
    }

    @Override
    protected void initData() {
        merchantId = extras.getString("merchantId");
        mercUserNo = extras.getString("mercUserNo");
        bankName = extras.getString("bnkName");
        bnkNo = extras.getString("bnkNo");
        crdNo = extras.getString("crdNo");
        crdTyp = extras.getString("crdTyp");
        crdNoLast = extras.getString("crdNoLast");
        loggedIn = extras.getBoolean("isLogin");
        existFlag = extras.getString("isExist");

        if (TextUtils.equals("0", crdTyp)) {
            creditLayout.setVisibility(View.GONE);
            cardTypeView.setText("借记卡");
        } else if (TextUtils.equals("1", crdTyp)) {
            creditLayout.setVisibility(View.VISIBLE);
            cardTypeView.setText("信用卡");
        }

        // E.g. bnkName "Bank" and crdNoLast "1234" show "Bank(1234)".
        bankNameView.setText(bankName + "(" + crdNoLast + ")");

        // A known holder's name comes from extras and cannot be edited, so only the ID is typed
        // and checked against savedIdNo.
        if (loggedIn || TextUtils.equals(existFlag, "1")) {
            savedIdNo = extras.getString("idNo");
            masterNameInput.setText(extras.getString("userName"));
            masterNameInput.setEnabled(false);
        }

        errorDialog = new RegisterToastDialog(this, R.style.toast_dialog);

        // 查询绑卡协议模板名称
        queryProtocol();
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the agreement check, so form errors appear even when the
                // box is unticked.
                if (!validateInputs()) {
                    return;
                }
                if (agreeCheckBox.isChecked()) {
                    // 发送绑卡短信
                    sendBindSms();
                    // Greyed only when the request went out (its loading dialog shows), since only
                    // its answer enables the button again.
                    if (loadingDialog.isShowing()) {
                        submitButton.setBackgroundResource(R.drawable.lkl_bg_corner_btn_gray_more);
                        submitButton.setEnabled(false);
                    }
                } else {
                    ToastUtils.show(context, "请先阅读云付服务协议并同意");
                }
            }
        });

        // Each protocol link writes its name and page into the shared extras bundle, overwriting
        // the other link's values, then passes the whole bundle to HtmlProtocolActivity, which
        // reads protocolName and protocolPage.
        lklProtocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extras.putString("protocolName", lklProtocolName);
                extras.putString("protocolPage", lklProtocolPage);
                ActivityLauncher.startActivityWithExtra(context, HtmlProtocolActivity.class, "", extras);
            }
        });

        bankProtocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extras.putString("protocolName", bankProtocolName);
                extras.putString("protocolPage", bankProtocolPage);
                ActivityLauncher.startActivityWithExtra(context, HtmlProtocolActivity.class, "", extras);
            }
        });
    }

    @Override
    protected void processMessage(Message msg) {

    }

    /**
     * Every reply, for either api, first restores the blue, enabled submit button that the click
     * handler greyed out. The protocol reply fills the link texts and pages, and a bank protocol
     * with an empty name hides its link and leaves bankProtocolPage unset.
     */
    @Override
    public void onResponse(String apiName, JSONObject response, String tag) {
        submitButton.setBackgroundResource(R.drawable.lkl_bg_corner_lkl_blue);
        submitButton.setEnabled(true);

        switch (apiName) {
            case "BindQuickCrdSendSms":
                loadingDialog.dismiss();

                // Only return code MHC00000 moves on to code entry with the extras that
                // sendBindSms filled. Any other code shows the server message in errorDialog.
                if ("MHC00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
                    ActivityLauncher.startActivityWithExtra(context, InputMessageCodeActivity.class, "", extras);
                } else {
                    errorDialog.messageView.setText(LKL_ApplicationController.responseCommon.getMessage());
                    errorDialog.show();
                }
                break;
            case "GetProtocolTemplateName":
                loadingDialog.dismiss();

                if ("MHC00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
                    queryProtocolModel.response.parseResponseParams(response);
                    lklProtocolName = queryProtocolModel.response.responseQryProtocol.getLklProtocolName();
                    lklProtocolView.setText("《" + lklProtocolName + "》");
                    lklProtocolPage = queryProtocolModel.response.responseQryProtocol.getLklProtocolPage();

                    bankProtocolName = queryProtocolModel.response.responseQryProtocol.getBankProtocolName();

                    if (TextUtils.isEmpty(bankProtocolName)) {
                        bankProtocolView.setVisibility(View.GONE);
                    } else {
                        bankProtocolView.setText("《" + bankProtocolName + "》");
                        bankProtocolPage = queryProtocolModel.response.responseQryProtocol.getBankProtocolPage();
                        bankProtocolView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.show(this, LKL_ApplicationController.responseCommon.getMessage());
                }
                break;
        }
    }

    /**
     * Network failures only dismiss the loading dialog and re-enable submit, with no message
     * shown.
     */
    @Override
    public void onErrorResponse(String apiName, HttpError error, String tag) {
        loadingDialog.dismiss();

        submitButton.setBackgroundResource(R.drawable.lkl_bg_corner_lkl_blue);
        submitButton.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 4 from a screen started here is handed back to this screen's caller with its
        // data, and this screen closes, so the result passes up the chain.
        if (resultCode == 4) {
            setResult(4, data);
            finish();
        }
    }

}
