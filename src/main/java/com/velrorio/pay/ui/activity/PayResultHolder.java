package com.velrorio.pay.ui.activity;

import android.os.Bundle;

/**
 * A single result slot shared by the activity and the thread blocked in waitForResult.
 */
public class PayResultHolder {

    private static PayResultHolder instance;
    private Bundle result;


    public static synchronized PayResultHolder getInstance() {
        if (instance == null) {
            instance = new PayResultHolder();
        }
        return instance;
    }

    public Bundle getResult() {
        return result;
    }

    /**
     * notify wakes only one waiter. A result set before anyone waits is stored, and the waiter
     * finds it there.
     */
    public void setResult(Bundle result) {
        this.result = result;
        synchronized (instance) {
            instance.notify();
        }
    }


}
