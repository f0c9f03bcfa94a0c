/*
 * Starts an Alipay payment by opening a QR code in the Alipay app, reached two ways. startPay,
 * used through ChannelFactory, reads the code from the charge's credential.separate_alipay_app and
 * opens it at once. requestQrCode, used by payWithAliToken with a bare token as charge, posts the
 * token to AppConfig.aliQrUrl and opens the Base64-decoded payInfo from a successful reply.
 * Results go to the callback directly, not through notifyResult, so this class leaves the callback
 * in place.
 */
package com.zaltedex.paymax.channel;

import android.app.Activity;
import android.util.Base64;

import com.velrorio.http.util.HttpUtils;
import com.velrorio.http.util.IRequestListener;
import com.velrorio.http.HttpError;
import com.velrorio.pay.app.config.AppConfig;
import com.zaltedex.paymax.PayResult;
import com.zaltedex.paymax.PaymaxCallback;
import com.zaltedex.paymax.PaymaxLog;
import com.zaltedex.paymax.PaymaxSDK;
import com.zaltedex.paymax.requestmodel.AliQRModel;

import org.json.JSONObject;

import java.util.Map;

public class AlipayQrChannel extends PayChannel implements IRequestListener {
  /**
   * Set only by requestQrCode so the asynchronous onResponse can open Alipay; it stays null on the
   * startPay path.
   */
  private Activity activity;

  public AlipayQrChannel(final PaymaxCallback callback, String charge) {
    super(callback, charge);
  }

  @Override
  public void startPay(Activity activity) {
    String qrCodeUrl = getSeparateAlipayApp(charge);
    PaymaxLog.debug("qrCodeUrl is " + qrCodeUrl);

    // Null when charge is not JSON or lacks credential.separate_alipay_app; reported as 4001.
    if (qrCodeUrl == null) {
      PaymaxLog.debug("qrCodeUrl is null.");
      PayResult result = PayResult
          .makeResult(PaymaxSDK.CODE_ERROR_CHARGE_JSON, PaymaxSDK.CHANNEL_ALIPAY, 0,
              "QRCOde is null");
      callback.onPayFinished(result);
      return;
    }

    // Any false from openAlipayQr, whether Alipay is missing or the intent fails to start, is
    // reported as 4203; 2000 means only that Alipay was opened, not that the payment was made.
    if (AlipayIntentLauncher.openAlipayQr(activity, qrCodeUrl)) {
      PayResult result =
          PayResult.makeResult(PaymaxSDK.CODE_SUCCESS, PaymaxSDK.CHANNEL_ALIPAY, 0, "");
      callback.onPayFinished(result);
    } else {
      PayResult result = PayResult
          .makeResult(PaymaxSDK.CODE_ERROR_ALI_NOT_INSTALL, PaymaxSDK.CHANNEL_ALIPAY, 0, "支付宝未安装");
      callback.onPayFinished(result);
    }
  }

  /**
   * 解析出 qrcode 参数值
   */
  private String getSeparateAlipayApp(String charge) {
    // Any parse failure is logged and gives null.
    String qrCodeUrl = null;
    try {
      JSONObject object = new JSONObject(charge);
      qrCodeUrl =
          object.getJSONObject("credential")
              .getString("separate_alipay_app");

    } catch (Exception e) {
      PaymaxLog.logException(e);
    }
    return qrCodeUrl;
  }


  /**
   * 小程序通道
   */
  public void requestQrCode(Activity activity){
    this.activity = activity;
    AliQRModel aliQRModel = new AliQRModel();
    AliQRModel.Request request = aliQRModel.request;
    // The request fields are built from the token held in charge.
    Map<String, String> params = request.toParams(charge);

    // This instance is the listener, so the reply arrives in onResponse or onErrorResponse below.
    HttpUtils.request(activity, "", this, params, AppConfig.aliQrUrl, "");

  }

  @Override
  public void onResponse(String serviceType, JSONObject response, String tag) {
    // Only returnCode "000000" counts as success; a null response or any other code gives 4005
    // with the server's returnMessage, or a fixed message when there is no response.
    if (null != response && "000000".equals(response.optString("returnCode"))) {
      String qrCode = response.optString("payInfo");
      // A missing payInfo reads as an empty string and decodes to an empty code.
      String urlCode = new String(Base64.decode(qrCode, Base64.NO_WRAP));
      if (AlipayIntentLauncher.openAlipayQr(activity, urlCode)) {
        PayResult result = PayResult
                .makeResult(PaymaxSDK.CODE_SUCCESS, PaymaxSDK.CHANNEL_ALIPAY, 0, "");
        callback.onPayFinished(result);
      } else {
        PayResult result = PayResult
                .makeResult(PaymaxSDK.CODE_ERROR_ALI_NOT_INSTALL, PaymaxSDK.CHANNEL_ALIPAY, 0, "支付宝未安装");
        callback.onPayFinished(result);
      }
    } else {
      String retMsg = "订单确认返回错误";
      if (null != response) {
        retMsg = response.optString("returnMessage");
      }
      PayResult result =
              PayResult.makeResult(PaymaxSDK.CODE_ERROR_FAIL, PaymaxSDK.CHANNEL_ALIPAY, 0, retMsg);
      callback.onPayFinished(result);
    }
  }

  @Override
  public void onErrorResponse(String serviceType, HttpError error, String tag) {
    PaymaxLog.debug(error.toString());
    // Every transport error becomes 4202 with the error's text as the message.
    callback.onPayFinished(PayResult.makeResult(PaymaxSDK.CODE_ERROR_CONNECT, PaymaxSDK.CHANNEL_ALIPAY, 0, error.toString()));

  }
}
