/*
 * Converts dp to pixels and caches the display density from the first call.
 */
package com.velrorio.pay.utils.ui;

import android.content.Context;

/**
 * Description:屏幕密度相关
 */

public class DensityUtil {
    private static float density;

    public static int dpToPx(Context context, float dp) {
        if (density == 0) density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: 3 dp at density 1.5 gives 4.5 + 0.5,
        // which is 5.
        return (int) (dp * density + 0.5f);
    }
}
