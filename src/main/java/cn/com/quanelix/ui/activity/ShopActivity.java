/*
 * Shows a fixed mobile store page in a WebView, with the title taken from the "title" intent
 * extra. initView configures the WebView, installs a client that keeps link navigation inside it
 * and a chrome client that drives the progress bar, then loads the start URL. onBackPressed walks
 * back through the WebView history. It closes the activity when there is no history left or when
 * the start page is showing. Both methods depend on the url field that initView sets.
 */
package cn.com.quanelix.ui.activity;

import android.annotation.SuppressLint;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.com.quanelix.R;
import cn.com.quanelix.base.BaseActivity;

public class ShopActivity extends BaseActivity {

    private WebView web_shop;
    private ProgressBar progress_bar;

    private String title,url;
    @Override
    public int getContentViewId() {
        return R.layout.activity_shopmain;
    }

    @Override
    public void initView() {
        showBack(true,0);
        web_shop = (WebView) findViewById(R.id.web_shop);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);

        title=getIntent().getStringExtra("title");
        showTitle(true,title);

        // The start URL is kept in a field because onBackPressed compares the current page against
        // it.
        url="http://m.store.example";

        WebSettings webSettings = web_shop.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许JS自动打开窗口
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);// 支持缩放
        webSettings.setBuiltInZoomControls(true);// 设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false);//去除缩放按钮
        web_shop.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                web_shop.loadUrl(url);
                return true;
            }
        });
        web_shop.setWebChromeClient(new WebChromeClient() {
            @SuppressLint("WrongConstant")
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is reset and hidden; any lower value shows it again with that
                // progress, so each new page load makes it visible again.
                if (newProgress == 100) {
                    progress_bar.setProgress(0);//设置进度值
                    progress_bar.setVisibility(progress_bar.GONE);//加载完网页进度条消失
                } else {
                    progress_bar.setVisibility(progress_bar.VISIBLE);//开始加载网页时显示进度条
                    progress_bar.setProgress(newProgress);//设置进度值
                }

            }
        });

        web_shop.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (web_shop.canGoBack()) {
            // On the start page Back closes the activity even if the WebView still has history;
            // the check is an exact string match, with or without the trailing slash the
            // WebView adds to a bare host.
            if (web_shop.getUrl().equals(url) || web_shop.getUrl().equals(url + "/")){
                super.onBackPressed();
            }else {
                // The cache is bypassed for the page being returned to. This mode then stays in
                // effect for every later load in this WebView, replacing LOAD_CACHE_ELSE_NETWORK.
                web_shop.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                web_shop.goBack();
            }
        } else {
            super.onBackPressed();
        }

    }
}
