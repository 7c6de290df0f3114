package com.elvedor.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elvedor.android.protocol.ResponseResult;
import com.elvedor.android.protocol.core.ProtocolManager;
import com.elvedor.android.protocol.listener.RequestListener;
import com.elvedor.android.protocol.pay.PayRequest;
import com.elvedor.android.protocol.pay.PayRequestData;
import com.elvedor.android.protocol.pay.PayRequestManager;
import com.elvedor.android.util.AmountLimit;
import com.elvedor.android.util.MessageUtil;
import com.elvedor.android.util.ResourceLookup;

/**
 * The amount grid of one channel: the chosen amount is kept for the next visit and paid with next.
 */
public abstract class i91PayChooseMoneyActivtiy extends i91PayChooseMoneyBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private RequestListener payCallback = new RequestListener() {
		@Override
		public void onRequestFinished(ResponseResult result) {
			hideWaitCursor();
			MessageUtil.show(result.errorMsg);
		}
	};

	/** The string resource naming the channel in the title. */
	protected abstract String getResourceName();

	protected abstract void startPayment();

	protected String getLayoutName() {
		return "i91pay_choose_money";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceLookup.getResourceId(getApplication(), "layout", getLayoutName()));
		initTitleBar();
		setTitleText(getString(ResourceLookup.getResourceId(getApplication(), "string", getResourceName())));
		adapter = new i91PayChooseMoneyAdapter(this, this);
		GridView grid = (GridView) findViewById(ResourceLookup.getResourceId(getApplication(), "id", "choosemoney_gridview"));
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		restoreSelection();
		findViewById(ResourceLookup.getResourceId(getApplication(), "id", "choosemoney_next_btn")).setOnClickListener(this);
		setupPayView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The base has queried the amounts again.
		adapter.notifyDataSetChanged();
		ProtocolManager.getInstance().getDispatcher().setRequestListener(payCallback);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectAmountItem(String.valueOf(((AmountLimit) getObject(position)).Value));
	}

	public void onClick(View v) {
		if (adapter.getSelectedItem() < 0 || adapter.getSelectedItem() >= adapter.getCount()) {
			MessageUtil.show(ResourceLookup.getResourceId(getApplication(), "string", "i91pay_choose_money_tip"));
			return;
		}
		saveSelectedAmount(getPayMoney());
		startPayment();
	}

	protected String getPayMoney() {
		return String.valueOf(((AmountLimit) getObject(adapter.getSelectedItem())).Value);
	}

	/**
	 * Pays the chosen amount of the order through the channel; the answer is shown by payCallback.
	 */
	protected void payWithChannel(int payType, int payId) {
		PayRequest request = new PayRequest();
		PayRequestData data = (PayRequestData) request.requestData;
		i91PayOrderInfo order = PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo();
		data.PayType = payType;
		data.PayId = payId;
		data.OrderMoney = getPayMoney();
		data.PhoneNumber = getPhoneNumber();
		data.MerchandiseID = order.MerchandiseID;
		data.MerchandiseName = order.MerchandiseName;
		data.CooperatorOrderSerial = order.CooperatorOrderSerial;
		data.UserName = order.UserName;
		data.UserID = order.UserID;
		fillRequest(data);
		showWaitCursor(null, getString(ResourceLookup.getResourceId(getApplication(), "string", "i91pay_wait_for_request_data")));
		PayRequestManager.getInstance().sendRequest(request, this);
	}

	/** Adds what a channel's own screen collects to its payment. */
	protected void fillRequest(PayRequestData data) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A screen further on that closes the chain closes this one too and hands the flag on.
		if (data != null && data.getBooleanExtra("needQuitOrNot", false)) {
			needQuitOrNot = true;
			setResult(RESULT_OK, data);
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
