/*
 * Shows the service agreement in a WebView loaded from a fixed URL set in onInitData; the caller's
 * extras are not read. loadPage configures scripting, caching and storage, then attaches a client
 * and starts the load. That client replaces a failed page with an inline message and cancels loads
 * on certificate errors.
 */
package com.velrorio.pay.ui.activity.cardPay;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrorio.pay.R;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.mr.http.error.MR_VolleyError;

import org.json.JSONObject;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class HtmlProtocolActivity extends CommonBaseActivity {
	
	private String protocolUrl;
	private WebView webView;

	@Override
	protected void onInitView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register_protocol);
		webView = findView(R.id.mWebView);
		
	}

	@Override
	protected void onInitTitle() {
		setTitle("示例服务协议");
		initBackButton();
	}

	@Override
	protected void onInitData() {
		protocolUrl = "http://agreement.example/mca/RegisterAgreement.html";
		loadPage();
	}

	@Override
	protected void onInitListeners() {
		
	}

	@Override
	protected void onMessage(Message msg) {
		
	}

	private void loadPage() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 支持JS
		webSettings.setAllowFileAccess(false); // 禁止访问文件
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setBuiltInZoomControls(false); // 关闭内置缩放控件

		// 启用插件
		webSettings.setPluginState(PluginState.ON);

		// 设置渲染优先级为高
		webSettings.setRenderPriority(RenderPriority.HIGH);
		
		// 让WebView有一个更平滑的过渡动画
		webSettings.setEnableSmoothTransition(true);
		
		// 设置缓存
		String appCachePath = context.getDir("netCache", 0).getAbsolutePath();
		
		// The app cache lives in the app's private netCache directory and is capped at 5 * 1024 *
		// 1024 = 5,242,880 bytes.
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(appCachePath);
		webSettings.setAppCacheMaxSize(5 * 1024 * 1024);// 设置缓冲大小
		// LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and goes to the
		// network only when nothing is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);	
		String DatabasePath = context.getDir("databases", 0).getPath();
		webSettings.setDatabasePath(DatabasePath);
		
		// The client is attached before loadUrl so that errors and SSL failures of the first load
		// reach it.
		webView.setWebViewClient(new ProtocolWebViewClient());
		// 加载网页
		webView.loadUrl(protocolUrl);
		webView.setWebChromeClient(new AppCacheChromeClient());
		
	}

	private class ProtocolWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Each step has its own try block, so a failure in stopLoading or clearView does not
			// stop the fallback message from loading.
			try {
				webView.stopLoading();
			} catch (Exception e) {
			}

			try {
				webView.clearView();
			} catch (Exception e) {
			}

			if (webView.canGoBack())
				webView.goBack();
			view.loadDataWithBaseURL(null, "网络异常,请稍后再试", "text/html", "utf-8", null);
		}

		/**
		 * No fallback text is loaded on this path.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// 证书校验失败时取消加载
			handler.cancel();

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}

	private class AppCacheChromeClient extends WebChromeClient {

		@Override
		public void onReachedMaxAppCacheSize(long spaceNeeded,
				long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the requested space; a request of 1,048,576 bytes raises the quota to
			// 2,097,152.
			quotaUpdater.updateQuota(spaceNeeded * 2);
		}

	}

	@Override
	public void onResponse(String method, JSONObject result, String tag) {
		
	}

	@Override
	public void onErrorResponse(String method, MR_VolleyError error, String tag) {
		
	}

}
