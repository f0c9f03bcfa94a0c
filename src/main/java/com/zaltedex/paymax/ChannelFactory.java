/*
 * Turns a charge JSON string into the matching PayChannel subclass and reports any failure
 * straight to the callback instead of throwing. ChannelParser first reduces the "channel" field to
 * one of the PaymaxSDK channel constants, then the switch builds WechatPayHandler, AlipayQrChannel
 * or LklPayChannel, each with the same callback and raw charge. A null return means the callback
 * has already received an error result, so the caller only has to stop.
 */
package com.zaltedex.paymax;

import com.zaltedex.paymax.channel.AlipayQrChannel;
import com.zaltedex.paymax.channel.LklPayChannel;
import com.zaltedex.paymax.channel.PayChannel;
import com.zaltedex.paymax.channel.WechatPayHandler;

import org.json.JSONException;

class ChannelFactory {

    static PayChannel createChannel(PaymaxCallback callback,String charge) {
        PayChannel pay = null;
        String channel = null;

        try {
            channel = ChannelParser.parseChannel(charge);
            PaymaxLog.debug("Parse channel is " + channel);
        } catch (JSONException e) {
            callback.onPayFinished(
                PayResult.makeResult(PaymaxSDK.CODE_ERROR_CHARGE_JSON,
                    PaymaxSDK.CHANNEL_NOT_SUPPORT));
            PaymaxLog.logException(e);
            // The channel is unknown at this point, so the method returns before the switch; the
            // 4001 result carries CHANNEL_NOT_SUPPORT as its second argument.
            return null;
        }

        switch (channel) {
            case PaymaxSDK.CHANNEL_WX:
                pay = new WechatPayHandler(callback, charge);
                break;
            case PaymaxSDK.CHANNEL_ALIPAY:
                pay = new AlipayQrChannel(callback, charge);
                break;
            case PaymaxSDK.CHANNEL_LKL:
                pay = new LklPayChannel(callback, charge);
                break;
            // Reached when the parser returned CHANNEL_NOT_SUPPORT, e.g. for "channel":"OTHER",
            // which yields code 4003 and a null return.
            default:
                PaymaxLog.debug("Unsupport channel.");
                callback.onPayFinished(PayResult.makeResult(PaymaxSDK.CODE_ERROR_CHANNEL,
                    PaymaxSDK.CHANNEL_NOT_SUPPORT));
                break;
        }
        return pay;
    }
}
