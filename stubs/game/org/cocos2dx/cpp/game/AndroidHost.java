/*
 * Stand-in for Android's own part of a process start and end, which Robolectric 4.18.1 leaves out
 * (it creates the manifest's application itself). start creates the manifest's content providers,
 * as Android does at process start, and launches the manifest's launcher activity. stop ends the
 * activity and, as the end of the process would, clears the static state that outlives an app in
 * Robolectric's sandbox: the managers' singletons and ProcessLifecycleOwner.
 */
package org.cocos2dx.cpp.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.cocos2dx.cpp.AdsManager;
import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.IapManager;
import org.cocos2dx.cpp.RemoteManager;
import org.cocos2dx.cpp.StatsManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

public class AndroidHost {

    /** Creates the providers and builds the launcher activity, not yet created. */
    public static ActivityController<AppActivity> launch() throws Exception {
        NativeGame.CALLS.clear();
        Application app = RuntimeEnvironment.getApplication();
        PackageManager packageManager = app.getPackageManager();
        for (ProviderInfo provider : packageManager.getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
        return Robolectric.buildActivity(AppActivity.class,
                packageManager.getLaunchIntentForPackage(app.getPackageName()));
    }

    public static ActivityController<AppActivity> start() throws Exception {
        return launch().setup();
    }

    /** Runs the main looper for a second, long enough for the app's delayed messages. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static void stop(ActivityController<AppActivity> controller) throws Exception {
        controller.close();
        for (Class<?> manager : new Class<?>[]{StatsManager.class, RemoteManager.class, IapManager.class,
                AdsManager.class}) {
            set(manager, null, "m_instance", null);
        }
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        set(ProcessLifecycleOwner.class, owner, "mRegistry", new LifecycleRegistry(owner));
        set(ProcessLifecycleOwner.class, owner, "mStartedCounter", 0);
        set(ProcessLifecycleOwner.class, owner, "mResumedCounter", 0);
        set(ProcessLifecycleOwner.class, owner, "mPauseSent", true);
        set(ProcessLifecycleOwner.class, owner, "mStopSent", true);
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
