/*
 * Stand-in for the game's pay server, on 127.0.0.1 at a port chosen when it starts. A POST to
 * <base>/generate with a product of its price table issues an order, {"ext", "productID", "price"};
 * an unknown product gets 404. A POST to <base>/PayMayaQueryByOrderId answers SUCCESS for an
 * order it issued and FAIL otherwise. Give PluginMaya getGenerateUrl() and getVerifyUrl().
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PayServer {
    private final Map<String, Integer> prices;
    private final Set<String> orders = ConcurrentHashMap.newKeySet();
    private final AtomicInteger nextOrder = new AtomicInteger(1001);
    private HttpServer server;

    public PayServer(Map<String, Integer> prices) {
        this.prices = prices;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pay/generate", this::generate);
        server.createContext("/pay/PayMayaQueryByOrderId", this::query);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getGenerateUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/pay/generate";
    }

    public String getVerifyUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/pay/notify";
    }

    private void generate(HttpExchange exchange) throws IOException {
        String product = form(exchange).get("product");
        Integer price = product == null ? null : prices.get(product);
        if (price == null) {
            answer(exchange, 404, "unknown product");
            return;
        }
        String orderId = String.valueOf(nextOrder.getAndIncrement());
        orders.add(orderId);
        answer(exchange, 200, "{\"ext\":\"" + orderId + "\",\"productID\":\"" + product + "\",\"price\":" + price + "}");
    }

    private void query(HttpExchange exchange) throws IOException {
        answer(exchange, 200, orders.contains(form(exchange).get("orderId")) ? "SUCCESS" : "FAIL");
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
