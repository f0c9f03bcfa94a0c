/*
 * A CountDownTimer that drives one TextView. It counts only after start(), then calls onTick at
 * each interval and onFinish once at the end. Its only state is the view and the texts and colours
 * fixed at construction. Cancelling skips onFinish, so a cancelled timer leaves the view disabled.
 */
package com.velrorio.pay.utils.ui;

import android.content.res.ColorStateList;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Disables the "send code" text during the countdown and shows the remaining seconds in the tick
 * colour, then restores the finish text, colour and click state.
 */
public class SmsCountDownTimer extends CountDownTimer {

    private TextView view;
    private ColorStateList tickColor;
    private ColorStateList finishColor;
    private String tickSuffix;
    private String finishText;

    public SmsCountDownTimer(long millisInFuture,
                             long countDownInterval,
                             TextView view,
                             ColorStateList tickColor,
                             ColorStateList finishColor,
                             String tickSuffix,
                             String finishText) {
        super(millisInFuture, countDownInterval);
        this.view = view;
        this.tickColor = tickColor;
        this.finishColor = finishColor;
        this.tickSuffix = tickSuffix;
        this.finishText = finishText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabling on every tick keeps the view locked from the first tick until onFinish.
        view.setEnabled(false);
        view.setTextColor(tickColor);
        // Whole seconds by integer division: 59500 ms with a suffix of "s" shows "59s".
        view.setText(millisUntilFinished / 1000 + tickSuffix);
    }

    @Override
    public void onFinish() {
        view.setText(finishText);
        view.setTextColor(finishColor);
        // Enabling comes last, so the view is clickable only after its finish text and colour are
        // back.
        view.setEnabled(true);
    }
}
