/*
 * Stand-in: the small working replacement of the school's server (the host of Class_Global.BASE_URL and
 * IMAGE_URL, teacher-portal.example, and of CheckUpdate's updates.example), for running and testing the
 * app here. The real server can't be had.
 *
 * It runs on the JDK's com.sun.net.httpserver, bound to 127.0.0.1. The app's URLs stay as written: the
 * JVM's proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=port()) sends every request here in
 * absolute form (POST http://teacher-portal.example/app/admin/index.php/mobile/Mobile_app_teacher/userLogin),
 * and this server routes by the URI's path: a call is named by the last path segment under
 * .../Mobile_app_teacher/ (the Retrofit method's @POST name). Its data is school.json in this package,
 * loaded fresh at each start and then changed in memory by what the app sends (see SchoolData).
 *
 * Calls live in groups, one class per group of screens (SignInCalls, ListCalls, ...), listed in GROUPS.
 * Adding a call:  s.on("getHolidayList", f -> { Login u = s.requireLogin(f); ...; return list; });
 * The returned object is written with Gson: a String becomes a JSON string literal ("success"), a
 * Map/List/JsonElement becomes the JSON the app's models read.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class SchoolServer {

    /** A group of calls (one class per group of screens) that registers its handlers. */
    public interface Calls {
        void register(SchoolServer s);
    }

    /** One call: reads the request, returns the object to send as JSON. */
    public interface Handler {
        Object answer(Form f) throws Exception;
    }

    /** The groups served. A new group: write a class implementing Calls and add it here. */
    private static final List<Calls> GROUPS = Arrays.<Calls>asList(
            new SignInCalls(),   // sign-in, profile, password, organisation, app version
            new LeaveCalls(),    // leave reasons, apply, leave lists, approval
            new ListCalls(),     // holidays, notices, notifications, feedback, birthdays, committees, guest reviews
            new FormCalls(),     // homework, class notices, indiscipline, material requests, staff notices
            new PickerCalls(),   // generic pickers: staff, academic years, standards with divisions, subjects, departments, students
            new TimetableCalls(), // time table, salary slip, syllabus schedules and their completion
            new AttendanceCalls(), // staff and student attendance, daily and subject-wise
            new ReportCalls(),   // fee collection, collection summary, standard-wise, attendance summary, outstanding
            new MarksCalls(),    // exam groups, student marks, passing marks, entering marks and grades
            new BusCalls(), new AchievementCalls() // bus positions; student achievements with pictures
    );

    /** The path under which the app's calls sit (Class_Global.BASE_URL's path). */
    public static final String API_DIR = "/Mobile_app_teacher/";
    /** Class_Global.IMAGE_URL's path: pictures. */
    public static final String UPLOAD_PREFIX = "/app/admin/upload/";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Handler> calls = new ConcurrentHashMap<>();
    private final Map<String, Handler> paths = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** The picture names its data holds at start, its files on disk: "staff/1.jpg", "review_1_1.jpg" (under review/). */
    private final Set<String> pictures = new HashSet<>();
    private final SchoolData data;
    private HttpServer http;
    private ExecutorService executor;
    private volatile boolean verbose = Boolean.getBoolean("stubserver.verbose");

    private SchoolServer(SchoolData data) {
        this.data = data;
        collectPictures(data.root());
    }

    private void collectPictures(JsonElement e) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) collectPictures(m.getValue());
        else if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) collectPictures(x);
        else if (e.isJsonPrimitive() && e.getAsString().toLowerCase(Locale.ROOT).matches(".+\\.(png|jpe?g|gif|webp|bmp)")) {
            pictures.add(e.getAsString());
        }
    }

    /** Starts a server with fresh data on 127.0.0.1:port (0 = a free port). */
    public static SchoolServer start(int port) throws IOException {
        SchoolServer s = new SchoolServer(SchoolData.load());
        for (Calls group : GROUPS) group.register(s);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::exchange);
        s.executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "school-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Runs the server on the port given (default 8089) until the process ends; logs each call. */
    public static void main(String[] a) throws IOException {
        SchoolServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8089);
        s.setVerbose(true);
        System.out.println("School server on 127.0.0.1:" + s.port()
                + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port() + ")");
    }

    /** Prints one line per request to stderr (also on with -Dstubserver.verbose=true). */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    // ---- registration -----------------------------------------------------------------------------

    /** Serves the app call of this name (the @POST name under Mobile_app_teacher/). */
    public void on(String call, Handler h) {
        if (calls.put(call, h) != null) throw new IllegalStateException("call registered twice: " + call);
    }

    /** Serves this exact path on any host (for URLs outside BASE_URL). */
    public void onPath(String path, Handler h) {
        if (paths.put(path, h) != null) throw new IllegalStateException("path registered twice: " + path);
    }

    /** The data. Handlers run one at a time on the server's thread; other threads lock the server. */
    public SchoolData data() {
        return data;
    }

    /** Keeps an uploaded file so it is served under IMAGE_URL + path (e.g. "appreciation/12_1.jpg"). */
    public synchronized void keepUpload(String path, byte[] bytes) {
        uploads.put(path, bytes);
    }

    /** An ordered JSON object for an answer: row("fld_hdate", d, "fld_holy_desc", t). */
    public static Map<String, Object> row(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) m.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        return m;
    }

    // ---- who is calling ---------------------------------------------------------------------------

    /** A signed-in user: a management account or a staff member with a login. */
    public static final class Login {
        /** "management" or "staff" (the loginType the app stores). */
        public final String type;
        /** The management account row, or the staff row for staff. */
        public final JsonObject account;
        /** The staff row (for management: the staff record the account belongs to). */
        public final JsonObject staff;

        Login(String type, JsonObject account, JsonObject staff) {
            this.type = type;
            this.account = account;
            this.staff = staff;
        }

        public boolean isManagement() {
            return "management".equals(type);
        }

        /** What the app keeps as userId: the account id for management, the staff id for staff. */
        public String userId() {
            return SchoolData.str(account, "id");
        }

        public String staffId() {
            return SchoolData.str(staff, "id");
        }

        public String orgId() {
            return SchoolData.str(staff, "orgId");
        }

        public String branchId() {
            return SchoolData.str(staff, "branchId");
        }

        public String departmentId() {
            return SchoolData.str(staff, "departmentId");
        }
    }

    /**
     * The user whose userName and password the request carries, or null. loginType narrows the search
     * when sent: "management" to management accounts; "other" (the sign-in form) or "staff" to staff.
     */
    public Login login(Form f) {
        return login(f.str("userName"), f.str("password"), f.str("loginType"));
    }

    public Login login(String userName, String password, String loginType) {
        if (userName.isEmpty() || password.isEmpty()) return null;
        boolean mgmt = loginType.isEmpty() || loginType.equals("management");
        boolean staff = loginType.isEmpty() || loginType.equals("other") || loginType.equals("staff");
        if (mgmt) {
            for (JsonObject a : data.table("managementUsers")) {
                if (userName.equals(SchoolData.str(a, "userName")) && password.equals(SchoolData.str(a, "password"))) {
                    return new Login("management", a, data.byId("staff", SchoolData.str(a, "staffId")));
                }
            }
        }
        if (staff) {
            for (JsonObject st : data.table("staff")) {
                if (!SchoolData.str(st, "userName").isEmpty() && userName.equals(SchoolData.str(st, "userName"))
                        && password.equals(SchoolData.str(st, "password"))) {
                    return new Login("staff", st, st);
                }
            }
        }
        return null;
    }

    /** The signed-in user, or stop the call with HTTP 401 (the app sees a null body: its error toast). */
    public Login requireLogin(Form f) {
        Login u = login(f);
        if (u == null) throw new Reject(401, "invalid_user");
        return u;
    }

    /** The signed-in user, or stop the call answering rejectReply (e.g. "failure" for a Call<String>). */
    public Login requireLogin(Form f, Object rejectReply) {
        Login u = login(f);
        if (u == null) throw new Reject(200, rejectReply);
        return u;
    }

    /** Thrown by a handler to answer at once with this status and reply. */
    public static final class Reject extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final Object reply;

        public Reject(int status, Object reply) {
            super(String.valueOf(reply), null, false, false);
            this.status = status;
            this.reply = reply;
        }
    }

    // ---- requests ---------------------------------------------------------------------------------

    /** A file part of a multipart request. */
    public static final class Upload {
        public final String name, filename, contentType;
        public final byte[] bytes;

        Upload(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A request's fields: query, form-urlencoded body, or multipart text parts; and multipart files. */
    public static final class Form {
        public final String method, path;
        private final Map<String, String> fields = new LinkedHashMap<>();
        private final List<Upload> files = new ArrayList<>();

        Form(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** The field's value, or null when not sent. */
        public String get(String key) {
            return fields.get(key);
        }

        /** The field's value trimmed, or "" when not sent. */
        public String str(String key) {
            String v = fields.get(key);
            return v == null ? "" : v.trim();
        }

        public boolean has(String key) {
            return fields.containsKey(key);
        }

        public Map<String, String> fields() {
            return Collections.unmodifiableMap(fields);
        }

        /** All file parts, in order. */
        public List<Upload> files() {
            return Collections.unmodifiableList(files);
        }

        /** The file parts sent under this part name. */
        public List<Upload> files(String name) {
            List<Upload> l = new ArrayList<>();
            for (Upload u : files) if (u.name.equals(name)) l.add(u);
            return l;
        }

        @Override
        public String toString() {
            Map<String, String> shown = new LinkedHashMap<>(fields);
            for (Upload u : files) shown.put(u.name, "<file " + u.filename + ", " + u.bytes.length + " bytes>");
            return shown.toString();
        }
    }

    private static Form parse(HttpExchange ex, byte[] body) throws UnsupportedEncodingException {
        URI uri = ex.getRequestURI();
        Form f = new Form(ex.getRequestMethod(), uri.getPath());
        parseUrlEncoded(uri.getRawQuery(), f.fields);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), f.fields);
        } else if (lower.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) parseMultipart(body, m.group(1), f);
        }
        return f;
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Form f) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start = skipLineEnd(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end >= 1 && body[end - 1] == '\n') end -= 1;
            byte[] crlf2 = {'\r', '\n', '\r', '\n'};
            int headEnd = indexOf(body, crlf2, start);
            int contentStart = headEnd + 4;
            if (headEnd < 0 || headEnd > end) {
                headEnd = indexOf(body, new byte[]{'\n', '\n'}, start);
                contentStart = headEnd + 2;
            }
            if (headEnd >= 0 && headEnd <= end) {
                String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, Math.min(contentStart, end), end);
                String name = headerParam(headers, "name");
                String filename = headerParam(headers, "filename");
                Matcher ct = Pattern.compile("(?im)^content-type:\\s*(.+?)\\s*$").matcher(headers);
                String contentType = ct.find() ? ct.group(1) : "";
                if (name != null) {
                    if (filename != null) f.files.add(new Upload(name, filename, contentType, content));
                    else f.fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String param) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + param + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') i++;
        if (i < b.length && b[i] == '\n') i++;
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- serving ----------------------------------------------------------------------------------

    private void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            Form f = parse(ex, body);
            String path = f.path == null ? "/" : f.path;
            int api = path.indexOf(API_DIR);
            Handler h;
            String name;
            if (api >= 0) {
                name = path.substring(api + API_DIR.length());
                while (name.endsWith("/")) name = name.substring(0, name.length() - 1);
                name = name.substring(name.lastIndexOf('/') + 1);
                h = calls.get(name);
            } else if (path.startsWith(UPLOAD_PREFIX)) {
                picture(ex, path.substring(UPLOAD_PREFIX.length()));
                return;
            } else {
                name = path;
                h = paths.get(path);
            }
            if (verbose) System.err.println("[school-server] " + f.method + " " + name + " " + f);
            int status = 200;
            Object reply;
            if (h == null) {
                status = 404;
                reply = "unknown_call";
                System.err.println("[school-server] not served: " + f.method + " " + ex.getRequestURI());
            } else {
                try {
                    synchronized (this) {
                        reply = h.answer(f);
                    }
                } catch (Reject r) {
                    status = r.status;
                    reply = r.reply;
                } catch (Exception e) {
                    System.err.println("[school-server] " + name + " failed:");
                    e.printStackTrace();
                    status = 500;
                    reply = "server_error";
                }
            }
            String json = gson.toJson(reply);
            if (verbose) System.err.println("[school-server]   -> " + status + " " + (json.length() > 300 ? json.substring(0, 300) + "..." : json));
            send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void picture(HttpExchange ex, String file) throws IOException {
        byte[] kept;
        synchronized (this) {
            kept = uploads.get(file);
        }
        if (verbose) System.err.println("[school-server] " + ex.getRequestMethod() + " upload/" + file);
        if (kept != null) {
            send(ex, 200, "application/octet-stream", kept);
        } else if (pictures.contains(file) || pictures.contains(file.substring(file.indexOf('/') + 1))) {
            send(ex, 200, "image/png", placeholder(file));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A small solid PNG whose colour follows the file name, so different pictures look different. Written
     * by hand (zlib and CRC from java.util.zip) so that no AWT is loaded into the app's test JVM.
     */
    static byte[] placeholder(String file) throws IOException {
        int size = 96;
        int h = file.hashCode();
        byte r = (byte) (120 + (h & 0x7f)), g = (byte) (120 + ((h >> 7) & 0x7f)), b = (byte) (120 + ((h >> 14) & 0x7f));
        byte[] raw = new byte[size * (1 + 3 * size)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < size; x++) {
                raw[i++] = r;
                raw[i++] = g;
                raw[i++] = b;
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(png, "IHDR", ihdr.array());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream dz = new DeflaterOutputStream(z)) {
            dz.write(raw);
        }
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : (bytes.length == 0 ? -1 : bytes.length));
        if (!head && bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
