package com.app.common;

import android.app.Activity;
import android.view.View;

/**
 * The toolbar's navigation click: closes the activity it was given.
 */
public class BackClickListener implements View.OnClickListener {
    public final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
