/*
 * Backs a payment grid with a data source and marks one cell selected; the selection is a
 * position, -1 for none, and each change redraws the grid.
 */
package com.elvedor.android.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvedor.android.adapter.AdapterDataSource;
import com.elvedor.android.util.ResourceLookup;

/**
 * A grid of labelled buttons from a data source, one of them selected.
 */
public class i91PayChooseMoneyAdapter extends BaseAdapter {
	private final Context context;
	private final AdapterDataSource dataSource;
	/**
	 * -1 means nothing is selected; no range check is made here, so callers such as the next
	 * button test it against getCount.
	 */
	private int selectedItem = -1;

	public i91PayChooseMoneyAdapter(Context context, AdapterDataSource dataSource) {
		this.context = context;
		this.dataSource = dataSource;
	}

	public int getSelectedItem() {
		return selectedItem;
	}

	public void setInitialSelectedItem(int position) {
		setItemSelected(position);
	}

	public void setItemSelected(int position) {
		selectedItem = position;
		notifyDataSetChanged();
	}

	/**
	 * Keeps the given item's state and clears every other.
	 */
	public void setOtherItemsUnSelected(int position) {
		// Only a selection at another position is cleared: with 2 selected, a call with 2 keeps it
		// and a call with 5 sets -1.
		if (selectedItem != position) {
			setItemSelected(-1);
		}
	}

	public int getCount() {
		return dataSource.getCount();
	}

	public Object getItem(int position) {
		return dataSource.getObject(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The item layout's root must be a TextView, since new and recycled cells alike are
			// cast to one below.
			convertView = LayoutInflater.from(context).inflate(ResourceLookup.getResourceId(context, "layout", "i91pay_choose_money_item"), parent, false);
		}
		((TextView) convertView).setText(dataSource.getData(position).Name);
		convertView.setSelected(position == selectedItem);
		return convertView;
	}
}
