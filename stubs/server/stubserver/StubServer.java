package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Stand-in server (test code) for the REST server the app calls (Configs.BASE_URL): the JDK's
 * com.sun.net.httpserver on 127.0.0.1 and a free port, one per JVM. API under /v3/api/, files under
 * /v3/ (IMAGE_API_URL), share pages under /QR/. Every API answer is the app's envelope
 * {"code","message","result"}, computed from the in-memory state (Store) that reset() reseeds from
 * the JSON files in stubs/server/stubserver/data (read from the file system: user.dir, or the
 * system property stubserver.data). Each request is logged to System.out with "[stub-server]".
 */
public final class StubServer {
    private static StubServer instance;

    private HttpServer http;
    private String baseUrl;
    Store store;
    private String mediaKey;
    private final Api api = new Api();
    private final List<String> requests = new ArrayList<>();

    private StubServer() {
    }

    /**
     * Starts the server once per class loader; returns its base URL, also set as feitu.base_url
     * unless something other than a stand-in server set that.
     */
    public static synchronized String start() {
        if (instance == null) {
            StubServer s = new StubServer();
            try {
                s.reset();
                s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                s.http.createContext("/", s::handle);
                s.http.setExecutor(Executors.newFixedThreadPool(8, r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                s.http.start();
            } catch (IOException e) {
                throw new IllegalStateException("stub server", e);
            }
            s.baseUrl = "http://127.0.0.1:" + s.http.getAddress().getPort();
            instance = s;
            log("listening on " + s.baseUrl);
        }
        // Each Robolectric sandbox (its own class loader: other SDK, graphics mode ...) runs its own
        // server; the app of the newest one, whose Configs is still to load, is pointed at it.
        String set = System.getProperty("feitu.base_url");
        if (set == null || set.equals(System.getProperty("stubserver.url"))) {
            System.setProperty("feitu.base_url", instance.baseUrl);
            System.setProperty("stubserver.url", instance.baseUrl);
        }
        return instance.baseUrl;
    }

    /** The running instance (started if needed). */
    public static StubServer get() {
        start();
        return instance;
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** Drops all state (accounts, tokens, codes, follows, uploads, report locks) and reseeds it from the data files. */
    public synchronized void reset() {
        String dir = System.getProperty("stubserver.data", System.getProperty("user.dir") + "/stubs/server/stubserver/data");
        Store s = new Store();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new java.util.Date());
        boolean reuse = store != null && (dir + day).equals(mediaKey);
        try {
            s.seed(new File(dir), reuse ? store.files : null);
            mediaKey = dir + day;
        } catch (IOException e) {
            throw new IllegalStateException("stub server data in " + dir, e);
        }
        store = s;
        requests.clear();
    }

    // ---------------------------------------------------------------- state for tests

    /** The last SMS code sent to phone for type ("1" register, "2" login, "3" forgotten password), or null. */
    public synchronized String smsCode(String phone, String type) {
        return store.sms.get(phone + "|" + type);
    }

    /** The account of a phone number (live record; tests may read or change it), or null. */
    public synchronized Account account(String phone) {
        return store.accounts.get(phone);
    }

    /** Issues a token for the account as a login does and returns the UserInfoBean JSON the login answers. */
    public synchronized String loginJson(String phone) {
        String token = store.next("tk");
        store.tokens.put(token, phone);
        return store.userJson(store.accounts.get(phone), token).toString();
    }

    /** Followed study uuids of the account of a phone number. */
    public synchronized Set<String> follows(String phone) {
        Account a = store.accounts.get(phone);
        return a == null ? Collections.<String>emptySet() : new LinkedHashSet<>(a.follows);
    }

    /** Cloud PACS status of a study: 0 unreported .. 5 modified, -1 when not on the worklist. */
    public synchronized int pacsStatus(String studyUuid) {
        return store.pacsStatus(store.studyByUuid.get(studyUuid));
    }

    /** userId holding the report lock of a study (writer at 1, auditor at 3, editor at 4/5), or "". */
    public synchronized String lockHolder(String studyUuid) {
        JsonObject s = store.studyByUuid.get(studyUuid);
        int st = store.pacsStatus(s);
        return st == 1 ? Store.str(s, "rptDoctor") : st == 3 ? Store.str(s, "adtDoctor") : Store.str(s, "editor");
    }

    /** The cloud PACS report of a study as PacsReportBean JSON (finding, conclusion, doctors, status ...). */
    public synchronized String pacsReport(String studyUuid) {
        return store.reportBean(store.studyByUuid.get(studyUuid)).toString();
    }

    /** API paths requested since the last reset ("user/login" ...), oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The phone number whose account a token belongs to, or null for an unknown or released token. */
    public synchronized String tokenOwner(String token) {
        return store.tokens.get(token);
    }

    /** Bytes uploaded under a key (upload answers the key), or null. */
    public synchronized byte[] uploadedFile(String key) {
        return store.uploads.get(key);
    }

    /** All upload keys, oldest first. */
    public synchronized List<String> uploadKeys() {
        return new ArrayList<>(store.uploads.keySet());
    }

    /** Paths answered by share, oldest first. */
    public synchronized List<String> shares() {
        return new ArrayList<>(store.shares);
    }

    /** Makes a stored file (e.g. "/v3/series/image/se1001a-2.7z") answer 404 until the next reset, as if storage lost it. */
    public synchronized void loseFile(String path) {
        store.lost.add(path);
    }

    /** The app version user/version/list answers. */
    public synchronized void setAppVersion(String version) {
        store.appVersion = version;
    }

    /** Cloud-film QR text of a study ("key=pntStudyUuid@yyyyMMdd@hospitalCode") as DecodeInfoUtils accepts it. */
    public synchronized String qrKeyText(String studyUuid) {
        JsonObject s = store.studyByUuid.get(studyUuid);
        return "https://app.quaderex.cn/QR/index.html?key=" + Store.str(s, "pntStudyUuid") + "@" + Api.dateOf(s) + "@"
                + Store.str(s, "hospitalCode");
    }

    /** QR text of a study by accession number (resolved through pat/getStudyId). */
    public synchronized String qrAccessionText(String studyUuid) {
        JsonObject s = store.studyByUuid.get(studyUuid);
        return "https://app.quaderex.cn/QR/index.html?accessionNumber=" + Store.str(s, "studyNo") + "&date=" + Api.dateOf(s)
                + "&hsCode=" + Store.str(s, "hospitalCode");
    }

    // ---------------------------------------------------------------- http

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    /** A parsed request: path below /v3/api/, query and form fields together, multipart files. */
    static final class Req {
        String method, path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        Account user;
        String token;

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        boolean has(String name) {
            return params.containsKey(name);
        }
    }

    /** An answer: status, content type, body. */
    static final class Res {
        final int status;
        final String type;
        final byte[] body;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static Res envelope(String code, String message, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("result", result instanceof JsonElement ? (JsonElement) result : new JsonPrimitive(String.valueOf(result)));
        return new Res(200, "application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void parse(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** multipart/form-data: text parts go to params, parts with a filename to files. */
    private static void multipart(byte[] body, String boundary, Req req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4, dataEnd = next - 2;
            String name = headers.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            if (headers.contains("filename=")) {
                req.files.put(name, data);
            } else {
                req.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            log(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            if (path.startsWith("/v3/api/")) {
                Req req = new Req();
                req.method = ex.getRequestMethod();
                req.path = URLDecoder.decode(path.substring("/v3/api/".length()), "UTF-8");
                parse(query, req.params);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                byte[] body = readAll(ex.getRequestBody());
                if (type != null && type.startsWith("multipart/")) {
                    multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), req);
                } else if (body.length > 0) {
                    parse(new String(body, StandardCharsets.UTF_8), req.params);
                }
                synchronized (this) {
                    requests.add(req.path);
                    res = api.handle(store, req);
                }
            } else {
                res = file(path, query);
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = envelope("E0000", "系统错误", "");
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(res.body);
        out.close();
    }

    /** Downloads (no token, as the app sends none): image json/7z/jpg, icons, films, pictures, share and H5 pages. */
    private synchronized Res file(String path, String query) throws UnsupportedEncodingException {
        String key = path.replaceFirst("^/v3/pat/image/", "/v3/series/image/");
        byte[] data = store.lost.contains(key) ? null : store.files.get(key);
        if (data == null && key.startsWith("/v3/file/")) {
            data = store.uploads.get(key.substring("/v3/file/".length()));
        }
        if (data != null) {
            String type = key.endsWith(".png") || (data.length > 3 && data[1] == 'P' && data[2] == 'N') ? "image/png"
                    : key.endsWith(".jpg") || (data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) ? "image/jpeg"
                    : key.endsWith(".pdf") ? "application/pdf"
                    : key.endsWith(".json") ? "application/json" : "application/octet-stream";
            return new Res(200, type, data);
        }
        if (path.equals("/QR/index.html") || path.startsWith("/h5/") || path.equals("/h5")) {
            Map<String, String> q = new HashMap<>();
            parse(query, q);
            String body = "<p>示例云平台</p>";
            String[] k = q.containsKey("key") ? q.get("key").split("@") : new String[0];
            for (JsonObject s : store.studies) {
                if (k.length == 3 && Store.str(s, "pntStudyUuid").equals(k[0]) && Store.str(s, "hospitalCode").equals(k[2])) {
                    body = "<h1>" + Store.str(s, "patName") + " – 智能胶片</h1><p>" + Store.str(s, "modality") + " "
                            + Store.str(s, "studyTime") + " " + Store.str(store.hospital(Store.str(s, "hospitalCode")), "name") + "</p>";
                }
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>飞图影像</title></head><body>" + body + "</body></html>";
            return new Res(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }
        return new Res(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date());
    }
}
