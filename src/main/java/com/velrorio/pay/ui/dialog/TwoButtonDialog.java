package com.velrorio.pay.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.velrorio.pay.R;

/**
 * A confirmation dialog with a title, a message and cancel / confirm buttons; callers set the
 * texts and click listeners on the public views.
 */
public class TwoButtonDialog extends Dialog {
    public TextView titleText;
    public TextView messageText;
    public Button cancelButton;
    public Button confirmButton;

    public TwoButtonDialog(Context context, int theme) {
        super(context, theme);
        // Touching outside does not close it, but the back key still does, because setCancelable
        // keeps its default.
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_two_button);
        titleText = (TextView) findViewById(R.id.title_content);
        messageText = (TextView) findViewById(R.id.tv_message);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
    }
}
