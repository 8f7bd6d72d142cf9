// Stands in for the company's server and the reverse-geocoding service, which can't be had here:
// the endpoints of the stand-in (StubServer), each computing its reply from the state and the request.
package com.renrelor.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import static com.renrelor.stubs.StubServer.ApiError;
import static com.renrelor.stubs.StubServer.Req;
import static com.renrelor.stubs.StubServer.arr;
import static com.renrelor.stubs.StubServer.db;
import static com.renrelor.stubs.StubServer.fromDb;
import static com.renrelor.stubs.StubServer.i;
import static com.renrelor.stubs.StubServer.invalid;
import static com.renrelor.stubs.StubServer.localDate;
import static com.renrelor.stubs.StubServer.newestFirst;
import static com.renrelor.stubs.StubServer.now;
import static com.renrelor.stubs.StubServer.obj;
import static com.renrelor.stubs.StubServer.parseInstant;
import static com.renrelor.stubs.StubServer.pick;
import static com.renrelor.stubs.StubServer.s;
import static com.renrelor.stubs.StubServer.toInt;

/**
 * Registers the REST handlers of this stub server and a reverse geocoder on StubServer. Each
 * handler validates the request against the JSON tables held by that server, then inserts rows or
 * changes them in place. It builds its reply from view methods that copy rows and attach the
 * client, site, user or category objects they point to. A guard (role "22") sees only rows keyed
 * to him or created by him, through mine(). No route exists until register() has run.
 */
final class Endpoints {
    private final StubServer db;

    Endpoints(StubServer db) { this.db = db; }

    private void api(String method, String path, StubServer.Handler h) { db.on(method, "/api/" + path, true, h); }

    // ------------------------------------------------------------ views (the shapes the app reads)

    static JsonObject ok(String message) { return obj("status", "success", "message", message); }

    JsonObject client(int id) { return pick(db.byId("clients", id), "id", "company_legal_name"); }

    JsonObject site(int id) { return pick(db.byId("sites", id), "id", "name", "client_id"); }

    /** An Employee/User object; accounts stand in for people missing from the employees table. */
    JsonObject person(int id) {
        JsonObject e = db.byId("employees", id);
        return pick(e != null ? e : db.byId("accounts", id), "id", "first_name", "last_name", "address");
    }

    JsonArray clients() {
        JsonArray a = new JsonArray();
        for (JsonObject c : db.rows("clients")) a.add(client(i(c, "id")));
        return a;
    }

    /** The client's sites; all sites when clientId is -1 (none given). */
    JsonArray sites(int clientId) {
        JsonArray a = new JsonArray();
        for (JsonObject st : db.rows("sites")) {
            if (clientId == -1 || i(st, "client_id") == clientId) a.add(site(i(st, "id")));
        }
        return a;
    }

    JsonArray agents() {
        JsonArray a = new JsonArray();
        for (JsonObject ag : db.rows("agents")) a.add(pick(ag, "id", "first_name", "last_name"));
        return a;
    }

    /** Employees a caller may pick: a guard (role 22) only himself, others everyone. */
    JsonArray employees(JsonObject user) {
        JsonArray a = new JsonArray();
        for (JsonObject e : db.rows("employees")) {
            if (!isGuard(user) || i(e, "id") == i(user, "id")) a.add(person(i(e, "id")));
        }
        return a;
    }

    static boolean isGuard(JsonObject user) { return "22".equals(s(user, "role")); }

    JsonObject userView(JsonObject account) {
        JsonObject u = account.deepCopy();
        u.remove("password");
        return u;
    }

    JsonObject scanView(JsonObject scan) {
        JsonObject v = scan.deepCopy();
        v.add("site", site(i(scan, "site_id")));
        v.add("sitelocation", pick(db.byId("siteLocations", i(scan, "site_location_id")),
                "id", "site_location_name", "site_location_qrcode"));
        return v;
    }

    JsonObject withRefs(JsonObject row, String userKey) {
        JsonObject v = row.deepCopy();
        if (row.has("client_id")) v.add("client", client(i(row, "client_id")));
        v.add("site", site(i(row, "site_id")));
        v.add("user", person(i(row, userKey)));
        return v;
    }

