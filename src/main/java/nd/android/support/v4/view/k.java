package nd.android.support.v4.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The support library's pager adapter under the names the app implements: a() the count,
 * a(View, Object) whether a page is the view, a(ViewGroup, int) makes a page, a(ViewGroup, int,
 * Object) removes one, b() the position of a page after a change.
 */
public abstract class k extends PagerAdapter {
    public abstract int a();

    public abstract boolean a(View view, Object object);

    public abstract Object a(ViewGroup container, int position);

    public abstract void a(ViewGroup container, int position, Object object);

    public int b() {
        return POSITION_UNCHANGED;
    }

    @Override
    public final int getCount() {
        return a();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return a(view, object);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        return a(container, position);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        a(container, position, object);
    }

    @Override
    public final int getItemPosition(Object object) {
        return b();
    }
}
