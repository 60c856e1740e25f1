/*
 * Reads Firebase Remote Config once the activity initialises and hands the "ads_config" string to
 * native code through nativeFetchCallback. onInit sets up the config instance, starts
 * fetchAndActivate, and calls fetchAdsConfig when that task finishes. Native code can also ask for
 * the value through jniFetchRemoteConfig, which first moves onto the UI thread. Both paths share
 * the mFetched flag, so the value is posted at most once per round, and a successful fetch clears
 * the flag so the newly activated value is posted again.
 */
package org.cocos2dx.cpp;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteManager extends ManagerHelper {
    private static final String TAG = "RemoteManager";
    private static RemoteManager m_instance;
    
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    boolean m_updated = false;
    /**
     * Set once a value has been read and posted. Only a successful fetchAndActivate clears it, so
     * an early request served from defaults or cached values does not block delivery after the
     * fetch.
     */
    boolean mFetched = false;
	private String fetchKey = "";
	
	// 单例获取实例方法
    public static synchronized RemoteManager Instance()
    {
        if (m_instance == null)
        {
            m_instance = new RemoteManager();
        }
        return m_instance;
    }
    
	public static void jniFetchRemoteConfig()
	{
			Instance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
			 		Instance().fetchAdsConfig();
				}
		});
	}
	
	public void fetchAdsConfig()
	{
		// The call does nothing until onInit has created the config instance, or once a value has
		// already been posted in this round.
		if(mFirebaseRemoteConfig==null||mFetched)
		{
			return;
		}
		mFetched = true;
		try{
				String adsConfig = mFirebaseRemoteConfig.getString("ads_config");
				onLog(TAG,"fetchAdsConfig::" + adsConfig);
				// The value is read on the calling thread, but nativeFetchCallback is invoked
				// through runOnGLThread.
				runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativeFetchCallback(adsConfig);
				}
		    });
		}catch(Exception e)
		{
			onLog(TAG,"fetchRemoteConfig Exception");
		}
		
	}

	// 重写的方法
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
		try{
			onLog(TAG,"fetch onInit");
			mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
			FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(36000)
                    .build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
			mFirebaseRemoteConfig.setDefaultsAsync(RemoteConfigDefaults.DEFAULTS);
			 // Passing mActivity ties the listener to the activity's lifecycle. Both branches end
			 // in fetchAdsConfig, so after a failed fetch native code still gets the active value,
			 // provided mFetched is still false.
			 mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(mActivity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
							// Clearing the flag here lets the call below post the freshly
							// activated value even if an earlier request already posted one.
							mFetched = false;
                            onLog(TAG, "fetch Success::" + updated + "mFetched:"+mFetched);
                        } else {
                            onLog(TAG, "fetch Failed");
                        }
						RemoteManager.this.fetchAdsConfig();
                    }
                });
		}catch(Exception e)
		{
			onLog(TAG,"fetch Exception");
		}
	}
	

    @Override
    protected void onPause() {
         onLog(TAG, "onPause");
    }

    @Override
    protected void onResume() {
         onLog(TAG, "onResume");      
    }

	//-------------------jni------------------
	public static native void nativeFetchCallback(String adsConfig);
}
