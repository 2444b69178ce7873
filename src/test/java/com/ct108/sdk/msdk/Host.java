/*
 * Builds one Robolectric activity with a YsdkPluginActivity and a YsdkPlugin for each test. Before
 * anything runs, it puts the static fields that outlive a test back to their starting values by
 * reflection. It then registers the activity as the top context and sets a client id before
 * calling onCreate. init hands app ids with a fixed key pair to InitInActivity, and started does
 * both steps with a valid id pair. The static helpers drain the main looper, read the newest log
 * line for a tag and take the next service the application was asked to start.
 */
package com.ct108.sdk.msdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ct108.plugin.ConfigInfo;
import com.ct108.plugin.TcyPlugin;
import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.sdk.msdk.database.PayDataManager;
import com.tencent.ysdk.api.YSDKApi;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** The start's host part for tests, on plug-in state reset from earlier tests. */
class Host {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final YsdkPluginActivity pluginActivity = new YsdkPluginActivity(activity);
    final YsdkPlugin plugin = new YsdkPlugin();

    Host() {
        setStatic(YsdkPlugin.class, "isfirstlogin", true);
        setStatic(LoginDialog.class, "isShowing", false);
        setStatic(YsdkCallback.class, "logintype", 0);
        setStatic(TcyPlugin.class, "instance", null);
        // PayDataManager is cleared only when an earlier init left isInitialed true. The flag is
        // then reset so the next init starts from scratch.
        if (YsdkPlugin.isInitialed) {
            PayDataManager.getInstance().clearInstance();
        }
        YsdkPlugin.isInitialed = false;
        YSDKData.clear();
        YSDKApi.logout();
        // The client id set here is the one every pay report later carries as clinetid.
        TcyPluginWrapper.setTopContext(activity);
        TcyPlugin.getInstance().setLastClientID("client-1");
        pluginActivity.onCreate();
    }

    Host init(String appIds) {
        // Ids and keys are QQ then WeChat values joined by ';'. An id string without the separator
        // makes init fail, as InitLifecycleTest shows.
        plugin.InitInActivity(activity, new ConfigInfo(appIds, "qqKey;wxKey"));
        return this;
    }

    static Host started() {
        return new Host().init("qqAppId;wxAppId");
    }

    Intent nextService() {
        // Returns null when nothing is queued. Each call takes the intent off the queue, so tests
        // call it to throw away the retry that init starts.
        return shadowOf(activity.getApplication()).getNextStartedService();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message logged under the tag, or null. */
    static String last(String tag) {
        // Stays null when the tag has no logs. Otherwise the loop runs to the end, so the last
        // item wins.
        String msg = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msg = item.msg;
        }
        return msg;
    }

    /**
     * Passing null as the target means this works only on static fields. A misspelt name surfaces
     * as IllegalStateException.
     */
    static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
