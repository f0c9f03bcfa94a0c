/*
 * Sets up the SDK for an Application: RequestConfig.init, one config entry,
 * LKL_ApplicationController.initData with that config, then LogManager.init(false).
 */
package com.velrorio.pay.app.application;

import android.app.Application;

import com.velrorio.http.init.LKL_ApplicationController;
import com.velrorio.http.util.LogManager;
import com.velrorio.pay.sdk.init.RequestConfig;

public class ApplicationController {
    /**
     * 初始化SDK 及参数接口
     */
    public static void initData(Application application) {
        RequestConfig.init(application);
        // Put in before the config is passed on below, so the handed-over map already holds this
        // key.
        RequestConfig.config.put("locationData", "");
        LKL_ApplicationController.initData(application, RequestConfig.config);
        LogManager.init(false);
    }
}
