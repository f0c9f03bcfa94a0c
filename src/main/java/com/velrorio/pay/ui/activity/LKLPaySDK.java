/*
 * Starts the payment flow for a caller. start initialises the SDK on the calling thread, then runs
 * the merchant lookup on a new thread that blocks until a result Bundle is available. It then
 * posts that Bundle to the caller's Handler as Message.obj.
 */
package com.velrorio.pay.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velrorio.http.init.LKL_ApplicationController;
import com.velrorio.pay.app.application.ApplicationController;
import com.velrorio.pay.sdk.init.RequestConfig;

/**
 * 门面模式，封装第三方调用的API入口并进行了初始化工作
 **/
public final class LKLPaySDK {
    private LKLPaySDK() {
    }

    /**
     * 启动SDK流程，结果通过 resultHandler 在后台线程完成后回传
     */
    public static void start(final Activity activity, final Bundle bundle, final Handler resultHandler) {
        // Initialisation runs first because the lookup that follows relies on the configured
        // application and request settings.
        init(activity);
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                // This blocks until the flow ends, which is why it runs on a separate thread and
                // not on the caller's thread.
                Bundle result = queryAndAwaitResult(bundle, activity);
                // The message is handled on the Handler's own thread, so the caller receives the
                // result there and not on this worker thread.
                Message msg = resultHandler.obtainMessage();
                msg.obj = result;
                resultHandler.sendMessage(msg);
            }
        };

        new Thread(task).start();
    }

    /**
     * Blocks the worker thread until a result is set (by MerchantQueryHandler when a lookup fails,
     * or by SDK_StartJarActivity when the card flow ends), then returns it.
     */
    private static Bundle queryAndAwaitResult(Bundle bundle, Activity activity) {
        // Clearing the shared holder keeps a result left from an earlier run from being returned
        // at once.
        PayResultHolder.getInstance().setResult(null);
        MerchantQueryHandler handler = new MerchantQueryHandler(activity, "UserActivity", bundle);
        handler.queryMercInfo();
        return handler.waitForResult();
    }

    /**
     * 初始化SDK
     */
    public static void init(Activity activity) {
        ApplicationController.initData(activity.getApplication());
        // RequestConfig.init must run before the next line, which passes RequestConfig.config on.
        RequestConfig.init(activity.getApplication());
        LKL_ApplicationController.initData(activity.getApplication(), RequestConfig.config);
    }
}
