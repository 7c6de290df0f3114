/*
 * Packet settings for an SdkConfig owner: buffer size defaults to 46000, and items start as an
 * empty list.
 */
package com.elvedor.android.util;

import java.util.ArrayList;

public class PacketConfig {
	
	final SdkConfig owner;
	
	public int bufferSize;
	public ArrayList items;

	// 数据包配置
	public PacketConfig(SdkConfig owner) {

		this.owner = owner;

		this.bufferSize = 46000;
		this.items = new ArrayList();
	}
}
