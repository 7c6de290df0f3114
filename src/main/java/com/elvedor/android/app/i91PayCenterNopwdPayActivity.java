/*
 * Shows a screen for paying an order from the user's 91-bean account balance with a payment
 * password, and sends that payment to the server. onCreate sets the layout, then initViews fills
 * in the user name, the amount from the launching intent and the balance, and disables input when
 * the balance is too low. Clicking pay runs submitPayment, which builds a PayRequest from the
 * named channel, the shared order info and the encrypted password. onResume registers payCallback
 * so the response reaches handlePayResult. A needQuitOrNot flag is handed back to the caller as
 * RESULT_OK before finishing.
 */
package com.elvedor.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvedor.android.crypto.CipherUtil;
import com.elvedor.android.crypto.EncodeUtil;
import com.elvedor.android.protocol.ResponseResult;
import com.elvedor.android.protocol.core.ProtocolManager;
import com.elvedor.android.protocol.listener.RequestListener;
import com.elvedor.android.protocol.pay.PayRequest;
import com.elvedor.android.protocol.pay.PayRequestData;
import com.elvedor.android.protocol.pay.PayRequestManager;
import com.elvedor.android.util.AppUtils;
import com.elvedor.android.util.MessageUtil;
import com.elvedor.android.util.PayChannel;
import com.elvedor.android.util.ChannelManager;
import com.elvedor.android.util.ResourceLookup;

//91豆支付
public class i91PayCenterNopwdPayActivity extends BaseActivity {
	//支付金额
    private String payMoney = "";
    /**
     * Holds the trimmed password text read on the latest submit; it is reassigned on every click.
     */
    private String password = "";
    //91豆账户余额
    private TextView accountMoneyText = null;
    //91豆账户余额不足提示语
    private TextView insufficientHint = null;
    //通行证id文本
    private TextView passportIdText = null;
    //91豆支付密码编辑文本
    private EditText passwordEdit = null;
    
    private LinearLayout contentLayout = null;

