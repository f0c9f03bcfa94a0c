/*
 * Static entry points that start a payment from an Activity and report the outcome through a
 * PaymaxCallback. pay sends a full charge JSON through ChannelFactory and keeps the channel it
 * gets in the static mPay before calling startPay. payWithWxId and payWithAliToken read tradeType
 * and token themselves and build a WeChat mini-program handler or an Alipay QR request. The class
 * also defines the channel names and numeric result codes used by every channel.
 */
package com.zaltedex.paymax;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.velrorio.pay.app.application.ApplicationController;
import com.velrorio.pay.ui.activity.LKLPaySDK;
import com.zaltedex.paymax.channel.AlipayQrChannel;
import com.zaltedex.paymax.channel.PayChannel;
import com.zaltedex.paymax.channel.WechatPayHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points for starting a payment; the channel last started by pay or payWithWxId is
 * kept in mPay.
 */
public class PaymaxSDK {
  /**
   * Holds a strong reference to the channel, its callback and charge until the next pay or
   * payWithWxId call replaces it; payWithAliToken leaves it unchanged.
   */
  protected static PayChannel mPay;

  public static final String CHANNEL_NOT_SUPPORT = "unSupport";

  public static final String CHANNEL_WX = "WECHATAPP";
  public static final String CHANNEL_ALIPAY = "ALIPAYAPP";
  public static final String CHANNEL_LKL = "LKLAPP";

  /**
   * Result code groups: 2000 success, 400x general errors, 410x WeChat, 420x Alipay with 4202 as
   * the connection error, 430x LKL.
   */
  public static final int CODE_SUCCESS = 2000;//success

  public static final int CODE_ERROR_CHARGE_JSON = 4001;//charge参数不是标准的json
  public static final int CODE_ERROR_CHARGE_PARAMETER = 4002;//charge内容有误（标准json），获取不到wxappid、token或通道
  public static final int CODE_ERROR_CHANNEL = 4003;//通道错误（标准json），非ALIPAYAPP、WECHATAPP、LKLAPP
  public static final int CODE_FAIL_CANCEL = 4004;//取消支付
  public static final int CODE_ERROR_FAIL = 4005;//支付失败(网络原因或订单错误)

  public static final int CODE_ERROR_CONNECT = 4202;//连接错误
  //wx
  public static final int CODE_ERROR_WX_NOT_INSTALL = 4101;//未安装微信
  public static final int CODE_ERROR_WX_NOT_SUPPORT_PAY = 4102;//微信不支持支付
  public static final int CODE_ERROR_WX_UNKNOW = 4103;//微信异常错误，没有明确的错误提示
  //ali
  public static final int CODE_ERROR_ALI_DEAL = 4201;  //订单正在处理中
  public static final int CODE_ERROR_ALI_NOT_INSTALL = 4203;//未安装支付宝
  //lkl sdk error
  public static final int CODE_ERROR_LAK_USER_NO_NULL = 4301;//用户商户号码为空

  /**
   * 发起支付
   *
   * @param charge   Charge的json数据
   * @param callback 支付结果回调
   */
  public static void pay(Activity activity, String charge, PaymaxCallback callback) {
    PaymaxLog.info("PaymaxSDK version:" + SdkVersion.VERSION);
    PaymaxLog.debug("Start Pay : " + charge);
    Log.d("PaymaxSDK", charge);
    // Runs before the channel is created, so it happens even when the charge is rejected.
    ApplicationController.initData(activity.getApplication());
    PayChannel pay = ChannelFactory.createChannel(callback, charge);

    // Null means ChannelFactory already sent an error to the callback; clearing mPay drops the
    // previous channel.
    if (pay == null) {
      mPay = null;
      return;
    }

    // After this method returns, mPay is the strong reference keeping the channel alive;
    // LklPayChannel's result handler holds it only weakly.
    mPay = pay;
    pay.startPay(activity);
  }

  /**
   * 微信小程序
   */
  public static void payWithWxId(String wxappid, String charge,Activity activity,PaymaxCallback callback) {

    PaymaxLog.info("PaymaxSDK version:" + SdkVersion.VERSION);
    PaymaxLog.debug("payWithWxId--> wxappid : " + wxappid +"  charge:"+charge);
    try {
      // Needs "tradeType", "token" and Base64 "xcxUsername" and "xcxReqpath"; a missing key makes
      // getString throw, so it is reported as 4001 from the catch.
      JSONObject jsonObject = new JSONObject(charge);
      String channel = jsonObject.getString("tradeType");
      // Any tradeType other than "WECHATAPP" gets 4003.
      if (!channel.equals(CHANNEL_WX)) {
          callback.onPayFinished(PayResult.makeResult(CODE_ERROR_CHANNEL, CHANNEL_WX));
          return;
      }

      String token = jsonObject.getString("token");
      if(token!=null){
        // Both mini-program fields are Base64 without line wrapping and are decoded with the
        // platform default charset.
        String xcxUsername = new String(Base64.decode(jsonObject.getString("xcxUsername"),Base64.NO_WRAP));
        String xcxReqpath = new String(Base64.decode(jsonObject.getString("xcxReqpath"),Base64.NO_WRAP));
        Log.d("WechatPay",token+"   "+xcxUsername+"   "+xcxReqpath);
        // Uses the five-argument PayChannel constructor, so charge stays null in this handler.
        mPay = new WechatPayHandler(callback, wxappid, token,xcxUsername,xcxReqpath);
        mPay.startPay(activity);
        return;
      }else{
        callback.onPayFinished(PayResult.makeResult(CODE_ERROR_CHARGE_PARAMETER, CHANNEL_WX));
        return;
      }
    }catch (JSONException e){
      callback.onPayFinished(PayResult.makeResult(CODE_ERROR_CHARGE_JSON, CHANNEL_WX));
      return;
    }

  }
  /**
   * 支付宝小程序
   */
  public static void payWithAliToken(String charge,Activity activity,PaymaxCallback callback) {

    PaymaxLog.info("PaymaxSDK version:" + SdkVersion.VERSION);
    PaymaxLog.debug("payWithAliToken--> token : " + charge);
    try {
      // Runs before any parsing, so it happens even when the charge is rejected.
      LKLPaySDK.init(activity);
      JSONObject jsonObject = new JSONObject(charge);
      String channel = jsonObject.getString("tradeType");
      if (!channel.equals(CHANNEL_ALIPAY)) {
        callback.onPayFinished(PayResult.makeResult(CODE_ERROR_CHANNEL, CHANNEL_ALIPAY));
        return;
      }

      String token = jsonObject.getString("token");
      if(token!=null){
        // Only the token is passed on, as the channel's charge; the callback fires later from the
        // HTTP reply, and mPay is not set.
        new AlipayQrChannel(callback, token).requestQrCode(activity);
        return;
      }else{
        callback.onPayFinished(PayResult.makeResult(CODE_ERROR_CHARGE_PARAMETER, CHANNEL_ALIPAY));
        return;
      }
    }catch (JSONException e){
      callback.onPayFinished(PayResult.makeResult(CODE_ERROR_CHARGE_JSON, CHANNEL_ALIPAY));
      return;
    }

  }


  /**
   * fromName uses Enum.valueOf, so it matches constant names such as "CHANNEL_WX", not values like
   * "WECHATAPP", and throws IllegalArgumentException for other names and NullPointerException for
   * null.
   */
  public enum Channel {
    CHANNEL_WX, CHANNEL_ALIPAY, CHANNEL_LKL;

    public static Channel fromName(String name) {
      return Enum.valueOf(Channel.class, name);
    }
  }

}
