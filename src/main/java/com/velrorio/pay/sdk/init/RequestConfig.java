package com.velrorio.pay.sdk.init;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * The common header map handed to LKL_ApplicationController.initData. It is created once: the
 * token and locationData are put into it, so later init calls keep the instance.
 */
public class RequestConfig {

    public static Map<String, String> config;

    /**
     * Creates the map only if none exists, so calling init again keeps headers already put into
     * it.
     */
    public static void init(Application application) {
        if (config == null) {
            config = new HashMap<String, String>();
        }
    }
}
