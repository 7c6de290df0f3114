package com.nd.android.pandareader.util.component;

/**
 * The kind of component a plain view is, for ComponentManager.apply.
 */
public final class ViewComponent {
    private ViewComponent() {
    }
}
