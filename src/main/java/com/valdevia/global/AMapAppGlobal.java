/*
 * Holds the application, the current activity and the main map activity in static fields. Code
 * that has no Context can reach them through here.
 */
package com.valdevia.global;

import android.app.Activity;
import android.app.Application;

import com.valdevia.activity.NewMapActivity;

/**
 * Process-wide references to the application, the current activity and the main activity.
 */
public class AMapAppGlobal {
    /**
     * Set in DriverApplication.onCreate and null until then. The services that read it at call
     * time depend on that order.
     */
    private static Application application;
    /**
     * Holds the last activity passed to setActivity. PagesService adds page views to this
     * activity's content view.
     */
    private static Activity activity;
    private static NewMapActivity newMapActivity;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static void setActivity(Activity current) {
        activity = current;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static NewMapActivity getNewMapActivity() {
        return newMapActivity;
    }

    public static void setNewMapActivity(NewMapActivity mapActivity) {
        newMapActivity = mapActivity;
    }
}
