/*
 * Holds an untyped list of items for its SdkConfig owner; the list starts empty.
 */
package com.elvedor.android.util;

import java.util.ArrayList;

public class ChannelListConfig {

	final SdkConfig owner;

	public ArrayList items;

	// 支付渠道列表
	public ChannelListConfig(SdkConfig owner) {
		this.owner = owner;

		this.items = new ArrayList();
	}
}
