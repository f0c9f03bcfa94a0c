/*
 * Base for screens. onCreate prepares the window, context, extras and loading dialog, and
 * registers the activity in AppActivityStack. It then calls the subclass hooks in a fixed order.
 * Messages posted to the shared static mainHandler reach processMessage of whichever screen bound
 * its callback last, which is refreshed on every onResume. Requests go through HttpUtils with this
 * activity as the IRequestListener, so results arrive in onResponse or onErrorResponse. Each
 * request is tagged with the class's simple name, and that tag is used to cancel pending requests
 * on back, on the title back arrow and on destroy.
 */
package com.velrorio.pay.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velrorio.http.HttpError;
import com.velrorio.http.init.LKL_ApplicationController;
import com.velrorio.http.util.HttpUtils;
import com.velrorio.http.util.IRequestListener;
import com.velrorio.http.util.LogManager;
import com.velrorio.http.util.ToastUtils;
import com.velrorio.pay.R;
import com.velrorio.pay.common.config.ApiConfig;
import com.velrorio.pay.app.callback.MessageCallback;
import com.velrorio.pay.app.config.AppConfig;
import com.velrorio.pay.component.dialog.LoadingDialog;
import com.velrorio.pay.ui.handler.MessageHandler;
import com.velrorio.pay.component.widget.statusbar.StatusBarUtils;
import com.velrorio.pay.network.AppActivityStack;
import com.velrorio.pay.utils.NetworkUtils;
import com.velrorio.pay.utils.ui.ViewFinder;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public abstract class CommonBaseActivity extends Activity implements IRequestListener {
	/**
	 * The runtime subclass name, e.g. "FailureActivity"; instances of the same class share it, so
	 * cancelling by tag affects them all.
	 */
	protected final String tag = this.getClass().getSimpleName();
	
	protected Context context = null;

	protected Intent intent = null;

	protected Bundle extras = null;

	public LoadingDialog loadingDialog = null;

	/**
	 * Static, so every activity shares one handler on the main looper; bindHandler sets the
	 * current screen's callback on it.
	 */
	protected static MessageHandler mainHandler = new MessageHandler(Looper.getMainLooper());

	/**
	 * Kept so onDestroy can pass the handler exactly the callback this instance registered.
	 */
	private MessageCallback messageCallback;

	private void initWindow() {
		// requestWindowFeature has to run before setContentView, which is why initWindow precedes
		// initView in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		context = this;

		AppActivityStack.getInstance().addActivity(this);

		intent = getIntent();
		extras = intent.getExtras();

		StatusBarUtils.setStatusBarColor(context, R.color.lkl_white);
		
		// getExtras returns null when the intent carries no extras; the empty Bundle lets
		// subclasses call extras.getString without a null check.
		if(extras == null) {
			extras = new Bundle();
		}
		if(loadingDialog == null) {
			loadingDialog = new LoadingDialog(context, R.style.loading_dialog);
		}
	}
	
	/**
	 * Only shows a toast; nothing is blocked when the network is down.
	 */
	private void checkNetwork() {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			ToastUtils.show(context, "\u8bf7\u68c0\u67e5\u7f51\u7edc");
		}
	}
	
	private void bindHandler() {
		// Each call replaces the callback; it runs in onCreate and again on every onResume, so the
		// screen in front gets the messages. onDestroy removes it again.
		messageCallback = new MessageCallback() {
			@Override
			public void onMessage(Message msg) {
				processMessage(msg);
			}
		};
		mainHandler.setListener(messageCallback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come before initTitle, initData and initListener because they all look up
		// views it inflates.
		initWindow();
		initView(savedInstanceState);
		bindHandler();
		checkNetwork();
		initTitle();
		initData();
		initListener();
	}

	/**
	 * 初始化页面
	 * 
	 * @param savedInstanceState
	 */
	protected abstract void initView(Bundle savedInstanceState);

	/**
	 * 初始化title
	 */
	protected abstract void initTitle();

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 初始化监听器
	 */
	protected abstract void initListener();
	
	/**
	 * 消息处理
	 * @param msg
	 */
	protected abstract void processMessage(Message msg);

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinding gives the shared handler back to this screen after another screen took it.
		checkNetwork();
		bindHandler();
	}

	/**
	 * 释放View所占空间
	 * 
	 * @param v
	 */
	public void recycleView(View v) {
		// Clearing the drawable callback stops the background drawable from referencing this view.
		if (v.getBackground() != null) {
			v.getBackground().setCallback(null);
		}
		// AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
		if ((v instanceof ViewGroup) && (!(v instanceof AdapterView))) {
			ViewGroup vg = (ViewGroup) v;
			// Depth-first, so each child subtree is released before its parent removes it.
			for (int i = 0; i < vg.getChildCount(); i++) {
				recycleView(vg.getChildAt(i));
			}
			vg.removeAllViews();
		}
	}

	public void setBackListener() {
		// Does nothing on layouts without the back view.
		if(findViewById(R.id.action_bar_back) != null){
			findViewById(R.id.action_bar_back).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancels requests tagged with this class name before closing the
							// screen.
							LKL_ApplicationController.cancelPendingRequests(tag);
							finish();
						}
					});
		}
	}

	public <T extends View> T findView(int id) {
		return ViewFinder.findView(this, id);
	}

	public <T extends View> T findView(Activity act, int id) {
		return ViewFinder.findView(act, id);
	}

	public <T extends View> T findView(View v, int id) {
		return ViewFinder.findView(v, id);
	}

	protected void setTitleRes(int resid) {
		// The cast and setText need a TextView with id title_content in the layout set by
		// initView, which is why initTitle runs after it.
		TextView titleTv = (TextView) findViewById(R.id.title_content);
		titleTv.setText(resid);
	}

	protected void setTitleText(String title) {
		TextView titleTv = (TextView) findViewById(R.id.title_content);
		titleTv.setText(title);
	}

	public void sendRequest(String serviceName, Map<String, String> params) {
		// The URL is ApiConfig.baseUrl + serviceName + ApiConfig.suffix; for example, service
		// "query" gives baseUrl + "query" + suffix.
		HttpUtils.request(this, serviceName, this, params, ApiConfig.baseUrl + serviceName + ApiConfig.suffix, tag);
	}

	public void sendAppRequest(final String action, Map<String, String> data) {
		// Posts to AppConfig's server: baseUrl + action + pageSuffix.
		String url = AppConfig.baseUrl + action + AppConfig.pageSuffix;
		if (NetworkUtils.isNetworkAvailable(context)) {
			HttpUtils.request(this, action, this, data, url, tag);
		} else {
			ToastUtils.show(context, getResources().getString(R.string.no_internet));
			// Reported later on the main looper, as a failed request is, so the caller's error
			// handler enables what it disabled after sending.
			final HttpError error = new HttpError(new IOException("no network"));
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					onErrorResponse(action, error, tag);
				}
			});
		}
	}

	public void uploadFile(String serviceName, Map<String, String> params, File file){
		// Uses the same URL scheme as sendRequest, but sends the file as a multipart request.
		HttpUtils.multipartRequest(this, serviceName, this, file, params, ApiConfig.baseUrl + serviceName + ApiConfig.suffix, tag);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ToastUtils.cancel();
		// Requests still pending under this tag are cancelled when the screen is destroyed.
		LKL_ApplicationController.cancelPendingRequests(tag);
		mainHandler.removeListener(messageCallback);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity; the open toast and this tag's pending
		// requests are then cancelled.
		super.onBackPressed();
		ToastUtils.cancel();
		LogManager.i(tag, "\u53d6\u6d88\u8bf7\u6c42");
		LKL_ApplicationController.cancelPendingRequests(tag);
	}

}
