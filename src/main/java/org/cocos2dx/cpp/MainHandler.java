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
        DialogMessage dailogData = (DialogMessage)msg.obj;
        new AlertDialog.Builder(activity)
            .setTitle(dailogData.title)
            .setMessage(dailogData.message)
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
        // Codes without a case are ignored. For codes 2 and 3, msg.arg1 carries the ad result
        // passed on to AdsManager.
        switch (msg.what) {
        case 0:
            AdsManager.Instance().loadInterstitial();
             break;
        case 7:
            AdsManager.Instance().onHandlerUpdateNative();
             break;
        case 2:
            AdsManager.Instance().onHandlerVideoCallback(msg.arg1);
            break;
        case 3:
            AdsManager.Instance().onHandlerInterstitialCallback(msg.arg1);
            break;
        case 4:
            AdsManager.Instance().onHandlerUpdateBanner();
            break;
        case HANDLER_SHOW_DIALOG:
            showDialog(msg);
            break;
        }
    }
}
