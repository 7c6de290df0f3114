/*
 * Keeps the SDK's process-wide settings in static fields and offers helpers that read them.
 * initBPlusCApp should run first: it stores the Context that getResponseInfo, quitApp and
 * initButtonOperationParams use, empties the cache directory and starts the network and phone
 * state listeners. Client version, password, server address and DRM address start as null. The
 * first call to any of their getters fills all four through initClientVersion, which switches on
 * the fixed server type. The signing methods join the client id, the current access token, request
 * fields and the client secret, hash the UTF-8 bytes with MD5 and return hex text.
 */
package com.obletec.sdk.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obletec.sdk.httpservice.http.HttpUtils;
import com.obletec.sdk.httpservice.netstate.NetState;
import com.obletec.sdk.httpservice.netstate.PhoneState;
import com.ophone.reader.sdk.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;

/**
 * Global settings and helper methods of the SDK: server addresses, client
 * version, account parameters and request signing.
 */
public class BPlusCApp {
	private static final String TAG = "BPlusCApp";
	/**
	 * DEBUG is a compile-time constant set to true, so every log call guarded by it runs.
	 */
	private static final boolean DEBUG = true;

	/**
	 * Set only by initBPlusCApp; until then getResponseInfo returns null, and quitApp and
	 * initButtonOperationParams would dereference null.
	 */
	private static Context mContext;

	/** A path for storing the temp file */
	public static final String SYS_TEMP_PATH = "/data/data/com.ophone.reader.ui/obletec/cache/";

	/**
	 * Byte counts: 20 * 1024 * 1024 = 20,971,520 here and 5 * 1024 * 1024 = 5,242,880 on the next
	 * line; neither is read in this class.
	 */
	public static final long MAX_FREE_SDCRADSPACE = 20 * 1024 * 1024;
	public static final long MAX_FREE_PHONESPACE = 5 * 1024 * 1024;

	public static final String mObleTec_api_version = "1.0.0";
	public static final String mObleTec_sdk_version = "CMREADBC_Android_WH_V2.01_130807";
	/**
	 * Null until initClientVersion runs; read it through getClientVersion so the lazy fill
	 * happens.
	 */
	public static String mClientVersion = null;
	/**
	 * Final and fixed, so the switch in initClientVersion can only take the FORMAL branch.
	 */
	public static final SERVER_TYPE mServerType = SERVER_TYPE.FORMAL;
	public static final String mSDKPassword = "YOUR_SDK_PASSWORD";
	/**
	 * These three stay null until initClientVersion assigns them together with mClientVersion.
	 */
	private static String mPassword = null;
	public static String mServerAddress = null;
	private static String mDrmServerAddress = null;
	
	/**
	 * These account and OAuth parameters are public and mutable; getSDKClientCode reads their
	 * current values each time it builds its query string.
	 */
	public static String mSDK_uid = "10086";
	public static String mSDK_acount = "examplepartner";
	public static String mSDK_nickname = "示例";
	public static String mSDK_e_c = "YOUR_E_C";
	public static String mObleTec_client_id = "YOUR_CLIENT_ID";
	public static String mObleTec_client_secret = "YOUR_CLIENT_SECRET";
	public static String mSDKRedirect_uri = "http://192";
	public static String mSDKGrant_type = "authorization_3rdcode";
	public static String mSDKSSO_Code="";
	public static String mSDK_e_ca="MD5";
	public static String mSDK_token_state ="";
	/**
	 * Set elsewhere; when it is null or empty the sign-code methods leave it out of the hashed
	 * text.
	 */
	public static String mSDK_access_token = null;
	public static String mSDK_token_type = null;
	public static String mSDK_token_expires_in = null;
	public static String mSDK_token_ext_uid =null;
	public static String mSDK_transactionId = null;

	/** get the tokenid return from the service*/
	private static String mTokenId = null; // 存储tokenid

	public static boolean mWeekSignal = false;

	public static String certPath = "";

	/**
	 * Call once before the other context-dependent helpers; the Context passed here is kept
	 * statically for the life of the process.
	 */
	public static void initBPlusCApp(Context contx) {
		
		mContext = contx;
		// The cache directory is emptied on every init, so nothing placed there survives an
		// initialisation.
		clearTempFile();

		NetState.startListening(contx);
		PhoneState.Instance(contx);
	}

