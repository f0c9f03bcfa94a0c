/*
 * Blocks the caller until a user-lookup flow yields a result bundle. It first clears the shared
 * PayResultHolder so a stale result from an earlier run cannot end the wait at once, then starts
 * UserNoFetcher and waits for it.
 */
package com.velrorio.pay.ui.activity;

import android.app.Activity;
import android.os.Bundle;

public class UserBundleProvider {
    protected Activity activity;

    public UserBundleProvider(Activity activity) {
        this.activity = activity;
    }

    public Bundle fetchBundle(Bundle intentBundle) {
        return requestBundle(intentBundle);
    }



    private Bundle requestBundle(Bundle intentBundle) {
        PayResultHolder.getInstance().setResult(null);
        UserNoFetcher userNoFetcher = new UserNoFetcher(activity, "UserActivity", intentBundle);
        userNoFetcher.queryUserNo();
        return userNoFetcher.awaitResult();
    }

}
