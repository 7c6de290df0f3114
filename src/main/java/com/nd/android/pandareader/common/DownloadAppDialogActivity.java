/*
 * Shows one confirm dialog asking whether to cancel a download, sized to 85% of the display width.
 * The download id from the launching intent is kept in downloadId, and this activity is handed to
 * both the confirm and the dismiss listener.
 */
package com.nd.android.pandareader.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.nd.android.pandareader_china_mobile.R;

public class DownloadAppDialogActivity extends Activity {

	int downloadId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// For a display 720 pixels wide, the window width becomes (int)(720 * 0.85f) = 612 pixels.
		params.width = (int)(display.getWidth() * 0.85f);
        getWindow().setAttributes(params);
		
		// Defaults to 0 when the intent carries no id.
		downloadId = getIntent().getIntExtra("id", 0);
		showDialog(0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.download_title)
			  .setMessage("是否取消下载？")
			  .setPositiveButton(R.string.common_btn_confirm, new CancelDownloadConfirmListener(this))
			  .setNegativeButton(R.string.cancel, new CancelDownloadDismissListener(this));
			dialog = builder.create();
		}
		if (dialog == null) {
			// Only dialog ids other than 0 reach the base implementation.
			dialog = super.onCreateDialog(downloadId);
		}
		return dialog;
	}
}
