/*
 * Drives the quick-pay entry: requestUserNo looks up the platform user for a merchant user, and
 * the GetPaySysUserNo reply either opens SDK_StartJarActivity directly or first sends
 * BindUserLogin and opens it once that succeeds. Both requests go through sendRequest and come
 * back to onRequestSuccess or onRequestFailure, which this object implements as the
 * RequestCallback. The caller's extras Bundle collects each value learned on the way and is handed
 * to the activity. Each failure writes a payState "1" Bundle into the shared PayResultHolder,
 * which another thread can block on through awaitSessionResult.
 */
package com.velrorio.pay.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrorio.pay.R;
import com.velrorio.pay.app.application.ApplicationController;
import com.velrorio.pay.app.callback.RequestCallback;
import com.velrorio.pay.model.ModelDoLogin;
import com.velrorio.pay.model.ModelQryUserNo;
import com.velrorio.pay.exception.PayException;
import com.velrorio.pay.net.http.RequestSender;
import com.velrorio.pay.utils.NetworkUtil;
import com.velrorio.pay.utils.ui.ActivityNavigator;
import com.velrorio.pay.utils.ui.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 快捷支付中间类，查询用户、登录后进入支付页面
 */
public class PayEntryController implements RequestCallback {

    private Activity activity;
    private String requestTag;
    /**
     * One holder obtained through getInstance; awaitSessionResult locks and waits on this same
     * object, so whatever Bundle is stored in it is what the waiting thread returns.
     */
    protected PayResultHolder session = PayResultHolder.getInstance();
    private Bundle extras;

    /**
     * 获取用户编码
     */
    private ModelQryUserNo qryUserNoModel;

    /**
     * 登录
     */
    private ModelDoLogin doLoginModel;

    public PayEntryController(Activity activity, String requestTag, Bundle extras) {
        this.activity = activity;
        this.requestTag = requestTag;
        this.extras = extras;
        // extras is kept by reference, not copied, so this key and every key added later in the
        // flow are written into the caller's Bundle.
        this.extras.putString("register", "");
    }


    /**
     * 获取用户编号
     */
    public void requestUserNo() {
        // An earlier payment's result is cleared, so awaitSessionResult waits for this one.
        session.setBundle(null);
        // The model is kept in a field because onRequestSuccess parses the reply into this same
        // instance's response.
        qryUserNoModel = new ModelQryUserNo();
        qryUserNoModel.request.merchantId = extras.getString("merchantId");
        qryUserNoModel.request.mercUserNo = extras.getString("mercUserNo");
        sendRequest("GetPaySysUserNo", qryUserNoModel.request.toMap());
    }

