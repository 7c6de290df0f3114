package com.elvedor.android.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.elvedor.android.util.ContextUtil;
import com.elvedor.android.util.ResourceLookup;
import com.elvedor.android.util.ThemeColorizer;

/**
 * Base of the payment screens: the title bar, the wait cursor, the skin, and the flag by which a
 * screen further on closes the whole chain of payment screens.
 */
public class BaseActivity extends Activity {

	protected boolean needQuitOrNot = false;

	private TextView titleText = null;
	private ProgressDialog waitCursor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ContextUtil.setContext(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ContextUtil.setContext(this);
	}

	protected void initTitleBar() {
		titleText = (TextView) findViewById(ResourceLookup.getResourceId(getApplication(), "id", "title_textview"));
	}

	protected void setTitleText(String title) {
		titleText.setText(title);
	}

	protected void showWaitCursor(String title, String message) {
		hideWaitCursor();
		waitCursor = ProgressDialog.show(this, title, message, true);
	}

	protected void hideWaitCursor() {
		if (waitCursor != null) {
			waitCursor.dismiss();
			waitCursor = null;
		}
	}

	/**
	 * Applies the skin preset registered for this screen, once its views are set up.
	 */
	protected void setupPayView() {
		ThemeColorizer.getInstance().applyActivityPreset(this, false);
	}
}
