package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the DRM licence server of com.obletec.sdk (registration codes of
 * RegCodeService, content keys of DRMService.getCEKey): it always refuses, with HTTP 403 and
 * result code 403, and gives no code and no key.
 */
public final class LicenceServer {
    private final HttpServer server;
    /** Path and query of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private LicenceServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::refuse);
        server.start();
    }

    /** Starts the server and points the SDK's DRM server address (BPlusCApp) at it. */
    public static LicenceServer start() throws Exception {
        LicenceServer s = new LicenceServer();
        Class.forName("com.obletec.sdk.util.BPlusCApp").getMethod("initClientVersion").invoke(null);
        ReadingServer.set("com.obletec.sdk.util.BPlusCApp", "mDrmServerAddress",
                "127.0.0.1:" + s.server.getAddress().getPort());
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    private void refuse(HttpExchange ex) throws IOException {
        requests.add(ex.getRequestURI().toString());
        byte[] body = "{\"error\":\"licence refused\"}".getBytes("utf-8");
        ex.getResponseHeaders().add("result-code", "403");
        ex.sendResponseHeaders(403, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
