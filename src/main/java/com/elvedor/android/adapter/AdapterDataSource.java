package com.elvedor.android.adapter;

import com.elvedor.android.app.ChoosePayTypeDataWrapper;

/**
 * The items of a payment grid: how many, the label of each and the object behind it.
 */
public interface AdapterDataSource {
	int getCount();

	ChoosePayTypeDataWrapper getData(int position);

	Object getObject(int position);
}
