/*
 * Drives a button through a countdown. Each tick makes the button unclickable, applies the running
 * background and shows the whole seconds left followed by tickSuffix. The finish call restores
 * clickability, the finish background and finishText.
 */
package com.velrorio.pay.utils.ui;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.Button;

public class CountDownButtonTimer extends CountDownTimer {

    private Button button;
    private int backgroundRes;
    private int finishBackgroundRes;
    private String finishText;    //计时结束时显示的文字
    private String tickSuffix;   //计时过程中显示的文字

    public CountDownButtonTimer(long millisInFuture,
                                long countDownInterval,
                                Button button,
                                int backgroundRes,
                                int finishBackgroundRes,
                                String tickSuffix,
                                String finishText) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.backgroundRes = backgroundRes;
        this.tickSuffix = tickSuffix;
        this.finishBackgroundRes = finishBackgroundRes;
        this.finishText = finishText;
    }

    @SuppressLint("NewApi")
    @Override
    public void onTick(long millisUntilFinished) {
        // Clickability is set again on every tick, so the button stays locked for the whole
        // countdown.
        button.setClickable(false); //设置不可点击
        button.setBackgroundResource(backgroundRes);
        // Integer division truncates, so 59999 ms left shows 59 followed by the suffix.
        button.setText(millisUntilFinished / 1000+tickSuffix);  //设置倒计时时间
    }

    @SuppressLint("NewApi")
    @Override
    public void onFinish() {
        button.setText(finishText);
        button.setClickable(true);//重新获得点击
        button.setBackgroundResource(finishBackgroundRes);
    }
}
