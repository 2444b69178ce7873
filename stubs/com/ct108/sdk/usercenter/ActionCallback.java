// Stand-in for the user-center service: the result of an action the user finished there.
package com.ct108.sdk.usercenter;

public interface ActionCallback {
    void onCompleted(int ActionID, int result, String msg);
}
