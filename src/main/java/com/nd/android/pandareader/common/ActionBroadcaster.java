package com.nd.android.pandareader.common;

import android.content.Intent;
import android.os.Bundle;

import com.nd.android.pandareader.ApplicationInit;

/**
 * Tells the app's own receivers of an event: a broadcast of the action with the extras given,
 * kept inside the app.
 */
public final class ActionBroadcaster {
    private static final ActionBroadcaster instance = new ActionBroadcaster();

    private ActionBroadcaster() {
    }

    public static ActionBroadcaster getInstance() {
        return instance;
    }

    public void broadcast(String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.setPackage(ApplicationInit.applicationContext.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        ApplicationInit.applicationContext.sendBroadcast(intent);
    }
}
