package com.velrorio.pay.app.callback;

public interface ResultCallback {
    /**
     * Receives the PIN blocks that PinKeyFetcher builds: the first field's and the confirmation
     * field's ("" when only one field is bound).
     */
    void onResult(String pinBlock, String confirmPinBlock);
}
