/*
 * Wraps android.util.Log so every SDK message shares the "PaymaxSDK" tag.
 */
package com.zaltedex.paymax;

import android.util.Log;

public class PaymaxLog {
  private static final String TAG = "PaymaxSDK";

  public static void info(String msg) {
    Log.i(TAG, msg);
  }

  public static void debug(String msg) {
    Log.d(TAG, msg);
  }

  public static void error(String msg) {
    Log.e(TAG, msg);
  }

  /**
   * Prints the full stack trace to standard error, then logs only the message text at error level.
   */
  public static void logException(Exception e) {
    e.printStackTrace();
    Log.e(TAG, e.getMessage());
  }
}
