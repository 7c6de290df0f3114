package com.nd.android.pandareader.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.AppUrls;
import com.nd.android.pandareader.download.HttpFetcher;
import com.nd.android.pandareader_china_mobile.R;
import com.nd.android.pandareaderlib.util.StringUtils;
import com.nd.android.pandareaderlib.util.XmlUtils;

import org.w3c.dom.Document;

/**
 * Asks the app's server for a newer version (XML: resultState/code, data/item/Url and
 * data/item/Level, the UpdateLevel's ordinal) and offers it to the user.
 */
public final class UpdateChecker {
    private final Activity activity;
    private final UpdateLevel level;
    private String url;

    UpdateChecker(Activity activity, UpdateLevel level) {
        this.activity = activity;
        this.level = level;
    }

    /** Asks the server, on the calling thread, whether an update of this level or above exists. */
    public boolean hasUpdate() {
        Document doc = HttpFetcher.getInstance().fetchDocument(AppUrls.serverUrl
                + "Service/GetResourceData.aspx?mt=4&qt=6001&clientver=" + ApplicationInit.clientVersion);
        if (doc == null || !"0".equals(XmlUtils.getNodeText(doc.getDocumentElement(), "resultState/code"))) {
            return false;
        }
        url = XmlUtils.getNodeText(doc.getDocumentElement(), "data/item/Url");
        String found = XmlUtils.getNodeText(doc.getDocumentElement(), "data/item/Level");
        return !StringUtils.isEmpty(url) && !StringUtils.isEmpty(found) && Integer.parseInt(found.trim()) >= level.ordinal();
    }

    /** Offers the update found by hasUpdate() and tells the callback what the user chose. */
    public void check(final UpdateCallback callback) {
        DialogInterface.OnClickListener choice = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onUpdateChosen(url, which == DialogInterface.BUTTON_POSITIVE);
            }
        };
        new AlertDialog.Builder(activity).setMessage(R.string.shell_update_ask).setCancelable(false)
                .setPositiveButton(android.R.string.ok, choice).setNegativeButton(android.R.string.cancel, choice).show();
    }
}
