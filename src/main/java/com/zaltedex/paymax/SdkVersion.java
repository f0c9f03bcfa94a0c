/*
 * Holds the version string that each PaymaxSDK entry point logs at info level.
 */
package com.zaltedex.paymax;

public class SdkVersion {
  public static final String VERSION = "2.0.0";
}
