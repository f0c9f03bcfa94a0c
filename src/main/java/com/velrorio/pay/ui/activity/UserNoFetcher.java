/*
 * Looks up the payment-system user for a merchant user and routes to the next screen, filling a
 * shared Bundle along the way. queryUserNo sends GetPaySysUserNo. Its reply either launches
 * SDK_StartJarActivity or, for an existing user whose login check is "0", chains a BindUserLogin
 * request whose reply launches the same screen. Lost network, HTTP errors and return codes other
 * than MCA00000 store a payState "1" bundle in PayResultHolder, which awaitResult waits for under
 * the holder's monitor. The constructor must run before queryUserNo because it initialises
 * application data and stores the token in RequestConfig.config.
 */
package com.velrorio.pay.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrorio.pay.R;
import com.velrorio.pay.app.application.ApplicationController;
import com.velrorio.pay.app.config.AppConfig;
import com.velrorio.pay.model.ModelDoLogin;
import com.velrorio.pay.model.ModelQryUserNo;
import com.velrorio.pay.sdk.init.RequestConfig;
import com.velrorio.pay.utils.NetworkUtils;
import com.velrorio.pay.utils.ui.ActivityLauncher;
import com.velrorio.http.HttpError;
import com.velrorio.http.init.LKL_ApplicationController;
import com.velrorio.http.util.HttpUtils;
import com.velrorio.http.util.IRequestListener;
import com.velrorio.http.util.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

public class UserNoFetcher implements IRequestListener {

    private Activity activity;
    private String sourceTag;
    /**
     * This is the caller's bundle, changed in place: every key added here ends up in the object
     * the caller passed and in the extras handed to SDK_StartJarActivity.
     */
    private Bundle bundle;
    private ModelDoLogin doLoginModel;
    private ModelQryUserNo qryUserNoModel;
    /**
     * Process-wide holder shared with UserBundleProvider; awaitResult uses it as its wait monitor.
     */
    protected PayResultHolder resultHolder = PayResultHolder.getInstance();

    public UserNoFetcher(Activity activity, String sourceTag, Bundle bundle) {
        this.activity = activity;
        this.sourceTag = sourceTag;
        this.bundle = bundle;
        // The bundle must be non-null because it is written to immediately; "register" starts out
        // empty for this flow.
        this.bundle.putString("register", "");
        ApplicationController.initData(activity.getApplication());
        // The token extra goes into the global request config before any request is built, which
        // is why construction has to precede queryUserNo.
        RequestConfig.config.put("token", bundle.getString("token"));
    }

    public void queryUserNo() {
        // Builds the lookup from the merchantId and mercUserNo extras; the reply comes back to
        // onResponse under the GetPaySysUserNo action.
        qryUserNoModel = new ModelQryUserNo();
        qryUserNoModel.request.merchantId = bundle.getString("merchantId");
        qryUserNoModel.request.mercUserNo = bundle.getString("mercUserNo");
        sendRequest("GetPaySysUserNo", qryUserNoModel.request.toMap());
    }

