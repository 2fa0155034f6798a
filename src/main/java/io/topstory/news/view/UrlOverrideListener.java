package io.topstory.news.view;

import android.webkit.WebView;

/**
 * Mirrors the signature of WebViewClient.shouldOverrideUrlLoading for a given WebView and URL.
 */
public interface UrlOverrideListener {

	/**
	 * @param view webview
	 * @param url 地址
	 */
	boolean shouldOverrideUrlLoading(WebView view, String url);
}
