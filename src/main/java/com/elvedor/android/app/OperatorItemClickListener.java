package com.elvedor.android.app;

import android.view.View;
import android.widget.AdapterView;

import com.elvedor.android.util.AppUtils;

/**
 * Selects the operator picked in the grid and keeps the pick for the next visit.
 */
final class OperatorItemClickListener implements AdapterView.OnItemClickListener {
	private final i91PayPhoneCardRechargeActivity activity;

	OperatorItemClickListener(i91PayPhoneCardRechargeActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedIndex = position;
		activity.operatorAdapter.setItemSelected(position);
		AppUtils.putInt("phonecardtype", position);
	}
}
