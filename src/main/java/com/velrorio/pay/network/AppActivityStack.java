package com.velrorio.pay.network;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The open SDK screens, held by weak references so a destroyed screen is not kept alive.
 */
public class AppActivityStack {
    private static final AppActivityStack instance = new AppActivityStack();

    private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    private AppActivityStack() {
    }

    public static AppActivityStack getInstance() {
        return instance;
    }

    /**
     * There is no duplicate check. A screen added twice is finished once, because isFinishing is
     * true at the second reference.
     */
    public void addActivity(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }

    /**
     * Finishes every screen still alive and empties the list.
     */
    public void finishAll() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // References to live screens are dropped too, so screens added earlier are no longer
        // tracked after this.
        activities.clear();
    }
}
