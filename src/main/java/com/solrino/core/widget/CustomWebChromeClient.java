/*
 * Mirrors the page's load percentage onto one ProgressBar and hides the bar once progress reaches
 * 100.
 */
package com.solrino.core.widget;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 把网页加载进度显示在进度条上，加载完成后隐藏。
 */
public class CustomWebChromeClient extends WebChromeClient {
	private final ProgressBar progressBar;

	public CustomWebChromeClient(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		progressBar.setProgress(newProgress);
		// Any value below 100, such as 35, keeps the bar shown; at 100 GONE also frees its layout
		// space.
		progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
	}
}
