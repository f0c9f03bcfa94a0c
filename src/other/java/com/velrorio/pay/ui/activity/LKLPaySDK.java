/*
 * Builds a user bundle from the given extras on a new thread using UserBundleProvider, then posts
 * it to the caller's handler as message 8 with the bundle in obj.
 */
package com.velrorio.pay.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class LKLPaySDK {
	public void start(final Activity activity, final Bundle extras, final Handler handler) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Bundle bundle = new UserBundleProvider(activity).fetchBundle(extras);
				Message message = handler.obtainMessage();
				message.what = 8;
				message.obj = bundle;
				// The handler, not this worker thread, receives and processes the bundle.
				handler.sendMessage(message);
			}
		};
		new Thread(runnable).start();
	}
}
