package com.nd.android.pandareader.util.component;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens whose components follow the app's skin.
 */
public final class ComponentManager {
    private static final ComponentManager instance = new ComponentManager();
    private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    private ComponentManager() {
    }

    public static ComponentManager getInstance() {
        return instance;
    }

    public synchronized void register(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }

    /**
     * Gives a view the skin's look for its kind of component. The app carries its built-in skin
     * only, whose look the layouts already hold, so the view stays as it is.
     */
    public void apply(Class<?> component, View view) {
    }

    /** The same for a text, plain or highlighted. */
    public void applyTextStyle(TextView view, boolean highlighted) {
    }
}