	/**
	 * Picks the branch of initClientVersion; SELF_BUILT has no case of its own and falls to the
	 * default branch.
	 */
	public static enum SERVER_TYPE {
		FORMAL, CO_DEBUG, TEST, SELF_BUILT
	}

	/**
	 * Lazy getter: a null version triggers initClientVersion, which also fills the password and
	 * both addresses.
	 */
	public static String getClientVersion() {
		if (mClientVersion == null) {
			initClientVersion();
		}
		return mClientVersion;
	}

	/**
	 * Each branch sets all four fields, so whichever getter first sees a null leaves the others
	 * filled too. There is no locking; concurrent first calls each run the switch and write the
	 * same values.
	 */
	public static void initClientVersion() {
		switch (mServerType) {
		case FORMAL:
			mClientVersion = "CMREADBC_Android_WH_Beta_V2.00_130710";
			mPassword = "YOUR_SDK_PASSWORD";
			mServerAddress = "client.reader.example/reader/portalapi";
			mDrmServerAddress = "dl.reader.example";
			break;
		case CO_DEBUG:
			mClientVersion = "OBLETEC_Android_WH_V1.50_110222";
			mPassword = "YOUR_TEST_PASSWORD";
			mServerAddress = "203.0.113.10:2034/obletec/portalapi";
			mDrmServerAddress = "203.0.113.20:9080";
			break;
		case TEST:
			mClientVersion = "OBLETEC_Android1.6_WH_V1.02_100617";
			mPassword = "YOUR_TEST_PASSWORD";
			mServerAddress = "203.0.113.30/obletec/portalapi";
			mDrmServerAddress = "203.0.113.20";
			break;
		default:
			mClientVersion = "OBLETEC_Android_WH_V1.74.2_130506";
			mPassword = "YOUR_PORTAL_PASSWORD";
			mServerAddress = "client.reader.example/reader/portalapi";
			mDrmServerAddress = "dl.reader.example";
			break;
		}
	}

	/**
	 * @return sdk账户所需获取code用的密码
	 */
	public static String getSDKPassword() {
		// Returns a constant literal; neither mSDKPassword nor initClientVersion is consulted.
		return "YOUR_SDK_PASSWORD";
	}

	/**
	 * @return 创建用户和更新Client所需的密码
	 */
	public static String getPassword() {
		// Same lazy pattern as getClientVersion; the null check is the only trigger for
		// initialisation.
		if (mPassword == null) {
			initClientVersion();
		}
		return mPassword;
	}

	/**
	 * @return 购买所需要的drm服务器地址
	 */
	public static String getDrmServiceAddress() {
		if (mDrmServerAddress == null) {
			initClientVersion();
		}
		return mDrmServerAddress;
	}

	/**
	 * @return 网络所需的URL地址
	 */
	public static String getServiceAddress() {
		if (mServerAddress == null) {
			initClientVersion();
		}
		return mServerAddress;
	}

	/**
	 * Clear the temp files when the application is started
	 */
	public static void clearTempFile() {

		if (DEBUG)
			NLog.d(TAG, "clearTempFile");
		try {
			// The directory comes from PhysicalStorage, not SYS_TEMP_PATH, so the two can differ.
			String path = PhysicalStorage.getCachedFilePath();
			File file = new File(path);
			if (file.exists()) {
				// listFiles returns null when the path is not a directory; the resulting
				// NullPointerException lands in the catch below and is only logged.
				File[] childFile = file.listFiles();
				for (int i = 0; i < childFile.length; i++) {
					// Deletes direct children only; File.delete returns false for a non-empty
					// subdirectory, and that result is ignored.
					childFile[i].delete();
				}
			}
		} catch (Exception exception) {
			if (DEBUG)
				NLog.e(TAG, "clearTempFile error");
			exception.printStackTrace();
		}
	}

