package com.elvedor.android.util;

import java.io.Serializable;

/**
 * One amount a channel offers: its face value, and its price when it differs (0 when not).
 */
public class AmountLimit implements Serializable {
	final ChannelModel owner;
	public int Value;
	public int Premium;

	public AmountLimit(ChannelModel owner) {
		this.owner = owner;
	}
}
