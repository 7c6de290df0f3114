/*
 * Shows a toast with the error text when a page fails to load; every other page event keeps the
 * default WebViewClient behavior.
 */
package com.nd.android.pandareader.cmreader;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.android.pandareader.common.ToastHelper;

final class SubscribeWebViewClient extends WebViewClient {
    final SubscribeActivity activity;

    SubscribeWebViewClient(SubscribeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		ToastHelper.show("Error: " + description);
	}
}
