/*
 * Base class for payment channels: holds the callback plus either a raw charge string or WeChat
 * mini-program values, depending on the constructor, and delivers results through notifyResult.
 */
package com.zaltedex.paymax.channel;

import android.app.Activity;

import com.zaltedex.paymax.PayResult;
import com.zaltedex.paymax.PaymaxCallback;
import com.zaltedex.paymax.PaymaxLog;

public abstract class PayChannel {
  protected PaymaxCallback callback;
  protected String charge;
  protected String wxAppId;
  protected String token;
  protected String miniProgramUserName;
  protected String miniProgramPath;

  public PayChannel(PaymaxCallback callback, String charge) {
    this.callback = callback;
    this.charge = charge;
  }

  /**
   * Leaves charge null; used for the WeChat mini-program path.
   */
  public PayChannel(PaymaxCallback callback, String wxAppId, String token,String miniProgramUserName,String miniProgramPath) {
    this.callback = callback;
    this.wxAppId = wxAppId;
    this.token = token;
    this.miniProgramUserName = miniProgramUserName;
    this.miniProgramPath = miniProgramPath;
  }

  public abstract void startPay(Activity activity);

  /**
   * Delivers at most one result per instance: the callback is cleared after the first call and
   * later results are only logged; subclasses calling callback.onPayFinished directly bypass this.
   */
  public void notifyResult(PayResult result) {
    if(callback != null) {
      callback.onPayFinished(result);
      callback = null;
    }else {
      PaymaxLog.debug("Callback object is null.");
    }
  }
}
