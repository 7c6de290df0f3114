/*
 * Shows one store page in a full-screen WebView loaded from the "code_visit_url" extra. Back is
 * overridden so that a page opened from the store, inside a shell that is an
 * AbstractActivityGroup, switches the shell to the store instead of closing.
 */
package com.nd.android.pandareader.zone.style;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.android.pandareader.AbstractActivityGroup;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.zone.BookShopActivity;
import com.nd.android.pandareader.zone.context.ZoneContext;

/**
 * A store page: shows the page at the "code_visit_url" extra. Opened from the store
 * ("from_book_shop") inside the shell, back returns to the store.
 */
public class StyleActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // A plain WebViewClient keeps followed links loading inside this WebView instead of
        // handing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("code_visit_url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Activity shell = ZoneContext.getShell();
        if (keyCode == KeyEvent.KEYCODE_BACK && shell instanceof AbstractActivityGroup
                && getIntent().getBooleanExtra("from_book_shop", false)) {
            ((AbstractActivityGroup) shell).switchActivity(BookShopActivity.class, 0);
            return true;
        }
        // Any other key, or back without such a shell or the flag, falls to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
