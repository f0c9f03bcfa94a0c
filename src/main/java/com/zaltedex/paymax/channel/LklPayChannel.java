/*
 * Runs a payment through the LKL SDK. startPay picks the credential object named by the charge's
 * channel, copies its fields into a Bundle under LKL key names and starts LKLPaySDK with a Handler
 * for the outcome. ResultHandler turns the payState in the returned Bundle into a PayResult and
 * passes it to notifyResult, so the callback fires once and is then cleared.
 */
package com.zaltedex.paymax.channel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velrorio.pay.ui.activity.LKLPaySDK;
import com.zaltedex.paymax.PayResult;
import com.zaltedex.paymax.PaymaxCallback;
import com.zaltedex.paymax.PaymaxLog;
import com.zaltedex.paymax.PaymaxSDK;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class LklPayChannel extends PayChannel {

  /**
   * Static and holding only a WeakReference, so a pending message does not keep the channel alive;
   * PaymaxSDK.mPay normally holds it strongly.
   */
  static class ResultHandler extends Handler {

    private WeakReference<PayChannel> weakRef;

    public ResultHandler(PayChannel channel) {
      weakRef = new WeakReference<>(channel);
    }

    /**
     * Drops the result if the channel has already been garbage-collected.
     */
    private void dispatchResult(PayResult result) {
      if (weakRef.get() != null) {
        weakRef.get().notifyResult(result);
      }
    }

    @Override
    public void handleMessage(Message message) {
      // message.obj must be a Bundle with payState; "1" maps to 4005 with native code 1, and any
      // value other than "0", "1" or "2" produces no result at all.
      Bundle b = (Bundle) message.obj;
      String payState = b.get("payState").toString();
      if (TextUtils.equals(payState, "0")) {
        dispatchResult(PayResult.makeResult(PaymaxSDK.CODE_SUCCESS, PaymaxSDK.CHANNEL_LKL, 0, "支付成功"));
      } else if (TextUtils.equals(payState, "1")) {
        dispatchResult(PayResult.makeResult(PaymaxSDK.CODE_ERROR_FAIL, PaymaxSDK.CHANNEL_LKL, 1, "支付失败"));
      } else if (TextUtils.equals(payState, "2")) {
        dispatchResult(PayResult.makeResult(PaymaxSDK.CODE_FAIL_CANCEL, PaymaxSDK.CHANNEL_LKL, 2, "取消支付"));
      }
    }
  }

  /**
   * Built in the field initialiser, so each channel gets its own handler; a Handler made without a
   * Looper binds to the creating thread's looper, so the channel must be created on a thread that
   * has one.
   */
  private ResultHandler handler = new ResultHandler(this);

  public LklPayChannel(final PaymaxCallback callback, String charge) {
    super(callback, charge);
  }

  @Override
  public void startPay(final Activity activity) {
    Bundle bundle;
    try {
      JSONObject credential = parseCredential(charge);
      bundle = buildBundle(credential);
      // A missing merchantUserNo already makes buildBundle's getString throw, so that case is
      // reported from the catch as 4001 rather than here as 4301.
      if (bundle.get("mercUserNo") == null) {
        notifyResult(PayResult.makeResult(PaymaxSDK.CODE_ERROR_LAK_USER_NO_NULL, PaymaxSDK.CHANNEL_LKL, 1, "用户商户号为空"));
        return;
      }
      LKLPaySDK.start(activity, bundle, handler);
    } catch (Exception e) {
      PaymaxLog.logException(e);
      notifyResult(PayResult.makeResult(PaymaxSDK.CODE_ERROR_CHARGE_JSON, PaymaxSDK.CHANNEL_LKL, 1, null));
    }
  }

  private Bundle buildBundle(JSONObject credential) throws JSONException {
    Bundle payParmas = new Bundle();
    payParmas.putString("mercOrdNo", credential.getString("merchantOrderNo"));
    payParmas.putString("token", credential.getString("token"));
    // Some keys are renamed (merchantOrderNo to mercOrdNo, merchantUserNo to mercUserNo) and
    // charset is always "00".
    payParmas.putString("charset", "00");
    // Read as an int and passed on as text, e.g. 1250 becomes "1250".
    payParmas.putString("totalAmount", String.valueOf(credential.getInt("totalAmount")));
    payParmas.putString("orderTime", credential.getString("orderTime"));
    payParmas.putString("merchantName", credential.getString("merchantName"));
    payParmas.putString("merchantId", credential.getString("merchantId"));
    payParmas.putString("mercUserNo", credential.getString("merchantUserNo"));
    return payParmas;
  }

  /**
   * Returns null instead of throwing when charge is not JSON or lacks credential.<channel>; e.g.
   * channel "LKLAPP" reads credential.LKLAPP.
   */
  private JSONObject parseCredential(String charge) {
    JSONObject credential = null;
    try {
      JSONObject jsonObject = new JSONObject(charge);
      String channel = jsonObject.getString("channel");
      credential = jsonObject.getJSONObject("credential").getJSONObject(channel);
    } catch (Exception e) {
      PaymaxLog.logException(e);
    }
    return credential;
  }
}
