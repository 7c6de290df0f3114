package com.nd.android.pandareader.util.component;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the screens whose components follow the app's skin.
 */
public final class ComponentManager {
    private static final ComponentManager instance = new ComponentManager();
    private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();
    /** Views that follow the skin, with their style; the default skin keeps the look they were given. */
    private final Map<View, Integer> styledViews = new WeakHashMap<View, Integer>();
    public static final int STYLE_TITLE = -1;
    public static final int STYLE_BUTTON = -2;
    public static final int STYLE_TEXT = -3;
    public static final int STYLE_VIEW = -4;

    private ComponentManager() {
    }

    public static ComponentManager getInstance() {
        return instance;
    }

    public synchronized void register(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }

    /** Lets the view follow the skin in the given style (2 a list entry, 8 a main button, 64 a hint). */
    public synchronized void applyStyle(View view, int style, boolean auto) {
        styledViews.put(view, style);
    }

    public void applyTitleStyle(TextView view, boolean auto) {
        applyStyle(view, STYLE_TITLE, auto);
    }

    public void applyButtonStyle(TextView view, boolean auto) {
        applyStyle(view, STYLE_BUTTON, auto);
    }

    /** Lets a view of the given kind of component (ViewComponent: a plain view) follow the skin. */
    public void apply(Class<?> component, View view) {
        applyStyle(view, STYLE_VIEW, false);
    }

    public void applyTextStyle(TextView view, boolean auto) {
        applyStyle(view, STYLE_TEXT, auto);
    }
}
