package com.velrorio.pay.app.callback;

public interface ResultCallback {
    /**
     * Reports an outcome as a status code and a message, both strings.
     */
    void onResult(String statusCode, String msg);
}
