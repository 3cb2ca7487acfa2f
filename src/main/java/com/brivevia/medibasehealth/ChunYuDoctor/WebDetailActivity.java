/*
 * Shows a web page whose address comes from the "URL" extra of the launching intent, inside a
 * WebView built in code and placed in the web_frame container. onCreate reads the extras and calls
 * initView1, which configures the view, wipes cache, history, form data and cookies, installs a
 * client that logs each navigation and cancels on any certificate error, and then loads the page.
 * initView2 sets up a view with zooming, cache-first loading and hand-off of app-specific links to
 * other apps. The back key walks the page history before leaving, and onDestroy detaches and
 * destroys the view.
 */
package com.brivevia.medibasehealth.ChunYuDoctor;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.brivevia.medibasehealth.R;

public class WebDetailActivity extends AppCompatActivity {
    private WebView                  webView;
    private FrameLayout              frameLayout;
    private Bundle                   bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webdetail);
        frameLayout = findViewById(R.id.web_frame);
        // May be null when the intent carries no extras; initView1 reads "URL" from it without a
        // check, so launchers must supply that extra.
        bundle=getIntent().getExtras();
        initView1();
    }

    private void initView1() {
        // Built from the application context rather than from the activity, and added to the
        // layout by hand below.
        webView=new WebView(getApplicationContext());
        WebSettings settings=webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        //开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        // Together with clearCache(true) below, pages are fetched from the network instead of from
        // any stored copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        CookieSyncManager.createInstance(webView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Cookies are accepted, but both session and persistent cookies are removed first, so the
        // page starts with none.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("webview","url: "+url);
                // The default result is false, so the WebView loads every link itself; the
                // override only logs it.
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error, and no page is shown for
                // that address.
                handler.cancel();
            }
        });
        // The view is attached before loading here; initView2 loads first and attaches afterwards.
        frameLayout.addView(webView);
        String url=bundle.getString("URL");
        Log.e("web","url: "+url);
        webView.loadUrl(url);
    }

    private void initView2() {
        webView = new WebView(getApplicationContext());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);   //cache优先
        //设置允许访问文件数据
        webSettings.setAllowFileAccess(true);
        //设置在js中调用window.open时 可以让window.open打开新的窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置是否加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");
        //开启DOM storage API 功能
        //HTML5 API支持
        webSettings.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null address returns false, leaving it to the WebView's default handling.
                if (url == null) return false;

                try {
                    // Addresses with these schemes go to an external app through ACTION_VIEW and
                    // are not loaded in the page.
                    if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("mailto://") //邮箱
                            || url.startsWith("tel://")//电话
                            || url.startsWith("dianping://")//大众点评
                        /**其他自定义的scheme**/
                            || url.startsWith("tbopen://")// 淘宝
                            || url.startsWith("openapp.jdmobile://") // 京东
                            || url.startsWith("tmast://")
                            || url.startsWith("pinduoduo://")// 拼多多
                    ) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    // Reached when startActivity throws, for example when no installed app handles
                    // the scheme; the link is consumed without loading.
                    return true;//没有安装该app时，返回true，表示拦截自定义链接，但不跳转，避免弹出上面的错误页面
                }

                // All other addresses load in this same view, and returning true stops the WebView
                // from loading them a second time.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        webView.loadUrl(bundle.getString("URL"));
        frameLayout.addView(webView);
    }

    //设置回退
    //覆盖Activity类的onKeyDown(int keyCode, KeyEvent event)方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history; with no earlier page the activity handles the
        // key, which normally closes it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // 先从父布局移除，再销毁
            ViewParent parent = webView.getParent();
            // Loading a blank page first stops the current content before the view is taken down.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.setTag(null);
            webView.clearHistory();
            ((ViewGroup) parent).removeView(webView);
            webView.destroy();
            // Cleared so a later check in this class sees no view.
            webView = null;
        }
        super.onDestroy();
    }
}
