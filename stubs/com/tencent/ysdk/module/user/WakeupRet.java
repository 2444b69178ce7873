// Stand-in for the channel login and pay service: a wake-up from the channel's app.
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
}
