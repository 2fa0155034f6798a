package io.topstory.news.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorsania.javascript.JsApiManager;
import com.lorsania.util.DisplayManager;

import io.topstory.news.javascript.DolphinJsApiHandler;
import io.topstory.news.javascript.NewHomeJsApiHandler;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.NewsUtil;
import io.topstory.now.R;

/**
 * 支持JS接口调用的WebView
 * 
 */
public class NewsWebView extends WebView {

    /**
     * Gets page lifecycle, progress and error callbacks; when it is null, each callback falls back
     * to the default client behaviour instead.
     */
    WebViewCallback pageListener;
    UrlOverrideListener urlInterceptor;
    /**
     * Passed to JsApiManager.handleRequest for each JS request URL; it stays null if the setter is
     * never called.
     */
    Handler jsCallbackHandler;

    private ViewActionListener sizeListener;
    /**
     * A height of 50dp, converted to pixels once at class load, that invalidate compares the
     * content height against.
     */
    private static final int bottomThreshold = DisplayManager.dipToPixel(50);

    /**
     * Set by destroy and checked by loadDataWithBaseURL, so no data is loaded into a view that has
     * been torn down.
     */
    private boolean destroyed = false;

    public NewsWebView(Context context) {
        this(context, null);
    }

    public NewsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers run after super() and before this line, so webViewClient and
        // chromeClient are already non-null when initSettings installs them.
        initSettings();
    }

    public void setUrlInterceptor(UrlOverrideListener interceptor) {
        this.urlInterceptor = interceptor;
    }

    public void setPageListener(WebViewCallback listener) {
        this.pageListener = listener;
    }

    public void setJsCallbackHandler(Handler jsCallbackHandler) {
        this.jsCallbackHandler = jsCallbackHandler;
    }

    private void initSettings() {
        setSoftwareLayer();

        WebSettings settings = getSettings();
        setJsEnabled(true);

        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);

        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        setHorizontalScrollBarEnabled(false);

        // The handlers get the application context, not the view's context, because they are
        // registered with a process-wide singleton.
        initJsBridge(getContext().getApplicationContext());

        setWebViewClient(webViewClient);
        setWebChromeClient(chromeClient);
        setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.webview_bg));
    }

    private void setSoftwareLayer() {
        // Only above API 19 (KITKAT) is the layer type reset to none; on 19 and below the default
        // is left as it is.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    private void initJsBridge(Context context) {
        JsApiManager callback = JsApiManager.getInstance();

        DolphinJsApiHandler jsHandler = new DolphinJsApiHandler(context);
        callback.registerHandler(jsHandler);
        NewHomeJsApiHandler newHomeJsApiHandler = new NewHomeJsApiHandler(context);
        callback.registerHandler(newHomeJsApiHandler);
    }

    private void setJsEnabled(boolean enabled) {
        // An exception here is swallowed, so JavaScript keeps its previous state if the setting
        // throws.
        try {
            getSettings().setJavaScriptEnabled(enabled);
        } catch (Exception e) {
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL falls through to return true, which consumes the navigation so
            // nothing loads.
            if (!TextUtils.isEmpty(url)) {
                // JS请求
                if (url.startsWith("dolphin://jsreq/")) {
                    // Only the app's own pages (data, assets and its trusted hosts) reach the
                    // handlers; another page from the network does not.
                    String page = view.getUrl();
                    if (page == null || !page.startsWith("http") || NewsUtil.isTrustedHost(page)) {
                        JsApiManager callback = JsApiManager.getInstance();
                        callback.handleRequest(view, url, jsCallbackHandler);
                    }
                    // Returning true consumes the request URL whether or not the handlers ran, so
                    // the WebView never tries to load it.
                    return true;
                }

                if (urlInterceptor != null) {
                    // The interceptor decides first; only if it declines does the default client
                    // decision apply.
                    return urlInterceptor.shouldOverrideUrlLoading(view, url) || super.shouldOverrideUrlLoading(view, url);
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            JsApiManager callback = JsApiManager.getInstance();
            // The JS API is injected before the listener is told that the page ended, so listener
            // code can already rely on it.
            callback.injectJsApi(view);
            if (pageListener != null) {
                pageListener.onPageEnd(view, url);
            } else {
                super.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (pageListener != null) {
                pageListener.onPageStart(view, url, favicon);
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (pageListener != null) {
                pageListener.onError(view, errorCode, description, failingUrl);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

    };

    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (pageListener != null) {
                pageListener.onProgress(view, newProgress);
            } else {
                super.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            JsApiManager callback = JsApiManager.getInstance();
            // The API is injected here as well as in onPageFinished, so a page load that reports a
            // title triggers injection at least twice.
            callback.injectJsApi(view);
            if (pageListener != null) {
                pageListener.onPageReceived(view, title);
            } else {
                super.onReceivedTitle(view, title);
            }
        }
    };

    @Override
    public void invalidate() {
        super.invalidate();
        // This runs on every invalidate, so once the content reaches the threshold onPageBegin
        // fires on each redraw request, not once per page. The listener must handle repeated
        // calls.
        if (getContentHeight() >= bottomThreshold) {
            if (pageListener != null) {
                pageListener.onPageBegin(this);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeListener != null) {
            // The listener runs after super has applied the new size, so it sees the updated
            // dimensions.
            sizeListener.onAction();
        }
    }

    public void setSizeListener(ViewActionListener listener) {
        this.sizeListener = listener;
    }

    @Override
    public void destroy() {
        // The flag is set before the real teardown, so a load call that arrives during destroy is
        // already ignored.
        destroyed = true;
        super.destroy();
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Only this load method checks the flag; loadUrl and the other loaders are not overridden
        // here.
        if (!destroyed) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }
}
