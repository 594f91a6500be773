package com.app.common;

import android.view.View;

import com.belnozo.nevramevzuatisg.BilgiGoster;
import com.google.android.gms.ads.AdListener;

/**
 * Shows BilgiGoster's banner when an ad loads and hides it when none does.
 */
public class BannerAdListener extends AdListener {
    public final BilgiGoster activity;

    public BannerAdListener(BilgiGoster activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Every error code hides it alike; GONE, not INVISIBLE, gives its space back to the
        // layout.
        activity.adView.setVisibility(View.GONE);
    }
}
