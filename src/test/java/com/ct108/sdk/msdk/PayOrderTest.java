/*
 * Checks how OnPayOrder picks a path from the order's balance, consume and append fields, and how
 * MidasCallBack maps YSDK pay answers to host status codes. A zero balance recharges the append
 * amount at once. A balance that covers consume opens an exchange dialog, and a smaller balance
 * opens a top-up dialog. Each outcome is reported twice: to TcyPlugin, and as a type 0
 * PayResultIntentService intent carrying the order number, result and client id. Missing or
 * non-numeric fields are caught and logged, with no report.
 */
package com.ct108.sdk.msdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.ysdk.module.pay.PayRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Hashtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {

    /**
     * Throws away init's retry intent, so assertReported's nextService finds the pay report.
     */
    private static Host started() {
        Host host = Host.started();
        host.nextService();
        return host;
    }

    /**
     * All fields are strings, as in an order map from the host.
     */
    private static Hashtable<String, String> order(String balance, String consume, String append, String price) {
        Hashtable<String, String> order = new Hashtable<>();
        order.put("order_no", "order-1");
        order.put("res_client_balance_one_currency", balance);
        order.put("res_client_consume_one_currency", consume);
        order.put("res_client_append_one_currency", append);
        order.put("res_client_append_price", price);
        return order;
    }

    /**
     * Checks that the host callback and the queued report agree on the result for order-1.
     */
    private static void assertReported(Host host, int result, String msg) {
        assertEquals("onChannelPayed " + result + " " + msg, Host.last("TcyPlugin"));
        Intent report = host.nextService();
        assertEquals(0, report.getIntExtra("type", -1));
        assertEquals("order-1", report.getStringExtra("ordernum"));
        assertEquals(result, report.getIntExtra("result", -1));
        assertEquals("client-1", report.getStringExtra("clinetid"));
    }

    /**
     * Idles so the work posted by the click runs before the test checks its effects.
     */
    private static AlertDialog press(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        Host.idle();
        return dialog;
    }

    @Test
    public void zeroBalanceRechargesAndReportsTheUnpaidAnswer() {
        Host host = started();
        host.plugin.OnPayOrder(order("0", "60", "60", "6"));
        // The recharge answer here ends in status 2 with the retry message, and the same message
        // is shown as a toast.
        assertTrue(Host.last("YSDKApi").startsWith("recharge 60 with "));
        assertEquals("支付异常，请重试", ShadowToast.getTextOfLatestToast());
        assertReported(host, 2, "支付异常，请重试");
    }

    @Test
    public void payAnswersMapToHostStatus() {
        Host host = started();
        // Reports take their order number from this static, so it must match the callback's
        // order-1.
        YsdkPlugin.orderNum = "order-1";
        // Each row holds ret, payState and flag. For example, {0, 1, 0} reports status 4, and {1,
        // 0, 3100} reports status 2 with the re-login message.
        int[][] answers = {{0, 0, 0}, {0, 1, 0}, {0, 2, 0}, {0, -1, 0}, {0, 7, 0}, {1, 0, 4001}, {1, 0, 5000}, {1, 0, 3100}};
        int[] statuses = {1, 4, 2, 3, 2, 4, 3, 2};
        String[] messages = {"支付成功", "支付取消", "支付异常，请重试", "支付结果未知", "支付失败", "支付取消",
                "支付异常，请重试", "登陆信息失效，请重新登陆后支付"};
        for (int i = 0; i < answers.length; i++) {
            PayRet ret = new PayRet();
            ret.ret = answers[i][0];
            ret.payState = answers[i][1];
            ret.flag = answers[i][2];
            new MidasCallBack("order-1").OnPayNotify(ret);
            assertReported(host, statuses[i], messages[i]);
        }
        // Exactly one of these eight answers opens a dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void coveringBalanceOpensTheExchangeDialog() {
        Host host = started();
        host.plugin.OnPayOrder(order("100", "60", "0", "0"));
        // sufficientBalanceTip is filled in with the balance, then the consume amount.
        assertEquals(String.format(host.plugin.sufficientBalanceTip, "100", "60"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertReported(host, 1, "兑换成功");

        host.plugin.OnPayOrder(order("100", "60", "0", "0"));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertReported(host, 4, "支付取消");
    }

    @Test
    public void smallerBalanceOpensTheTopUpDialog() {
        Host host = started();
        // Worked example: with balance 30, consume 50, append 20 and price 2, the tip names 30,
        // then 20 and 2, and a positive press recharges 20.
        host.plugin.OnPayOrder(order("30", "50", "20", "2"));
        assertEquals("你的账户中已有30游戏券，兑换此次商品还需要20游戏券(2元)，是否继续充值",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.last("YSDKApi").startsWith("recharge 20 with "));
        assertReported(host, 2, "支付异常，请重试");

        host.plugin.OnPayOrder(order("30", "50", "20", "2"));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertReported(host, 4, "支付取消");
    }

    @Test
    public void missingOrNonNumericFieldIsCaughtAndLogged() {
        Host host = started();
        Hashtable<String, String> missing = order("0", "60", "60", "6");
        // Both the removed key and the non-numeric balance end in the catch that logs under
        // phenix. No TcyPlugin callback follows and no service is queued.
        missing.remove("res_client_append_one_currency");
        host.plugin.OnPayOrder(missing);
        host.plugin.OnPayOrder(order("lots", "60", "60", "6"));
        assertEquals("exiception", Host.last("phenix"));
        assertNull(Host.last("TcyPlugin"));
        assertNull(host.nextService());
    }
}
