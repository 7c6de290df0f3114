package com.elvedor.android.protocol.pay;

import android.content.Context;

import com.elvedor.android.protocol.ResponseResult;
import com.elvedor.android.protocol.core.ProtocolManager;
import com.elvedor.android.util.ResourceLookup;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the payment server: the channel list and account queries, and the payments.
 */
public class PayRequestManager {
	/** The payment server's address; tests and the start point it at the stand-in. */
	public static String serverUrl = "http://pay.example/";

	private static PayRequestManager instance = null;

	public static synchronized PayRequestManager getInstance() {
		if (instance == null) {
			instance = new PayRequestManager();
		}
		return instance;
	}

	/**
	 * Sends a payment on a worker thread; its answer reaches the dispatcher's listener.
	 */
	public void sendRequest(final PayRequest request, final Context context) {
		new Thread() {
			public void run() {
				ResponseResult result = new ResponseResult();
				JSONObject answer = null;
				try {
					answer = post("pay", request.requestData.toJson().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (answer != null) {
					result.result = answer.optBoolean("result");
					result.errorMsg = answer.optString("errorMsg");
				} else {
					result.errorMsg = context.getString(ResourceLookup.getResourceId(context, "string", "i91pay_network_error"));
				}
				ProtocolManager.getInstance().getDispatcher().dispatch(result);
			}
		}.start();
	}

	/**
	 * Asks the server for one answer and waits for it; the network runs off the caller's thread,
	 * which may be the main one. Null when the server cannot be reached.
	 */
	public JSONObject query(final String act) {
		final JSONObject[] answer = new JSONObject[1];
		Thread worker = new Thread() {
			public void run() {
				try {
					answer[0] = post(act, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		worker.start();
		try {
			worker.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return answer[0];
	}

	private static JSONObject post(String act, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + act).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			text.write(buffer, 0, n);
		}
		in.close();
		connection.disconnect();
		return new JSONObject(text.toString("UTF-8"));
	}
}
