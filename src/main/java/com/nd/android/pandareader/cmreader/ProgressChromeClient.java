/*
 * Drives the horizontal bar inside ProgressWebView from page-load progress: below 100 the bar is
 * shown and set to the percentage, and at 100 it is hidden until the next load starts.
 */
package com.nd.android.pandareader.cmreader;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class ProgressChromeClient extends WebChromeClient {

	final ProgressWebView webView;

	public ProgressChromeClient(ProgressWebView progressWebView) {
		super();
		webView = progressWebView;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			webView.progressBar.setVisibility(View.GONE);
		} else {
			if (webView.progressBar.getVisibility() == View.GONE)
				webView.progressBar.setVisibility(View.VISIBLE);
			webView.progressBar.setProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}
}
