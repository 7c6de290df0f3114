/*
 * Full-screen, untitled activity that shows the guide pages in a ViewPager filled by
 * ShelfGuideAdapter. The page listener writes currentPage, and the touch listener checks it
 * against pageCount to finish the screen on a long leftward drag on the last page. The start
 * button's click listener is passed to the adapter. Any exit through onPause records the guide as
 * seen.
 */
package com.nd.android.pandareader.common.guide;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.setting.SettingsStore;
import com.nd.android.pandareader_china_mobile.R;

public class ShelfGuideActivity
  extends BaseActivity
{
  LayoutInflater layoutInflater;
  int pageCount = 2;
  int screenHeight;
  int screenWidth;
  private ViewPager.OnPageChangeListener pageChangeListener = new ShelfGuidePageListener(this);
  View.OnClickListener startClickListener = new StartButtonClickListener(this);
  private View.OnTouchListener touchListener = new ShelfGuideTouchListener(this);


  /**
   * Holds the tutorials extra from the intent; this same value is the default, so a launch without
   * the extra leaves it unchanged.
   */
  private int tutorialFlag = -11589888;

  int touchStartX = 0;
  int currentPage = 0;
  private ViewPager viewPager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {


    isNeedSkinSwitch = false;
    // Window features must be requested before setContentView, so this runs ahead of inflating the
    // layout.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

    super.onCreate(savedInstanceState);
    disableFlingExit();

    settingContent = SettingsStore.getSettingContent();
    tutorialFlag = getIntent().getIntExtra("tutorials", -11589888);
    setContentView(R.layout.layout_shelf_guide);

    viewPager = ((ViewPager) findViewById(R.id.guid_view_flow));
    viewPager.setBackgroundColor(getResources().getColor(R.color.upgrade_bg));

    ShelfGuideAdapter adapter = new ShelfGuideAdapter(this, this);
    viewPager.setAdapter(adapter);
    // Only one neighbouring page is kept alive here; onResume raises the limit to pageCount.
    viewPager.setOffscreenPageLimit(1);
    this.viewPager.setOnTouchListener(this.touchListener);
    this.viewPager.setOnPageChangeListener(this.pageChangeListener);


    layoutInflater = LayoutInflater.from(this);
    // The adapter uses screenHeight to size the start button, and the touch listener uses
    // screenWidth to set the swipe-to-finish distance.
    screenHeight = getWindowManager().getDefaultDisplay().getHeight();
    screenWidth = getWindowManager().getDefaultDisplay().getWidth();

  }

  @Override
  protected void onResume() {


    viewPager.setOffscreenPageLimit(pageCount);
    super.onResume();


  }

  @Override
  public void onSkinChanged(boolean isAuto) {

    super.onSkinChanged(isAuto);
  }

  @Override
  protected void onPause() {

    super.onPause();
    // Marks the guide as seen whenever the activity leaves the foreground, so
    // GuidePreferences.isGuideNeeded returns false afterwards.
    GuidePreferences.getInstance().saveGuideVersion();

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // Back is swallowed only when no tutorials extra was given or it equals the default, so such a
    // launch can't be dismissed with the back key.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (tutorialFlag == -11589888)) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void finish() {

    super.finish();
    overridePendingTransition(R.anim.none, R.anim.none);

  }


}
