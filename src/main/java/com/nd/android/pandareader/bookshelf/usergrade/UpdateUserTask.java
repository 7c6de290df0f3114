package com.nd.android.pandareader.bookshelf.usergrade;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.nd.android.pandareader.AppUrls;
import com.nd.android.pandareader.util.DensityUtils;
import com.nd.android.pandareaderlib.util.LogUtils;
import com.nd.android.pandareaderlib.util.UrlUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Sends the edited profile to the server: nickname and gender in the query, the new avatar (when
 * there is one) as the PNG body. The XML reply goes to the screen's handler; the result intent
 * carries the new name and gender back to the caller.
 */
final class UpdateUserTask extends AsyncTask<Void, Void, Void> {
    private final UserEditActivity activity;
    private final Intent resultIntent;
    private final Bitmap avatar;
    private final String name;
    private final int gender;

    UpdateUserTask(UserEditActivity activity, Intent resultIntent, Bitmap avatar, String name, int gender) {
        this.activity = activity;
        this.resultIntent = resultIntent;
        this.avatar = avatar;
        this.name = name;
        this.gender = gender;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Document reply = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(AppUrls.serverUrl + "Service/UpdateUserInfo.aspx?mt=4&sid="
                    + DensityUtils.getSid() + "&nickname=" + UrlUtils.encode(name, "utf-8") + "&gender=" + gender).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            if (avatar != null) {
                avatar.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            out.close();
            reply = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(connection.getInputStream());
            resultIntent.putExtra("name", name);
            resultIntent.putExtra("gender", gender);
        } catch (Exception e) {
            LogUtils.error(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        activity.uiHandler.obtainMessage(0, reply).sendToTarget();
        return null;
    }
}
