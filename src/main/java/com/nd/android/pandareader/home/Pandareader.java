/*
 * Runs the app's main shell: an activity group that shows a loading screen, then hosts child
 * activities under a bottom tab bar and a sliding side menu of shelf actions. onCreate may refuse
 * certain relaunches using a "hasOpened" preference; otherwise it builds the tab controller,
 * loading controller and style load. It then either posts to loadingHandler after a delay or, for
 * a restored process, posts code 1100 straight to initHandler. handleInitMessage acts on codes
 * 1100 to 1104, and 1100 builds the menu, the initial tab and the sliding menu. Key and touch
 * dispatch are blocked while the loading view is visible unless backEnabled is set, and two back
 * presses within two seconds call logout.
 */
package com.nd.android.pandareader.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.AbstractActivityGroup;
import com.nd.android.pandareader.AppConfig;
import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ExitCleaner;
import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.bookshelf.UserInfo;
import com.nd.android.pandareader.bookshelf.UserInfoTask;
import com.nd.android.pandareader.bookshelf.synchro.ShelfSynchronizer;
import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;
import com.nd.android.pandareader.cmreader.ObleTecHelper;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.AvatarSize;
import com.nd.android.pandareader.common.BitmapHelper;
import com.nd.android.pandareader.common.StatProxy;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.request.ActionRequester;
import com.nd.android.pandareader.common.guide.GuideHelper;
import com.nd.android.pandareader.common.guide.GuideListener;
import com.nd.android.pandareader.common.guide.GuideManager;
import com.nd.android.pandareader.common.guide.GuidePreferences;
import com.nd.android.pandareader.common.guide.GuideType;
import com.nd.android.pandareader.common.threadpool.ThreadPoolManager;
import com.nd.android.pandareader.common.threadpool.ThreadPoolQueue;
import com.nd.android.pandareader.common.view.SlidingMenu;
import com.nd.android.pandareader.common.view.SlidingMenuListener;
import com.nd.android.pandareader.tab.BottomTabController;
import com.nd.android.pandareader.tab.TabController;
import com.nd.android.pandareader.tab.TabListener;
import com.nd.android.pandareader.update.UpdateCheckBuilder;
import com.nd.android.pandareader.update.UpdateChecker;
import com.nd.android.pandareader.update.UpdateLevel;
import com.nd.android.pandareader.util.DensityUtils;
import com.nd.android.pandareader.util.GestureHandler;
import com.nd.android.pandareader.util.GestureListener;
import com.nd.android.pandareader.util.component.ComponentManager;
import com.nd.android.pandareader.zone.BookShopActivity;
import com.nd.android.pandareader.zone.PyhActivity;
import com.nd.android.pandareader.zone.cache.ZoneCache;
import com.nd.android.pandareader.zone.context.ZoneContext;
import com.nd.android.pandareader.zone.search.SearchActivity;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.login.LoginTask;
import com.nd.android.pandareader.zone.style.StyleActivity;
import com.nd.android.pandareader.zone.style.StyleLoader;
import com.nd.android.pandareader_china_mobile.R;
import com.nd.android.pandareaderlib.parser.ndb.NdbResources;
import com.nd.android.pandareaderlib.util.LogUtils;
import com.nd.android.pandareaderlib.util.VersionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every callback and handler object receives this instance and reaches back into its
 * package-private fields, so those fields are the state the helpers share.
 */
public class Pandareader extends AbstractActivityGroup {
	/**
	 * Saved-state key written as true by onSaveInstanceState and read back into wasRestored by
	 * onCreate.
	 */
	private static String ALREADY_CREATED_KEY = "pandareader_already_created";
	/**
	 * Saved-state key for tabIndex, which onCreate restores when it receives a bundle.
	 */
	static String TAB_INDEX_KEY = "tab_index";
	
	
    // 后台请求的管理类
    private ActionRequester actionRequester;
    public static boolean debugEnabled = false;
    
	/**
	 * Set at the start of onCreate and cleared in onDestroy, so it is null whenever no shell is
	 * alive; refreshAccountTab and handleInitMessage read it.
	 */
	public static Pandareader instance;
	//当前的tabType
	int tabIndex;
	/**
	 * Holds the negation of VersionUtils.matches for the version string and is passed to
	 * StyleLoader.load.
	 */
	private boolean versionValid;
	//是否已经读取了数据,用于控制Android内存不足时的恢复。
	public static boolean wasRestored;
	//应用开始时间
	long startTime;
	/**
	 * When true, initAfterCheck asks a found BookShelfActivity to sync its books.
	 */
	boolean versionMatched;
	/**
	 * When true, the logo image is made invisible and the loading controller is told not to show
	 * it.
	 */
	private boolean versionUnknown;
	ViewGroup shellPanel;
	boolean showGuide;
	boolean guideShown;
	
