/*
 * The game's launcher activity. It creates MainHandler on the main looper, initialises the feature
 * managers and forwards the lifecycle hooks and message sends to them and to the handler.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Filled once in onCreate; every hook below walks it in the same order (stats, remote config, IAP,
 * then ads), so each manager's hook runs after those of the managers ahead of it.
 */
public class AppActivity extends Cocos2dxActivity {
    private MainHandler mHandler;
    private ManagerHelper[] mManagers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Cocos2dx base activity is set up first, so its frame layout already exists when each
        // manager's onInit receives this activity.
        super.onCreate(savedInstanceState);
        // Bound to the main looper, so messages from sendMsg and sendDelayMsg are handled on the
        // UI thread whichever thread sends them.
        mHandler = new MainHandler(Looper.getMainLooper(), this);
        mManagers = new ManagerHelper[]{StatsManager.Instance(), RemoteManager.Instance(),
                IapManager.Instance(), AdsManager.Instance()};
        for (ManagerHelper manager : mManagers) {
            manager.onInit(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (ManagerHelper manager : mManagers) {
            manager.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (ManagerHelper manager : mManagers) {
            manager.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (ManagerHelper manager : mManagers) {
            manager.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ManagerHelper manager : mManagers) {
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void sendMsg(int msg) {
        mHandler.sendEmptyMessage(msg);
    }

    /**
     * delay is in milliseconds, counted from the call.
     */
    public void sendDelayMsg(int msg, long delay) {
        mHandler.sendEmptyMessageDelayed(msg, delay);
    }

    /**
     * For messages that carry arguments or an object, such as a MainHandler.DialogMessage sent
     * with HANDLER_SHOW_DIALOG.
     */
    public void sendMsg(Message msg) {
        mHandler.sendMessage(msg);
    }

    public void sendDelayMsg(Message msg, long delay) {
        mHandler.sendMessageDelayed(msg, delay);
    }
}
