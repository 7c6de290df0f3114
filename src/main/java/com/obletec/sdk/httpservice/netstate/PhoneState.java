/*
 * Wraps telephony and Wi-Fi queries as a lazily created singleton plus static helpers. Instance
 * keeps the first context in a static field, starts a signal-strength listener and, when the SIM
 * is ready, hashes the IMSI. isInternetRoaming relies on that context, so Instance must run before
 * it. setStoreIsim stores the IMSI hash in ReaderPreferences, and checkIsim compares against it to
 * detect a changed SIM; token and counter strings are persisted there too. getSIMCardType feeds
 * NetState.updateNetState, and isNetworkStateMatchingLoginMode checks NetState's proxy type
 * against the current Wi-Fi attachment.
 */
package com.obletec.sdk.httpservice.netstate;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.obletec.sdk.httpservice.util.AesEncryptReader;
import com.obletec.sdk.preferences.ReaderPreferences;
import com.obletec.sdk.util.BPlusCApp;
import com.obletec.sdk.util.Base64;
import com.obletec.sdk.util.NLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PhoneState {
	
	private static final String TAG = "PhoneState";
	
	private static PhoneState mSelf = null;
	
	public static final int getTokenRetryTimes = 1;
	public static final int getTokenRetryTimer = 4;
	public static final int getTokenTimer = 8;
	
	public static int mCounter = 0;
	
	public static final int SIM_CARD_UNKOWN = 0;
	public static final int SIM_CARD_MOBILE = 1;
	public static final int SIM_CARD_UNICOM = 2;
	public static final int SIM_CARD_CTMOBILE = 3;
	
	private static Context mContext;
	
	private boolean mSendSms = false;
	private boolean mSendSmsSuccess;
	private String mRandomResult;
	
	private WifiManager mWifiManager;
	private ConnectivityManager mConnManager;
	
	private PhoneStateListener mListener;
	
	private String mAttachedSSID = null;
	private static final String DEFAULT_SSID = "NO_SSID";
	private String mSimsi = "";

	private PhoneState(Context context){
		mContext = context;
		
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		mConnManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    
		mListener = new SignalStrengthListener(this);
		TelephonyManager manager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		manager.listen(mListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
	    
		// The hash is computed only for a ready SIM; computing it also fills mSimsi.
		if (PhoneState.checkSimState(mContext)) {
			changeIsim();
		}
		
	}
	
	public static PhoneState Instance(Context context) {
		
        // Only the first call builds the instance; later calls return it and ignore their context.
        if (mSelf == null)
        {
        	mSelf = new PhoneState(context);
        }
		return mSelf;
	}	
	
	public static boolean checkSimState(Context context){
		boolean result = false;
		TelephonyManager  telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telManager == null) {
			result = false;
		}else{
			int simState = telManager.getSimState();
			NLog.e(TAG,"getSimState :" + simState);
			// Only SIM_STATE_READY counts here, whereas checkhaveSim accepts every state except
			// absent, so a locked SIM passes that check but fails this one.
			if(simState == TelephonyManager.SIM_STATE_READY) {
				result =  true;
			}else {
				result =  false;
			}
		}
		return result;
	}
	
	public final String getPhoneNumber() {
		TelephonyManager  telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (telManager == null) {
			return null;
		}else {
			return telManager.getLine1Number();
		}
	}


	public static boolean checkhaveSim(Context context){
		boolean result = false;
		TelephonyManager  telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telManager == null) {
			result = false;
		}else{
			int simState = telManager.getSimState();
			NLog.e(TAG,"getSimState :" + simState);
			if(simState != TelephonyManager.SIM_STATE_ABSENT) {
				result =  true;
			}else {
				result =  false;
			}
		}
		return result;
	}

	public static int getSIMCardType(Context context) { 
		
		TelephonyManager mTelManager = 
			(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
			
		NLog.i("PHONE NUMBER", mTelManager.getLine1Number() + "");
		
		String operator = mTelManager.getSimOperator();			
		if (operator != null) 
		{			
			NLog.e("cc", "isChinaMobileSIM operator:" + operator);
			// Three fixed operator codes map to SIM_CARD_MOBILE, and one code each maps to UNICOM
			// and CTMOBILE. A null or unlisted code gives SIM_CARD_UNKOWN.
			if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
				return SIM_CARD_MOBILE;
			}
			else if (operator.equals("46001"))
			{
				return SIM_CARD_UNICOM;
			}
			else if (operator.equals("46003"))
			{
				return SIM_CARD_CTMOBILE;
			}			
		}
		return SIM_CARD_UNKOWN;
	} 
	
	public static String getStoken(String result, int counter){  	
		String stoken = null;	
		NLog.e("LoginModel", " PhoneState get Stoken  :" + result);
	
		// The digest input is a plain concatenation of result, the app password and the decimal
		// counter: for example result "ab", password "p" and counter 3 give "abp3". Its 16-byte
		// MD5 is then Base64-encoded.
		byte[] stokenbyte = changeToMD5(result + BPlusCApp.getPassword() + counter);
		stoken = Base64.encode(stokenbyte, 0,stokenbyte.length);	
		
		NLog.e("LoginModel", " PhoneState get Stoken + counter");
	   	return stoken;

	}
	
	
	private static byte[] changeToMD5(String pwd){
		 byte[] result = null;		 
		 MessageDigest md = null; 	
     
		 // A null input returns null without hashing.
		 if (pwd != null) {
		      try {
		          md = MessageDigest.getInstance("MD5");
		      } catch (NoSuchAlgorithmException e) {
		          e.printStackTrace();
		      }
		      md.update(pwd.getBytes());
		      result = md.digest();
		 }
	    return result;
	}


	private String getIsim() {
		String isim = getIMSI(mContext);	
		NLog.e(TAG,"getIsim :" + isim);
		return isim;
	}
	
	public static String getIMSI(Context context){		
		String imsi = "";
		TelephonyManager  telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony service gives an empty string; otherwise the subscriber id is
		// returned as the service reports it.
		if (telManager == null) {
			imsi = "";
		}else {
			imsi = telManager.getSubscriberId();
		}		
		return imsi;
	}	
	
	public final boolean checkIsim() {
		boolean isChanged = false;
		// Recomputes the hash of the current IMSI and reports true when it differs from the stored
		// hash.
		if (changeIsim().equals(getStoreIsim())) {
			NLog.e(TAG,"the sim card has not change");
		}else {
			NLog.e(TAG,"the sim card has changed");
			isChanged = true;
		}
		return isChanged;
	}
	
	public final void  setStoreIsim() {
		// Stores only when the SIM is ready; otherwise the previously saved hash stays.
		if(PhoneState.checkSimState(mContext)) {
			ReaderPreferences.setPhoneIsim(changeIsim());
			ReaderPreferences.save();
		} 
	}
	
	public static  String getStoreIsim() {
		String imsiMD5 = ReaderPreferences.getPhoneIsim();
		return imsiMD5;
	}
	
	public static void setStoreToken(String token){
		ReaderPreferences.setToken(token);
		ReaderPreferences.save();
	}
	
	public static String getStoreToken(){
		return ReaderPreferences.getToken();
	}
	
	public static void setCounter(String counter){
		ReaderPreferences.setCounter(counter);
		ReaderPreferences.save();
	}
	
	public static String getCounter(){
		return ReaderPreferences.getCounter();
	}
	
	public final String getRandom(){
		String random = UUID.randomUUID().toString();	
		// Dropping the four hyphens leaves 32 hex characters, which are kept so getRandomResult
		// can return the same value later.
		mRandomResult = random.replaceAll("-","");		
		return mRandomResult; 
	}

	public final String getRandomResult(){
		return mRandomResult;
	}
	
	
	public final void openSMSSendActivity(Context context,String destinationAddress){
	    Uri uri = Uri.parse("smsto:"+destinationAddress);  	      
	    
	    Intent it = new Intent(Intent.ACTION_SENDTO, uri);	      	    
	    // The prefilled body is the 32-character IMSI hash followed by a new 32-character random
	    // string, 64 characters in all. The getRandom call also replaces mRandomResult, and the
	    // user still sends the message from the launched activity.
	    it.putExtra("sms_body", changeIsim() + getRandom());  	      
	    context.startActivity(it); 		
	}

	public final void resetSendSmsFlag(){
		mSendSms = false;
	}
	
	public final boolean isSendSms(){
		return mSendSms;
	}
	
	public final boolean isSendSmsSuccess(){
		return mSendSmsSuccess;
	}
	
	
	public final String decodeToken(){
		String tokenstring ="";
		String originToken = ReaderPreferences.getToken();
		// An empty stored token returns an empty string without decrypting, and a decryption
		// failure also yields an empty string.
		if(!originToken.equals("")){
			try{
				tokenstring = AesEncryptReader.decrypt(originToken);
			}catch(Exception e) {
				tokenstring = "";
			}
		}
		return tokenstring;
	}
	
	public final boolean checkToken(){
		boolean result = true;
		String originToken = ReaderPreferences.getToken();
		if(originToken.equals("")){
			result = false;
		}
		return result;		
	}
	
	// Lower-case hex MD5 of the IMSI; empty string on failure.
	private String changeIsim() {
		String isimMD5 = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(getIsim().getBytes());
			byte[] digest = md.digest();
			StringBuffer buffer = new StringBuffer("");
			for (int i = 0; i < digest.length; i++) {
				// Bytes are signed, so negatives are shifted into 0-255 and single hex digits get
				// a leading zero. For example, byte -1 becomes 255 and "ff", and byte 10 becomes
				// "0a", so every byte gives two characters.
				int value = digest[i];
				if (value < 0) {
					value += 256;
				}
				if (value < 16) {
					buffer.append("0");
				}
				buffer.append(Integer.toHexString(value));
			}
			isimMD5 = buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// mSimsi mirrors the last computed hash, including the empty result of a failure.
		mSimsi = isimMD5;
		return isimMD5;
	}
	
	public final String getSimsi() {
		changeIsim();
		return mSimsi;
	}
	
	public final boolean getWifiEnabled() {
		return mWifiManager.isWifiEnabled();
	}
	
	public final boolean setWifiEnabled(boolean enabled) {
		mWifiManager.setWifiEnabled(enabled);
		// Returns what isWifiEnabled reports right after the request, not a confirmed outcome of
		// the request.
		return mWifiManager.isWifiEnabled();
		
	}
	
	public final boolean isAttachedToAnyAPs() {
		boolean result = false;
		
		NetworkInfo mWifiNetwork = mConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Only a connected Wi-Fi network with a non-null SSID counts. A success also caches the
		// SSID for getAttachedSSID.
		if(mWifiNetwork != null && mWifiNetwork.getState() == NetworkInfo.State.CONNECTED) {		
			WifiInfo wifiInfo = mWifiManager.getConnectionInfo();			
			if (wifiInfo != null) {				
				mAttachedSSID = wifiInfo.getSSID();				
				if(mAttachedSSID != null) {					
					result = true;
				}
			}
		}
		return result;
	}
			
	public final String getAttachedSSID() {		
		// Returns the SSID cached by the last successful isAttachedToAnyAPs call, or DEFAULT_SSID
		// if none has succeeded.
		if(mAttachedSSID != null) {
			return mAttachedSSID;
		} else {
			return DEFAULT_SSID;
		}
	}
	
	public final void dismantleAttachedAPs() {
		List<WifiConfiguration> list = mWifiManager.getConfiguredNetworks();		
		if (list != null) {			
			int refused = 0;
			// refused counts the entries at the front that could not be removed, so each pass
			// tries the first index past them and then fetches the list again. For example, with
			// networks A, B and C where B refuses: A goes, B fails and refused becomes 1, C goes,
			// and a size of 1 ends the loop.
			while(list.size() > refused) {			
				if (!mWifiManager.removeNetwork(list.get(refused).networkId)) {
					refused++;
				}
				mWifiManager.saveConfiguration();
				list = mWifiManager.getConfiguredNetworks();
			}
			mWifiManager.saveConfiguration();
		}		
	}

    public final boolean checkPhoneNum(String phoneNumber) {
        Pattern pattern = Pattern
                .compile("^1(3[0-9]|5[0-35-9]|8[05-9])\\d{8}$"); 
        Matcher matcher = pattern.matcher(phoneNumber);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }
    
    public final boolean checkMobilePhoneNum(String phoneNumber) {
        Pattern pattern = Pattern
                .compile("^1(34["+"0-8"+"]|(" +"3[5-9]|5(1|0|[7-9])|8(7|8)"+")\\d)\\d{7}$"); 
        Matcher matcher = pattern.matcher(phoneNumber);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }
    
    public final String getAuthNumber(){
        Random random = new SecureRandom();
        // The alphabet holds 36 characters, so nextInt(36) can reach every index, and four draws
        // give a four-character code.
        String base = "0ABC1DEF2GHI3JKL4MNO5PQR6ST7UV8WX9YZ";
        StringBuffer authString = new StringBuffer();
        char ch;
        for (int i=0;i<4;i++){
            ch = base.charAt(random.nextInt(36));
            authString.append(ch);
        }
        return authString.toString();
    }
    
    
	public static boolean isNetworkStateMatchingLoginMode() {
        boolean result = true;
	    // With no instance, or for UNKNOWN and OTHER_NETWORKS, the result stays true. WIFI
	    // requires Wi-Fi to be enabled and attached, while either mobile type fails when Wi-Fi is
	    // enabled and attached.
	    if (mSelf != null)
        {
		   switch (NetState.getProxyType())
		   {
		    case UNKNOWN:
		       break;
		    case WIFI:
		    	if (!mSelf.getWifiEnabled()||!mSelf.isAttachedToAnyAPs())
		    	{
		    		result =  false;
		    	}
		    	else
		    	{
		    	   result =  true;	
		    	}
		       break;
		    case MOBILE_WAP:
		    	if (mSelf.getWifiEnabled()&&mSelf.isAttachedToAnyAPs())
		    	{
		    		result =  false;
		    	}
		    	else
		    	{
		    	   result =  true;	
		    	}
		       break;
		    case OTHER_NETWORKS:
		       break;
		    case MOBILE_NET:
		    	if (mSelf.getWifiEnabled()&&mSelf.isAttachedToAnyAPs())
		    	{
		    		result =  false;
		    	}
		    	else
		    	{
		    	   result =  true;	
		    	}
		       break;
		   }
        }
	   return result;
	}
	
	public static boolean isInternetRoaming()
	{
	    TelephonyManager telephonyManager = (TelephonyManager)mContext
	            .getSystemService(Context.TELEPHONY_SERVICE);

	    String simCard3gNumericCode = telephonyManager.getSimOperator();
	    String telephonyNetwork3gNumericCode = telephonyManager
	            .getNetworkOperator();

	    if (simCard3gNumericCode != null && telephonyNetwork3gNumericCode != null
	            && simCard3gNumericCode.length() >= 3
	            && telephonyNetwork3gNumericCode.length() >= 3)
	    {

	        // Only the first three characters of each operator code are compared, and a difference
	        // counts as roaming. For example, 12345 against 12399 gives "123" on both sides and
	        // returns false; null or shorter codes also give false.
	        String simCard3gMnc = simCard3gNumericCode.substring(0, 3);
	        String telephonyNetwork3gMnc = telephonyNetwork3gNumericCode
	                .substring(0, 3);

	        if (!simCard3gMnc.equals(telephonyNetwork3gMnc))
	        {
	            return true;
	        }
	    }

	    return false;
	}
	
	
}