	private GestureHandler gestureHandler;  //处理手势的
	
	/**
	 * Receives code 1100 on the restored path of onCreate and code 1103 after request 1220
	 * returns.
	 */
	private Handler initHandler;
	/**
	 * Gets message 0 after 2000 ms from onPause, after 500 ms when a URL is pending at init, and
	 * after 100 ms with args 1,1 from startDelayedCheck.
	 */
	Handler pauseHandler;
	private GestureListener gestureListener;
	/** 主窗口的导航菜单 */
	SlidingMenu slidingMenu; 
	/**
	 * Created in onCreate unless the launch is refused; mapTabIndex falls back to the raw tab type
	 * while it is null.
	 */
	TabController tabManager;
	/**
	 * Released and set to null in onDestroy.
	 */
	volatile LoadingController loadingController;
	LoadingListener loadingListener;
	TabCallback tabCallback;
	PanelCallback panelCallback;
	/**
	 * Set by code 1100; touch handling checks it for null before reading its screen position.
	 */
	ListView menuList;
	List<ShelfMenuItem> menuItems;
	/**
	 * Size of the selected menu background drawable; its width becomes the menu panel's width.
	 */
	AvatarSize menuBackground;
	/** 菜单是否已打开 */
	boolean menuOpen;
	private TabListener tabListener;
	SessionHolder sessionHolder;
	GuideListener guideListener;
	/**
	 * Taken from the "intent_url" extra; the value "BOOK_SHOP" opens the shop, while any other
	 * value is loaded in StyleActivity. openStartActivity sets it back to null once used.
	 */
	String intentUrl = null;
	/**
	 * Set when a URL switches to the tab of type 1 and cleared through clearUrlPending.
	 */
	boolean urlPending = false;
	int pendingTab = -9874;
	private Handler loadingHandler;
	private Handler retryHandler;
	/**
	 * Counts retry messages; scheduleRetry stops posting once it reaches 3, and checkSession jumps
	 * it to 3 when a session already exists.
	 */
	private int retryCount;
	SlidingMenuListener menuCallback;
	public static TextView titleView;
	AdapterView.OnItemClickListener menuItemClickListener;
	private DialogListener dialogListener;
	private MenuListener menuListener;
	private DismissListener dismissListener;
	/**
	 * A value of 0 means no earlier press is pending, so the next back press only shows the exit
	 * tip.
	 */
	private long lastBackPress = 0;//上次点击back键的时间
	
	/**
	 * When true, back always runs the exit logic and touches are not blocked during loading.
	 */
	boolean backEnabled = false;
	
	/**
	 * Every listener and handler is built here so that each exists before onCreate posts messages
	 * or installs listeners.
	 */
	public Pandareader(){
		super();
		gestureListener = new ShellGestureListener(this);
		loadingListener = new ShellLoadingListener(this);
		tabCallback = new ShellTabCallback(this);
		panelCallback = new ShellPanelCallback(this);
		loadingHandler = new LoadingHandler(this);
		//消息处理类：处理一些初始化操作
		initHandler = new InitHandler(this);
		pauseHandler = new PauseHandler(this);
		tabListener = new ShellTabListener(this);
		guideListener = new ShellGuideListener(this);
		retryHandler = new RetryHandler(this); 
		menuCallback = new ShellSlidingMenuListener(this);
		menuItemClickListener = new MenuItemClickListener(this);
		dialogListener = new ShellDialogListener(this);
		menuListener = new ShellMenuListener(this);
		dismissListener = new ShellDismissListener(this);
	}

	/**
	 * Static accessors like this let the helper classes change fields without going through the
	 * public API.
	 */
	static void clearShowGuide(Pandareader pandareader) {
		pandareader.showGuide = false;
	}

	static void clearUrlPending(Pandareader pandareader) {
		pandareader.urlPending = false;
	}

	/**
	 * Stores -1 in startTime instead of a timestamp.
	 */
	static void resetStartTime(Pandareader pandareader) {
		pandareader.startTime = -1L;
	}
    
