package com.obletec.sdk.drm;

import com.obletec.sdk.meb.observer.DrmObserver;
import com.obletec.sdk.util.BPlusCApp;
import com.obletec.sdk.util.NLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Content keys of encrypted meb pages: a granted ticket is kept, otherwise the licence server is
 * asked for the key of the licence id with the account's token.
 */
public class DRMService {
    /** Sub path of the book's licences, given when a book is opened. */
    public static String CredictSubPath;

    /**
     * @return the Base64 text of the AES key, or null when the licence server gives none
     */
    public static String getCEKey(String certID, DrmObserver observer) {
        String key = TicketService.getInstance().getTicket(certID);
        if (key == null) {
            try {
                key = requestLicence("/drm/getCEKey?certID=" + URLEncoder.encode(certID, "utf-8")
                        + "&uid=" + URLEncoder.encode(String.valueOf(BPlusCApp.mSDK_token_ext_uid), "utf-8")
                        + "&token=" + URLEncoder.encode(String.valueOf(BPlusCApp.mSDK_access_token), "utf-8"),
                        "key", observer);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (key != null) {
                TicketService.getInstance().saveTicket(certID, key);
            }
        }
        return key;
    }

    /**
     * One request to the DRM licence server (BPlusCApp.getDrmServiceAddress()). The server grants
     * with result code 0 and a JSON body holding the asked value; any other answer is reported to
     * the observer with its code (-1 when the server cannot be reached).
     */
    static String requestLicence(String path, String key, DrmObserver observer) {
        int code = -1;
        try {
            URL url = new URL("http://" + BPlusCApp.getDrmServiceAddress() + path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("User-Agent", BPlusCApp.getWebUserAgent());
            int status = conn.getResponseCode();
            String header = conn.getHeaderField("result-code");
            code = header != null ? Integer.parseInt(header) : (status == 200 ? 0 : status);
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[1024];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    body.write(buffer, 0, count);
                }
                in.close();
            }
            conn.disconnect();
            if (code == 0) {
                String value = new JSONObject(body.toString("utf-8")).optString(key, null);
                if (value != null && value.length() > 0) {
                    return value;
                }
            }
        } catch (Exception e) {
            NLog.e("DRMService", "licence request failed: " + e);
        }
        if (observer != null) {
            observer.handleError(code);
        }
        return null;
    }
}
