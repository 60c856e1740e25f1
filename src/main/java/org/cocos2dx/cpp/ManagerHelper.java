/*
 * Base class for feature managers tied to AppActivity. onInit stores the activity, and every
 * thread hop and message send forwards to it. Until onInit has run, all of these silently do
 * nothing. Subclasses must supply the lifecycle hooks the activity calls.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Message;

public abstract class ManagerHelper {
    AppActivity mActivity = null;

    protected abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    protected abstract void onDestroy();

    protected abstract void onPause();

    protected abstract void onResume();

    public void onInit(AppActivity activity) {
        mActivity = activity;
    }

	/**
	 * The empty body means log calls from subclasses produce no output unless this method is
	 * overridden.
	 */
	public void onLog(String tag, String message) {
    }

    // handle in cocos2d-x update loop context
    public void runOnGLThread(Runnable runnable) {
        if (mActivity != null) {
            mActivity.runOnGLThread(runnable);
        }
    }

    // handle in android ui thread context
    public void runOnUiThread(Runnable runnable) {
        if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        }
    }

    /**
     * This overload passes a bare message code. The Message overloads below carry arg1 and obj for
     * handlers such as MainHandler.
     */
    public void sendDelayMsg(int msg, long delay) {
        if (mActivity != null) {
            mActivity.sendDelayMsg(msg, delay);
        }
    }

    public void sendMsg(int msg) {
        if (mActivity != null) {
            mActivity.sendMsg(msg);
        }
    }

    public void sendDelayMsg(Message msg, long delay) {
        if (mActivity != null) {
            mActivity.sendDelayMsg(msg, delay);
        }
    }

    public void sendMsg(Message msg) {
        if (mActivity != null) {
            mActivity.sendMsg(msg);
        }
    }
}
