/*
 * Runs a loopback HTTP server on a free port, whose url() goes to the client. /channels and
 * /account reread their files on every request. /pay keeps each parsed body and answers HTTP 200,
 * with result taken from the paid flag, or false if the body fails to parse.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the payment server of com.elvedor (a billing stand-in, PayRequestManager.serverUrl):
 * serves the channel list and the account from stubs/data/payment/, and answers every payment
 * unpaid unless a test calls setPaid(true). It keeps the payments it was sent.
 */
public class PaymentServer {
    private static final String DATA = "stubs/data/payment/";

    private final HttpServer server;
    private volatile boolean paid = false;
    private final List<JSONObject> payments = Collections.synchronizedList(new ArrayList<JSONObject>());

    public PaymentServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/channels", exchange -> answer(exchange, read("channels.json")));
        server.createContext("/account", exchange -> answer(exchange, read("account.json")));
        server.createContext("/pay", this::pay);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public List<JSONObject> payments() {
        return payments;
    }

    public void stop() {
        server.stop(0);
    }

    private void pay(HttpExchange exchange) throws IOException {
        try {
            JSONObject payment = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            payments.add(payment);
            String order = "订单" + payment.optString("CooperatorOrderSerial") + "，金额" + payment.optString("OrderMoney");
            answer(exchange, new JSONObject().put("result", paid)
                    .put("errorMsg", (paid ? "支付成功：" : "未支付：") + order).toString());
        } catch (Exception e) {
            answer(exchange, "{\"result\":false,\"errorMsg\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get(DATA + name)), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
