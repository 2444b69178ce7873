/*
 * Checks the user-centre side of YsdkPlugin. Each plug-in call opens its Ct108UserSdk screen.
 * finishAction results map to TcyListener codes, and user type 64 logins and binds use the
 * third-party token. WaittingProcessCenter's progress dialog shows, dismisses and closes on
 * timeout only while a login notify is awaited.
 */
package com.ct108.sdk.msdk;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ct108.plugin.TcyPlugin;
import com.ct108.sdk.msdk.database.PayDataManager;
import com.ct108.sdk.usercenter.Ct108UserSdk;
import com.ct108.sdk.usercenter.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Test
    public void callsOpenTheMatchingScreens() {
        Host host = Host.started();
        host.plugin.modifyName();
        assertEquals("screen ModifyName", Host.last("Ct108UserSdk"));
        host.plugin.enterPlatform();
        assertEquals("screen UserCenter", Host.last("Ct108UserSdk"));
        host.plugin.modifyPassword();
        assertEquals("screen ModifyPassword", Host.last("Ct108UserSdk"));
        host.plugin.bindunbindPhone();
        assertEquals("screen BindUnbindPhone", Host.last("Ct108UserSdk"));
        host.plugin.unbindPhone();
        assertEquals("screen UnbindPhone", Host.last("Ct108UserSdk"));
        // modifySex also empties the pay table, so the order added here is gone afterwards.
        PayDataManager.getInstance().addInfo("order-1", 1, "client-1");
        host.plugin.modifySex();
        assertEquals("screen ModifySex", Host.last("Ct108UserSdk"));
        assertTrue(PayDataManager.getInstance().isTableNull());
    }

    @Test
    public void actionResultsMapToHostCodes() {
        Host.started();
        UserData.getInstance().signIn("1001", "player", 1, "uc-token", "third-token");
        // Each row holds an action, its success code and its failure code. For example, action 2
        // reports 20 for status 0 and 21 for status 1. Actions 4 to 6 share 22 and 23.
        int[][] codes = {{1, 1, 2}, {2, 20, 21}, {3, 18, 19}, {4, 22, 23}, {5, 22, 23}, {6, 22, 23}, {10, 24, 25}};
        for (int[] code : codes) {
            Ct108UserSdk.finishAction(code[0], 0, "done");
            assertEquals("onCallback " + code[1] + " done", Host.last("TcyListener"));
            Ct108UserSdk.finishAction(code[0], 1, "failed");
            assertEquals("onCallback " + code[2] + " failed", Host.last("TcyListener"));
        }
        // Action 99 reports nothing, so the newest listener line is still the action 10 failure
        // from the loop.
        Ct108UserSdk.finishAction(99, 0, "unknown");
        assertEquals("onCallback 25 failed", Host.last("TcyListener"));
    }

    @Test
    public void loginAndBindUseTheThirdPartyTokenForUserType64() {
        Host.started();
        UserData.getInstance().signIn("1001", "player", 64, "uc-token", "third-token");
        // For user type 64, actions 1 and 3 put the third-party token into TcyPlugin's user info,
        // and action 4 puts the uc token back.
        for (int action : new int[] {1, 3}) {
            Ct108UserSdk.finishAction(action, 0, "done");
            assertEquals("third-token", TcyPlugin.getInstance().getUserInfo().token);
            Ct108UserSdk.finishAction(4, 0, "done");
            assertEquals("uc-token", TcyPlugin.getInstance().getUserInfo().token);
        }
        // For user type 1, login uses the uc token, and the string id "1002" arrives as the int
        // user id.
        UserData.getInstance().signIn("1002", "other", 1, "uc-token-2", "third-token-2");
        Ct108UserSdk.finishAction(1, 0, "done");
        assertEquals("uc-token-2", TcyPlugin.getInstance().getUserInfo().token);
        assertEquals(1002, TcyPlugin.getInstance().getUserInfo().userId);
    }

    @Test
    public void waitingViewShowsDismissesAndTimesOut() {
        Host.started();
        WaittingProcessCenter center = WaittingProcessCenter.getInstance();
        // A main-looper handler lets the posted timeout run as the test moves the looper clock.
        WaittingProcessCenter.mHandler = new Handler(Looper.getMainLooper());
        center.showWaittingView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's content holds a layout whose first child is a ProgressBar.
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(layout.getChildAt(0) instanceof ProgressBar);
        // Showing the view sets the waiting-for-login flag, and dismissing it clears the flag.
        assertTrue(WaittingProcessCenter.isWaittingLoginNotify());
        center.dismissWaittingView();
        assertFalse(dialog.isShowing());
        assertFalse(WaittingProcessCenter.isWaittingLoginNotify());

        center.showWaittingView();
        dialog = ShadowDialog.getLatestDialog();
        // Removing the timeout before it fires keeps the dialog up after the full wait.
        center.setTimeoutHandler();
        center.removeTimeoutHandler();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WaittingProcessCenter.waittingTime));
        assertTrue(dialog.isShowing());
        // With the flag false, the timeout fires without closing the dialog.
        WaittingProcessCenter.setWaittingLoginNotify(false);
        center.setTimeoutHandler();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WaittingProcessCenter.waittingTime));
        assertTrue(dialog.isShowing());
        WaittingProcessCenter.setWaittingLoginNotify(true);
        center.setTimeoutHandler();
        // With the flag true, the dialog is still up 1 ms before waittingTime and closes exactly
        // at it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WaittingProcessCenter.waittingTime - 1));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(dialog.isShowing());
    }
}
