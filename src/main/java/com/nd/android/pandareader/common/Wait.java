/*
 * Shows a waiting screen in its own task and uses the static exitAllowed flag to decide whether it
 * may close. launch starts the activity with optional extras and the isOneTime flag. onCreate
 * copies any nonzero param_interval into the shared intervalMs and starts a WaitTimerThread; if
 * exit was disabled beforehand, it re-enables exit and finishes at once instead. The back key,
 * based on the top activity and the book sync state, syncs on exit, shows the exit prompt or
 * disables exit. onDestroy re-enables exit.
 */
package com.nd.android.pandareader.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.bookshelf.synchro.BookSyncManager;
import com.nd.android.pandareader.browser.filebrowser.FileBrowser;
import com.nd.android.pandareader.home.HomeStateChecker;
import com.nd.android.pandareader.util.exit.ExitPrompt;
import com.nd.android.pandareader_china_mobile.R;

public class Wait extends Activity {
	/**
	 * Shared by all instances; disableExit, the back key and onCreate change it, and onDestroy
	 * sets it back to true.
	 */
	static boolean exitAllowed = true;
	/**
	 * Static, so an interval passed once stays in force for later launches that pass none; 500
	 * until the first one.
	 */
	static int intervalMs = 500;
	boolean oneTime = false;
	static Handler waitHandler = new WaitHandler();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiting_layout);
		setProgressBarVisibility(true);
		oneTime = getIntent().getBooleanExtra("isOneTime", false);
		
		// A missing or zero param_interval keeps the current shared value.
		if (null != getIntent().getExtras() && 0 != getIntent().getExtras().getInt("param_interval")) {
			intervalMs = getIntent().getExtras().getInt("param_interval");
		}

		if (exitAllowed) {
			new WaitTimerThread(this).start();
		} else {
			exitAllowed = true;
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		HomeStateChecker.check();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK: 
	        	if (    (ActivityStack.getInstance().getTopActivity() instanceof FileBrowser)
	                 || (ActivityStack.getInstance().getTopActivity() instanceof BookShelfActivity) ) {
	            	// && binds tighter than ||, so this reads (enabled && pending changes) || sync
	            	// state == 1; state 1 alone triggers the sync on exit.
	            	if (BookSyncManager.getPreferences().isEnabled() && BookSyncManager.hasPendingChanges() || BookSyncManager.getSyncState() == 1) {	            		
	            		BookSyncManager.getInstance().syncOnExit();	            		
	            		BookSyncManager.finishSync();
	                    exitAllowed = false;            					
	            	} else if (ExitPrompt.isEnabled()){	            		
	            		ExitPrompt.show();
	            	} else {
	            		exitAllowed = false;	            		
	            	}
	            } else {
	                exitAllowed = false;
	            }
	            break;        
	    }
	    // Returning false marks the key as unhandled, so the default handling still runs for every
	    // key, back included.
	    return false;
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		exitAllowed = true;
	}
	
	public static boolean isExitAllowed() {
		return exitAllowed;
	}

	public static void showAndRun(Context ctx, Runnable runnable) {
		launch(ctx, null, false);
		// The runnable starts on its own thread right after launch, without waiting for the
		// activity to appear.
		new BackgroundRunThread(runnable).start();
	}

	public static void show(Context ctx) {
		launch(ctx, null, false);
	}
	
	public static void launch(Context ctx, Bundle bundle, boolean _oneTime) {
		if (null != ctx) {
			Intent intent = new Intent(ctx, Wait.class);
			// An empty bundle adds no extras.
			if (null != bundle && !bundle.isEmpty()) {
				intent.putExtras(bundle);
			}
			intent.putExtra("isOneTime", _oneTime);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		}
	}
	
	public static void disableExit() {
		exitAllowed = false;
	}
}
