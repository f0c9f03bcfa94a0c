/*
 * Sends a payment through the WeChat OpenSDK and reports the outcome through the inherited
 * callback. It works in one of two modes: a direct app payment built from a charge JSON, or a
 * mini-program launch that carries a token. startPay creates and registers the IWXAPI, marks one
 * request as pending and opens the host app's WXEntryActivity. handleIntent records the
 * PaymentActivity weakly and passes intents to the SDK, which answers through onReq or onResp.
 * launchMiniProgram sends the single pending request. destroy detaches the API.
 */
package com.zaltedex.paymax.channel;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.zaltedex.paymax.PayResult;
import com.zaltedex.paymax.PaymaxCallback;
import com.zaltedex.paymax.PaymaxLog;
import com.zaltedex.paymax.PaymaxSDK;
import com.zaltedex.paymax.PaymentActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付渠道：调起微信支付或小程序，并通过 onResp 回调支付结果。
 */
public class WechatPayHandler extends PayChannel implements IWXAPIEventHandler {

    /**
     * Created and registered in startPay and cleared by destroy; handleIntent and sendPayRequest
     * do nothing while it is null.
     */
    private IWXAPI wxApi = null;

    /**
     * Set by startPay and cleared by the first launchMiniProgram call that acts on it, so each
     * startPay sends at most one request.
     */
    private boolean miniProgramPending = false;

    /**
     * Assigned in handleIntent and read by finishActivity without a null check on the reference
     * itself, so handleIntent must run before any path that finishes the activity.
     */
    private WeakReference<PaymentActivity> activityRef;

    /**
     * 构造函数
     *
     * @param callback The payment callback.
     */
    public WechatPayHandler(PaymaxCallback callback, String charge) {
        // Charge mode: startPay later replaces the app id with the one found in this charge.
        super(callback, charge);
    }

    public WechatPayHandler(PaymaxCallback callback, String wxAppId, String token, String miniProgramUserName, String miniProgramPath) {
        // Token mode: supplies the app id, token and mini-program name and path that
        // launchMiniProgram uses.
        super(callback, wxAppId, token, miniProgramUserName, miniProgramPath);
    }

    private void finishActivity(){
        // Finishes the activity only if it has not yet been collected.
        if(activityRef.get() != null){
            activityRef.get().finish();
        }
    }

    /**
     * Returns the credential's "appId", or "" on failure; getChargeCredential returns null when
     * parsing fails, and the NullPointerException branch handles that.
     */
    private String getAppId(String charge) {
        String appId = "";

        try {
            JSONObject credential = getChargeCredential(charge);
            PaymaxLog.debug("getWXAppId " + credential.toString());
            appId = credential.getString("appId");
        } catch (JSONException e) {
            PaymaxLog.logException(e);
        } catch (NullPointerException e) {
            PaymaxLog.logException(e);
        }

        return appId;
    }

    /**
     * A false return from sendReq reports CODE_ERROR_WX_UNKNOW and finishes the activity; a
     * successful send waits for onResp. A missing field throws JSONException to the caller.
     */
    private void sendPayRequest(JSONObject weParam, String appId) throws JSONException {
        if (wxApi == null) {
            return;
        }

        PayReq params = new PayReq();
        params.appId = appId;
        params.partnerId = "1900009211";
        // The prepay id is the text between the first and second '=' in "package"; a value with
        // nothing after '=' throws ArrayIndexOutOfBoundsException, which the JSONException clause
        // does not catch.
        params.prepayId = weParam.getString("package").split("=")[1];
        params.nonceStr = weParam.getString("nonceStr");
        // timeStamp may arrive as a string or a number; a number such as 12345 becomes "12345".
        if (weParam.get("timeStamp") instanceof String) {
            params.timeStamp = weParam.getString("timeStamp");
        } else {
            params.timeStamp = weParam.getInt("timeStamp") + "";
        }
        // packageValue keeps the whole "package" string, while prepayId holds only one segment of
        // it: "prepay_id=wx123" gives prepayId "wx123".
        params.packageValue = weParam.getString("package");
        params.sign = weParam.getString("paySign");

        boolean success = wxApi.sendReq(params);

        if (!success) {
            PaymaxLog.debug("Pay is CODE_ERROR_WX_UNKNOW.");
            notifyResult(PayResult.makeResult(PaymaxSDK.CODE_ERROR_WX_UNKNOW, PaymaxSDK.CHANNEL_WX));
            finishActivity();
        }
    }

