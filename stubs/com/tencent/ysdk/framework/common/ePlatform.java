// Stand-in for the channel login and pay service: the platforms a player signs in on.
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ, WX
}
