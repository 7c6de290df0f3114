package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's server (AppUrls.serverUrl, ApplicationInit.apiUrl): login (Api.ashx act
 * 6010), action reports (act 7001), the store configuration (qt 6020), the device's account (qt
 * 6045), the update check (qt 6001), shelf sync (qt 6050), score data and the store's pages. It
 * answers from the accounts, books, shelves and store configuration under stubs/data/app/. Its
 * sign-in is plain: it checks the password the app encrypts against its account list. One server
 * runs per class loader; tests call reset() to start from its data again.
 */
public final class AppServer {
    private static AppServer running;

    private final HttpServer server;
    private final Map<String, String[]> accounts = new HashMap<String, String[]>();
    private final Map<String, String> books = new LinkedHashMap<String, String>();
    private final Map<String, Set<String>> shelves = new HashMap<String, Set<String>>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, String> devices = new HashMap<String, String>();
    /** Path and query of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The newest version's page and UpdateLevel ordinal, when a test offers an update. */
    public volatile String updateUrl;
    public volatile int updateLevel;

    private AppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        reset();
    }

    /** Starts the server (once) and points the app's server settings at it. */
    public static synchronized AppServer start() throws Exception {
        if (running == null) {
            running = new AppServer();
        }
        String base = running.baseUrl() + "/";
        set("com.nd.android.pandareader.AppUrls", "serverUrl", base);
        set("com.nd.android.pandareader.AppUrls", "webLoginUrl", base + "Service/WebLogin.aspx");
        set("com.nd.android.pandareader.ApplicationInit", "apiUrl", base);
        return running;
    }

    static void set(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.set(null, value);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Forgets the requests, logins and offered update, and reloads the data. */
    public synchronized void reset() throws IOException {
        requests.clear();
        sessions.clear();
        devices.clear();
        updateUrl = null;
        accounts.clear();
        for (String[] a : lines("accounts.txt")) {
            accounts.put(a[0], a);
        }
        books.clear();
        for (String[] b : lines("books.txt")) {
            books.put(b[0], b[1]);
        }
        shelves.clear();
        for (String[] s : lines("shelves.txt")) {
            shelves.put(s[0], new LinkedHashSet<String>(Arrays.asList(s[1].split(","))));
        }
    }

    private static List<String[]> lines(String name) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(Paths.get("stubs/data/app", name), StandardCharsets.UTF_8)) {
            if (!line.isEmpty()) {
                rows.add(line.split("\\|"));
            }
        }
        return rows;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + query));
        Map<String, String> q = parse(query);
        try {
            if (path.equals("/Service/Api.ashx") && "6010".equals(q.get("act"))) {
                login(ex, q);
            } else if (path.equals("/Service/Api.ashx") && "7001".equals(q.get("act"))) {
                reply(ex, nd(10000, "", null));
            } else if (path.equals("/Service/GetResourceData.aspx") && "6020".equals(q.get("qt"))) {
                style(ex);
            } else if (path.equals("/Service/GetResourceData.aspx") && "6045".equals(q.get("qt"))) {
                String user = devices.get(q.get("MobileKey"));
                xml(ex, user == null ? 1 : 0, user == null ? "" : "<item><UserName>" + user + "</UserName></item>");
            } else if (path.equals("/Service/GetResourceData.aspx") && "6001".equals(q.get("qt"))) {
                xml(ex, 0, updateUrl == null ? "" : "<item><Url>" + updateUrl + "</Url><Level>" + updateLevel + "</Level></item>");
            } else if (path.equals("/Service/GetResourceData.aspx") && "6050".equals(q.get("qt"))) {
                syncShelf(ex, q);
            } else if (path.equals("/Service/ScoreDataService.aspx")) {
                xml(ex, sessions.containsKey(q.get("sid")) ? 0 : 1, "");
            } else if (path.startsWith("/page/") || path.equals("/Service/WebLogin.aspx")) {
                reply(ex, ("<html><body><h1>" + path.substring(path.lastIndexOf('/') + 1) + "</h1></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/soft/")) {
                software(ex, path);
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            ex.sendResponseHeaders(500, -1);
        }
        ex.close();
    }

    /** Act 6010: the password is DES/Base64 under the app's key, unless pswType 1 sent it as stored. */
    private void login(HttpExchange ex, Map<String, String> q) throws Exception {
        String[] account = accounts.get(q.get("username"));
        boolean ok = account != null && account[1].equals(decrypt(q.get("password")));
        if (!ok) {
            reply(ex, nd(10001, "wrong user name or password", null));
            return;
        }
        String sid = "sid-" + account[0] + "-" + (sessions.size() + 1);
        sessions.put(sid, account[0]);
        devices.put(q.get("mobilekey"), account[0]);
        reply(ex, nd(10000, "", Arrays.asList(sid, account[2], "token-" + sid)));
    }

    private void style(HttpExchange ex) throws Exception {
        List<String> values = new ArrayList<String>();
        for (String[] row : lines("style.txt")) {
            values.addAll(Arrays.asList(row));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.writeInt(values.size() / 3);
        for (String v : values) {
            writeString(out, v);
        }
        reply(ex, nd(10000, "", null, body.toByteArray()));
    }

    /** Qt 6050: the shelf of the session's user merged with the ids the app sends. */
    private void syncShelf(HttpExchange ex, Map<String, String> q) throws IOException {
        String user = sessions.get(q.get("sid"));
        if (user == null) {
            xml(ex, 1, "");
            return;
        }
        Set<String> shelf = shelves.computeIfAbsent(user, u -> new LinkedHashSet<String>());
        for (String id : q.getOrDefault("books", "").split(",")) {
            if (books.containsKey(id)) {
                shelf.add(id);
            }
        }
        StringBuilder items = new StringBuilder();
        for (String id : shelf) {
            items.append("<item><Id>").append(id).append("</Id><Name>").append(books.get(id)).append("</Name></item>");
        }
        xml(ex, 0, items.toString());
    }

    private static String decrypt(String password) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf("n7=7=7d".getBytes(StandardCharsets.UTF_8), 8), "DES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(password)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return password;
        }
    }

    private static byte[] nd(int resultState, String message, List<String> strings, byte[]... rest) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.writeInt(resultState);
        writeString(out, message);
        for (String s : strings == null ? Collections.<String>emptyList() : strings) {
            writeString(out, s);
        }
        for (byte[] r : rest) {
            out.write(r);
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        DataOutputStream head = new DataOutputStream(reply);
        head.writeBytes("ND");
        head.writeInt(body.size());
        head.write(body.toByteArray());
        return reply.toByteArray();
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    /** A pushed app's file, from stubs/data/app/soft/. */
    private static void software(HttpExchange ex, String path) throws IOException {
        java.nio.file.Path file = Paths.get("stubs/data/app/soft", path.substring("/soft/".length()));
        if (Files.isRegularFile(file)) {
            reply(ex, Files.readAllBytes(file));
        } else {
            ex.sendResponseHeaders(404, -1);
        }
    }

    private static void xml(HttpExchange ex, int code, String items) throws IOException {
        reply(ex, ("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><resultState><code>" + code
                + "</code></resultState><data>" + items + "</data></root>").getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, byte[] body) throws IOException {
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }
}
