package com.elvedor.android.protocol.pay;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * The content of a request to the payment server: its public fields, sent as JSON.
 */
public class RequestContent {

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		for (Field field : getClass().getFields()) {
			try {
				json.put(field.getName(), field.get(this));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
}
