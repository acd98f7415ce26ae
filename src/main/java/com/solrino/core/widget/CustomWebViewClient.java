/*
 * Keeps link navigation inside the same WebView and shows a ProgressBar from page start until page
 * finish.
 */
package com.solrino.core.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 页面内跳转仍在本WebView打开；加载时显示进度条，加载完隐藏。
 */
public class CustomWebViewClient extends WebViewClient {
	private final ProgressBar progressBar;

	public CustomWebViewClient(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true marks the navigation as handled here, and the URL is loaded into this
		// same view instead.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Each new page, including one loaded through the override above, shows the bar again.
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// GONE frees the bar's layout space until the next page starts.
		progressBar.setVisibility(View.GONE);
	}
}
