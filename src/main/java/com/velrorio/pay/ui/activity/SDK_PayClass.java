/*
 * Hands params to UserBundleProvider on a fresh background thread and delivers the resulting
 * Bundle to the caller's handler as a message.
 */
package com.velrorio.pay.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/** 
 * 在新线程中执行，结果通过 handler 以 what=8 返回
 */
public class SDK_PayClass {
	public void start(final Activity activity, final Bundle params, final Handler handler){


		Runnable runnable=new Runnable() {
			@Override
			public void run() {

				Bundle resultBundle= new UserBundleProvider(activity).fetchBundle(params);
                // obtainMessage takes a pooled Message already targeted at this handler.
                Message msg = handler.obtainMessage();
                msg.what = 8;
                msg.obj = resultBundle;
                handler.sendMessage(msg);
			}
		};

		Thread thread=new Thread(runnable);
		thread.start();

	}
}
