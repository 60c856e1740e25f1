/*
 * Stand-in for the game's native library (the cocos2d-x C++ side, not part of this project):
 * Robolectric shadows of the native* methods of AdsManager, IapManager and RemoteManager. Each call
 * is recorded in CALLS with its arguments, as "name(arg, ...)", and logged.
 */
package org.cocos2dx.cpp.game;

import android.util.Log;

import org.cocos2dx.cpp.AdsManager;
import org.cocos2dx.cpp.IapManager;
import org.cocos2dx.cpp.RemoteManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

public class NativeGame {
    public static final List<String> CALLS = new ArrayList<>();

    static void record(String call) {
        CALLS.add(call);
        Log.i("NativeGame", call);
    }

    @Implements(AdsManager.class)
    public static class Ads {
        @Implementation
        public static void nativeInterstitialCallback(int state) {
            record("nativeInterstitialCallback(" + state + ")");
        }

        @Implementation
        public static void nativeVideoCallback(int state) {
            record("nativeVideoCallback(" + state + ")");
        }

        @Implementation
        public static void nativeUpdateBanner() {
            record("nativeUpdateBanner()");
        }

        @Implementation
        public static void nativeUpdateNative() {
            record("nativeUpdateNative()");
        }
    }

    @Implements(IapManager.class)
    public static class Iap {
        @Implementation
        public static void nativePurchaseCallback(String productId, int result, String msg) {
            record("nativePurchaseCallback(" + productId + ", " + result + ", " + msg + ")");
        }
    }

    @Implements(RemoteManager.class)
    public static class Remote {
        @Implementation
        public static void nativeFetchCallback(String adsConfig) {
            record("nativeFetchCallback(" + adsConfig + ")");
        }
    }
}
