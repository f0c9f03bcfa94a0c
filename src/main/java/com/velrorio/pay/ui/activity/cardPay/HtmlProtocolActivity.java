/*
 * Shows one protocol page in a WebView, titled with the protocolName extra and loaded from
 * ApiConfig.baseUrl plus ApiConfig.pagePath plus the protocolPage extra. loadPage configures the
 * WebView with JavaScript, DOM storage, a database and an application cache in private app
 * directories, then installs the two inner clients. A load error replaces the content with a fixed
 * network message and an SSL error cancels the load. The network callbacks are empty because this
 * screen sends no requests.
 */
package com.velrorio.pay.ui.activity.cardPay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrorio.http.HttpError;
import com.velrorio.pay.R;
import com.velrorio.pay.common.config.ApiConfig;
import com.velrorio.pay.ui.base.CommonBaseActivity;

import org.json.JSONObject;

@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class HtmlProtocolActivity extends CommonBaseActivity {

    private WebView webView;

    // Settings and the WebViewClient are applied before loadUrl, so the first load already uses
    // them and its errors reach ProtocolWebViewClient.
    private void loadPage(String url) {
        WebSettings settings = webView.getSettings();
        // gbk is used only for pages that declare no charset of their own.
        settings.setDefaultTextEncodingName("gbk");
        settings.setJavaScriptEnabled(true);// 支持js脚本
        settings.setAllowFileAccess(true);// 设置可以访问文件
        settings.setBuiltInZoomControls(false);// 关闭内置缩放控件
        settings.setPluginState(WebSettings.PluginState.ON); //设置是否支持插件

        //提高渲染的优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //设置是否支持动画
        settings.setEnableSmoothTransition(true);

        //HTML5 API flag
        String appCacheDir = context.getDir("netCache", Context.MODE_PRIVATE).getAbsolutePath();

        settings.setAppCacheEnabled(true);// 设置缓存
        settings.setAppCachePath(appCacheDir);
        // 5 MB, that is 5,242,880 bytes.
        settings.setAppCacheMaxSize(1024 * 1024 * 5);
        // With LOAD_NO_CACHE each page is fetched from the network rather than from the HTTP
        // cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置缓存模式

        settings.setDatabaseEnabled(true);// 保存数据库信息 html5 使用 localStorage，WebView必须设置支持Dom
        // storage API
        settings.setDomStorageEnabled(true);
        String databasePath = context.getDir("databases", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(databasePath);

        webView.setWebViewClient(new ProtocolWebViewClient());
        webView.loadUrl(url);

        webView.setWebChromeClient(new AppCacheChromeClient());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.lkl_activity_register_protocol);
        webView = findView(R.id.mWebView);
    }

    @Override
    protected void initTitle() {
        String title = extras.getString("protocolName");
        setTitleText(title);

        setBackListener();
    }

    @Override
    protected void initData() {
        String subPage = extras.getString("protocolPage");
        String page = ApiConfig.baseUrl + ApiConfig.pagePath + subPage;
        loadPage(page);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void processMessage(Message msg) {

    }

    @Override
    public void onResponse(String apiName, JSONObject response, String tag) {

    }

    @Override
    public void onErrorResponse(String apiName, HttpError error, String tag) {

    }

    private class AppCacheChromeClient extends WebChromeClient {
        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                                             WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the space requested, e.g. a 6 MB requirement gives a 12 MB quota.
            quotaUpdater.updateQuota(requiredStorage * 2);
        }
    }

    private class ProtocolWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // Stops the load, blanks the view and steps back when there is history, then shows a
            // plain message in place of the failed page. The separate try blocks keep the later
            // steps running if either call throws.
            try {
                webView.stopLoading();
            } catch (Exception e) {
            }
            try {
                webView.clearView();
            } catch (Exception e) {
            }

            if (webView.canGoBack()) {
                webView.goBack();
            }

            view.loadDataWithBaseURL(null, "网络异常,请稍后再试", "text/html", "utf-8", null);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load on any certificate problem instead of continuing.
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
}
