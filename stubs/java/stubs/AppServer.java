package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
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
 * sign-in is plain: it checks the password the app encrypts against its account list. Chapters of
 * its books (chapters.txt) come as catalog pages, files, purchases, orders and buys; that part is a
 * billing stand-in: a charged chapter stays unpaid until a test calls markBought. One server
 * runs per class loader; tests call reset() to start from its data again.
 * For the account and shake-to-share it also answers a new account id (qt 6044), the signed login
 * (qt 604), personal data, account and messages (qt 1001-1003), profile updates and avatars, and
 * the share lists (qt 6061-6063), from users, entries, messages and shares under stubs/data/app/.
 */
public final class AppServer {
    private static AppServer running;

    private final HttpServer server;
    private final Map<String, String[]> accounts = new HashMap<String, String[]>();
    private final Map<String, String> books = new LinkedHashMap<String, String>();
    private final Map<String, Set<String>> shelves = new HashMap<String, Set<String>>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, String> devices = new HashMap<String, String>();
    private final Map<String, String[]> users = new HashMap<String, String[]>();
    private final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
    /** The chapters of each book in order: book, id, name, fee, text (chapters.txt). */
    private final Map<String, List<String[]>> chapters = new LinkedHashMap<String, List<String[]>>();
    /** "user/book/chapter" of each charged chapter a test marked bought. */
    private final Set<String> bought = new HashSet<String>();
    /** "user/date" of each daily sign-in. */
    private final Set<String> signIns = new HashSet<String>();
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
        set("com.nd.android.pandareader.AppUrls", "shakeShareUrl", base + "Service/GetResourceData.aspx?mt=4&qt=6061");
        set("com.nd.android.pandareader.AppUrls", "myShareUrl", base + "Service/GetResourceData.aspx?mt=4&qt=6062");
        set("com.nd.android.pandareader.AppUrls", "nearbyShareUrl", base + "Service/GetResourceData.aspx?mt=4&qt=6063");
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
        users.clear();
        for (String[] u : lines("users.txt")) {
            users.put(u[0], Arrays.copyOf(u, 5));
        }
        avatars.clear();
        books.clear();
        for (String[] b : lines("books.txt")) {
            books.put(b[0], b[1]);
        }
        chapters.clear();
        bought.clear();
        signIns.clear();
        for (String[] c : lines("chapters.txt")) {
            chapters.computeIfAbsent(c[0], b -> new ArrayList<String[]>()).add(c);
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
                report(ex, q);
            } else if (path.equals("/Service/GetResourceData.aspx") && "6020".equals(q.get("qt"))) {
                style(ex);
            } else if (path.equals("/Service/GetResourceData.aspx") && "6045".equals(q.get("qt"))) {
                String user = devices.get(q.get("MobileKey"));
                xml(ex, user == null ? 1 : 0, user == null ? "" : "<item><UserName>" + user + "</UserName></item>");
            } else if (path.equals("/Service/GetResourceData.aspx") && "6044".equals(q.get("qt"))) {
                newId(ex);
            } else if (path.equals("/Service/GetResourceData.aspx") && "604".equals(q.get("qt"))) {
                signedLogin(ex, q);
            } else if (path.equals("/Service/GetResourceData.aspx") && q.getOrDefault("qt", "").matches("606[123]")) {
                shares(ex, q);
            } else if (path.equals("/Service/GetResourceData.aspx") && q.getOrDefault("qt", "").matches("100[123]")) {
                personal(ex, q);
            } else if (path.equals("/Service/GetResourceData.aspx") && "6001".equals(q.get("qt"))) {
                xml(ex, 0, updateUrl == null ? "" : "<item><Url>" + updateUrl + "</Url><Level>" + updateLevel + "</Level></item>");
            } else if (path.equals("/Service/GetResourceData.aspx") && "6050".equals(q.get("qt"))) {
                syncShelf(ex, q);
            } else if (path.equals("/Service/ScoreDataService.aspx")) {
                xml(ex, sessions.containsKey(q.get("sid")) ? 0 : 1, "");
            } else if (path.equals("/Service/UpdateUserInfo.aspx")) {
                updateUser(ex, q);
            } else if (path.startsWith("/img/")) {
                String user = path.substring(5, path.length() - 4);
                reply(ex, avatars.containsKey(user) ? avatars.get(user) : Files.readAllBytes(Paths.get("stubs/data/app/avatar.png")));
            } else if (path.startsWith("/page/") || path.equals("/Service/WebLogin.aspx")) {
                reply(ex, ("<html><body><h1>" + path.substring(path.lastIndexOf('/') + 1) + "</h1></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/books/")) {
                chapterFile(ex, path.split("/"), sessions.get(q.get("sid")));
            } else if (path.equals("/Service/Catalog.aspx")) {
                catalog(ex, q);
            } else if (path.equals("/Service/Purchase.aspx")) {
                purchase(ex, q);
            } else if (path.equals("/Service/Order.aspx") || path.equals("/Service/Buy.aspx")) {
                if (q.containsKey("payurl")) {
                    q.putAll(parse(q.get("payurl").replace("%", "%25")));
                }
                order(ex, q, path.endsWith("Buy.aspx"));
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
            // the error text stands where the session id would be, as in the XML replies
            reply(ex, nd(10001, "wrong user name or password", Arrays.asList("wrong user name or password", "", "")));
            return;
        }
        String sid = "sid-" + account[0] + "-" + (sessions.size() + 1);
        sessions.put(sid, account[0]);
        devices.put(q.get("mobilekey"), account[0]);
        reply(ex, nd(10000, "", Arrays.asList(sid, account[2], "token-" + sid)));
    }

