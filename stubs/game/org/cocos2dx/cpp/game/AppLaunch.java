/*
 * The start: Robolectric launches IApplication and AppActivity from the manifest, AndroidHost does
 * the host's part, and the main looper runs for a few seconds. README has the command, which puts
 * Android's log on the console.
 */
package org.cocos2dx.cpp.game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLaunch {
    @Test
    public void launch() throws Exception {
        AndroidHost.start();
        for (int second = 0; second < 3; second++) {
            AndroidHost.idle();
        }
    }
}
