/*
 * Callback contract through which an implementer receives Android Message objects.
 */
package com.velrorio.pay.app.callback;

import android.os.Message;

public interface MessageCallback {

    void onMessage(Message msg);
}
