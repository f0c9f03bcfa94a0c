/*
 * Runs the merchant and user lookups that start a payment and hands the outcome to a waiting
 * caller through the shared PayResultHolder. queryMercInfo checks merchantId and mercUserNo in the
 * bundle, then sends QryMercInfo; a successful reply stores mercCnm and chains into
 * GetPaySysUserNo, whose reply writes user and login fields into the same bundle and opens
 * SDK_StartJarActivity with it. An empty id, a non-success return code or a network error instead
 * stores a result with payState "1". A caller off the UI thread blocks in waitForResult until one
 * of these paths, or the launched activity, stores a result.
 */
package com.velrorio.pay.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.velrorio.http.HttpError;
import com.velrorio.http.init.LKL_ApplicationController;
import com.velrorio.http.util.HttpUtils;
import com.velrorio.http.util.IRequestListener;
import com.velrorio.http.util.ToastUtils;
import com.velrorio.pay.R;
import com.velrorio.pay.common.config.ApiConfig;
import com.velrorio.pay.sdk.init.RequestConfig;
import com.velrorio.pay.httpModel.request.ModelMercInfo;
import com.velrorio.pay.httpModel.request.ModelQryUserNo;
import com.velrorio.pay.component.dialog.LoadingDialog;
import com.velrorio.pay.utils.ui.ActivityLauncher;

import java.util.Map;

import org.json.JSONObject;

/**
 * 商户信息以及用户信息结果集
 */

public class MerchantQueryHandler implements IRequestListener {
    /**
     * Shared singleton; waitForResult waits on this object's monitor, which is the same monitor
     * setResult notifies, so both sides meet only through this instance.
     */
    protected PayResultHolder resultHolder = PayResultHolder.getInstance();
    /**
     * Assigned inside the Runnable the constructor posts to the UI thread, and every later show or
     * dismiss is also posted there.
     */
    private LoadingDialog loadingDialog = null;
    private Activity activity;
    private String requestTag;
    /**
     * The caller's bundle, read for merchantId, mercUserNo and token and then written in place
     * with merchant and user fields, so the caller's own bundle gains these keys before it is
     * handed to the next activity.
     */
    private Bundle params;
    private ModelMercInfo mercInfoRequest;
    private ModelQryUserNo userNoRequest;