    /**
     * Keeps the refused-launch path separate from the full setup: a refused launch only finishes,
     * and every later field stays null.
     */
    @Override
	public void onCreate(Bundle bundle) {
    	// Created first because dispatchTouchEvent uses it on every touch.
    	gestureHandler = new GestureHandler(this,gestureListener);
		boolean launchRefused = false;
		startTime = System.currentTimeMillis();
		lastBackPress = 0;
		instance = this;
		guideShown = false;
		// All four flags come from the same match test; for example, when the version matches,
		// versionValid is false, versionMatched and versionUnknown are true, and showGuide is
		// false.
		versionValid = !VersionUtils.matches(getString(R.string.version));
		versionMatched = VersionUtils.matches(getString(R.string.version));
		versionUnknown = VersionUtils.matches(getString(R.string.version));
		showGuide = !VersionUtils.matches(getString(R.string.version)) && GuidePreferences.getInstance().isGuideNeeded();
		{
			// Window and decor setup happens before super.onCreate and setContentView so the
			// layout is inflated with these settings.
			DensityUtils.setupDecorView(getWindow().getDecorView());
			DensityUtils.setupWindow(getWindow());
			// Window.setFlags keeps only the bits inside the mask, and the two flags share no bit. So
			// this clears the fullscreen bit and does not set FLAG_FORCE_NOT_FULLSCREEN.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(bundle);
		Intent t_intent = getIntent();
		
		//判断启动时判断是否是禁止的启动方式，是的话finish掉
		SharedPreferences appInfo = getSharedPreferences("APPINFO",MODE_PRIVATE);
		launchRefused = false;
		// The flags are compared for equality, so a launch with exactly FLAG_ACTIVITY_NEW_TASK
		// records "hasOpened", while any extra bit skips this.
		if(t_intent != null && t_intent.getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK){
			appInfo.edit().putBoolean("hasOpened", true).commit();
		}
		// Once "hasOpened" is stored, a launch whose flags equal one of these three exact values
		// is finished at once.
		if(appInfo.getBoolean("hasOpened", false) &&
				t_intent!= null
				&& (t_intent.getFlags() == 274726912
						|| t_intent.getFlags() == 274857984
						|| t_intent.getFlags() == 272760832))
		{
			finish();
			launchRefused = true;
		}
		if(launchRefused){
			finish();
		}else{
			tabManager = new BottomTabController(this, tabListener);	
			// The default tab is whatever position the controller reports for tab type 0.
			tabIndex = mapTabIndex(0);
			setContentView(R.layout.layout_shell);
			{
				// findViewById only works after setContentView, so the tab bar is attached here
				// rather than when the controller is built.
				LinearLayout mainPanel = (LinearLayout) findViewById(R.id.panel_main);
				if (tabManager != null && mainPanel != null)
				{
					tabManager.attach(mainPanel);
				}
			}
			
			intentUrl = getIntent().getStringExtra("intent_url");
			// A saved bundle overrides the default tab; getInt gives 0 if the key is absent.
			if (bundle != null) {
				wasRestored = bundle.getBoolean(ALREADY_CREATED_KEY, false);
				tabIndex = bundle.getInt(TAB_INDEX_KEY);
				restoredFromState = true;
			}
			SharedPreferences pushInfo = getSharedPreferences("PushInfo",
					MODE_PRIVATE);
			// Reads true only until the first launch writes false, so every later launch sees
			// false.
			ApplicationInit.isFirstInstall = pushInfo.getBoolean(
					"isFirstInstall", true);
			if(ApplicationInit.isFirstInstall){
				pushInfo.edit().putBoolean("isFirstInstall", false).commit();
			}

			//window logo
			ImageView window_logo_view = (ImageView)findViewById(R.id.image_logo);
			
			// getIdentifier returns 0 when no drawable has this name, and the layout's own logo
			// image then stays unchanged.
			int resId = getResources().getIdentifier("loading_logo",  "drawable", getPackageName());
			if (resId > 0) {
				window_logo_view.setImageResource(resId);
				window_logo_view.setScaleType(ImageView.ScaleType.FIT_XY);
				final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
				window_logo_view.setLayoutParams(lp);
			}

			ViewGroup loadingView = (ViewGroup) findViewById(R.id.loading);
			this.sessionHolder = new SessionHolder();
			
			this.loadingController = new LoadingController(this, loadingView);
			loadingController.setListener(loadingListener);
			loadingController.setLogoShown(!versionUnknown);
			findViewById(R.id.image_logo).setVisibility(versionUnknown ? View.INVISIBLE : View.VISIBLE);
			this.actionRequester = new ActionRequester();
			retryCount = 0;
			ZoneContext.attach(this);
			// The style load gets the inverse of versionUnknown, the same value that decides
			// whether the logo is shown.
			StyleLoader.load(actionRequester, versionValid, new StyleLoadCallback(this, !versionUnknown));			
			// A fresh start shows the loading view and posts message 0 after 100 ms; a restored
			// process hides it and posts 1100 at once, so the menu and tabs are built without the
			// loading pass.
			if (!wasRestored)
			{
				findViewById(R.id.loading).setVisibility(View.VISIBLE);
				loadingHandler.sendEmptyMessageDelayed(0, 100L);
			}
			else
			{
				// 恢复进程时的初始化状态
				findViewById(R.id.loading).setVisibility(View.GONE);
				initHandler.sendEmptyMessage(1100);
			}
			// The background start runs here only when no update check is needed; otherwise
			// initAfterCheck runs it after the check.
			if (!AppConfig.getInstance().needsUpdateCheck() && AppConfig.getInstance().isBackgroundEnabled())
			{
				BackgroundStarter.start();
			}
			ObleTecHelper.getInstance().init(this);
			return;
		}
		
    }

	static void noOp() {
	}

	/**
	 * True when onCreate received a saved bundle.
	 */
	boolean restoredFromState;
    @Override
	protected void onResume() {

		super.onResume();
	}

	/**
	 * Either part may not exist yet, because the menu adapter is only set by code 1100.
	 */
	@Override
	public void onSkinChanged(boolean isAuto) {
		if (tabManager != null) {
			tabManager.refreshSkin();
		}
		if (menuList != null && menuList.getAdapter() != null) {
			((ShelfMenuAdapter) menuList.getAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * The parameter tabIndex shadows the field. When the tab changed, the controller switches to
	 * it. Otherwise the tab is inferred from the current child: shelf gives type 0, shop or search
	 * type 1, PyhActivity type 2, and UserGradeActivity type 3. StyleActivity keeps the passed
	 * index unless it is beyond type 4's position, in which case it becomes type 1. Any other
	 * child leaves the selection untouched.
	 */
	@Override
	public final void onTabSwitched(boolean tabChanged, int tabIndex) {
		super.onTabSwitched(tabChanged, tabIndex);
		if (tabChanged) {
			if (tabManager != null) {
				tabManager.switchTo(this.tabIndex = tabIndex);
			}
		} else {
			Activity currentActivity = getCurrentActivity();
			if (currentActivity != null && tabManager != null) {
				TabController manager;
				if (currentActivity instanceof BookShelfActivity) {
					manager = tabManager;
					tabIndex = mapTabIndex(0);
				}
				else if (currentActivity instanceof BookShopActivity
						|| currentActivity instanceof SearchActivity) {
					manager = tabManager;
					tabIndex = mapTabIndex(1);
				} else if (currentActivity instanceof UserGradeActivity) {
					manager = tabManager;
					tabIndex = mapTabIndex(3);
				} else if (currentActivity instanceof PyhActivity) {
					manager = tabManager;
					tabIndex = mapTabIndex(2);
				} else if (currentActivity instanceof StyleActivity) {
					manager = tabManager;
					// With an identity mapping, a StyleActivity call with index 5 exceeds 4 and is
					// reset to 1, while index 2 is kept.
					if (tabIndex > mapTabIndex(4))
					{
						tabIndex = mapTabIndex(1);
					}
				} else {
					return;
				}
				manager.setSelected(this.tabIndex = tabIndex);
			}
		}
	}

	/**
	 * Request 1240 starts shelf sync only when logged in. Request 1220 posts 1103 to show the
	 * shelf guide and runs the forced update check when one is required.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode) {
		case 1240:
			if (SessionManager.isLoggedIn()) {
				ShelfSynchronizer.start(this);
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
			break;

		case 1220:
			initHandler.sendEmptyMessage(1103);
			if (AppConfig.getInstance().needsUpdateCheck()) {
				checkForceUpdate();
			}
			break;
			
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * Null until code 1100 looks up the shell panel.
	 */
	@Override
	protected final ViewGroup getShellPanel() {
		return shellPanel;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// When backEnabled is set, every back press goes to the exit logic, even during loading.
		// Only the key down counts, so the release is ignored here.
		if (backEnabled && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			this.handleBackPress();
			return true;
		}else if (findViewById(R.id.loading).getVisibility() == View.VISIBLE) {
			return false;
		} else {
			Activity currentActivity = getCurrentActivity();
			// Back while the menu is open is always consumed, but it closes the menu only when the
			// current child is the shelf.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && menuOpen) {
				int[] side = new int[2];
				menuList.getLocationOnScreen(side);
				if (currentActivity != null && currentActivity instanceof BookShelfActivity) {
					toggleMenu(true);
				}
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && currentActivity != null
					&& currentActivity instanceof BookShelfActivity) {
				// Only the key down toggles the menu; the up is consumed too so the child never
				// sees half of the press.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					toggleMenu(true);
				}
				return true;
			} else if (currentActivity != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (!currentActivity.onKeyDown(event.getKeyCode(), event)
						&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					
					this.handleBackPress();
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**处理后退键.
	 */
	private void handleBackPress() {
		if (System.currentTimeMillis() - lastBackPress < 2000) {
			lastBackPress = 0;
			logout();
		} else {
			lastBackPress = System.currentTimeMillis();
			ToastHelper.show(R.string.exit_tip);
		}
	}
    
	/**
	 * Order matters: loading blocks all touches, then a down left of the open menu's on-screen x
	 * closes the menu and is consumed, then the gesture handler may consume the event, and only
	 * then super gets it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (findViewById(R.id.loading).getVisibility() == View.VISIBLE && !backEnabled) {
			return false;
		}
		
		if (event.getAction() == MotionEvent.ACTION_DOWN && menuOpen && menuList != null) {
			int[] side = new int[2];
			menuList.getLocationOnScreen(side);
			if (event.getX() < side[0]) {
				toggleMenu(true);
				return true;
			}
		}
		if (this.gestureHandler.handleTouch(event)) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (findViewById(R.id.loading).getVisibility() == View.VISIBLE && !backEnabled)
		{
			return false;
		}
		else
		{
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Every key except volume up and down reports handled without reaching super; volume keys go
	 * to super for the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ok = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			ok = false;
			break;
		}

		return (ok || super.onKeyDown(keyCode, event));
	}

	/**
	 * Only a NECESSARY-level update is checked. If one exists, its result goes to
	 * ForceUpdateCallback; otherwise startup goes straight on to initAfterCheck.
	 */
	private synchronized void checkForceUpdate()
	{
		// 检查是否强制升级
		UpdateCheckBuilder updateBuilder = new UpdateCheckBuilder(this);
		updateBuilder.setLevel(UpdateLevel.NECESSARY);
		UpdateChecker updateExecutor = updateBuilder.build();
		if (updateExecutor.hasUpdate()) {
			updateExecutor.check(new ForceUpdateCallback(this));
		} else {
			initAfterCheck();
		}
	}

	/**
	 * Services and AppInitThread start only when the Application is an ApplicationInit. Any
	 * BookShelfActivity matched by the filter is synced when versionMatched, and the activity at
	 * stack position 0 is refreshed if it is a shelf.
	 */
	final synchronized void initAfterCheck() {
		Application application = getApplication();
		if (application != null && application instanceof ApplicationInit)
		{
			((ApplicationInit) application).initServices();
			new AppInitThread(this, (ApplicationInit) application).start();
		}
		scheduleRetry();
		if (AppConfig.getInstance().isBackgroundEnabled())
		{
			BackgroundStarter.start();
		}
		if (!AppConfig.getInstance().skipsDeferredStart())
		{
			DeferredStarter.start();
		}
		ActivityStack.getInstance();
        BaseActivity shelfActivity = ActivityStack.findActivity(new ShelfActivityFilter(this));
        if (versionMatched && shelfActivity != null && shelfActivity instanceof BookShelfActivity)
        {
            ((BookShelfActivity)shelfActivity).syncBooks();
        }

		ActivityStack.getInstance();
		BaseActivity shelfBaseActivity = ActivityStack.getActivity(0);
		if (shelfBaseActivity != null && shelfBaseActivity instanceof BookShelfActivity)
		{
			((BookShelfActivity) shelfBaseActivity).refreshShelf();
		}
	}

	/**
	 * These two values feed wasRestored and tabIndex in the next onCreate.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(ALREADY_CREATED_KEY, true);
		outState.putInt(TAB_INDEX_KEY, tabIndex);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void finish() {
		super.finish();
        LogUtils.debug("$$  finish activity: " + getClass().getSimpleName());
	}

	/**
	 * guideShown is cleared so a later startDelayedCheck can post again.
	 */
	@Override
	protected void onPause() {
    	super.onPause();
		pauseHandler.sendEmptyMessageDelayed(0, 2000);
		guideShown = false;
	}

	/**
	 * After releasing its helpers and clearing the thread pools and zone cache, the shell resets
	 * the static instance and wasRestored, so the next launch is treated as fresh.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ZoneContext.detach();
		if (sessionHolder != null) {
			sessionHolder.release();
			sessionHolder = null;
		}
		if (loadingController != null) {
			loadingController.release();
			loadingController = null;
		}
		ThreadPoolManager.getInstance().cancelAll();
		ThreadPoolQueue.getInstance().clear();
		ZoneCache.getInstance().clear();
		instance = null;
		wasRestored = false;
	}

	/**
	 * setIntent makes later getIntent calls return the new intent. A non-empty URL closes the menu
	 * without animation and switches to the tab of type 1 with urlPending set.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		intentUrl = getIntent().getStringExtra("intent_url");
		if (!TextUtils.isEmpty(intentUrl)) {
			if (menuOpen) {
				toggleMenu(false);
			}
			if (tabManager != null) {
				urlPending = true;
				tabManager.switchTo(mapTabIndex(1));
			}
		}
	}

	/**
	 * Follows the same path as onNewIntent; a null or empty value is only stored.
	 */
	public final void setIntentUrl(String intentUrl) {
		this.intentUrl = intentUrl;
		if (!TextUtils.isEmpty(this.intentUrl)) {
			if (menuOpen) {
				toggleMenu(false);
			}
			if (tabManager != null) {
				urlPending = true;
				tabManager.switchTo(mapTabIndex(1));
			}
		}
	}

	/**
	 * Toggles are rate-limited to one per 200 ms keyed on the menu's hash. When the menu is
	 * missing or the interval has not passed, the current menuOpen is returned unchanged.
	 */
	public final boolean toggleMenu(boolean animated) {
		if (slidingMenu != null && DensityUtils.isIntervalPassed(slidingMenu.hashCode(), 200)) {
			menuOpen = slidingMenu.toggle(animated);
		}
		return menuOpen;
	}

	/**
	 * Acts only when the activity's parent is a Pandareader with a tab controller; 0 shows the
	 * tabs, 8 hides them, and any other value does nothing.
	 */
	public static void selectTab(Activity activity, int jumpType)
	{
		if (activity != null)
		{
			Activity parent = activity.getParent();
			if (parent != null && parent instanceof Pandareader)
			{
				if (((Pandareader) parent).tabManager != null)
				{
					switch (jumpType)
					{
					case 0:
						((Pandareader) parent).tabManager.showTabs();
						break;
					case 8:
						((Pandareader) parent).tabManager.hideTabs();
						break;
					default:
						break;
					}
				}
			}
		}
	}

	// 处理初始化相关的消息
	static void handleInitMessage(Pandareader pandareader, int what) {
		// Code 1100 is the full UI setup. Menu items and the background size must exist before the
		// adapter and panel width are set, and the sliding menu is created last.
		if (1100 == what) {
			if (AppConfig.getInstance().isGuideEnabled() && GuideManager.getInstance().hasPendingGuide()) {
				pandareader.guideShown = true;
			}
			pandareader.getString(R.string.title_wifi_transfer);
			if (AppConfig.getInstance().usesWlanTitle()) {
				pandareader.getString(R.string.title_wlan_transfer);
			}
			// Items go in this order: local file, history, favorite, plugin center, optional app
			// recommend, setting, about, and an optional exit. Every item but exit has its
			// listener wrapped by StatProxy with an id and a label.
			List<ShelfMenuItem> list = new ArrayList<>();
			ShelfMenuItem localFileItem = new ShelfMenuItem(pandareader,
					pandareader.getString(R.string.localfile),
					R.drawable.shelf_menu_file_selector, (byte) 0);
			localFileItem.clickListener = (AdapterView.OnItemClickListener) new StatProxy<>()
					.wrap(pandareader, new LocalFileClickListener(pandareader), 10002, "\u4e66\u67b6_\u83dc\u5355_\u672c\u5730\u6587\u4ef6");
			list.add(localFileItem);
			ShelfMenuItem historyItem = new ShelfMenuItem(pandareader,
					pandareader.getString(R.string.pandereader_label_history_or_mark),
					R.drawable.shelf_menu_bookmark_selector, (byte) 0);
			historyItem.clickListener = (AdapterView.OnItemClickListener) new StatProxy<>()
					.wrap(pandareader, new HistoryClickListener(pandareader), 10001, "\u4e66\u67b6_\u83dc\u5355_\u6700\u8fd1\u9605\u8bfb");
			list.add(historyItem);
			ShelfMenuItem favoriteItem = new ShelfMenuItem(pandareader,
					pandareader.getString(R.string.myfavorite),
					R.drawable.shelf_menu_favorite_selector, (byte) 0);
			favoriteItem.clickListener = (AdapterView.OnItemClickListener) new StatProxy<>()
					.wrap(pandareader, new FavoriteClickListener(pandareader), 10006, "\u4e66\u67b6_\u83dc\u5355_\u6536\u85cf");
			list.add(favoriteItem);
			ShelfMenuItem pluginItem = new ShelfMenuItem(pandareader,
					pandareader.getString(R.string.pandereader_label_plugin_center),
					R.drawable.shelf_menu_plugin_selector, (byte) 0);
			pluginItem.clickListener = (AdapterView.OnItemClickListener) new StatProxy<>()
					.wrap(pandareader, new PluginCenterClickListener(pandareader), 10001, "\u4e66\u67b6_\u83dc\u5355_\u6700\u8fd1\u9605\u8bfb");
			list.add(pluginItem);
			if (AppConfig.getInstance().isAppRecommendEnabled()) {
				ShelfMenuItem recommendItem = new ShelfMenuItem(pandareader,
						pandareader.getString(R.string.menu_app_recommend),
						R.drawable.shelf_menu_app_ad_selector, (byte) 0);
				recommendItem.clickListener = (AdapterView.OnItemClickListener) new StatProxy<>()
						.wrap(pandareader, new AppRecommendClickListener(pandareader), 10007,
						"\u4e66\u67b6_\u83dc\u5355_\u5e94\u7528\u63a8\u8350");
				list.add(recommendItem);
			}
			ShelfMenuItem settingItem = new ShelfMenuItem(pandareader,
					pandareader.getString(R.string.common_label_setting),
					R.drawable.shelf_menu_setting_selector, (byte) 0);
			settingItem.clickListener = (AdapterView.OnItemClickListener) new StatProxy<>()
					.wrap(pandareader, new SettingClickListener(pandareader), 10008, "\u4e66\u67b6_\u83dc\u5355_\u8bbe\u7f6e");
			list.add(settingItem);
			ShelfMenuItem aboutItem = new ShelfMenuItem(pandareader, pandareader.getString(R.string.about),
					R.drawable.shelf_menu_about_selector, (byte) 0);
			aboutItem.clickListener = (AdapterView.OnItemClickListener) new StatProxy<>()
					.wrap(pandareader, new AboutClickListener(pandareader), 10009, "\u4e66\u67b6_\u83dc\u5355_\u5173\u4e8e");
			list.add(aboutItem);
			if (DensityUtils.showsExitButton()) {
				ShelfMenuItem exitItem = new ShelfMenuItem(pandareader,
						pandareader.getString(R.string.button_exit),
						R.drawable.shelf_menu_exit_selector, (byte) 0);
				exitItem.clickListener = new ExitClickListener(pandareader);
				list.add(exitItem);
			}
			pandareader.menuItems = list;
			pandareader.menuBackground = BitmapHelper.getDrawableSize(R.drawable.shelf_menu_bg_selected);
			// When an update check is required, checkSession is not called from here.
			if (!AppConfig.getInstance().needsUpdateCheck()) {
				pandareader.checkSession();
			}
			pandareader.shellPanel = (ViewGroup) pandareader.findViewById(R.id.panel_shell);
			// A pending URL makes the type 1 tab the initial one and posts a 500 ms pause message;
			// otherwise the saved or default tabIndex is used.
			if (pandareader.intentUrl != null) {
				if (pandareader.pauseHandler != null) {
					pandareader.pauseHandler.sendEmptyMessageDelayed(0, 500L);
				}
				if (pandareader.tabManager != null) {
					pandareader.tabManager.setInitialTab(pandareader.mapTabIndex(1));
				}
			} else if (pandareader.tabManager != null) {
				pandareader.tabManager.setInitialTab(pandareader.tabIndex);
			}
			pandareader.menuList = (ListView) pandareader.findViewById(R.id.list_menu);
			pandareader.menuList.setOnItemClickListener(pandareader.menuItemClickListener);
			pandareader.menuList.setAdapter(new ShelfMenuAdapter(pandareader));
			pandareader.findViewById(R.id.panel_menu).getLayoutParams().width = pandareader.menuBackground.width;
			ComponentManager.getInstance().register(instance);
			pandareader.slidingMenu = new SlidingMenu(pandareader.findViewById(R.id.panel_main),
					pandareader.findViewById(R.id.panel_menu));
			pandareader.slidingMenu.setListener(pandareader.menuCallback);
		} else if (1101 == what) {
			if (pandareader.tabManager != null) {
				pandareader.tabManager.switchTo(pandareader.mapTabIndex(0));
			}
		} else if (1102 == what) {
			if (pandareader.menuOpen && pandareader.slidingMenu != null) {
				pandareader.slidingMenu.toggle(false);
			}
		} else if (1103 == what) {
			// Code 1103 shows the shelf guide, and code 1104 exits through logout.
			GuideHelper.show(instance, GuideType.shelf, pandareader.guideListener);
		} else if (1104 == what) {
			pandareader.logout();
		}
	}

	static int tabIndexOf(Pandareader pandareader, int tabType) {
		return pandareader.mapTabIndex(tabType);
	}

	/**
	 * Before the controller exists, the type itself is returned, so type 3 maps to 3.
	 */
	private int mapTabIndex(int tabType) {
		if (tabManager != null) {
			return tabManager.indexOf(tabType);
		}

		return tabType;
	}

	/**
	 * True whenever the controller is a BottomTabController, which is the only kind onCreate
	 * builds.
	 */
	public final boolean isShelfShown() {
		return tabManager != null && tabManager instanceof BottomTabController;
	}

	@Override
	public final int getTabIndex() {
		return tabIndex;
	}

	/**
	 * Posts message 10000 after 300 ms at most three times per onCreate, since only onCreate
	 * resets the counter.
	 */
	final void scheduleRetry() {
		if (retryHandler != null && retryCount < 3) {
			++retryCount;
			retryHandler.sendEmptyMessageDelayed(10000, 300L);
		}
	}
	
	/**
	 * Without a session a login task runs with SessionCheckCallback; with a session the retry
	 * counter is set to its limit so scheduleRetry stops.
	 */
	final void checkSession() {
		if (SessionManager.getSession() == null) {
			new LoginTask(getBaseContext(), new SessionCheckCallback(this)).execute(new String[]{ "" });
		}else{
			retryCount = 3;
		}
	}
	
	/**
	 * When logged in and not on the account tab, user info is fetched only if the cached info is
	 * missing, has an empty account id, or differs from DensityUtils' id. When logged out or on
	 * the account tab, the tab icon is reset instead.
	 */
	public static void refreshAccountTab() {
		if (instance != null && instance.tabManager != null) {
			if (SessionManager.isLoggedIn()
					&& instance.tabManager.getCurrentIndex() != instance.mapTabIndex(3))//如果当前不在我的账号界面
			{
				UserInfo userInfo = SessionManager.getUserInfo();
				if (userInfo == null || TextUtils.isEmpty(userInfo.accountId) || !userInfo.accountId.equals(DensityUtils.getAccountId()))
				{
					new UserInfoTask(new UserInfoCallback()).execute(new String[]{ "" });
				}
			} else {
				instance.tabManager.setTabIcon(instance.mapTabIndex(3), R.drawable.tab_accout_selector);
			}
		}
	}

	/**
	 * The URL "BOOK_SHOP" switches to the shop, and any other URL opens StyleActivity with it as
	 * "code_visit_url", after which the URL is consumed. Without a URL, an existing child resumes,
	 * or the shop opens.
	 */
	static void openStartActivity(Pandareader pandareader) {
		if (pandareader.intentUrl != null) {
			if (pandareader.intentUrl.equals("BOOK_SHOP")) {
				pandareader.switchActivity(BookShopActivity.class, 537001984);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("code_visit_url", pandareader.intentUrl);
				bundle.putBoolean("from_book_shop", true);
				pandareader.startActivityInGroup(null, StyleActivity.class, bundle, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			}
			pandareader.intentUrl = null;
		} else if (pandareader.hasCurrentActivity()) {
			pandareader.resumeCurrentActivity();
		} else {
			new Bundle().putBoolean(TAB_INDEX_KEY, pandareader.restoredFromState);
			pandareader.switchActivity(BookShopActivity.class, 537001984);
		}
	}
	
    public final boolean isMenuOpen()
    {
        return this.menuOpen;
    }

    /**退出书架，结束所有活动。
     */
	final void logout() {
		for (int i = 0, size = ActivityStack.getInstance().size(); i < size; ++i) {
			ActivityStack.getInstance();
			BaseActivity activity = ActivityStack.getTopActivity();
			if (activity != null) {
				activity.finish();
			}
		}
		NdbResources.release();
		ExitCleaner.clean();
		getSharedPreferences("APPINFO",MODE_PRIVATE).edit().putBoolean("hasOpened",false).commit();
	}
	
	/**
	 * Does nothing while a guide is marked shown; otherwise it posts pause message 0 with args 1,1
	 * after 100 ms and runs the forced update check when required.
	 */
	public final void startDelayedCheck()
	{
		{
			if (!guideShown)
			{
				pauseHandler.sendMessageDelayed(pauseHandler.obtainMessage(0, 1, 1), 100);
				if (AppConfig.getInstance().needsUpdateCheck())
				{
					checkForceUpdate();
				}
			}
		}
	}
}
