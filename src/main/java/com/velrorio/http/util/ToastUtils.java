/*
 * Shows and cancels a single shared Toast; the static toast is only touched inside Runnables
 * posted to the main Looper, so create, retext and cancel run one at a time, in post order.
 */
package com.velrorio.http.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * One reused Toast, shown on the main Looper, so worker threads may call it too.
 */
public class ToastUtils {

	private static Toast toast;

	public static void show(final Context context, final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (toast == null) {
					// Built with the application context, so the kept Toast holds no Activity from
					// the first caller.
					toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
				} else {
					// Later calls reuse the same Toast and only swap its text.
					toast.setText(text);
				}
				toast.show();
			}
		});
	}

	public static void show(Context context, int resId) {
		show(context, context.getString(resId));
	}

	public static void cancel() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (toast != null) {
					toast.cancel();
				}
			}
		});
	}
}
