package com.nd.android.pandareader;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.util.GestureHandler;
import com.nd.android.pandareader.util.GestureListener;

/**
 * The app's screens: each is kept on the ActivityStack while it lives and can show a waiting
 * indicator over its content. A fling to the right closes a screen of its own (not a tab's child)
 * unless it disables that.
 */
public class BaseActivity extends Activity {
    /** Whether the screen follows skin changes. */
    public boolean isNeedSkinSwitch = true;
    /** The user's settings, for screens that read them. */
    public SharedPreferences settingContent;
    private ProgressBar waitingView;
    private GestureHandler flingExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.push(this);
        flingExit = new GestureHandler(this, new GestureListener() {
            @Override
            public boolean onHorizontalFling(boolean toLeft) {
                if (!toLeft) {
                    finish();
                }
                return !toLeft;
            }
        });
    }

    public void disableFlingExit() {
        flingExit = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (flingExit != null && !isChild() && flingExit.handleTouch(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.remove(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        ActivityStack.remove(this);
        super.finish();
    }

    public void onSkinChanged(boolean isAuto) {
    }

    /**
     * Inside the shell, back is left to the shell unless the screen handles it itself.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isChild()) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showWaiting(int type) {
        showWaiting(false, type);
    }

    public void showWaiting(boolean cancelable, int type) {
        if (waitingView == null) {
            waitingView = new ProgressBar(this);
            ((ViewGroup) findViewById(android.R.id.content)).addView(waitingView,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public void hideWaiting() {
        if (waitingView != null) {
            ((ViewGroup) waitingView.getParent()).removeView(waitingView);
            waitingView = null;
        }
    }

    public boolean isWaiting() {
        return waitingView != null;
    }
}
