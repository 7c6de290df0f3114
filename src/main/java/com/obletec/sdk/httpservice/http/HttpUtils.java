/*
 * Keeps process-wide client state in static fields: the context, client shared preferences,
 * cookie, bad-token flag, screen resolution and channel. Caches per-interface response text and
 * response times as small files under the PhysicalStorage cache directory, and builds the XML path
 * and parsed document for a response class. setContext must run before getToken, getCounter or
 * getISim, because it is the only place shPref is assigned. The two hash builders concatenate
 * client values and pass the bytes through the shared Algorithm instance. Also holds string
 * helpers for hash-based names and book titles, and deletes downloaded update packages.
 */
package com.obletec.sdk.httpservice.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.sdk.httpservice.util.AesEncryptReader;
import com.obletec.sdk.httpservice.util.ReaderUtil;
import com.obletec.sdk.preferences.ReaderPreferences;
import com.obletec.sdk.presenter.util.XML;
import com.obletec.sdk.util.Algorithm;
import com.obletec.sdk.util.BPlusCApp;
import com.obletec.sdk.util.NLog;
import com.obletec.sdk.util.PhysicalStorage;
import com.obletec.sdk.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.Queue;

public class HttpUtils
{
    public static final String RESPONSE_XML_PATH = "getPartContentXmlPath";

    public static final String RESPONSE_IMAGE_URL = "imagePath";

    public static final String RESPONSE_DOWNLOAD_TOTAL = "downloadSize";

    public static final String RESPONSE_REQ_INTERFACE = "reqInterfaceName";

    public static final String TAG = "HttpUtils";
    
    private static final boolean DEBUG = true;
    
    /**
     * In-memory copy of the "width*height" string; it is filled only by SetResolution, and
     * getResolution checks it before reading the cache file.
     */
    private static String mResolution = null;

    public static final String BOOK_PATH = "/data/data/com.example.demo.sdk/cache/books/";

    public static final String IMAGE_PATH = "/data/data/com.example.demo.sdk/cache/images/";

    private static Context mContext;
    private static SharedPreferences shPref;
       
    private static String mRemoteRequestPackageName = "com.obletec.sdk.httpservice.remoterequest";
    private static String mNativeRequestPackageName = "com.obletec.sdk.presenter.nativerequest";
    private static String mTestServiceAddress = "203.0.113.10:2034/reader/portalapi";
    private static String mTestDrmServiceAddress = "203.0.113.10:3072";
    public static String mFormalServiceAddress = "client.reader.example/reader/portalapi";
    private static String mFormalDrmServiceAddress = "dl.reader.example";
    /**
     * Process-wide flag set through setBadToken and read through isBadToken; nothing in this class
     * changes it on its own.
     */
    private static boolean mBadToken = false;
    
    public static String mVmagVersion = "3.0";
    
    private static String mWapGatewayIP = "10.0.0.172";
    
    public static String getmWapGatewayIP()
    {
        return mWapGatewayIP;
    }

    public static void setmWapGatewayIP(String mWapGatewayIP)
    {
        HttpUtils.mWapGatewayIP = mWapGatewayIP;
    }

    public static boolean isBadToken()
    {
        return mBadToken;
    }

    /**
     * Joins the decimal String.hashCode of feeUrl with bookName, so "a" and "Book" give "97Book".
     * A null feeUrl gives null, while a null bookName is appended as the text "null".
     */
    public static String getImageName(String feeUrl, String bookName)
    {
        String key = null;
        if (feeUrl != null)
        {
            key = new StringBuilder(String.valueOf(feeUrl.hashCode())).append(bookName).toString();
        }
        return key;
    }

    public static void setBadToken(boolean badToken)
    {
        mBadToken = badToken;
    }

    public static Context getContext()
    {
        return mContext;
    }

    /**
     * shPref is null until setContext has run, so calling these getters earlier throws. A missing
     * token reads as "" and a missing counter as "0".
     */
    public static String getToken()
    {
        return shPref.getString("token", "");
    }

