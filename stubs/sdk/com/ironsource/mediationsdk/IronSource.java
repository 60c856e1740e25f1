/*
 * Stand-in for ironSource's mediation SDK, whose ad networks can't be reached here; it has only the
 * members AdsManager calls. It answers through the listeners the app registered, on the main
 * looper: init makes a rewarded video available; loads fill with a blank ad; a show of a loaded ad
 * plays opened, (rewarded,) closed; a show of what is not loaded fails; a destroyed banner gets no
 * more callbacks. setFill(false) is a test hook standing for a network with no ad to give: loads
 * then fail. init resets it.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    private static final String TAG = "IronSource";
    private static RewardedVideoListener sRewardedVideoListener;
    private static InterstitialListener sInterstitialListener;
    private static boolean sFill = true;
    private static boolean sInterstitialReady = false;
    private static boolean sRewardedVideoAvailable = false;

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static IronSourceError noFill() {
        return new IronSourceError(509, "No fill");
    }

    public static void setFill(boolean fill) {
        sFill = fill;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sRewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        sInterstitialListener = listener;
    }

    public static void init(Activity activity, String appKey) {
        Log.i(TAG, "init " + appKey);
        sFill = true;
        sInterstitialReady = false;
        sRewardedVideoAvailable = true;
        post(() -> sRewardedVideoListener.onRewardedVideoAvailabilityChanged(true));
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void loadInterstitial() {
        Log.i(TAG, "loadInterstitial");
        post(() -> {
            if (sFill) {
                Log.i(TAG, "interstitial ready");
                sInterstitialReady = true;
                sInterstitialListener.onInterstitialAdReady();
            } else {
                sInterstitialListener.onInterstitialAdLoadFailed(noFill());
            }
        });
    }

    public static boolean isInterstitialReady() {
        return sInterstitialReady;
    }

    public static void showInterstitial(String placementName) {
        final boolean ready = sInterstitialReady;
        sInterstitialReady = false;
        post(() -> {
            if (!ready) {
                sInterstitialListener.onInterstitialAdShowFailed(new IronSourceError(520, "No ad to show"));
                return;
            }
            sInterstitialListener.onInterstitialAdOpened();
            sInterstitialListener.onInterstitialAdShowSucceeded();
            sInterstitialListener.onInterstitialAdClosed();
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return sRewardedVideoAvailable;
    }

    public static void showRewardedVideo(String placementName) {
        final boolean available = sRewardedVideoAvailable;
        sRewardedVideoAvailable = false;
        post(() -> {
            if (!available) {
                sRewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(520, "No ad to show"));
                return;
            }
            sRewardedVideoListener.onRewardedVideoAdOpened();
            sRewardedVideoListener.onRewardedVideoAdRewarded(new Placement());
            sRewardedVideoListener.onRewardedVideoAdClosed();
            sRewardedVideoAvailable = true;
            sRewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        Log.i(TAG, "loadBanner");
        post(() -> {
            if (banner.mBannerListener == null) {
                return;
            }
            if (sFill) {
                banner.mBannerListener.onBannerAdLoaded();
            } else {
                banner.mBannerListener.onBannerAdLoadFailed(noFill());
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        Log.i(TAG, "destroyBanner");
        banner.mBannerListener = null;
    }
}
