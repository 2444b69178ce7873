// Replacement for the pay-proxy server: answers POST /thirdpay/returntrade.aspx on the debug host and port
// (stubs/hosts maps the host to this machine). It checks the sign as JniHelper.GetPaySign makes it and
// answers result_code 1 for a good report, else result_code 0 with ext_info.res_handle_mark "0".
package payproxy;

import android.util.Log;

import com.ct108.sdk.JniHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PayProxyServer {
    public static final String HOST = "payproxy-debug.example";
    public static final int PORT = 3091;
    /** Each report received, its form fields by name. */
    public static final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), PORT), 0);
        server.createContext("/thirdpay/returntrade.aspx", exchange -> {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            received.add(form);
            boolean good = "POST".equals(exchange.getRequestMethod()) && sign(form).equals(form.get("sign"));
            String answer = good ? "{\"data\":{\"result_code\":1}}"
                    : "{\"data\":{\"result_code\":0,\"ext_info\":{\"res_handle_mark\":\"0\"}}}";
            Log.i("PayProxy", "received " + form + " answered " + answer);
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new TreeMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The fields but sign, with values, as name=value sorted and joined by '&', signed. */
    private static String sign(Map<String, String> form) {
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (!field.getKey().equals("sign") && !field.getValue().isEmpty()) {
                pairs.add(field.getKey() + "=" + field.getValue());
            }
        }
        Collections.sort(pairs);
        return JniHelper.GetPaySign(String.join("&", pairs));
    }
}