    /**
     * Act 7001: an action report, acknowledged. The daily sign-in needs a session the server gave
     * out and counts once per user and day.
     */
    private void report(HttpExchange ex, Map<String, String> q) throws IOException {
        String user = sessions.get(q.get("sid"));
        if (!"signin".equals(q.get("acttype"))) {
            reply(ex, nd(10000, "", null));
        } else if (user == null) {
            reply(ex, nd(10001, "please log in", null));
        } else if (!signIns.add(user + "/" + LocalDate.now())) {
            reply(ex, nd(10002, "already signed in today", null));
        } else {
            reply(ex, nd(10000, "", null));
        }
    }

    /** Qt 6044: a new account id, kept without a password until the user registers it. */
    private void newId(HttpExchange ex) throws IOException {
        String id = String.valueOf(900001 + accounts.size());
        accounts.put(id, new String[] {id, "", id});
        xml(ex, 0, "<item><UserName>" + id + "</UserName></item>");
    }

    /** Qt 604: the signed login; the sign must be the MD5 of ts and the client's sign token. */
    private void signedLogin(HttpExchange ex, Map<String, String> q) throws Exception {
        String[] account = accounts.get(q.get("username"));
        if (!md5(q.get("ts") + "!!)@)^@$").equals(q.get("sign"))) {
            xmlError(ex, 2, "bad request", "wrong sign");
        } else if (account == null || !account[1].equals(decrypt(q.get("password")))) {
            xmlError(ex, 1, "login failed", "wrong user name or password");
        } else {
            xml(ex, 0, "<item><UserName>" + account[0] + "</UserName></item>");
        }
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static void xmlError(HttpExchange ex, int code, String description, String error) throws IOException {
        reply(ex, ("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><resultState><code>" + code + "</code><description>"
                + description + "</description><errorList><error>" + error + "</error></errorList></resultState></root>")
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Qt 6061 (shake: up to shakecount others' shares within 5 km, nearest first), 6062 (the
     * device's own shares, code 9 when it has none) and 6063 (others' shares, nearest first), the
     * last two a page (pi, from 0) of three with the page count. A request without its signed
     * parameters, or a page past the last, gets code 1.
     */
    private void shares(HttpExchange ex, Map<String, String> q) throws Exception {
        String key = q.get("mobilekey");
        boolean paged = !"6061".equals(q.get("qt"));
        boolean signed = key != null && q.get("ts") != null && md5(key + q.get("longitude") + q.get("latitude")
                + q.get("altitude") + q.get("ts") + "!!)@)^@$" + "<sign_salt>").equals(q.get("sign"));
        if (!signed || (paged ? !q.getOrDefault("pi", "").matches("\\d+") : !q.getOrDefault("shakecount", "").matches("\\d+"))) {
            shareReply(ex, 1, 0, "");
            return;
        }
        double lat = Double.parseDouble(q.get("latitude"));
        double lon = Double.parseDouble(q.get("longitude"));
        List<String[]> found = new ArrayList<String[]>();
        for (String[] s : lines("shares.txt")) {
            if (s[1].equals(key) == "6062".equals(q.get("qt")) && (paged || meters(lat, lon, s) <= 5000)) {
                found.add(s);
            }
        }
        if (!"6062".equals(q.get("qt"))) {
            found.sort((a, b) -> Double.compare(meters(lat, lon, a), meters(lat, lon, b)));
        }
        int first = paged ? Integer.parseInt(q.get("pi")) * 3 : 0;
        int pages = (found.size() + 2) / 3;
        if ("6062".equals(q.get("qt")) && found.isEmpty()) {
            shareReply(ex, 9, 0, "");
            return;
        } else if (paged && first >= found.size() && first > 0) {
            shareReply(ex, 1, pages, "");
            return;
        }
        StringBuilder items = new StringBuilder();
        int end = paged ? Math.min(first + 3, found.size()) : Math.min(Integer.parseInt(q.get("shakecount")), found.size());
        for (String[] s : found.subList(first, end)) {
            items.append("<item><id>").append(s[0]).append("</id><ndaction>ndaction://readbyte?url=page/book").append(s[0])
                    .append("</ndaction><actionUrl>page/book").append(s[0]).append("</actionUrl><name>").append(s[3])
                    .append("</name><type>").append(s[4]).append("</type><imgSrc>img/book").append(s[0]).append(".png</imgSrc>")
                    .append("6062".equals(q.get("qt")) ? "<Size>" : "<size>").append(s[5])
                    .append("6062".equals(q.get("qt")) ? "</Size>" : "</size>").append("<shareTime>").append(s[6])
                    .append("</shareTime><shareUserName>").append(s[2]).append("</shareUserName><shareUserImg>img/")
                    .append(s[1]).append(".png</shareUserImg><distance>").append(Math.round(meters(lat, lon, s)))
                    .append("m</distance><areaType>").append(meters(lat, lon, s) <= 5000 ? 0 : 1).append("</areaType></item>");
        }
        shareReply(ex, 0, pages, items.toString());
    }

    private static double meters(double lat, double lon, String[] share) {
        double dLat = Math.toRadians(Double.parseDouble(share[7]) - lat);
        double dLon = Math.toRadians(Double.parseDouble(share[8]) - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(Double.parseDouble(share[7]))) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static void shareReply(HttpExchange ex, int code, int pages, String items) throws IOException {
        reply(ex, ("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><code>" + code + "</code><pagenum>" + pages
                + "</pagenum><items>" + items + "</items></root>").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Qt 1001 (personal data and the personal centre's entries), 1002 (the account: the bound
     * phone) and 1003 (the messages) of the session's user; without a session, 10001.
     */
    private void personal(HttpExchange ex, Map<String, String> q) throws IOException {
        String user = sessions.get(q.get("sid"));
        if (user == null) {
            reply(ex, nd(10001, "please log in", null));
            return;
        }
        String[] profile = users.get(user);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        String base = baseUrl();
        if ("1001".equals(q.get("qt"))) {
            writeString(out, base + "/img/" + user + ".png");
            writeString(out, accounts.get(user)[2]);
            out.writeInt(Integer.parseInt(profile[1]));
            writeString(out, profile[2].replace("{base}", base));
            out.writeInt(Integer.parseInt(profile[3]));
            List<String[]> entries = lines("entries.txt");
            out.writeInt(entries.size());
            for (String[] e : entries) {
                record(out, e[0], e[1].replace("{base}", base), Integer.parseInt(e[2]), Integer.parseInt(e[3]));
            }
        } else if ("1002".equals(q.get("qt"))) {
            writeString(out, profile[4] == null ? "" : profile[4]);
        } else {
            List<String[]> messages = new ArrayList<String[]>();
            for (String[] m : lines("messages.txt")) {
                if (m[0].equals(user)) {
                    messages.add(m);
                }
            }
            out.writeInt(messages.size());
            for (String[] m : messages) {
                record(out, m[1], base + "/img/" + m[1] + ".png", m[2], m[3]);
            }
        }
        reply(ex, nd(10000, "", null, body.toByteArray()));
    }

    /** A record of strings and ints, its length first. */
    private static void record(DataOutputStream out, Object... fields) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream rec = new DataOutputStream(body);
        for (Object f : fields) {
            if (f instanceof Integer) {
                rec.writeInt((Integer) f);
            } else {
                writeString(rec, (String) f);
            }
        }
        out.writeInt(body.size());
        out.write(body.toByteArray());
    }

    /** The session's user takes the nickname and gender sent, and the PNG body as avatar when there is one. */
    private void updateUser(HttpExchange ex, Map<String, String> q) throws IOException {
        String user = sessions.get(q.get("sid"));
        byte[] avatar = ex.getRequestBody().readAllBytes();
        if (user == null || q.getOrDefault("nickname", "").isEmpty() || !q.getOrDefault("gender", "").matches("[012]")) {
            xml(ex, 1, "");
            return;
        }
        accounts.get(user)[2] = q.get("nickname");
        users.get(user)[1] = q.get("gender");
        if (avatar.length > 0) {
            avatars.put(user, avatar);
        }
        xml(ex, 0, "");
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

    private String[] chapter(String book, String id) {
        for (String[] c : chapters.getOrDefault(book, Collections.<String[]>emptyList())) {
            if (c[1].equals(id)) {
                return c;
            }
        }
        return null;
    }

    /**
     * /books/<book>/<id>.txt: the chapter's title line and text; one without text is served empty. A
     * charged chapter only to the session (sid) of a user who bought it.
     */
    private void chapterFile(HttpExchange ex, String[] path, String user) throws IOException {
        String[] c = path.length == 4 ? chapter(path[2], path[3].replace(".txt", "")) : null;
        if (c == null || !isFree(user, c)) {
            ex.sendResponseHeaders(c == null ? 404 : 403, -1);
        } else {
            reply(ex, (c.length < 5 ? "" : c[2] + "\n" + c[4] + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Lets the user's purchases of the book's chapter go through: the only way to pay here. */
    public synchronized void markBought(String user, String book, String chapter) {
        bought.add(user + "/" + book + "/" + chapter);
    }

    private boolean isFree(String user, String[] c) {
        return "0".equals(c[3]) || bought.contains(user + "/" + c[0] + "/" + c[1]);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;");
    }

    /** Catalog.aspx?bookid=&pi=&sid=: a page of 20 chapters, with where files, purchases and payments go. */
    private void catalog(HttpExchange ex, Map<String, String> q) throws IOException {
        List<String[]> all = chapters.get(q.get("bookid"));
        if (all == null) {
            xml(ex, 1, "");
            return;
        }
        String base = baseUrl() + "/";
        int first = (Integer.parseInt(q.getOrDefault("pi", "1")) - 1) * 20;
        StringBuilder data = new StringBuilder("<total>" + all.size() + "</total><chapterUrl>" + base + "books/" + q.get("bookid")
                + "/</chapterUrl><purchaseUrl>" + esc(base + "Service/Purchase.aspx?sid=" + q.get("sid") + "&itemid=")
                + "</purchaseUrl><payTemplate>" + base + "Service/PayPage.aspx?param={0}</payTemplate><needPay>1</needPay>");
        for (String[] c : all.subList(Math.min(first, all.size()), Math.min(first + 20, all.size()))) {
            data.append("<item><id>").append(c[1]).append("</id><chapterId>").append(c[1]).append("</chapterId><itemId>")
                    .append(c[0]).append('-').append(c[1]).append("</itemId><name>").append(esc(c[2])).append("</name><order>")
                    .append(c[1]).append("</order><bookId>").append(c[0]).append("</bookId><dirName>chapters</dirName><fileName>")
                    .append(c[1]).append("</fileName><fileExt>.txt</fileExt><urlName>").append(c[1])
                    .append(".txt</urlName><downloadUrl>").append(base).append("books/").append(c[0]).append('/').append(c[1])
                    .append(".txt</downloadUrl><type>txt</type><charge>").append("0".equals(c[3]) ? 0 : 1).append("</charge><chargeType>")
                    .append(c[3]).append("</chargeType><payParam>").append(c[0]).append('_').append(c[1])
                    .append("</payParam><payUrl>").append(esc("book=" + c[0] + "&from=" + c[1])).append("</payUrl></item>");
        }
        xml(ex, 0, data.toString());
    }

    /**
     * Purchase.aspx?sid=&itemid=<book>-<chapter>: code 4 without a session, 0 with the download when
     * the chapter is free or bought, 10 (recharge) with the actions the app offers when it is not.
     */
    private void purchase(HttpExchange ex, Map<String, String> q) throws IOException {
        String user = sessions.get(q.get("sid"));
        String[] item = q.getOrDefault("itemid", "").split("-");
        String[] c = item.length == 2 ? chapter(item[0], item[1]) : null;
        String base = baseUrl() + "/";
        String reply;
        if (user == null) {
            reply = "<resultState><code>4</code></resultState>";
        } else if (c == null) {
            reply = "<resultState><code>1</code><description>No such chapter</description><errorList><error>The chapter "
                    + "does not exist.</error></errorList></resultState>";
        } else if (isFree(user, c)) {
            reply = "<resultState><code>0</code></resultState><data><item><downloadUrl>" + base + "books/" + c[0] + "/" + c[1]
                    + ".txt?sid=" + q.get("sid") + "</downloadUrl><returnmsg>" + esc("Bought " + c[2]) + "</returnmsg></item></data>";
        } else {
            String order = "merchandiseid=" + c[0] + "-" + c[1] + "&merchandisename=" + c[2].replace(' ', '+') + "&cooperatororderserial=" + user + "-" + c[1];
            reply = "<resultState><code>10</code><description>Your balance is not enough for " + esc(c[2])
                    + "</description></resultState><data><action>" + esc("cma://web?title=How+to+recharge&url=" + base + "page/recharge-help")
                    + "</action><action>" + esc("cma://report?title=Remind+me&url="
                    + URLEncoder.encode(base + "Service/Api.ashx?act=7001&acttype=remind", "UTF-8")) + "</action><action>"
                    + esc("cma://action?title=Recharge+page&url=" + base + "page/recharge") + "</action><action>"
                    + "cma://signin?title=Sign+in+for+coins</action><action>" + esc("cma://pay?title=Pay+by+card&paytype=102&payid=1130&" + order)
                    + "</action></data>";
        }
        reply(ex, ("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>" + reply + "</root>").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Order.aspx (book, from): orders the chapters from one on; target is the pay page while that
     * chapter is charged and not bought, subtitle the purchase address. Buy.aspx (sid, book, from): for
     * a charged chapter not bought code 4 without a session, else 2 (not paid); else 0 with the free
     * chapters that follow it (subCode) and the download of each bought one.
     */
    private void order(HttpExchange ex, Map<String, String> q, boolean buy) throws IOException {
        String user = sessions.get(q.get("sid"));
        List<String[]> all = chapters.getOrDefault(q.get("book"), Collections.<String[]>emptyList());
        String[] from = chapter(q.get("book"), q.get("from"));
        if (from == null) {
            xml(ex, 1, "");
        } else if (!buy) {
            xml(ex, 0, "<target>" + (isFree(user, from) ? "" : baseUrl() + "/Service/PayPage.aspx?param=" + from[0] + "_" + from[1])
                    + "</target><subtitle>" + esc(baseUrl() + "/Service/Buy.aspx?sid=" + q.get("sid") + "&") + "</subtitle>");
        } else if (!isFree(user, from)) {
            xml(ex, user == null ? 4 : 2, "");
        } else {
            int start = all.indexOf(from);
            int free = 0;
            while (start + free + 1 < all.size() && "0".equals(all.get(start + free + 1)[3])) {
                free++;
            }
            StringBuilder data = new StringBuilder();
            for (String[] c : all.subList(start, all.size())) {
                if (!"0".equals(c[3]) && isFree(user, c)) {
                    data.append("<chapter id=\"").append(c[1]).append("\">").append(baseUrl()).append("/books/").append(c[0])
                            .append('/').append(c[1]).append(".txt?sid=").append(q.get("sid")).append("</chapter>");
                }
            }
            xml(ex, 0, data + "<subCode>" + free + "</subCode><detail>Downloading " + (free + 1) + " free chapters</detail>");
        }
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
