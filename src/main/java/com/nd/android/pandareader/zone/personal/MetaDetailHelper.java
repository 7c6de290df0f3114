package com.nd.android.pandareader.zone.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.AppUrls;
import com.nd.android.pandareader.bookshelf.usergrade.SmsDetailActivity;
import com.nd.android.pandareader.util.DensityUtils;
import com.nd.android.pandareader.zone.ndaction.ActionUrl;
import com.nd.android.pandareader_china_mobile.R;
import com.nd.netprotocol.NdPersonalData;

import java.util.ArrayList;
import java.util.List;

/**
 * The personal centre's entries and pages. An entry's data is an ndaction url whose action names
 * its page: "message" is the message list, a MetaDetail.Meta name is a page of MetaDetailActivity.
 */
public final class MetaDetailHelper {
    /** The extra that hands a page its entry. */
    public static final String KEY_ENTRY = "meta_entry";

    private MetaDetailHelper() {
    }

    /** The address of query qt for the logged-in user; params, when given, are appended. */
    public static String getUrl(int qt, NdPersonalData.Entry entry, String params) {
        return AppUrls.serverUrl + "Service/GetResourceData.aspx?mt=4&qt=" + qt + "&sid=" + DensityUtils.getSid()
                + (params == null ? "" : params);
    }

    /** The entries the data lists, or without data the account entry alone. */
    public static List<NdPersonalData.Entry> getMetadatas(NdPersonalData data) {
        if (data != null) {
            return data.entries;
        }
        NdPersonalData.Entry account = new NdPersonalData.Entry();
        account.title = ApplicationInit.applicationContext.getString(R.string.usergrade_my_account);
        account.data = "ndaction://" + MetaDetail.Meta.accound;
        List<NdPersonalData.Entry> entries = new ArrayList<NdPersonalData.Entry>();
        entries.add(account);
        return entries;
    }

    /** Opens the entry's page for a result. */
    public static void toMetaDeatil(Activity activity, NdPersonalData.Entry entry, Bundle bundle, int requestCode) {
        ActionUrl action = ActionUrl.parse(entry.data);
        boolean message = action != null && "message".equals(action.getActionName());
        bundle.putSerializable(KEY_ENTRY, entry);
        Intent intent = new Intent(activity, message ? SmsDetailActivity.class : MetaDetailActivity.class);
        activity.startActivityForResult(intent.putExtras(bundle), requestCode);
    }
}
