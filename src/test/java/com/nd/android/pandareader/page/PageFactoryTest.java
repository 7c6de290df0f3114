/*
 * Checks under Robolectric that PageFactory builds a page either on its own for an activity or
 * inside a given container, and that the page's hiding and waiting states behave as expected, with
 * waiting also showing on the activity.
 */
package com.nd.android.pandareader.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.util.DensityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageFactoryTest {
    /**
     * A minimal page whose content view is a new TextView made in onCreate, so the assertions can
     * recognise it by type and by identity.
     */
    public static class TextPage extends BasePage {
        private View view;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            view = new TextView(activity);
        }

        @Override
        public View getContentView() {
            return view;
        }
    }

    @Test
    public void pagesAreMadeIntoAnActivityOrAContainerAndWaitThroughIt() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        DensityUtils.setupWindow(activity.getWindow());
        BasePage alone = PageFactory.createPage(TextPage.class, activity, null);
        assertSame(activity, alone.activity);
        assertTrue(alone.getContentView() instanceof TextView);

        FrameLayout container = new FrameLayout(activity);
        BasePage page = PageFactory.createPageInto(TextPage.class, activity, null, container);
        // The content view must already be the container's first child right after creation, with
        // no further call to attach it.
        assertSame(page.getContentView(), container.getChildAt(0));
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, page.getContentView().getLayoutParams().width);
        // Nothing calls show, so a page created into a container starts out showing.
        assertTrue(page.isShowing());
        page.hide();
        assertFalse(page.isShowing());

        page.showWaiting();
        assertTrue(page.isWaiting());
        // Waiting set on the page must also show on the activity; after hideWaiting only the
        // activity's flag is checked again.
        assertTrue(activity.isWaiting());
        page.hideWaiting();
        assertFalse(activity.isWaiting());
    }
}
