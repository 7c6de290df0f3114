/*
 * Handler on the main looper that, for any message, loads the decoded web login url in a new
 * off-screen WebView and then refreshes the home account tab.
 */
package com.nd.android.pandareader.zone.sessionmanage.login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.AppUrls;
import com.nd.android.pandareader.common.TextCodec;
import com.nd.android.pandareader.home.Pandareader;

final class ReloginHandler extends Handler
{

    final SessionLogin owner;

    ReloginHandler(SessionLogin owner, Looper mainLooper)
    {
        super(mainLooper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        // Built from the application context and never added to a layout, this WebView only runs
        // the page load; creating it needs the main thread this handler's looper provides.
        WebView webView = new WebView(ApplicationInit.applicationContext);

        // "重登陆"后的WEB前端刷新
        String urlString = AppUrls.webLoginUrl;
        urlString = TextCodec.decode(urlString);
        webView.loadUrl(urlString);

        Pandareader.refreshAccountTab();
    }
}
