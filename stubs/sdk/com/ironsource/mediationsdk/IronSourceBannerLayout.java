/*
 * Stand-in for ironSource's banner view (see IronSource): a blank, solid grey strip of the banner's
 * height that holds the listener loadBanner answers.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    BannerListener mBannerListener;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        setBackgroundColor(Color.GRAY);
        setMinimumHeight((int) (size.mHeightDp * activity.getResources().getDisplayMetrics().density));
    }

    public void setBannerListener(BannerListener listener) {
        mBannerListener = listener;
    }
}
