/*
 * Builds PayChannel objects from channel JSON, with this model as owner of each channel and
 * amount.
 */
package com.elvedor.android.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Owns the channels and amounts read from the payment server's channel list.
 */
public class ChannelModel implements Serializable {

	public PayChannel readChannel(JSONObject json) {
		PayChannel channel = new PayChannel(this);
		// optString and optInt give an empty string or 0 for absent keys, so missing fields never
		// throw.
		channel.Name = json.optString("Name");
		channel.Descript = json.optString("Descript");
		channel.PayType = json.optInt("PayType");
		channel.PayId = json.optInt("PayId");
		channel.ViewType = json.optInt("ViewType");
		channel.ResKey = json.optString("ResKey");
		JSONArray amounts = json.optJSONArray("AmountLimits");
		// A missing AmountLimits array leaves the channel's list empty.
		for (int i = 0; amounts != null && i < amounts.length(); i++) {
			AmountLimit limit = new AmountLimit(this);
			limit.Value = amounts.optJSONObject(i).optInt("Value");
			limit.Premium = amounts.optJSONObject(i).optInt("Premium");
			channel.AmountLimits.add(limit);
		}
		return channel;
	}
}
