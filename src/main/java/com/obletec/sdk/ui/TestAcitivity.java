/*
 * A manual test screen that fires one SDK request per button. onCreate inflates the main layout,
 * looks up six buttons, builds a shared Handler and initialises the connection and app context.
 * onResume then attaches a click listener to each button, and each click builds a fresh presenter
 * from this activity and the shared handler and calls sendRequest(null). Because listeners are
 * attached only in onResume, no request can start before onCreate's setup has run.
 */
package com.obletec.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.obletec.sdk.httpservice.util.RequestInfoUtil.REQUEST_MSG_TYPE;
import com.obletec.sdk.presenter.AbsPresenter;
import com.obletec.sdk.presenter.DownloadContentAckPresenter;
import com.obletec.sdk.presenter.DownloadContentPresenter;
import com.obletec.sdk.presenter.GetChapterInfoPresenter;
import com.obletec.sdk.presenter.GetChapterListPresenter;
import com.obletec.sdk.presenter.GetContentInfoPresenter;
import com.obletec.sdk.presenter.SDKSSOAuthenticationPresenter;
import com.obletec.sdk.util.BPlusCApp;
import com.ophone.reader.sdk.R;

public class TestAcitivity extends Activity {

	/**
	 * The six buttons map in order to layout ids btn_1 to btn_6. If the main layout lacks one of
	 * them, findViewById yields null and onResume throws a NullPointerException when setting that
	 * button's listener.
	 */
	private Button ssoBtn;
	private Button contentInfoBtn;
	private Button chapterListBtn;
	private Button chapterInfoBtn;
	private Button downloadcontentBtn;
	private Button downloadAckBtn;
	

	/**
	 * Every presenter created in onResume shares this handler. It is built in onCreate with no
	 * explicit Looper, so it is bound to the looper of the UI thread.
	 */
	Handler handler;

	Handler.Callback _callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Returning false lets the Handler fall through to its own handleMessage, which a
			// plain Handler leaves empty, so messages posted to it have no effect.
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		ssoBtn = (Button) findViewById(R.id.btn_1);

		contentInfoBtn = (Button) findViewById(R.id.btn_2);

		chapterListBtn = (Button) findViewById(R.id.btn_3);

		chapterInfoBtn = (Button) findViewById(R.id.btn_4);

		downloadcontentBtn = (Button) findViewById(R.id.btn_5);
		
		downloadAckBtn = (Button) findViewById(R.id.btn_6);
		

		handler = new Handler(_callback);

		// Initialize the connection and the SDK app
		AbsPresenter.initConnection(this);
		BPlusCApp.initBPlusCApp(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		final Bundle bundle = new Bundle();

		// setOnClickListener replaces any earlier listener, so reattaching all six on every resume
		// does not stack duplicate handlers.
		ssoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bundle.clear();
				SDKSSOAuthenticationPresenter presenter = new SDKSSOAuthenticationPresenter(
						TestAcitivity.this, handler);
				presenter.sendRequest(null);
			}
		});

		contentInfoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				GetContentInfoPresenter presenter = new GetContentInfoPresenter(
						TestAcitivity.this, handler);
				presenter.sendRequest(null);
			}
		});

		chapterListBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				GetChapterListPresenter presenter = new GetChapterListPresenter(
						TestAcitivity.this, handler);
				presenter.sendRequest(null);
			}
		});

		chapterInfoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				GetChapterInfoPresenter presenter = new GetChapterInfoPresenter(
						TestAcitivity.this, handler);
				presenter.sendRequest(null);
			}
		});

		downloadcontentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// This is the only presenter here that is also given a request message type,
				// besides the activity and handler.
				DownloadContentPresenter presenter = new DownloadContentPresenter(
						TestAcitivity.this, handler, REQUEST_MSG_TYPE.GENERALIZATION_HTTP);
				presenter.sendRequest(null);
			}
		});

		downloadAckBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DownloadContentAckPresenter presenter = new DownloadContentAckPresenter(
						TestAcitivity.this, handler);
				presenter.sendRequest(null);
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
