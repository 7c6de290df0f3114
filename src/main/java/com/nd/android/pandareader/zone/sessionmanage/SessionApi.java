/*
 * Builds request URLs for the account server and reads its replies. fetchUserInfo,
 * fetchUserNameByMobileKey and loginWithPassword fetch an XML document and read resultState/code,
 * while login sends its request through ActionRequester and reads an NdLoginData object. Each
 * request method returns a number and leaves its text outcome in the instance field sessionId,
 * which getSessionId returns, so callers read it after the call on the same instance. The mobile
 * key and IMSI are read once per instance in the constructor. login also resets ZoneState and, on
 * success, saves the nickname and login token to the USER_INFO preferences.
 */
package com.nd.android.pandareader.zone.sessionmanage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.AppUrls;
import com.nd.android.pandareader.download.DownloadMode;
import com.nd.android.pandareader.download.HttpFetcher;
import com.nd.android.pandareader.common.request.ActionRequester;
import com.nd.android.pandareader.common.request.ActionType;
import com.nd.android.pandareader.util.DensityUtils;
import com.nd.android.pandareader.util.PhoneInfo;
import com.nd.android.pandareader.wxapi.WeixinAuth;
import com.nd.android.pandareader.zone.ZoneState;
import com.nd.android.pandareaderlib.parser.ndb.DeviceIdUtils;
import com.nd.android.pandareaderlib.util.CipherUtils;
import com.nd.android.pandareaderlib.util.LogUtils;
import com.nd.android.pandareaderlib.util.StringUtils;
import com.nd.android.pandareaderlib.util.UrlUtils;
import com.nd.android.pandareaderlib.util.XmlUtils;
import com.nd.android.pandareaderlib.util.codec.SignEncoder;
import com.nd.netprotocol.NdLoginData;

