/*
 * Walks the host's whole flow once. It starts the pay proxy, registers the top activity and client
 * id, creates the plug-in activity and inits the plug-in, then runs the retry service that init
 * queued. It signs in with the dialog's QQ button and places a zero-balance order, which takes the
 * direct recharge path without a dialog. It runs the queued report service and prints the log
 * lines of three tags.
 */
package example;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.ct108.plugin.ConfigInfo;
import com.ct108.plugin.TcyPlugin;
import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.sdk.msdk.R;
import com.ct108.sdk.msdk.YsdkPlugin;
import com.ct108.sdk.msdk.YsdkPluginActivity;
import com.ct108.sdk.msdk.service.PayResultIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import payproxy.PayProxyServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as a game's plug-in framework does it: run with `mvn -q test -Dtest=HostExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        PayProxyServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TcyPluginWrapper.setTopContext(activity);
        TcyPlugin.getInstance().setLastClientID("client-1");

        YsdkPluginActivity pluginActivity = new YsdkPluginActivity(activity);
        pluginActivity.onCreate();
        YsdkPlugin plugin = new YsdkPlugin();
        plugin.InitInActivity(activity, new ConfigInfo("qqAppId;wxAppId", "qqAppKey;wxAppKey"));
        // Init queues a retry intent. Running it here clears the queue, so the next intent taken
        // is the pay report.
        runStartedService(activity);

        plugin.login();
        // The login dialog appears only once the main looper is drained.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loginDialog = ShadowDialog.getLatestDialog();
        loginDialog.findViewById(R.id.qq_button).performClick();

        Hashtable<String, String> order = new Hashtable<>();
        order.put("order_no", "order-1");
        order.put("res_client_consume_one_currency", "60");
        order.put("res_client_append_one_currency", "60");
        order.put("res_client_append_price", "6");
        // A zero balance skips both confirmation dialogs and recharges the 60 at once.
        order.put("res_client_balance_one_currency", "0");
        plugin.OnPayOrder(order);
        runStartedService(activity);

        // Only these tags are printed, which keeps the walk-through readable.
        List<String> shown = Arrays.asList("TcyPlugin", "YSDKApi", "PayProxy");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (shown.contains(item.tag)) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }

    private static void runStartedService(Activity activity) throws Exception {
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        // startCommand delivers the intent, which IntentService passes to its worker thread.
        PayResultIntentService service =
                Robolectric.buildService(PayResultIntentService.class, intent).create().startCommand(0, 1).get();
        // IntentService handles the intent on its own thread and stops itself when done.
        while (!shadowOf(service).isStoppedBySelf()) {
            // Polls every 50 ms until the service stops itself.
            Thread.sleep(50);
        }
    }
}
