/*
 * Base screen that runs a fixed start-up order in onCreate: window setup, view, message handler
 * registration, network check, title, data and listeners. Subclasses fill in these abstract steps.
 * One static MessageHandler on the main looper is shared by every screen, and it forwards messages
 * to the last screen that registered, which happens on create and again on each resume.
 * sendRequest builds the URL from AppConfig and tags each request with the class's simple name.
 * The back button, onBackPressed and onDestroy cancel the requests made under that tag.
 */
package com.velrorio.pay.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velrorio.pay.R;
import com.velrorio.pay.app.callback.MessageCallback;
import com.velrorio.pay.app.config.AppConfig;
import com.velrorio.pay.ui.handler.MessageHandler;
import com.velrorio.pay.ui.widget.statusbar.StatusBarStyler;
import com.velrorio.pay.utils.AppManager;
import com.velrorio.pay.utils.NetworkUtils;
import com.velrorio.pay.utils.ui.ViewFinder;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.HttpUtils;
import com.mr.http.util.IRequestListener;
import com.mr.http.util.LogManager;
import com.mr.http.util.ToastUtils;

import java.util.Map;

public abstract class CommonBaseActivity extends FragmentActivity implements IRequestListener{
	/** 所有继承子类的类名,用于取消网络请求和日志输出*/
	protected final String tag = this.getClass().getSimpleName();
	/**全局消息处理器*/
	protected static MessageHandler mainHandler = new MessageHandler(Looper.getMainLooper());
	/**
	 * Kept so that onDestroy can remove exactly this screen's callback and leave one installed by
	 * a newer screen.
	 */
	private MessageCallback messageCallback;
	
	protected Context context = null;
	protected Intent intent  = null;
	protected Bundle extras = null;
	protected String pendingText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化窗口
		this.initWindow();
		//初始化视图
		this.onInitView(savedInstanceState);
		//注册消息处理器
		this.registerMessageHandler();
		//检查网络可用性
		this.checkNetwork();
		//：标题设置
		this.onInitTitle();
		//：初始化数据
		this.onInitData();
		//：初始化事件
		this.onInitListeners();
	}

	/** 初始化视图 */
	protected abstract void onInitView(Bundle savedInstanceState);
	
	/** 标题设置*/
	protected abstract void onInitTitle();
	
	/** 初始化数据 */
	protected abstract void onInitData() ;

	/** 初始化事件 */
	protected abstract void onInitListeners();
	
	/** 消息处理 */
	protected abstract void onMessage(Message msg);

	/** 初始化窗口*/
	private void initWindow() {
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//始终隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// context must be set before StatusBarStyler uses it. A missing extras bundle is replaced
		// with an empty one, so subclasses can call getString and putString without null checks.
		this.context = this;
		AppManager.getInstance().addActivity(this);
		this.intent = this.getIntent();
		this.extras = intent.getExtras();
		StatusBarStyler.setStatusBarColor(context, R.color.main_header_bg_color);
		if (extras == null) {
			this.extras = new Bundle();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.checkNetwork();
		// Registering again takes the shared handler back from a screen that was opened on top and
		// has since closed.
		this.registerMessageHandler();
	}

	/** 释放视图及其子视图的背景回调*/
	public void unbindDrawables(View view) {
		// Detaches the background drawable from the view and recurses into children. AdapterView
		// is skipped because it does not support removeAllViews.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null); 
		}  
		if ((view instanceof ViewGroup) && (!(view instanceof AdapterView))) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}  
			((ViewGroup) view).removeAllViews();
		}
	}

	/** 初始化返回按钮*/
	public void initBackButton() {
		// Does nothing if the layout has no back view. Otherwise a click cancels this screen's
		// pending requests before finishing.
		if (findViewById(R.id.action_bar_back) != null) {
			findViewById(R.id.action_bar_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MR_ApplicationController.cancelPendingRequests(tag);
					finish();
				}
			});
		}
	}

	/** 获取当前视图容器中的 View 组件*/
	public <T extends View> T findView(int id) {
		return ViewFinder.findView(this, id);
	}

	/** 检查网络是否可用*/
	private void checkNetwork() {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			ToastUtils.show(context, "请检查网络");
		}
	}


	/** 设置标题*/
	protected void setTitleRes(int titleRes) {
		((TextView)findViewById(R.id.title_content)).setText(titleRes);
	}
	
	protected void setTitle(String title) {
		((TextView)findViewById(R.id.title_content)).setText(title);
	}

	/**
	 * 发送网络请求
	 * @param action 		action接口名称
	 * @param data			传递的参数data
	 */
	public void sendRequest(String action,Map<String,String> data) {
		// The URL is baseUrl + action + pageSuffix; for action "X" it is baseUrl, then "X", then
		// pageSuffix. With no network, a toast is shown and nothing is sent.
		String url = AppConfig.baseUrl+action+AppConfig.pageSuffix;
		if(NetworkUtils.isNetworkAvailable(context)){
			HttpUtils.request(this,action, this, data, url,tag);
		}else{
			ToastUtils.show(context, getResources().getString(R.string.no_internet));
		}
	}

	/**注册消息处理器 */
	private void registerMessageHandler() {
		// A new callback replaces any earlier one on the shared handler, so only the latest
		// registered screen receives messages.
		messageCallback = new MessageCallback() {
			@Override
			public void onMessage(Message msg) {
				CommonBaseActivity.this.onMessage(msg);
			}
		};
		mainHandler.setListener(messageCallback);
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
	protected void onDestroy() {
		super.onDestroy();
		ToastUtils.cancel();
		// Requests tagged with this class name are dropped, so no reply reaches a destroyed
		// screen.
		MR_ApplicationController.cancelPendingRequests(tag);
		// The shared handler lets go of this screen's listener, unless another screen took it.
		mainHandler.removeListener(messageCallback);
	}
	
	@Override
	public void onBackPressed() {
		// Back also cancels this screen's requests, in the same way the title-bar back button
		// does.
		super.onBackPressed();
		ToastUtils.cancel();
		LogManager.i(tag, "取消请求");
		MR_ApplicationController.cancelPendingRequests(tag);
	}
	
}
