/*
 * Maps an Alipay result string to a PayResult. parseResult looks for resultStatus={n};memo={text},
 * turns Alipay's status into an SDK code and keeps the raw status and memo beside it; a string
 * without that pattern becomes a plain 4005. startPay does nothing, and ChannelFactory never
 * builds this class, so parseResult is called statically.
 */
package com.zaltedex.paymax.channel;

import android.app.Activity;

import com.zaltedex.paymax.PayResult;
import com.zaltedex.paymax.PaymaxCallback;
import com.zaltedex.paymax.PaymaxLog;
import com.zaltedex.paymax.PaymaxSDK;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AlipayResultChannel extends PayChannel {

  /**
   * Both groups are lazy: the status is the digits inside the first braces and the memo stops at
   * the first closing brace after at least one character, e.g. "resultStatus={9000};memo={ok}"
   * gives "9000" and "ok".
   */
  private static final Pattern RESULT_PATTERN =
      Pattern.compile("resultStatus=\\{(\\d+?)\\};memo=\\{(.+?)\\}");

  public AlipayResultChannel(PaymaxCallback callback, String charge) {
    super(callback, charge);
  }


  public static PayResult parseResult(String result) {
    PayResult payResult;
    Matcher matcher = RESULT_PATTERN.matcher(result);
    if (matcher.find()) {
      String status = matcher.group(1);
      String memo = matcher.group(2);
      // A digit string beyond int range makes parseInt throw NumberFormatException.
      int code = Integer.parseInt(status);
      // e.g. status 6001 gives 4004 with 6001 and the memo as native code and message; any status
      // other than 9000, 8000, 6001 or 4000 is reported as 4202.
      switch (code) {
        case 9000:
          PaymaxLog.debug("Pay is CODE_SUCCESS.");
          payResult =
              PayResult.makeResult(PaymaxSDK.CODE_SUCCESS, PaymaxSDK.CHANNEL_ALIPAY, code, memo);
          break;
        case 8000:
          PaymaxLog.debug("Pay is CODE_ERROR_ALI_DEAL.");
          payResult = PayResult.makeResult(PaymaxSDK.CODE_ERROR_ALI_DEAL, PaymaxSDK.CHANNEL_ALIPAY,
              code, memo);
          break;
        case 6001:
          PaymaxLog.debug("Pay is CODE_ERROR_CANCEL.");
          payResult = PayResult.makeResult(PaymaxSDK.CODE_FAIL_CANCEL, PaymaxSDK.CHANNEL_ALIPAY,
              code, memo);
          break;
        case 4000:
          PaymaxLog.debug("Pay is CODE_ERROR_FAIL.");
          payResult =
              PayResult.makeResult(PaymaxSDK.CODE_ERROR_FAIL, PaymaxSDK.CHANNEL_ALIPAY, code, memo);
          break;
        default:
          PaymaxLog.debug("Pay is CODE_ERROR_CONNECT.");
          payResult = PayResult.makeResult(PaymaxSDK.CODE_ERROR_CONNECT, PaymaxSDK.CHANNEL_ALIPAY,
              code, memo);
          break;
      }
    } else {
      PaymaxLog.debug("Pay is CODE_ERROR_FAIL.");
      payResult = PayResult.makeResult(PaymaxSDK.CODE_ERROR_FAIL, PaymaxSDK.CHANNEL_ALIPAY);
    }
    return payResult;
  }

  /**
   * Empty, so starting this channel never calls the callback.
   */
  @Override
  public void startPay(final Activity activity) {

  }

  /**
   * Reads credential.<channel>.orderInfo, with the sub-object named by the charge's own channel
   * value; any failure is logged and gives an empty string.
   */
  private String extractOrderInfo(String charge) {
    String orderInfo = "";
    try {
      JSONObject object = new JSONObject(charge);
      String channel = object.getString("channel");
      JSONObject credential = object.getJSONObject("credential").getJSONObject(channel);
      orderInfo = credential.getString("orderInfo");
    } catch (Exception e) {
      PaymaxLog.logException(e);
    }
    return orderInfo;
  }
}
