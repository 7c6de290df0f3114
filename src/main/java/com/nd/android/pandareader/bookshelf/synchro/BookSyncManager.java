package com.nd.android.pandareader.bookshelf.synchro;

import android.content.Context;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;

/**
 * The shelf's sync as the app is left: it is on while a user is logged in (the server keeps a
 * shelf per user); the shelf has pending changes while it was never merged with the server's
 * (ShelfSynchronizer keeps the merged shelf in prefs "SHELF"); state 1 while an exit sync runs.
 */
public final class BookSyncManager {
    private static final BookSyncManager instance = new BookSyncManager();
    private static int syncState;

    private BookSyncManager() {
    }

    public static BookSyncManager getInstance() {
        return instance;
    }

    public static BookSyncManager getPreferences() {
        return instance;
    }

    public boolean isEnabled() {
        return SessionManager.isLoggedIn();
    }

    public static boolean hasPendingChanges() {
        return !ApplicationInit.applicationContext.getSharedPreferences("SHELF", Context.MODE_PRIVATE).contains("ids");
    }

    public static int getSyncState() {
        return syncState;
    }

    public void syncOnExit() {
        syncState = 1;
        ShelfSynchronizer.start(ActivityStack.getTopActivity());
    }

    public static void finishSync() {
        syncState = 0;
    }
}
