// Stands in for the company's server and for the reverse-geocoding service, which can't be had
// here: a small working replacement on the JDK's HTTP server, with in-memory state seeded from
// stubs/seed.json. It serves every endpoint of com.renrelor.api.ApiMethods that the app calls,
// under <base>/api/, and maps/api/geocode/json under <base>/.
package com.renrelor.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server. State lives in named tables (Gson arrays of objects) loaded from the seed;
 * {@link #table(String)} hands tests the live lists. Stored date-times are UTC "yyyy-MM-dd HH:mm:ss"
 * like the real backend's; dates the app sends (ISO-8601 with offset) are converted on the way in.
 */
public final class StubServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final DateTimeFormatter DB = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] TABLES = {"accounts", "employees", "agents", "clients", "sites", "siteLocations",
            "premiumRates", "incidentCategories", "incidentTypes", "vehicles", "expenses", "memos",
            "schedules", "timesheets", "places", "scans", "locationHistory", "punches", "shiftReports",
            "shiftReportMeta", "incidentReports", "passwordResets", "sentReports"};
    static final List<String> EXPENSE_TYPES = Arrays.asList("gas_reading", "meter_reading", "maintenance", "daily_inspection");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, JsonArray> tables = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    // ---------------------------------------------------------------- lifecycle and public API

    /** Starts on 127.0.0.1:port (0 = a free port) with the seed from the class path (/seed.json). */
    public static StubServer start(int port) {
        InputStream in = StubServer.class.getResourceAsStream("/seed.json");
        try {
            if (in == null) in = new FileInputStream("stubs/seed.json");
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return start(port, r);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the given seed JSON. */
    public static StubServer start(int port, Reader seed) {
        try {
            return new StubServer(port, new JsonParser().parse(seed).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** The app's base URL (renrelor.base_url). */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/api/"; }

    /** The geocoder's base URL (renrelor.maps_url). */
    public String mapsUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The live rows of a table (see TABLES); tests may read and change them. */
    public synchronized JsonArray table(String name) {
        JsonArray t = tables.get(name);
        if (t == null) throw new IllegalArgumentException("no table " + name + "; tables: " + tables.keySet());
        return t;
    }

    /** Uploaded files, keyed "table/id/part-name/filename". */
    public synchronized Map<String, byte[]> uploads() { return uploads; }

    /** Issues a token for an account as login would (for tests that skip the login screen). */
    public synchronized String issueToken(String email) {
        for (JsonObject a : rows("accounts")) {
            if (email.equalsIgnoreCase(s(a, "email"))) return newToken(i(a, "id"));
        }
        throw new IllegalArgumentException("no account " + email);
    }

    /** Runs on a free port (or args[1]) with the class-path seed or the seed file args[0], until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        StubServer server;
        if (args.length > 0) {
            try (Reader r = new InputStreamReader(new FileInputStream(args[0]), StandardCharsets.UTF_8)) {
                server = start(port, r);
            }
        } else {
            server = start(port);
        }
        System.out.println("api:  " + server.baseUrl());
        System.out.println("maps: " + server.mapsUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    private StubServer(int port, JsonObject seed) throws IOException {
        load(seed);
        new Endpoints(this).register();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Copies the seed's tables; clients' nested sites and their locations become flat tables. */
    private void load(JsonObject seed) {
        for (String name : TABLES) tables.put(name, new JsonArray());
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) tables.put(e.getKey(), e.getValue().deepCopy().getAsJsonArray());
        }
        for (JsonObject client : rows("clients")) {
            JsonElement sites = client.remove("sites");
            if (sites == null) continue;
            for (JsonElement se : sites.getAsJsonArray()) {
                JsonObject site = se.getAsJsonObject();
                site.addProperty("client_id", i(client, "id"));
                JsonElement locs = site.remove("locations");
                if (locs != null) {
                    for (JsonElement le : locs.getAsJsonArray()) {
                        JsonObject loc = le.getAsJsonObject();
                        loc.addProperty("site_id", i(site, "id"));
                        loc.addProperty("client_id", i(client, "id"));
                        tables.get("siteLocations").add(loc);
                    }
                }
                tables.get("sites").add(site);
            }
        }
    }

    // ---------------------------------------------------------------- routing

    interface Handler { JsonObject handle(Req r) throws Exception; }

    static final class Route {
        final String method; final String[] segs; final boolean auth; final Handler h;
        Route(String method, String path, boolean auth, Handler h) {
            this.method = method; this.segs = path.split("/"); this.auth = auth; this.h = h;
        }
        Map<String, String> match(String[] path) {
            if (path.length != segs.length) return null;
            Map<String, String> params = new HashMap<>();
            for (int k = 0; k < segs.length; k++) {
                if (segs[k].startsWith("{")) params.put(segs[k].substring(1, segs[k].length() - 1), decode(path[k]));
                else if (!segs[k].equals(path[k])) return null;
            }
            return params;
        }
    }

    /** Registers an endpoint; path is absolute ("/api/login"). */
    void on(String method, String path, boolean auth, Handler h) { routes.add(new Route(method, path, auth, h)); }

    /** Thrown by handlers for any non-200 reply: the body is {"message": ...} plus extras. */
    static final class ApiError extends RuntimeException {
        final int status; final JsonObject body = new JsonObject();
        ApiError(int status, String message) { super(message); this.status = status; body.addProperty("message", message); }
        ApiError with(String k, String v) { body.addProperty(k, v); return this; }
    }

    static ApiError invalid(String field, String message) {
        ApiError e = new ApiError(422, message);
        JsonObject errors = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(message);
        errors.add(field, list);
        e.body.add("errors", errors);
        return e;
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject body;
        try {
            Req r = new Req(ex);
            String[] path = ex.getRequestURI().getRawPath().split("/");
            Route route = null;
            boolean pathKnown = false;
            for (Route rt : routes) {
                Map<String, String> p = rt.match(path);
                if (p == null) continue;
                pathKnown = true;
                if (rt.method.equals(ex.getRequestMethod())) { route = rt; r.path.putAll(p); break; }
            }
            if (route == null) {
                throw pathKnown ? new ApiError(405, "The " + ex.getRequestMethod() + " method is not supported for this route.")
                        : new ApiError(404, "Not Found");
            }
            synchronized (this) {
                if (route.auth) r.user = authenticate(ex.getRequestHeaders().getFirst("Authorization"));
                body = route.h.handle(r);
            }
        } catch (ApiError e) {
            status = e.status;
            body = e.body;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = new JsonObject();
            body.addProperty("message", "Server Error: " + e);
        }
        byte[] out = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject authenticate(String header) {
        if (header != null && header.startsWith("Bearer ")) {
            Integer id = tokens.get(header.substring(7).trim());
            JsonObject account = id == null ? null : byId("accounts", id);
            if (account != null) return account;
        }
        throw new ApiError(401, "Unauthenticated.");
    }

    String newToken(int accountId) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        tokens.put(sb.toString(), accountId);
        return sb.toString();
    }

    void revoke(String authorizationHeader) { tokens.remove(authorizationHeader.substring(7).trim()); }

    // ---------------------------------------------------------------- requests

    static final class Part {
        final String name, filename, contentType; final byte[] data;
        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name; this.filename = filename; this.contentType = contentType; this.data = data;
        }
    }

    /** One request: query + form/multipart fields, file parts, path params, the caller. */
    static final class Req {
        final HttpExchange ex;
        final Map<String, String> path = new HashMap<>();
        final Map<String, String> fields = new LinkedHashMap<>();
        final List<Part> files = new ArrayList<>();
        JsonObject user;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            parseQuery(ex.getRequestURI().getRawQuery(), fields);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type.toLowerCase(Locale.ROOT);
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), fields);
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"), this);
            }
        }

        /** The trimmed field, or null when absent. */
        String str(String k) {
            String v = fields.get(k);
            return v == null ? null : v.trim();
        }

        boolean has(String k) { String v = str(k); return v != null && !v.isEmpty(); }

        /** A required field: 422 "The x field is required." when missing or blank. */
        String req(String k) {
            if (!has(k)) throw invalid(k, "The " + k.replace('_', ' ') + " field is required.");
            return str(k);
        }

        int reqInt(String k) {
            int v = toInt(req(k));
            if (v == -1) throw invalid(k, "The " + k.replace('_', ' ') + " must be an integer.");
            return v;
        }

        String reqNumber(String k) {
            String v = req(k);
            try {
                if (Double.isFinite(Double.parseDouble(v))) return v;
            } catch (NumberFormatException ignored) {
            }
            throw invalid(k, "The " + k.replace('_', ' ') + " must be a number.");
        }

        Instant reqDate(String k) {
            Instant t = parseInstant(req(k));
            if (t == null) throw invalid(k, "The " + k.replace('_', ' ') + " is not a valid date.");
            return t;
        }

        /** The first uploaded file whose part name starts with prefix, or null. */
        Part file(String prefix) {
            for (Part p : files) if (p.name.startsWith(prefix) && p.data.length > 0) return p;
            return null;
        }

        String header(String name) { return ex.getRequestHeaders().getFirst(name); }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The non-negative integer in v, or -1. */
    static int toInt(String v) {
        try {
            return Math.max(-1, Integer.parseInt(v.trim()));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);
    static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    /** multipart/form-data: parts without a filename are text fields, the others file parts. */
    static void parseMultipart(byte[] body, String contentType, Req r) {
        Matcher bm = BOUNDARY.matcher(contentType);
        if (!bm.find()) throw new ApiError(400, "Missing multipart boundary.");
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int hdrEnd = indexOf(body, crlf2, start);
            if (next < 0 || hdrEnd < 0 || hdrEnd > next) break;
            String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
            String name = null, filename = null, type = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    Matcher m = NAME.matcher(line);
                    if (m.find()) name = m.group(1);
                    Matcher f = FILENAME.matcher(line);
                    if (f.find()) filename = f.group(1);
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (name != null) {
                if (filename == null) r.fields.put(name, new String(data, StandardCharsets.UTF_8));
                else r.files.add(new Part(name, filename, type, data));
            }
            pos = next;
        }
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int k = Math.max(from, 0); k <= hay.length - needle.length; k++) {
            for (int j = 0; j < needle.length; j++) if (hay[k + j] != needle[j]) continue outer;
            return k;
        }
        return -1;
    }

    // ---------------------------------------------------------------- state helpers

    List<JsonObject> rows(String table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : tables.get(table)) list.add(e.getAsJsonObject());
        return list;
    }

    JsonObject byId(String table, int id) {
        for (JsonObject o : rows(table)) if (i(o, "id") == id) return o;
        return null;
    }

    /** The row of table whose id is the integer field k; 422 "The selected k is invalid." otherwise. */
    JsonObject ref(Req r, String k, String table) {
        JsonObject o = byId(table, r.reqInt(k));
        if (o == null) throw invalid(k, "The selected " + k.replace('_', ' ') + " is invalid.");
        return o;
    }

    /** Adds row with the next id and created_at/updated_at; returns it. */
    JsonObject insert(String table, JsonObject row) {
        int max = 0;
        for (JsonObject o : rows(table)) max = Math.max(max, i(o, "id"));
        JsonObject out = new JsonObject();
        out.addProperty("id", max + 1);
        for (Map.Entry<String, JsonElement> e : row.entrySet()) out.add(e.getKey(), e.getValue());
        if (!out.has("created_at")) out.addProperty("created_at", now());
        out.addProperty("updated_at", s(out, "created_at"));
        tables.get(table).add(out);
        return out;
    }

    boolean delete(String table, int id) {
        JsonArray t = tables.get(table);
        for (int k = 0; k < t.size(); k++) {
            if (i(t.get(k).getAsJsonObject(), "id") == id) {
                t.remove(k);
                return true;
            }
        }
        return false;
    }

    /** Keeps an uploaded file; returns its original name (or null when none was sent). */
    String store(String table, int id, Part p) {
        if (p == null) return null;
        uploads.put(table + "/" + id + "/" + p.name + "/" + p.filename, p.data);
        return p.filename;
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return -1;
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            return -1;
        }
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A copy of o holding only the given keys (those present). */
    static JsonObject pick(JsonObject o, String... keys) {
        if (o == null) return null;
        JsonObject out = new JsonObject();
        for (String k : keys) if (o.has(k)) out.add(k, o.get(k));
        return out;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            String key = (String) kv[k];
            if (v == null) o.add(key, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(key, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(key, (Number) v);
            else if (v instanceof Boolean) o.addProperty(key, (Boolean) v);
            else o.addProperty(key, v.toString());
        }
        return o;
    }

    static JsonArray arr(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    /** Rows sorted by a string field, newest (largest) first, then by id descending. */
    static List<JsonObject> newestFirst(List<JsonObject> list, final String field) {
        List<JsonObject> out = new ArrayList<>(list);
        Collections.sort(out, (a, b) -> {
            int c = String.valueOf(s(b, field)).compareTo(String.valueOf(s(a, field)));
            return c != 0 ? c : Integer.compare(i(b, "id"), i(a, "id"));
        });
        return out;
    }

    // ---------------------------------------------------------------- dates

    static String now() { return DB.format(LocalDateTime.now(ZoneOffset.UTC)); }

    static String db(Instant t) { return DB.format(t.atOffset(ZoneOffset.UTC)); }

    static Instant fromDb(String s) {
        try {
            return LocalDateTime.parse(s.replace(' ', 'T')).toInstant(ZoneOffset.UTC);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A sent date: ISO with offset, else local date-time / date in this machine's zone; null if neither. */
    static Instant parseInstant(String s) {
        if (s == null) return null;
        s = s.trim();
        try {
            return OffsetDateTime.parse(s).toInstant();
        } catch (RuntimeException ignored) {
        }
        try {
            return LocalDateTime.parse(s.replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant();
        } catch (RuntimeException ignored) {
        }
        try {
            return LocalDate.parse(s).atStartOfDay(ZoneId.systemDefault()).toInstant();
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    /** The calendar date of a sent date as the sender wrote it ("2024-05-01T00:00:00+02:00" is 2024-05-01). */
    static String localDate(String s) {
        try {
            return OffsetDateTime.parse(s.trim()).toLocalDate().toString();
        } catch (RuntimeException e) {
            Instant t = parseInstant(s);
            return t == null ? null : t.atZone(ZoneId.systemDefault()).toLocalDate().toString();
        }
    }
}
