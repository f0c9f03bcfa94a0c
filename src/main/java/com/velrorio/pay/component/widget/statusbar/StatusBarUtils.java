/*
 * Colours the status bar of the window that belongs to the given context.
 */
package com.velrorio.pay.component.widget.statusbar;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Paints the status bar of an Activity's window.
 */
public class StatusBarUtils {

    public static void setStatusBarColor(Context context, int colorRes) {
        // The context must be an Activity, or the cast throws.
        Window window = ((Activity) context).getWindow();
        // Translucent status is cleared and system bar backgrounds are drawn by the window;
        // without this, the colour does not show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(context.getResources().getColor(colorRes));
    }
}
