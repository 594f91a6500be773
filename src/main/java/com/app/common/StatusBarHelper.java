package com.app.common;

import android.app.Activity;

import androidx.core.content.ContextCompat;

public class StatusBarHelper {
    /** Sets the activity's status bar to the given colour resource. */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        // colorRes must be a colour resource id, not an ARGB value.
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