    public MerchantQueryHandler(Activity activity, String requestTag, Bundle params) {
        // Puts the token into the shared RequestConfig map before this handler builds any request.
        RequestConfig.config.put("token", params.getString("token"));
        this.activity = activity;
        this.requestTag = requestTag;
        this.params = params;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog = new LoadingDialog(activity, R.style.loading_dialog);
            }
        });
    }

    /**
     * 查询userNo
     */
    private void queryUserNo() {
        // Runs only after QryMercInfo succeeds, so params already holds mercCnm when this request
        // is built.
        userNoRequest = new ModelQryUserNo();
        userNoRequest.request.merchantId = params.getString("merchantId");
        userNoRequest.request.mercUserNo = params.getString("mercUserNo");
        sendRequest("GetPaySysUserNo", userNoRequest.request.toMap());
    }

    /**
     * The URL is baseUrl, then the service name, then suffix; this handler is the listener, so the
     * reply arrives in onResponse or onErrorResponse carrying the same service name that the
     * switch there matches on.
     */
    private void sendRequest(String serviceName, Map<String, String> params) {
        String url = ApiConfig.baseUrl + serviceName + ApiConfig.suffix;
        HttpUtils.request(activity, serviceName, this, params, url, requestTag);
    }

    /**
     * 查询merInfo
     */
    public void queryMercInfo() {
        mercInfoRequest = new ModelMercInfo();
        String merchantId = params.getString("merchantId");
        String mercUserNo = params.getString("mercUserNo");
        // Each empty-id branch stores payState "1" without sending a request or showing the
        // dialog, so a caller already in waitForResult wakes at once.
        if (TextUtils.isEmpty(merchantId)) {
            Bundle result = new Bundle();
            result.putString("payState", "1");
            Log.i("LKL_SDK", "商户号为空");
            PayResultHolder.getInstance().setResult(result);
        } else if (TextUtils.isEmpty(mercUserNo)) {
            Bundle result = new Bundle();
            result.putString("payState", "1");
            Log.i("LKL_SDK", "商户用户号为空");
            PayResultHolder.getInstance().setResult(result);
        } else {
            mercInfoRequest.request.merchantId = params.getString("merchantId");
            sendRequest("QryMercInfo", mercInfoRequest.request.toMap());
            // The dialog is shown only on the branch that sends a request; the failure paths or
            // the GetPaySysUserNo reply dismiss it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.show();
                }
            });
        }
    }

    /**
     * Blocks the calling thread until a result is set, so it must not be called on the UI
     * thread that produces the result. If interrupted, it returns whatever result is stored,
     * possibly null.
     */
    public Bundle waitForResult() {
        synchronized (resultHolder) {
            try {
                // The condition is re-checked after every wakeup, so a spurious wakeup or a notify
                // while the result is still null sends it back to waiting, and a result stored
                // earlier means it never waits at all.
                while (resultHolder.getResult() == null) {
                    resultHolder.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return resultHolder.getResult();
    }


    @Override
    public void onResponse(String serviceName, JSONObject response, String tag) {
        // Both cases read the return code and message from the shared
        // LKL_ApplicationController.responseCommon, not from the response argument; response is
        // only parsed once that code is "MHC00000".
        switch (serviceName) {
            case "QryMercInfo":
                if ("MHC00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
                    mercInfoRequest.response.parseResponseParams(response);
                    // mercCnm stays in the bundle because the payment dialog in
                    // SDK_StartJarActivity shows it as the payee text.
                    params.putString("mercCnm", mercInfoRequest.response.responseMercInfo.getMercCnm());
                    queryUserNo();
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                        }
                    });
                    // A failed merchant lookup shows a toast and ends the flow with payState "1".
                    ToastUtils.show(activity, LKL_ApplicationController.responseCommon.getMessage());
                    setFailed();
                }
                break;
            case "GetPaySysUserNo":
                // Dismissed before the code check, so the dialog closes whether this second lookup
                // succeeds or fails.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                });
                if ("MHC00000".equals(LKL_ApplicationController.responseCommon.getReturnCode())) {
                    userNoRequest.response.parseResponseParams(response);
                    String isExist = userNoRequest.response.responseQryUserNo.getIsExist();
                    String loginChk = userNoRequest.response.responseQryUserNo.getLoginChk();
                    params.putString("isExist", isExist);
                    // isLogin ends up true only for isExist "1" with loginChk "0"; isExist "1"
                    // with loginChk "1" puts false, and any other isExist or loginChk value leaves
                    // the key unset, which Bundle.getBoolean in SDK_StartJarActivity reads as
                    // false.
                    if (TextUtils.equals("1", isExist)) {
                        String userNo = userNoRequest.response.responseQryUserNo.getUserNo();
                        String userName = userNoRequest.response.responseQryUserNo.getUserName();
                        String idNo = userNoRequest.response.responseQryUserNo.getIdNo();
                        params.putString("userNo", userNo);
                        params.putString("userName", userName);
                        params.putString("idNo", idNo);
                        params.putString("loginChk", loginChk);
                        // loginChk为0表示已经登录
                        if (TextUtils.equals("0", loginChk)) {
                            params.putBoolean("isLogin", true);
                        } else if (TextUtils.equals("1", loginChk)) {
                            params.putBoolean("isLogin", false);
                        }
                    } else {
                        // 如果用户未存在，那么也同样显示选择支付方式界面
                        if (TextUtils.equals("0", isExist)) {
                            params.putBoolean("isLogin", false);
                        }
                    }

                    // Reached on every successful reply whatever isExist is; the next activity
                    // chooses between the card list and card entry from isExist and isLogin.
                    ActivityLauncher.startActivityWithExtra(activity, SDK_StartJarActivity.class, "", params);
                } else {
                    ToastUtils.show(activity, LKL_ApplicationController.responseCommon.getMessage());
                    setFailed();
                }
        }
    }

    @Override
    public void onErrorResponse(String serviceName, HttpError error, String tag) {
        // Network errors hide the loading dialog and end the flow with payState "1".
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });
        setFailed();
    }

    /**
     * Storing this payState "1" result wakes a thread blocked in waitForResult.
     */
    private void setFailed() {
        Bundle result = new Bundle();
        result.putString("payState", "1");
        resultHolder.setResult(result);
    }
}
