/*
 * Skin preset naming the choosemoney_next_btn and choosemoney_gridview_item_btn view ids, resolved
 * by name at construction; its empty subclasses inherit exactly these rows.
 */
package com.elvedor.android.util;

import android.app.Activity;

public class ChooseMoneyPreset extends SkinPreset {

	protected ChooseMoneyPreset() {
		super(true, new Object[][] { 
			{ResourceLookup.getResourceId(((Activity) ContextUtil.getContext()).getApplication(), "id", "choosemoney_next_btn"), 0, 8 },
			{ResourceLookup.getResourceId(((Activity) ContextUtil.getContext()).getApplication(), "id", "choosemoney_gridview_item_btn"), 0, 8 },
		});
	}

}
