/*
 * Drives AdsManager through its JNI entry points and its ad-event callbacks, then checks what
 * reaches the native side as recorded in NativeGame.CALLS, and how many interstitial loads were
 * logged under the IronSource tag. Each test starts from a freshly launched activity with CALLS
 * cleared. AndroidHost.idle runs the main looper for a second, so posted and delayed results
 * arrive before the assertions. For interstitials the codes read 1 on open and 0 on close or no
 * show. For rewarded video they read 1 after a reward, 2 after a close without one and 0 when
 * nothing showed.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

import org.cocos2dx.cpp.game.AndroidHost;
import org.cocos2dx.cpp.game.NativeGame;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class AdsTest extends AppTestBase {
    private final AdsManager mAds = AdsManager.Instance();

    /**
     * ShadowLog keeps lines for the whole test, so the counts in these tests include the load
     * issued at start.
     */
    private static long interstitialLoads() {
        return ShadowLog.getLogsForTag("IronSource").stream().filter(l -> l.msg.equals("loadInterstitial")).count();
    }

    @Test
    public void interstitialReportsOneThenZeroAndReloads() {
        // The test expects the ad to open, then close, and a fresh load to follow.
        AdsManager.jniShowInterstitialAds(0);
        AndroidHost.idle();
        assertEquals(List.of("nativeInterstitialCallback(1)", "nativeInterstitialCallback(0)"), NativeGame.CALLS);
        // One load at start plus the reload after the close.
        assertEquals(2, interstitialLoads());
        assertTrue(IronSource.isInterstitialReady());
    }

    @Test
    public void interstitialNotReadyReportsZero() {
        // With no fill, the first show runs only to settle the state, and its reports are wiped by
        // the clear, so only the second attempt is checked.
        IronSource.setFill(false);
        AdsManager.jniShowInterstitialAds(0);
        AndroidHost.idle();
        NativeGame.CALLS.clear();
        AdsManager.jniShowInterstitialAds(0);
        AndroidHost.idle();
        assertEquals(List.of("nativeInterstitialCallback(0)"), NativeGame.CALLS);
        assertFalse(IronSource.isInterstitialReady());
    }

    @Test
    public void interstitialLoadsOnlyFromAnIdleFailedOrClosedState() {
        // Traced: the start load counts 1, and this call and the one after the open are refused
        // because the state is neither idle, failed nor closed. After the show failure one load
        // goes out (2), and the next is refused because that load is now running.
        mAds.loadInterstitial();
        mAds.onInterstitialAdOpened();
        mAds.loadInterstitial();
        assertEquals(1, interstitialLoads());
        mAds.onInterstitialAdShowFailed(new IronSourceError(520, "No ad to show"));
        mAds.loadInterstitial();
        mAds.loadInterstitial();
        assertEquals(2, interstitialLoads());
    }

    @Test
    public void rewardedVideoReportsOneAfterARewardAndStaysReady() {
        assertTrue(AdsManager.jniIsRewardedVideoReady());
        AdsManager.jniShowRewardedVideoAds(0);
        AndroidHost.idle();
        // A rewarded show is expected to give a single code, 1, with no separate code for its
        // close.
        assertEquals(List.of("nativeVideoCallback(1)"), NativeGame.CALLS);
        assertTrue(AdsManager.jniIsRewardedVideoReady());
    }

    @Test
    public void rewardedVideoReportsTwoWithoutARewardAndZeroWhenNotShown() {
        // Open then close with no reward gives 2, and a show failure gives 0. With availability
        // false, the next show is not attempted and also gives 0.
        mAds.onRewardedVideoAdOpened();
        mAds.onRewardedVideoAdClosed();
        AndroidHost.idle();
        mAds.onRewardedVideoAdShowFailed(new IronSourceError(520, "No ad to show"));
        AndroidHost.idle();
        mAds.onRewardedVideoAvailabilityChanged(false);
        assertFalse(AdsManager.jniIsRewardedVideoReady());
        AdsManager.jniShowRewardedVideoAds(0);
        AndroidHost.idle();
        assertEquals(List.of("nativeVideoCallback(2)", "nativeVideoCallback(0)", "nativeVideoCallback(0)"),
                NativeGame.CALLS);
    }

    @Test
    public void rewardReportsOneWhenAvailabilityPrecedesTheCloseOrItFollowsTheClose() {
        // First round: reward, availability, then close gives 1. Second round: the close comes
        // before the reward and gives 2, then the late reward still gives 1.
        mAds.onRewardedVideoAdOpened();
        mAds.onRewardedVideoAdRewarded(new Placement());
        mAds.onRewardedVideoAvailabilityChanged(true);
        mAds.onRewardedVideoAdClosed();
        mAds.onRewardedVideoAdOpened();
        mAds.onRewardedVideoAdClosed();
        mAds.onRewardedVideoAdRewarded(new Placement());
        AndroidHost.idle();
        assertEquals(List.of("nativeVideoCallback(1)", "nativeVideoCallback(2)", "nativeVideoCallback(1)"),
                NativeGame.CALLS);
    }

    @Test
    public void bannerShowsAtTheBottomAndHides() {
        // The banner is checked as the last child of the frame, bottom-aligned and visible, before
        // the looper runs; nativeUpdateBanner arrives only after idle.
        AdsManager.jniShowBannerAds();
        FrameLayout frame = mController.get().getFrameLayout();
        View banner = frame.getChildAt(frame.getChildCount() - 1);
        assertTrue(banner instanceof IronSourceBannerLayout);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, banner.getVisibility());
        AndroidHost.idle();
        assertEquals(List.of("nativeUpdateBanner()"), NativeGame.CALLS);
        AdsManager.jniHideBannerAds();
        // Checked on the same view object, which ends up INVISIBLE.
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void failedBannerLoadRemovesItAndTheNextShowBuildsANewOne() {
        // With no fill the banner load fails. After idle the failed view is out of the frame and
        // mBanner is null, so the next show has to build a new view attached to the same frame.
        IronSource.setFill(false);
        AdsManager.jniShowBannerAds();
        IronSourceBannerLayout failed = mAds.mBanner;
        AndroidHost.idle();
        FrameLayout frame = mController.get().getFrameLayout();
        assertEquals(-1, frame.indexOfChild(failed));
        assertNull(mAds.mBanner);
        IronSource.setFill(true);
        AdsManager.jniShowBannerAds();
        assertNotSame(failed, mAds.mBanner);
        assertSame(frame, mAds.mBanner.getParent());
    }

    @Test
    public void mainHandlerRoutesAdMessagesAndDropsThemWithoutAnActivity() {
        // what codes as traced by the asserts: 0 loads the interstitial, 2 with arg1 1 gives video
        // 1, 3 with arg1 0 gives interstitial 0, 4 gives the banner update and 7 the native
        // update. The handler with a null activity is expected to produce nothing for 4.
        MainHandler handler = new MainHandler(Looper.getMainLooper(), mController.get());
        // The failed load leaves the state failed, so message 0 may load again, making 2 with the
        // start load.
        mAds.onInterstitialAdLoadFailed(new IronSourceError(509, "No fill"));
        handler.sendEmptyMessage(0);
        AndroidHost.idle();
        assertEquals(2, interstitialLoads());
        handler.sendMessage(Message.obtain(handler, 2, 1, 0));
        handler.sendMessage(Message.obtain(handler, 3, 0, 0));
        handler.sendEmptyMessage(4);
        handler.sendEmptyMessage(7);
        new MainHandler(Looper.getMainLooper(), null).sendEmptyMessage(4);
        AndroidHost.idle();
        assertEquals(List.of("nativeVideoCallback(1)", "nativeInterstitialCallback(0)", "nativeUpdateBanner()",
                "nativeUpdateNative()"), NativeGame.CALLS);
    }

    @Test
    public void showDialogMessageShowsAnAlertWithItsTitleAndMessage() {
        // obj carries the dialog's title and message. After idle the newest AlertDialog should
        // show both.
        mController.get().sendMsg(Message.obtain(null, MainHandler.HANDLER_SHOW_DIALOG,
                new MainHandler.DialogMessage("Reward", "You got 50 coins")));
        AndroidHost.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Reward", shadowOf(dialog).getTitle().toString());
        assertEquals("You got 50 coins", shadowOf(dialog).getMessage().toString());
    }
}
