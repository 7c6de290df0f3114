/*
 * Merges the shelf kept in prefs "SHELF" with the logged-in user's shelf on the server, and shows
 * the result. start sends the stored ids on a background thread. When the reply's code is "0", it
 * replaces both stored lists with the merged shelf, then refreshes any live shelf screen on the UI
 * thread. loadBookNames reads the stored names back for display.
 */
package com.nd.android.pandareader.bookshelf.synchro;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nd.android.pandareader.AppUrls;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.download.HttpFetcher;
import com.nd.android.pandareader.util.DensityUtils;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareaderlib.util.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Merges the shelf with the user's shelf on the server (query 6050 with the ids of the books on
 * the shelf; the reply lists the merged shelf as data/item with Id and Name) and shows the result.
 * The shelf is kept in prefs "SHELF": key "ids" and key "names", each joined by newlines.
 */
public final class ShelfSynchronizer {
    private ShelfSynchronizer() {
    }

    /**
     * When no user is logged in, it returns without sending a request and the stored shelf is left
     * unchanged.
     */
    public static void start(final Activity activity) {
        if (!SessionManager.isLoggedIn()) {
            return;
        }
        final SharedPreferences shelf = prefs(activity);
        new Thread() {
            @Override
            public void run() {
                // The stored ids are joined by newlines, so "a\nb" is sent as "a,b". An empty
                // shelf sends an empty books value.
                Document doc = HttpFetcher.getInstance().fetchDocument(AppUrls.serverUrl + "Service/GetResourceData.aspx?mt=4&qt=6050&sid="
                        + DensityUtils.getSid() + "&books=" + shelf.getString("ids", "").replace('\n', ','));
                // A null document or any code other than "0" leaves the stored shelf as it was and
                // skips the refresh.
                if (doc == null || !"0".equals(XmlUtils.getNodeText(doc.getDocumentElement(), "resultState/code"))) {
                    return;
                }
                List<String> ids = new ArrayList<String>();
                List<String> names = new ArrayList<String>();
                for (Element item : XmlUtils.getElements(doc.getDocumentElement(), "data/item")) {
                    ids.add(XmlUtils.getNodeText(item, "Id"));
                    names.add(XmlUtils.getNodeText(item, "Name"));
                }
                // Ids and names are written in the same item order, so line i of "names" belongs
                // to line i of "ids". Both keys are committed in one edit.
                shelf.edit().putString("ids", TextUtils.join("\n", ids)).putString("names", TextUtils.join("\n", names)).commit();
                // refreshShelf changes an adapter, so it must run on the UI thread. The screen
                // refreshed is looked up on ActivityStack and may not be the activity passed in.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseActivity shelfActivity = ActivityStack.findActivity(new ActivityStack.Filter() {
                            @Override
                            public boolean accept(BaseActivity a) {
                                return a instanceof BookShelfActivity;
                            }
                        });
                        if (shelfActivity != null) {
                            ((BookShelfActivity) shelfActivity).refreshShelf();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Splits on newlines and drops empty pieces, so an empty store gives an empty list, and
     * "A\n\nB" gives [A, B].
     */
    public static List<String> loadBookNames(Context context) {
        String names = prefs(context).getString("names", "");
        List<String> list = new ArrayList<String>();
        for (String name : names.split("\n")) {
            if (name.length() > 0) {
                list.add(name);
            }
        }
        return list;
    }

    /**
     * Uses the application context, so every caller reads the same prefs.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("SHELF", Context.MODE_PRIVATE);
    }
}
