/*
 * Serves every path from one handler, which routes on the path, and ties calls together through
 * the sets it keeps. sso adds a token. coi calls need that token in the Authorization header, and
 * pages need it as access_token. A paid or already-ordered order page puts contentID/chapterID
 * into ordered, so coi then serves that fee chapter. Any other coi call adds a transactionId,
 * which a single downloadContentAck removes. Every reply is HTTP 200 with the outcome in
 * result-code, and any exception in a handler becomes 3999.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the reading-content server of com.obletec.sdk (SSO token, content info, chapter
 * list, chapter info, download content and its acknowledgement, logout, the order page and the
 * bind/unbind-phone pages). It serves the small book in stubs/data/reading/books.json. SSO is a
 * plain sign-in: it checks the request's MD5 code against the client secret it keeps. The order
 * page is a billing stand-in: it answers unpaid (90017) unless a test calls setPaid(true). The
 * result code goes in the "result-code" header, the way the SDK's transport reads it.
 */
public final class ReadingServer {
    private final HttpServer server;
    private final JSONObject data;
    private final Set<String> tokens = new HashSet<String>();
    private final Set<String> ordered = new HashSet<String>();
    private final Set<String> transactions = new HashSet<String>();
    private volatile boolean paid;
    /** Method and path of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private ReadingServer() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/reading/books.json")),
                StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server and points the SDK's reading-server settings at it. */
    public static ReadingServer start() throws Exception {
        ReadingServer s = new ReadingServer();
        String base = s.baseUrl();
        set("com.obletec.sdk.presenter.nativerequest.NativeRequest", "ssoHost", base + "/sso/token4sdk");
        set("com.obletec.sdk.presenter.nativerequest.NativeRequest", "coiHost", base + "/coi/api");
        set("com.obletec.sdk.presenter.nativerequest.logoutSDK", "logoutURL", base + "/s/logout");
        set("com.obletec.sdk.ObleTec", "URL_ORDER", base + "/s/order");
        set("com.obletec.sdk.ObleTec", "URL_BIND_MSISDN", base + "/s/bindMsisdn");
        set("com.obletec.sdk.ObleTec", "URL_UNBIND_MSISDN", base + "/s/unbindMsisdn");
        return s;
    }

    static void set(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Lets the order page take payment. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(ex.getRequestMethod() + " " + path);
        Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        boolean signedIn = auth != null && tokens.contains(auth);
        try {
            if (path.equals("/sso/token4sdk")) {
                sso(ex, q);
            } else if (path.startsWith("/coi/api/")) {
                if (!signedIn) {
                    reply(ex, 9009, "{}");
                } else {
                    coi(ex, path.substring(9), q, body);
                }
            } else if (path.equals("/s/logout")) {
                boolean known = tokens.remove(new JSONObject(body).optString("tokenid"));
                reply(ex, known ? 0 : 90003, "{\"result\":" + (known ? 0 : 90003) + "}");
            } else if (path.startsWith("/files/")) {
                JSONObject chapter = chapter(path.substring(7, path.lastIndexOf('/')),
                        path.substring(path.lastIndexOf('/') + 1).replace(".txt", ""));
                reply(ex, chapter == null ? 4004 : 0, chapter == null ? "" : chapter.getString("text"));
            } else if (path.startsWith("/s/")) {
                page(ex, path.substring(3), q, parse(body));
            } else {
                reply(ex, 404, "{}");
            }
        } catch (Exception e) {
            reply(ex, 3999, "{}");
        }
    }