    JsonObject metaView(JsonObject meta) {
        JsonObject v = meta.deepCopy();
        JsonObject t = db.byId("incidentTypes", i(meta, "incident_type_id"));
        v.add("incident_type", t == null ? null : obj("id", i(t, "id"), "title", s(t, "name"), "name", s(t, "name")));
        return v;
    }

    JsonObject incidentView(JsonObject rep) {
        JsonObject v = withRefs(rep, "employee_id");
        JsonObject cat = db.byId("incidentCategories", i(rep, "inc_category"));
        JsonObject sub = child(cat, "subcategory", i(rep, "inc_sub_category"));
        v.add("inc_category", pick(cat, "id", "title"));
        v.add("inc_subcategory", pick(sub, "id", "title"));
        v.add("inc_type", typeRef(sub, i(rep, "inc_category_type")));
        return v;
    }

    static JsonObject child(JsonObject parent, String key, int id) {
        if (parent == null || !parent.has(key)) return null;
        for (JsonElement e : parent.getAsJsonArray(key)) if (i(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        return null;
    }

    /** A type id: from the subcategory's types, else from the incident type list; null if unknown. */
    JsonObject typeRef(JsonObject sub, int id) {
        JsonObject t = child(sub, "type", id);
        if (t != null) return pick(t, "id", "title");
        JsonObject it = db.byId("incidentTypes", id);
        return it == null ? null : obj("id", id, "title", s(it, "name"));
    }

    List<JsonObject> visible(String table, JsonObject user, String userKey) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : db.rows(table)) if (mine(o, user, userKey)) out.add(o);
        return out;
    }

    /** Supervisors see every row; a guard (role 22) those that are his or that he created. */
    static boolean mine(JsonObject row, JsonObject user, String userKey) {
        int id = i(user, "id");
        return !isGuard(user) || i(row, userKey) == id || i(row, "created_by") == id;
    }

    JsonObject own(String table, int id, JsonObject user, String userKey, String what) {
        JsonObject o = db.byId(table, id);
        if (o == null) throw new ApiError(404, what + " not found.");
        if (!mine(o, user, userKey)) throw new ApiError(403, "This action is unauthorized.");
        return o;
    }

    void touch(JsonObject o) { o.addProperty("updated_at", now()); }

    void recordSent(String kind, int id, JsonObject client, JsonObject user) {
        db.insert("sentReports", obj("kind", kind, "report_id", id, "client_id", i(client, "id"),
                "email", s(client, "email"), "sent_by", i(user, "id")));
    }

    // ------------------------------------------------------------ endpoints

    void register() {
        session();
        attendance();
        qr();
        memosAndVehicle();
        shiftReports();
        incidents();
        timesheetsAndSchedules();
        db.on("GET", "/maps/api/geocode/json", false, this::geocode);
    }

