// Stand-in for the host plug-in framework: the top context the host sets, and the main thread.
package com.ct108.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TcyPluginWrapper {
    private static Context topContext;

    /** The host sets the Activity on top. */
    public static void setTopContext(Context context) {
        topContext = context;
    }

    public static Context getTopContext() {
        return topContext;
    }

    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
