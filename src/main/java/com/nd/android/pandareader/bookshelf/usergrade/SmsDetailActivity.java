/*
 * Shows the user's messages in a list. onCreate builds the list, the image loader, a 40dp avatar
 * size and the adapter, then pulls query 1003 with a url built from the intent's entry extra.
 * Result state 10000 appends the messages and refreshes the list. Any other state shows the
 * server's message, and a network error shows a fixed toast. The requester created here is
 * released in onDestroy.
 */
package com.nd.android.pandareader.bookshelf.usergrade;

import android.os.Bundle;
import android.widget.ListView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.AvatarSize;
import com.nd.android.pandareader.common.request.ActionRequester;
import com.nd.android.pandareader.common.request.ActionType;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResponse;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.util.DensityUtils;
import com.nd.android.pandareader.zone.personal.MetaDetailHelper;
import com.nd.android.pandareader_china_mobile.R;
import com.nd.netprotocol.NdMessageData;
import com.nd.netprotocol.NdPersonalData;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's messages (qt 1003), opened from the account tab's message entry. Each row shows
 * its sender's avatar, loaded while the list rests.
 */
public class SmsDetailActivity extends BaseActivity {
    /**
     * These three fields are package-visible because SmsAdapter reads them to load and scale each
     * row's avatar.
     */
    SmsAdapter adapter;
    ImageLoader imageLoader;
    AvatarSize avatarSize;
    private final List<NdMessageData.Message> messages = new ArrayList<NdMessageData.Message>();
    private ActionRequester requester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        imageLoader = new ImageLoader();
        // 40dp is converted to pixels for both sides; every scaled avatar in the cache has this
        // size.
        avatarSize = new AvatarSize(DensityUtils.dipToPx(40), DensityUtils.dipToPx(40));
        adapter = new SmsAdapter(this, messages);
        listView.setAdapter(adapter);
        // The scroll listener forwards the scroll state so that the adapter loads avatars only
        // while the list is at rest.
        listView.setOnScrollListener(new SmsAvatarScrollListener(this));

        requester = new ActionRequester();
        String url = MetaDetailHelper.getUrl(1003, (NdPersonalData.Entry) getIntent().getSerializableExtra(MetaDetailHelper.KEY_ENTRY), null);
        requester.pull(ActionType.QT, 1003, url, NdMessageData.class, null, null, new PullListener<NdMessageData>() {
            @Override
            public void onPulled(int requestCode, NdMessageData data, PullResponse response) {
                // Only result state 10000 adds messages. Otherwise the list stays as it is and
                // data.errMsg is shown.
                if (data.resultState == 10000) {
                    messages.addAll(data.messages);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastHelper.show(data.errMsg);
                }
            }

            @Override
            public void onError(int requestCode, int errorCode, PullResponse response) {
                ToastHelper.show(R.string.meta_network_error);
            }
        }, true);
    }

    @Override
    protected void onDestroy() {
        requester.release();
        super.onDestroy();
    }
}
