/*
 * Stand-in for AdMob's app-open ad, whose ad server can't be reached here; it has only the members
 * AppOpenManager calls. It answers on the main looper: a load fills with a blank ad; a show plays
 * showed, then dismissed; a show with no activity fails.
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    private static final String TAG = "AppOpenAd";
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private FullScreenContentCallback mFullScreenContentCallback;

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback loadCallback) {
        Log.i(TAG, "load " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new AppOpenAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mFullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        Log.i(TAG, "show " + activity);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity == null) {
                mFullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError(0, "No activity"));
                return;
            }
            mFullScreenContentCallback.onAdShowedFullScreenContent();
            mFullScreenContentCallback.onAdDismissedFullScreenContent();
        });
    }
}
