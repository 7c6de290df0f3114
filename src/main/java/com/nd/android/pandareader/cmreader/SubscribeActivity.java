/*
 * Screen that runs one ObleTec web page. That page is either a URL handed in through the Intent
 * or, when none is given, the SDK's order page posted with freshly built order parameters for the
 * given content, chapter and fee. The page's script calls reach SubscribeCallback, load errors
 * show a toast through SubscribeWebViewClient, and the top-bar back button closes the screen.
 * Results leave through setResult, through the helper's shared Bundle, which is cleared at start,
 * and through an optional static latch released once the screen has both finished and stopped.
 */
package com.nd.android.pandareader.cmreader;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.obletec.sdk.ObleTec;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.cmreader.handler.ErrorMessageHandler;
import com.nd.android.pandareader.util.component.ComponentManager;
import com.nd.android.pandareader_china_mobile.R;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.apache.http.util.EncodingUtils;

/**
 * 订购页面
 */
public class SubscribeActivity extends BaseActivity implements View.OnKeyListener {
	/**
	 * 订购标识：subscribe_chapter 或 subscribe_downlad
	 */
	public static String flag = "";
	/**
	 * Replaced by the reply data when SubscribeResultHandler receives a message.
	 */
	protected Bundle extras;
	String contentId = "356457675";
	String chapterId = "";
	private String fee = "8";
	ProgressWebView webView;
	View rootView;
	private String url = "";
	private String title = "";
	private static CountDownLatch finishLatch;
	private String orderParams = "";

	private boolean finished = false;
	private HashMap<String,String> paramMap = new HashMap<String,String>();
	/**
	 * 返回
	 */
	private View.OnClickListener backListener = new BackClickListener(this);
	ErrorMessageHandler orderListener = new SubscribeResultHandler(this);

	@Override
	public void onSkinChanged(boolean bCheck) {
		super.onSkinChanged(bCheck);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.obletec_subscribe);

		rootView = this.findViewById(R.id.root);
		webView = (ProgressWebView) findViewById(R.id.webview);
		// Cleared so that a Bundle read after this screen closes comes only from this screen's own
		// callbacks.
		ObleTecHelper.getInstance().setBundle(null);

		this.extras = this.getIntent().getExtras();
		// When any extras are present, every field is overwritten, with null for a missing key, so
		// the defaults above apply only when the Intent has no extras.
		if (this.extras != null) {
			url = this.extras.getString("url");
			title = this.extras.getString("title");
			flag = this.extras.getString("flag");
			contentId = this.extras.getString("content_Id");
			chapterId = this.extras.getString("chapter_Id");
			fee = this.extras.getString("fee");

		}
		if (TextUtils.isEmpty(title)) {
			title = this.getString(R.string.purchase);
		}

		try {
			if (TextUtils.isEmpty(url)) {

				// 订购前生成参数：
				String price = fee;
				String cntId = contentId;
				String chapId = chapterId;
				String packageId = "";
				String reqTran = "ok";

				// A random UUID without hyphens gives a 32-character transaction id, paired with a
				// 14-digit local time stamp.
				String transactionID = java.util.UUID.randomUUID().toString()
						.replaceAll("-", "");
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				String orderDateTime = formatter.format(new java.util.Date());

				String contentID = ObleTecHelper.stripChapterSuffix(cntId);
				String chapterID = chapId;
				String chargeType = price;
				String extendProperty = null;

				orderParams = ObleTec.getInstance().getOrderPostParamData(
						transactionID, orderDateTime, contentID, chapterID,
						chargeType, extendProperty, packageId, reqTran);
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		rootView.setVisibility(View.VISIBLE);
		TextView mNameLabel = (TextView) findViewById(R.id.name_label);
		if (mNameLabel != null) {
			mNameLabel.setText(title);
			mNameLabel.setVisibility(View.VISIBLE);
			ComponentManager.getInstance().applyTitleStyle(mNameLabel, false);
		}
		TextView backBtn = (TextView) findViewById(R.id.common_back);
		backBtn.setText("");
		backBtn.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		backBtn.setOnClickListener(backListener);
		backBtn.setVisibility(View.VISIBLE);
		ComponentManager.getInstance().applyButtonStyle(backBtn, false);

		WebSettings settings = webView.getSettings();
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		settings.setSavePassword(false);
		settings.setJavaScriptEnabled(true);

		settings.setSupportZoom(false);
		// This later call wins, so pages load without the cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.requestFocus();

		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollbarFadingEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// Lets page script call SubscribeCallback.onCallBack, which decides the outcome and may
		// finish this activity.
		ObleTec.getInstance().addJavascriptInterface(webView, new SubscribeCallback(this));

		webView.setWebViewClient(new SubscribeWebViewClient(this));

		if (TextUtils.isEmpty(url)) {
			// orderParams is sent as the UTF-8 body of a POST; if building it threw, the empty
			// string is posted.
			webView.postUrl(ObleTec.URL_ORDER,
					EncodingUtils.getBytes(orderParams, "utf-8"));
		} else {
			webView.loadUrl(url);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// finish sets finished first, so the latch drops only on the stop that follows a finish,
		// not when the screen merely goes to the background.
		if (finished && finishLatch != null) {
			finishLatch.countDown();
		}
	}

	@Override
	public void finish() {
		super.finish();
		finished = true;
	}

	/**
	 * Static and shared by every instance, so set it before launching the screen if a thread must
	 * wait for the screen to close.
	 */
	public static void setFinishLatch(CountDownLatch latch) {
		finishLatch = latch;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		// Returning false leaves the key to normal handling after the keyboard is hidden.
		return false;
	}
}
