/*
 * Connects the native game layer to the IronSource SDK for interstitial, rewarded-video and banner
 * ads. Native code calls the static jni* methods, which reach the singleton and run the show or
 * hide logic on the UI thread. The SDK's listener callbacks turn ad events into Config.State codes
 * through handleInterstitialState and handleRewardedVideoState, and these post delayed result
 * messages. The onHandler* methods pass the results to the native callbacks on the GL thread, and
 * for interstitials they also ask for the next load. onInit must run first, because it registers
 * the listeners, initialises the SDK with mActivity and starts the first interstitial load.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * The class is its own rewarded-video and interstitial listener, and initIronSource registers it
 * for both. Banner events go to a separate anonymous listener that initISBanner creates.
 */
public class AdsManager extends ManagerHelper implements RewardedVideoListener, InterstitialListener {

    public final static String TAG = "AdsManager";
    /**
     * The single shared instance, created lazily by Instance; every jni* entry point goes through
     * it.
     */
    private static AdsManager m_instance = null;
    public final static String IS_APP_KEY = "YOUR_IRONSOURCE_APP_KEY";


    /**
     * Config.State codes as set by the SDK callbacks: CACHE load requested, SHOW opened, LOADED
     * ready, CLOSED, REWARDED, NOTLOADED load failed, ERROR show failed, INIT just initialised.
     * NONE means not yet initialised.
     */
    private int mInterstitialState = Config.State.NONE;
    /**
     * Only handleRewardedVideoState writes this after init, and it does so for every SDK rewarded
     * event; isRewardedVideoReady and showISRewardedVideo read it.
     */
    private int mRewardedVideoState = Config.State.NONE;
    /**
     * Set by a reward that arrives before the close, and cleared by onVideoCallback each time a
     * video result is sent, so one ad's reward cannot carry into the next.
     */
    private boolean mRewarded = false;
    /**
     * Null until showBanner builds a banner, and set back to null after a failed banner load or
     * onDestroy.
     */
    IronSourceBannerLayout mBanner;


    /**
     * Set to true by onPause and to false by onResume before doResume runs.
     */
    boolean mPaused = false;

    /**
     * The method is synchronized, so first calls made at the same time from the JNI thread and the
     * UI thread still create only one instance.
     */
    public static synchronized AdsManager Instance() {
        if (m_instance == null) {
            m_instance = new AdsManager();
        }
        return m_instance;
    }

    private AdsManager() {

    }

    /**
     * The pause and resume calls reach IronSource only when an activity is attached.
     */
    @Override
    protected void onPause() {
        mPaused = true;
        if (mActivity != null) {
            IronSource.onPause(mActivity);
        }
        onLog(TAG, "onPause");
    }

    @Override
    protected void onResume() {
        if (mActivity != null) {
            IronSource.onResume(mActivity);
        }
        mPaused = false;
        // doResume is empty here and runs after mPaused has been cleared.
        doResume();
    }

    protected void doResume() {
    }

    /**
     * The banner is destroyed and the field is cleared, so a later showBanner would build a new
     * banner instead of touching the destroyed one.
     */
    @Override
    protected void onDestroy() {
        if (mBanner != null) {
            IronSource.destroyBanner(mBanner);
            mBanner = null;
        }
        onLog(TAG, "onDestroy");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        onLog(TAG, "onActivityResult");
    }


    /**
     * super.onInit runs first because initIronSource and validateIntegration then use the
     * activity.
     */
    @Override
    public void onInit(AppActivity mainActivity) {
        super.onInit(mainActivity);
        initIronSource();
        IntegrationHelper.validateIntegration(mainActivity);
    }

    protected void initIronSource() {

        // The listeners are set before IronSource.init, so this object receives the SDK callbacks
        // from the start. No rewarded load is requested here; the rewarded state becomes LOADED
        // only through onRewardedVideoAvailabilityChanged(true).
        IronSource.setRewardedVideoListener(this);
        IronSource.setInterstitialListener(this);


        IronSource.init(mActivity, IS_APP_KEY);

        // INIT is one of the states loadISInterstitial accepts as a reason to start a load.
        mRewardedVideoState = Config.State.INIT;
        mInterstitialState = Config.State.INIT;

        // With the state now INIT, the guard in loadISInterstitial passes, the state becomes CACHE
        // and the first load starts.
        loadISInterstitial();

    }