    public Bundle awaitResult() {
        // Blocks the calling thread on the holder's monitor. The while loop re-checks the result
        // because wait can also return on a spurious wakeup. On InterruptedException the stack
        // trace is printed and whatever result is present, possibly null, is returned.
        synchronized (resultHolder) {
            try {
                while (resultHolder.getResult() == null) {
                    resultHolder.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return resultHolder.getResult();
    }

    private void sendRequest(String action, Map<String, String> params) {
        // Example: action GetPaySysUserNo gives baseUrl + "GetPaySysUserNo" + pageSuffix. With no
        // network, nothing is sent; a toast is shown and the failure bundle is stored immediately
        // instead.
        String url = AppConfig.baseUrl + action + AppConfig.pageSuffix;
        if (NetworkUtils.isNetworkAvailable(activity)) {
            HttpUtils.request(activity, action, this, params, url, sourceTag);
        } else {
            ToastUtils.show(activity, activity.getResources().getString(R.string.no_internet));
            setFailed();
        }
    }

    /**
     * 用户登录并绑定
     * **/
    private void bindUserLogin() {
        // userId and logPwd are sent empty, so only the merchant identifiers name the user; logTyp
        // and gestureFlg are fixed codes, and the reply is handled under BindUserLogin.
        doLoginModel = new ModelDoLogin();
        doLoginModel.request.userId = "";
        doLoginModel.request.logPwd = "";
        doLoginModel.request.logTyp = "MBL";
        doLoginModel.request.merchantId = bundle.getString("merchantId");
        doLoginModel.request.mercUserNo = bundle.getString("mercUserNo");
        doLoginModel.request.gestureFlg = "0";
        sendRequest("BindUserLogin", doLoginModel.request.toMap());
    }

    @Override
    public void onResponse(String action, JSONObject response, String tag) {
        switch (action) {
        case "GetPaySysUserNo":
            // Only return code MCA00000 goes on to parse the model; any other code shows the
            // server message and stores the failure bundle.
            if ("MCA00000".equals(LKL_ApplicationController.responseCommon
                    .getReturnCode())) {
                qryUserNoModel.response.parseResponseParams(response);
                String userNo = qryUserNoModel.response.responseQryUserNo.getUserNo();
                String isExist = qryUserNoModel.response.responseQryUserNo.getIsExist();
                String loginFlag = qryUserNoModel.response.responseQryUserNo
                        .getLoginChk();
                bundle.putString("userNo", userNo);
                // A new user also has setPayPwdType forced to "set" before launch, so the next
                // screen takes the pay-password setup path.
                if (TextUtils.equals("0", isExist)) { //新用户
                    bundle.putString("isExist", "0");
                    bundle.putString("setPayPwdType", "set");
                    ActivityLauncher.startActivityWithExtra(activity,
                            SDK_StartJarActivity.class, "", bundle);
                } else if (TextUtils.equals("1", isExist)) { //老用户
                    bundle.putString("isExist", "1");
                    // For an existing user, loginChk "0" needs a BindUserLogin round trip before
                    // launch, while "1" launches at once with isLogin false. Other isExist or
                    // loginChk values launch nothing and store no result here.
                    if (TextUtils.equals("0", loginFlag)) {
                    	bindUserLogin();
                    } else if (TextUtils.equals("1", loginFlag)) {
                        bundle.putBoolean("isLogin", false);
                        ActivityLauncher.startActivityWithExtra(activity,
                                SDK_StartJarActivity.class, "", bundle);
                    }
                }

            } else {
                ToastUtils.show(activity, LKL_ApplicationController.responseCommon
                        .getMessage());
                setFailed();
            }
            break;

        case "BindUserLogin":
            if (TextUtils.equals("MCA00000", LKL_ApplicationController.responseCommon.getReturnCode())) {
                // Copies the login profile into the bundle so the launched screen receives it, and
                // marks isLogin true to tell it apart from the unbound launch.
                doLoginModel.response.parseResponseParams(response);
                bundle.putString("mobileNo",
                        doLoginModel.response.ResponseLogin.getMobileNo());
                bundle.putString("userName",
                        doLoginModel.response.ResponseLogin.getUserName());
                bundle.putString("authenFlg",
                        doLoginModel.response.ResponseLogin.getAuthenFlg());
                bundle.putString("accLevel",
                        doLoginModel.response.ResponseLogin.getAccLevel());
                bundle.putString("payAccBal",
                        doLoginModel.response.ResponseLogin.getPayAccBal());
                bundle.putString("idNo",
                        doLoginModel.response.ResponseLogin.getIdNo());
                bundle.putBoolean("isLogin", true);
                ActivityLauncher.startActivityWithExtra(activity, SDK_StartJarActivity.class, "", bundle);
            } else {
                ToastUtils.show(activity, LKL_ApplicationController.responseCommon.getMessage());
                setFailed();
            }
            break;
        }
    }

    @Override
    public void onErrorResponse(String action, HttpError error, String tag) {
        // Any transport error for either action ends the flow with the failure bundle.
        setFailed();
    }

    private void setFailed() {
        // The failure outcome is a fresh bundle holding only payState "1". Success paths in this
        // class store no result; they launch SDK_StartJarActivity instead.
        Bundle result = new Bundle();
        result.putString("payState", "1");
        resultHolder.setResult(result);
    }
}
