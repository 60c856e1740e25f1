/*
 * Records gameplay, purchase, ad and service events in Firebase Analytics on behalf of the game's
 * native side. Static jni* entry points receive calls from native code and forward them to the
 * instance methods, most by posting a Runnable to the UI thread; the three IAP entry points call
 * straight through on the caller's thread. Each instance method writes a log line, fills a Bundle
 * using keys from Param, maps numeric states to an event name from Event or to a built name, and
 * calls logEvent. mFirebaseAnalytics is assigned only in onInit, so no stats method may run before
 * onInit.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.firebase.analytics.FirebaseAnalytics;

public class StatsManager extends ManagerHelper {
    public static final String TAG = "StatsManager";
    private static StatsManager m_instance;
    
    
    /**
     * Created in onInit from the activity. Every stats method dereferences it without a null
     * check.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
	
	/**
	 * Event names passed to logEvent. The have_* names are not used by the methods shown.
	 */
	public final  class Event {
		public static final String DAILY = "daily";
		public static final String REMOTE_CONFIG = "remote_config";
		public static final String GOOGLE_SERVICES = "google_services";
		public static final String IAP_REQUEST = "iap_request";
		public static final String IAP_PROCESS = "iap_process";
		public static final String IAP_FAILED = "iap_failed";
		public static final String IAP_SUCCESS = "iap_success";
		public static final String IAP_CANCLE = "iap_cancle";
		public static final String ADS = "ads";
		public static final String VIDEO_UNKNOW = "video_unknow";
		public static final String VIDEO_WATCH = "video_watch";
		public static final String VIDEO_SUCCESS = "video_success";
		public static final String VIDEO_FAILED = "video_failed";
		public static final String VIDEO_CANCLE = "video_cancle";
		public static final String VIDEO = "video";
		public static final String WISH = "wish";
		public static final String RATE_GAME = "rate_game";
		public static final String BOX = "box";
		public static final String BOX_SPEED = "box_speed";
		public static final String BOX_OPEN = "box_open";
		public static final String GAME_LEVEL = "game_level";
		public static final String USER_LV = "user_lv";
		public static final String Supply_Refresh = "supply_refresh";
		public static final String Supply_Buy = "supply_buy";
		public static final String CLICK_REWARDEDVIDO = "click_rewardedvido";
		public static final String CLICK_INTERSTITIAL = "click_interstitial";
		public static final String ADS_CLICK = "ads_click";
		
		public static final String HAVE_PLANE = "have_plane";
		public static final String HAVE_MISSILE = "have_missile";
		public static final String HAVE_WINGMAN = "have_wingman";
		public static final String HAVE_ARMOR = "have_armor";
		
	}
	
	/**
	 * Bundle keys attached to events. Every key carries the "z_" prefix.
	 */
	public final  class Param {
		public static final String VALUE = "z_value";
		public static final String TYPE = "z_type";
		public static final String NAME = "z_name";
		public static final String AMOUNT = "z_amount";
		public static final String STATE = "z_state";
		public static final String MSG = "z_msg";
		public static final String ID = "z_id";
		public static final String LEVEL = "z_level";
	}
	
	// 单例获取实例方法
    public static synchronized StatsManager Instance()
    {
        // Lazily creates the one instance. synchronized means the first calls from the native and
        // UI threads cannot create two instances.
        if (m_instance == null)
        {
            m_instance = new StatsManager();
        }
        return m_instance;
    }
    
    /**
     * The caller's string is used directly as the event name, with an empty bundle.
     */
    public void statsClickAds(String name)
	{
		 onLog(TAG,"statsClickAds::" + name);
		final Bundle bundle = new Bundle();
		mFirebaseAnalytics.logEvent(name, bundle);
	}
	/**
	 * Same as the one-argument form, but the second argument is attached under Param.NAME.
	 */
	public void statsClickAds(String event,String name)
	{
		 onLog(TAG,"statsClickAds::" + event);
		final Bundle bundle = new Bundle();
		bundle.putString(Param.NAME, name);
		mFirebaseAnalytics.logEvent(event, bundle);
	}
	
    
    /**
     * Arguments are final so the anonymous Runnable can capture them. The actual logging then
     * happens on the UI thread.
     */
    public static void jniStatsDaily(final int value)
	{
		Instance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
			 		Instance().statsDaily(value);
			}
		});
	}
	public static void jniStatsRate(final String msg)
	{
		Instance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
			 		Instance().statsRate(msg);
			}
		});
	}
	
	public static void jniStatsWish(final String name)
	{
		Instance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
			 		Instance().statsWish(name);
			}
		});
	}
	/**
	 * Unlike the other jni* wrappers, the three IAP wrappers run on whatever thread native code
	 * calls from.
	 */
	public static void jniStatsIapSuccess(String sku,int level)
	{
		Instance().statsIapSuccess(sku,level);
	}
    public static void jniStatsIapFailed(String sku,String msg)
	{
		Instance().statsIapFailed(sku,msg);
	}
	
	public static void jniStatsIapPurchase(String sku,int level)
	{
		Instance().statsIapPurchase(sku,level);
	}
	public static void jniStatsBox(final int type,final int value)
	{
		Instance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
			 		Instance().statsBox(type,value);
				}
		});
	}
	/**
	 * name becomes the event name in statsUnlockEquip, and id becomes its numeric id.
	 */
	public static void jniStatsUnlockEquip(final String  name,final int id)
	{
		Instance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
			 		Instance().statsUnlockEquip(name,id);
			}
		});
	}
	
	public static void jniStatsLevelState(final int state,final int level)
	{
		Instance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
					Instance().statsLevelState(state,level);
			}
		});
	}
	//玩家升级
	public static void jniStatsUserLv(final int level)
	{
		Instance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
			 		Instance().statsUserLevel(level);
			}
		});
	}
	
	public static void jniStatsGameLevel(final int level)
	{
		Instance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
			 		Instance().statsGameLevel(level);
			}
		});
	}
	
	public static void jniStatsVideo(final int state,final String name)
	{
		Instance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
			 		Instance().statsVideo(state,name);
			}
		});
	}
	
	
	public void statsDaily(int value)
	{
		onLog(TAG,"statsDaily::" + value);
		final Bundle bundle = new Bundle();
		// The count is sent as a string, e.g. 7 becomes "7".
		bundle.putString(Param.VALUE, "" + value);
		mFirebaseAnalytics.logEvent(Event.DAILY, bundle);
	}
	
	public void statsRate(String msg)
	{
		onLog(TAG,"statsRate::");
		final Bundle bundle = new Bundle();
		bundle.putString(Param.MSG, msg);
		mFirebaseAnalytics.logEvent(Event.RATE_GAME, bundle);
	}
	public void statsWish(String name)
	{
		onLog(TAG,"statsWish::" + name);
		final Bundle bundle = new Bundle();
		bundle.putString(Param.NAME, name);
		mFirebaseAnalytics.logEvent(Event.WISH, bundle);
	}
	
	public void statsIapSuccess(String sku,int level)
	{
		onLog(TAG,"statsIapPurchase::"+sku+"-level::" + level);
		final Bundle bundle = new Bundle();
		bundle.putString(Param.NAME, sku);
		// The level goes in as an int, unlike statsDaily, which sends its value as a string.
		bundle.putInt(Param.LEVEL, level);
		mFirebaseAnalytics.logEvent(Event.IAP_SUCCESS, bundle);
	}
	public void statsIapFailed(String sku,String msg)
	{
		onLog(TAG,"statsIapPurchase::"+sku+"-msg::" + msg);
		final Bundle bundle = new Bundle();
		bundle.putString(Param.NAME, sku);
		bundle.putString(Param.MSG, msg);
		mFirebaseAnalytics.logEvent(Event.IAP_FAILED, bundle);
	}
	public void statsIapPurchase(String sku,int level)
	{
		onLog(TAG,"statsIapPurchase::"+sku+"-level::" + level);
		final Bundle bundle = new Bundle();
		bundle.putString(Param.NAME, sku);
		bundle.putInt(Param.LEVEL, level);
		mFirebaseAnalytics.logEvent(Event.IAP_PROCESS, bundle);
	}
	
	public void statsBox(int type,int value)
	{
		onLog(TAG,"statsBox::"+type+"---" + value);
		final Bundle bundle = new Bundle();
		bundle.putInt(Param.VALUE, value);
		// Only types OPEN (BOX_OPEN), SPEED (BOX_SPEED) and GET (BOX) send an event. Any other
		// type writes the log line and sends nothing.
		switch(type)
		{
			case Config.State.OPEN:
				mFirebaseAnalytics.logEvent(Event.BOX_OPEN, bundle);
			break;
			case Config.State.SPEED:
				mFirebaseAnalytics.logEvent(Event.BOX_SPEED, bundle);
			break;
			case Config.State.GET:
				mFirebaseAnalytics.logEvent(Event.BOX, bundle);
			break;
		}
	}
	public void statsUnlockEquip(String name,int id)
	{
		onLog(TAG,"statsUnlockEquip::"+name+"--id:::" + id);
		final Bundle bundle = new Bundle();
		// The logged id is one higher than the one received, e.g. id 0 is sent as z_id 1.
		id ++;
		bundle.putInt(Param.ID, id);
		mFirebaseAnalytics.logEvent(name, bundle);
	}
	
	public void statsUserLevel(int level)
	{
		onLog(TAG,"statsUserLevel::"+level);
		final Bundle bundle = new Bundle();
		bundle.putInt(Param.LEVEL, level);
		mFirebaseAnalytics.logEvent(Event.USER_LV, bundle);
	}
	public void statsLevelState(int state,int level)
	{
		onLog(TAG,"statsLevelState::"+state+"-level::" + level);
		// The event name is built per level, e.g. level 12 gives "level_12". The state maps 0 to
		// "fail" and 1 to "success"; anything else, including 2, maps to "process".
		String levelState = "level_"+level;
		final Bundle bundle = new Bundle();
		String value="";
		switch(state)
		{
			case 0:
				value = "fail";
			break;
			case 1:
				value = "success";
			break;
			case 2:
			default:
				value = "process";
			break;
		}
		bundle.putString(Param.NAME, value);
		mFirebaseAnalytics.logEvent(levelState, bundle);
	}
	public void statsGameLevel(int level)
	{
		onLog(TAG,"statsGameLevel::"+level);
		final Bundle bundle = new Bundle();
		bundle.putInt(Param.LEVEL, level);
		mFirebaseAnalytics.logEvent(Event.GAME_LEVEL, bundle);
	}
	
	public void statsVideo(int type,String name)
	{
		onLog(TAG,"statsVideo::" +type+"-name::"+name);
		final Bundle bundle = new Bundle();
		bundle.putString(Param.NAME, name);
		// Types FAILED, SUCCESS, CANCLE and SHOW map to specific video events. Every other type,
		// e.g. ERROR or CACHE, is logged as VIDEO_UNKNOW, so no call is dropped.
		switch(type)
		{
			case Config.State.FAILED:
				mFirebaseAnalytics.logEvent(Event.VIDEO_FAILED, bundle);
			break;
			case Config.State.SUCCESS:
				mFirebaseAnalytics.logEvent(Event.VIDEO_SUCCESS, bundle);
			break;
			case Config.State.CANCLE:
				mFirebaseAnalytics.logEvent(Event.VIDEO_CANCLE, bundle);
			break;
			case Config.State.SHOW:
				mFirebaseAnalytics.logEvent(Event.VIDEO_WATCH, bundle);
			break;
			default:
				mFirebaseAnalytics.logEvent(Event.VIDEO_UNKNOW, bundle);
				break;
		}
		
	}
	
	
	
     /**
      * The lifecycle hooks only write a log line and hold no state.
      */
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data){
         onLog(TAG, "onActivityResult");
     }

     @Override
     protected void onDestroy() {
          onLog(TAG, "onDestroy");
    }

	@Override
	public void onInit(AppActivity app) {
		super.onInit(app);
		onLog(TAG, "onInit");
		// The instance is obtained from the activity passed in, not from mActivity, so it is
		// usable right after super.onInit.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(app);
		
	}

     @Override
     protected void onPause() {
          onLog(TAG, "onPause");
     }

     @Override
     protected void onResume() {
          onLog(TAG, "onResume");
     }
	 
	 
	/**
	 * sku and msg are attached for every state. Only states FAILED, SUCCESS, CANCLE, PROCESS and
	 * REQUEST reach logEvent, e.g. REQUEST sends "iap_request". Any other state returns before
	 * Firebase is called, although the log line has already been written.
	 */
	public void statsPurchase(int state,String sku,String msg)
	{
		onLog(TAG,"statsPurchase::"+state+"-sku::" + sku+"--" + msg);
		final Bundle bundle = new Bundle();
		bundle.putString(Param.NAME, sku);
		bundle.putString(Param.MSG, msg);
		String event = "";
		switch(state)
		{
			case Config.State.FAILED:
				event = Event.IAP_FAILED;
			break;
			case Config.State.SUCCESS:
				event = Event.IAP_SUCCESS;
			break;
			case Config.State.CANCLE:
				event = Event.IAP_CANCLE;
			break;
			case Config.State.PROCESS:
				event = Event.IAP_PROCESS;
			break;
			case Config.State.REQUEST:
				event = Event.IAP_REQUEST;
			break;
			default:
				return;
		}
		mFirebaseAnalytics.logEvent(event, bundle);
	}
	
	/**
	 * Turns a Play Services ConnectionResult code into a lowercase label sent under Param.MSG.
	 * Codes not listed keep the label "unknown", so every call still sends one GOOGLE_SERVICES
	 * event.
	 */
	public void statsGoogleServices(int code)
	{
		final Bundle bundle = new Bundle();
		String msg = "unknown";
        switch (code) {
            case ConnectionResult.SUCCESS:
				msg = "success";
            break;
            case ConnectionResult.SERVICE_MISSING:
				msg = "service_missing";
            break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
				msg = "update_required";
            break;
            case ConnectionResult.SERVICE_DISABLED:
				msg = "service_disabled";
            break;
            case ConnectionResult.SIGN_IN_REQUIRED:
				msg = "sign_in_required";
            break;
            case ConnectionResult.INVALID_ACCOUNT:
				msg = "invalid_account";
            break;
            case ConnectionResult.RESOLUTION_REQUIRED:
				msg = "resolution_required";
            break;
            case ConnectionResult.NETWORK_ERROR:
				msg = "network_error";
            break;
            case ConnectionResult.INTERNAL_ERROR:
				msg = "internal_error";
            break;
            case ConnectionResult.SERVICE_INVALID:
				msg = "service_invalid";
            break;
            case ConnectionResult.DEVELOPER_ERROR:
				msg = "developer_error";
            break;
            case ConnectionResult.LICENSE_CHECK_FAILED:
				msg = "license_check_failed";
            break;
			case ConnectionResult.CANCELED:
				msg = "canceled";
            break;
            case ConnectionResult.TIMEOUT:
				msg = "timeout";
            break;
            case ConnectionResult.INTERRUPTED:
				msg = "interrupted";
            break;
            case ConnectionResult.API_UNAVAILABLE:
				msg = "api_unavailable";
            break;
            case ConnectionResult.SIGN_IN_FAILED:
				msg = "sign_in_failed";
            break;
            case ConnectionResult.SERVICE_UPDATING:
				msg = "service_updating";
            break;
            case ConnectionResult.SERVICE_MISSING_PERMISSION:
				msg = "missing_permission";
            break;
			case ConnectionResult.RESTRICTED_PROFILE:
				msg = "restricted_profile";
            break;
			default:
			break;
        }
		onLog(TAG,"statsGoogleServices::" + msg);
		bundle.putString(Param.MSG, msg);
		mFirebaseAnalytics.logEvent(Event.GOOGLE_SERVICES, bundle);
	}
	
	public void statsRemoteConfig(String state,String key)
	{
		
		onLog(TAG,"statsRemoteConfig::state::" +state + "::key::"+key);
		final Bundle bundle = new Bundle();
		// key must be non-null because isEmpty is called on it. An empty key leaves Param.NAME
		// out, so only the state is sent.
		if(!key.isEmpty())
		bundle.putString(Param.NAME, key);
		bundle.putString(Param.STATE, state);
		mFirebaseAnalytics.logEvent(Event.REMOTE_CONFIG, bundle);
	}
}
