/*
 * Skin preset with a single row for the next_btn view id, resolved by name when constructed.
 */
package com.elvedor.android.util;

import android.app.Activity;

public class NextButtonSkin extends SkinPreset {

	protected NextButtonSkin() {
		super(true, new Object[][] { 
			{ResourceLookup.getResourceId(((Activity) ContextUtil.getContext()).getApplication(), "id", "next_btn"), 0, 8 },
		});
	}

}
