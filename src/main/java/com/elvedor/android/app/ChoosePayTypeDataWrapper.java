package com.elvedor.android.app;

/**
 * The label of one item of a payment grid.
 */
public class ChoosePayTypeDataWrapper {
	public String Name;
}
