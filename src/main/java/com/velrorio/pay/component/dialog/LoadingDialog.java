package com.velrorio.pay.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A modal spinner shown while a request runs; the ProgressBar is built in code, so no layout is
 * needed.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        // theme is a style resource id applied to this dialog's window.
        super(context, theme);
        setContentView(new ProgressBar(context));
    }
}