    private void sso(HttpExchange ex, Map<String, String> q) throws Exception {
        String secret = data.getJSONObject("clients").optString(q.get("client_id"), null);
        String src = "client_id=" + q.get("client_id") + "&client_secret=" + secret + "&redirect_uri="
                + q.get("redirect_uri") + "&grant_type=" + q.get("grant_type") + "&e_c=" + q.get("e_c") + "&e_uid="
                + q.get("e_uid") + "&e_acount=" + q.get("e_acount") + "&e_nickname=" + q.get("e_nickname")
                + "&e_ca=" + q.get("e_ca");
        // The code must be the lowercase hex MD5 of the query values joined in this fixed order,
        // with the kept secret inserted; a missing parameter joins as the text null.
        if (secret == null || !md5(src).equals(q.get("code"))) {
            reply(ex, 90001, "{\"error\":\"invalid code\"}");
            return;
        }
        // A token stays valid until a logout removes it, whatever expires_in says.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        reply(ex, 0, new JSONObject().put("access_token", token).put("expires_in", "3600")
                .put("token_type", "bearer").put("ext_uid", "u" + q.get("e_uid")).toString());
    }

    private void coi(HttpExchange ex, String api, Map<String, String> q, String body) throws Exception {
        JSONObject book = book(q.get("contentId"));
        if (api.equals("downloadContentAck")) {
            JSONObject ack = new JSONObject(body);
            reply(ex, transactions.remove(ack.optString("transactionId")) ? 0 : 2006, "{}");
            return;
        }
        if (book == null) {
            reply(ex, 2013, "{}");
        } else if (api.equals("getContentInfo")) {
            JSONObject info = new JSONObject(book.toString());
            info.remove("volumns");
            JSONArray chapters = allChapters(book);
            JSONObject last = chapters.getJSONObject(chapters.length() - 1);
            info.put("totalChapterCount", chapters.length()).put("LastestChapter", new JSONObject()
                    .put("chapterID", last.getString("chapterID")).put("chapterName", last.getString("chapterName")));
            reply(ex, 0, info.toString());
        } else if (api.equals("getChapterList")) {
            JSONArray volumns = new JSONArray();
            for (int i = 0; i < book.getJSONArray("volumns").length(); i++) {
                JSONObject v = book.getJSONArray("volumns").getJSONObject(i);
                JSONArray list = new JSONArray();
                for (int j = 0; j < v.getJSONArray("chapters").length(); j++) {
                    JSONObject c = v.getJSONArray("chapters").getJSONObject(j);
                    list.put(new JSONObject().put("chapterID", c.get("chapterID"))
                            .put("chapterName", c.get("chapterName")).put("type", c.get("type")));
                }
                volumns.put(new JSONObject().put("volumnName", v.get("volumnName")).put("chapters", list));
            }
            reply(ex, 0, new JSONObject().put("totalRecordCount", allChapters(book).length())
                    .put("volumns", volumns).toString());
        } else {
            JSONObject c = chapter(q.get("contentId"), q.get("chapterId"));
            if (c == null) {
                reply(ex, 4004, "{}");
            } else if (c.getInt("fee") > 0 && !ordered.contains(q.get("contentId") + "/" + q.get("chapterId"))) {
                reply(ex, 2016, "{}");
            } else if (api.equals("getChapterInfo")) {
                String text = c.getString("text");
                JSONArray pages = new JSONArray().put(new JSONObject().put("count", text.length())
                        .put("order", "1").put("offset", 0).put("pageContent", text));
                reply(ex, 0, new JSONObject().put("chapterID", c.get("chapterID")).put("chapterName",
                        c.get("chapterName")).put("type", c.get("type")).put("orderNum", index(book, c))
                        .put("totalCount", text.length()).put("totalPage", 1).put("pageContent", text)
                        .put("PageList", pages).toString());
            } else {
                String transactionId = UUID.randomUUID().toString().replace("-", "");
                transactions.add(transactionId);
                reply(ex, 0, new JSONObject().put("transactionId", transactionId)
                        .put("url", baseUrl() + "/files/" + q.get("contentId") + "/" + q.get("chapterId") + ".txt")
                        .put("size", c.getString("text").getBytes(StandardCharsets.UTF_8).length)
                        .put("mimeType", "text/plain").toString());
            }
        }
    }

    /** The SDK's pages: each calls the app's bridge (ObleTec.JS_INTERFACE_NAME) with its result. */
    private void page(HttpExchange ex, String name, Map<String, String> q, Map<String, String> form)
            throws Exception {
        q.putAll(form);
        boolean signedIn = tokens.contains(q.get("access_token"));
        JSONObject result = new JSONObject();
        String action;
        if (name.equals("order")) {
            action = "subscribeContent";
            String key = q.get("contentID") + "/" + q.get("chapterID");
            int code = !signedIn ? 90003 : chapter(q.get("contentID"), q.get("chapterID")) == null ? 24607
                    : paid || ordered.contains(key) ? 200 : 90017;
            if (code == 200) {
                ordered.add(key);
            }
            result.put("code", String.valueOf(code)).put("contentID", q.get("contentID"));
        } else if (name.equals("bindMsisdn") && form.get("phone") == null && signedIn) {
            reply(ex, 0, "<html><body><form method=\"post\"><input name=\"phone\"/>"
                    + "<input type=\"submit\"/></form></body></html>");
            return;
        } else {
            action = name;
            result.put("code", signedIn ? "200" : "90003").put("phone", q.get("phone"));
        }
        reply(ex, 0, "<html><body><script>obletec.callBack('" + action + "','" + result + "');</script>"
                + "</body></html>");
    }

    private JSONObject book(String contentId) throws Exception {
        JSONArray books = data.getJSONArray("books");
        for (int i = 0; i < books.length(); i++) {
            if (books.getJSONObject(i).getString("contentID").equals(contentId)) {
                return books.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject chapter(String contentId, String chapterId) throws Exception {
        JSONObject book = book(contentId);
        JSONArray chapters = book == null ? new JSONArray() : allChapters(book);
        for (int i = 0; i < chapters.length(); i++) {
            if (chapters.getJSONObject(i).getString("chapterID").equals(chapterId)) {
                return chapters.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONArray allChapters(JSONObject book) throws Exception {
        JSONArray all = new JSONArray();
        JSONArray volumns = book.getJSONArray("volumns");
        for (int i = 0; i < volumns.length(); i++) {
            JSONArray chapters = volumns.getJSONObject(i).getJSONArray("chapters");
            for (int j = 0; j < chapters.length(); j++) {
                all.put(chapters.get(j));
            }
        }
        return all;
    }

    private static int index(JSONObject book, JSONObject chapter) throws Exception {
        JSONArray all = allChapters(book);
        for (int i = 0; i < all.length(); i++) {
            if (all.get(i) == chapter) {
                return i + 1;
            }
        }
        return 0;
    }

    static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("result-code", String.valueOf(code));
        ex.getResponseHeaders().add("Content-Type", body.startsWith("<") ? "text/html; charset=utf-8"
                : "application/json; charset=utf-8");
        // An empty body, as for an unknown file chapter, is sent with length -1, so the response
        // carries no body.
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
