/*
 * Stand-in for the app's backend: the other party's HTTP server that the app posts to (the base of
 * ConnectURL, plus /api/common). It is not that server, only a small working replacement written
 * from what the app sends and reads back. It stores what is posted, in
 * memory (and in a JSON data file when one is given), and answers queries from what it stored.
 * Data the app only reads and never writes (doctor groups, points grades, sign-in points, articles,
 * goods and videos, measurement evaluations, pages) comes from the seed file stubs/server/seed.json.
 *
 * Transport, as the app speaks it: every call is a POST of a form with one field,
 * jsonBean=<URL-encoded JSON>, or multipart/form-data with a jsonBean part and an optional "file"
 * part. Every API reply is HTTP 200 with {isSuccess, msg, code, resultBean, resultPageBean}, never
 * gzipped. Stored files are served by GET /files/<name>; a stored "/files/..." value is sent back
 * as an absolute URL on the host the request came to.
 *
 * Start: java backend.BackendStandIn PORT [DATA_FILE [SEED_FILE]], or through Maven (README.md)
 * In-process (tests): BackendStandIn.shared() starts one on 127.0.0.1, a free port, and sets the
 * system property medibase.server to its base URL; reset() clears the stored data.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.TreeSet;
import java.util.concurrent.Executors;

public final class BackendStandIn {

    /** All API paths are served under this prefix (and, the same, without it). */
    public static final String PREFIX = "/api/common";

    /**
     * The path table: ConnectURL constant name -> path after {@link #PREFIX}. The apps' ConnectURL
     * must build the same URLs: base + "/api/common" + path.
     * [E] = the path of com.example.medibasehealth.utils.ConnectURL (named differently there where
     * noted); [B] = a path chosen here for a constant only com.brivevia.medibasehealth has.
     */
    public static final String[][] PATHS = {
            {"SEND_SINGLE_VERIFICATION_SMS", "/send/single-verification-sms"},                   // [E]
            {"GET_RESIDENT_INFO_LIST", "/search/resident-info"},                                 // [E]
            {"SYNC_RESIDENT_INFO", "/sync/resident-info"},                                       // [E]
            {"RESIDENT_LOGIN", "/resident-login"},                                               // [E]
            {"CHANGE_RESIDENT_INFO_PASSWORD", "/change/resident-info-password"},                 // [E]
            {"UPDATE_RESIDENT_INFO_USER_ID", "/update/resident-info/user-id"},                   // [E]
            {"Login_Out", "/logout/resident-info"},                                              // [B]
            {"CREATE_RESIDENT_HEALTH_EXAM_DATAS", "/create/resident-health-exam-datas"},         // [E]
            {"SEARCH_RESIDENT_HEALTH_EXAM_DATA", "/search/resident-health-exam-data"},           // [E]
            {"SEARCH_RESIDENT_HEALTH_EXAM_DATA_EXAM_TIME", "/search/resident-health-exam-data/exam-time"}, // [E]
            {"UPLOAD_RESIDENT_HEALTH_EXAM_DATA", "/upload/resident-health-exam-data"},           // [E] bare path; multipart, the ECG file
            {"DELETE_RESIDENT_HEALTH_EXAM_DATAS_BY_IDS", "/delete/resident-health-exam-datas/by-ids"},    // [B]
            // [E] CREATE_AND_DELETE_RESIDENT_HEALTH_EXAM_DATAS
            {"DELETE_AND_CREATE_RESIDENT_HEALTH_EXAM_DATAS", "/delete-and-create/resident-health-exam-datas"},
            // [E] CREATE_EXAMINING_REPORT_EXAMS (a bare path there)
            {"DELETE_AND_CREATE_EXAMINING_REPORT_EXAMS", "/delete-and-create/examining-report-exams"},
            {"SEARCH_EXAMINING_REPORT_EXAM", "/search/examining-report-exam"},                   // [E] bare path
            {"CREATE_SLEEP_MONITORING_REPORT", "/create/sleep-monitoring-report"},               // [B] multipart
            {"SEARCH_SLEEP_MONITORING_REPORT", "/search/sleep-monitoring-report"},               // [B]
            {"CREATE_XK_TEMP_MONITORING_REPORT", "/create/xk-temp-monitoring-report"},           // [B] multipart
            {"SEARCH_TEMP_MONITORING_REPORT", "/search/temp-monitoring-report"},                 // [B]
            {"SEARCH_FHR_MONITORING_REPORT", "/search/fhr-monitoring-report"},                   // [B]
            {"SEARCH_FAMILY_GROUP", "/search/family-group"},                                     // [E]
            {"RESIDENT_INFO_FAMILY_ID", "/get/resident-info/family-id"},                         // [B]
            {"ADD_FAMILY_GROUP_MEMBER", "/add/family-group-member"},                             // [E]
            {"DELETE_FAMILY_GROUP_MEMBER_BY_FAMILY_ID", "/delete/family-group-member/by-family-id"}, // [B]
            {"CREATE_SIGNING_RELATIONSHIP", "/create/signing-relationship"},                     // [B]
            {"SEARCH_RESIDENT_SIGNING_RELATIONSHIP", "/search/resident-signing-relationship"},   // [B]
            {"CREATE_SIGNING_APPLICATION", "/create/signing-application"},                       // [B]
            {"SEARCH_COMMON_URL", "/search/common-url"},                                         // [B]
            {"SEARCH_MEMBER_POINTS_INFO_BY_USER_ID", "/search/member-points-info/by-user-id"},   // [B]
            {"CREATE_MEMBER_POINTS_RECORD", "/create/member-points-record"},                     // [B]
            {"SEARCH_MEMBER_POINTS_RECORD", "/search/member-points-record"},                     // [B]
            {"SEARCH_SIGNED_RECORD_AND_POINTS_INFO", "/search/signed-record-and-points-info"},   // [B]
            {"CREATE_SIGNED_RECORD", "/create/signed-record"},                                   // [B]
            {"CREATE_FEEDBACK_RECORD", "/create/feedback-record"},                               // [B]
            {"SEARCH_FEEDBACK_RECORD", "/search/feedback-record"},                               // [B]
            {"CREATE_TAKE_MEDICINE_RECORD", "/create/take-medicine-record"},                     // [B]
            {"UPDATE_TAKE_MEDICINE_RECORD", "/update/take-medicine-record"},                     // [B]
            {"DELETE_TAKE_MEDICINE_RECORD", "/delete/take-medicine-record"},                     // [B]
            {"SEARCH_TAKE_MEDICINE_RECORD", "/search/take-medicine-record"},                     // [B]
    };

    /** System property the apps' ConnectURL reads its base from; shared() sets it. */
    public static final String BASE_PROPERTY = "medibase.server";

    private static final Map<String, String> ROUTES = new HashMap<>();
    static {
        for (String[] p : PATHS) ROUTES.put(p[1], p[0]);
    }

    /** Keys of the reply envelope (and a java.io.File the app may serialise), never stored. */
    private static final Set<String> NOT_STORED = new HashSet<>(java.util.Arrays.asList(
            "isSuccess", "msg", "code", "resultBean", "resultPageBean", "file"));
    /** The fixed organisation fields, given to a resident created without them. */
    private static final String[][] ORG_DEFAULTS = {{"tradeId", "100"}, {"projectId", "100"},
            {"serviceCenterId", "101"}, {"clientId", "110"}, {"areaId", "46223"}, {"areaName", "上海"}};
    private static final String[] ORG_KEYS = {"tradeId", "tradeName", "projectId", "projectName",
            "serviceCenterId", "serviceCenterName", "clientId", "clientName", "areaId", "areaName"};

    private static BackendStandIn shared;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer http;
    private final JsonObject seed;
    private final File dataFile;
    private JsonObject db;

    private BackendStandIn(int port, File seedFile, File dataFile) throws IOException {
        this.seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        this.dataFile = dataFile;
        this.db = dataFile != null && dataFile.isFile() ? JsonParser.parseString(new String(
                Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts a stand-in on 127.0.0.1:port (0 = a free port) with the seed beside this source, in memory only. */
    public static BackendStandIn start(int port) throws IOException {
        return start(port, null, null);
    }

    /** As start(port), with a data file to load and keep the stored data in (null = memory only) and a seed file (null = default). */
    public static BackendStandIn start(int port, File dataFile, File seedFile) throws IOException {
        return new BackendStandIn(port, seedFile != null ? seedFile : new File("stubs/server/seed.json"), dataFile);
    }

    /** One stand-in per class loader, on a free port; sets the system property medibase.server to its base URL. */
    public static synchronized BackendStandIn shared() throws IOException {
        if (shared == null) shared = start(0);
        System.setProperty(BASE_PROPERTY, shared.baseUrl());
        return shared;
    }

    /** "http://127.0.0.1:PORT": the base the app's ConnectURL puts before "/api/common". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Forgets everything stored (the seed stays). */
    public synchronized void reset() {
        db = new JsonObject();
        save();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: BackendStandIn PORT [DATA_FILE [SEED_FILE]]");
            System.exit(2);
        }
        BackendStandIn s = start(Integer.parseInt(args[0]), args.length > 1 ? new File(args[1]) : null,
                args.length > 2 ? new File(args[2]) : null);
        System.out.println("Backend stand-in at " + s.baseUrl() + PREFIX + " (run the app with -D"
                + BASE_PROPERTY + "=" + s.baseUrl() + ")");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + http.getAddress().getPort();
            if ("GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod())) {
                serveFile(ex, path);
                return;
            }
            if (AiEcgStandIn.PATH.equals(path) && "POST".equals(ex.getRequestMethod())) {
                JsonObject req = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
                send(ex, 200, "application/json;charset=UTF-8", gson.toJson(AiEcgStandIn.analyse(req)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = ROUTES.get(path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path);
            if (name == null || !"POST".equals(ex.getRequestMethod())) {
                send(ex, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = new HashMap<>();
            Map<String, Part> files = new HashMap<>();
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, type, form, files);
            } else {
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            JsonObject req;
            try {
                // The SMS request goes out AES-encrypted, which in practice is an empty jsonBean.
                JsonElement e = JsonParser.parseString(form.getOrDefault("jsonBean", ""));
                req = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException notJson) {
                req = new JsonObject();
            }
            JsonObject reply;
            synchronized (this) {
                try {
                    reply = route(name, req, files);
                } catch (RuntimeException bad) {
                    bad.printStackTrace();
                    reply = fail("服务器处理出错：" + bad);
                }
                save();
            }
            absoluteFileUrls(reply, "http://" + host);
            send(ex, 200, "application/json;charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String name = path.startsWith("/files/") ? path.substring("/files/".length()) : "";
        byte[] data = null;
        synchronized (this) {
            JsonObject stored = obj(db, "files");
            JsonObject seeded = obj(seed, "files");
            if (str(stored, name) != null) data = Base64.getDecoder().decode(str(stored, name));
            else if (str(seeded, name) != null) data = str(seeded, name).getBytes(StandardCharsets.UTF_8);
        }
        if (data == null) {
            send(ex, 404, "text/plain", ("no such file: " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, name.endsWith(".html") ? "text/html;charset=UTF-8"
                    : name.endsWith(".txt") || name.endsWith(".xml") ? "text/plain;charset=UTF-8"
                    : "application/octet-stream", data);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : data.length);
        if (!head) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** One part of a multipart body. */
    private static final class Part {
        String filename;
        byte[] data;
    }

    /** Splits a multipart/form-data body: text parts go to form, parts with a filename to files. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> form, Map<String, Part> files) {
        String boundary = null;
        for (String p : type.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) boundary = p.substring("boundary=".length()).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(end, headersEnd + 4));
            String name = headerParam(headers, "name");
            String filename = headerParam(headers, "filename");
            if (name != null && filename != null) {
                Part part = new Part();
                part.filename = filename;
                part.data = data;
                files.put(name, part);
            } else if (name != null) {
                form.put(name, new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    /** The value of name="..." in a Content-Disposition header (the app writes "form-data;name=..." without a space). */
    private static String headerParam(String headers, String key) {
        for (String p : headers.replace("\r\n", ";").split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Stored files are kept as "/files/<name>"; a reply carries them as URLs on this host. */
    private static void absoluteFileUrls(JsonElement e, String origin) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                JsonElement v = m.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().startsWith("/files/")) {
                    m.setValue(new JsonPrimitive(origin + v.getAsString()));
                } else {
                    absoluteFileUrls(v, origin);
                }
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                JsonElement v = a.get(i);
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().startsWith("/files/")) {
                    a.set(i, new JsonPrimitive(origin + v.getAsString()));
                } else {
                    absoluteFileUrls(v, origin);
                }
            }
        }
    }

    private void save() {
        if (dataFile == null) return;
        try {
            Files.write(dataFile.toPath(), gson.toJson(db).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + dataFile, e);
        }
    }

    // ---------------------------------------------------------------- endpoints

    private JsonObject route(String name, JsonObject req, Map<String, Part> files) {
        switch (name) {
            case "SEND_SINGLE_VERIFICATION_SMS":
                // The app makes and checks the code itself; nothing is sent from here.
                return ok(JsonNull.INSTANCE);
            case "GET_RESIDENT_INFO_LIST": {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject r : rows("residents")) {
                    if (matches(r, req, "userId", "enable", "residentId")) found.add(r);
                }
                // null, not [], tells the app the account is not registered.
                return ok(found.isEmpty() ? JsonNull.INSTANCE : page(found, req));
            }
            case "SYNC_RESIDENT_INFO": {
                String userId = str(req, "userId");
                if (empty(userId)) return fail("账号不能为空");
                JsonObject r = residentByUserId(userId);
                if (r == null) {
                    r = new JsonObject();
                    long id = nextId();
                    r.addProperty("id", id);
                    // A UUID, as the app's file names need: the fetal heart report reads the point
                    // time as the sixth "-" field of "<residentId>-<time>-<stamp>.mp3".
                    r.addProperty("residentId", java.util.UUID.randomUUID().toString());
                    r.addProperty("enable", "1");
                    for (String[] d : ORG_DEFAULTS) r.addProperty(d[0], d[1]);
                    table("residents").add(r);
                }
                for (Map.Entry<String, JsonElement> m : scalars(req).entrySet()) {
                    if (!m.getKey().equals("id") && !m.getKey().equals("residentId")) r.add(m.getKey(), m.getValue());
                }
                return ok(r.deepCopy());
            }
            case "RESIDENT_LOGIN": {
                JsonObject r = residentByUserId(str(req, "userId"));
                if (r == null || !"1".equals(str(r, "enable"))) return fail("该账号不存在");
                if (!str(req, "password", "").equals(str(r, "password", ""))) return fail("密码错误");
                return ok(r.deepCopy());
            }
            case "CHANGE_RESIDENT_INFO_PASSWORD": {
                JsonObject r = residentByUserId(str(req, "userId"));
                if (r == null || !"1".equals(str(r, "enable"))) return fail("该账号不存在");
                r.addProperty("password", str(req, "password"));
                return ok(r.deepCopy());
            }
            case "UPDATE_RESIDENT_INFO_USER_ID": {
                JsonObject r = find("residents", "residentId", str(req, "residentId"));
                String userId = str(req, "userId");
                if (r == null) return fail("该居民不存在");
                if (empty(userId)) return fail("账号不能为空");
                JsonObject other = residentByUserId(userId);
                if (other != null && other != r && "1".equals(str(other, "enable"))) return fail("该手机号已被注册");
                r.addProperty("userId", userId);
                r.addProperty("mobilePhone", str(req, "mobilePhone", userId));
                return ok(r.deepCopy());
            }
            case "Login_Out": {
                // There are no sessions: closing the account disables it, so it can no longer log in.
                JsonObject r = find("residents", "residentId", str(req, "residentId"));
                if (r == null) return fail("该居民不存在");
                r.addProperty("enable", "0");
                return ok(JsonNull.INSTANCE);
            }

            case "CREATE_RESIDENT_HEALTH_EXAM_DATAS": {
                JsonArray rows = arr(req, "jsonBeans");
                for (JsonElement e : rows) table("exams").add(withId(record(e.getAsJsonObject())));
                return ok(evaluations(rows));
            }
            case "UPLOAD_RESIDENT_HEALTH_EXAM_DATA": {
                // Keeps the file and answers with its address, which the app puts into the exam rows.
                Part file = files.get("file");
                if (file == null) return fail("缺少文件");
                String fileName = new File(file.filename).getName();
                if (!db.has("files")) db.add("files", new JsonObject());
                db.getAsJsonObject("files").addProperty(fileName, Base64.getEncoder().encodeToString(file.data));
                return ok(new JsonPrimitive("/files/" + fileName));
            }
            case "SEARCH_RESIDENT_HEALTH_EXAM_DATA":
                return ok(page(examRows(req), req));
            case "SEARCH_RESIDENT_HEALTH_EXAM_DATA_EXAM_TIME": {
                TreeSet<String> days = new TreeSet<>(Collections.reverseOrder());
                for (JsonObject r : examRows(req)) {
                    String t = str(r, "createTime", "");
                    if (t.length() >= 10) days.add(t.substring(0, 10));
                }
                List<JsonObject> wrapped = new ArrayList<>();
                for (String d : days) {
                    JsonObject o = new JsonObject();
                    o.addProperty("d", d);
                    wrapped.add(o);
                }
                JsonArray out = new JsonArray();
                for (JsonElement e : page(wrapped, req)) out.add(e.getAsJsonObject().get("d"));
                // null, not [], tells ReportPage there is no report (it leaves an empty list's rows as they were).
                return ok(out.size() == 0 ? JsonNull.INSTANCE : out);
            }
            case "DELETE_RESIDENT_HEALTH_EXAM_DATAS_BY_IDS": {
                Set<String> ids = new HashSet<>();
                for (JsonElement e : arr(req, "jsonBeans")) ids.add(str(e.getAsJsonObject(), "id"));
                removeIf("exams", r -> ids.contains(str(r, "id")));
                return ok(JsonNull.INSTANCE);
            }
            case "DELETE_AND_CREATE_RESIDENT_HEALTH_EXAM_DATAS": {
                JsonArray rows = arr(req, "jsonBeans");
                for (JsonElement e : rows) {
                    JsonObject row = record(e.getAsJsonObject());
                    String id = str(row, "id");
                    if (!empty(id)) {
                        removeIf("exams", r -> id.equals(str(r, "id")));
                    } else {
                        removeIf("exams", r -> same(r, row, "documentSerialNumber") && same(r, row, "itemCode"));
                        withId(row);
                    }
                    table("exams").add(row);
                }
                return ok(evaluations(rows));
            }

            case "DELETE_AND_CREATE_EXAMINING_REPORT_EXAMS": {
                // Each post is one block "<session serial>-<index>" of a baby SpO2 session.
                for (JsonElement e : arr(req, "jsonBeans")) {
                    JsonObject block = e.getAsJsonObject();
                    String serial = str(block, "documentSerialNumber");
                    if (empty(serial)) return fail("缺少报告编号");
                    removeIf("exams", r -> serial.equals(str(r, "documentSerialNumber")));
                    // The block is kept as one row per item, its readings' values comma-separated
                    // in order: the history (BabyBoHistoryDataActivity) reads them so.
                    Map<String, JsonObject> items = new HashMap<>();
                    for (JsonElement x : arr(block, "residentHealthExamDataBeans")) {
                        JsonObject item = items.get(str(x.getAsJsonObject(), "itemCode"));
                        if (item != null) {
                            item.addProperty("value", str(item, "value") + "," + str(x.getAsJsonObject(), "value"));
                            continue;
                        }
                        JsonObject row = withId(record(x.getAsJsonObject()));
                        items.put(str(row, "itemCode"), row);
                        if (empty(str(row, "documentSerialNumber"))) row.addProperty("documentSerialNumber", serial);
                        if (empty(str(row, "residentId"))) row.addProperty("residentId", str(block, "residentId"));
                        table("exams").add(row);
                    }
                    JsonObject old = find("babyBlocks", "documentSerialNumber", serial);
                    JsonObject stored = scalars(block);
                    stored.addProperty("id", old != null ? old.get("id").getAsLong() : nextId());
                    removeIf("babyBlocks", r -> serial.equals(str(r, "documentSerialNumber")));
                    table("babyBlocks").add(stored);
                }
                return ok(JsonNull.INSTANCE);
            }
            case "SEARCH_EXAMINING_REPORT_EXAM":
                return ok(page(babySessions(req), req));

            case "CREATE_SLEEP_MONITORING_REPORT":
                return storeReport("sleepReports", req, files.get("file"));
            case "SEARCH_SLEEP_MONITORING_REPORT":
                return ok(page(reports("sleepReports", req, "startTime"), req));
            case "CREATE_XK_TEMP_MONITORING_REPORT":
                return storeReport("xkTempReports", req, files.get("file"));
            case "SEARCH_TEMP_MONITORING_REPORT":
                return ok(page(reports("xkTempReports", req, "startTime"), req));
            case "SEARCH_FHR_MONITORING_REPORT":
                // Nothing in the app creates these; only reports put into the data file by hand are found.
                return ok(page(reports("fhrReports", req, "createTime"), req));

            case "SEARCH_FAMILY_GROUP": {
                JsonObject g = groupOf(str(req, "residentId"));
                return ok(g == null ? JsonNull.INSTANCE : groupOut(g));
            }
            case "RESIDENT_INFO_FAMILY_ID": {
                JsonObject r = find("residents", "residentId", str(req, "residentId"));
                if (r == null) return fail("该居民不存在");
                if (empty(str(r, "familyId"))) r.addProperty("familyId", "F" + nextId());
                return ok(r.deepCopy());
            }
            case "ADD_FAMILY_GROUP_MEMBER":
                return addFamilyMember(req);
            case "DELETE_FAMILY_GROUP_MEMBER_BY_FAMILY_ID": {
                JsonObject g = find("families", "familyId", str(req, "familyId"));
                if (g == null) return fail("家庭组不存在");
                JsonArray members = g.getAsJsonArray("memberResidentIds");
                if ("LEADER_EXIT".equals(str(req, "exitMethod"))) {
                    for (JsonElement m : members) setFamilyId(m.getAsString(), "");
                    removeIf("families", f -> f == g);
                    return ok(JsonNull.INSTANCE);
                }
                String residentId = str(req, "residentId");
                if (!members.contains(new JsonPrimitive(residentId))) return fail("该居民不在此家庭组");
                members.remove(new JsonPrimitive(residentId));
                setFamilyId(residentId, "");
                return ok(groupOut(g));
            }

            case "CREATE_SIGNING_RELATIONSHIP": {
                if (empty(str(req, "residentId")) || empty(str(req, "doctorGroupId"))) return fail("签约信息不完整");
                JsonObject rel = withId(scalars(req));
                rel.addProperty("isTermination", false);
                table("signings").add(rel);
                return ok(JsonNull.INSTANCE);
            }
            case "SEARCH_RESIDENT_SIGNING_RELATIONSHIP": {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject rel : rows("signings")) {
                    if (!matches(rel, req, "residentId", "enable", "state", "doctorGroupId")) continue;
                    JsonObject out = rel.deepCopy();
                    out.add("userInfoBeanList", doctorsOf(rel));
                    found.add(out);
                }
                return ok(page(found, req));
            }
            case "CREATE_SIGNING_APPLICATION": {
                JsonObject rel = null;
                for (JsonObject r : rows("signings")) {
                    if (same(r, req, "residentId") && same(r, req, "doctorGroupId")
                            && "01".equals(str(r, "state")) && "1".equals(str(r, "enable"))) rel = r;
                }
                if (rel == null) return fail("未找到签约关系");
                if ("02".equals(str(req, "state")) && "1".equals(str(req, "enable"))) {
                    // An application to end the contract: pending until the doctors' side answers it.
                    rel.addProperty("isTermination", true);
                    rel.addProperty("reason", str(req, "reason"));
                    rel.addProperty("applyTime", str(req, "applyTime"));
                } else if ("22".equals(str(req, "state")) || "0".equals(str(req, "enable"))) {
                    // The application is withdrawn.
                    rel.addProperty("isTermination", false);
                    rel.add("reason", JsonNull.INSTANCE);
                } else {
                    return fail("未知的申请");
                }
                return ok(JsonNull.INSTANCE);
            }

            case "SEARCH_COMMON_URL": {
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement e : arr(seed, "commonUrls")) {
                    JsonObject u = e.getAsJsonObject();
                    if (matches(u, req, "urlTypeId", "tradeId", "projectId", "serviceCenterId")) found.add(u);
                }
                return ok(page(found, req));
            }
            case "SEARCH_MEMBER_POINTS_INFO_BY_USER_ID":
                if (empty(str(req, "userId"))) return fail("账号不能为空");
                return ok(account(str(req, "userId")).deepCopy());
            case "CREATE_MEMBER_POINTS_RECORD": {
                String userId = str(req, "userId");
                if (empty(userId)) return fail("账号不能为空");
                JsonObject acc = account(userId);
                int value = num(req, "pointsValue");
                if (acc.get("totalPoints").getAsInt() + value < 0) return fail("积分不足");
                table("pointsRecords").add(withId(scalars(req)));
                credit(acc, value);
                return ok(JsonNull.INSTANCE);
            }
            case "SEARCH_MEMBER_POINTS_RECORD": {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject r : rows("pointsRecords")) {
                    if (matches(r, req, "userId", "pointsTypeId", "sourceId")) found.add(r);
                }
                return ok(page(found, req));
            }
            case "SEARCH_SIGNED_RECORD_AND_POINTS_INFO":
                if (empty(str(req, "userId"))) return fail("账号不能为空");
                return ok(signInfo(str(req, "userId")));
            case "CREATE_SIGNED_RECORD":
                return signIn(req);

            case "CREATE_FEEDBACK_RECORD": {
                JsonObject f = withId(scalars(req));
                f.add("feedbackReplyRecordBeans", new JsonArray());
                table("feedback").add(f);
                return ok(JsonNull.INSTANCE);
            }
            case "SEARCH_FEEDBACK_RECORD":
                return ok(page(filter("feedback", req, "userId"), req));
            case "CREATE_TAKE_MEDICINE_RECORD":
                table("medicine").add(withId(medicineTime(scalars(req))));
                return ok(JsonNull.INSTANCE);
            case "UPDATE_TAKE_MEDICINE_RECORD": {
                JsonObject m = find("medicine", "id", str(req, "id"));
                if (m == null) return fail("记录不存在");
                for (Map.Entry<String, JsonElement> e : scalars(req).entrySet()) m.add(e.getKey(), e.getValue());
                medicineTime(m);
                return ok(JsonNull.INSTANCE);
            }
            case "DELETE_TAKE_MEDICINE_RECORD": {
                JsonObject m = find("medicine", "id", str(req, "id"));
                if (m == null) return fail("记录不存在");
                removeIf("medicine", r -> r == m);
                return ok(JsonNull.INSTANCE);
            }
            case "SEARCH_TAKE_MEDICINE_RECORD":
                return ok(page(filter("medicine", req, "userId"), req));
            default:
                throw new IllegalStateException("no handler for " + name);
        }
    }

    /** The scanner of a family QR code joins the leader's group, which is made on the first scan. */
    private JsonObject addFamilyMember(JsonObject req) {
        String familyId = str(req, "familyId");
        String leaderId = str(req, "familyLeaderId");
        String residentId = str(obj(req, "residentInfoBean"), "residentId");
        if (empty(familyId) || empty(leaderId) || empty(residentId)) return fail("二维码信息不完整");
        if (find("residents", "residentId", leaderId) == null || find("residents", "residentId", residentId) == null) {
            return fail("该居民不存在");
        }
        JsonObject g = find("families", "familyId", familyId);
        JsonObject mine = groupOf(residentId);
        if (mine != null && mine != g) return fail("您已加入其他家庭组");
        if (g == null) {
            if (groupOf(leaderId) != null) return fail("组长已在其他家庭组");
            g = withId(new JsonObject());
            g.addProperty("familyId", familyId);
            g.addProperty("familyLeaderId", leaderId);
            g.addProperty("familyLeaderName", str(req, "familyLeaderName"));
            for (String k : ORG_KEYS) if (!empty(str(req, k))) g.addProperty(k, str(req, k));
            g.addProperty("ownerId", str(req, "ownerId"));
            g.addProperty("ownerName", str(req, "ownerName"));
            g.addProperty("createTime", str(req, "createTime"));
            JsonArray members = new JsonArray();
            members.add(leaderId);
            g.add("memberResidentIds", members);
            table("families").add(g);
            setFamilyId(leaderId, familyId);
        }
        if (mine == null) g.getAsJsonArray("memberResidentIds").add(residentId);
        setFamilyId(residentId, familyId);
        JsonObject reply = ok(groupOut(g));
        reply.addProperty("familyId", familyId); // [B] reads the family id from the envelope
        return reply;
    }

    /** A sign-in: one a day; it may earn the seed's signInPoints. */
    private JsonObject signIn(JsonObject req) {
        String userId = str(req, "userId");
        if (empty(userId)) return fail("账号不能为空");
        String time = str(req, "signedTime", "");
        String day = time.length() >= 10 ? time.substring(0, 10) : LocalDate.now().toString();
        JsonObject last = lastSignIn(userId);
        if (last != null && str(last, "signedTime", "").startsWith(day)) return fail("今天已经签到过了");
        table("signIns").add(withId(scalars(req)));
        int points = num(seed, "signInPoints");
        if (points > 0) {
            JsonObject rec = withId(new JsonObject());
            rec.addProperty("userId", userId);
            rec.addProperty("pointsValue", points);
            rec.addProperty("pointsTypeId", "01");
            rec.addProperty("pointsTypeName", "收入");
            rec.addProperty("sourceId", "SIGN_IN");
            rec.addProperty("sourceName", "签到");
            rec.addProperty("sourceDetail", "每日签到");
            rec.addProperty("produceTime", time);
            rec.addProperty("createTime", str(req, "createTime"));
            table("pointsRecords").add(rec);
            credit(account(userId), points);
        }
        return ok(signInfo(userId));
    }

    /** ResultSignBean: the last sign-in, the points account and the grade band its accumulated points are in. */
    private JsonObject signInfo(String userId) {
        JsonObject signed = lastSignIn(userId);
        if (signed == null) {
            signed = new JsonObject();
            signed.addProperty("userId", userId);
            signed.addProperty("continuityDays", 0);
            signed.addProperty("cumulativeDays", 0);
            signed.addProperty("signedTime", "");
        } else {
            signed = signed.deepCopy();
            try {
                // A day without a sign-in since ends the run of consecutive days.
                LocalDate lastDay = LocalDate.parse(str(signed, "signedTime", "").substring(0, 10));
                if (lastDay.isBefore(LocalDate.now().minusDays(1))) signed.addProperty("continuityDays", 0);
            } catch (RuntimeException unparsable) {
                // kept as stored
            }
        }
        JsonObject acc = account(userId);
        JsonObject out = new JsonObject();
        out.add("signedRecordBean", signed);
        out.add("memberPointsInfoBean", acc.deepCopy());
        out.add("pointsRuleGradeDeployBean", grade(acc.get("accumulatedPoints").getAsInt()));
        return out;
    }

    private JsonObject lastSignIn(String userId) {
        JsonObject last = null;
        for (JsonObject s : rows("signIns")) if (userId.equals(str(s, "userId"))) last = s;
        return last;
    }

    /** The points account of userId, opened with 0 points when first asked for. */
    private JsonObject account(String userId) {
        JsonObject acc = find("pointsAccounts", "userId", userId);
        if (acc == null) {
            acc = withId(new JsonObject());
            acc.addProperty("userId", userId);
            acc.addProperty("totalPoints", 0);
            acc.addProperty("accumulatedPoints", 0);
            acc.addProperty("userLevel", str(grade(0), "sourceDetail", "1"));
            table("pointsAccounts").add(acc);
        }
        return acc;
    }

    private void credit(JsonObject acc, int value) {
        acc.addProperty("totalPoints", acc.get("totalPoints").getAsInt() + value);
        if (value > 0) acc.addProperty("accumulatedPoints", acc.get("accumulatedPoints").getAsInt() + value);
        acc.addProperty("userLevel", str(grade(acc.get("accumulatedPoints").getAsInt()), "sourceDetail", "1"));
    }

    /** The seed's grade row whose band [pointsValue, cumulativeTimes) holds the points (cumulativeTimes null = top grade). */
    private JsonObject grade(int points) {
        for (JsonElement e : arr(seed, "pointsGrades")) {
            JsonObject g = e.getAsJsonObject();
            JsonElement high = g.get("cumulativeTimes");
            if (points >= num(g, "pointsValue") && (high == null || high.isJsonNull() || points < high.getAsInt())) {
                return g.deepCopy();
            }
        }
        JsonObject top = new JsonObject();
        top.addProperty("pointsValue", 0);
        top.add("cumulativeTimes", JsonNull.INSTANCE);
        top.addProperty("sourceDetail", "1");
        return top;
    }

    /** Stores a sleep or temperature report and its sample file, which is then served at /files/<name>. */
    private JsonObject storeReport(String table, JsonObject req, Part file) {
        String serial = str(req, "documentSerialNumber");
        if (empty(serial) || empty(str(req, "residentId"))) return fail("报告信息不完整");
        JsonObject rep = withId(record(req));
        if (file != null) {
            String name = new File(str(req, "filePath", file.filename)).getName();
            if (!db.has("files")) db.add("files", new JsonObject());
            db.getAsJsonObject("files").addProperty(name, Base64.getEncoder().encodeToString(file.data));
            rep.addProperty("filePath", "/files/" + name);
        }
        removeIf(table, r -> serial.equals(str(r, "documentSerialNumber")));
        table(table).add(rep);
        return ok(JsonNull.INSTANCE);
    }

    private List<JsonObject> reports(String table, JsonObject req, String timeKey) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : rows(table)) {
            if (matches(r, req, "residentId") && inRange(str(r, timeKey), str(req, "startTime"), str(req, "endTime"))) {
                found.add(r);
            }
        }
        return found;
    }

    private List<JsonObject> examRows(JsonObject req) {
        Set<String> codes = new HashSet<>();
        for (JsonElement c : arr(req, "itemCodes")) codes.add(c.getAsString());
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : rows("exams")) {
            if (matches(r, req, "residentId", "enable", "documentSerialNumber")
                    && (codes.isEmpty() || codes.contains(str(r, "itemCode")))
                    && inRange(str(r, "createTime"), str(req, "startTime"), str(req, "endTime"))) found.add(r);
        }
        return found;
    }

    /** The reference evaluations (seed "evaluations") of the posted rows' itemCode and descValue. */
    private JsonArray evaluations(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            for (JsonElement v : arr(seed, "evaluations")) {
                if (same(v.getAsJsonObject(), e.getAsJsonObject(), "itemCode")
                        && same(v.getAsJsonObject(), e.getAsJsonObject(), "descValue")) out.add(v.deepCopy());
            }
        }
        return out;
    }

    /** One report per baby SpO2 session: the blocks "<serial>-<i>" grouped, examCount blocks, examDuration summed. */
    private List<JsonObject> babySessions(JsonObject req) {
        Map<String, List<JsonObject>> sessions = new LinkedHashMap<>();
        for (JsonObject b : rows("babyBlocks")) {
            String serial = str(b, "documentSerialNumber");
            int dash = serial.lastIndexOf('-');
            sessions.computeIfAbsent(dash > 0 ? serial.substring(0, dash) : serial, k -> new ArrayList<>()).add(b);
        }
        List<JsonObject> found = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> s : sessions.entrySet()) {
            List<JsonObject> blocks = s.getValue();
            blocks.sort((a, b) -> blockIndex(a) - blockIndex(b));
            JsonObject first = blocks.get(0);
            if (!matches(first, req, "residentId", "typeId")
                    || !inRange(str(first, "createTime"), str(req, "startTime"), str(req, "endTime"))) continue;
            int duration = 0;
            for (JsonObject b : blocks) duration += num(b, "examDuration");
            JsonObject report = first.deepCopy();
            report.addProperty("documentSerialNumber", s.getKey());
            report.addProperty("examCount", String.valueOf(blocks.size()));
            report.addProperty("examDuration", String.valueOf(duration));
            found.add(report);
        }
        return found;
    }

    private static int blockIndex(JsonObject block) {
        String serial = str(block, "documentSerialNumber");
        try {
            return Integer.parseInt(serial.substring(serial.lastIndexOf('-') + 1));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private JsonObject groupOf(String residentId) {
        if (empty(residentId)) return null;
        for (JsonObject g : rows("families")) {
            if (g.getAsJsonArray("memberResidentIds").contains(new JsonPrimitive(residentId))) return g;
        }
        return null;
    }

    /** A family group as the app reads it: the members as full residents. */
    private JsonObject groupOut(JsonObject g) {
        JsonObject out = g.deepCopy();
        out.remove("memberResidentIds");
        JsonArray members = new JsonArray();
        for (JsonElement id : g.getAsJsonArray("memberResidentIds")) {
            JsonObject r = find("residents", "residentId", id.getAsString());
            if (r != null) members.add(r.deepCopy());
        }
        out.add("residentInfoBeans", members);
        return out;
    }

    private void setFamilyId(String residentId, String familyId) {
        JsonObject r = find("residents", "residentId", residentId);
        if (r != null) r.addProperty("familyId", familyId);
    }

    /** The doctors of a signed group: from the seed's doctorGroups, else the one doctor the relationship names. */
    private JsonArray doctorsOf(JsonObject rel) {
        for (JsonElement e : arr(seed, "doctorGroups")) {
            if (same(e.getAsJsonObject(), rel, "doctorGroupId")) return arr(e.getAsJsonObject(), "userInfoBeanList").deepCopy();
        }
        JsonArray list = new JsonArray();
        JsonObject doctor = new JsonObject();
        doctor.addProperty("id", str(rel, "doctorId"));
        doctor.addProperty("actualname", str(rel, "doctorName"));
        list.add(doctor);
        return list;
    }

    /** The app sends "yyyy-MM-dd HH:mm" and reads "yyyy-MM-dd HH:mm:ss". */
    private static JsonObject medicineTime(JsonObject m) {
        String t = str(m, "takeMedicineTime");
        if (t != null && t.length() == 16) m.addProperty("takeMedicineTime", t + ":00");
        return m;
    }

    private JsonObject residentByUserId(String userId) {
        JsonObject any = null;
        for (JsonObject r : rows("residents")) {
            if (userId != null && userId.equals(str(r, "userId"))) {
                if ("1".equals(str(r, "enable"))) return r;
                any = r;
            }
        }
        return any;
    }

    // ---------------------------------------------------------------- store and JSON helpers

    private JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> rows(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(name)) list.add(e.getAsJsonObject());
        return list;
    }

    private JsonObject find(String table, String key, String value) {
        if (empty(value)) return null;
        for (JsonObject r : rows(table)) if (value.equals(str(r, key))) return r;
        return null;
    }

    private List<JsonObject> filter(String table, JsonObject req, String... keys) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : rows(table)) if (matches(r, req, keys)) found.add(r);
        return found;
    }

    private void removeIf(String table, java.util.function.Predicate<JsonObject> test) {
        for (Iterator<JsonElement> it = table(table).iterator(); it.hasNext(); ) {
            if (test.test(it.next().getAsJsonObject())) it.remove();
        }
    }

    private long nextId() {
        long id = db.has("seq") ? db.get("seq").getAsLong() + 1 : 1;
        db.addProperty("seq", id);
        return id;
    }

    private JsonObject withId(JsonObject o) {
        o.addProperty("id", nextId());
        return o;
    }

    /** Each key the request gives a value for must be equal in the row. */
    private static boolean matches(JsonObject row, JsonObject req, String... keys) {
        for (String k : keys) {
            String want = str(req, k);
            if (!empty(want) && !want.equals(str(row, k))) return false;
        }
        return true;
    }

    private static boolean same(JsonObject a, JsonObject b, String key) {
        String v = str(a, key);
        return v != null && v.equals(str(b, key));
    }

    /** start <= time < end; a bound of "yyyy-MM-dd" means that day at 00:00:00; an empty bound is open. */
    private static boolean inRange(String time, String start, String end) {
        if (!empty(start) && (time == null || time.compareTo(start.length() == 10 ? start + " 00:00:00" : start) < 0)) {
            return false;
        }
        return empty(end) || (time != null && time.compareTo(end.length() == 10 ? end + " 00:00:00" : end) < 0);
    }

    /** page (from 1) of pageLimit rows, when the request gives both; else all. */
    private static JsonArray page(List<JsonObject> list, JsonObject req) {
        int page = num(req, "page");
        int limit = num(req, "pageLimit");
        JsonArray out = new JsonArray();
        int from = page >= 1 && limit >= 1 ? (page - 1) * limit : 0;
        int to = page >= 1 && limit >= 1 ? Math.min(list.size(), from + limit) : list.size();
        for (int i = from; i < to; i++) out.add(list.get(i).deepCopy());
        return out;
    }

    /** The posted bean without the envelope keys. */
    private static JsonObject record(JsonObject o) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> m : o.entrySet()) {
            if (!NOT_STORED.contains(m.getKey())) out.add(m.getKey(), m.getValue().deepCopy());
        }
        return out;
    }

    /** The posted bean's scalar fields (the app reads these records back into all-String beans). */
    private static JsonObject scalars(JsonObject o) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> m : o.entrySet()) {
            if (!NOT_STORED.contains(m.getKey()) && m.getValue().isJsonPrimitive()) out.add(m.getKey(), m.getValue());
        }
        return out;
    }

    private static JsonObject ok(JsonElement result) {
        return envelope(true, "成功", result);
    }

    private static JsonObject fail(String msg) {
        return envelope(false, msg, JsonNull.INSTANCE);
    }

    private static JsonObject envelope(boolean success, String msg, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("isSuccess", success);
        o.addProperty("msg", msg);
        o.addProperty("code", success ? "0" : "1");
        o.add("resultBean", result);
        o.add("resultPageBean", JsonNull.INSTANCE);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static String str(JsonObject o, String key, String orElse) {
        String s = str(o, key);
        return s != null ? s : orElse;
    }

    private static int num(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(str(o, key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