    private void session() {
        db.on("POST", "/api/login", false, r -> {
            String name = r.req("username"), password = r.req("password");
            for (JsonObject a : db.rows("accounts")) {
                if ((name.equalsIgnoreCase(s(a, "email")) || name.equalsIgnoreCase(s(a, "username")))
                        && password.equals(s(a, "password"))) {
                    return obj("message", "Success", "token", db.newToken(i(a, "id")), "token_type", "Bearer",
                            "user", userView(a));
                }
            }
            throw new ApiError(401, "These credentials do not match our records.");
        });
        db.on("POST", "/api/sendPasswordResetLink", false, r -> {
            String email = r.req("email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw invalid("email", "The email must be a valid email address.");
            for (JsonObject a : db.rows("accounts")) {
                if (email.equalsIgnoreCase(s(a, "email"))) {
                    db.insert("passwordResets", obj("email", s(a, "email"), "user_id", i(a, "id")));
                    return ok("We have emailed your password reset link!");
                }
            }
            throw invalid("email", "We can't find a user with that email address.");
        });
        api("POST", "logout", r -> {
            db.revoke(r.header("Authorization"));
            return ok("Successfully logged out.");
        });
    }

    JsonObject openPunch(int userId) {
        JsonObject open = null;
        for (JsonObject p : db.rows("punches")) if (i(p, "user_id") == userId && s(p, "punch_out_time") == null) open = p;
        return open;
    }

    private void attendance() {
        api("GET", "punchStatus", r -> {
            JsonObject open = openPunch(i(r.user, "id"));
            JsonObject res = ok("Success");
            res.addProperty("punch_status", open != null ? "punch_in" : "punch_out");
            res.add("punch_in_time", open != null ? open.get("punch_in_time") : null);
            res.add("punch_in_device", open != null ? open.get("punch_in_device") : null);
            return res;
        });
        api("POST", "punchIn", r -> {
            String lat = r.reqNumber("latitude"), lng = r.reqNumber("longitude");
            if (openPunch(i(r.user, "id")) != null) {
                return obj("status", "error", "code", "4001", "message", "You have already punched in.");
            }
            db.insert("punches", obj("user_id", i(r.user, "id"), "punch_in_time", now(),
                    "punch_in_latitude", lat, "punch_in_longitude", lng, "punch_in_device", r.header("User-Agent"),
                    "punch_out_time", null, "time_duration", null));
            return obj("status", "success", "code", "200", "message", "Punched in successfully.");
        });
        api("POST", "punchOut", r -> {
            JsonObject open = openPunch(i(r.user, "id"));
            if (open == null) return obj("status", "error", "code", "4002", "message", "You have not punched in.");
            String out = now();
            long secs = Math.max(0, Duration.between(fromDb(s(open, "punch_in_time")), fromDb(out)).getSeconds());
            String duration = String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60);
            open.addProperty("punch_out_time", out);
            open.addProperty("time_duration", duration);
            touch(open);
            JsonObject res = ok("Punched out successfully.");
            res.addProperty("time_duration", duration);
            return res;
        });
        api("POST", "userLocationHistorySave", r -> {
            JsonObject user = db.ref(r, "user_id", "accounts");
            String lat = r.reqNumber("latitude"), lng = r.reqNumber("longitude"), at = r.req("date_time");
            if (parseInstant(at) == null) throw invalid("date_time", "The date time is not a valid date.");
            db.insert("locationHistory", obj("user_id", i(user, "id"), "latitude", lat, "longitude", lng,
                    "date_time", at, "address", r.str("address")));
            return obj("status", "success", "code", "200", "message", "Location saved.");
        });
    }

