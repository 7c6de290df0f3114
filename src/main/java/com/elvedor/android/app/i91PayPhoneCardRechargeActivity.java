/*
 * Shows a grid of phone-card operator channels and sends the chosen one to the second recharge
 * step. In onCreate the channel list is fetched by card title, then the views are bound and the
 * grid adapter is built with this activity as its data source, so the adapter reads counts and
 * items back through getCount, getData and getObject. The step-2 screen can return a quit flag,
 * which this screen passes up through onActivityResult and the Back key so the whole flow closes
 * together.
 */
package com.elvedor.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.elvedor.android.adapter.AdapterDataSource;
import com.elvedor.android.util.AppUtils;
import com.elvedor.android.util.ChannelListConfig;
import com.elvedor.android.util.ChannelManager;
import com.elvedor.android.util.PayChannel;
import com.elvedor.android.util.ResourceLookup;
import com.elvedor.android.util.MessageUtil;

public class i91PayPhoneCardRechargeActivity extends BaseActivity implements View.OnClickListener,AdapterDataSource{
	
	/**
	 * Saved under the "lastphonenumber" preference each time Next is tapped.
	 */
	private String phoneNumber = "";
	
	private GridView operatorGrid;
	
	private String phoneBillTitle = "移动话费充值";
	
	Button nextButton;
	
	/**
	 * Position in the operator grid that Next will use; it is read from the stored "phonecardtype"
	 * value in setupOperatorList.
	 */
	int selectedIndex = 0;
	
	private PayChannel selectedChannel = null;
	
	protected ChannelListConfig dataSource = null;
	
	protected ChoosePayTypeDataWrapper wrapper = null;
	
	protected i91PayChooseOperatorAdapter operatorAdapter = null;
	
	private void initViews(){

		this.initTitleBar();
		this.setTitleText(getString(ResourceLookup.getResourceId(getApplication(), "string", "i91pay_phonecard_recharge_title")));
		
		nextButton= ((Button)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "next_btn")));
	}
	
	/**
	 * Runs from both onCreate and onResume, so on first launch it runs twice; each run builds a
	 * new adapter and rereads the stored selection, discarding any in-memory one.
	 */
	private void setupOperatorList() {
		
		operatorGrid=(GridView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "operators_gridview"));
		operatorAdapter = new i91PayChooseOperatorAdapter(this, this,getApplication());
		operatorGrid.setAdapter(operatorAdapter);
		selectedIndex = AppUtils.getInt("phonecardtype");
		// The initial selection is applied only when the list has items, so an empty channel list
		// leaves the grid unselected.
		if (operatorAdapter.getCount() > 0 ) {
			operatorAdapter.setInitialSelectedItem(selectedIndex);
		}
		operatorGrid.setOnItemClickListener(new OperatorItemClickListener(this));
		nextButton.setOnClickListener(this);
	}

	protected String getCardTitle() {
		return "手机充值卡";
	}
	
	/**
	 * 加载数据源
	 */
	protected ChannelListConfig loadDataSource() {
		// A subclass can override getCardTitle to list another card type; returning null leaves
		// dataSource null, and getCount then reports 0.
		String titleName = getCardTitle();
		if(titleName==null)return null;
		return ChannelManager.getInstance().getChannelList(titleName);
	}
	
	@Override
	public int getCount() {
		// Zero when no channel list is registered under the title, so the adapter shows an empty
		// grid instead of reaching into a null list.
		if (dataSource != null && dataSource.items != null) {
			return dataSource.items.size();
		}
		return 0;
	}

	@Override
	public ChoosePayTypeDataWrapper getData(int position) {
		// One wrapper is reused for every position and only its Name is overwritten, so a caller
		// must read it before asking for the next position.
		if (wrapper == null) {
			wrapper = new ChoosePayTypeDataWrapper();
		}
		PayChannel channel = (PayChannel) dataSource.items.get(position);
		wrapper.Name = channel.Name;
		return wrapper;
	}

	@Override
	public Object getObject(int position) {
		return dataSource.items.get(position);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (data != null ) {
			boolean needQuitOrNot = data.getBooleanExtra("needQuitOrNot", false);
			if (needQuitOrNot)
			{
				this.needQuitOrNot = needQuitOrNot;
			}
		}
		// needQuitOrNot is only ever set to true here, never cleared. Once set, every later result
		// passes the quit flag up as RESULT_OK (-1) and closes this screen too.
		if (needQuitOrNot) {
			if (data == null) {
				data = new Intent();
			}
			data.putExtra("needQuitOrNot", true);
			setResult(RESULT_OK, data);
			finish();
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onClick(View v) {
		if( v == nextButton){
			AppUtils.putPreference("lastphonenumber", phoneNumber);
			// A negative stored index stops here with an error message before the adapter is asked
			// for an item.
			if (this.selectedIndex < 0) {
				MessageUtil.show(getString(ResourceLookup.getResourceId(getApplication(), "string", "i91pay_channel_info_error")));
				return;
			}
			selectedChannel = (PayChannel) operatorAdapter.getItem(selectedIndex);
			if (selectedChannel != null) {
				Intent intent = new Intent(this,i91PayPhoneCardRechargeStep2.class);
				intent.putExtra("PayChannelItem",selectedChannel);
				// Request code 1000; the reply, including the quit flag, comes back through
				// onActivityResult.
				startActivityForResult(intent, 1000);
			}
			else
			{
				MessageUtil.show(getString(ResourceLookup.getResourceId(getApplication(), "string", "i91pay_channel_info_error")));
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(ResourceLookup.getResourceId(getApplication(), "layout", "i91pay_rechargecard_recharge_step1"));
		dataSource = loadDataSource();
		initViews();
		setupOperatorList();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with needQuitOrNot sends the same quit result as onActivityResult, so the caller also
		// closes.
		if (keyCode == KeyEvent.KEYCODE_BACK && needQuitOrNot) {
			Intent intent = new Intent();
			intent.putExtra("needQuitOrNot", needQuitOrNot);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the grid on return from step 2 or from the background so it matches the current
		// stored selection.
		this.setupOperatorList();
	}

}