    public static String getCounter()
    {
        return shPref.getString("counter", "0");
    }

    public static String getISim()
    {
        return shPref.getString("Isim", "");
    }

    /**
     * Stores the context and loads the client preferences from ReaderUtil, then reads the
     * encrypted ept account and password entries.
     */
    public static void setContext(Context context)
    {
        mContext = context;
        shPref = ReaderUtil.getClientSharedPreferences();
        String encryptedEptUsername = null;
        String encryptedEptPassword = null;
        if (shPref != null)
        {       	
            encryptedEptUsername = shPref.getString("eptAccountnumber", "");
            encryptedEptPassword = shPref.getString("eptPassword", "");
            String token = shPref.getString("token", "");
        }
        // Decryption runs only when both stored values are non-empty; the key is the bytes of
        // BPlusCApp.getPassword() in the platform default charset.
        if (!(StringUtil.isNullOrEmpty(encryptedEptUsername) || StringUtil
                .isNullOrEmpty(encryptedEptPassword)))
        {
            String encryptKey = BPlusCApp.getPassword();
            AesEncryptReader.decrypt(
                    encryptedEptPassword, encryptKey.getBytes());
            AesEncryptReader.decrypt(
                    encryptedEptUsername, encryptKey.getBytes());
        }
    }

    private HttpUtils()
    {
    }

    private static String mCookie = null;

    public static void setCookie(String vCookie)
    {
        mCookie = vCookie;
    }

    public static String getCookie()
    {
        return mCookie;
    }

