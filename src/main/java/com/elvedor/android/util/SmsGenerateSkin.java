package com.elvedor.android.util;

import android.app.Activity;

public class SmsGenerateSkin extends SkinPreset {

	/**
	 * Single target, resolved by name; an unknown name resolves to id 0.
	 */
	protected SmsGenerateSkin() {
		super(true, new Object[][] { 
				{ResourceLookup.getResourceId(((Activity) ContextUtil.getContext()).getApplication(), "id", "smspay_generatesms_btn"), 0, 8 },
				});
	}

}
