/*
 * Opens the Alipay app on a QR-code payment page through an Android intent URI. openAlipayQr
 * checks by package name that Alipay is installed, showing a toast when it is not, then fills the
 * code into a fixed intent template. startIntentUri launches it and reports failure as false
 * rather than throwing.
 */
package com.zaltedex.paymax.channel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.net.URISyntaxException;

public class AlipayIntentLauncher {
  private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
  /**
   * The {urlCode} placeholder is replaced verbatim with no encoding, so the code must already fit
   * inside the qrcode query parameter.
   */
  private static final String ALIPAY_QR_INTENT_URI =
      "intent://platformapi/startapp?saId=10000007&qrcode="
          + "{urlCode}%3F_s%3Dweb-other#Intent;"
          + "scheme=alipayqr;"
          + "package="
          + ALIPAY_PACKAGE
          + ";end";

  public static boolean openAlipayQr(Activity context, String urlCode) {
    if (!isAlipayInstalled(context)) {
      Toast.makeText(context, "未安装支付宝", Toast.LENGTH_LONG).show();
      return false;
    }
    String url = ALIPAY_QR_INTENT_URI.replace("{urlCode}", urlCode);
    return startIntentUri(context, url);
  }

  public static boolean startIntentUri(Activity context, String uri) {
    try {
      Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
      context.startActivity(intent);
      return true;
    } catch (URISyntaxException e) {
      e.printStackTrace();
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
    return false;
  }

  public static boolean isAlipayInstalled(Context context) {
    PackageManager pm = context.getPackageManager();
    try {
      // getPackageInfo throws NameNotFoundException when the package is absent, which is the
      // normal not-installed path here.
      PackageInfo packageInfo = pm.getPackageInfo(ALIPAY_PACKAGE, 0);
      if (packageInfo != null) {
        return true;
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return false;
  }
}
