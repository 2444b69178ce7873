/*
 * Drives login through YsdkPlugin, LoginDialog and YsdkCallback, reading the outcomes from the
 * TcyPlugin and TcyListener log tags. The first login tries the stored YSDK record without a
 * dialog. When no record exists it shows a toast, and a later login opens one dialog whose QQ or
 * WeChat button signs in and whose close or cancel reports status 2. The other tests cover failure
 * flags mapped to messages, the partner app id and user type taken from the login platform, logout
 * and account switch, trade failures and wakeups that clear the record, user data read from
 * UserData, and the crash extras.
 */
package com.ct108.sdk.msdk;

import android.app.Dialog;

import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.sdk.usercenter.Ct108UserSdk;
import com.ct108.sdk.usercenter.UserData;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Idles first because the dialog appears through posted main-looper work. It returns null once
     * the latest dialog is dismissed, so tests can check that it closed.
     */
    private static Dialog shownDialog() {
        Host.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * YSDK fills the record in; flag 0 means a stored login exists.
     */
    private static boolean hasLoginRecord() {
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        return record.flag == 0;
    }

    @Test
    public void firstLoginUsesTheStoredRecordWithoutDialog() {
        Host host = Host.started();
        // Stores a QQ record first, so the first login on this Host can sign in from it.
        YSDKApi.login(ePlatform.QQ);
        host.plugin.login();
        assertEquals("onChannelLogined 0 自动登录成功", Host.last("TcyPlugin"));
        assertNull(shownDialog());
    }

    @Test
    public void loginWithoutRecordOpensOneDialogAndQqSignsIn() {
        Host host = Host.started();
        // On a fresh Host the first call takes the record path, and with no record it only shows a
        // toast. The second call is the one that opens the dialog, and exactly one dialog is
        // shown.
        host.plugin.login();
        assertEquals("本地登录信息失效，自动登录失败", ShadowToast.getTextOfLatestToast());
        host.plugin.login();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        Dialog dialog = shownDialog();
        dialog.findViewById(R.id.qq_button).performClick();
        assertEquals("onChannelLogined 0 登录成功", Host.last("TcyPlugin"));
        assertFalse(dialog.isShowing());
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        // After a QQ sign-in, the session id is the record's access token, and pf and the pay
        // token are copied into YSDKData. The login extra URL begins with the open id and ends
        // with ut=1 for QQ.
        assertEquals(record.getAccessToken(), host.plugin.getSessionID());
        assertEquals(record.pf, YSDKData.gettheOnly().getpf());
        assertEquals(record.getPayToken(), YSDKData.gettheOnly().getpaytoken());
        assertTrue(host.plugin.getLoginExtraUrl().startsWith("&openid=" + record.open_id + "&"));
        assertTrue(host.plugin.getLoginExtraUrl().endsWith("&ut=1"));
    }

    @Test
    public void closeAndCancelReportCancelledAndFreeTheDialog() {
        Host host = Host.started();
        host.plugin.login();
        shownDialog().findViewById(R.id.close_button).performClick();
        assertEquals("onChannelLogined 2 登陆取消", Host.last("TcyPlugin"));
        assertNull(shownDialog());

        host.plugin.login();
        shownDialog().cancel();
        assertEquals("onChannelLogined 2 登陆取消", Host.last("TcyPlugin"));
        assertNull(shownDialog());
        // A third login opens a dialog again, which shows that cancelling freed the dialog as
        // well.
        host.plugin.login();
        assertTrue(shownDialog() != null);
    }

    @Test
    public void failureFlagsReportStatusOneWithTheirMessage() {
        Host host = Host.started();
        YsdkCallback callback = new YsdkCallback(host.activity);
        // Flags and messages pair by index. 9999 stands for a flag outside the three named ones.
        int[] flags = {1004, 2000, 3101, 9999};
        String[] messages = {"手机未安装手Q，请安装后重试", "手机未安装微信，请安装后重试",
                "您的账号没有进行实名认证，请实名认证后重试", "登录失败，授权未成功"};
        for (int i = 0; i < flags.length; i++) {
            UserLoginRet ret = new UserLoginRet();
            ret.flag = flags[i];
            ret.open_id = "someone";
            callback.OnLoginNotify(ret);
            assertEquals("onChannelLogined 1 " + messages[i], Host.last("TcyPlugin"));
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
        // Failed logins store no open id, so it stays empty.
        assertEquals("", YSDKData.gettheOnly().getopenid());
    }

    @Test
    public void partnerAppIdFollowsTheLoginType() {
        Host host = Host.started();
        // Before any login, partner_app_id is empty and user_type is "0".
        HashMap<String, String> none = host.plugin.getPayExtraUrl();
        assertEquals("", none.get("partner_app_id"));
        assertEquals("0", none.get("user_type"));

        host.plugin.login();
        shownDialog().findViewById(R.id.wx_button).performClick();
        HashMap<String, String> wx = host.plugin.getPayExtraUrl();
        assertEquals("wxAppId", wx.get("partner_app_id"));
        // A WeChat login gives user type 11, which also appears as ut=11 in the login extra URL.
        assertEquals("11", wx.get("user_type"));
        assertEquals(YSDKData.gettheOnly().getopenid(), wx.get("third_open_id"));
        assertTrue(host.plugin.getLoginExtraUrl().endsWith("&ut=11"));

        // A QQ login made directly through YSDK switches the pay extras to qqAppId and user type
        // 1. The plug-in is not told, so these values follow YSDK's current login at call time.
        YSDKApi.login(ePlatform.QQ);
        assertEquals("qqAppId", host.plugin.getPayExtraUrl().get("partner_app_id"));
        assertEquals("1", host.plugin.getPayExtraUrl().get("user_type"));
    }

    @Test
    public void logoutAndAccountSwitch() {
        Host host = Host.started();
        YSDKApi.login(ePlatform.QQ);
        host.plugin.logout();
        assertFalse(hasLoginRecord());

        YSDKApi.login(ePlatform.QQ);
        host.plugin.accountSwitch();
        assertFalse(hasLoginRecord());
        // An account switch logs out, reports code 4 to the listener and opens the login dialog.
        assertEquals("onCallback 4 原帐号登出成功，请重新登录新帐号", Host.last("TcyListener"));
        assertTrue(shownDialog() != null);
    }

    @Test
    public void onlyTradeFailure101024SwitchesAccount() {
        Host host = Host.started();
        YSDKApi.login(ePlatform.QQ);
        // Any code other than 101024 leaves the record alone and reaches no listener.
        host.plugin.onCreateTradeFailed(101023, "other");
        assertTrue(hasLoginRecord());
        assertNull(Host.last("TcyListener"));
        host.plugin.onCreateTradeFailed(101024, "login expired");
        assertFalse(hasLoginRecord());
        assertTrue(shownDialog() != null);
    }

    @Test
    public void wakeupLogsOutExceptFlags3302And3303() {
        Host host = Host.started();
        YsdkCallback callback = new YsdkCallback(host.activity);
        WakeupRet wakeup = new WakeupRet();
        YSDKApi.login(ePlatform.QQ);
        // Wakeup flags 3302 and 3303 keep the login record.
        for (int flag : new int[] {3302, 3303}) {
            wakeup.flag = flag;
            callback.OnWakeupNotify(wakeup);
            assertTrue(hasLoginRecord());
        }
        // Any other flag, 0 included, logs out, so each round signs in again first.
        for (int flag : new int[] {3301, 0}) {
            YSDKApi.login(ePlatform.QQ);
            wakeup.flag = flag;
            callback.OnWakeupNotify(wakeup);
            assertFalse(hasLoginRecord());
        }
    }

    @Test
    public void userDataForTheHost() {
        Host host = Host.started();
        assertFalse(host.plugin.isLogined());
        // Action 1 with status 0 is a successful login. It copies the UserData sign-in into the
        // plug-in, which isLogined and the getters then read.
        UserData.getInstance().signIn("1001", "player", 1, "uc-token", null);
        Ct108UserSdk.finishAction(1, 0, "ok");
        assertTrue(host.plugin.isLogined());
        assertEquals("1001", host.plugin.getUserId());
        assertEquals("player", host.plugin.getUserName());
    }

    @Test
    public void crashExtrasGiveTheTimeOnA24HourClock() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // a zone where it is 15 o'clock now
            long hour = 3600_000L;
            long utcHour = System.currentTimeMillis() / hour % 24;
            TimeZone.setDefault(new SimpleTimeZone((int) (((15 - utcHour + 24) % 24) * hour), "afternoon"));
            YsdkCallback callback = new YsdkCallback(TcyPluginWrapper.getTopContext());
            // The pattern needs the hour written as 15, not 03, which proves a 24-hour format.
            assertTrue(callback.OnCrashExtMessageNotify().matches(
                    "new Upload extra crashing message for bugly on \\d{4}-\\d\\d-\\d\\d 15:\\d\\d:\\d\\d"));
            assertNull(callback.OnCrashExtDataNotify());
        } finally {
            // Puts the default zone back so later tests see the usual clock.
            TimeZone.setDefault(zone);
        }
    }
}
