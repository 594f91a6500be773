package c.c.b.a.d.p;

import android.app.Activity;

import androidx.core.content.ContextCompat;

public class d_2 {
    /** Sets the activity's status bar to the given colour resource. */
    public static void Q(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
