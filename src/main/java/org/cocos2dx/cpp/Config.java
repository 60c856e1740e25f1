/*
 * Defines shared constants in nested classes: ad network ids, message kinds and state codes passed
 * between callers. onLog is the only method; it hands the tag and text to Logger.onLog only when
 * IsLog is true.
 */
package org.cocos2dx.cpp;

public class Config{
	
	/**
	 * Compile-time switch read by onLog; while it is false, every onLog call returns without
	 * logging anything.
	 */
	public static final boolean IsLog=false;
	
	public class Ads
	{
		public static final int ADMOB=0;
		public static final int UNITY=1;
	};
	
	public class Msg
	{
	    public static final int LOAD_INTERSTITIAL=0;
	    public static final int LOAD_REWARDEDVIDEO=1;
	    public static final int VIDEO_CALLBACK=2;
	    public static final int INTERSTITIAL_CALLBACK=3;
	    public static final int UPDATE_BANNER=4;
	    public static final int LOGIN_CALLBACK=5;
	    public static final int LOAD_BANNER=6;
	    public static final int UPDATE_NATIVE=7;
	}
	
	public class State
	{
	    public static final int FAILED=0;
		public static final int SUCCESS=1;
	    public static final int CANCLE=2;
	    public static final int ERROR=3;
		public static final int CACHE=4;
	    public static final int SHOW=5;
	    public static final int HIDE=6;
	    public static final int LOADED=7;
	    public static final int RECEIVED=8;
	    public static final int PROCESS=9;
	    public static final int CLOSED=10;
	    public static final int REWARDED=11;
	    public static final int NOTLOADED=12;
	    public static final int OPEN=13;
	    public static final int SPEED=14;
	    public static final int GET=15;
	    public static final int RESPONE=16;
	    public static final int REQUEST=17;
	    public static final int INIT=18;
	    
	    /**
	     * Negative, so it never collides with the other state codes, which run from 0 to 18.
	     */
	    public static final int NONE=-1;
	};
	
	public static void onLog(String tag,String info)
	{
	    if(IsLog)
	       Logger.onLog(tag,info);
	}
};
