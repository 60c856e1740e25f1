/*
 * Checks when RemoteManager hands ads_config to the native side: once at start with the default
 * {}, and, for an ask made before the fetch completes, once for the ask and once for the fetch. A
 * repeated ask in the same round adds nothing.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;

import org.cocos2dx.cpp.game.AndroidHost;
import org.cocos2dx.cpp.game.NativeGame;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private ActivityController<AppActivity> mController;

    @After
    public void tearDown() throws Exception {
        AndroidHost.stop(mController);
    }

    @Test
    public void adsConfigDefaultReachesTheNativeSideAtStart() throws Exception {
        mController = AndroidHost.start();
        assertEquals(List.of("nativeFetchCallback({})"), NativeGame.CALLS);
    }

    @Test
    public void askBeforeTheFetchCompletesIsPostedAndTheFetchPostsAgainOncePerRound() throws Exception {
        // Only create runs, so the ask comes before the fetch started in onInit has completed.
        mController = AndroidHost.launch().create();
        RemoteManager.jniFetchRemoteConfig();
        AndroidHost.idle();
        assertEquals(Collections.nCopies(2, "nativeFetchCallback({})"), NativeGame.CALLS);
        RemoteManager.jniFetchRemoteConfig();
        AndroidHost.idle();
        assertEquals(2, NativeGame.CALLS.size());
    }
}
