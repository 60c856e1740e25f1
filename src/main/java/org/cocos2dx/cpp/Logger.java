package org.cocos2dx.cpp;

import android.util.Log;

/**
 * Writes Config.onLog messages to the Android log.
 */
public class Logger {
    public static void onLog(String tag, String info) {
        Log.d(tag, info);
    }
}
