/*
 * Shows a skinned dialog with OK and cancel buttons. setupViews reads lastVersionUrl and
 * dialogContent from the intent extras, shows the content as the message, and sets askForUpdate
 * when the content equals the ask-for-update string resource. The OK and cancel click listeners
 * each receive this activity.
 */
package com.nd.android.pandareader.common;

import android.view.WindowManager;
import android.widget.TextView;

import com.nd.android.pandareader.util.skin.SkinResources;
import com.nd.android.pandareader_china_mobile.R;

public class ReZineDialogActivity extends MagazineBaseActivity{

    String lastVersionUrl;
    boolean askForUpdate = false;
	@Override
	protected final void setupContentView() {
		  setContentView(R.layout.layout_dialog);
	}

	@Override
	protected final void setupViews() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
        		WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		// Both extras are required: getExtras() must be non-null, and dialogContent must be
		// non-null because equals is called on it.
		lastVersionUrl = this.getIntent().getExtras().getString("lastVersionUrl");
        String content = this.getIntent().getExtras().getString("dialogContent");
        // Matching uses the exact text of the string resource, so any other wording, even a
        // slightly changed one, leaves askForUpdate false.
        if (content.equals(getResources().getString(R.string.softUpdate_label_askForUpdate))) {
			askForUpdate = true;
		}
        TextView text = (TextView) findViewById(R.id.dialog_msg);
        text.setText(content);
		findViewById(R.id.zineDialog_textView_ok).setBackgroundDrawable(SkinResources.getDrawable("default_button_selector"));
		findViewById(R.id.zineDialog_textView_cancel).setBackgroundDrawable(SkinResources.getDrawable("default_button_selector"));
		findViewById(R.id.zineDialog_linearLayout_main).setBackgroundDrawable(SkinResources.getDrawable("dialog_background"));
		
		findViewById(R.id.zineDialog_textView_ok).setOnClickListener(new ZineDialogOkClickListener(this));
		findViewById(R.id.zineDialog_textView_cancel).setOnClickListener(new ZineDialogCancelClickListener(this));	
	}
}