    /**
     * Returns without building anything when there is no activity or frame layout, which leaves
     * mBanner null. Otherwise it attaches the banner full-width at the bottom, scales it to 0.85
     * and sets its listener before requesting the load.
     */
    void initISBanner() {
        if (mActivity == null || mActivity.getFrameLayout() == null) {
            return;
        }

        mBanner = IronSource.createBanner(mActivity, ISBannerSize.BANNER);

        FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayout.gravity = Gravity.BOTTOM;
        frameLayout.bottomMargin = -13;
        mActivity.getFrameLayout().addView(mBanner, frameLayout);
        // Scaling uses the view's pivot, so the full-width banner is drawn smaller within its own
        // bounds.
        mBanner.setScaleX(0.85f);
        mBanner.setScaleY(0.85f);

        mBanner.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                onLog(TAG, "onBannerAdLoaded");
                sendMsg(Config.Msg.UPDATE_BANNER);
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                // The destroy and view removal are posted to the UI thread. Clearing mBanner makes
                // the next showBanner build a fresh banner.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IronSource.destroyBanner(mBanner);
                        mActivity.getFrameLayout().removeView(mBanner);
                        mBanner = null;
                    }
                });

                onLog(TAG, "onBannerAdLoadFailed::" + ironSourceError);
            }

            @Override
            public void onBannerAdClicked() {

            }

            @Override
            public void onBannerAdScreenPresented() {

            }

            @Override
            public void onBannerAdScreenDismissed() {

            }

            @Override
            public void onBannerAdLeftApplication() {

            }
        });

        // The load is requested only after the listener is attached, so the load result reaches
        // onBannerAdLoaded or onBannerAdLoadFailed.
        IronSource.loadBanner(mBanner);
    }

    /**
     * A load starts only from an idle, failed, closed or freshly initialised state. While a load
     * is pending (CACHE), ready (LOADED) or showing (SHOW), repeated calls do nothing, so load
     * requests never overlap.
     */
    protected void loadISInterstitial() {
        onLog(TAG, "loadISInterstitial::" + mInterstitialState);
        // Trace: after a close, handleInterstitialState sets CLOSED and sends a result;
        // onHandlerInterstitialCallback then calls loadInterstitial, CLOSED passes this check, and
        // the state becomes CACHE until the SDK reports ready or failed.
        if (mInterstitialState == Config.State.FAILED ||
                mInterstitialState == Config.State.ERROR ||   // 显示失败
                mInterstitialState == Config.State.CLOSED || // 关闭
                mInterstitialState == Config.State.NOTLOADED ||          // 加载失败
                mInterstitialState == Config.State.INIT    // 重新初始化
        ) {

            mInterstitialState = Config.State.CACHE;  // 状态改变
            IronSource.loadInterstitial();
        }
    }

    protected boolean showISInterstitial() {
        onLog(TAG, "showISInterstitial::" + mInterstitialState);
        // Two checks must both pass: the state this class tracks must be LOADED, and the SDK must
        // report the ad ready. A false result makes showInterstitial report 0.
        if (mInterstitialState != Config.State.LOADED) {//表示没有加载成功
            return false;
        }

        if (!IronSource.isInterstitialReady())
            return false;

        IronSource.showInterstitial(null);
        return true;

    }

    protected boolean showISRewardedVideo() {
        onLog(TAG, "showISRewardedVideo:::" + mRewardedVideoState);
        if (mRewardedVideoState != Config.State.LOADED) {//表示没有加载成功
            return false;
        }

        // Both checks must pass: the tracked state must be LOADED and the SDK must report the
        // video available. A false result makes showRewardedVideoAd report 0.
        if (!IronSource.isRewardedVideoAvailable())
            return false;

        IronSource.showRewardedVideo(null);
        return true;
    }


    /**
     * The banner is built lazily on the first call. If initISBanner cannot build it, mBanner stays
     * null and only the log runs; any exception from setVisibility is swallowed.
     */
    protected void showBanner() {
        onLog(TAG, "showBanner::");
        if (mBanner == null) {
            initISBanner();
        }

        try {
            if (mBanner != null) {
                mBanner.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }

    }

    protected void hideBanner() {
        onLog(TAG, "hideBanner::");
        if (mBanner != null) {
            // INVISIBLE keeps the banner attached, loaded and holding its layout space, so
            // showBanner only has to make it visible again.
            mBanner.setVisibility(View.INVISIBLE);
        }

    }

    public void loadRewardVideo() {

    }

    void loadAdmobBanner() {

    }

    protected void loadInterstitial() {
        onLog(TAG, "loadInterstitial");
        loadISInterstitial();
    }

    /**
     * priority is only logged. If the show fails, the caller still gets result 0 through the
     * delayed message path.
     */
    protected void showInterstitial(int priority) {
        onLog(TAG, "showInterstitial:type::" + priority);

        if (showISInterstitial()) {
        } else {
            onInterstitialCallback(0);
        }

    }

    /**
     * Video results go out as VIDEO_CALLBACK with the code in arg1, delayed 500 ms: 0 not shown or
     * show failed, 1 closed after a reward (or a reward after the close), 2 closed without one.
     */
    protected void onVideoCallback(int state) {
        mRewarded = false;
        {
            Message msg = new Message();
            msg.what = Config.Msg.VIDEO_CALLBACK;
            msg.arg1 = state;
            sendDelayMsg(msg, 500);
        }
    }

    /**
     * Interstitial results go out as INTERSTITIAL_CALLBACK with the code in arg1, delayed 500 ms:
     * 1 closed, 0 finished or failed.
     */
    protected void onInterstitialCallback(int state) {
        {
            Message msg = new Message();
            msg.what = Config.Msg.INTERSTITIAL_CALLBACK;
            msg.arg1 = state;
            sendDelayMsg(msg, 500);
        }
    }

    public void onHandlerUpdateBanner() {
        onLog(TAG, "onHandlerUpdateBanner::");
        // Each native callback runs on the GL thread through runOnGLThread.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdsManager.nativeUpdateBanner();
            }
        });
    }

    public void onHandlerUpdateNative() {
        onLog(TAG, "onHandlerUpdateNative::");
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdsManager.nativeUpdateNative();
            }
        });
    }

    public void onHandlerInterstitialCallback(int state) {
        onLog(TAG, "onHandlerInterstitialCallback::" + state);
        // Every interstitial result first tries a reload, and the state guard filters it. For a
        // close, results 1 and 0 both arrive: the first reload moves CLOSED to CACHE, and the
        // second finds CACHE and does nothing.
        loadInterstitial();
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdsManager.nativeInterstitialCallback(state);
            }
        });
    }

    public void onHandlerVideoCallback(int state) {
        onLog(TAG, "onHandlerVideoCallback::" + state);
        // loadRewardVideo is empty here, so a video result triggers no load request.
        loadRewardVideo();
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdsManager.nativeVideoCallback(state);
            }
        });
    }

    /**
     * priority is not used. If nothing can be shown, native code gets result 0 after the 500 ms
     * delay.
     */
    protected void showRewardedVideoAd(int priority) {
        if (showISRewardedVideo()) {

        } else {
            onVideoCallback(0);
        }
    }

    /**
     * Native code calls this, and the show logic is posted to the UI thread.
     */
    public static void jniShowInterstitialAds(final int type) {
        AdsManager.Instance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdsManager.Instance().showInterstitial(type);
            }
        });
    }

    public static void jniShowBannerAds() {
        AdsManager.Instance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdsManager.Instance().showBanner();
            }
        });
    }

    public static void jniHideBannerAds() {
        AdsManager.Instance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdsManager.Instance().hideBanner();
            }
        });
    }

    /**
     * The state change is posted to the UI thread, so mInterstitialState changes only after this
     * SDK callback has returned. Only ERROR, LOADED and CLOSED are handled below; NOTLOADED and
     * SHOW are only recorded and send nothing, so a failed load leads to no automatic reload.
     */
    public void handleInterstitialState(final int state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInterstitialState = state;

                switch (state) {
                    case Config.State.ERROR:// 状态改变
                        onInterstitialCallback(0);
                        break;
                    case Config.State.LOADED:// 状态改变
                        break;
                    case Config.State.CLOSED:// 状态改变
                        // Two messages are queued, each with the same 500 ms delay: 1 for the
                        // close, then 0.
                        onInterstitialCallback(1);
                        onInterstitialCallback(0);
                        break;
                }
            }
        });

    }

    /**
     * This runs on the caller's thread. A reward sets mRewarded, so a close after it reports 1
     * even if an availability change came between, and any other close reports 2. A reward that
     * follows the close (the previous state is CLOSED) reports 1 on its own.
     */
    public void handleRewardedVideoState(final int state) {
        // SHOW, LOADED and NOTLOADED reach none of these cases; they are only recorded below.
        switch (state) {
            case Config.State.ERROR:
                onVideoCallback(0);
                break;
            case Config.State.CLOSED://关闭
                if (!mRewarded) {
                    onVideoCallback(2);
                } else {
                    onVideoCallback(1);
                }
                break;
            case Config.State.REWARDED:
                // Trace for a reward that comes after the close: the close already found mRewarded
                // false and sent 2, and this reward then sends 1, so native code receives 2
                // followed by 1.
                if (mRewardedVideoState == Config.State.CLOSED) {
                    onVideoCallback(1);
                } else {
                    mRewarded = true;
                }
                break;
        }
        // This must stay after the switch; assigning first would lose the CLOSED that marks a close
        // for a late reward.
        mRewardedVideoState = state;
    }

    public boolean isRewardedVideoReady() {
        // Only the tracked state is read, without the SDK availability check that
        // showISRewardedVideo also makes, so this can be true while a show still fails.
        return mRewardedVideoState == Config.State.LOADED;
    }

    /**
     * This runs on the calling native thread; unlike the other jni* methods, it is not posted to
     * the UI thread.
     */
    public static boolean jniIsRewardedVideoReady() {
        return AdsManager.Instance().isRewardedVideoReady();
    }

    public static void jniShowRewardedVideoAds(final int type) {
        AdsManager.Instance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdsManager.Instance().showRewardedVideoAd(type);
            }
        });
    }

    //////////////////////////  Rewarded Video Interface ////////////////////////////////////////

    @Override
    public void onRewardedVideoAdOpened() {
        handleRewardedVideoState(Config.State.SHOW);
        onLog(TAG, "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        handleRewardedVideoState(Config.State.CLOSED);
        onLog(TAG, "onRewardedVideoAdClosed");
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean b) {
        if (b) {
            handleRewardedVideoState(Config.State.LOADED);
        } else {
            // Unavailability is recorded as NOTLOADED, the same code as a failed load.
            handleRewardedVideoState(Config.State.NOTLOADED);
        }
        onLog(TAG, "onRewardedVideoAvailabilityChanged");
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        handleRewardedVideoState(Config.State.REWARDED);
        onLog(TAG, "onRewardedVideoAdRewarded");
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        handleRewardedVideoState(Config.State.ERROR);
        onLog(TAG, "onRewardedVideoAdShowFailed::" + ironSourceError);
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        onLog(TAG, "onRewardedVideoAdClicked");
    }

    @Override
    public void onRewardedVideoAdStarted() {
        onLog(TAG, "onRewardedVideoAdStarted");
    }

    @Override
    public void onRewardedVideoAdEnded() {
        onLog(TAG, "onRewardedVideoAdEnded");
    }

    ////////////////////////// Interstitial Interface ////////////////////////////////////////

    @Override
    public void onInterstitialAdReady() {
        // Each interstitial SDK event passes through handleInterstitialState, which applies the
        // state on the UI thread.
        handleInterstitialState(Config.State.LOADED);
        onLog(TAG, "onInterstitialAdReady");

    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        handleInterstitialState(Config.State.NOTLOADED);
        onLog(TAG, "onInterstitialAdLoadFailed:::" + ironSourceError);
    }

    @Override
    public void onInterstitialAdOpened() {
        handleInterstitialState(Config.State.SHOW);
        onLog(TAG, "onInterstitialAdOpened");

    }

    @Override
    public void onInterstitialAdClosed() {
        handleInterstitialState(Config.State.CLOSED);
        onLog(TAG, "onInterstitialAdClosed");
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        // This event is only logged; the SHOW state comes from onInterstitialAdOpened.
        onLog(TAG, "onInterstitialAdShowSucceeded");
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        handleInterstitialState(Config.State.ERROR);
        onLog(TAG, "onInterstitialAdShowFailed");

    }

    @Override
    public void onInterstitialAdClicked() {
        onLog(TAG, "onInterstitialAdClicked");
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static void jniShowNativeAds() {

    }

    public static void jniHideNativeAds(final boolean isLeft) {

    }


    /**
     * These native callbacks are implemented in the native library, and this file calls them only
     * inside runOnGLThread from the onHandler* methods.
     */
    public static native void nativeInterstitialCallback(final int state);

    public static native void nativeVideoCallback(final int state);

    public static native void nativeUpdateBanner();

    public static native void nativeUpdateNative();

    public final static int ADMOB = 0;
    public final static int UNITY = 1;
    public final static int FB = 2;

}
