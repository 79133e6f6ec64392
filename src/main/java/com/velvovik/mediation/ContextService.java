/*
 * Registers itself for lifecycle callbacks in the constructor and stays registered until dispose,
 * keeping a weak reference to the latest created or resumed activity. A weak set counts the
 * started activities; once the last one stops, the next resume passes returned as true to
 * SdkServices.onActivityResumed. paused is set by any activity's pause and cleared by any resume.
 */
package com.velvovik.mediation;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Bundle;

import com.velvovik.internal.services.SdkServices;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The application and its current activity, followed through the activity lifecycle. It tells the
 * Return to App ad when the app comes back from the background.
 */
public class ContextService implements Application.ActivityLifecycleCallbacks {

    private final Application application;
    private WeakReference<Activity> activityRef;
    /**
     * A weak-keyed set, so an activity held only here can still be collected; whether it is empty
     * tells if any activity is still started.
     */
    private final Set<Activity> startedActivities = Collections.newSetFromMap(new WeakHashMap<>());
    private boolean paused;
    private boolean wasInBackground;

    public ContextService(Application application, Activity activity) {
        this.application = application;
        if (activity != null) activityRef = new WeakReference<>(activity);
        application.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public Context getContextOrNull() {
        return application;
    }

    public Activity getActivityOrNull() {
        Activity activity = activityRef == null ? null : activityRef.get();
        // A finishing activity reads as none, so getActivity throws ActivityNotFoundException
        // instead of returning it.
        if (activity == null || activity.isFinishing()) return null;
        return activity;
    }

    public Activity getActivity() {
        Activity activity = getActivityOrNull();
        if (activity == null) throw new ActivityNotFoundException("No active Activity");
        return activity;
    }

    /**
     * True once the last visible activity went to the background.
     */
    public boolean isPaused() {
        return paused;
    }

    public void dispose() {
        application.unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activityRef = new WeakReference<>(activity);
        paused = false;
        // The flag is read and cleared before notifying, so only the first resume after the app
        // went to the background reports returned as true.
        boolean returned = wasInBackground;
        wasInBackground = false;
        SdkServices.INSTANCE.onActivityResumed(activity, returned);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // remove is true only for an activity that onActivityStarted counted, so stopping an
        // untracked one cannot mark the background; e.g. with two started and one stopped, the set
        // is not empty and the flag stays false.
        if (startedActivities.remove(activity) && startedActivities.isEmpty()) wasInBackground = true;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference only when the destroyed activity is the tracked one; a newer
        // activity stays tracked.
        if (activityRef != null && activityRef.get() == activity) activityRef = null;
    }
}