    /**
     * 阻塞等待支付结果
     *
     * @return 支付结果
     */
    public Bundle awaitSessionResult() {

        // This blocks the calling thread until the holder has a result, so it must not run on the
        // UI thread. A result set before the wait starts is found at once; every failure sets one.
        // If interrupted, it returns whatever result is currently stored.
        synchronized (session) {

            try {
                while (session.getBundle() == null) {
                    session.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return session.getBundle();
    }

    /**
     * 发送请求公共方法
     *
     * @param serviceName
     * @param params
     */
    private void sendRequest(String serviceName, Map<String, String> params) {

        // With no network the request is dropped after a toast, and the payment fails.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestSender.send(activity, serviceName, this, params, requestTag);
        } else {
            ToastUtil.showToast(activity, activity.getResources().getString(R.string.no_internet));
            setFailed();
        }
    }

    /**
     * 请求商户绑定后用户信息
     */
    private void requestBindLogin() {

        doLoginModel = new ModelDoLogin();
        // No user id or password is sent; the login is keyed by merchantId and mercUserNo with
        // logTyp "MBL".
        doLoginModel.request.userId = "";
        doLoginModel.request.logPwd = "";
        doLoginModel.request.logTyp = "MBL";
        doLoginModel.request.merchantId = extras.getString("merchantId");
        doLoginModel.request.mercUserNo = extras.getString("mercUserNo");
        doLoginModel.request.gestureFlg = "0";
        sendRequest("BindUserLogin", doLoginModel.request.toMap());

    }

    @Override
    public void onRequestSuccess(String serviceName, JSONObject obj, String requestTag) {

        switch (serviceName) {
            case "GetPaySysUserNo":
                // Success is judged from the shared ApplicationController.responseCommon, not from
                // obj; obj is only parsed after the code matches "MCA00000".
                if ("MCA00000".equals(ApplicationController.responseCommon.getRetCode())) {

                    qryUserNoModel.response.parseResponseParams(obj);
                    String userNo = qryUserNoModel.response.responseQryUserNo.getUserNo();
                    String isExist = qryUserNoModel.response.responseQryUserNo.getIsExist();
                    String isLogin = qryUserNoModel.response.responseQryUserNo.getLoginFlag();
                    extras.putString("userNo", userNo);

                    // Routing by the two flags: isExist "0" opens the activity at once with
                    // setPayPwdType "set"; isExist "1" with loginFlag "0" sends BindUserLogin
                    // first; isExist "1" with loginFlag "1" opens it with isLogin false. Only "0"
                    // and "1" are acted on.
                    if (TextUtils.equals("0", isExist)) {
                        extras.putString("isExist", "0");
                        extras.putString("setPayPwdType", "set");
                        // Opening the activity sets no result here, so awaitSessionResult keeps
                        // waiting until the holder is given one.
                        ActivityNavigator.startActivity(activity, SDK_StartJarActivity.class, "", extras);
                    } else if (TextUtils.equals("1", isExist)) {
                        extras.putString("isExist", "1");
                        if (TextUtils.equals("0", isLogin)) {
                            requestBindLogin();
                        } else if (TextUtils.equals("1", isLogin)) {
                            extras.putBoolean("isLogin", false);
                            ActivityNavigator.startActivity(activity, SDK_StartJarActivity.class, "", extras);
                        }
                    }
                } else {
                    String errMsg = ApplicationController.responseCommon.getRetMsg();
                    ToastUtil.showToast(activity, errMsg);
                    setFailed();
                }
                break;

            case "BindUserLogin":
                if (TextUtils.equals("MCA00000", ApplicationController.responseCommon.getRetCode())) {
                    doLoginModel.response.parseResponseParams(obj);
                    // These account fields from the login reply, plus isLogin true, are added to
                    // the same extras before the activity opens.
                    extras.putString("mobileNo", doLoginModel.response.ResponseLogin.getMobileNo());
                    extras.putString("userName", doLoginModel.response.ResponseLogin.getUserName());
                    extras.putString("authenFlg", doLoginModel.response.ResponseLogin.getAuthenFlg());
                    extras.putString("accLevel", doLoginModel.response.ResponseLogin.getAccLevel());
                    extras.putString("payAccBal", doLoginModel.response.ResponseLogin.getPayAccBal());
                    extras.putString("idNo", doLoginModel.response.ResponseLogin.getIdNo());
                    extras.putBoolean("isLogin", true);
                    ActivityNavigator.startActivity(activity, SDK_StartJarActivity.class, "", extras);
                } else {
                    String errMsg = ApplicationController.responseCommon.getRetMsg();
                    ToastUtil.showToast(activity, errMsg);
                    setFailed();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Any transport failure, for either service, ends the flow as a failed payment; this method
     * shows no toast.
     */
    @Override
    public void onRequestFailure(String serviceName, PayException e, String requestTag) {
        setFailed();
    }

    /** Ends the wait with payState "1". */
    private void setFailed() {
        // A fresh Bundle each time, so no earlier result's keys carry over; its being non-null is
        // what the loop in awaitSessionResult tests.
        Bundle result = new Bundle();
        result.putString("payState", "1");
        session.setBundle(result);
    }
}
