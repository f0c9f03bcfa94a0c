/*
 * Receives the PayResult that ends a payment attempt or a failed start.
 */
package com.zaltedex.paymax;

public interface PaymaxCallback {
  void onPayFinished(PayResult payResult);
}
