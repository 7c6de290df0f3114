/*
 * Vertical container that adds its own header, loading and error views in code ahead of any
 * content children, and drives a pull-down refresh by touch. The interceptor takes over the
 * gesture once it is a downward drag past the touch slop while the content is at its top.
 * onTouchEvent then sizes the header to half the drag, and on release either locks it at full
 * height and calls the listener or collapses it. While a refresh runs, headerRefresh blocks
 * further pulls until doHeaderViewRefreshComplete clears it.
 */
package com.nd.android.pandareader.zone.personal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.pandareader.common.view.HeaderRefreshListener;
import com.nd.android.pandareader_china_mobile.R;

/**
 * Holds a page's content under a pull-to-refresh header, with a loading view and an error page.
 * Pulling the content down from its top shows the header; letting go past the header's height
 * asks the listener for a refresh, and the header stays until doHeaderViewRefreshComplete().
 * Mode bit 1 allows the header pull.
 */
public class MetaRefreshGroup extends LinearLayout {
    private final TextView headerView;
    private final ProgressBar loadingView;
    private final TextView errorView;
    private final int headerHeight;
    private final int touchSlop;
    private HeaderRefreshListener listener;
    private int mode = 1;
    private boolean headerRefresh;
    private boolean pulling;
    private float downY;

    public MetaRefreshGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Full header height is 60dp in pixels: on a density 2 screen that is 120 px, which is
        // also the release threshold for starting a refresh.
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setText(R.string.meta_pull_to_refresh);
        // Starts at height 0 so the header stays hidden until pulled.
        addView(headerView, LayoutParams.MATCH_PARENT, 0);
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        errorView = new TextView(context);
        errorView.setGravity(Gravity.CENTER);
        errorView.setText(R.string.meta_network_error);
        errorView.setVisibility(GONE);
        addView(errorView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnHeaderViewRefreshListener(HeaderRefreshListener listener) {
        this.listener = listener;
    }

    public void showLoadingView() {
        loadingView.setVisibility(VISIBLE);
    }

    public void hideLoadingView() {
        loadingView.setVisibility(GONE);
    }

    public void showErrorPage() {
        errorView.setVisibility(VISIBLE);
    }

    public void hideErrorPage() {
        errorView.setVisibility(GONE);
    }

    public boolean isErrorViewShow() {
        return errorView.getVisibility() == VISIBLE;
    }

    public boolean isHeaderViewRefresh() {
        return headerRefresh;
    }

    public void doHeaderViewRefreshComplete() {
        headerRefresh = false;
        headerView.setText(R.string.meta_pull_to_refresh);
        setHeaderHeight(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !headerRefresh && (mode & 1) != 0) {
            // The last child is taken as the content; canScrollVertically(-1) false means it is
            // already at its top, so a further downward drag belongs to the header.
            View content = getChildAt(getChildCount() - 1);
            pulling = ev.getY() - downY > touchSlop && !content.canScrollVertically(-1);
        }
        // Returning true steals the rest of the gesture from the children, so the following moves
        // and the release reach onTouchEvent.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!headerRefresh && (mode & 1) != 0) {
                    // downY is the point recorded at the initial down, so the height is half the
                    // whole drag. Pulling 250 px gives 125, past the 120 px threshold at density
                    // 2, while 130 px gives 65; upward drags clamp to 0.
                    setHeaderHeight((int) Math.max(0, (ev.getY() - downY) / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // On release an unlocked header of at least full height starts a refresh; a
                // shorter one snaps back to 0, and a header already refreshing is left as it is.
                if (!headerRefresh && headerView.getLayoutParams().height >= headerHeight) {
                    headerRefresh = true;
                    headerView.setText(R.string.meta_refreshing);
                    setHeaderHeight(headerHeight);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!headerRefresh) {
                    setHeaderHeight(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * The listener hears every height change, including the collapse to 0.
     */
    private void setHeaderHeight(int height) {
        headerView.getLayoutParams().height = height;
        headerView.requestLayout();
        if (listener != null) {
            listener.onScrollChanged(height);
        }
    }
}
