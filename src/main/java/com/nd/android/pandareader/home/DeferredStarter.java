/*
 * Only posts one job to the shared queue and does not start it, so the report runs once the queue
 * is started, as BackgroundStarter.start does.
 */
package com.nd.android.pandareader.home;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.request.ActionRequester;
import com.nd.android.pandareader.common.request.ActionType;
import com.nd.android.pandareader.common.threadpool.ThreadPoolQueue;
import com.nd.netprotocol.NdActionData;

import java.util.Map;

/**
 * The work left for after the update check: the usage events counted so far (prefs "stat") are
 * reported to the server (action 7001, acttype 10) and, once accepted, cleared.
 */
final class DeferredStarter {
    private DeferredStarter() {
    }

    static void start() {
        ThreadPoolQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences stats = ApplicationInit.applicationContext.getSharedPreferences("stat", Context.MODE_PRIVATE);
                ActionRequester requester = new ActionRequester();
                // The prefix "event_" is cut from each key, so the key "event_open" with value 3
                // is sent as event=open&count=3.
                for (Map.Entry<String, ?> event : stats.getAll().entrySet()) {
                    NdActionData reply = requester.request(ActionType.ACT, ApplicationInit.apiUrl + "Service/Api.ashx?mt=4&act=7001&acttype=10&event="
                            + event.getKey().substring("event_".length()) + "&count=" + event.getValue(), NdActionData.class);
                    // Only a reply whose resultState is 10000 clears the key; a null or any other
                    // reply keeps the count, so it is sent again on a later run.
                    if (reply != null && reply.resultState == 10000) {
                        stats.edit().remove(event.getKey()).commit();
                    }
                }
            }
        });
    }
}
