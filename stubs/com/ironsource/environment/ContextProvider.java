/*
 * Stand-in for the IronSource SDK's ContextProvider (the SDK is not served here): it holds the
 * activity that the SDK shows its ads on.
 */
package com.ironsource.environment;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class ContextProvider {

    private static final ContextProvider instance = new ContextProvider();

    private WeakReference<Activity> activity = new WeakReference<>(null);

    public static ContextProvider getInstance() {
        return instance;
    }

    public void updateActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public Activity getCurrentActiveActivity() {
        return activity.get();
    }
}
