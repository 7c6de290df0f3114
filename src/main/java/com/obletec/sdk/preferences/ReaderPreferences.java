/*
 * Keeps the app's reader, login and download settings in one private SharedPreferences store, and
 * book-abstract entries in a second store, all held in static fields. load must run before any
 * getter or setter, because every getter reads mPreferences and every setter writes through the
 * one shared mEditor. Setters only stage a value; save(), or one of the few setters that commit on
 * their own, writes everything staged so far. The account, the password and two other login fields
 * are stored encrypted with AesEncryptReader under a fixed local key, and fix1741EncryptedPwd
 * re-encrypts the stored account and password from an older key picked by client version when
 * mNeedFixPwd is set before load. loadBookAbstract, saveBookAbstract, setAbstractValue,
 * getAbstractValue and Clear run the abstract store the same way, and two helpers read or replace
 * a whole text file.
 */
package com.obletec.sdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.provider.Settings;

import com.obletec.sdk.httpservice.util.AesEncryptReader;
import com.obletec.sdk.util.BPlusCApp;
import com.obletec.sdk.util.NLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * All state here is static, so every caller in the process shares the same preference handles and
 * the same pending, uncommitted edits; there is nothing to construct or pass around.
 */
public class ReaderPreferences {
	/**
	 * Stays null until load succeeds; each getter dereferences it directly, so calling a getter
	 * before load throws a NullPointerException.
	 */
	protected static SharedPreferences mPreferences;
	protected static SharedPreferences mNavigationMorePreferences;
	protected static SharedPreferences mBookAbstractPreferences;
	/**
	 * Hands out the same shared instance the getters use, or null if load has not yet run or
	 * failed before assigning it.
	 */
	public static SharedPreferences getMPreferences(){
	    return mPreferences;
	}
	/**
	 * One editor for all setters: values staged by different setters pile up together until the
	 * next commit, so a commit from any method (save, setPersonDef1, setFlippingMode,
	 * setNightTheme and others) also writes whatever else was staged.
	 */
	protected static SharedPreferences.Editor mEditor;
	protected static SharedPreferences.Editor mNavigationMoreEditor; //Navigation_More页面的存取
	protected static SharedPreferences.Editor mBookAbstractEditor;
	/**
	 * Name of the private preferences file opened by load; the book-abstract data lives in a
	 * separate file named by BOOKABSTRACT_FILE_NAME.
	 */
	private static final String PREFERENCE_FILE_NAME = "CMReader";
	public static final boolean DEBUG = true;
	public static final int HIGHT_DENSITY_DEVICE2 = 2073600;
	public static final int HIGHT_DENSITY_DEVICE = 921600;
	public static final int HIGHT_DENSITY_FONT_SIZE = 22;
	public static final String LAST_VIEW_CLASSIC = "last_view";
	public static final String SETTING_DEFAULT = "setting_default";
	public static final String IS_OFFLINE = "is_offline";
	public static final String EXCHANGED_CHANNEL_NAME = "exchanged_channel_name";
	public static final String EXCHANGED_CHANNEL_TAG = "exchanged_channel_tag";
	public static final String PREFS_ASSETS_MEBFILE_NAME = "PREFS_ASSETS_MEBFILE_NAME";
	/**
	 * Absolute path under the app's data directory; RES_ANUTH2_FILE is built by appending a file
	 * name to it, so changing TEMP_PATH moves both.
	 */
	public static final String TEMP_PATH = "/data/data/com.obletec.bplusc/temp";
    public static final String RES_ANUTH2_FILE = TEMP_PATH + "/Res_authenticate2.xml";
	public static final int NEW_USER = 0; // 新用户
	public static final int OLD_USER = 1; // 老用户
	private static final String TOKEN = "token";
	private static final String APP_VERSION = "app_version";
	private static final String TIMESTAMP = "timestamp";
	public static final String UPDATE_HAS_RESERVE = "1"; // 有预申购
	public static final String UPDATE_NO_RESERVE = "0"; // 无预申购
	/**
	 * Returned by getAppVersion only when no app version has ever been committed.
	 */
	private static final String DEFAULT_VERSION = "V1.2";
	private static final String RECENTLY_READ = "recently_read";
	private static final String ACCESS_TOKEN = "access_token";
	/**
	 * Keys for the stored colour, position and angle values below; they are plain non-final
	 * statics, so reassigning one would redirect both its getter and its setter to another key.
	 */
	private static String BACKPOS = "BACKPOS";
	private static String FONTPOS = "FONTPOS";
	private static String BACKANGLE = "BACKANGLE";
	private static String FONTANGLE = "FONTANGLE";
	private static String FONTCOLOR = "FONTCOLOR";
	private static String BACKCOLOR = "BACKCOLOR";

