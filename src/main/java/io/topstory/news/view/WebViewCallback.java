/*
 * Callbacks that pass WebView page loading events through: begin, start, progress, received, end
 * and error, each with the WebView involved.
 */
package io.topstory.news.view;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebViewCallback {
	void onPageBegin(WebView view);

	void onProgress(WebView view, int newProgress);
	
	void onError(WebView view, int errorCode, String description, String failingUrl);

	void onPageEnd(WebView view, String url);
	
	void onPageStart(WebView view, String url, Bitmap favicon);
	
	void onPageReceived(WebView view, String url);

}
