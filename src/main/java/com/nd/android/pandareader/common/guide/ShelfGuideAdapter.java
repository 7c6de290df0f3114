/*
 * Supplies the guide pages to the activity's ViewPager, one full-size FrameLayout per position,
 * with the count taken from the activity's pageCount. Position 0 shows one background image.
 * Position 1 shows another image plus a start button wired to the activity's startClickListener
 * and sized from its screenHeight. Each page view is its own key object, which isViewFromObject
 * and destroyItem rely on.
 */
package com.nd.android.pandareader.common.guide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nd.android.pandareader.util.DensityUtils;
import com.nd.android.pandareader_china_mobile.R;

/**
 * 引导页适配器
 */
public final class ShelfGuideAdapter
  extends PagerAdapter
{
  final ShelfGuideActivity activity;
  private Context context;

  public ShelfGuideAdapter(ShelfGuideActivity activity, Context context) {

    super();
    this.activity = activity;
    this.context = context;
  }


  @Override
  public final boolean isViewFromObject(View view, Object obj) {
    return view == obj;
  }

  @Override
  public final int getItemPosition(Object object) {
    // Reporting every page as gone makes the ViewPager rebuild all pages whenever
    // notifyDataSetChanged is called.
    return POSITION_NONE;
  }

  @Override
  public final int getCount() {
    return activity.pageCount;
  }

  @Override
  public final void destroyItem(ViewGroup container, int position, Object object) {

    if ((object != null) && ((object instanceof View))){

      container.removeView((View) object);
    }
  }

  @Override
  public final Object instantiateItem(ViewGroup container, int position) {
    FrameLayout rootParent = new FrameLayout(context);
    rootParent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    ImageView image;
    // Any position other than 0 or 1 yields an empty FrameLayout that is still added and returned.
    switch(position){
        case 0:

            image = new ImageView(context);


            image.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.upgrade_0));
            rootParent.addView(image);

            break;
        case 1:
            image = new ImageView(context);

            image.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.upgrade_1));
            rootParent.addView(image);


            ImageView item = new ImageView(context);

            item.setImageResource(R.drawable.upgrade_start);
            // 20 dp converted to pixels for the current screen density, used as padding on all
            // four sides of the start image.
            int margin = DensityUtils.dipToPx(20.0F);

            item.setPadding(margin, margin, margin, margin);
            item.setOnClickListener(activity.startClickListener);


            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            params.gravity = (Gravity.BOTTOM | Gravity.RIGHT);
            // All three sizes scale with screen height only, so the button keeps its shape on any
            // width. For a 1280 px tall screen they give a 58 px bottom margin, a 120 px height
            // and a 135 px width.
            params.bottomMargin = (int) (0.0453125F * activity.screenHeight);
            params.height = (int) (0.09375F * activity.screenHeight);
            params.width = (int) (0.10546875F * activity.screenHeight);

            rootParent.addView(item, params);
            break;
    }
    container.addView(rootParent);

    return rootParent;
  }
}
