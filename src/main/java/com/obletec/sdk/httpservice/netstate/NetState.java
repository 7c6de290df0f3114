/*
 * Tracks whether the device has an active connection and classifies it as Wi-Fi, direct mobile
 * data, WAP-proxied mobile data or other, keeping the result in static fields. startListening must
 * run first: it stores the context, creates the handler map, computes the initial state and
 * registers NetStateBroadcastReceiver. On each connectivity broadcast that receiver calls
 * updateNetState again and notifies the registered handlers. For mobile links the classification
 * combines the SIM type from PhoneState, the network's extra info and the proxy of the preferred
 * APN.
 */
package com.obletec.sdk.httpservice.netstate;

import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.obletec.sdk.httpservice.http.HttpUtils;
import com.obletec.sdk.util.NLog;

import java.util.HashMap;

public class NetState {
	
	
	static enum State {
		NOT_CONNECTED, CONNECTED
	}

	private static String getPreferredApnProxy(){
		String proxy = null;
		try{				
			
			// Reads the preferred APN rows, and updateNetState compares the last row's proxy
			// column with fixed gateway addresses. Any exception from the query, the column lookup
			// or the close is printed, and the method returns whatever proxy was read so far, or
			// null if none was.
			Cursor cursor = mContext.getContentResolver().query(Uri.parse("content://telephony/carriers/preferapn"), null,null, null, null);
			
			if (cursor != null && cursor.moveToLast()){
				proxy = cursor.getString(cursor.getColumnIndex("proxy"));
				NLog.e("PROXY IP","IP = " + proxy);
			}
			cursor.close();			
		}catch (Exception e){
			e.printStackTrace();
		}
		return proxy;
	}

	

	/**
	 * Holds the last classification written by updateNetState. It is null until the first update,
	 * and UNKNOWN when disconnected or on a network that is neither Wi-Fi nor mobile.
	 */
	private static CM_ProxyType	mProxyType;
	
	public static CM_ProxyType getProxyType() {
		return mProxyType;
	}

	static void updateNetState() {
		// A missing active network, or one not yet connected, sets NOT_CONNECTED and UNKNOWN
		// before anything else is examined.
		mNetworkInfo = connManager.getActiveNetworkInfo();
		if (mNetworkInfo == null || !mNetworkInfo.isConnected()) {
			mState = State.NOT_CONNECTED;
			mProxyType = CM_ProxyType.UNKNOWN;

			return;
		}

		mState = State.CONNECTED;

		switch (mNetworkInfo.getType()) 
		{
         	case ConnectivityManager.TYPE_WIFI:
		 		mProxyType = CM_ProxyType.WIFI;
		      break;
		    case ConnectivityManager.TYPE_MOBILE:
		    	String extraInfo = mNetworkInfo.getExtraInfo();
		    	
		    	int SIMcardType = PhoneState.getSIMCardType(NetState.mContext);
		    	
		    	String proxy = getPreferredApnProxy();
		    	
		    	switch(SIMcardType){
		    		case PhoneState.SIM_CARD_UNKOWN:
		    			mProxyType = CM_ProxyType.OTHER_NETWORKS;
		    			break;
			    	case PhoneState.SIM_CARD_MOBILE:
			    		 if ("cmnet".equals(extraInfo)) {
					    	  mProxyType = CM_ProxyType.MOBILE_NET;
					      } else if ("cmwap".equals(extraInfo)) 
					      {
					    	  mProxyType = CM_ProxyType.MOBILE_WAP;
					        
						  } else 
						  {
						      if("10.0.0.172".equals(proxy)){
							      mProxyType = CM_ProxyType.MOBILE_WAP;
						      }else {
						    	  mProxyType = CM_ProxyType.MOBILE_NET;
						      }
				          }
			    		break;
			    	case PhoneState.SIM_CARD_UNICOM:
			    		if ("3gnet".equals(extraInfo)) {
					    	  mProxyType = CM_ProxyType.MOBILE_NET;
					      } else if ("3gwap".equals(extraInfo)) 
					      {
					    	  mProxyType = CM_ProxyType.MOBILE_WAP;
					        
						  }else 
						  {
						      if("10.0.0.172".equals(proxy)){
							      mProxyType = CM_ProxyType.MOBILE_WAP;
						      }else {
						    	  mProxyType = CM_ProxyType.MOBILE_NET;
						      }
						   }
			    		break;
			    	case PhoneState.SIM_CARD_CTMOBILE:
			    		if ("ctnet".equals(extraInfo)) {
					    	  mProxyType = CM_ProxyType.MOBILE_NET;
					      } else if ("ctwap".equals(extraInfo)) 
					      {
					    	  mProxyType = CM_ProxyType.MOBILE_WAP;
					          // Only this operator's WAP cases set the gateway address in
					          // HttpUtils; the other branches leave whatever value it already
					          // holds.
					          HttpUtils.setmWapGatewayIP ("10.0.0.200");
						  } else 
						  {
						    	if("10.0.0.200".equals(proxy)){
						    		mProxyType = CM_ProxyType.MOBILE_WAP;
						    		HttpUtils.setmWapGatewayIP("10.0.0.200");
						        }else{
						        	mProxyType = CM_ProxyType.MOBILE_NET;
						        }
						   }
			    		 break;
		    	}
		    
		      break;
		    default:
		        mProxyType = CM_ProxyType.UNKNOWN;
		      break;
		}
	}

