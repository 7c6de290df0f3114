package com.nd.android.pandareader.zone;

import com.nd.android.pandareader.zone.style.StyleActivity;

/**
 * Shows the web page at the "code_visit_url" extra: the store page screen under the name the
 * account and chapter-buying code open.
 */
public class ShowInfoBrowserActivity extends StyleActivity {
}
