package nd.android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support library's pager under the names the app calls: a(int) keeps that many pages on
 * each side of the current one.
 */
public class ViewPager extends android.support.v4.view.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(int limit) {
        setOffscreenPageLimit(limit);
    }

    public void setOnPageChangeListener(final ac listener) {
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                listener.a(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.a(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.b(state);
            }
        });
    }
}
