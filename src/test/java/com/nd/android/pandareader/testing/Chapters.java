package com.nd.android.pandareader.testing;


import com.nd.android.pandareader.cmreader.ObleTecHelper;
import com.nd.android.pandareader.cmreader.handler.SsoTokenHandler;
import com.nd.android.pandareader.common.request.ActionRequester;
import com.nd.android.pandareader.common.request.ActionType;
import com.nd.android.pandareader.zone.novelzone.NovelChapterCallback;
import com.nd.android.pandareader.zone.novelzone.NovelChapterItem;
import com.nd.android.pandareader.zone.novelzone.NovelPathHelper;
import com.nd.android.pandareader.zone.novelzone.chaptercache.ChapterLoader;
import com.nd.android.pandareader.zone.sessionmanage.LoginState;
import com.nd.android.pandareader.zone.sessionmanage.SessionInfo;
import com.nd.netprotocol.NdLoginData;
import com.obletec.sdk.util.BPlusCApp;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.AppServer;

/** The app server's book 101 for the chapter tests: its catalog, logins, and waiting for background work. */
public final class Chapters {
    private Chapters() {
    }

    public static String catalogUrl(AppServer server) {
        return server.baseUrl() + "/Service/Catalog.aspx?bookid=101";
    }

    /** Page 1 of the catalog, loaded into catalog the way the app does. */
    public static NovelChapterItem[] page1(AppServer server, NovelChapterCallback catalog) {
        return ChapterLoader.loadChapters(catalog, NovelPathHelper.buildCatalogPath(null, null, "101", "The Old Town",
                catalogUrl(server), 1), "101", "The Old Town", catalogUrl(server), false);
    }

    /** Logs "reader" in at the server and in the app. */
    public static void logIn(AppServer server) {
        NdLoginData login = new ActionRequester().request(ActionType.ACT,
                server.baseUrl() + "/Service/Api.ashx?act=6010&username=reader&password=secret&mobilekey=test", NdLoginData.class);
        LoginState.setLoggedIn(login.sessionId, new SessionInfo("reader", "secret", 0, 1));
    }

    /** Sets the reading SDK going as the app's start does and signs in to the reading server. */
    public static void signInToReading() throws InterruptedException {
        ObleTecHelper.getInstance().init(RuntimeEnvironment.getApplication());
        BPlusCApp.mSDK_access_token = null;
        ObleTecHelper.getInstance().requestAccessToken("u1", "Reader", new SsoTokenHandler());
        await(() -> BPlusCApp.mSDK_access_token != null);
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        Await.await(done, 250);
    }
}