    /** Scans of a client whose time lies in [from_date, to_date]. */
    List<JsonObject> scansFor(Req r, JsonObject client) {
        Instant from = r.reqDate("from_date"), to = r.reqDate("to_date");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sc : newestFirst(db.rows("scans"), "created_at")) {
            Instant at = fromDb(s(sc, "created_at"));
            if (i(sc, "client_id") == i(client, "id") && !at.isBefore(from) && !at.isAfter(to)) out.add(sc);
        }
        return out;
    }

    private void qr() {
        api("POST", "getClients", r -> {
            JsonObject res = ok("Success");
            res.add("clients", clients());
            return res;
        });
        api("POST", "saveQRCodeScan", r -> {
            String code = r.has("qr_code") ? r.str("qr_code") : r.str("site_location_qrcode");
            if (code == null || code.isEmpty()) throw invalid("qr_code", "The qr code field is required.").with("status", "error");
            JsonObject loc = null;
            for (JsonObject l : db.rows("siteLocations")) if (code.equalsIgnoreCase(s(l, "site_location_qrcode"))) loc = l;
            if (loc == null) throw new ApiError(404, "Unknown QR code: no site location has the code " + code + ".").with("status", "error");
            String lat = r.reqNumber("latitude"), lng = r.reqNumber("longitude");
            JsonObject scan = db.insert("scans", obj("user_id", i(r.user, "id"), "client_id", i(loc, "client_id"),
                    "site_id", i(loc, "site_id"), "site_location_id", i(loc, "id"), "latitude", lat, "longitude", lng,
                    "attachment", null, "sent_to_client", "0"));
            scan.addProperty("attachment", db.store("scans", i(scan, "id"), r.file("attachment")));
            JsonObject res = ok("QR code scanned at " + s(loc, "site_location_name") + ".");
            res.add("data", scanView(scan));
            return res;
        });
        api("POST", "siteQRCodeScanReport", r -> {
            List<JsonObject> found = scansFor(r, db.ref(r, "client", "clients"));
            JsonArray data = new JsonArray();
            for (JsonObject sc : found) data.add(scanView(sc));
            JsonObject res = ok(found.isEmpty() ? "No scans found." : "Success");
            res.add("qr_report_data", data);
            return res;
        });
        api("POST", "sendQRCodeScanReportToClient", r -> {
            JsonObject client = db.ref(r, "client", "clients");
            List<JsonObject> found = scansFor(r, client);
            if (found.isEmpty()) throw new ApiError(422, "There are no scans to send for this client and date.").with("status", "error");
            JsonArray ids = new JsonArray();
            for (JsonObject sc : found) {
                sc.addProperty("sent_to_client", "1");
                ids.add(i(sc, "id"));
            }
            JsonObject sent = db.insert("sentReports", obj("kind", "qr_scan_report", "client_id", i(client, "id"),
                    "email", s(client, "email"), "sent_by", i(r.user, "id"), "from_date", r.str("from_date"),
                    "to_date", r.str("to_date")));
            sent.add("scan_ids", ids);
            JsonObject res = ok("QR code scan report sent to " + s(client, "email"));
            res.add("qr_report_data", new JsonArray());
            return res;
        });
        api("POST", "deleteQRCodeScan/{qr_report_id}", r -> {
            if (!db.delete("scans", toInt(r.path.get("qr_report_id")))) throw new ApiError(404, "QR code scan not found.").with("status", "error");
            JsonObject res = ok("QR code scan deleted.");
            res.add("qr_report_data", new JsonArray());
            return res;
        });
    }

    private void memosAndVehicle() {
        api("GET", "memos", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject m : newestFirst(db.rows("memos"), "created_at")) data.add(memoView(m, r.user));
            return obj("message", "Success", "data", data);
        });
        api("GET", "memo/view", r -> {
            JsonObject m = db.byId("memos", r.reqInt("id"));
            if (m == null) throw new ApiError(404, "Memo not found.");
            if (!m.has("read_by")) m.add("read_by", new JsonArray());
            if (!memoView(m, r.user).get("is_read").getAsBoolean()) m.getAsJsonArray("read_by").add(i(r.user, "id"));
            JsonObject v = memoView(m, r.user);
            v.addProperty("message", "Success");
            return v;
        });
        api("POST", "viewVehicle", r -> {
            JsonObject v = vehicle(r).deepCopy();
            v.remove("assigned_user_ids");
            return obj("message", "Success", "data", v);
        });
        api("POST", "getVehicleMappings", r -> {
            JsonObject v = vehicle(r);
            JsonArray data = new JsonArray();
            if (v.has("assigned_user_ids")) {
                for (JsonElement u : v.getAsJsonArray("assigned_user_ids")) {
                    data.add(obj("vehicle_id", i(v, "id"), "user_id", u.getAsInt(), "user", person(u.getAsInt())));
                }
            }
            return obj("message", "Success", "data", data);
        });
        api("POST", "saveVehicleExpense", r -> {
            JsonObject v = vehicle(r);
            String type = r.req("expense_type");
            if (!StubServer.EXPENSE_TYPES.contains(type)) throw invalid("expense_type", "The selected expense type is invalid.");
            String cost = r.reqNumber("cost");
            JsonObject e = db.insert("expenses", obj("vehicle_id", i(v, "id"), "user_id", i(r.user, "id"),
                    "expense_type", type, "cost", cost, "information", r.str("information"), "attachment", null));
            e.addProperty("attachment", db.store("expenses", i(e, "id"), r.file("")));
            return obj("status", "success", "message", "Success", "data", e);
        });
    }

    JsonObject memoView(JsonObject m, JsonObject user) {
        JsonObject v = m.deepCopy();
        boolean read = false;
        if (m.has("read_by")) for (JsonElement e : m.getAsJsonArray("read_by")) read |= e.getAsInt() == i(user, "id");
        v.remove("read_by");
        v.addProperty("is_read", read);
        return v;
    }

    JsonObject vehicle(Req r) {
        JsonObject v = db.byId("vehicles", r.reqInt("vehicle_id"));
        if (v == null) throw new ApiError(404, "Vehicle not found.");
        return v;
    }

    /** The site of the request's site_id, which must belong to client (422 otherwise). */
    JsonObject siteOf(Req r, JsonObject client) {
        JsonObject site = db.ref(r, "site_id", "sites");
        if (i(site, "client_id") != i(client, "id")) throw invalid("site_id", "The selected site id is invalid.");
        return site;
    }

    void checkShift(Req r, JsonObject target) {
        JsonObject client = db.ref(r, "client_id", "clients");
        JsonObject site = siteOf(r, client);
        Instant start = r.reqDate("shift_start_date_time"), end = r.reqDate("shift_end_date_time");
        if (!end.isAfter(start)) {
            throw invalid("shift_end_date_time", "The shift end date time must be a date after shift start date time.");
        }
        target.addProperty("client_id", i(client, "id"));
        target.addProperty("site_id", i(site, "id"));
        target.addProperty("shift_start_date_time", db(start));
        target.addProperty("shift_end_date_time", db(end));
    }

    JsonObject shiftReport(Req r, String key, JsonObject user) {
        return own("shiftReports", toInt(r.has(key) ? r.str(key) : r.path.get(key)), user, "user_id", "Shift report");
    }

    JsonObject metaResponse(int reportId) {
        JsonArray metas = new JsonArray();
        for (JsonObject m : db.rows("shiftReportMeta")) if (i(m, "report_id") == reportId) metas.add(metaView(m));
        return obj("message", "Success", "reportMeta", metas);
    }

    /** incident_date/incident_type/incident_details of a meta save or update, into meta. */
    void readMeta(Req r, JsonObject meta) {
        String date = r.req("incident_date"), type = r.req("incident_type");
        Instant at = parseInstant(date);
        if (at == null) throw invalid("incident_date", "The incident date is not a valid date.");
        JsonObject t = db.byId("incidentTypes", toInt(type));
        if (t == null) throw invalid("incident_type", "The selected incident type is invalid.");
        meta.addProperty("incident_date", db(at));
        meta.addProperty("incident_type_id", i(t, "id"));
        meta.addProperty("incident_details", r.req("incident_details"));
    }

    void addFiles(Req r, JsonObject meta) {
        if (!meta.has("files")) meta.add("files", new JsonArray());
        for (StubServer.Part p : r.files) {
            if (p.name.startsWith("incident_files") && p.data.length > 0) {
                meta.getAsJsonArray("files").add(db.store("shiftReportMeta", i(meta, "id"), p));
            }
        }
    }

    void afterMetaChange(JsonObject report) {
        String latest = null;
        for (JsonObject m : db.rows("shiftReportMeta")) {
            if (i(m, "report_id") == i(report, "id") && (latest == null || s(m, "incident_date").compareTo(latest) > 0)) {
                latest = s(m, "incident_date");
            }
        }
        report.addProperty("inc_date", latest);
        touch(report);
    }

    private void shiftReports() {
        api("POST", "shiftReportCreate", r -> {
            int clientId = r.has("client_id") ? i(db.ref(r, "client_id", "clients"), "id") : -2;
            return obj("message", "Success", "clients", clients(), "sites", sites(clientId), "agents", agents());
        });
        api("POST", "shiftReportSave", r -> {
            JsonObject rep = new JsonObject();
            JsonObject agent = db.byId("agents", r.reqInt("employee_id"));
            if (agent == null) agent = db.byId("employees", r.reqInt("employee_id"));
            if (agent == null) throw invalid("employee_id", "The selected employee id is invalid.");
            rep.addProperty("user_id", i(agent, "id"));
            checkShift(r, rep);
            rep.addProperty("created_by", i(r.user, "id"));
            rep.addProperty("total_hours", (Number) null);
            rep.addProperty("inc_date", (String) null);
            rep.addProperty("email_to_client", "0");
            rep.addProperty("last_submission_date_time", (String) null);
            rep = db.insert("shiftReports", rep);
            rep.addProperty("attachment", db.store("shiftReports", i(rep, "id"), r.file("attachment")));
            return obj("message", "Success", "report_id", i(rep, "id"));
        });
        api("POST", "shiftReportListing", r -> {
            List<JsonObject> list = new ArrayList<>();
            int only = r.has("user_id") ? r.reqInt("user_id") : -1;
            for (JsonObject rep : newestFirst(visible("shiftReports", r.user, "user_id"), "shift_start_date_time")) {
                if (only == -1 || i(rep, "user_id") == only) list.add(withRefs(rep, "user_id"));
            }
            return obj("message", "Success", "data", arr(list));
        });
        api("GET", "shiftReport/edit/{shift_report_id}", r -> {
            JsonObject rep = shiftReport(r, "shift_report_id", r.user);
            JsonObject res = metaResponse(i(rep, "id"));
            res.add("report", withRefs(rep, "user_id"));
            return res;
        });
        api("PUT", "shiftReport/{shift_report_id}", r -> {
            JsonObject rep = shiftReport(r, "shift_report_id", r.user);
            if ("1".equals(s(rep, "email_to_client"))) throw new ApiError(422, "This shift report has already been sent to the client.");
            JsonObject agent = r.has("employee_id") ? db.byId("agents", r.reqInt("employee_id")) : null;
            if (r.has("employee_id") && agent == null) throw invalid("employee_id", "The selected employee id is invalid.");
            checkShift(r, rep);
            if (agent != null) rep.addProperty("user_id", i(agent, "id"));
            if (r.has("total_hours")) rep.addProperty("total_hours", r.reqNumber("total_hours"));
            if (r.has("attachment")) rep.addProperty("attachment", r.str("attachment"));
            touch(rep);
            return obj("message", "Success", "report_id", i(rep, "id"));
        });
        api("GET", "shiftReport/submitToClient/{shift_report_id}", r -> {
            JsonObject rep = shiftReport(r, "shift_report_id", r.user);
            JsonObject client = db.byId("clients", i(rep, "client_id"));
            rep.addProperty("email_to_client", "1");
            rep.addProperty("last_submission_date_time", now());
            touch(rep);
            recordSent("shift_report", i(rep, "id"), client, r.user);
            return ok("Shift report sent to " + s(client, "email"));
        });
        api("POST", "shiftReportMetaSave", r -> {
            JsonObject rep = shiftReport(r, "report_id", r.user);
            JsonObject meta = new JsonObject();
            meta.addProperty("report_id", i(rep, "id"));
            readMeta(r, meta);
            meta = db.insert("shiftReportMeta", meta);
            addFiles(r, meta);
            afterMetaChange(rep);
            return metaResponse(i(rep, "id"));
        });
        api("POST", "shiftReportMetaUpdate", r -> {
            JsonObject meta = db.ref(r, "meta_id", "shiftReportMeta");
            JsonObject rep = own("shiftReports", i(meta, "report_id"), r.user, "user_id", "Shift report");
            readMeta(r, meta);
            addFiles(r, meta);
            touch(meta);
            afterMetaChange(rep);
            return metaResponse(i(rep, "id"));
        });
        api("GET", "incidentTypeList", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject t : db.rows("incidentTypes")) data.add(pick(t, "id", "name"));
            return obj("message", "Success", "data", data);
        });
    }

    /** The incident fields of a save or update, validated against the category tree, into rep. */
    void readIncident(Req r, JsonObject rep) {
        JsonObject client = db.ref(r, "client_id", "clients");
        JsonObject site = siteOf(r, client);
        String[] dates = {"date_time_of_notification_of_incident", "start_time", "end_time"};
        for (String d : dates) rep.addProperty(d, db(r.reqDate(d)));
        JsonObject cat = db.ref(r, "inc_category", "incidentCategories");
        JsonObject sub = child(cat, "subcategory", r.reqInt("inc_sub_category"));
        if (sub == null) throw invalid("inc_sub_category", "The selected inc sub category is invalid.");
        Integer type = null;
        if (r.has("inc_category_type") && !"0".equals(r.str("inc_category_type"))) {
            type = r.reqInt("inc_category_type");
            if (typeRef(sub, type) == null) throw invalid("inc_category_type", "The selected inc category type is invalid.");
        }
        rep.addProperty("client_id", i(client, "id"));
        rep.addProperty("site_id", i(site, "id"));
        rep.addProperty("inc_category", i(cat, "id"));
        rep.addProperty("inc_sub_category", i(sub, "id"));
        rep.addProperty("inc_category_type", type);
        if (r.fields.containsKey("additional_email")) rep.addProperty("additional_email", r.has("additional_email") ? r.str("additional_email") : null);
        rep.addProperty("inc_details", r.str("inc_details"));
    }

    JsonObject incident(Req r, JsonObject user) {
        return own("incidentReports", toInt(r.path.get("inc_report_id")), user, "employee_id", "Incident report");
    }

    private void incidents() {
        api("GET", "incidentCategoryList", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject c : db.rows("incidentCategories")) data.add(obj("category", c));
            return obj("message", "Success", "data", data);
        });
        api("POST", "incidentReportCreate", r -> {
            int clientId = r.has("client_id") ? i(db.ref(r, "client_id", "clients"), "id") : -2;
            return obj("message", "Success", "clients", clients(), "sites", sites(clientId));
        });
        api("POST", "incidentReportSave", r -> {
            JsonObject rep = new JsonObject();
            int emp = r.has("employee_id") ? r.reqInt("employee_id") : i(r.user, "id");
            if (person(emp) == null) throw invalid("employee_id", "The selected employee id is invalid.");
            rep.addProperty("employee_id", emp);
            readIncident(r, rep);
            rep.addProperty("additional_email", r.has("additional_email") ? r.str("additional_email") : null);
            rep.addProperty("attachment_name", (String) null);
            rep.addProperty("email_to_client", "0");
            rep.addProperty("last_submission_date_time", (String) null);
            rep = db.insert("incidentReports", rep);
            rep.addProperty("attachment_name", db.store("incidentReports", i(rep, "id"), r.file("attachment")));
            return obj("message", "Incident report saved.", "report_id", i(rep, "id"));
        });
        api("POST", "incidentReportListing", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject rep : newestFirst(visible("incidentReports", r.user, "employee_id"), "created_at")) {
                list.add(incidentView(rep));
            }
            return obj("message", "Success", "data", arr(list));
        });
        api("GET", "incidentReport/edit/{inc_report_id}", r -> {
            JsonArray data = new JsonArray();
            data.add(incidentView(incident(r, r.user)));
            return obj("message", "Success", "data", data);
        });
        api("PUT", "incidentReport/{inc_report_id}", r -> {
            JsonObject rep = incident(r, r.user);
            if ("1".equals(s(rep, "email_to_client"))) throw new ApiError(422, "This incident report has already been sent to the client.");
            readIncident(r, rep);
            touch(rep);
            return obj("message", "Incident report updated.", "report_id", i(rep, "id"));
        });
        api("GET", "incidentReport/submitToClient/{inc_report_id}", r -> {
            JsonObject rep = incident(r, r.user);
            JsonObject client = db.byId("clients", i(rep, "client_id"));
            rep.addProperty("email_to_client", "1");
            rep.addProperty("last_submission_date_time", now());
            touch(rep);
            recordSent("incident_report", i(rep, "id"), client, r.user);
            return ok("Incident report sent to " + s(client, "email"));
        });
    }

    /** One page: offset is the page index the app sends (0, 1, 2...), limit the page size. */
    JsonObject page(Req r, String table, String order) {
        int offset = r.has("offset") ? r.reqInt("offset") : 0, limit = r.has("limit") ? r.reqInt("limit") : 10;
        if (offset < 0 || limit < 1) throw invalid("offset", "The offset and limit must be positive.");
        List<JsonObject> all = newestFirst(visible(table, r.user, "user_id"), order);
        List<JsonObject> rows = new ArrayList<>();
        for (int k = offset * limit; k < Math.min(all.size(), (offset + 1) * limit); k++) rows.add(withRefs(all.get(k), "user_id"));
        return obj("message", "Success", "total", all.size(), "employees", employees(r.user), "data", arr(rows));
    }

    private void timesheetsAndSchedules() {
        api("POST", "getTimesheetData", r -> page(r, "timesheets", "updated_at"));
        api("POST", "getScheduleTimesheetData", r -> page(r, "schedules", "start_date"));
        api("POST", "checkTimesheet", r ->
                obj("message", "Success", "data", withRefs(own("timesheets", r.reqInt("timesheet_id"), r.user, "user_id", "Timesheet"), "user_id")));
        api("POST", "checkSchedule", r ->
                obj("message", "Success", "data", withRefs(own("schedules", r.reqInt("schedule_id"), r.user, "user_id", "Schedule"), "user_id")));
        api("POST", "updateSchedule", r -> {
            int id = r.reqInt("schedule_id");
            String status = r.req("status"), comments = r.req("comments");
            if (!status.equals("1") && !status.equals("2")) throw invalid("status", "The selected status is invalid.");
            // TimeShiftTwoFrag sends a time sheet's id here; time sheet ids don't overlap schedule ids.
            String table = db.byId("schedules", id) != null ? "schedules" : "timesheets";
            JsonObject row = own(table, id, r.user, "user_id", "Schedule");
            row.addProperty("employee_status", status);
            row.addProperty("comments", comments);
            row.addProperty("responded_at", now());
            touch(row);
            return ok("Success");
        });
        api("POST", "createTimesheet", r -> {
            JsonArray rates = new JsonArray();
            for (JsonObject p : db.rows("premiumRates")) rates.add(pick(p, "id", "premium_rate_code"));
            JsonObject res = obj("message", "Success", "sites", sites(-1), "employees", employees(r.user), "premium_rates", rates);
            if (r.has("timesheet_id")) res.add("data", withRefs(own("timesheets", r.reqInt("timesheet_id"), r.user, "user_id", "Timesheet"), "user_id"));
            return res;
        });
        api("POST", "saveTimesheet", r -> {
            JsonObject emp = db.ref(r, "employee_id", "employees");
            JsonObject site = db.ref(r, "site_id", "sites");
            String start = localDate(r.req("start_date"));
            if (start == null) throw invalid("start_date", "The start date is not a valid date.");
            String ids = r.req("premium_rates").replaceAll("[\\[\\]\\s]", "");
            if (ids.isEmpty()) throw invalid("premium_rates", "The premium rates field is required.");
            JsonArray rateIds = new JsonArray();
            StringBuilder codes = new StringBuilder();
            for (String id : ids.split(",")) {
                JsonObject rate = db.byId("premiumRates", toInt(id));
                if (rate == null) throw invalid("premium_rates", "The selected premium rates is invalid.");
                rateIds.add(i(rate, "id"));
                codes.append(codes.length() > 0 ? ", " : "").append(s(rate, "premium_rate_code"));
            }
            JsonObject sheet = db.insert("timesheets", obj("user_id", i(emp, "id"), "site_id", i(site, "id"),
                    "start_date", start, "in_time", r.str("in_time"), "end_date", localDate(r.str("end_date")), "out_time", r.str("out_time"),
                    "premium_rate_ids", rateIds, "premium_rates", codes.toString(), "notes", r.str("notes"),
                    "base_rate_1", r.reqNumber("base_rate_1"), "base_rate_2", r.reqNumber("base_rate_2"),
                    "employee_status", "0", "comments", null, "created_by", i(r.user, "id")));
            return obj("status", "success", "message", "Success", "data", withRefs(sheet, "user_id"));
        });
    }

    // ------------------------------------------------------------ geocoder

    /** Reverse geocoding against the seed's places: "<N> m from <nearest place>". */
    private JsonObject geocode(Req r) {
        // Only latlng is read; the handler never looks at a key parameter, unlike Google's
        // Geocoding API, which answers REQUEST_DENIED when no valid key is sent.
        String latlng = r.str("latlng");
        double lat = Double.NaN, lng = Double.NaN;
        if (latlng != null && latlng.split(",").length == 2) {
            try {
                lat = Double.parseDouble(latlng.split(",")[0].trim());
                lng = Double.parseDouble(latlng.split(",")[1].trim());
            } catch (NumberFormatException ignored) {
            }
        }
        if (!(Math.abs(lat) <= 90 && Math.abs(lng) <= 180)) {
            return obj("status", "INVALID_REQUEST", "error_message",
                    "Invalid request. Invalid 'latlng' parameter: " + (latlng == null ? "missing" : "'" + latlng + "'") + ".",
                    "results", new JsonArray());
        }
        // Finds the single nearest seeded place by great-circle distance, using the haversine
        // formula in meters() on a 6371 km sphere, so at most one result comes back. Google's
        // reverse geocoding can return several address results for one point.
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonObject p : db.rows("places")) {
            double d = meters(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        // ZERO_RESULTS comes back here only when the places table is empty; once any place is
        // loaded, even a point far out at sea gets OK with a distance. Google can answer
        // ZERO_RESULTS for a point that has no address near it.
        if (best == null) return obj("status", "ZERO_RESULTS", "error_message", "No places known.", "results", new JsonArray());
        JsonArray results = new JsonArray();
        // formatted_address is text such as "120 m from <place name>", and place_name and
        // distance_m are fields that Google's responses do not have. Google's results instead
        // carry a street address, address_components, place_id and types. Its geometry.location is
        // the position of the address it found, whereas here it repeats the queried point.
        results.add(obj("formatted_address", Math.round(bestD) + " m from " + s(best, "name"),
                "place_name", s(best, "name"), "distance_m", Math.round(bestD),
                "geometry", obj("location", obj("lat", lat, "lng", lng))));
        return obj("status", "OK", "results", results);
    }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
