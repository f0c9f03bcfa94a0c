/*
 * Passes WeChat intents to whatever handler PaymaxSDK.mPay holds at that moment, but only while it
 * is a WechatPayHandler. Otherwise the screen finishes as soon as it is created and ignores any
 * later intents. On create the start intent is handled first and the mini program is launched
 * after it. Each new intent is handled the same way, and destroying the screen calls the handler's
 * destroy.
 */
package com.zaltedex.paymax;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaltedex.paymax.channel.WechatPayHandler;

/**
 * The WeChat entry screen: the host's wxapi.WXEntryActivity and wxapi.WXPayEntryActivity aliases
 * point here. It hands WeChat's intents to the current WechatPayHandler.
 */
public class PaymentActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The instanceof test is made again in every callback, because mPay is static and can change
    // while this screen is alive.
    if (PaymaxSDK.mPay instanceof WechatPayHandler) {
      ((WechatPayHandler) PaymaxSDK.mPay).handleIntent(this, getIntent());
      ((WechatPayHandler) PaymaxSDK.mPay).launchMiniProgram(this);
    } else {
      finish();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (PaymaxSDK.mPay instanceof WechatPayHandler) {
      ((WechatPayHandler) PaymaxSDK.mPay).handleIntent(this, intent);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (PaymaxSDK.mPay instanceof WechatPayHandler) {
      ((WechatPayHandler) PaymaxSDK.mPay).destroy();
    }
  }
}