	public static boolean isNetWorkConnected(){
	    // mState is null before startListening, so this falls through to false.
	    if (mState == State.CONNECTED)
	    {
	    	NLog.e("NetState","isNetWorkConnected: true");
	    	return true;
	    }
	    else
	    {
	    	NLog.e("NetState","isNetWorkConnected: false");
	    	return false;
	    }	
	}
	
	
	static Context					mContext;

	static State					mState;

	private static NetworkInfo		mNetworkInfo;

	private static ConnectivityManager	connManager;

	static String					mReason;

	static boolean					mListening	= false;

	private static NetStateBroadcastReceiver	mReceiver;
	
	
	/**
	 * Maps each handler to the Message.what value it gets on every connectivity change. The map
	 * exists only between startListening and stopListening.
	 */
	static HashMap<Handler, Integer>					mHandlers;

	public synchronized static void startListening(Context context) {
		
		// Repeat calls while listening are ignored, so the first context passed stays in use.
		if (!mListening) {
			mContext = context;
			mReceiver = new NetStateBroadcastReceiver();
			mHandlers = new HashMap<Handler, Integer>();

			connManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// Computing the state before registering lets callers read a valid state as soon as
			// this returns.
			updateNetState();

			IntentFilter f = new IntentFilter();
			f.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

			mContext.registerReceiver(mReceiver, f);
			mListening = true;
		}
	}

	public synchronized static void stopListening() {
		if (mListening) {
			mContext.unregisterReceiver(mReceiver);
			// mState, mProxyType and connManager keep their last values. The handler map is
			// dropped, so handlers must register again after the next start.
			mContext = null;
			mNetworkInfo = null;
			mReason = null;
			mListening = false;
			mReceiver = null;
			mHandlers = null;
		}
	}

	public static void registerHandler(Handler handler, int what) {
		// Calls made before startListening or after stopListening are ignored. Registering the
		// same handler again replaces its what value.
		if (mHandlers != null) {
			mHandlers.put(handler, what);
		}
	}

	public static void unregisterHandler(Handler handler) {
		if (mHandlers != null) {
			mHandlers.remove(handler);
		}
	}

	public static String getReason() {
		return mReason;
	}

	public static String getHttpHost() {		
		return "10.0.0.172";
	}
	
	public static boolean isAirplaneModeOn(Context context) {
		if (context != null) {
	        return Settings.System.getInt(context.getContentResolver(), 
	                Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	    }else{
	    	return false;
	    }    
	}
	
}
