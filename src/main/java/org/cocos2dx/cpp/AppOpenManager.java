package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * Loads an AdMob app-open ad and shows it when the process returns to the foreground. It uses the
 * same Config.State codes: CACHE loading, SHOW showing, LOADED, CLOSED dismissed, FAILED.
 */
public class AppOpenManager implements LifecycleObserver,
        Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = "AppOpenManager";
    private static final String AD_UNIT_ID = "YOUR_ADMOB_APP_OPEN_AD_UNIT_ID";
    private final IApplication mApplication;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;
    private long loadTime = 0;
    private int state = Config.State.NONE;

    void setState(int state){
        this.state = state;
    }

    public AppOpenManager(IApplication myApplication) {
        this.mApplication = myApplication;
        this.mApplication.registerActivityLifecycleCallbacks(this);
        // Process lifecycle, so ON_START fires when the app as a whole comes to the foreground,
        // not on every activity switch.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        fetchAd();
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d(LOG_TAG, "onStart");
    }

    /**
     * Request an ad.
     */
    public void fetchAd() {
        // Loading (CACHE) or showing (SHOW) blocks a new request. Any other state moves to CACHE
        // before the checks below; an ad still available (one that failed to show) makes it LOADED
        // again.
        switch (state) {
            case Config.State.CACHE:
            case Config.State.SHOW:
                return;
            default:
                setState(Config.State.CACHE);
                break;
        }

        if (isAdAvailable()) {
            setState(Config.State.LOADED);
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        setState(Config.State.LOADED);
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                        Log.d(LOG_TAG, "onAppOpenAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        setState(Config.State.FAILED);
                        String msg = "onAppOpenAdFailedToLoad::" + loadAdError.getCode();
                        Log.d(LOG_TAG, msg);
                    }
                };

        AdRequest request = getAdRequest();
        AppOpenAd.load(
                mApplication, AD_UNIT_ID, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Utility method to check if ad was loaded less than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: 4 hours is 14,400,000 ms. Before any load, loadTime is 0, so the difference is
        // huge and the check fails.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Creates and returns ad request.
     */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Whether a loaded ad exists and has not expired.
     */
    public boolean isAdAvailable() {
        // A loaded ad older than 4 hours counts as unavailable.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // This is the activity the ad is shown over; it is cleared when an activity is destroyed.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {

        // Any failed check triggers a fetch, which itself returns early while loading or showing.
        if (state != Config.State.LOADED || isShowingAd || !isAdAvailable()) {
            Log.d(LOG_TAG, "Can not show ad.");
            fetchAd();
            return;
        }

        Log.d(LOG_TAG, "Will show ad.");

        // Set before show so that a re-entrant onStart or fetchAd neither shows nor loads again.
        setState(Config.State.SHOW);

        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // An app-open ad is used once; it is dropped and a new one requested after
                        // dismissal.
                        appOpenAd = null;
                        isShowingAd = false;
                        setState(Config.State.CLOSED);
                        fetchAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        setState(Config.State.FAILED);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowingAd = true;
                    }
                };

        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show(currentActivity);
    }

    private static boolean isShowingAd = false;
}
