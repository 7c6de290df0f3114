/*
 * Base for lightweight pages hosted inside an Activity. Subclasses override the lifecycle and
 * input hooks, which by default do nothing or return false, and supply their root view through
 * getContentView. show, hide and isShowing work purely by changing that view's visibility. The
 * waiting methods forward to the host only when it is a BaseActivity.
 */
package com.nd.android.pandareader.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;

import com.nd.android.pandareader.BaseActivity;

public class BasePage
{
	/**
	 * PageFactory sets this before calling onCreate, so subclasses can use it from onCreate
	 * onward.
	 */
	public Activity activity;

	protected void onCreate(Bundle savedInstanceState)
	{

	}

	public void onResume()
	{

	}

	public void onWindowFocusChanged(boolean hasFocus)
	{

	}

	public void onPause()
	{

	}

	public void onDestroy()
	{
	}

	public void onStop()
	{

	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		return false;
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	public void onBackPressed()
	{

	}

	public void onSaveState(Bundle bundle)
	{

	}

	/**
	 * Returns null by default, which makes show and hide do nothing and isShowing return false.
	 * Subclasses should return the same view on every call, since PageFactory calls it twice.
	 */
	public View getContentView()
	{
		return null;
	}

	public void show()
	{
		View cLay = getContentView();
		if (cLay != null && cLay.getVisibility() != View.VISIBLE)
		{
			cLay.setVisibility(View.VISIBLE);
		}
	}

	public final void hide()
	{
		View cLay = getContentView();
		if (cLay != null && cLay.getVisibility() != View.GONE)
		{
			// GONE rather than INVISIBLE, so the hidden page also gives up its layout space.
			cLay.setVisibility(View.GONE);
		}
	}

	public final boolean isShowing()
	{
		View cLay = getContentView();
		if (cLay == null)
		{
			return false;
		}
		return cLay.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Created together with each page and handed a reference to this page.
	 */
	private  Animation.AnimationListener animationListener = new PageAnimationListener(this);

	public final void showWaiting()
	{
		// With no BaseActivity host, the waiting calls do nothing and isWaiting reports false.
		if (activity != null && activity instanceof BaseActivity)
		{
			BaseActivity baseActivity = (BaseActivity) this.activity;
			baseActivity.showWaiting(false, 1);
		}
	}

	public final void hideWaiting()
	{
		if (activity != null && activity instanceof BaseActivity)
		{
			BaseActivity baseActivity = (BaseActivity) this.activity;
			baseActivity.hideWaiting();
		}
	}

	public final boolean isWaiting()
	{
		if (activity != null && activity instanceof BaseActivity)
		{
			BaseActivity baseActivity = (BaseActivity) this.activity;
			return baseActivity.isWaiting();
		}
		return false;
	}
}