	/**
	 * Quit current application.
	 */
	public static void quitApp() {
		// Uses the stored Context, so initBPlusCApp must have run first.
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		am.restartPackage(mContext.getPackageName());
		// new Handler() binds to the calling thread's Looper and throws if that thread has none,
		// so call this from the main thread. The process exits 300 ms later, after restartPackage
		// has been requested.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				System.exit(0);
			}
		}.sendMessageDelayed(new Message(), 300);
	}

	/**
	 * 服务器响应码对应的提示语
	 * 
	 * @param type 响应码
	 */
	public static String getResponseInfo(String type) {

		// Without a stored Context no string resource can be read, so the caller gets null instead
		// of a prompt.
		if (mContext == null) {
			return null;
		}

		String prompt;

		// The server code arrives as text and is parsed here; several codes share one string
		// resource, as in the grouped cases below.
		switch (StringUtil.parseInt(type)) {

		// The negative codes -3, -1 and -2 are client-side request failures; -1 and -2 give the
		// same hint as the default branch, but without a code suffix.
		case -3:
			prompt = mContext.getString(R.string.sendRequest_wap2net_error);
			break;
		case -1:
			prompt = mContext.getString(R.string.network_error_hint);
			break;
		case -2:
			prompt = mContext.getString(R.string.network_error_hint);
			break;
		case 0:
			prompt = mContext.getString(R.string.server_response_success);
			break;
		case 2010:
			prompt = mContext.getString(R.string.server_response_2010);
			break;
		case 2016:
			prompt = mContext.getString(R.string.server_response_subscribe_error);
			break;
		case 2017:
			prompt = mContext.getString(R.string.server_response_2017);
			break;
		case 2019:
			prompt = mContext.getString(R.string.server_response_2019);
			break;
		case 2020:
			prompt = mContext.getString(R.string.server_response_2020);
			break;
		case 2021:
			prompt = mContext.getString(R.string.server_response_2021);
			break;
		case 2022:
			prompt = mContext
					.getString(R.string.server_response_duplicate_subscribe_error);
			break;
		case 2023:
			prompt = mContext.getString(R.string.server_response_2023);
			break;
		case 2024:
			prompt = mContext.getString(R.string.server_response_2024);
			break;
		case 2025:
			prompt = mContext.getString(R.string.server_response_2025);
			break;
		case 2026:
			prompt = mContext.getString(R.string.server_response_2026);
			break;
		case 2027:
			prompt = mContext.getString(R.string.server_response_2027);
			break;
		case 2028:
			prompt = mContext.getString(R.string.server_response_2028);
			break;
		case 2029:
			prompt = mContext.getString(R.string.server_response_2029);
			break;
		case 2030:
			prompt = mContext.getString(R.string.server_response_2030);
			break;
		case 2031:
			prompt = mContext.getString(R.string.server_response_2031);
			break;
		case 2033:
			prompt = mContext.getString(R.string.server_response_2033);
			break;
		case 2034:
			prompt = mContext.getString(R.string.server_response_2034);
			break;
		case 2040:
			prompt = mContext.getString(R.string.server_response_2040);
			break;
		case 2041:
			prompt = mContext.getString(R.string.server_response_2041);
			break;
		case 2042:
			prompt = mContext.getString(R.string.server_response_2042);
			break;
		case 2043:
			prompt = mContext.getString(R.string.server_response_2043);
			break;
		case 2044:
			prompt = mContext.getString(R.string.server_response_2044);
			break;
		case 2045:
			prompt = mContext.getString(R.string.server_response_2045);
			break;
		case 2046:
			prompt = mContext.getString(R.string.server_response_2046);
			break;
		case 2048:
			prompt = mContext.getString(R.string.server_response_2048);
			break;
		case 2049:
			prompt = mContext.getString(R.string.server_response_2049);
			break;
		case 2051:
			prompt = mContext.getString(R.string.server_response_2051);
			break;
		case 2055:
			prompt = mContext.getString(R.string.server_response_2055);
			break;

		case 3103:
		case 3104:
		case 3105:
			prompt = mContext.getString(R.string.server_response_3103_3104_3105);
			break;
		case 3106:
		case 3107:
			prompt = mContext.getString(R.string.server_response_3106_3107);
			break;
		case 3115:
			prompt = mContext.getString(R.string.server_response_3115);
			break;
		case 3119:
			prompt = mContext.getString(R.string.server_response_3119);
			break;
		case 3123:
			prompt = mContext.getString(R.string.server_response_3123);
			break;
		case 3124:
			prompt = mContext.getString(R.string.server_response_3124);
			break;
		case 3125:
			prompt = mContext.getString(R.string.server_response_3125);
			break;

		case 4001:
			prompt = mContext.getString(R.string.server_response_4001);
			break;
		case 4002:
			prompt = mContext.getString(R.string.server_response_4002);
			break;

		case 6100:
			prompt = mContext.getString(R.string.server_response_6100);
			break;
		case 6101:
			prompt = mContext.getString(R.string.server_response_6101);
			break;
		case 6102:
			prompt = mContext.getString(R.string.server_response_6102);
			break;
		case 6105:
			prompt = mContext.getString(R.string.server_response_6105);
			break;
		case 6201:
			prompt = mContext.getString(R.string.server_response_6201);
			break;
		case 6301:
			prompt = mContext.getString(R.string.server_response_6301);
			break;
		case 6403:
			prompt = mContext.getString(R.string.server_response_6403);
			break;
		case 6404:
			prompt = mContext.getString(R.string.server_response_6404);
			break;
		case 6405:
			prompt = mContext.getString(R.string.server_response_6405);
			break;
		case 6406:
			prompt = mContext.getString(R.string.server_response_6406);
			break;
		case 6407:
			prompt = mContext.getString(R.string.server_response_6407);
			break;

		case 7000:
			prompt = mContext.getString(R.string.server_response_7000);
			break;
		case 7004:
			prompt = mContext.getString(R.string.server_response_7004);
			break;
		case 7005:
			prompt = mContext.getString(R.string.server_response_7005);
			break;
		case 7006:
			prompt = mContext.getString(R.string.server_response_7006);
			break;
		case 7010:
			prompt = mContext.getString(R.string.server_response_7010);
			break;
		case 7011:
			prompt = mContext.getString(R.string.server_response_7011);
			break;
		case 7012:
			prompt = mContext.getString(R.string.server_response_7012);
			break;
		case 7013:
			prompt = mContext.getString(R.string.server_response_7013);
			break;
		case 7015:
			prompt = mContext.getString(R.string.server_response_7015);
			break;
		case 7016:
			prompt = mContext.getString(R.string.server_response_7016);
			break;
		case 7018:
			prompt = mContext.getString(R.string.server_response_7018);
			break;
		case 7019:
			prompt = mContext.getString(R.string.server_response_7019);
			break;
		case 7020:
			prompt = mContext.getString(R.string.server_response_7020);
			break;
		case 7021:
			prompt = mContext.getString(R.string.server_response_7021);
			break;
		case 7022:
			prompt = mContext.getString(R.string.server_response_7022);
			break;
		case 7023:
			prompt = mContext.getString(R.string.server_response_7023);
			break;

		case 7031:
		case 7032:
		case 7033:
			prompt = mContext.getString(R.string.server_response_7031_7032_7033);
			break;
		case 7034:
			prompt = mContext.getString(R.string.server_response_7034);
			break;
		case 7038:
			prompt = mContext.getString(R.string.server_response_7038);
			break;
		case 7070:
			prompt = mContext.getString(R.string.server_response_7070);
			break;
		case 7071:
			prompt = mContext.getString(R.string.server_response_7071);
			break;
		case 7072:
			prompt = mContext.getString(R.string.server_response_7072);
			break;
		case 7073:
			prompt = mContext.getString(R.string.server_response_7073);
			break;
		case 7074:
			prompt = mContext.getString(R.string.server_response_7074);
			break;
		case 7075:
			prompt = mContext.getString(R.string.server_response_7075);
			break;
		case 7076:
			prompt = mContext.getString(R.string.server_response_7076);
			break;

		case 7087:
		case 7088:
		case 7089:
		case 7090:
			prompt = mContext.getString(R.string.server_response_7087_7088_7089_7090);
			break;

		case 7094:
			prompt = mContext.getString(R.string.server_response_7094);
			break;
		case 7103:
			prompt = mContext.getString(R.string.server_response_7103);
			break;
		case 7104:
			prompt = mContext.getString(R.string.server_response_7104);
			break;
		case 7108:
			prompt = mContext.getString(R.string.server_response_7108);
			break;
		case 7109:
			prompt = mContext.getString(R.string.server_response_7109);
			break;
		case 7111:
			prompt = mContext.getString(R.string.server_response_7111);
			break;
		case 7112:
			prompt = mContext.getString(R.string.server_response_7112);
			break;
		case 7113:
			prompt = mContext.getString(R.string.server_response_7113);
			break;
		case 7120:
			prompt = mContext.getString(R.string.server_response_7120);
			break;
		case 7121:
			prompt = mContext.getString(R.string.server_response_7121);
			break;
		case 7155:
			prompt = mContext.getString(R.string.server_response_7155);
			break;
		case 9006:
			prompt = mContext.getString(R.string.server_response_9006);
			break;
		case 9007:
			prompt = mContext.getString(R.string.server_response_9007);
			break;

		case 20003:
			prompt = mContext.getString(R.string.server_response_20003);
			break;
		case 20006:
			prompt = mContext.getString(R.string.server_response_20006);
			break;
		case 20007:
			prompt = mContext.getString(R.string.server_response_20007);
			break;
		case 20009:
			prompt = mContext.getString(R.string.server_response_20009);
			break;
		case 20010:
			prompt = mContext.getString(R.string.server_response_20010);
			break;
		case 20012:
			prompt = mContext.getString(R.string.server_response_20012);
			break;
		case 20013:
			prompt = mContext.getString(R.string.server_response_20013);
			break;
		case 20014:
			prompt = mContext.getString(R.string.server_response_20014);
			break;
		case 20015:
			prompt = mContext.getString(R.string.server_response_20015);
			break;

		case 20021:
		case 20022:
		case 20023:
		case 20024:
			// Only this shared message gets the code appended, so the user can tell the four codes
			// apart; type "20022" gives the message followed by "(20022)".
			prompt = mContext.getString(R.string.server_response_20021_22_23_24)
					+ "(" + type + ")";
			break;
		case 20025:
			prompt = mContext.getString(R.string.server_response_20025);
			break;
		case 20027:
			prompt = mContext.getString(R.string.server_response_20027);
			break;
		case 20029:
			prompt = mContext.getString(R.string.server_response_20029);
			break;
		case 20030:
			prompt = mContext.getString(R.string.server_response_20030);
			break;
		case 20031:
			prompt = mContext.getString(R.string.server_response_20031);
			break;
		case 20032:
			prompt = mContext.getString(R.string.server_response_20032);
			break;
		case 20033:
			prompt = mContext.getString(R.string.server_response_20033);
			break;
		case 20034:
			prompt = mContext.getString(R.string.server_response_20034);
			break;
		case 20035:
			prompt = mContext.getString(R.string.server_response_20035);
			break;
		case 20036:
			prompt = mContext.getString(R.string.server_response_20036);
			break;
		case 20037:
			prompt = mContext.getString(R.string.server_response_20037);
			break;
		case 20041:
			prompt = mContext.getString(R.string.server_response_20041);
			break;
		case 20042:
			prompt = mContext.getString(R.string.server_response_20042);
			break;
		case 20044:
			prompt = mContext.getString(R.string.server_response_20044);
			break;
		case 20045:
			prompt = mContext.getString(R.string.server_response_20045);
			break;
		case 20046:
			prompt = mContext.getString(R.string.server_response_20046);
			break;
		case 20047:
			prompt = mContext.getString(R.string.server_response_20047);
			break;
		case 20058:
			prompt = mContext.getString(R.string.server_response_20058);
			break;
		case 20059:
			prompt = mContext.getString(R.string.server_response_20059);
			break;
		case 20061:
			prompt = mContext.getString(R.string.server_response_20061);
			break;
		case 20063:
			prompt = mContext.getString(R.string.server_response_20063);
			break;
		case 20064:
			prompt = mContext.getString(R.string.server_response_20064);
			break;
		case 20065:
			prompt = mContext.getString(R.string.server_response_20065);
			break;
		case 20066:
			prompt = mContext.getString(R.string.server_response_20066);
			break;
		case 20067:
			prompt = mContext.getString(R.string.server_response_20067);
			break;
		case 20068:
			prompt = mContext.getString(R.string.server_response_20068);
			break;
		case 20070:
			prompt = mContext.getString(R.string.server_response_20070);
			break;
		case 20072:
			prompt = mContext.getString(R.string.server_response_20072);
			break;
		case 20078:
			prompt = mContext.getString(R.string.server_response_20078);
			break;
		case 20079:
			prompt = mContext.getString(R.string.server_response_20079);
			break;
		case 20080:
			prompt = mContext.getString(R.string.server_response_20080);
			break;
		case 20081:
			prompt = mContext.getString(R.string.server_response_20081);
			break;
		case 20082:
			prompt = mContext.getString(R.string.server_response_20082);
			break;
		case 20083:
			prompt = mContext.getString(R.string.server_response_20083);
			break;
		case 20084:
			prompt = mContext.getString(R.string.server_response_20084);
			break;
		case 20091:
			prompt = mContext.getString(R.string.server_response_20091);
			break;
		case 20092:
			prompt = mContext.getString(R.string.server_response_20092);
			break;
		case 20094:
			prompt = mContext.getString(R.string.server_response_20094);
			break;
		case 20095:
			prompt = mContext.getString(R.string.server_response_20095);
			break;
		case 20096:
			prompt = mContext.getString(R.string.server_response_20096);
			break;
		case 20097:
			prompt = mContext.getString(R.string.server_response_20097);
			break;
		case 20098:
			prompt = mContext.getString(R.string.server_response_20098);
			break;
		case 20100:
			prompt = mContext.getString(R.string.server_response_20100);
			break;
		
		case 20101:
			prompt = mContext.getString(R.string.server_response_20101);
			break;
		case 20102:
			prompt = mContext.getString(R.string.server_response_20102);
			break;
		
		case 20103:
			prompt = mContext.getString(R.string.server_response_20103);
			break;
		case 20104:
			prompt = mContext.getString(R.string.server_response_20104);
			break;
		case 20117:
			prompt = mContext.getString(R.string.server_response_20117);
			break;
		case 20119:
			prompt = mContext.getString(R.string.server_response_20119);
			break;
		case 20121:
			prompt = mContext.getString(R.string.server_response_20121);
			break;
		case 30001:
			prompt = mContext.getString(R.string.server_response_30001);
			break;
		case 30011:
			prompt = mContext.getString(R.string.server_response_30011);
			break;
		case 30016:
			prompt = mContext.getString(R.string.server_response_30016);
			break;
		case 30017:
			prompt = mContext.getString(R.string.server_response_30017);
			break;
		case 30018:
			prompt = mContext.getString(R.string.server_response_30018);
			break;
		case 30019:
			prompt = mContext.getString(R.string.server_response_30019);
			break;
		case 30022:
			prompt = mContext.getString(R.string.server_response_30022);
			break;
		case 30023:
			prompt = mContext.getString(R.string.server_response_30023);
			break;
		case 30024:
			prompt = mContext.getString(R.string.server_response_30024);
			break;
		default:
			// Any unlisted code, including text that does not map to a case, gets the generic
			// network hint. The raw type is appended when it is non-null, so "9999" yields the
			// hint plus "(9999)" and null yields the bare hint.
			prompt = mContext.getString(R.string.network_error_hint);
			if (type != null) {
				prompt += "(" + type + ")";
			}
			break;
		}
		return prompt;
	}

	/**
	 * 启动安装程序安装客户端
	 * 
	 * @param context
	 * @param filePath
	 */
	public static void startUpdateClient(Context context, String filePath) {
		File file = new File(filePath);
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// setDataAndType replaces the URI given to the constructor together with its MIME type;
		// the package-archive type is what routes the intent to the system installer.
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// Needed because the caller's Context may not be an Activity, and starting an activity
		// from any other Context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 根据内容ID生成图书名称。
	 * 
	 * @param contentID
	 */
	public static String getBookName(String contentID) {
		if (contentID != null) {
			// The name is the decimal form of String.hashCode, so it can be negative and different
			// IDs can collide; for example "a" becomes "97".
			return String.valueOf(contentID.hashCode());
		}
		return null;
	}

	public static void showSpaceNotEnoughToast(String message, Context context) {
		// A null context makes this a silent no-op rather than an exception.
		if (context != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 创建HttpUrlConnection User-Agent头
	 */
	public static String getWebUserAgent() {
		String prdId = Build.MANUFACTURER;
		String model = Build.MODEL;
		String version = Build.VERSION.RELEASE;
		String screenSize = HttpUtils.getResolution();
		// The screen size appears twice, in the prefix and in the parenthesised part. The Android
		// release is cut to at most three characters, so "4.4.2" becomes "4.4" and "10" stays
		// "10".
		final String userAgentModel = "CMREADBC_Android_" + screenSize
				+ "_V2.00("+screenSize+";" + prdId + ";" + model + ";Android"
				+ version.substring(0, Math.min(3, version.length())) + ";cn;);";
		return userAgentModel;
	}

	/**
	 * 设置tokenid
	 * 
	 * @param mTokenId
	 */
	public static void setTokenId(String mTokenId) {
		// The parameter shadows the field, so the class name is needed to assign the static field.
		BPlusCApp.mTokenId = mTokenId;
	}

	public static String GetTokenId() {
		return mTokenId;
	}

	public static String getDefaultPageData(Context contx) {
		InputStream is = null;
		AssetManager asm = contx.getAssets();
		String page = "";
		try {
			is = asm.open("error.html");
			// available() is used as the asset's full length, and the bytes are decoded with the
			// platform default charset.
			byte[] buf = new byte[is.available()];
			is.read(buf);
			page = new String(buf);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return page;
	}

	/**
	 * Points at the same asset that getDefaultPageData reads into memory.
	 */
	public static final String BASE_URL = "file:///android_asset/error.html";

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
			ComponentName serviceName = serviceInfo.service;
			// Compares the fully qualified class name exactly; a simple class name never matches.
			if (serviceName.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isAppRunning(Context context, String packageName) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processList = activityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo processInfo : processList) {
			String processName = processInfo.processName;
			// Matches on process name, which equals the package name only for the app's default
			// process; a component running in a named process such as "pkg:remote" does not match.
			if (processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	public static Button initButtonOperationParams(Button btn, int marginLeft,
			int width) {
		// The cast requires the button's parent to be a LinearLayout, and layout params must
		// already be attached. Both int arguments are dimension resource IDs, not pixel values.
		LinearLayout.LayoutParams ButtonLayoutParams = (LinearLayout.LayoutParams) btn
				.getLayoutParams();
		// getDimension returns pixels as a float, which the cast truncates; the top, right and
		// bottom margins are reset to zero.
		ButtonLayoutParams.setMargins((int) mContext.getResources()
				.getDimension(marginLeft), 0, 0, 0);
		btn.setLayoutParams(ButtonLayoutParams);
		// getLayoutParams returns the object just set, so assigning its width takes effect; the
		// view is not asked to lay out again here.
		btn.getLayoutParams().width = (int) mContext.getResources()
				.getDimension(width);
		return btn;
	}

	/**
	 * 将流中的所有字节按ISO-8859-1转化为String类型。
	 * 
	 * @param in
	 * @throws IOException
	 */
	private static String InputStreamTOString(InputStream in) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[4096];
		// Reads in 4096-byte chunks until read returns -1, so the whole stream is consumed.
		int count = -1;
		while ((count = in.read(data, 0, 4096)) != -1)
			outStream.write(data, 0, count);

		// ISO-8859-1 maps every byte to exactly one char, so each byte value 0 to 255 comes
		// through unchanged as a char.
		return new String(outStream.toByteArray(), "ISO-8859-1");

	}

	/**
	 * 从content字段中解析rstp_url的地址。
	 * 
	 * @param content
	 */
	private static String parseURL(String content) {
		// Null content yields null before any searching.
		if (content == null) {
			return null;
		}

		// Parsing starts at the first occurrence of "rstp_url"; anything before it is dropped.
		String getURLStr = content
				.substring(content.indexOf("rstp_url"));

		// 格式内容为： rstp_url="http://203.0.113.40/"
		String[] splitStr = getURLStr.split("\"");
		// Fewer than three pieces after splitting on double quotes yields null.
		if (splitStr.length < 3) {
			return null;
		}

		return splitStr[2];
	}

	// for sdk 13 or later getSize
	public static Point getDisplaySize(final Display display) {
		final Point point = new Point();
		try {
			// For API 13 or later
			Display.class.getMethod("getSize", Point.class).invoke(display,
					point);
		}
		// For earlier API
		catch (Exception e) {
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}

	public static String getFileType(String fileName) {
		// Uses the last dot, so "book.epub" gives "EPUB" and "a.tar.gz" gives "GZ"; no dot gives
		// null, and a trailing dot gives "". A null name throws.
		int typeIndex = fileName.lastIndexOf(".");
		return typeIndex < 0 ? null : fileName.substring(typeIndex + 1)
				.toUpperCase();
	}

	public static String getSignCode(String timeStamp, String clientVersion,
			String app, String clientChannel) {

		// Text is joined in this order: client id, access token if non-empty, timestamp, client
		// version if non-empty, app if non-empty, channel, client secret. Changing the order or
		// the skipping rules changes every signature.
		StringBuilder srcCode = new StringBuilder();
		srcCode.append(BPlusCApp.mObleTec_client_id);
		if (!StringUtil.isNullOrEmpty(mSDK_access_token)) {
			srcCode.append(mSDK_access_token);
		}
		srcCode.append(timeStamp);
		if (!StringUtil.isNullOrEmpty(clientVersion)) {
			srcCode.append(clientVersion);
		}
		if (!StringUtil.isNullOrEmpty(app)) {
			srcCode.append(app);
		}
		// Not null-checked, unlike the optional fields: StringBuilder appends a null channel as
		// the four letters "null".
		srcCode.append(clientChannel);
		srcCode.append(BPlusCApp.mObleTec_client_secret);
		String MD5Str = "";

		// If UTF-8 is unsupported, MD5Str stays "" and the method returns an empty signature.
		try {
			byte[] MD5byte = Algorithm.getInstance().toMD5(
					srcCode.toString().getBytes("UTF-8"));
			MD5Str = Algorithm.getInstance().strBin2Hex(MD5byte);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Upper-cased with Locale.US so the hex letters do not depend on the device locale.
		return MD5Str.toUpperCase(Locale.US);
	}

	public static String getSignCode2(String timeStamp, String clientVersion,
			String clientSDKVersion, String app, String clientChannel,
			String isOnLine, String title, String reader) {

		// Same scheme as getSignCode, with two differences: clientVersion is always appended, and
		// clientSDKVersion is the optional field after it. isOnLine, title and reader follow the
		// channel, before the secret.
		StringBuilder srcCode = new StringBuilder();
		srcCode.append(BPlusCApp.mObleTec_client_id);
		if (!StringUtil.isNullOrEmpty(mSDK_access_token)) {
			srcCode.append(mSDK_access_token);
		}
		srcCode.append(timeStamp);
		// Appended without a check, so a null clientVersion adds "null" to the hashed text; the
		// same holds for channel, isOnLine, title and reader.
		srcCode.append(clientVersion);
		if (!StringUtil.isNullOrEmpty(clientSDKVersion)) {
			srcCode.append(clientSDKVersion);
		}
		if (!StringUtil.isNullOrEmpty(app)) {
			srcCode.append(app);
		}
		srcCode.append(clientChannel);
		srcCode.append(isOnLine);
		srcCode.append(title);
		srcCode.append(reader);
		srcCode.append(BPlusCApp.mObleTec_client_secret);
		String MD5Str = "";

		try {
			byte[] MD5byte = Algorithm.getInstance().toMD5(
					srcCode.toString().getBytes("UTF-8"));
			MD5Str = Algorithm.getInstance().strBin2Hex(MD5byte);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return MD5Str.toUpperCase(Locale.US);
	}
	
	public static String getSDKClientCode() {
		// Builds a fixed-order query string from the public account fields; the values are
		// appended without URL encoding.
		StringBuffer srcString = new StringBuffer();
		srcString.append("client_id=");
		srcString.append(mObleTec_client_id);
		srcString.append("&client_secret=");
		srcString.append(mObleTec_client_secret);
		srcString.append("&redirect_uri=");
		srcString.append(mSDKRedirect_uri);
		srcString.append("&grant_type=");
		srcString.append(mSDKGrant_type);
		srcString.append("&e_c=");
		srcString.append(mSDK_e_c);
		srcString.append("&e_uid=");
		srcString.append(mSDK_uid);
		srcString.append("&e_acount=");
		srcString.append(mSDK_acount);
		srcString.append("&e_nickname=");
		srcString.append(mSDK_nickname);
		srcString.append("&e_ca=");
		srcString.append(mSDK_e_ca);

		String md5Str = null;
		try {
			 byte[] srcBytes = srcString.toString().getBytes("utf-8");
			 byte[] md5Byte = Algorithm.getInstance().toMD5(srcBytes);
			 // Unlike the sign-code methods, the hex is not upper-cased here, and the method
			 // returns null rather than "" when the encoding fails.
			 md5Str = Algorithm.getInstance().strBin2Hex(md5Byte);
			 // The hash is logged at error level under the "dev" tag on every call.
			 NLog.e("dev", md5Str);
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}

		return md5Str;
	}
}