    /**
     * 存储响应结果
     * 
     * @param interfaceName
     * @param value
     */
    public static void putResponeResult(String interfaceName, String value)
    {
        // Writes value to "<interfaceName>_rr" in the cache directory, creating the directory if
        // needed and replacing any earlier file. Every exception is logged and swallowed, so
        // callers get no failure signal.
        NLog.d(TAG, "putResponeResult Begin");
        NLog.d(TAG, "action=" + interfaceName);
        File file = null;
        FileOutputStream outputStream = null;
        String filePath = PhysicalStorage.getCachedFilePath();
        String fileName = new StringBuilder(String.valueOf(interfaceName))
                .append("_rr").toString();
        try {
            file = new File(new StringBuilder(String.valueOf(filePath))
                    .append(fileName).toString());
            File dir = new File(filePath);
            if (!dir.exists())
            {
                dir.mkdirs();
            }
            // Deleting the file and creating it again, together with the non-append stream, leaves
            // only the new value, with no tail from a longer earlier response.
            if (file.exists())
            {
                file.delete();
            }
            file.createNewFile();
            try {
                outputStream = new FileOutputStream(file, false);
                outputStream.write(value.getBytes());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
            NLog.e(TAG, "put Response Result error ");
        }
        NLog.d(TAG, "putResponeResult End");
    }
    
    /**
     * Returns the cached mResolution if it is set; otherwise it reads the "resolution" file on
     * every call, because the value read is not stored back into mResolution.
     */
    public static String getResolution()
    {
    	String result = null;
    	NLog.d(TAG, "Screen Resolution : " + mResolution);
    	if(mResolution == null)
    	{
    		File file = null;
    		FileInputStream inStream = null;
    		String filePath = null;
    		String fileName = "resolution";
    		try
    		{
    			// 与SetResolution写入的文件相同
    			filePath = new StringBuilder(String.valueOf(PhysicalStorage.getCachedFilePath())).append(fileName).toString();
    			file = new File(filePath);
    			// With no saved file, such as before SetResolution has ever run, the default
    			// "480*800" is returned.
    			if (!file.exists())
    				return "480*800";
    			try
    			{
    				inStream = new FileInputStream(file);
    				// The buffer is sized to the file length and filled by a single read, which is
    				// enough for the short string SetResolution writes.
    				byte[] readStr = new byte[(int) file.length()];
    				inStream.read(readStr);
    				result = new String(readStr);
    			}
    			catch (FileNotFoundException e)
    			{
    				e.printStackTrace();
    				return null;
    			}
    			finally
    			{
    				inStream.close();
    			}
    		}
    		catch (Exception e)
    		{
    			// Any other failure while opening or reading the file also falls back to
    			// "480*800".
    			result = "480*800";
    			NLog.e(TAG, "get Response Time error");
    			e.printStackTrace();
    		}
    	}
    	else
    	{
    		result = mResolution;
    	}
		
		return result;
    }
    
    /**
     * Formats the size as "width*height", so 720 and 1280 give "720*1280". It keeps that string in
     * memory and persists it to the cache file that getResolution reads.
     */
    public static void SetResolution(int width, int height)
    {
    	mResolution = new StringBuilder(String.valueOf(width)).append("*").append(String.valueOf(height)).toString();
    	String filePath = PhysicalStorage.getCachedFilePath();
    	String fileName = "resolution";
    	File file = null;
    	FileOutputStream outputStream = null;
    	
    	try
    	{
    		file = new File(new StringBuilder(String.valueOf(filePath)).append(fileName).toString());
    		File dir = new File(filePath);
    		if (!dir.exists()) {
				dir.mkdirs();
			}
    		if (file.exists())
    		{
    			file.delete();
    		}
    		file.createNewFile();
    		try
    		{
    			outputStream = new FileOutputStream(file, false);
    			// Writing length() bytes matches the byte count here because the string holds only
    			// ASCII digits, '-' and '*'.
    			outputStream.write(mResolution.getBytes(), 0, mResolution.length());
    		}
    		catch (FileNotFoundException e)
    		{
    			e.printStackTrace();
    		}
    		finally
    		{
    			outputStream.close();
    		}
    		NLog.e(TAG, "setResolution success");
    		
    	}
    	catch(Exception e)
    	{
    		NLog.e(TAG, "SetResolution error ");
    		e.printStackTrace();
    	}
    	
    }

    /**
     * Generate the hash
     */
    public static String buildSDKHash()
    {
        // Builds the SDK hash source from the client id (or "" when null), the fixed key string,
        // the SDK password and, when non-empty, the SDK access token. It then encodes the UTF-8
        // bytes with Algorithm.
        String userId = BPlusCApp.mObleTec_client_id;
        if (userId == null)
        {
            userId = "";
        }

        StringBuffer buffAuthorization = new StringBuffer(userId);
        buffAuthorization.append("YOUR_CLIENT_KEY");
        buffAuthorization.append(BPlusCApp.getSDKPassword());

        // The token is optional, so a hash built before a token exists covers only the first three
        // parts.
        if (!StringUtil.isNullOrEmpty(BPlusCApp.mSDK_access_token))
        {
            buffAuthorization.append(BPlusCApp.mSDK_access_token);
        }
        NLog.i(TAG,
                "client_hash_src length = "
                        + buffAuthorization.length());
        String result = null;
        try
        {
            Algorithm alg = Algorithm.getInstance();
            byte[] temp = buffAuthorization.toString().getBytes("utf-8");

            // The result stays null only if UTF-8 is unsupported, which the platform does not
            // allow in practice.
            result = new String(alg.encode(temp));
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Hashes the client version (or "" when null) followed by BPlusCApp.getPassword(). The bytes
     * use the platform default charset rather than the explicit UTF-8 of buildSDKHash.
     */
    public static String buildClientHash(boolean mobile)
    {
        String version = BPlusCApp.getClientVersion();

        if (version == null)
        {
            version = "";
        }

        StringBuffer buffAuthorization = new StringBuffer(version);
        buffAuthorization.append(BPlusCApp.getPassword());
        NLog.i(TAG, "version+userid+password length="
                + buffAuthorization.length());
        Algorithm alg = Algorithm.getInstance();
        String result = new String(alg.encode(buffAuthorization.toString()
                .getBytes()));
        return result;
    }
    
    public static void putResponeTime(String interfaceName,
            String responeTimeStr)
    {
        // Stores the response-time text in "<interfaceName>_rt" beside the "_rr" result file,
        // using the same replace-then-write sequence as putResponeResult.
        String filePath = PhysicalStorage.getCachedFilePath();
        String fileName = new StringBuilder(String.valueOf(interfaceName))
                .append("_rt").toString();
        File file = null;
        FileOutputStream outputStream = null;
        try
        {
            file = new File(new StringBuilder(String.valueOf(filePath))
                    .append(fileName).toString());
            File dir = new File(filePath);
            if (!dir.exists())
            {
                dir.mkdirs();
            }
            if (file.exists())
            {
                file.delete();
            }

            file.createNewFile();

            try
            {
                outputStream = new FileOutputStream(file, false);
                outputStream.write(responeTimeStr.getBytes(), 0,
                        responeTimeStr.length());
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            } finally
            {
                // Unlike putResponeResult, the close here is guarded, so a failed open does not
                // raise a second exception from the finally block.
                if (outputStream != null)
                {
                    outputStream.close();
                }
            }
        } catch (Exception e)
        {
            NLog.e(TAG, "put Response Time error ");
        }
    }

    public static String getUserIDFromDataBase()
    {
        // Loads the preferences itself instead of using shPref, so it does not depend on
        // setContext having run. It returns null when no user_id is stored.
        SharedPreferences shPref = ReaderUtil.getClientSharedPreferences();
        return shPref.getString("user_id", null);
    }

    /**
     * Splits a header such as "multipart/form-data; boundary=abc" on ';' and then '=', returning
     * "abc". When several boundary parameters appear, the last one wins, and when none appear the
     * result is null.
     */
    private static String getBoundaryFromHeadInfo(String headInfo)
    {
        String boundary = null;
        String[] headValues = headInfo.split(";");

        for (int i = 0; i < headValues.length; i++)
        {
            String[] values = headValues[i].split("=");
            if (values[0].trim().equals("boundary"))
            {
                boundary = values[1];
            }
        }

        return boundary;
    }

    public static String getRemoteRequestPackageName()
    {
        return mRemoteRequestPackageName;
    }

    public static String getNativeRequestPackageName()
    {
        return mNativeRequestPackageName;
    }
    
    public static String getResponseCode(String interfaceName)
    {
        File file = null;
        FileInputStream fileInputStream = null;
        String filePath = null;
        String result = null;

        // The path comes from ReaderUtil with the same "rr" suffix that putResponeResult uses, so
        // this reads back the cached response text for the interface.
        filePath = ReaderUtil.getCachedFileName(interfaceName, "rr");
        try
        {
            file = new File(filePath);
            if (!file.exists())
            {
                // Returns null when the interface has no cached response, when opening fails, or
                // when any read error is caught and logged.
                return result;
            }
            try {
                fileInputStream = new FileInputStream(file);
                byte[] readStr = new byte[(int) file.length()];
                fileInputStream.read(readStr);
                result = new String(readStr);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } finally {
                fileInputStream.close();
                fileInputStream = null;
            }
        } catch (Exception e) {
            NLog.e(TAG, "Error ocurred when get response to "
                    + interfaceName);
        }
        return result;
    }

    /**
     * 返回字符串的hashCode()值，为null时返回null
     * 
     * @param feeUrl
     * @return
     */
    public static String getHashCodeStr(String feeUrl)
    {
        if (feeUrl != null)
        {
            return String.valueOf(feeUrl.hashCode());
        }
        return null;
    }
    
    private static String mChannel = "00000000";//客户端渠道标识
    
    public static String getChannel() {
        return mChannel;
    }

    public static void setChannel(String channel) {
    	mChannel = channel;
    }
    
    /**
     * 直接获取xml的名称
     * @param cls
     * @param filesuffix
     * @return
     */
    public static String getXMLPath(Class<?> cls, String filesuffix)
    {
        // Gives "<cache dir><SimpleClassName>[_suffix].xml"; for a class BookInfo with suffix "12"
        // that is "…BookInfo_12.xml", and a null or empty suffix drops the "_12" part.
        StringBuilder builder = new StringBuilder(PhysicalStorage.getCachedFilePath());
        builder.append(cls.getSimpleName());
        if(filesuffix != null && !"".equals(filesuffix))
        {
            builder.append("_").append(filesuffix);
        }
        builder.append(".xml");
        return builder.toString();
    }
    
    /**
     * Opens the file at getXMLPath and parses it with XML.readXML. A missing or unparsable file is
     * logged and gives null, and the stream is closed in every case.
     */
    public static XML.Doc getSaxData(Class<?> cls, String filesuffix)
    {   
        XML.Doc doc = null;
        String filename = getXMLPath(cls, filesuffix);
        FileInputStream fi = null;
        try {
        	fi = new FileInputStream(new File(filename));
            doc = new XML().readXML(fi, filename);    
                   
        } catch (Exception e) {
            NLog.e(TAG, "get doc from filename error : " + e.toString());
        } finally {
            if(fi != null){
                try {
                    fi.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return doc;
    }

	public static int getRandomInt()
	{
    	// Math.random is in [0,1), so after scaling by 100000000 and truncating, the result lies
    	// between 0 and 99,999,999.
    	double randomnum = Math.random();
    	
    	randomnum = randomnum * 100000000;
    	int result = ((Double)randomnum).intValue();
    	return result;
    }
	
	/**
	 * Scans the reversed title and uses a queue as a counter of ')' characters, so the trailing
	 * bracketed group, nested groups included, is stripped. For example, "Title(Vol(1))" becomes
	 * "Title".
	 */
	public static String getBookName(String secNodeTitle)
	{
		String result = null;
		int index = 0;
		Queue<Character> queueChar = new LinkedList<Character>();
		String tempStr = new StringBuilder(secNodeTitle).reverse().toString();
		for(int i=0;i<tempStr.length();i++)
		{
			char tempIndex = tempStr.charAt(i);
			if(tempIndex == ')')
			{
				queueChar.offer(tempIndex);
			}
			else if(tempIndex == '(')
			{
				queueChar.poll();
				// The first '(' that leaves the counter empty marks the start of the trailing
				// group; an unmatched '(' also qualifies, so "A(b" gives "A".
				if(queueChar.isEmpty())
				{
					index = i;
					if(index != 0)
					{
						result = new StringBuilder(tempStr.substring(index+1)).reverse().toString();
					}
					break;
				}
			}
		}
		// With no cut point, as for a title without brackets or one whose last character is '(',
		// the whole title is returned. A title that is a single group, such as "(x)", gives "".
		if(result == null)
		{
			result = secNodeTitle;
		}
		return result;
	}
	
	/**
	 * Deletes the file if it exists. The return value is false on every path, so callers cannot
	 * learn from it whether anything was deleted.
	 */
	public static boolean deleteLocalFile(String fileName)
    {
    	if(fileName == null || "".equals(fileName))
    	{
    		return false;
    	}
    	File file = new File(fileName);
    	if(file.exists())
    	{
    		file.delete();
    	}
    	return false;
    }
    
    public static void deleteUpdateFile()
    {
    	// Each update package is named by the hashCode of the stored update URL plus ".apk" and is
    	// removed from both the sdcard path and the package path; with no stored URL nothing is
    	// deleted.
    	String downloadUrl = ReaderPreferences.getUpdateUrl();
    	if(downloadUrl != null)
    	{
    		deleteLocalFile(new StringBuffer().append("/sdcard/").append("Reader/Books/").append(HttpUtils.getHashCodeStr(downloadUrl)).append(".apk").toString());
    		deleteLocalFile(new StringBuffer().append(PhysicalStorage.getPackagePath()).append("Reader/Books/").append(HttpUtils.getHashCodeStr(downloadUrl)).append(".apk").toString());
    	}
    }
}