    //支付点击监听事件
    private View.OnClickListener payClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            //提交91豆支付
            submitPayment();
        }
    };

    private RequestListener payCallback = new RequestListener() {
        @Override 
        public void onRequestFinished(ResponseResult result) {
            // Closes the wait cursor opened in submitPayment before the result is shown.
            hideWaitCursor();
            //处理支付结果
            handlePayResult(result);
        }
    };

    public i91PayCenterNopwdPayActivity() {
        super();
    }

    private void initViews() {
    	String balanceText = null;
    	Intent intent = getIntent();
        //通行证id文本框
    	passportIdText = (TextView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "nopwdpaycenter_passport_id"));
    	String formatString = getString(ResourceLookup.getResourceId(getApplication(), "string", "i91pay_passport_id_txt"));
    	// The user name from the UserInfo singleton is inserted into the localized passport format
    	// string.
    	String passId = String.format(formatString, UserInfo.getInstance().mUserName);
    	passportIdText.setText(passId);
    	
    	//支付金额
    	payMoney = intent.getExtras().getString("paymoney");
    	// payMoney is read as a string and used unchanged as OrderMoney in the request; it is
    	// parsed as a double only for the balance check below, where a non-numeric value would
    	// throw NumberFormatException.
    	TextView textView = (TextView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "nopwdpaycenter_paymoney"));
    	formatString = getString(ResourceLookup.getResourceId(getApplication(), "string", "i91pay_nopwd_paymoney"));
    	textView.setText(String.format(formatString, payMoney));
    	
    	//91豆账户余额
    	double accountMoney = UserInfo.getInstance().mAccountTotalMoney;
    	// The balance is converted to whole cents by truncation, and the same cent value drives
    	// both the label and the sufficiency check. For example, 12.345 becomes 1234 and shows as
    	// 12.34. A balance of 5.00 gives 500, and a payMoney of "5.01" gives 501.0, so 500 < 501
    	// shows the hint and disables the button and password field.
    	int currentMoney = (int)(accountMoney * 100);
    	accountMoneyText = (TextView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "nopwdpaycenter_accountmoney"));
    	balanceText = String.format("%.2f", (double)currentMoney / 100);   
    	formatString = getString(ResourceLookup.getResourceId(getApplication(), "string", "i91pay_account_balance"));
    	accountMoneyText.setText(String.format(formatString, balanceText));
    	
    	passwordEdit = (EditText)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "nopwdpaycenter_password_edit"));
    	
    	//支付
        Button payBtn = (Button)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "nopwdpay_pay_btn"));
        //支付按钮点击事件
        payBtn.setOnClickListener(payClickListener);
        
        //91豆余额不足提示语
    	insufficientHint = (TextView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "nopwdpaycenter_accountmoney_insufficient")); 
    	//如果账户余额不足，则显示提示，并且支付按钮要置灰
        if (currentMoney < Double.parseDouble(payMoney) * 100) {
        	insufficientHint.setVisibility(View.VISIBLE);
        	payBtn.setEnabled(false);
        	passwordEdit.setEnabled(false);
        }
        
      //设置标题栏的标题
        TextView titleText = (TextView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "title_textview"));
        titleText.setText(getString(ResourceLookup.getResourceId(getApplication(), "string", "i91pay_91bean")));
      
        setupPayView();
    }

    /**
     * 处理支付结果
     * @param result 结果
     */
    final void handlePayResult(ResponseResult result) {
        // A failed result shows errorMsg through MessageUtil. A successful one passes the same
        // errorMsg field to AppUtils.showMessage with this activity.
        if (!result.result) {
            MessageUtil.show(result.errorMsg);
        }
        else {
        	AppUtils.showMessage(result.errorMsg, this);
        }
    }

    /**
     * 提交支付
     */
    final void submitPayment() {
        try {
            Double.parseDouble(payMoney);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        //支付密码
        password = passwordEdit.getText().toString().trim();
        
        //如果支付密码为空
        if (TextUtils.isEmpty(password)) {
        	//提示密码为空
    		MessageUtil.show(ResourceLookup.getResourceId(getApplication(), "string", "i91pay_password_empty"));
    		// Returning here means no wait cursor is shown and no request is sent.
    		return;
        }

        //取91bean的支付通道
        PayChannel payChannel = ChannelManager.getInstance().getChannelByName("91\u8c46");
        if (payChannel != null)
        {
        	// The wait cursor stays up until payCallback calls hideWaitCursor.
        	showWaitCursor(null, getString(ResourceLookup.getResourceId(getApplication(), "string", "i91pay_wait_for_request_data")));
        	PayOrderInfoManager orderInfoManager = PayOrderInfoManager.getPayOrderInfoManager();
        	i91PayOrderInfo payOrderInfo = orderInfoManager.getPayOrderInfo();
        	
        	// Channel id and type come from the channel found by name. Merchandise, order serial
        	// and user fields come from the order info held by the PayOrderInfoManager singleton.
        	PayRequest requset = new PayRequest();
        	((PayRequestData) requset.requestData).PayId = payChannel.PayId;
        	((PayRequestData) requset.requestData).PayType = payChannel.PayType;
        	((PayRequestData) requset.requestData).MerchandiseID = payOrderInfo.MerchandiseID;
        	((PayRequestData) requset.requestData).MerchandiseName = payOrderInfo.MerchandiseName;
        	((PayRequestData) requset.requestData).CooperatorOrderSerial = payOrderInfo.CooperatorOrderSerial;
        	((PayRequestData) requset.requestData).OrderMoney = payMoney;
        	try {
        		//用本地密钥加密支付密码
        		String key = ChannelManager.getInstance().getKeyInfo().LocalKey;
        		// The LocalKey string is decoded to raw key bytes, the password bytes are
        		// encrypted with them, and the ciphertext is encoded back to a string for
        		// PayPassword. If any step throws, PayPassword is not assigned by this block.
        		byte[] bKey = EncodeUtil.decode(key);
        		byte[] encryptedData = CipherUtil.encrypt(null, password.getBytes(), bKey);
        		((PayRequestData) requset.requestData).PayPassword = EncodeUtil.encode(encryptedData);
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        	((PayRequestData) requset.requestData).UserName = payOrderInfo.UserName;
        	((PayRequestData) requset.requestData).UserID = payOrderInfo.UserID;
        	// The response is delivered through the dispatcher listener registered in onResume,
        	// not as a return value.
        	PayRequestManager.getInstance().sendRequest(requset, this);
        }
        
        // Records the channel name as the last used payment in preferences. This runs after the
        // channel branch, whether or not a request was sent.
        AppUtils.putInt("91\u8c46", 1);
        AppUtils.putPreference("lastpayid", "91\u8c46");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // A child activity can ask this screen to quit. The extra is copied into the needQuitOrNot
        // field inherited from BaseActivity only when it is true, so an earlier true is never
        // cleared here.
        if(data != null) {
            final boolean needQuitOrNot = data.getBooleanExtra("needQuitOrNot", false);
            if (needQuitOrNot) {
                this.needQuitOrNot = needQuitOrNot;
            }
        }
        // Once the flag is set, any later result also finishes this activity and passes the flag
        // up to its own caller. An empty Intent is created if the child returned none.
        if (needQuitOrNot) {
            if (data == null) {
                data = new Intent();
            }
            data.putExtra("needQuitOrNot", true);
            setResult(RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  		
        // The layout is resolved by name at runtime. initViews must run after this call because it
        // looks up every view in this layout.
        setContentView(ResourceLookup.getResourceId(getApplication(), "layout", "i91pay_pay_nopwd")); 		
        initViews();
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here only when the quit flag is set, returning it to the caller.
        // Otherwise the default back behavior applies.
        if(keyCode == KeyEvent.KEYCODE_BACK && needQuitOrNot) {
            Intent dataBackIntent = new Intent();
            dataBackIntent.putExtra("needQuitOrNot", needQuitOrNot);
            setResult(RESULT_OK, dataBackIntent);
            finish();
            return true;
        }
		return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onResume() {
    	// payCallback is registered again on every resume, so the result of a request sent in
    	// submitPayment is routed to this activity's handlePayResult.
    	super.onResume();
    	
        //注册支付请求结果监听
		ProtocolManager.getInstance().getDispatcher().setRequestListener(payCallback);
	} 
}
