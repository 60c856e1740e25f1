/*
 * Receives messages posted to its looper and passes ad events to AdsManager according to msg.what.
 * It can also show an alert with a single OK button from a DialogMessage. The activity is held
 * through a WeakReference so queued messages do not keep it alive, and once the activity has been
 * collected, every message is dropped.
 */
package org.cocos2dx.cpp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MainHandler extends Handler {

    public static class DialogMessage {
        public String title;
        public String message;

        public DialogMessage(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }

    public static final int HANDLER_SHOW_DIALOG = 1;

    private WeakReference<AppActivity> mActivity;

    /**
     * The looper decides which thread handleMessage and the AdsManager calls run on.
     */
    public MainHandler(@NonNull Looper looper, AppActivity activity) {
        super(looper);
        mActivity = new WeakReference<>(activity);
    }

    /**
     * msg.obj must be a DialogMessage, or the cast throws. The OK listener does nothing beyond the
     * dismissal AlertDialog performs on any button press.
     */
    private void showDialog(Message msg) {
        final Cocos2dxActivity activity = mActivity.get();
        DialogMessage dialogData = (DialogMessage)msg.obj;
        new AlertDialog.Builder(activity)
            .setTitle(dialogData.title)
            .setMessage(dialogData.message)
            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        })
        .create().show();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        AppActivity activity = mActivity.get();
        if (activity == null){
            return;
        }
        // Codes without a case are ignored. For VIDEO_CALLBACK and INTERSTITIAL_CALLBACK, msg.arg1
        // carries the ad result passed on to AdsManager.
        switch (msg.what) {
        case Config.Msg.LOAD_INTERSTITIAL:
            AdsManager.Instance().loadInterstitial();
             break;
        case Config.Msg.UPDATE_NATIVE:
            AdsManager.Instance().onHandlerUpdateNative();
             break;
        case Config.Msg.VIDEO_CALLBACK:
            AdsManager.Instance().onHandlerVideoCallback(msg.arg1);
            break;
        case Config.Msg.INTERSTITIAL_CALLBACK:
            AdsManager.Instance().onHandlerInterstitialCallback(msg.arg1);
            break;
        case Config.Msg.UPDATE_BANNER:
            AdsManager.Instance().onHandlerUpdateBanner();
            break;
        case HANDLER_SHOW_DIALOG:
            showDialog(msg);
            break;
        }
    }
}
