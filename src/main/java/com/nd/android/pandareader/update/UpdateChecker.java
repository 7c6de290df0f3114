package com.nd.android.pandareader.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.AppUrls;
import com.nd.android.pandareader.download.HttpFetcher;
import com.nd.android.pandareader_china_mobile.R;
import com.nd.android.pandareaderlib.util.XmlUtils;

import org.w3c.dom.Document;

/**
 * The newest version the app's server offers: refresh() asks it in the background (XML:
 * resultState/code, data/item/Url and data/item/Level, an UpdateLevel ordinal) and keeps the answer
 * in prefs "update"; a checker tells from that answer whether an update of its level is out and
 * offers it to the user.
 */
public final class UpdateChecker {
    private final Activity activity;
    private final UpdateLevel level;

    UpdateChecker(Activity activity, UpdateLevel level) {
        this.activity = activity;
        this.level = level;
    }

    /** Asks the server on the calling thread and keeps its answer. */
    public static void refresh() {
        Document doc = HttpFetcher.getInstance().fetchDocument(AppUrls.serverUrl
                + "Service/GetResourceData.aspx?mt=4&qt=6001&clientver=" + ApplicationInit.clientVersion);
        if (doc != null && "0".equals(XmlUtils.getNodeText(doc.getDocumentElement(), "resultState/code"))) {
            String level = XmlUtils.getNodeText(doc.getDocumentElement(), "data/item/Level");
            prefs().edit().putString("url", XmlUtils.getNodeText(doc.getDocumentElement(), "data/item/Url"))
                    .putInt("level", level == null ? -1 : Integer.parseInt(level.trim())).commit();
        }
    }

    /** Whether the last answer offers an update of this level or above. */
    public boolean hasUpdate() {
        return prefs().getString("url", null) != null && prefs().getInt("level", -1) >= level.ordinal();
    }

    /** Offers that update and tells the callback what the user chose. */
    public void check(final UpdateCallback callback) {
        final String url = prefs().getString("url", null);
        DialogInterface.OnClickListener choice = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onUpdateChosen(url, which == DialogInterface.BUTTON_POSITIVE);
            }
        };
        new AlertDialog.Builder(activity).setMessage(R.string.shell_update_ask).setCancelable(false)
                .setPositiveButton(android.R.string.ok, choice).setNegativeButton(android.R.string.cancel, choice).show();
    }

    private static SharedPreferences prefs() {
        return ApplicationInit.applicationContext.getSharedPreferences("update", Context.MODE_PRIVATE);
    }
}
