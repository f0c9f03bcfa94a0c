/*
 * Fetches a server public key and then a random key, and uses them to turn one or two secure PIN
 * fields into encrypted PIN blocks that go to a ResultCallback. Binding the fields starts the
 * chain: requestPubKey builds a URL from AppConfig and sends it through HttpUtils, with this
 * object as listener. onResponse hands each known operation to compareReturnCode. On success,
 * QryPubKey loads the key into the fields and requests QryRandomKey, and that step's success
 * computes the blocks. Every failure path enables the caller's button again and restores its
 * background. The return code comes from the shared LKL_ApplicationController.responseCommon, not
 * from the JSON passed in.
 */
package com.velrorio.pay.utils.encrypt.pwdControls;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;

import cn.cloudcore.iprotect.plugin.CEditText;

import com.velrorio.pay.R;
import com.velrorio.pay.app.callback.ResultCallback;
import com.velrorio.pay.app.config.AppConfig;
import com.velrorio.pay.model.ModelGetPubKey;
import com.velrorio.pay.model.ModelGetRandomKey;
import com.velrorio.pay.utils.NetworkUtils;
import com.velrorio.http.HttpError;
import com.velrorio.http.init.LKL_ApplicationController;
import com.velrorio.http.util.HttpUtils;
import com.velrorio.http.util.IRequestListener;
import com.velrorio.http.util.ToastUtils;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

public class PinKeyFetcher implements IRequestListener {

    /**
     * Each fetch has its own blocks; a single-field flow passes "" as confirmPinBlock.
     */
    private String pinBlock = "";
    private String confirmPinBlock = "";
    /**
     * Static, so the last fetched keys are shared by every instance of this class.
     */
    private static String pubKey;
    private static String randomKey;

    private ModelGetPubKey pubKeyModel;
    private ModelGetRandomKey randomKeyModel;

    private CEditText pinField;
    private CEditText confirmField;

    private ResultCallback callback;

    private Context context;
    private Button button;
    private String requestTag;

    /**
     * The button is only touched on failure, to enable it again and set its blue background.
     */
    public PinKeyFetcher(ResultCallback callback, Context context, String requestTag, Button button) {
        pubKeyModel = new ModelGetPubKey();
        randomKeyModel = new ModelGetRandomKey();
        this.callback = callback;
        this.context = context;
        this.requestTag = requestTag;
        this.button = button;
    }

    /**
     * Single-field flow: unless bindPinFields was used on this instance, confirmField stays null
     * and only pinBlock is computed.
     */
    public void bindPinField(CEditText pinField) {
        this.pinField = pinField;
        requestPubKey();
    }

    public void bindPinFields(CEditText pinField, CEditText confirmField) {
        this.pinField = pinField;
        this.confirmField = confirmField;
        requestPubKey();
    }

    /**
     * Public, so a caller can restart the whole chain; each successful run fetches a fresh random
     * key and calls the callback again.
     */
    public void requestPubKey() {
        String operation = "QryPubKey";
        Map<String, String> paras = pubKeyModel.request.toMap();
        sendRequest(operation, paras);
    }

    private void requestRandomKey() {
        String operation = "QryRandomKey";
        Map<String, String> paras = randomKeyModel.request.toMap();
        sendRequest(operation, paras);
    }

    /**
     * The context must be an Activity, because HttpUtils is given it as one; with no network a
     * toast is shown and the failure is handled as a network error, which enables the button.
     */
    private void sendRequest(String operation, Map<String, String> paras) {
        // For example, QryPubKey gives baseUrl + "QryPubKey" + pageSuffix.
        String url = AppConfig.baseUrl + operation + AppConfig.pageSuffix;
        if (NetworkUtils.isNetworkAvailable(context)) {
            HttpUtils.request((Activity) context, operation, this, paras, url, requestTag);
        } else {
            ToastUtils.show(context, context.getResources().getString(R.string.no_internet));
            onErrorResponse(operation, new HttpError(new IOException("no network")), requestTag);
        }
    }

    @Override
    public void onResponse(String operation, JSONObject obj, String tag) {
        // Both known operations share compareReturnCode; any other operation name gets no callback
        // and no button change.
        switch (operation) {
            case "QryPubKey":
                compareReturnCode(operation, obj);
                break;
            case "QryRandomKey":
                compareReturnCode(operation, obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void onErrorResponse(String operation, HttpError error, String tag) {
        button.setEnabled(true);
        button.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
    }

    private void compareReturnCode(String operation, JSONObject obj) {
        switch (operation) {
            case "QryPubKey":
                // Only the return code MCA00000 counts as success; any other code shows the server
                // message and enables the button.
                if (TextUtils.equals("MCA00000", LKL_ApplicationController.responseCommon.getReturnCode())) {
                    pubKey = obj.optString("pubKey");
                    pinField.publicKeyModulus(pubKey);
                    // The confirm field gets the same modulus, so both blocks are made under one
                    // public key.
                    if (confirmField != null) confirmField.publicKeyModulus(pubKey);
                    // Chained here so the random-key step only runs after the fields have received
                    // this public key.
                    requestRandomKey();
                } else {
                    ToastUtils.show(context, LKL_ApplicationController.responseCommon.getMessage());
                    button.setEnabled(true);
                    button.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
                }
                break;
            case "QryRandomKey":
                if (TextUtils.equals("MCA00000", LKL_ApplicationController.responseCommon.getReturnCode())) {
                    randomKey = obj.optString("randomKey");
                    // The algorithm code is set right before each getPinValue call, on each field.
                    pinField.setAlgorithmCode("001");
                    pinBlock=pinField.getPinValue(randomKey);
                    if (confirmField != null) {
                        confirmField.setAlgorithmCode("001");
                        confirmPinBlock = confirmField.getPinValue(randomKey);
                    }
                    // confirmPinBlock stays "" when no confirm field is bound, because the field
                    // is only assigned inside the check above.
                    callback.onResult(pinBlock, confirmPinBlock);
                } else {
                    ToastUtils.show(context, LKL_ApplicationController.responseCommon.getMessage());
                    button.setEnabled(true);
                    button.setBackgroundResource(R.drawable.bg_corner_lkl_blue);
                }
                break;
            default:
                break;
        }
    }
}