import java.io.UnsupportedEncodingException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class SessionApi
{
    /**
     * Both URLs are fixed when the class loads. fetchUserNameByMobileKey reads AppUrls.serverUrl
     * at call time instead, and login uses ApplicationInit.apiUrl.
     */
    private static String baseUrl = AppUrls.serverUrl;
    private static String serviceUrl = baseUrl;

    private String mobileKey = "00000000";
    private String imsi;
    /**
     * Holds the text outcome of the last request: the user name when the code was 0, otherwise
     * error text from the reply. It stays null until a request sets it.
     */
    private String sessionId = null;

    /**
     * 构造函数
     */
    public SessionApi()
    {
        // Device identifiers are taken at construction, so every URL this instance builds carries
        // the same mobile key. imsi may be null, and login then leaves the imsi parameter out.
        mobileKey = DeviceIdUtils.getMobileKey(ApplicationInit.applicationContext);
        imsi = PhoneInfo.getImsi();
    }

    /**
     * 拉用户资料
     * 
     * @return 结果Code
     */
    public int fetchUserInfo()
    {
        // Returns -1 when no document comes back or the reply has no result code; otherwise it
        // returns the parsed code, where 0 means success. A non-numeric code makes
        // Integer.parseInt throw NumberFormatException.
        int nReturn = -1;
        String url = serviceUrl + "Service/GetResourceData.aspx?mt=4&qt=6044";
        HttpFetcher fetcher = HttpFetcher.getInstance(DownloadMode.get);
        Document doc = fetcher.fetchDocument(url);
        if (null != doc)
        {
            Element eleRoot = doc.getDocumentElement();
            String resultCode = XmlUtils.getNodeText(eleRoot, "resultState/code");
            if (StringUtils.isEmpty(resultCode))
            {
                return nReturn;
            }

            // On code 0 the user name goes into sessionId. Any other code stores the first error
            // text instead.
            if (resultCode.equals("0"))
            {
                sessionId = XmlUtils.getNodeText(eleRoot, "data/item/UserName");
            }
            else
            {
                sessionId = XmlUtils.getNodeText(eleRoot, "resultState/errorList/error");
            }
            LogUtils.error(sessionId);
            nReturn = Integer.parseInt(resultCode);
        }
        return nReturn;
    }

    /**
     * 使用用户名和密码登录
     * 
     * @param pswType 密码类型
     * @return 结果Code
     */
    public int login(String username, String password, int pswType) throws UnsupportedEncodingException
    {
        int nReturn = -1;
        // Unless pswType is 1, an empty password or one shorter than 128 characters is encrypted
        // before sending. A password of 128 or more characters is sent unchanged. If encryption
        // throws, the error is logged and the value passed in is sent.
        if (pswType != 1)
        {
            if (TextUtils.isEmpty(password) || (password.length() < 128))
            {
                try
                {
                    password = CipherUtils.getInstance().encrypt("n7=7=7d", password);
                }
                catch (Exception e)
                {
                    LogUtils.error(e);
                }
            }
        }
        // ZoneState is reset before the request, so it is cleared even when the request then
        // fails.
        ZoneState.getInstance().reset();

        StringBuffer sbURL = new StringBuffer(ApplicationInit.apiUrl);
        sbURL.append("Service/Api.ashx?mt=4&act=6010");
        sbURL.append(WeixinAuth.getInstance().isWeixinLogin() ? "&clientapp=weixin" : "");
        sbURL.append("&username=");
        // The user name is lower-cased before URL-encoding, and the sessionid parameter is sent
        // empty.
        sbURL.append(UrlUtils.encode(username.toLowerCase(), "utf-8"));
        sbURL.append("&password=");
        sbURL.append(UrlUtils.encode(password, "utf-8"));
        sbURL.append("&mobilekey=");
        sbURL.append(mobileKey);
        sbURL.append("&sessionid=");
        sbURL.append("&pid=");
        sbURL.append(1);
        sbURL.append("&ver=");
        sbURL.append(1000);
        sbURL.append("&clientver=");
        sbURL.append(ApplicationInit.clientVersion);
        sbURL.append("&chl=");
        sbURL.append(ApplicationInit.channel);
        sbURL.append("&resolution=");
        sbURL.append(ApplicationInit.resolution);
        if (null != imsi)
        {
            sbURL.append("&imsi=");
            sbURL.append(imsi);
        }

        // The requester is tied to the main looper, but this method still runs on the calling
        // thread, such as LoginTask's background thread.
        ActionRequester actReq = new ActionRequester(Looper.getMainLooper());
        NdLoginData loginData = actReq.request(ActionType.ACT, sbURL.toString(), NdLoginData.class);
        if (null != loginData)
        {
            // sessionId is overwritten whenever any reply arrives, whatever its state.
            sessionId = loginData.sessionId;

            // Only resultState 10000 maps to a return of 0. Any other state, or a null reply,
            // returns -1.
            if (loginData.resultState == 10000) // 登录成功
            {
                nReturn = 0;

                SharedPreferences userInfo = ApplicationInit.applicationContext.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = userInfo.edit();
                editor.putString("USER_NICKNAME", loginData.nickName);
                editor.putString("USER_LOGINTOKEN", loginData.loginToken);
                // commit writes synchronously, so the nickname and token are stored before login
                // returns.
                editor.commit();
            }
        }
        return nReturn;
    }

    /**
     * Static, so it needs no instance. For example, a sid of 7 gives serviceUrl +
     * "Service/ScoreDataService.aspx?qt=1001&sid=7&mt=4".
     */
    public static String getScoreDataUrl()
    {
        StringBuilder scoreDataUrl = new StringBuilder(serviceUrl);
        scoreDataUrl.append("Service/ScoreDataService.aspx?qt=1001&sid=");
        scoreDataUrl.append(DensityUtils.getSid());
        scoreDataUrl.append("&mt=4");
        return scoreDataUrl.toString();
    }

    /**
     * 使用用户名和密码登录
     * 
     * @return 结果Code
     */
    public int loginWithPassword(String username, String password) throws UnsupportedEncodingException
    {
        // Unlike the other methods, no document or a missing result code yields 1 here, not -1.
        int nReturn = 1;
        String timestamp = String.valueOf(System.currentTimeMillis());
        String signToken = "!!)@)^@$";
        // The sign is encoded from the current millisecond timestamp joined with a fixed token,
        // and the same timestamp is sent as ts.
        String sign = new SignEncoder().encode(timestamp + signToken);

        StringBuffer sbURL = new StringBuffer(serviceUrl);
        sbURL.append("Service/GetResourceData.aspx?mt=4&qt=604");
        sbURL.append("&username=");
        sbURL.append(UrlUtils.encode(username, "utf-8"));
        sbURL.append("&password=");
        // The password is always encrypted here, with none of the type or length checks in login,
        // and encryption is not wrapped in a try here.
        sbURL.append(UrlUtils.encode(CipherUtils.getInstance().encrypt("n7=7=7d", password), "utf-8"));
        sbURL.append("&mobilekey=");
        sbURL.append(mobileKey);
        sbURL.append("&ts=");
        sbURL.append(timestamp);
        sbURL.append("&chl=");
        sbURL.append(ApplicationInit.channel);
        sbURL.append("&sign=");
        sbURL.append(sign);

        HttpFetcher fetcher = HttpFetcher.getInstance(DownloadMode.get);
        Document doc = fetcher.fetchDocument(sbURL.toString());
        if (null != doc)
        {
            LogUtils.error(XmlUtils.toXmlString(doc));
            Element eleRoot = doc.getDocumentElement();
            String nCode = XmlUtils.getNodeText(eleRoot, "resultState/code");
            if (StringUtils.isEmpty(nCode))
            {
                return nReturn;
            }

            if (nCode.equals("0"))
            {
                sessionId = XmlUtils.getNodeText(eleRoot, "data/item/UserName");
            }
            else
            {
                // On a non-zero code, sessionId becomes the description, a dot, then the first
                // error. For example, description "Bad password" and error "E1" give "Bad
                // password.E1". With no description it is just the error text.
                sessionId = XmlUtils.getNodeText(eleRoot, "resultState/description");
                if (sessionId != null)
                {
                    sessionId += ".";
                    sessionId += XmlUtils.getNodeText(eleRoot, "resultState/errorList/error");
                }
                else
                {
                    sessionId = XmlUtils.getNodeText(eleRoot, "resultState/errorList/error");
                }
            }
            LogUtils.error(sessionId);
            nReturn = Integer.parseInt(nCode);
        }
        return nReturn;
    }

    /**
     * 根据手机唯一标识拉用户资料
     * 
     * @return 结果Code
     */
    public int fetchUserNameByMobileKey()
    {
        int nReturn = -1;
        // The mobile key is appended without URL-encoding. The result rules match fetchUserInfo,
        // except that sessionId is not logged.
        String url = AppUrls.serverUrl + "Service/GetResourceData.aspx?mt=4&qt=6045&MobileKey=" + mobileKey;
        HttpFetcher fetcher = HttpFetcher.getInstance(DownloadMode.get);
        Document doc = fetcher.fetchDocument(url);
        if (null != doc)
        {
            Element eleRoot = doc.getDocumentElement();
            String resultCode = XmlUtils.getNodeText(eleRoot, "resultState/code");

            if (StringUtils.isEmpty(resultCode))
            {
                return nReturn;
            }

            if (resultCode.equals("0"))
            {
                sessionId = XmlUtils.getNodeText(eleRoot, "data/item/UserName");
            }
            else
            {
                sessionId = XmlUtils.getNodeText(eleRoot, "resultState/errorList/error");
            }
            nReturn = Integer.parseInt(resultCode);
        }
        return nReturn;
    }

    /**
     * Meaningful only after a request method has run; see the field for what it holds.
     */
    public String getSessionId()
    {
        return sessionId;
    }
}
