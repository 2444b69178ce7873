/*
 * Checks what InitInActivity sets up and how YsdkPluginActivity hands on lifecycle calls. A good
 * init sets isInitialed, forwards the intent to YSDK, opens an empty pay table and queues a
 * PayResultIntentService run with type 1. An id string that can't be split leaves init off and
 * queues nothing. Lifecycle calls reach YSDK only once init has run. The pay receiver is
 * registered from onCreate until onDestroy, and each broadcast it gets queues another type 1 run.
 */
package com.ct108.sdk.msdk;

import android.content.Intent;

import com.ct108.sdk.msdk.database.PayDataManager;
import com.ct108.sdk.msdk.service.PayResultIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitLifecycleTest {

    @Test
    public void initOpensChannelAndDatabaseAndStartsRetry() {
        Host host = Host.started();
        assertTrue(YsdkPlugin.isInitialed);
        // handleIntent is the last YSDK call that init logs.
        assertEquals("handleIntent", Host.last("YSDKApi"));
        assertTrue(PayDataManager.getInstance().isTableNull());
        Intent retry = host.nextService();
        assertEquals(PayResultIntentService.class.getName(), retry.getComponent().getClassName());
        assertEquals(1, retry.getIntExtra("type", -1));
    }

    @Test
    public void appIdsWithoutSeparatorAreCaughtAndLeaveInitOff() {
        // With no ';' the string can't give both a QQ and a WeChat id, so the failure is logged
        // under MSDK and no service is queued.
        Host host = new Host().init("qqAppId");
        assertFalse(YsdkPlugin.isInitialed);
        assertEquals("init failed", Host.last("MSDK"));
        assertNull(host.nextService());
    }

    @Test
    public void lifecycleIsForwardedOnlyAfterInit() {
        Host host = new Host();
        host.pluginActivity.onResume();
        // Before init, onResume forwards nothing. The newest YSDKApi line is still the logout from
        // the Host constructor.
        assertEquals("logout", Host.last("YSDKApi"));

        host.init("qqAppId;wxAppId");
        host.pluginActivity.onResume();
        assertEquals("onResume", Host.last("YSDKApi"));
        host.pluginActivity.onPause();
        assertEquals("onPause", Host.last("YSDKApi"));
        host.pluginActivity.onStop();
        assertEquals("onStop", Host.last("YSDKApi"));
        host.pluginActivity.onRestart();
        assertEquals("onRestart", Host.last("YSDKApi"));
        host.pluginActivity.onNewIntent(new Intent());
        assertEquals("handleIntent", Host.last("YSDKApi"));
        host.pluginActivity.onActivityResult(1, 2, null);
        assertEquals("onActivityResult", Host.last("YSDKApi"));
        host.pluginActivity.onDestroy();
        assertEquals("onDestroy", Host.last("YSDKApi"));
    }

    @Test
    public void payReceiverLivesFromCreateToDestroyAndRestartsTheRetry() {
        Host host = Host.started();
        // Throws away init's retry so the next nextService call sees only what the broadcast
        // started.
        host.nextService();
        // The receiver listens for the package name followed by YSDKPAY.
        String action = host.activity.getPackageName() + "YSDKPAY";
        ShadowApplication app = shadowOf(host.activity.getApplication());
        assertEquals(1, app.getReceiversForIntent(new Intent(action)).size());

        host.activity.sendBroadcast(new Intent(action));
        // The broadcast reaches the receiver only once the main looper is drained.
        Host.idle();
        assertEquals(1, host.nextService().getIntExtra("type", -1));

        host.pluginActivity.onDestroy();
        assertTrue(app.getReceiversForIntent(new Intent(action)).isEmpty());
    }
}
