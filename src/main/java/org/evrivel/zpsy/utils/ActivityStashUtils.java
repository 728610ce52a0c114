/*
 * Tracks live activities in a static list: init registers lifecycle callbacks that add each
 * activity when it is created and remove it when it is destroyed. The list order is therefore
 * creation order. getCurrentActivity and finishAll read from that list, so both only see
 * activities created after init ran.
 */
package org.evrivel.zpsy.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities, kept by the lifecycle callbacks that init registers.
 */
public class ActivityStashUtils {
    /**
     * Not synchronized; it is only changed from the lifecycle callbacks.
     */
    private static final List<Activity> sActivities = new ArrayList<>();

    /**
     * Call once: a second registration would add every activity twice, and only one copy would be
     * removed on destroy.
     */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                sActivities.remove(activity);
            }
        });
    }

    /**
     * The activity opened last, or null when none is open.
     */
    public static Activity getCurrentActivity() {
        // The most recently created activity still alive, which is not always the one in front.
        return sActivities.isEmpty() ? null : sActivities.get(sActivities.size() - 1);
    }

    public static void finishAll() {
        // Walks a copy, so a change to the list during the loop cannot break the iteration.
        for (Activity activity : new ArrayList<>(sActivities)) {
            // Activities already finishing are skipped.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
