// Stand-in for the channel login and pay service (sign-in and billing are not rebuilt): login signs in at
// once on the platform asked with tokens it makes and keeps that as the login record, logout drops it,
// recharge always answers unpaid (payState 2), and the lifecycle calls are logged (tag "YSDKApi").
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

public class YSDKApi {
    private static final String TAG = "YSDKApi";
    private static UserListener userListener;
    private static UserLoginRet record;

    /**
     * This stub always returns false, unlike YSDK, which returns true when the Activity is not the
     * instance it expects.
     */
    public static boolean isDifferentActivity(Activity activity) {
        return false;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    /**
     * The listener is dropped here, so its crash-extra callbacks are never called, unlike YSDK,
     * which registers it for crash reports.
     */
    public static void setBuglyListener(BuglyListener listener) {
    }

    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.platform = platform == ePlatform.QQ ? 1 : 2;
        ret.open_id = token();
        ret.pf = platform.name().toLowerCase();
        ret.pf_key = token();
        ret.accessToken = token();
        ret.payToken = token();
        ret.refreshToken = token();
        ret.msg = "login " + platform;
        record = ret;
        Log.i(TAG, ret.msg);
        // The listener runs before login returns, on the caller's thread, unlike YSDK, which
        // reports the result later.
        userListener.OnLoginNotify(ret);
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static void getLoginRecord(UserLoginRet ret) {
        if (record == null) {
            ret.flag = 3100;
            ret.msg = "no login record";
            return;
        }
        ret.flag = 0;
        ret.platform = record.platform;
        ret.open_id = record.open_id;
        ret.pf = record.pf;
        ret.pf_key = record.pf_key;
        ret.accessToken = record.accessToken;
        ret.payToken = record.payToken;
        ret.refreshToken = record.refreshToken;
        ret.msg = record.msg;
    }

    public static void logout() {
        record = null;
        Log.i(TAG, "logout");
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
                                String ysdkExt, PayListener listener) {
        Log.i(TAG, "recharge " + saveValue + " with " + appResData.length + " bytes of image");
        PayRet ret = new PayRet();
        ret.payState = 2;
        // zoneId, isCanChange and ysdkExt are ignored, and no pay screen is shown.
        listener.OnPayNotify(ret);
    }

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public static void handleIntent(Intent intent) {
        Log.i(TAG, "handleIntent");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult");
    }
}
