/*
 * Runs PayResultIntentService.onHandleIntent against PayProxyServer and PayDataManager. Type 0
 * intents post a report form. A paid order (result 1) stays in the table until the proxy answers
 * with res_handle_mark "1", and other results are not stored. Type 1 intents resend the stored
 * order with the fewest tries. Whenever the service reaches Thread.sleep, handle interrupts it, so
 * each test ends quickly and can assert whether that wait was reached.
 */
package com.ct108.sdk.msdk.service;

import android.content.Intent;

import com.ct108.sdk.msdk.YsdkPlugin;
import com.ct108.sdk.msdk.database.PayDataManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import payproxy.PayProxyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayResultIntentServiceTest {
    private PayResultIntentService service;
    private final PayDataManager orders = PayDataManager.getInstance();

    @Before
    public void start() throws Exception {
        // The proxy's received list is cleared so index 0 is this test's first form. The order
        // table is opened on the service's application context.
        PayProxyServer.start();
        PayProxyServer.received.clear();
        service = Robolectric.buildService(PayResultIntentService.class).create().get();
        orders.init(service.getApplicationContext());
    }

    @After
    public void close() {
        // Closes the table and clears isInitialed so later tests start with no plug-in state.
        orders.clearInstance();
        YsdkPlugin.isInitialed = false;
    }

    private static Intent report(String orderNum, int result) {
        return new Intent().putExtra("type", 0).putExtra("ordernum", orderNum)
                .putExtra("result", result).putExtra("clinetid", "client-1");
    }

    /** Runs the intent; returns whether the service went into its wait, which is cut short. */
    private boolean handle(Intent intent) throws Exception {
        // The service runs on its own thread so this thread can inspect its stack.
        Thread worker = new Thread(() -> service.onHandleIntent(intent));
        worker.start();
        while (worker.isAlive()) {
            // A Thread.sleep frame means the service has reached its wait. Interrupting it ends
            // the wait, and join then returns.
            for (StackTraceElement frame : worker.getStackTrace()) {
                if (frame.getClassName().equals("java.lang.Thread") && frame.getMethodName().equals("sleep")) {
                    worker.interrupt();
                    worker.join();
                    return true;
                }
            }
            // Polls every 10 ms until the worker either finishes or sleeps.
            Thread.sleep(10);
        }
        return false;
    }

    private static HttpServer proxyAnswering(String data) throws Exception {
        // Stops the regular proxy to free its host and port for a server with a fixed answer.
        PayProxyServer.stop();
        HttpServer server = HttpServer.create(new InetSocketAddress(
                InetAddress.getByName(PayProxyServer.HOST), PayProxyServer.PORT), 0);
        server.createContext("/", exchange -> {
            // The given JSON is wrapped as the value of a data field.
            byte[] body = ("{\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    @Test
    public void reportIsSignedAndAPaidOrderDeletedOnceConfirmed() throws Exception {
        // A paid report sent to the regular proxy ends without a wait. The form carries way_op,
        // the order, the client id, status 1, its text and a 32-character nonce_str, and the
        // confirmed order leaves no row.
        assertFalse(handle(report("order-1", 1)));
        Map<String, String> form = PayProxyServer.received.get(0);
        assertEquals("way_wap_midasgame_secure", form.get("way_op"));
        assertEquals("order-1", form.get("order_no"));
        assertEquals("client-1", form.get("app_client_id"));
        assertEquals("1", form.get("client_pay_status"));
        assertEquals("支付成功", form.get("call_back_data"));
        assertEquals(32, form.get("nonce_str").length());
        assertTrue(orders.isTableNull());

        // Result 4 maps to the cancel text and is never stored.
        assertFalse(handle(report("order-2", 4)));
        assertEquals("支付取消", PayProxyServer.received.get(1).get("call_back_data"));
        assertTrue(orders.isTableNull());
    }

    @Test
    public void paidOrderIsKeptUnlessTheProxyConfirms() throws Exception {
        PayProxyServer.stop();
        // With no proxy, the paid order stays and the service goes into its wait.
        assertTrue(handle(report("unreachable", 1)));
        // res_handle_mark "0" counts as not handled, so "refused" stays with one try. Deleting
        // "unreachable" makes "refused" the priority order.
        HttpServer refusing = proxyAnswering("{\"result_code\":0,\"ext_info\":{\"res_handle_mark\":\"0\"}}");
        try {
            assertTrue(handle(report("refused", 1)));
            orders.deleteByOrderNo("unreachable");
            assertTrue(orders.getPriorityOrder());
            assertEquals("refused", orders.getOrderNum());
            assertEquals(1, orders.getTimes());
        } finally {
            refusing.stop(0);
        }
        HttpServer handled = proxyAnswering("{\"result_code\":0,\"ext_info\":{\"res_handle_mark\":\"1\"}}");
        try {
            orders.clearTable();
            // res_handle_mark "1" confirms the order, so the table empties and no wait follows.
            assertFalse(handle(report("handled", 1)));
            assertTrue(orders.isTableNull());
        } finally {
            handled.stop(0);
        }
    }

    @Test
    public void retryTakesTheOrderWithFewestTries() throws Exception {
        orders.addInfo("tried-once", 1, "client-1");
        orders.addInfo("untried", 0, "client-1");
        Intent retry = new Intent().putExtra("type", 1);
        // "untried" (0 tries) is sent before "tried-once" (1 try). After that run, "tried-once" is
        // the priority order.
        assertTrue(handle(retry));
        assertEquals("untried", PayProxyServer.received.get(0).get("order_no"));
        orders.getPriorityOrder();
        assertEquals("tried-once", orders.getOrderNum());

        PayProxyServer.stop();
        orders.deleteByOrderNo("tried-once");
        orders.addInfo("fails", 0, "client-1");
        // With the proxy down, "fails" goes from 0 tries to 1. The next retry run reaches no wait
        // and leaves the table empty.
        assertTrue(handle(retry));
        orders.getPriorityOrder();
        assertEquals("fails", orders.getOrderNum());
        assertEquals(1, orders.getTimes());
        assertFalse(handle(retry));
        assertTrue(orders.isTableNull());
    }
}
