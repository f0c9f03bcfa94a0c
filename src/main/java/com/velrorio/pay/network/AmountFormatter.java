package com.velrorio.pay.network;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formats an amount in yuan ("100", "12.5") with a fixed number of decimals.
 */
public class AmountFormatter {

    public static String format(String amount, int scale) {
        if (TextUtils.isEmpty(amount)) {
            return "";
        }
        // Half-up rounding, e.g. format("12.345", 2) gives "12.35" and format("100", 2) gives
        // "100.00". Text that is not a number throws NumberFormatException.
        return new BigDecimal(amount).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
