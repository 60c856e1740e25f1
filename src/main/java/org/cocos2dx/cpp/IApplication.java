/*
 * Application subclass that, on process start, initialises Umeng analytics and Audience Network
 * ads, then creates an AppOpenManager.
 */
package org.cocos2dx.cpp;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;
import com.umeng.commonsdk.UMConfigure;

public  class IApplication extends Application {

	@Override
	public void onCreate() 
	{
		super.onCreate();
		UMConfigure.init(this, "YOUR_UMENG_APP_KEY",
                "Google Play",UMConfigure.DEVICE_TYPE_PHONE, null);
		UMConfigure.setLogEnabled(false);
		AudienceNetworkAds.initialize(getApplicationContext());
		// The manager receives the application itself, and the new instance is not stored here.
		new AppOpenManager(this);
	}
}
