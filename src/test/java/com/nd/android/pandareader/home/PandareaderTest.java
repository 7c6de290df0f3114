package com.nd.android.pandareader.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nd.android.pandareader.AppConfig;
import com.nd.android.pandareader.AppUrls;
import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;
import com.nd.android.pandareader.browser.filebrowser.FileBrowser;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.zone.BookShopActivity;
import com.nd.android.pandareader.zone.PyhActivity;
import com.nd.android.pandareader.zone.sessionmanage.LoginState;
import com.nd.android.pandareader.zone.sessionmanage.SessionInfo;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.SessionStore;
import com.nd.android.pandareader.zone.cache.ZoneCache;
import com.nd.android.pandareader.zone.style.StyleActivity;
import com.nd.android.pandareader_china_mobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PandareaderTest {
    private AppServer server;
    private ActivityController<Pandareader> controller;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        server.reset();
        LoginState.logout();
        SessionManager.setUserInfo(null);
    }

    @After
    public void tearDown() {
        AppConfig.getInstance().updateCheck = false;
        AppConfig.getInstance().appRecommend = true;
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the looper and the background work run for steps tenths of a second. */
    static void settle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            idle(100);
            Thread.sleep(30);
        }
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private Pandareader launch(String url) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("intent_url", url);
        controller = Robolectric.buildActivity(Pandareader.class, intent).setup();
        Pandareader shell = controller.get();
        await(() -> shell.getCurrentActivity() != null);
        return shell;
    }

    private static void storeAccount(String user, String password) {
        new SessionStore().saveSession(RuntimeEnvironment.getApplication(), new SessionInfo(user, password, 0, 1));
    }

    private static View tab(Pandareader shell, int index) {
        return ((ViewGroup) ((ViewGroup) shell.findViewById(R.id.panel_main)).getChildAt(1)).getChildAt(index);
    }

    private static List<String> rows(Activity child) {
        List<String> names = new ArrayList<String>();
        ListView list = (ListView) ((ViewGroup) child.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return names;
    }

    private static boolean requested(AppServer server, String part) {
        for (String request : new ArrayList<String>(server.requests)) {
            if (request.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startShowsLoadingThenTheStoreUnderTheTabs() throws Exception {
        controller = Robolectric.buildActivity(Pandareader.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Pandareader shell = controller.get();
        assertEquals(View.VISIBLE, shell.findViewById(R.id.loading).getVisibility());
        await(() -> shell.getCurrentActivity() != null);
        assertEquals(View.GONE, shell.findViewById(R.id.loading).getVisibility());
        assertTrue(shell.getCurrentActivity() instanceof BookShopActivity);
        assertEquals(Arrays.asList("New books", "Rankings"), rows(shell.getCurrentActivity()));
        assertEquals(1, shell.getTabIndex());
        assertTrue(tab(shell, 1).isSelected());
        assertFalse(tab(shell, 0).isSelected());
    }

    @Test
    public void withTheServerDownTheShellStillOpens() throws Exception {
        ZoneCache.getInstance().clear();
        AppUrls.serverUrl = "http://127.0.0.1:1/";
        try {
            Pandareader shell = launch(null);
            assertTrue(shell.getCurrentActivity() instanceof BookShopActivity);
            assertEquals(View.GONE, shell.findViewById(R.id.loading).getVisibility());
        } finally {
            AppServer.start();
        }
    }

    @Test
    public void restoreBuildsTheMenuAtOnce() {
        AppConfig.getInstance().appRecommend = false;
        Bundle saved = new Bundle();
        saved.putBoolean("pandareader_already_created", true);
        saved.putInt("tab_index", 2);
        controller = Robolectric.buildActivity(Pandareader.class).create(saved).start().resume();
        Pandareader shell = controller.get();
        assertEquals(View.GONE, shell.findViewById(R.id.loading).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, shell.menuList.getAdapter().getCount());
    }

    @Test
    public void eachTabShowsItsChild() throws Exception {
        Pandareader shell = launch(null);
        Class<?>[] children = {BookShelfActivity.class, BookShopActivity.class, PyhActivity.class, UserGradeActivity.class};
        for (int index : new int[] {0, 2, 3, 1}) {
            tab(shell, index).performClick();
            assertEquals(children[index], shell.getCurrentActivity().getClass());
            assertEquals(index, shell.getTabIndex());
            assertTrue(tab(shell, index).isSelected());
        }
    }

    @Test
    public void shelfMenuTogglesAndRunsItsEntries() throws Exception {
        Pandareader shell = launch(null);
        shell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(shell.isMenuOpen());
        tab(shell, 0).performClick();
        shell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(shell.isMenuOpen());

        int[] titles = {R.string.localfile, R.string.pandereader_label_history_or_mark, R.string.myfavorite,
                R.string.pandereader_label_plugin_center, R.string.menu_app_recommend, R.string.common_label_setting,
                R.string.about, R.string.button_exit};
        int[] icons = {R.drawable.shelf_menu_file_selector, R.drawable.shelf_menu_bookmark_selector,
                R.drawable.shelf_menu_favorite_selector, R.drawable.shelf_menu_plugin_selector,
                R.drawable.shelf_menu_app_ad_selector, R.drawable.shelf_menu_setting_selector,
                R.drawable.shelf_menu_about_selector, R.drawable.shelf_menu_exit_selector};
        assertEquals(titles.length, shell.menuItems.size());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(shell.getString(titles[i]), shell.menuItems.get(i).title);
            assertEquals(icons[i], shell.menuItems.get(i).iconRes);
        }

        idle(300);
        shell.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 100, 0));
        assertFalse(shell.isMenuOpen());

        ListView menu = shell.menuList;
        menu.performItemClick(null, 0, 0);
        assertEquals(FileBrowser.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
        menu.performItemClick(null, 1, 1);
        Intent page = shadowOf(shell).getNextStartedActivity();
        assertEquals(StyleActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/page/history", page.getStringExtra("code_visit_url"));
        Activity shelf = shell.getCurrentActivity();
        menu.performItemClick(null, 7, 7);
        assertTrue(shelf.isFinishing());
        assertEquals(0, ActivityStack.getInstance().size());
    }

    @Test
    public void backGoesToTheChildFirstThenTwoPressesExit() throws Exception {
        Pandareader shell = launch(null);
        shell.setIntentUrl(server.baseUrl() + "/page/new");
        assertTrue(shell.getCurrentActivity() instanceof StyleActivity);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shell.dispatchKeyEvent(back);
        assertTrue(shell.getCurrentActivity() instanceof BookShopActivity);
        assertNull(ShadowToast.getTextOfLatestToast());

        shell.dispatchKeyEvent(back);
        assertEquals(shell.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);
        Activity store = shell.getCurrentActivity();
        shell.dispatchKeyEvent(back);
        assertFalse(store.isFinishing());
        shell.dispatchKeyEvent(back);
        assertTrue(store.isFinishing());
        assertEquals(0, ActivityStack.getInstance().size());
    }

    @Test
    public void intentUrlOpensTheStoreOrAStylePage() throws Exception {
        String page = server.baseUrl() + "/page/rank";
        Pandareader shell = launch(page);
        StyleActivity style = (StyleActivity) shell.getCurrentActivity();
        assertEquals(page, style.getIntent().getStringExtra("code_visit_url"));
        assertTrue(style.getIntent().getBooleanExtra("from_book_shop", false));
        assertEquals(1, shell.getTabIndex());

        tab(shell, 0).performClick();
        controller.newIntent(new Intent().putExtra("intent_url", "BOOK_SHOP"));
        assertTrue(shell.getCurrentActivity() instanceof BookShopActivity);
        assertTrue(tab(shell, 1).isSelected());
        String other = server.baseUrl() + "/page/new";
        shell.setIntentUrl(other);
        assertEquals(other, shell.getCurrentActivity().getIntent().getStringExtra("code_visit_url"));
    }

    @Test
    public void withoutAnUpdateTheDeferredStartFollowsTheCheck() throws Exception {
        AppConfig.getInstance().updateCheck = true;
        storeAccount("reader", "secret");
        launch(null);
        await(LoginState::isLoggedIn);
        assertTrue(requested(server, "qt=6001"));
    }

    @Test
    public void aNecessaryUpdateFoundInTheBackgroundIsOfferedAtTheNextStart() throws Exception {
        server.updateUrl = server.baseUrl() + "/page/update";
        server.updateLevel = 1;
        launch(null);
        await(() -> requested(server, "qt=6001"));
        settle(20);
        controller.pause().stop().destroy();

        AppConfig.getInstance().updateCheck = true;
        storeAccount("reader", "secret");
        Pandareader shell = launch(null);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(server.updateUrl, shadowOf(shell).getNextStartedActivity().getDataString());
        assertEquals(0, ActivityStack.getInstance().size());
        settle(10);
        assertFalse(requested(server, "act=6010"));
    }

    @Test
    public void storedAccountLogsInAndFetchesTheUserThenTheShelfSyncs() throws Exception {
        storeAccount("reader", "secret");
        Pandareader shell = launch(null);
        await(() -> SessionManager.getUserInfo() != null);
        assertTrue(SessionManager.isLoggedIn());
        assertEquals("reader", SessionManager.getUserInfo().accountId);

        shell.onActivityResult(1240, Activity.RESULT_OK, null);
        tab(shell, 0).performClick();
        Activity shelf = shell.getCurrentActivity();
        await(() -> rows(shelf).size() == 2);
        assertEquals(Arrays.asList("The Old Town", "River Songs"), rows(shelf));
    }

    @Test
    public void withoutAnAccountLoginIsRetriedAtMostThreeTimes() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(Pandareader.class, launcher).setup();
        idle(150);
        Thread.sleep(300);
        idle(0);
        storeAccount("reader", "secret");
        await(LoginState::isLoggedIn);
        controller.pause().stop().destroy();

        LoginState.logout();
        new SessionStore().saveSession(RuntimeEnvironment.getApplication(), new SessionInfo("reader", "secret", 0, 0));
        server.reset();
        controller = Robolectric.buildActivity(Pandareader.class, launcher).setup();
        settle(60);
        storeAccount("reader", "secret");
        settle(20);
        assertFalse(requested(server, "act=6010"));
    }
}
