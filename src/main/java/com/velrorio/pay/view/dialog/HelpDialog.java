package com.velrorio.pay.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.velrorio.pay.R;

/**
 * Fixed help text for "no SMS code received?"; the close button dismisses it.
 */
public class HelpDialog extends Dialog {

    public HelpDialog(Context context, int theme) {
        super(context, theme);
        // The layout is set first so btn_close can be found below; a layout without that id throws
        // NullPointerException.
        setContentView(R.layout.lkl_dialog_help);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
