/*
 * Public, mutable pair of a code and a channel id.
 */
package com.elvedor.android.util;

public class ChannelCode {
	
	public int code = -1;
	public int channelId = -1;	
	
	public ChannelCode(int code, int channelId) {
		this.code = code;
		this.channelId = channelId;
	}	
}