	/**
	 * Opens the main store and creates its editor, then runs the stored-credential migration if a
	 * caller set mNeedFixPwd beforehand. Any exception is logged and swallowed, so a failed load
	 * leaves the fields as they were, possibly null. Calling load again replaces mEditor, so edits
	 * staged on the old editor are no longer reachable through save.
	 */
	public static void load(Context context) {
	    try
	    {
	    	mPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME,
					Context.MODE_PRIVATE);
			mEditor = mPreferences.edit();
			
			// The migration reads through mPreferences and writes through mEditor, so it can only
			// run after both are assigned above; clearing the flag keeps later load calls from
			// repeating it.
			if(mNeedFixPwd)
			{
			    fix1741EncryptedPwd();
			    mNeedFixPwd = false;
			}
	    }
	    catch(Exception e)
	    {
	        NLog.e("ReaderPreferences", "Neu0001943 load(Activity a)="+e);
	    }
	}

	/**
	 * Commits every staged change synchronously and returns true when the write succeeded. Getters
	 * read committed values only, so a value set but not yet saved is not visible to its getter.
	 */
	public static boolean save() {
		return mEditor.commit();
	}

	public static void setAccessToken(String value) {
		mEditor.putString(ACCESS_TOKEN, value);
	}

	public static String getAccessToken() {
		return mPreferences.getString(ACCESS_TOKEN, "");
	}
	
	public static void setBackColor(int value) {
		mEditor.putInt(BACKCOLOR, value);
	}

	public static int getBackColor() {
		// An unset background colour reads as white and an unset font colour as black, giving dark
		// text on a light page by default.
		return mPreferences.getInt(BACKCOLOR, Color.WHITE);
	}

	public static void setFontColor(int value) {
		mEditor.putInt(FONTCOLOR, value);
	}

	public static int getFontColor() {
		return mPreferences.getInt(FONTCOLOR, Color.BLACK);
	}
	
	public static void setBackPos(float value) {
		mEditor.putFloat(BACKPOS, value);
	}

	/**
	 * Defaults when unset: background position 1, font position -1, background angle 0 and font
	 * angle PI/2, which the float cast stores as about 1.5707964.
	 */
	public static float getBackPos() {
		return mPreferences.getFloat(BACKPOS, 1);
	}
	
	public static void setBackAngle(float value) {
		mEditor.putFloat(BACKANGLE, value);
	}

	public static float getBackAngle() {
		return mPreferences.getFloat(BACKANGLE, 0);
	}
	
	public static void setFontPos(float value) {
		mEditor.putFloat(FONTPOS, value);
	}

	public static float getFontPos() {
		return mPreferences.getFloat(FONTPOS, -1);
	}
	
	public static void setFontAngle(float value) {
		mEditor.putFloat(FONTANGLE, value);
	}

	public static float getFontAngle() {
		// Math.PI/2 is computed in double and narrowed to float, because getFloat takes a float
		// default.
		return mPreferences.getFloat(FONTANGLE, (float)(Math.PI/2));
	}
	
	// ------------------------------------------------------------------------
	private static final String USER_ID = "user_id";

	public static void setUserID(String value) {
		mEditor.putString(USER_ID, value);
	}

	public static String getUserID() {
		// A null default lets callers tell a never-stored user id apart from an empty one.
		return mPreferences.getString(USER_ID, null);
	}

	// ------------------------------------------------------------------------
	private static final String PRESUB_COUNT_VALUE = "presubCountValue";

	public static String getPresubCountValue() {
		// The count is kept as a String, so callers parse it themselves; an unset count reads as
		// "0".
		return mPreferences.getString(PRESUB_COUNT_VALUE, "0");
	}

	public static void setPresubCountValue(String value) {
		mEditor.putString(PRESUB_COUNT_VALUE, value);
	}

	// ------------------------------------------------------------------------
	private static final String BOOK_PAGE_IDS = "book_page_ids";

	/**
	 * This and the other page and tab id/name getters below default to null rather than "", so an
	 * unset list can be told apart from an empty one.
	 */
	public static String getBookPageID() {
		return mPreferences.getString(BOOK_PAGE_IDS, null);
	}

	public static void setBookPageID(String value) {
		mEditor.putString(BOOK_PAGE_IDS, value);
	}

	// ------------------------------------------------------------------------
	private static final String BOOK_PAGE_NAMES = "book_page_names";

	public static String getBookPageName() {
		return mPreferences.getString(BOOK_PAGE_NAMES, null);
	}

	public static void setBookPageName(String value) {
		mEditor.putString(BOOK_PAGE_NAMES, value);
	}
	
	// ------------------------------------------------------------------------
	private static final String BUTIQUE_PAGE_IDS = "butique_page_ids";

	public static String getButiquePageID() {
		return mPreferences.getString(BUTIQUE_PAGE_IDS, null);
	}

	public static void setButiquePageID(String value) {
		mEditor.putString(BUTIQUE_PAGE_IDS, value);
	}

	// ------------------------------------------------------------------------
	private static final String BUTIQUE_PAGE_NAMES = "butique_page_names";

	public static String getButiquePageName() {
		return mPreferences.getString(BUTIQUE_PAGE_NAMES, null);
	}

	public static void setButiquePageName(String value) {
		mEditor.putString(BUTIQUE_PAGE_NAMES, value);
	}

	// ------------------------------------------------------------------------
	private static final String BOOK_TAB_IDS = "book_tab_ids";

	public static String getBookTabID() {
		return mPreferences.getString(BOOK_TAB_IDS, null);
	}

	public static void setBookTabID(String value) {
		mEditor.putString(BOOK_TAB_IDS, value);
	}

	// ------------------------------------------------------------------------
	private static final String BOOK_TAB_NAMES = "book_tab_names";
 
	public static String getBookTabName() {
		return mPreferences.getString(BOOK_TAB_NAMES, null);
	}

	public static void setBookTabName(String value) {
		mEditor.putString(BOOK_TAB_NAMES, value);
	}

	// ------------------------------------------------------------------------
	public static void setLastView(String value) {
		mEditor.putString(LAST_VIEW_CLASSIC, value);
	}

	public static String getLastView() {
		// Stored under LAST_VIEW_CLASSIC; null means no view has been recorded.
		return mPreferences.getString(LAST_VIEW_CLASSIC, null);
	}

	// ------------------------------------------------------------------------
	public static void setAppVersion(String value) {
		mEditor.putString(APP_VERSION, value);
	}

	public static String getAppVersion() {
		// Falls back to DEFAULT_VERSION, so this never returns null unless a null was stored.
		return mPreferences.getString(APP_VERSION, DEFAULT_VERSION);
	}

	// ------------------------------------------------------------------------
	private static final String TYPE_VERSION_POSITION = "type_version_position";

	public static void setVersionTypePosition(int value) {
		mEditor.putInt(TYPE_VERSION_POSITION, value);
	}

	public static int getVersionTypePosition() {
		// -1 marks that no version-type position has been stored.
		return mPreferences.getInt(TYPE_VERSION_POSITION, -1);
	}

	// ------------------------------------------------------------------------
	public static void setTimestamp(String value) {
		mEditor.putString(TIMESTAMP, value);
	}

	public static String getTimestamp() {
		// The timestamp is a String, and an unset one reads as a fixed 14-digit string instead of
		// null or empty, so a caller comparing it as text always has digits to compare.
		return mPreferences.getString(TIMESTAMP, "19700101000000");
	}
	// ------------------------------------------------------------------------
	private static final String PAPERTIMESTAMP = "paper_timestamp";
	public static void setPaperTimestamp(String value) {
		mEditor.putString(PAPERTIMESTAMP, value);
	}

	public static String getPaperTimestamp() {
		// Unlike getTimestamp, an unset paper timestamp reads as "".
		return mPreferences.getString(PAPERTIMESTAMP, "");
	}
	// ------------------------------------------------------------------------
	public static void setLoginMode(boolean offlineLogin) {
		mEditor.putBoolean(IS_OFFLINE, offlineLogin);
	}

	public static boolean getLoginMode() {
		// true means offline login; the setter and getter share the IS_OFFLINE key, and an unset
		// value reads as false, i.e. online.
		return mPreferences.getBoolean(IS_OFFLINE, false);
	}

	// ------------------------------------------------------------------------
	public static void setRecentlyRead(String value) {
		mEditor.putString(RECENTLY_READ, value);
	}

	public static String getRecentlyRead() {
		return mPreferences.getString(RECENTLY_READ, "");
	}

	// -----------------------------------------------------------------------
	private final static String NEW_MESSAGE_COUNT = "new_message_count";

	/** 保存得到未读消息数目 */
	public static void setNewMessageCount(int value) {
		mEditor.putInt(NEW_MESSAGE_COUNT, value);
	}

	/** 得到未读消息数目 */
	public static int getNewMessageCount() {
		// An unset unread-message count reads as 0.
		return (mPreferences.getInt(NEW_MESSAGE_COUNT, 0));
	}

	// ------------------------------------------------------------------------
	private static final String BOOK_MAIN_PAGE_VERSION = "book_main_page_version";

	public static void setBookMainVersion(String value) {
		mEditor.putString(BOOK_MAIN_PAGE_VERSION, value);
	}

	public static String getBookMainVersion() {
		return mPreferences.getString(BOOK_MAIN_PAGE_VERSION, null);
	}

	// ----------------------------------------------------------
	/** 保存person_def_2属性 */
	private final static String PERSON_DEF_2 = "person_def_2";

	/**
	 * Commits right away through save, which also writes any other setter values staged on the
	 * shared editor.
	 */
	public static void setPersonDef2(String value) {
		mEditor.putString(PERSON_DEF_2, value);
		save();
	}

	/** 得到person_def_2属性 */
	public static String getPersonDef2() {
		// An unset value reads as the String "0", not null.
		return (mPreferences.getString(PERSON_DEF_2, "0"));
	}

	/** 保存person_def_1属性 */
	private final static String PERSON_DEF_1 = "person_def_1";

	/**
	 * Like setPersonDef2, this commits immediately and takes other staged edits along with it.
	 */
	public static void setPersonDef1(String value) {
		mEditor.putString(PERSON_DEF_1, value);
		save();
	}

	/** 得到person_def_1属性 */
	public static String getPersonDef1() {
		return (mPreferences.getString(PERSON_DEF_1, "0"));
	}

	// --------------------------------升级信息-------------------------
	private static final String UPDATE_VERSION = "update_version";
	private static final String UPDATE_URL = "update_url";
	private static final String UPDATE_MESSAGE = "update_message";
	private static final String UPDATE_MUST = "update_must";
	private static final String UPDATE_COUNTER = "update_counter";

	/**
	 * An unset update version reads as "", while the update URL and message below read as null
	 * when unset.
	 */
	public static String getUpdateVison() {
		return mPreferences.getString(UPDATE_VERSION, "");
	}

	public static void setUpdateVison(String value) {
		mEditor.putString(UPDATE_VERSION, value);
	}

	public static String getUpdateUrl() {
		return mPreferences.getString(UPDATE_URL, null);
	}

	public static void setUpdateUrl(String value) {
		mEditor.putString(UPDATE_URL, value);
	}

	public static String getUpdateMessage() {
		return mPreferences.getString(UPDATE_MESSAGE, null);
	}

	public static void setUpdateMessage(String value) {
		mEditor.putString(UPDATE_MESSAGE, value);
	}

	/**
	 * Returns a boxed Boolean from the primitive getBoolean, so the result is never null; an unset
	 * flag reads as false.
	 */
	public static Boolean getUpdateMust() {
		return mPreferences.getBoolean(UPDATE_MUST, false);
	}

	public static void setUpdateMust(boolean value) {
		mEditor.putBoolean(UPDATE_MUST, value);
	}

	public static String getUpdateCounter() {
		// The counter is a String, and an unset counter reads as "1".
		return mPreferences.getString(UPDATE_COUNTER, "1");
	}

	public static void setUpdateCounter(String value) {
		mEditor.putString(UPDATE_COUNTER, value);
	}

	// ///////////////////////////---APP
	// SETTING------------------------------//////////////////////////////////////
	public static final int DEFAULT_FONT_SIZE = 21;
	private static final String FONT_SIZE = "setting_fontsize";

	/**
	 * Returns 0 when no size has been stored, not DEFAULT_FONT_SIZE, so callers need to treat 0 as
	 * unset.
	 */
	public static int getFontSize() {
		return mPreferences.getInt(FONT_SIZE, 0);
	}

	/**
	 * Stores the value as given; MIN_FONT_SIZE and MAX_FONT_SIZE are not applied here.
	 */
	public static void setFontSize(int value) {
		mEditor.putInt(FONT_SIZE, value);
	}

	public static final int MIN_FONT_SIZE = 12;
	public static final int MAX_FONT_SIZE = 35;
	public static final int DEFAULT_READER_THEME = 0;
	public static final int FONT_SIZE_DELTA = 2;

	private static final String SETTINGPAGENAME = "setting_pagename";

	public static String getPageNameForSetting() {
		// This and the local page getters below read as "" when unset.
		return mPreferences.getString(SETTINGPAGENAME, "");
	}

	public static void setPageNameForSetting(String value) {
		mEditor.putString(SETTINGPAGENAME, value);
	}

	private static final String LOCALPAGEID = "local_pageid";

	public static String getPageIdForLocal() {
		return mPreferences.getString(LOCALPAGEID, "");
	}

	public static void setPageIdForLocal(String value) {
		mEditor.putString(LOCALPAGEID, value);
	}

	private static final String LOCALPAGENAME = "local_pagename";

	public static String getPageNameForLocal() {
		return mPreferences.getString(LOCALPAGENAME, "");
	}

	public static void setPageNameForLocal(String value) {
		mEditor.putString(LOCALPAGENAME, value);
	}
	
	private static final String SHOW_HINT_WINDOW = "show_hint_window";

	public static boolean getShowHintWindow() {
		// An unset hint-window flag reads as true. The same key is written inverted by
		// setQuitBookReaderUnAlert, so both pairs of methods see one stored value.
		return mPreferences.getBoolean(SHOW_HINT_WINDOW, true);
	}

	public static void setShowHintWindow(boolean value) {
		mEditor.putBoolean(SHOW_HINT_WINDOW, value);
	}

	// -----------------------------------------------------
	private final static String STATUSBAR_HEIGHT = "status_bar_height";

	public static int getStatusbarHeight() {
		// Falls back to 38 when no status bar height has been stored.
		return mPreferences.getInt(STATUSBAR_HEIGHT, 38);
	}

	public static void setStatusbarHeight(int value) {
		mEditor.putInt(STATUSBAR_HEIGHT, value);
	}

	private final static String LINE_SPACEW = "setting_line_space";

	/**
	 * Stores the float as given under the LINE_SPACEW key.
	 */
	public static void setLineSpace(float value) {
		mEditor.putFloat(LINE_SPACEW, value);
	}

	// -----------------------------------------------------------------------
	private final static String BIND_WEIBO_LIST = "bind_weibo_list";

	public static String getBindWeiboList() {
		// The bound list is a single String and reads as "" when unset; the per-service bind flags
		// below each read as false when unset.
		return (mPreferences.getString(BIND_WEIBO_LIST, ""));
	}

	public static void setBindWeiboList(String value) {
		mEditor.putString(BIND_WEIBO_LIST, value);
	}

	// -----------新浪微博
	private final static String IS_BIND_SINAWIBO = "is_bind_sina_wibo";

	public static boolean getIsBindSinawibo() {
		return (mPreferences.getBoolean(IS_BIND_SINAWIBO, false));
	}

	public static void setIsBindSinawibo(boolean value) {
		mEditor.putBoolean(IS_BIND_SINAWIBO, value);
	}

	// -----------腾讯微博
	private final static String IS_BIND_TENCENTWIBO = "is_bind_tencent_wibo";

	public static boolean getIsBindTencentwibo() {
		return (mPreferences.getBoolean(IS_BIND_TENCENTWIBO, false));
	}

	public static void setIsBindTencentwibo(boolean value) {
		mEditor.putBoolean(IS_BIND_TENCENTWIBO, value);
	}
	// -----------人人微博
	private final static String IS_BIND_RENRENWIBO = "is_bind_renren_wibo";

	public static boolean getIsBindRenrenwibo() {
		return (mPreferences.getBoolean(IS_BIND_RENRENWIBO, false));
	}

	public static void setIsBindRenrenwibo(boolean value) {
		mEditor.putBoolean(IS_BIND_RENRENWIBO, value);
	}
	// -----------开心微博
	private final static String IS_BIND_KAIXINWIBO = "is_bind_kaixin_wibo";

	public static boolean getIsBindKaixinwibo() {
		return (mPreferences.getBoolean(IS_BIND_KAIXINWIBO, false));
	}

	public static void setIsBindKaixinwibo(boolean value) {
		mEditor.putBoolean(IS_BIND_KAIXINWIBO, value);
	}

	// -----------朔客
	private final static String IS_BIND_SHOUKE = "is_bind_shuoke";

	public static boolean getIsBindShuoKe() {
		return (mPreferences.getBoolean(IS_BIND_SHOUKE, false));
	}

	public static void setIsBindShuoKe(boolean value) {
		mEditor.putBoolean(IS_BIND_SHOUKE, value);
	}

	// -----------------------------------------

	private static final String ISOFFLINEREADLOGIN = "offline_read_login";

	/**
	 * An unset offline-read login flag reads as false.
	 */
	public static boolean getIsOfflineReadLogin() {
		return mPreferences.getBoolean(ISOFFLINEREADLOGIN, false);
	}

	public static void setIsOfflineReadLogin(boolean value) {
		mEditor.putBoolean(ISOFFLINEREADLOGIN, value);
	}

	private final static String PRE_LAST_ENTRY_TIME = "pre_last_entry_time";
	private final static String LAST_ENTRY_TIME = "last_entry_time";

	/**
	 * Both entry times are Strings and read as "" when unset; the setters store whatever format
	 * the caller passes.
	 */
	public static String getLastEntryTime() {
		return mPreferences.getString(LAST_ENTRY_TIME, "");
	}

	public static void setLastEntryTime(String value) {
		mEditor.putString(LAST_ENTRY_TIME, value);
	}

	public static String getPreLastEntryTime() {
		return mPreferences.getString(PRE_LAST_ENTRY_TIME, "");
	}

	public static void setPreLastEntryTime(String value) {
		mEditor.putString(PRE_LAST_ENTRY_TIME, value);
	}
	
	private final static String COUNTER = "counter";
	public static String getToken() {
		// An unset token reads as "".
		return mPreferences.getString(TOKEN, "");
	}

	public static void setToken(String value) {
		mEditor.putString(TOKEN, value);
	}
	public static void setCounter(String value) {
		mEditor.putString(COUNTER,value);
	}
	
	public static String getCounter() {
		// An unset counter reads as "".
		return mPreferences.getString(COUNTER, "");
	}
	private final static String PHONE_ISIM = "Isim";

	public static String getPhoneIsim() {
		// An unset value reads as "".
		return mPreferences.getString(PHONE_ISIM, "");
	}

	public static void setPhoneIsim(String value) {
	    mEditor.putString(PHONE_ISIM, value);
	}
	
	// ----------------------------------------------------------
	/** 保存底纹序号属性 */
	private final static String BOOK_READER_THEME = "BOOK_READER_THEME";

	/** 设置底纹属性 */
	public static void setBookReaderTheme(int value) {
		mEditor.putInt(BOOK_READER_THEME, value);
	}

	/** 获取底纹属性 */
	public static int getBookReaderTheme() {
		// Falls back to DEFAULT_READER_THEME, which is 0.
		return (mPreferences.getInt(BOOK_READER_THEME, DEFAULT_READER_THEME));
	}
	
	private final static String AUTOPLAY_VELOCITY = "autoplay_velocity";
	
	/** autoplay ++ ---------------------------------- */
	public static final int DEFAULT_AUTOPLAY_VELOCITY = 3;
	/**
	 * The autoplay bounds are not applied by setAutoplayVelocity, which stores any int as given.
	 */
	public static final int MAX_AUTOPLAY_VELOCITY = 15;
	public static final int MIN_AUTOPLAY_VELOCITY = 1;
	
	/**
	 * 保存自动播放速度
	 */
	public static void setAutoplayVelocity(int value) {
		mEditor.putInt(AUTOPLAY_VELOCITY, value);
	}

	/**
	 * 得到自动播放速度
	 */
	public static int getAutoplayVelocity() {
		// Falls back to DEFAULT_AUTOPLAY_VELOCITY, which is 3.
		return (mPreferences.getInt(AUTOPLAY_VELOCITY, DEFAULT_AUTOPLAY_VELOCITY));
	}
	
	private final static String AUTOPLAY_MODE_ON = "autoplay_mode_on";
	
	/**
	 * 保存开启自动播放
	 */
	public static void setAutoplayModeOn(boolean value) {
		mEditor.putBoolean(AUTOPLAY_MODE_ON, value);
	}

	/**
	 * 得到自动播放开启状态
	 */
	public static final boolean DEFAULT_AUTOPLAY_MODE_ON = false;
	public static boolean getAutoplayModeOn() {
		// Falls back to DEFAULT_AUTOPLAY_MODE_ON, so autoplay reads as off until something turns
		// it on.
		return (mPreferences.getBoolean(AUTOPLAY_MODE_ON, DEFAULT_AUTOPLAY_MODE_ON));
	}
	/** autoplay -- ---------------------------------- */
	
	private final static String NIGHT_VALUE = "Setting_night";
	/**
	 * Key read and written by getReaderModeValue and setReaderModeValue further down.
	 */
	private final static String READER_MODE_VALUE = "Setting_reader_mode";
	
	// -------------------------------------------
	private static final String LOGIN_IMAGE_ID = "LoginImageId";

	public static void setLoginImageId(String value) {
		mEditor.putString(LOGIN_IMAGE_ID, value);
	}

	public static String getLoginImageId() {
		// An unset login image id reads as "".
		return mPreferences.getString(LOGIN_IMAGE_ID, "");
	}
	// --------设置页面----------------

	public static boolean getSettingDefault() {
		// An unset setting-default flag reads as false.
		return mPreferences.getBoolean(SETTING_DEFAULT, false);
	}

	public static void setSettingDefault(boolean value) {
		mEditor.putBoolean(SETTING_DEFAULT, value);
	}
	
	public static final int DAYMODE_TEXTCOLOR = -11913167;
	public static final int NIGHTMODEL_TEXTCOLOR = -12434110;
	
	public static final int CONTINUE_PLAY = 0;
	
	/**
	 * Catalog-id keys chosen by getCatalogIdName from a type code; they are never used directly by
	 * a getter or setter.
	 */
	private static final String COMIC_CATALOGID = "comic_catalogid";
	private static final String BOOK_CATALOGID = "book_catalogid";
	private static final String MAGZINE_CATALOGID = "magzine_catalogid";
	private static final String LISTENBOOK_CATALOGID = "listenbook_catalogid";
	private static final String PHYSICALBOOK_CATALOGID = "physicalbook_catalogid";
	private final static String KINDLY_REMIND = "kindly_remind";
	private final static String FLIPPING_MODE = "flipping_mode";  //翻页模式，滑动.覆盖
	
	/**
	 * The bind state is stored under the KINDLY_REMIND key, and an unset value reads as false.
	 */
	public static void setBindState(boolean value) {
		mEditor.putBoolean(KINDLY_REMIND, value);
	}

	public static boolean getBindState() {
		return (mPreferences.getBoolean(KINDLY_REMIND, false));
	}
	
	/**
	 * Commits at once, which also writes any other values staged on the shared editor.
	 */
	public static void setFlippingMode(int value) {
		mEditor.putInt(FLIPPING_MODE, value);
		mEditor.commit();
	}
	
	/**
	 * Reads the file in 1024-byte chunks and decodes them together with the platform default
	 * charset. A missing or unreadable file gives "". An IOException part-way returns whatever was
	 * read before it.
	 */
	public static String readDataFromFile(String path) {
		ByteArrayOutputStream sb = new ByteArrayOutputStream();
		File file = new File(path);
		try {
			FileInputStream ins = new FileInputStream(file);
			byte[] buff = new byte[1024];
			int len = 0;
			len = ins.read(buff);
			// The loop ends when read returns -1, and each pass copies only len bytes, so a short
			// last chunk adds no stale buffer bytes; a 2500-byte file is read as 1024, 1024 and
			// 452 bytes.
			while (len != -1) {
				sb.write(buff, 0, len);
				len = ins.read(buff);
			}
			ins.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	/**
	 * Replaces the whole file: an existing file is deleted and recreated empty, then filebody is
	 * written with the platform default charset. Any exception, including a null filebody, is
	 * printed and swallowed, which can leave an empty file behind.
	 */
	public static void saveFile(String filebody, String filename) {
		File file = new File(filename);
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			// Append mode adds nothing beyond a normal write, because the file was created empty
			// just above.
			FileOutputStream outs = new FileOutputStream(file, true);
			outs.write(filebody.getBytes());
			outs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//BOOKABSTRACT
	private final static String BOOKABSTRACT_FILE_NAME = "BookAbstract";
	
	/**
	 * Opens the separate book-abstract store, which must happen before setAbstractValue,
	 * getAbstractValue or saveBookAbstract is used; exceptions are logged and swallowed like those
	 * in load.
	 */
	public static void loadBookAbstract(Context context) {
	    try
	    {
	        mBookAbstractPreferences = context.getSharedPreferences(BOOKABSTRACT_FILE_NAME, Context.MODE_PRIVATE);
	        mBookAbstractEditor = mBookAbstractPreferences.edit();
	    }
	    catch(Exception e)
	    {
	        NLog.e("ReaderPreferences", "Neu0001943 load(Activity a)="+e);
	    }
	}
	
	public static boolean saveBookAbstract() {
	    // Commits staged abstract entries; this is separate from save, which only commits the main
	    // store.
	    return mBookAbstractEditor.commit();
	}
	
	/**
	 * Any caller-chosen key goes straight into the abstract store, and the value is only staged
	 * until saveBookAbstract or Clear commits.
	 */
	public static void setAbstractValue(String key, String value) {
		mBookAbstractEditor.putString(key, value); 
	}
	
	public static String getAbstractValue(String key) {
	    // A missing key returns the literal String "value", not null or "".
	    return mBookAbstractPreferences.getString(key, "value");
	}	
	
	// 清除BookAbstract Preferences 
	public static void Clear(){
		if(null != mBookAbstractEditor){
			mBookAbstractEditor.clear();
			mBookAbstractEditor.commit();
		}
	}
	
    private static final String EPT_ACCOUNTNUMBER = "eptAccountnumber";
    /**
     * A stored empty string is returned unchanged; anything else is decrypted with the bytes of
     * mLocalEncryptPwd in the platform default charset.
     */
    public static String getAccount()
    {
        String account = mPreferences.getString(EPT_ACCOUNTNUMBER, "");
        if(account == null || "".equals(account))
        {
            return account;
        }
        else
        {
            return AesEncryptReader.decrypt(account, mLocalEncryptPwd.getBytes());
        }
    }
    
    /**
     * null and "" are both stored as "", so getAccount then returns "" for both; any other value
     * is encrypted with the local key and only staged until a commit.
     */
    public static void saveAccount(String accounStr)
    {
        if(accounStr == null || "".equals(accounStr))
        {
            mEditor.putString(EPT_ACCOUNTNUMBER, "");
        }
        else
        {
            mEditor.putString(EPT_ACCOUNTNUMBER, AesEncryptReader.encrypt(accounStr,
                    mLocalEncryptPwd.getBytes()));
        }
    }
    private static final String EPT_PASSWORD = "eptPassword";
    /**
     * Same scheme as getAccount: an empty stored value is returned as-is, and anything else is
     * decrypted with the local key.
     */
    public static String getPassword()
    {
        String password = mPreferences.getString(EPT_PASSWORD, "");
        if(password == null || "".equals(password))
        {
            return password;
        }
        else
        {
            return AesEncryptReader.decrypt(password, mLocalEncryptPwd.getBytes());
        }
    }
    
    /**
     * Same scheme as saveAccount: null or "" becomes "", and anything else is stored encrypted and
     * only staged.
     */
    public static void savePassword(String passwordStr)
    {
        if(passwordStr == null || "".equals(passwordStr))
        {
            mEditor.putString(EPT_PASSWORD, "");
        }
        else
        {
            mEditor.putString(EPT_PASSWORD, AesEncryptReader.encrypt(passwordStr,
                    mLocalEncryptPwd.getBytes()));
        }
    }
    
    private static final String REMEMBER_PASSWORD = "remember_password";
    /**
     * Remember-password and auto-login both read as false when unset.
     */
    public static boolean getRememberPassword()
    {
        return (mPreferences.getBoolean(REMEMBER_PASSWORD, false));
    }
    public static void setRememberPassword(boolean rememberPassword)
    {
        mEditor.putBoolean(REMEMBER_PASSWORD, rememberPassword);
    }
    
    private static final String AUTO_LOGIN = "auto_login";
    public static boolean getAutoLogin()
    {
        return (mPreferences.getBoolean(AUTO_LOGIN, false));
    }
    public static void setAutoLogin(boolean autoLogin)
    {
        mEditor.putBoolean(AUTO_LOGIN, autoLogin);
    }
    
    private static final String IS_FIRST_LOGIN = "is_first_login";
    /**
     * An unset first-login flag reads as false.
     */
    public static void setFirstLogin(boolean value)
    {
        mEditor.putBoolean(IS_FIRST_LOGIN, value);
    }
    public static boolean getFirstLogin()
    {
        return mPreferences.getBoolean(IS_FIRST_LOGIN, false);
    }
    
    private static final String NIGHTTHEME = "night_theme";
    /**
     * Commits at once. setPressNightTheme writes the same NIGHTTHEME key, so both setter pairs
     * read and write one stored value.
     */
    public static void setNightTheme(boolean value)
    {
        mEditor.putBoolean(NIGHTTHEME, value);
        mEditor.commit();
    }
    public static boolean getNightTheme()
    {
        return mPreferences.getBoolean(NIGHTTHEME, false);
    }
    
    /**
     * Identical to setNightTheme: same key, immediate commit.
     */
    public static void setPressNightTheme(boolean value)
    {
        mEditor.putBoolean(NIGHTTHEME, value);
        mEditor.commit();
    }
    public static boolean getPressNightTheme()
    {
        return mPreferences.getBoolean(NIGHTTHEME, false);
    }
    
    private static final String USER_TYPE = "user_type";
    /**
     * The user type is a boolean, and an unset value reads as true.
     */
    public static void setUserType(boolean value)
    {
        mEditor.putBoolean(USER_TYPE, value);
    }
    public static boolean getUserType()
    {
        return mPreferences.getBoolean(USER_TYPE, true);
    }
    
    private static final String PRESET_BOOKS = "preset_books";
    public static void setPresetBooks(boolean presetBooks)
    {
        mEditor.putBoolean(PRESET_BOOKS, presetBooks);
    }
    /**
     * An unset preset-books flag reads as true.
     */
    public static boolean getPresetBooks()
    {
        return (mPreferences.getBoolean(PRESET_BOOKS, true));
    }
    
    private static final String BACK_BOOKMAIN = "book_bookmain";
	public static void setBackBookMain(boolean backBookMain){
		mEditor.putBoolean(BACK_BOOKMAIN, backBookMain);
	}
	/**
	 * An unset back-to-main flag reads as false.
	 */
	public static boolean getBackBookMain(){
		return mPreferences.getBoolean(BACK_BOOKMAIN, false);
	}
	
	private final static String ASYNCHRONOUS_NOTIFY = "asynchronous_notify";
	public static void setAsynchronousNotify(boolean asyncNotify){
		mEditor.putBoolean(ASYNCHRONOUS_NOTIFY, asyncNotify);
	}
	public static boolean getAsynchronousNotify(){
		// An unset asynchronous-notify flag reads as false.
		return (mPreferences.getBoolean(ASYNCHRONOUS_NOTIFY, false));
	}
    
    private static final String BTOC_SHORTCUT = "btoc_shortcut";
	public static void setShortcut(boolean aShortcut){
		mEditor.putBoolean(BTOC_SHORTCUT, aShortcut);
	}
	public static boolean getShortcut(){
		// An unset shortcut flag reads as false.
		return mPreferences.getBoolean(BTOC_SHORTCUT, false);
	}
	
	private static final String LOCAL_BOOK_SORT_TYPE = "local_book_sort_type";
	 /**
     * 保存排序类型
     */
    public static void setLocalBookSortType(int value) {
    	mEditor.putInt(LOCAL_BOOK_SORT_TYPE, value);
    }
    /**
     * An unset sort type reads as 1, written here in hex.
     */
    public static int getLocalBookSortType() {
	    return (mPreferences.getInt(LOCAL_BOOK_SORT_TYPE, 0x00000001));
	}
    
    private static final String LOCAL_BOOK_FILTER_TYPE = "local_book_filter_type";
    /**
     * 保存分类信息
     */
    public static void setLocalBookFilterType(int value) {
    	mEditor.putInt(LOCAL_BOOK_FILTER_TYPE, value);
    }
    /**
     * An unset filter type also reads as 1.
     */
    public static int getLocalBookFilterType() {
	    return (mPreferences.getInt(LOCAL_BOOK_FILTER_TYPE, 0x00000001));
	}
    
    private static final String PRECEDE_UPDATE_VERSION = "PRECEDE_UPDATE_VERSION"; 
	public static String getPrecedeUpdateVison() {
		// An unset precede-update version reads as "".
		return mPreferences.getString(PRECEDE_UPDATE_VERSION, "");
	}
	public static void setPrecedeUpdateVison(String value) {
		mEditor.putString(PRECEDE_UPDATE_VERSION, value);
	}

	private static final String RESERVE_UPDATE = "Setting_reserver_update";
	/**
	 * Stores the value under the RESERVE_UPDATE key.
	 */
	public static void setReserveUpdate(String value) {
		mEditor.putString(RESERVE_UPDATE, value);
	}

	private static final String Listening_BOOK_CONTINUE_PLAY = "Listening_BOOK_CONTINUE_PLAY"; 
	/**
	 * An unset continue-play flag reads as false.
	 */
	public static boolean getListeningBookContinuePlay() {
		return mPreferences.getBoolean(Listening_BOOK_CONTINUE_PLAY, false);
	}
	public static void setListeningBookContinuePlay(boolean value) {
		mEditor.putBoolean(Listening_BOOK_CONTINUE_PLAY, value);
	}
	
	private static String CURPlAYSTATUS = "CURPlAYSTATUS";
	public static int getContinuePlayStatus() {
		// An unset play status reads as 0, which equals CONTINUE_PLAY.
		return mPreferences.getInt(CURPlAYSTATUS, 0);
	}
	public static void setContinuePlayStatus(int value) {
		mEditor.putInt(CURPlAYSTATUS, value);
	}
	private static final String OFFLINE_DOWNLOAD_SETTING = "offline_download_setting";
	private static final String NOT_PROMPT = "not_prompt";
	public static void setNotPrompt(boolean value)
	{
	    mEditor.putBoolean(NOT_PROMPT, value);
	}
	public static boolean getNotPrompt()
	{
	    // An unset not-prompt flag reads as false.
	    return mPreferences.getBoolean(NOT_PROMPT, false);
	}
	public static void setOfflineDownloadStatus(boolean isAutoDownloadOffLineBook) {
		mEditor.putBoolean(OFFLINE_DOWNLOAD_SETTING, isAutoDownloadOffLineBook);
	}
	public static boolean getOfflineDownloadStatus() {
	    // Automatic offline download reads as on (true) until it is turned off; the download
	    // reminder below reads as off by default.
	    return mPreferences.getBoolean(OFFLINE_DOWNLOAD_SETTING, true);
	}
	private static final String OFFLINE_DOWNLOAD_REMIND = "offline_download_remind";
	public static void setOfflineDownloadRemind(boolean isRemindDownloadOffLineBook) {
		mEditor.putBoolean(OFFLINE_DOWNLOAD_REMIND, isRemindDownloadOffLineBook);
	}
	public static boolean getOfflineDownloadRemind() {
	    return mPreferences.getBoolean(OFFLINE_DOWNLOAD_REMIND, false);
	}
	
	private static final String MY_PROGRESS_ID = "myprogressid";
	private static final String FIRST_IN_LISTENBOOK_CHANNEL = "first_in_listenbook_channel";
	public static void setFirstInListenBookChannel(boolean firstIn){
		mEditor.putBoolean(FIRST_IN_LISTENBOOK_CHANNEL, firstIn);
	}
	public static boolean getFirstInListenBookChannel(){
		// An unset first-in-channel flag reads as false.
		return mPreferences.getBoolean(FIRST_IN_LISTENBOOK_CHANNEL, false);
	}

    /**
     * The key depends on the type code through getCatalogIdName, and an unset catalog id reads as
     * null.
     */
    public static String getClassifyColumnCatalogId(String type){
        return mPreferences.getString(getCatalogIdName(type), null);
    }

	/**
	 * The value is stored under the key that getCatalogIdName picks for the type.
	 */
	public static void setClassifyColumnCatalogId(String value, String type) {
		mEditor.putString(getCatalogIdName(type), value);
	}
	
	/**
	 * Maps a type code to its catalog-id key: "1" book, "2" comic, "3" magazine, "5" listen-book
	 * and "47" physical book; for example type "5" gives LISTENBOOK_CATALOGID. Any other code
	 * gives null, and a null type throws a NullPointerException at the first equals call.
	 */
	private static String getCatalogIdName(String type){
		String temp = null;
        if(type.equals("1"))
        {
            temp = BOOK_CATALOGID;
            
        }
        else if(type.equals("2"))
        {
            temp = COMIC_CATALOGID;
            
        }
        else if(type.equals("3"))
        {
            temp = MAGZINE_CATALOGID;
            
        }
        else if(type.equals("5"))
        {
            temp = LISTENBOOK_CATALOGID;
            
        }
        else if(type.equals("47"))
        {
            temp = PHYSICALBOOK_CATALOGID;
            
        }
        return temp;
	}

	public static int getMyProgressId(){
		// -99 marks that no progress id has been stored.
		return mPreferences.getInt(MY_PROGRESS_ID, -99);
	}
	public static void setMyProgressId(int value){
		mEditor.putInt(MY_PROGRESS_ID, value);
	}
    
    private static final String RESIDENT_MEMORY_SETTING = "memory_always_setting";
    public static void setResidentMemory(boolean value)
    {
        mEditor.putBoolean(RESIDENT_MEMORY_SETTING, value);
    }
    public static boolean getResidentMemory()
    {
        // Resident memory reads as on (true) when unset.
        return mPreferences.getBoolean(RESIDENT_MEMORY_SETTING, true);
    }
    
    private static final String RESIDENT_MEMORY_TIME="resident_memory_time";
    public static void setResidentMemoryTriggerTime(String value)
    {
        mEditor.putString(RESIDENT_MEMORY_TIME, value);
    }
    public static String getResidentMemoryTriggerTime()
    {
        // The trigger time is a String, and an unset value reads as "0".
        return mPreferences.getString(RESIDENT_MEMORY_TIME, "0");
    }
    
    private static final String WLAN_FIRST = "wlan_first";
    public static void setWlanFirst(boolean value)
    {
        mEditor.putBoolean(WLAN_FIRST, value);
    }
    private static final String LATEST_ENTERED_CHANNEL = "latest_entered_channel";
    /**
     * 保存最近启动的频道
     */
    public static void setLatestEnteredChannel(String channel){
        // The channel is stored as given; an unset channel reads as "" in the getter.
        mEditor.putString(LATEST_ENTERED_CHANNEL, channel);
    }
    /**
     * 返回最近启动的频道
     */
    public static String getLatestEnteredChannel(){
        return (mPreferences.getString(LATEST_ENTERED_CHANNEL, ""));
    }

    public static boolean getWlanFirst()
    {
        // An unset WLAN-first flag reads as false.
        return mPreferences.getBoolean(WLAN_FIRST, false);
    }
    
    private static final String CMCC_AUTO_LOGIN = "cmcc_auto_login";
    public static void setCmccAutoLogin(boolean value)
    {
        mEditor.putBoolean(CMCC_AUTO_LOGIN, value);
    }
    public static boolean getCmccAutoLogin()
    {
        // This auto-login flag reads as true when unset, unlike getAutoLogin, which reads false.
        return (mPreferences.getBoolean(CMCC_AUTO_LOGIN, true));
    }
    
    
    private static final String CMCC_REM_USER_NAME = "cmcc_rem_user_name";
    /**
     * Same scheme as saveAccount: null or "" is stored as "", and anything else is stored
     * encrypted with the local key.
     */
    public static void setCmccUserName(String cmccUserName)
    {
        if(cmccUserName == null || "".equals(cmccUserName))
        {
            mEditor.putString(CMCC_REM_USER_NAME, "");
        }
        else
        {
            mEditor.putString(CMCC_REM_USER_NAME, AesEncryptReader.encrypt(cmccUserName,
                    mLocalEncryptPwd.getBytes()));
        }
    }
    /**
     * Only an empty stored value skips decryption; anything else is decrypted with the local key.
     */
    public static String getCmccUserName()
    {
        String result = mPreferences.getString(CMCC_REM_USER_NAME, "");
        if("".equals(result))
        {
            return result;
        }
        else
        {
            return AesEncryptReader.decrypt(result, mLocalEncryptPwd.getBytes());
        }
    }
    private static final String CMCC_REM_USER_PWD = "cmcc_rem_user_pwd";
    /**
     * Same scheme as savePassword: null or "" is stored as "", and anything else is stored
     * encrypted.
     */
    public static void setCmccPassword(String cmccPassword)
    {
        if(cmccPassword == null || "".equals(cmccPassword))
        {
            mEditor.putString(CMCC_REM_USER_PWD, "");
        }
        else
        {
            mEditor.putString(CMCC_REM_USER_PWD, AesEncryptReader.encrypt(cmccPassword,
                    mLocalEncryptPwd.getBytes()));
        }
    }
    /**
     * Mirrors getCmccUserName for the stored password key.
     */
    public static String getCmccUserPwd()
    {
        String result = mPreferences.getString(CMCC_REM_USER_PWD, "");
        if("".equals(result))
        {
            return result;
        }
        else
        {
            return AesEncryptReader.decrypt(result, mLocalEncryptPwd.getBytes());
        }
    }
    
    private static final String CMCC_DYM_SAVE_NAME = "cmcc_dym_save_name";
    public static void setCmccCbSaveUserName(boolean isChecked)
    {
        mEditor.putBoolean(CMCC_DYM_SAVE_NAME, isChecked);
    }
    public static boolean getCmccCbSaveUserName()
    {
        // The save-name checkbox reads as checked (true) when unset.
        return (mPreferences.getBoolean(CMCC_DYM_SAVE_NAME, true));
    }
    
    private static final String NEWSPAPER_DOWNLOAD_NETWORK_NOT_PROMPT = "newspaper_download_network_not_prompt";
    public static void setNewsPaperNetWorkNotPrompt(boolean value){
    	mEditor.putBoolean(NEWSPAPER_DOWNLOAD_NETWORK_NOT_PROMPT, value);
    }
    public static boolean getNewsPaperNetWorkNotPrompt(){
    	// An unset newspaper network not-prompt flag reads as false.
    	return mPreferences.getBoolean(NEWSPAPER_DOWNLOAD_NETWORK_NOT_PROMPT, false);
    }
    
    // 控制各渠道依赖此字段进行旧密钥管理
    static final String LOCALENCRYTPWD_174_1_ICS = "d1AE7r4M0c";
    /**
     * Alternative old keys, one of which getOldEncPwd picks by the client version string during
     * migration.
     */
    static final String LOCALENCRYTPWD_174_1_360 = "D1aE74Rm0C"; 
    static final String LOCALENCRYTPWD_174_1_prein = "D1ae7R4m1C";
    static final String LOCALENCRYTPWD_174_1 = "d0AE4r7m1C";
    /**
     * Current key used by every encrypt and decrypt call in this class, and the target key when
     * fix1741EncryptedPwd re-encrypts.
     */
    private static final String mLocalEncryptPwd = "vendorkey001";
    /**
     * A caller has to set this to true before load for the migration to run; both load and
     * fix1741EncryptedPwd reset it to false afterwards.
     */
    public static boolean mNeedFixPwd = false;
    /**
     * Makes sure BPlusCApp.mClientVersion is initialised, then checks the markers in the order
     * written, and the first match wins. A version containing both "_prein_" and "_ICS_" gets the
     * prein key, and a version with none of the markers falls through to LOCALENCRYTPWD_174_1.
     */
    public static String getOldEncPwd()
    {
	if(BPlusCApp.mClientVersion == null)
	{
	    BPlusCApp.initClientVersion();
	}
	if(BPlusCApp.mClientVersion.contains("_prein_")){
	    return LOCALENCRYTPWD_174_1_prein;
	}else if(BPlusCApp.mClientVersion.contains("_ICS_")){
	    return LOCALENCRYTPWD_174_1_ICS;
	}else if(BPlusCApp.mClientVersion.contains("_360_")){
	    return LOCALENCRYTPWD_174_1_360;
	}else{
	    return LOCALENCRYTPWD_174_1;
	}
    }
    // 用旧密钥解密已保存的账号和密码，再用当前密钥重新保存
    public static void fix1741EncryptedPwd()
    {
	// The same guard as in load, so a direct call does nothing unless the flag is set.
	if(mNeedFixPwd)
	{
	    // Reads the raw stored ciphertext rather than calling getAccount or getPassword, which
	    // would decrypt with the current key and not the old one.
	    String encAccount = mPreferences.getString(EPT_ACCOUNTNUMBER, "");
	    String encPassword = mPreferences.getString(EPT_PASSWORD, "");
	    
	    String oldEncPwd = getOldEncPwd();
	    if((oldEncPwd != null)&&(encAccount != null)&&(encPassword != null))
	    {
	        String account = AesEncryptReader.decrypt(encAccount, oldEncPwd.getBytes());
	        String password = AesEncryptReader.decrypt(encPassword, oldEncPwd.getBytes());
	        // saveAccount and savePassword encrypt again with mLocalEncryptPwd; a decrypted value
	        // of null or "" is stored as "".
	        saveAccount(account);
		savePassword(password);
		// One commit writes both re-encrypted fields together, along with anything else already
		// staged on the shared editor.
		mEditor.commit();
	    }
	    // Cleared even if nothing was decrypted, so the migration runs at most once each time the
	    // flag is set.
	    mNeedFixPwd = false;
	}
    }
    
	private final static String SYSTEM_SCREEN_OFF_TIEMOUT = "system_screen_off_timeout";
	public static void setSystemScreenOffTimeout(int value) {
		mEditor.putInt(SYSTEM_SCREEN_OFF_TIEMOUT, value);
	}
	
	public static int getSystemScreenOffTimeout() {
		// -1 marks that no system screen-off timeout has been saved.
		return mPreferences.getInt(SYSTEM_SCREEN_OFF_TIEMOUT, -1);
	}
	
	private static final String SYSTEM_SCREEN_BRIGHTNESS_MODE = "system_screen_brightness_mode";
	public static void setSystemScreenBrightness(int value) {
		mEditor.putInt(SYSTEM_SCREEN_BRIGHTNESS_MODE, value);
	}
	
	public static int getSystemScreenBrightness() {
		// Falls back to the platform's manual brightness-mode constant from Settings.System when
		// nothing was saved.
		return mPreferences.getInt(SYSTEM_SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}
	
	/**
	 * 60 * 1000 = 60000 milliseconds, one minute; getScreenOffTimeout returns it when no timeout
	 * has been stored.
	 */
	public static final int DEFAULT_SCREEN_OFF_TIME = 60 * 1000;
	private final static String SCREEN_OFF_TIEMOUT = "screen_off_timeout";

	public static void setScreenOffTimeout(int value) {
		mEditor.putInt(SCREEN_OFF_TIEMOUT, value);
	}

	public static int getScreenOffTimeout() {
		return mPreferences.getInt(SCREEN_OFF_TIEMOUT, DEFAULT_SCREEN_OFF_TIME);
	}
	
	public static final int DEFAULT_BRIGHTNESS = 120;
	public static final int MIN_BRIGHTNESS = 30;
	public static final int MAX_BRIGHTNESS = 255;
	public static final int BRIGHTNESS_DELTA = 30;
	/**
	 * Falls back to DEFAULT_BRIGHTNESS, which is 120; setNightValue stores any int and does not
	 * clamp it to MIN_BRIGHTNESS..MAX_BRIGHTNESS.
	 */
	public static int getNightValue() {
		return mPreferences.getInt(NIGHT_VALUE, DEFAULT_BRIGHTNESS);
	}
	
	public static void setNightValue(int value) {
		mEditor.putInt(NIGHT_VALUE, value);
	}
	
	public static boolean getReaderModeValue() {
		// An unset reader-mode flag reads as false.
		return mPreferences.getBoolean(READER_MODE_VALUE, false);
	}
	
	public static void setReaderModeValue(boolean value) {
		mEditor.putBoolean(READER_MODE_VALUE, value);
	}

	private final static String MODE = "setting_play_mode";

	/**
	 * 返回连读or单读
	 */
	public static int getMode() {
		// An unset play mode reads as 1.
		return (mPreferences.getInt(MODE, 1));
	}

	/**
	 * 保存连读or单读
	 */
	public static void setMode(int value) {
		// Every call is logged through NLog.d with the new mode value.
		mEditor.putInt(MODE, value);
		NLog.d("ComicReader", "ReaderPreferences.java setMode() mode = " + value);
	}
	
	private final static String QUIT_READER_SET = "quit_reader_setting";
	// 退出阅读器不提醒即不显示提示窗口
	public static void setQuitBookReaderUnAlert(boolean value) {
		// Writes the inverse into SHOW_HINT_WINDOW, so this shares one value with
		// setShowHintWindow: setQuitBookReaderUnAlert(true) stores false, after which
		// getShowHintWindow returns false and getQuitBookReaderUnAlert returns true.
		mEditor.putBoolean(SHOW_HINT_WINDOW, !value);
	}

	/**
	 * Negates the same key, and the default true becomes false, so the no-alert setting reads as
	 * off when nothing is stored.
	 */
	public static boolean getQuitBookReaderUnAlert() {
		return !(mPreferences
				.getBoolean(SHOW_HINT_WINDOW, true));
	}

	/** 发声剩余多少秒,时，分钟自动停止功能*/
	private final static String AUTO_PLAY = "setting_auto_play";
	
	/**
	 * 返回自动停止播放时间
	 */
	public static String getAutoPlay() {
		// An unset auto-stop setting reads as the literal String "second2".
		return (mPreferences.getString(AUTO_PLAY,"second2"));
	}
	/**
	 * 保存自动停止播放时间
	 */
	public static void setAutoPlay(String value) {
		mEditor.putString(AUTO_PLAY, value);
	}
	
	private final static String OPEN_AUDIO = "setting_open_audio";
    /**
     * 返回音频开启
     */
    public static boolean getOpenAudio() {
        // Audio reads as on (true) when unset, while vibration below reads as off (false).
        return (mPreferences.getBoolean(OPEN_AUDIO, true));
    }
 
    /**
     * 保存音频开启
     */
    public static void setOpenAudio(boolean value) {
        mEditor.putBoolean(OPEN_AUDIO, value);
    }
	
	private final static String OPEN_VIBRA = "setting_open_vibra";

	/**
	 * 返回震动开启
	 */
	public static boolean getOpenVibra() {
		return (mPreferences.getBoolean(OPEN_VIBRA, false));
	}

	/**
	 * 保存震动开启
	 */
	public static void setOpenVibra(boolean value) {
		mEditor.putBoolean(OPEN_VIBRA, value);
	}
	
	private final static String STORE_POSITION = "setting_store_position";
	public static String getStorePosition(){
		// An unset store position reads as "".
		return(mPreferences.getString(STORE_POSITION, ""));
	}
	
	public static void setStorePosition(String value){
		mEditor.putString(STORE_POSITION, value);
	}
	
	private final static String FIRST_IN_READER = "first_in_reader";
	public static boolean getFirstInReader() {
		// Both first-in flags read as true when unset, so a first visit counts as first until a
		// setter records otherwise.
		return (mPreferences.getBoolean(FIRST_IN_READER, true));
	}

	public static void setFirstInReader(boolean value) {
		mEditor.putBoolean(FIRST_IN_READER, value);

	}
	
	private final static String SETTING_MNPAPER_READER_FIRST_IN = "SETTING_MNPAPER_READER_FIRST_IN";
	public static boolean getFirstInMnpaper() {
		return (mPreferences.getBoolean(SETTING_MNPAPER_READER_FIRST_IN, true));
	}

	public static void setFirstInMnpaper(boolean value) {
		mEditor.putBoolean(SETTING_MNPAPER_READER_FIRST_IN, value);
	}
	private final static String SEARCH_TYPE = "search_type";
	
	public static void setSearchType(String value)
    { 
        mEditor.putString(SEARCH_TYPE, value);
    }
	public static String getSearchType()
    { 
        // An unset search type reads as "electronicbook"; the two filters below read as "".
        return mPreferences.getString(SEARCH_TYPE, "electronicbook");
    }	
	private static final String SEARCH_CP_FILTER = "search_cp_filter";
	public static String getSearchCpFilter() {
        return mPreferences.getString(SEARCH_CP_FILTER, "");
    }
	public static void setSearchCpFilter(String cp) {
                mEditor.putString(SEARCH_CP_FILTER, cp);
    }
	
	private static final String SEARCH_CATAGORY_FILTER = "search_catagory_filter";
	public static String getSearchCatagoryFilter() {
        return mPreferences.getString(SEARCH_CATAGORY_FILTER, "");
    }
	public static void setSearchCatagoryFilter(String catagory) {
                mEditor.putString(SEARCH_CATAGORY_FILTER, catagory);
    }

	private static final String FLOAT_COOR_Y = "float_coor_y";
	public static int getFloatCoorY() {
		// Both floating coordinates read as 1 when unset.
		return mPreferences.getInt(FLOAT_COOR_Y, 1);
	}
	public static void setFloatCoorY(int value) {
		mEditor.putInt(FLOAT_COOR_Y, value);
	}
	private static final String FLOAT_COOR_X = "float_coor_x";
	public static int getFloatCoorX() {
		return mPreferences.getInt(FLOAT_COOR_X, 1);
	}
	
	public static void setFloatCoorX(int value) {
		mEditor.putInt(FLOAT_COOR_X, value);
	}
	private static final String INIT_DATA = "init_data";
	
	public static void setInitData(boolean isInit) {
		mEditor.putBoolean(INIT_DATA, isInit);
	}
	public static boolean getInitData() {
		// An unset init-data flag reads as false.
		return mPreferences.getBoolean(INIT_DATA, false);
	}
	 
	private static final String HOST_ADDRESS = "HostAddress";
	public static void setHostAddress(String address) {
		mEditor.putString(HOST_ADDRESS, address);
	}
	public static String getHostAddress() {
		// An unset host address reads as "".
		return mPreferences.getString(HOST_ADDRESS, "");
	}
	
	public static final String NAVIGATION_MORE_FILE_NAME = "Navigation_More";
	
	private static final String MNPAPER_FONT_LEVEL = "mnpaper_font_level";
	/**
	 * Stores the level as given under MNPAPER_FONT_LEVEL.
	 */
	public static void setMnpaperFontLevel(int value){
		mEditor.putInt(MNPAPER_FONT_LEVEL, value);
	}
	
	private static final String CLIENT_VERSION = "client_version";
	public static void setClientVersion(String clientVersion)
	{
	    mEditor.putString(CLIENT_VERSION, clientVersion);
	}
	public static String getClientVersion()
	{
	    // A null default tells callers that no client version has been stored yet.
	    return mPreferences.getString(CLIENT_VERSION, null);
	}
	
    private final static String APP_IS_RUNNING = "app_is_running";

    private final static String SKIN_MODE = "skin_mode";
	/**
	 * The skin mode is stored as a String under SKIN_MODE, staged until the next commit.
	 */
	public static void setSkinMode(String value)
    { 
        mEditor.putString(SKIN_MODE, value);
    }

}