    /**
     * Returns credential[channel], where channel is the charge's own "channel" value; for example,
     * {"channel":"wx","credential":{"wx":{...}}} yields the inner object. Any failure returns
     * null.
     */
    private JSONObject getChargeCredential(String charge) {

        JSONObject credential = null;
        try {
            JSONObject object = new JSONObject(charge);
            String channel = object.getString("channel");
            PaymaxLog.debug("getChargeString :" + channel);
            credential = object.getJSONObject("credential");
            PaymaxLog.debug("getChargeString :" + credential.toString());
            credential = credential.getJSONObject(channel);
        } catch (Exception e) {
            PaymaxLog.logException(e);
            credential = null;
        }

        return credential;
    }

    @Override
    public void startPay(Activity activity) {
        // In charge mode, the app id read from the charge overrides the one given to the
        // constructor.
        if (charge != null) {
            wxAppId = getAppId(charge);
        }
        this.wxApi = WXAPIFactory.createWXAPI(activity, wxAppId);
        this.wxApi.registerApp(this.wxAppId);

        // Allows launchMiniProgram to send exactly one request.
        this.miniProgramPending = true;

        String packageName = activity.getPackageName();
        Intent intent = new Intent();
        // Opens the host app's own WXEntryActivity by explicit component name,
        // <package>.wxapi.WXEntryActivity.
        intent.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXEntryActivity"));
        activity.startActivity(intent);
    }

    /**
     * 将微信回调的 Intent 交给 IWXAPI 处理，结果回调到 onReq / onResp。
     */
    public void handleIntent(PaymentActivity activity, Intent intent) {
        PaymaxLog.debug("WXPayEntryActivity() call.");

        // Recorded even when wxApi is null, so that later finishActivity calls still have an
        // activity.
        activityRef = new WeakReference<>(activity);
        if (null != this.wxApi) {
            activity.setIntent(intent);
            // The SDK parses the intent and calls back onReq or onResp on this handler.
            this.wxApi.handleIntent(activity.getIntent(), this);
        }
    }


    public void destroy() {
        PaymaxLog.debug("onDestroy() call.");
        if (null != wxApi) {
            wxApi.detach();
            // Nulled so that later handleIntent calls ignore intents.
            wxApi = null;
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests only log the open id for show-message; every request type then finishes the
        // activity.
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) baseReq;
                String openId = showReq.openId;
                PaymaxLog.debug("onReq.." + openId);
                break;
            default:
                break;
        }
        finishActivity();
    }

    @Override
    public void onResp(final BaseResp resp) {
        PaymaxLog.debug("IWXAPIEventHandler onResp() call.");
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // extMsg is parsed as the result code, so a non-numeric extMsg throws
            // NumberFormatException before the activity is finished.
            notifyResult(PayResult.makeResult(Integer.parseInt(((WXLaunchMiniProgram.Resp) resp).extMsg), PaymaxSDK.CHANNEL_WX));
        } else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // ERR_COMM and any unlisted code both map to CODE_ERROR_FAIL.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_COMM:
                    PaymaxLog.debug("Pay is ERR_COMM.");
                    notifyResult(PayResult.makeResult(PaymaxSDK.CODE_ERROR_FAIL, PaymaxSDK.CHANNEL_WX));
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    PaymaxLog.debug("Pay is ERR_OK.");
                    notifyResult(PayResult.makeResult(PaymaxSDK.CODE_SUCCESS, PaymaxSDK.CHANNEL_WX));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    PaymaxLog.debug("Pay is ERR_USER_CANCEL.");
                    notifyResult(PayResult.makeResult(PaymaxSDK.CODE_FAIL_CANCEL, PaymaxSDK.CHANNEL_WX));
                    break;
                default:
                    PaymaxLog.debug("Pay is CODE_ERROR_FAIL.");
                    notifyResult(PayResult.makeResult(PaymaxSDK.CODE_ERROR_FAIL, PaymaxSDK.CHANNEL_WX));
                    break;
            }
        }
        // Runs for every response type, including those not matched above.
        finishActivity();
    }

    public void launchMiniProgram(PaymentActivity activity) {
        // Charge mode: sends the PayReq built from the charge credential, and reports
        // CODE_ERROR_CHARGE_JSON if any field is missing.
        if (miniProgramPending && charge != null) {
            miniProgramPending = false;
            try {
                sendPayRequest(getChargeCredential(charge), wxAppId);
            } catch (JSONException e) {
                notifyResult(PayResult.makeResult(PaymaxSDK.CODE_ERROR_CHARGE_JSON, PaymaxSDK.CHANNEL_WX));
                finishActivity();
            }
            return;
        }
        if(miniProgramPending){
            // Token mode: the path carries the token and app id, so "pages/pay" with token "t1"
            // and app id "wx1" gives "pages/pay?token=t1&appid=wx1".
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = this.miniProgramUserName; // 填小程序原始id
            req.path = this.miniProgramPath+"?token="+this.token+"&appid="+this.wxAppId;                  // 拉起小程序页面的可带参路径
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            wxApi.sendReq(req);
            miniProgramPending = false;
        }
    }
}
