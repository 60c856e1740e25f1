package org.cocos2dx.cpp;

import org.cocos2dx.cpp.game.AndroidHost;
import org.cocos2dx.cpp.game.NativeGame;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app from the manifest before each test, with no native call recorded yet, and ends
 * it after.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<AppActivity> mController;

    @Before
    public void setUp() throws Exception {
        mController = AndroidHost.start();
        NativeGame.CALLS.clear();
    }

    @After
    public void tearDown() throws Exception {
        AndroidHost.stop(mController);
    }
}
