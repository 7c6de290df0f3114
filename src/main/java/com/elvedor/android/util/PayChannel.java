package com.elvedor.android.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A payment channel of the payment server: PayType and PayId name it there, AmountLimits holds its
 * amounts.
 */
public class PayChannel implements Serializable {
	final ChannelModel owner;
	public String Name;
	public String Descript;
	public int PayType;
	public int PayId;
	public int ViewType;
	public String ResKey;
	public ArrayList AmountLimits;

	public PayChannel(ChannelModel owner) {
		this.owner = owner;
		this.AmountLimits = new ArrayList();
	}
}
