/*
 * Skin preset naming the next_btn and choosemoney_gridview_item_btn view ids, resolved by name at
 * construction, which needs ContextUtil's context to be an Activity.
 */
package com.elvedor.android.util;

import android.app.Activity;

public class ChooseMoneyGridSkin extends SkinPreset {

	protected ChooseMoneyGridSkin() {
		super(true, new Object[][] { 
			{ResourceLookup.getResourceId(((Activity) ContextUtil.getContext()).getApplication(), "id", "next_btn"), 0, 8 },
			{ResourceLookup.getResourceId(((Activity) ContextUtil.getContext()).getApplication(), "id", "choosemoney_gridview_item_btn"), 0, 8 },
		});
	}

}
