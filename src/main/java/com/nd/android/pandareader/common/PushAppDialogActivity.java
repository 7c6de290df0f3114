/*
 * Has no UI of its own. It reads the url extra, trims it, parses it as an ActionUrl and, if
 * parsing yields an action, passes it to HttpFetcher.fetch. It then finishes at once whether or
 * not anything was fetched.
 */
package com.nd.android.pandareader.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nd.android.pandareader.download.HttpFetcher;
import com.nd.android.pandareader.zone.ndaction.ActionUrl;

public class PushAppDialogActivity extends Activity {
	
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (null != intent) {
			url = intent.getStringExtra("url");
			if (null != url) {
				url = url.trim();
			}
		}
		// url stays null when the intent or the extra is missing, and that null is what parse
		// receives.
		ActionUrl action = ActionUrl.parse(url);
		if(action != null) {
			HttpFetcher.fetch(PushAppDialogActivity.this, action, false, true);
		}
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}
}
