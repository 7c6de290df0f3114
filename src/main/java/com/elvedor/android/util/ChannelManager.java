/*
 * Loads the payment server's channel answer once and serves lookups from it: the flat channel
 * list, titled channel lists, named payment settings and the local key.
 */
package com.elvedor.android.util;

import com.elvedor.android.protocol.pay.PayRequestManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The payment channels, channel lists, payment settings and key of the payment server, loaded on
 * first use.
 */
public class ChannelManager {
	private static ChannelManager instance = null;

	private final SdkConfig keyInfo = new SdkConfig();
	private final ArrayList<PayChannel> channels = new ArrayList<PayChannel>();
	private final HashMap<String, ChannelListConfig> channelLists = new HashMap<String, ChannelListConfig>();
	private final HashMap<String, PaymentSettings> settings = new HashMap<String, PaymentSettings>();

	public static synchronized ChannelManager getInstance() {
		if (instance == null) {
			instance = new ChannelManager();
			// The first caller blocks on the network query; a null answer leaves everything empty,
			// and since the instance is kept, no later call queries again.
			instance.load(PayRequestManager.getInstance().query("channels"));
		}
		return instance;
	}

	private void load(JSONObject json) {
		if (json == null) {
			return;
		}
		keyInfo.LocalKey = json.optString("LocalKey");
		// One ChannelModel becomes the owner of every channel and amount read below.
		ChannelModel model = new ChannelModel();
		JSONArray array = json.optJSONArray("Channels");
		for (int i = 0; array != null && i < array.length(); i++) {
			channels.add(model.readChannel(array.optJSONObject(i)));
		}
		array = json.optJSONArray("ChannelLists");
		for (int i = 0; array != null && i < array.length(); i++) {
			ChannelListConfig list = new ChannelListConfig(keyInfo);
			JSONArray items = array.optJSONObject(i).optJSONArray("channels");
			for (int j = 0; items != null && j < items.length(); j++) {
				list.items.add(model.readChannel(items.optJSONObject(j)));
			}
			// Lists are keyed by title, so a repeated title replaces the earlier list.
			channelLists.put(array.optJSONObject(i).optString("title"), list);
		}
		array = json.optJSONArray("PaymentSettings");
		for (int i = 0; array != null && i < array.length(); i++) {
			PaymentSettings setting = new PaymentSettings(keyInfo);
			setting.name = array.optJSONObject(i).optString("name");
			// When the entry lacks the key, optInt keeps the value the new setting already holds.
			setting.exchangeRate = array.optJSONObject(i).optInt("retryCount", setting.exchangeRate);
			settings.put(setting.name, setting);
		}
	}

	public PayChannel getChannelByName(String name) {
		for (PayChannel channel : channels) {
			// The first channel whose name matches wins; null when none does.
			if (channel.Name.equals(name)) {
				return channel;
			}
		}
		return null;
	}

	public PayChannel getChannel(int code, int channelId) {
		for (PayChannel channel : channels) {
			// Both PayType and PayId must match; the first such channel is returned, or null.
			if (channel.PayType == code && channel.PayId == channelId) {
				return channel;
			}
		}
		return null;
	}

	public ChannelListConfig getChannelList(String title) {
		// null when no list had this title.
		return channelLists.get(title);
	}

	public PaymentSettings getPaymentSettings(String name) {
		return settings.get(name);
	}

	public SdkConfig getKeyInfo() {
		return keyInfo;
	}
}
