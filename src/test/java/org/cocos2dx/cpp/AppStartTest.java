/*
 * Checks the app started from the manifest: every manager holds the launched AppActivity, billing
 * is connected with its products loaded, rewarded video is ready, and lifecycle hooks reach the
 * managers. It also checks that JsonTool gives fallbacks instead of exceptions on bad or mistyped
 * input, and that Config.onLog writes nothing while logging is off.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class AppStartTest extends AppTestBase {

    @Test
    public void manifestStartInitialisesEveryManager() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof IApplication);
        AppActivity activity = mController.get();
        assertEquals(AppActivity.class.getName(), activity.getIntent().getComponent().getClassName());
        for (ManagerHelper manager : new ManagerHelper[]{StatsManager.Instance(), RemoteManager.Instance(),
                IapManager.Instance(), AdsManager.Instance()}) {
            // assertSame, so each singleton must hold this very activity, not merely an equal one.
            assertSame(activity, manager.mActivity);
        }
        // The test expects the connection and the product list to be ready without any idle, right
        // after setup.
        assertTrue(IapManager.Instance().isConnected());
        assertNotNull(IapManager.Instance().obtainProduct(IapManager.SKU_DIAMOND20));
        assertTrue(AdsManager.jniIsRewardedVideoReady());
    }

    @Test
    public void lifecycleHooksReachTheManagers() {
        mController.pause();
        assertTrue(AdsManager.Instance().mPaused);
        mController.resume();
        assertFalse(AdsManager.Instance().mPaused);
        // Destroy is reached through pause and stop, and afterwards the connect state reads -1.
        mController.pause().stop().destroy();
        assertEquals(-1, IapManager.Instance().obtainConnectState());
    }

    @Test
    public void jsonToolFallsBackInsteadOfThrowing() throws Exception {
        // One string, one int, one boolean, and an array holding an object and a bare number.
        JSONObject json = JsonTool.parseJson("{\"s\":\"v\",\"n\":5,\"b\":true,\"a\":[{\"k\":1},2]}");
        assertEquals("v", JsonTool.getString(json, "s"));
        assertEquals(5, JsonTool.getInt(json, "n"));
        assertTrue(JsonTool.getBoolean(json, "b"));
        // Malformed text gives null rather than a JSONException.
        assertNull(JsonTool.parseJson("{not json"));
        assertEquals("", JsonTool.getString(json, "missing"));
        assertEquals("fallback", JsonTool.getString(json, "missing", "fallback"));
        // Mistyped reads fall back as well: a string read as an int gives 0 and read as an array
        // gives null. An array element that is not an object gives null, as does an index past the
        // end.
        assertEquals(0, JsonTool.getInt(json, "s"));
        assertFalse(JsonTool.getBoolean(json, "missing"));
        assertNull(JsonTool.getArray(json, "s"));
        JSONArray array = JsonTool.getArray(json, "a");
        assertEquals(1, JsonTool.getInt(JsonTool.getArrayElement(array, 0), "k"));
        assertNull(JsonTool.getArrayElement(array, 1));
        assertNull(JsonTool.getArrayElement(array, 2));
    }

    @Test
    public void configOnLogDropsMessagesWhileIsLogIsFalse() {
        Config.onLog("ConfigTest", "dropped");
        assertTrue(ShadowLog.getLogsForTag("ConfigTest").isEmpty());
    }
}
