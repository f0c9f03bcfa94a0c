package com.velrorio.pay.app.application;

import android.app.Application;

import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.LogManager;

public class ApplicationController {
    /**
     * 初始化SDK 及参数接口
     */
    public static void initData(Application application) {
        AppSetup.init(application);
        // Location data is sent as an empty string.
        AppSetup.params.put("locationData", "");
        MR_ApplicationController.initData(application, AppSetup.params);
        // false is passed to LogManager.init here.
        LogManager.init(false);
    }
}
