/*
 * Skin preset with one row for the recharge view id, resolved by name when constructed.
 */
package com.elvedor.android.util;

import android.app.Activity;

public class RechargeSkin extends SkinPreset {

	protected RechargeSkin() {
		super(true, new Object[][] { 
			{ResourceLookup.getResourceId(((Activity) ContextUtil.getContext()).getApplication(), "id", "recharge"), 0, 8 },
		});
	}

}
