/*
 * Reads the "channel" field of a charge JSON string and maps it to one of the three PaymaxSDK
 * channel constants, or to CHANNEL_NOT_SUPPORT for any other value.
 */
package com.zaltedex.paymax;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelParser {
  /**
   * Throws JSONException when the text is not JSON or has no "channel" key; otherwise it never
   * returns null.
   */
  static String parseChannel(String charge) throws JSONException {
    JSONObject json = new JSONObject(charge);
    String channel = json.getString("channel");

    switch (channel){
      case PaymaxSDK.CHANNEL_WX:
        channel=PaymaxSDK.CHANNEL_WX ;
        break;
      case PaymaxSDK.CHANNEL_ALIPAY:
        channel = PaymaxSDK.CHANNEL_ALIPAY;
        break;
      case PaymaxSDK.CHANNEL_LKL:
        channel = PaymaxSDK.CHANNEL_LKL;
        break;
        default:
          channel = PaymaxSDK.CHANNEL_NOT_SUPPORT;
          break;
    }

    return channel;
  }
}
