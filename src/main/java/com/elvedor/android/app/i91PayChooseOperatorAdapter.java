/*
 * The operator grid behaves exactly as the amount grid it extends, with the same selection, cells
 * and data source calls.
 */
package com.elvedor.android.app;

import android.app.Application;
import android.content.Context;

import com.elvedor.android.adapter.AdapterDataSource;

/**
 * The grid of phone-card operators.
 */
public class i91PayChooseOperatorAdapter extends i91PayChooseMoneyAdapter {

	public i91PayChooseOperatorAdapter(Context context, AdapterDataSource dataSource, Application application) {
		super(context, dataSource);
	}
}
