/*
 * The store as a list: onCreate builds it and fills it through refresh, which puts each page name
 * of the "shop" section in the adapter and its url in urls at the same position. onResume refills
 * the list when any of the four static flags is set. A tap resolves the url and starts
 * StyleActivity inside the shell when the shell is an activity group.
 */
package com.nd.android.pandareader.zone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.android.pandareader.AbstractActivityGroup;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.zone.context.ZoneContext;
import com.nd.android.pandareader.zone.style.StyleActivity;
import com.nd.android.pandareader.zone.style.StyleConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The store: the pages of the store configuration's "shop" section; a page opens in the shell.
 */
public class BookShopActivity extends BaseActivity {
    /** Set when the user logged in anew; the store reloads on its next resume. */
    public static boolean userChanged;
    /**
     * Like userChanged, this flag is set from outside, and the next resume refills the list once.
     */
    public static boolean refreshHome;
    public static boolean refreshList;
    public static boolean refreshWeb;

    /**
     * Index i here belongs to the adapter's name at index i, which is how a tapped position finds
     * its page.
     */
    private final List<String> urls = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(urls.get(position));
            }
        });
        setContentView(list);
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (userChanged || refreshHome || refreshList || refreshWeb) {
            // All four flags are cleared before the refill, so one round of set flags causes one
            // refill.
            userChanged = refreshHome = refreshList = refreshWeb = false;
            refresh();
        }
    }

    /** Shows the pages of the current store configuration. */
    public void refresh() {
        // Both lists are cleared together so their positions stay aligned; the order follows the
        // section map's iteration order.
        adapter.clear();
        urls.clear();
        for (java.util.Map.Entry<String, String> page : StyleConfig.getSection("shop").entrySet()) {
            adapter.add(page.getKey());
            urls.add(page.getValue());
        }
    }

    private void open(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("code_visit_url", StyleConfig.resolveUrl(url));
        bundle.putBoolean("from_book_shop", true);
        Activity shell = ZoneContext.getShell();
        // With any other shell, the tap does nothing.
        if (shell instanceof AbstractActivityGroup) {
            ((AbstractActivityGroup) shell).startActivityInGroup(this, StyleActivity.class, bundle, 0);
        }
    }

    /** The store shows its loading over the page while it is open. */
    public boolean hasLoadingView() {
        // True until finish has been called on the screen.
        return !isFinishing();
    }

    public void showLoadingView() {
        showWaiting(0);
    }
}
