// Stand-in for the channel login and pay service: the crash reporter's listener for the game's extras.
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
