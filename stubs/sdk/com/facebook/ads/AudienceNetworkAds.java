/*
 * Stand-in for Meta Audience Network's set-up, whose ad service can't be reached here: it logs the
 * call.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
        Log.i("AudienceNetworkAds", "initialize " + context.getPackageName());
    }
}
