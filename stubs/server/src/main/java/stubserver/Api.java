/*
 * Stand-in for the app's backend (test server, not the real product): every call the client
 * makes under /mobileweb/mobileservices/, answered from the data files and the running state.
 * Business outcomes are HTTP 200 with result/message; a missing or expired session is 401
 * (Server.Unauthorized), except for the calls the client reads as plain text (sync, uploads),
 * which get a 200 failure instead.
 */
package stubserver;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static stubserver.Store.list;
import static stubserver.Store.map;
import static stubserver.Store.maps;
import static stubserver.Store.obj;
import static stubserver.Store.str;

public final class Api {
    static final long SESSION_MS = 24L * 60 * 60 * 1000;
    static final long ONLINE_MS = 15L * 60 * 1000;
    static final long OTP_MS = 5L * 60 * 1000;

    private final Store store;
    private final Crypto crypto;
    private final SecureRandom random = new SecureRandom();

    public Api(Store store, Crypto crypto) {
        this.store = store;
        this.crypto = crypto;
    }

    /** Calls whose replies the client reads as text: no session → 200 failure, not 401. */
    boolean replies200OnNoSession(String op) {
        return op.equals("DataSyncService/saveApplEntry") || op.equals("FileUploadService/upload")
                || op.equals("OnlineSearchService/searchWithDoc");
    }

    /** Returns the reply (a Map, or Server.Raw for files), or null for an unknown call. */
    synchronized Object handle(Server.Req r) throws Exception {
        Object out;
        switch (r.op) {
            case "SecurityService/login": out = login(r, "password"); break;
            case "SecurityService/pinLogin": out = login(r, "pin"); break;
            case "SecurityService/bioLogin": out = login(r, "bio"); break;
            case "SecurityService/logout": out = logout(r); break;
            case "SecurityService/verifyURL": out = result("Server URL verified"); break;
            case "SecurityService/resetPass": out = resetPass(r); break;
            case "SecurityService/generatePin": out = generatePin(r); break;
            case "FcmService/fcmRegister": out = fcmRegister(r); break;
            case "DownloadDataService/getScreenConfig": out = moduleList(r, "screens.json", "screens"); break;
            case "DownloadDataService/getListConfig": out = moduleList(r, "lists.json", "ListConfig"); break;
            case "DownloadDataService/getMasterConfig": out = masters(r); break;
            case "DownloadDataService/getSystemSettings": out = settings(r); break;
            case "DownloadDataService/getApplicationData": out = allocations(r); break;
            case "NotificationService/getNotifications": out = notifications(r); break;
            case "NotificationService/getResponse": out = response(r); break;
            case "DataSyncService/saveApplEntry": out = sync(r); break;
            case "FileUploadService/upload": out = upload(r); break;
            case "ImageService/getImagePost": out = download(r); break;
            case "OnlineSearchService/search": out = search(r); break;
            case "OnlineSearchService/searchWithDoc": out = search(r); break;
            case "OnlineSearchService/pmoTaskLists": out = taskList(r); break;
            case "ReceiptService/getReceipt": out = receipt(r); break;
            case "ReceiptService/cancelReceipt": out = cancelReceipt(r); break;
            case "DatapointService/getDatapoints": out = datapoints(r); break;
            case "DatapointService/setDatapoints": out = setDatapoint(r); break;
            case "UtilService/savezones": out = saveZones(r); break;
            case "UtilService/getzones": out = getZones(r); break;
            case "OtpService/getOtp": out = getOtp(r); break;
            case "OtpService/verifyOtp": out = verifyOtp(r); break;
            case "dashBoardService/getDashboardData": out = dashboards(r); break;
            case "amortService/calculateAmort": out = amort(r); break;
            default: return null;
        }
        store.save();
        return out;
    }

    // ---------------------------------------------------------------- session

    /** What a call carries: its body, the authentication part, the session's user and module. */
    final class Ctx {
        Map<String, Object> body;
        Map<String, Object> auth;
        Map<String, Object> session;
        Map<String, Object> user;
        String userid;
    }

    Ctx ctx(Server.Req r) throws Exception {
        Ctx c = new Ctx();
        if (r.parts != null) {
            Server.Part p = r.parts.get("uploaddata");
            c.body = p == null ? new LinkedHashMap<>() : Json.obj(p.text());
        } else {
            c.body = r.json();
        }
        c.auth = c.body.get("authentication") instanceof Map ? map(c.body.get("authentication")) : c.body;
        String token = str(c.auth.get("token"));
        if (token.isEmpty()) {
            throw new Server.Unauthorized("No session token; please log in");
        }
        String[] w;
        try {
            w = crypto.unwrap(token);
        } catch (Exception e) {
            throw new Server.Unauthorized("Session token could not be read; please log in");
        }
        Map<String, Object> sessions = store.section("sessions");
        if (!sessions.containsKey(w[0])) {
            throw new Server.Unauthorized("No session; please log in");
        }
        c.session = map(sessions.get(w[0]));
        if (!w[1].equals(str(c.session.get("clienttoken")))) {
            throw new Server.Unauthorized("Session token does not match; please log in");
        }
        long now = System.currentTimeMillis();
        if (now - num(c.session.get("last")) > SESSION_MS) {
            sessions.remove(w[0]);
            store.save();
            throw new Server.Unauthorized("Session expired; please log in");
        }
        c.userid = str(c.session.get("userid"));
        String name = str(c.auth.get("username"));
        if (!name.isEmpty() && !name.equalsIgnoreCase(c.userid)) {
            throw new Server.Unauthorized("Session belongs to another user");
        }
        c.session.put("last", now);
        c.user = store.user(c.userid);
        if (c.user == null) {
            throw new Server.Unauthorized("User no longer exists");
        }
        return c;
    }

    /**
     * The module named by the call's appid, which must be one of the user's; for calls about an
     * application without a module appid, the user's module that has its screen.
     */
    String requireModule(Ctx c) throws Exception {
        String appid = str(c.auth.get("appid"));
        List<Object> mine = list(c.user.get("modules"));
        if (mine.contains(appid)) {
            return appid;
        }
        for (Map<String, Object> a : maps(c.body.get("applications"))) {
            for (Object m : mine) {
                if (screen(str(m), str(a.get("screenid"))) != null) {
                    return str(m);
                }
            }
        }
        throw new Server.Fail("Module " + appid + " is not assigned to " + c.userid);
    }

    // ---------------------------------------------------------------- security

    Object login(Server.Req r, String kind) throws Exception {
        Map<String, Object> b = r.json();
        String clientToken = str(b.get("clienttoken"));
        String salt;
        String secret;
        String device = "";
        Map<String, Object> u = store.user(str(b.get("username")));
        try {
            salt = crypto.decrypt(str(b.get("salt")));
            String[] w = crypto.unwrap(str(b.get(kind.equals("password") ? "password" : "pin")));
            secret = w[0];
            if (!secret.isEmpty() && !w[1].equals(clientToken)) {
                throw new Server.Fail("Login request does not match its client token");
            }
            if (!str(b.get("deviceid")).isEmpty()) {
                device = crypto.decrypt(str(b.get("deviceid")));
            }
        } catch (Server.Fail f) {
            throw f;
        } catch (Exception e) {
            throw new Server.Fail("Login request could not be decrypted");
        }
        if (secret.isEmpty()) {
            throw new Server.Fail(kind.equals("password") ? "Enter the password" : "Enter the PIN");
        }
        if (u == null) {
            throw new Server.Fail("Invalid user name or password");
        }
        if ("N".equals(str(u.get("active")))) {
            throw new Server.Fail("This user is disabled");
        }
        String userid = str(u.get("userid")).toUpperCase();
        String pin = pinHash(u);
        if (kind.equals("password")) {
            if (!passwordOk(u, secret)) {
                throw new Server.Fail("Invalid user name or password");
            }
        } else if (pin == null) {
            throw new Server.Fail("No PIN is set for this user; log in with the password");
        } else if (!Crypto.sha256(secret).equalsIgnoreCase(pin) && !(kind.equals("bio") && secret.equalsIgnoreCase(pin))) {
            throw new Server.Fail(kind.equals("bio") ? "Biometric login failed" : "Invalid PIN");
        }
        long now = System.currentTimeMillis();
        Map<String, Object> sessions = store.section("sessions");
        for (Object k : new ArrayList<>(sessions.keySet())) {
            if (now - num(map(sessions.get(k)).get("last")) > SESSION_MS) {
                sessions.remove(k);
            }
        }
        String token = hex(16);
        sessions.put(token, obj("userid", userid, "clienttoken", clientToken, "deviceid", device,
                "created", now, "last", now));

        String mdv = str(b.get("masterdataVersion"));
        boolean first = mdv.isEmpty() || mdv.matches("0+");
        String release = str(b.get("releaseVersion"));
        String newestMasters = "";
        List<Object> modules = new ArrayList<>();
        for (Object id : list(u.get("modules"))) {
            Map<String, Object> def = store.moduleDef(str(id));
            if (def == null) {
                continue;
            }
            String ts = str(store.module(str(id), "masters.json").get("mastertimestamp"));
            if (ts.compareTo(newestMasters) > 0) {
                newestMasters = ts;
            }
            String rel = str(store.module(str(id), "settings.json").get("releaseversion"));
            String flag = first || !release.equals(rel) ? "Y" : "N";
            Map<String, Object> m = new LinkedHashMap<>(def);
            m.put("versionDetails", obj("SCREEN", flag, "LIST", flag));
            modules.add(m);
        }
        Map<String, Object> last = store.section("lastLogin");
        Map<String, Object> user = obj("userid", userid, "token", token,
                "resetFlag", store.section("passwords").containsKey(userid) ? "N" : str(u.get("resetFlag")).isEmpty() ? "N" : str(u.get("resetFlag")),
                "ismasterupdated", first || mdv.compareTo(newestMasters) < 0 ? "Y" : "N",
                "lastsyncedon", str(last.get(userid)),
                "access", list(u.get("access")), "pin", pin, "modules", modules);
        last.put(userid, stamp(now));
        System.out.println("login (" + kind + ") " + userid + " device " + device);
        Map<String, Object> reply = obj("result", Crypto.sha256("success" + salt), "message", "Login successful", "user", user);
        if (!str(u.get("upgrade")).isEmpty()) {
            reply.put("upgrade", str(u.get("upgrade")));
            reply.put("downloadLink", str(u.get("downloadLink")));
        }
        return reply;
    }

    boolean passwordOk(Map<String, Object> u, String password) {
        Map<String, Object> changed = map(store.section("passwords").get(str(u.get("userid")).toUpperCase()));
        String salt = changed.isEmpty() ? str(u.get("passwordSalt")) : str(changed.get("salt"));
        String hash = changed.isEmpty() ? str(u.get("passwordHash")) : str(changed.get("hash"));
        return Crypto.sha256(salt + password).equalsIgnoreCase(hash);
    }

    String pinHash(Map<String, Object> u) {
        Object changed = store.section("pins").get(str(u.get("userid")).toUpperCase());
        String p = changed != null ? str(changed) : str(u.get("pinHash"));
        return p.isEmpty() ? null : p;
    }

    /** A value wrapped with the session's client token (password/PIN changes). */
    String secret(Ctx c, String key) throws Exception {
        String v = str(c.body.get(key));
        if (v.isEmpty()) {
            return "";
        }
        String[] w = crypto.unwrap(v);
        if (!w[0].isEmpty() && !w[1].equals(str(c.session.get("clienttoken")))) {
            throw new Server.Fail("Request does not match the session's client token");
        }
        return w[0];
    }

    Object logout(Server.Req r) throws Exception {
        Ctx c = ctx(r);
        Map<String, Object> sessions = store.section("sessions");
        for (Object k : new ArrayList<>(sessions.keySet())) {
            if (sessions.get(k) == c.session) {
                sessions.remove(k);
            }
        }
        return result("Logged out");
    }

    Object resetPass(Server.Req r) throws Exception {
        Ctx c = ctx(r);
        String old = secret(c, "oldpassword");
        String nw = secret(c, "newpassword");
        if (!passwordOk(c.user, old)) {
            throw new Server.Fail("The old password is wrong");
        }
        if (!nw.equals(secret(c, "confirmpass"))) {
            throw new Server.Fail("The new passwords do not match");
        }
        if (nw.length() < 8 || !nw.matches(".*[0-9].*") || !nw.matches(".*[A-Za-z].*")) {
            throw new Server.Fail("The new password needs at least 8 characters with letters and digits");
        }
        if (nw.equals(old)) {
            throw new Server.Fail("The new password must differ from the old one");
        }
        String salt = hex(8);
        store.section("passwords").put(c.userid, obj("salt", salt, "hash", Crypto.sha256(salt + nw)));
        return result("Password changed");
    }

    Object generatePin(Server.Req r) throws Exception {
        Ctx c = ctx(r);
        if (!passwordOk(c.user, secret(c, "password"))) {
            throw new Server.Fail("The password is wrong");
        }
        String pin = secret(c, "pin");
        if (!pin.matches("[0-9]{4,6}")) {
            throw new Server.Fail("The PIN must have 4 to 6 digits");
        }
        if (!pin.equals(secret(c, "confirmPin"))) {
            throw new Server.Fail("The PINs do not match");
        }
        store.section("pins").put(c.userid, Crypto.sha256(pin));
        return result("PIN set");
    }

    Object fcmRegister(Server.Req r) {
        Map<String, Object> b = r.json();
        if (str(b.get("id")).isEmpty() || str(b.get("firebase_id")).isEmpty()) {
            throw new Server.Fail("id and firebase_id are required");
        }
        store.section("fcm").put(str(b.get("id")).toUpperCase(), str(b.get("firebase_id")));
        return result("Registered");
    }

    // ---------------------------------------------------------------- configuration

    Object moduleList(Server.Req r, String file, String key) throws Exception {
        Ctx c = ctx(r);
        List<Object> items = list(store.module(requireModule(c), file).get(key));
        // a screen's download URL is kept relative to this server and sent whole
        for (Map<String, Object> s : maps(items)) {
            if (s.containsKey("downloadurl") && !str(s.get("downloadurl")).startsWith("http")) {
                s.put("downloadurl", r.base + str(s.get("downloadurl")));
            }
        }
        return ok(obj(key, items));
    }

    Object masters(Server.Req r) throws Exception {
        Ctx c = ctx(r);
        Map<String, Object> m = store.module(requireModule(c), "masters.json");
        List<Object> masters = new ArrayList<>();
        for (Map.Entry<String, Object> e : map(m.get("Masters")).entrySet()) {
            List<Object> values = new ArrayList<>();
            for (Object row : list(e.getValue())) {
                List<Object> v = list(row);
                values.add(obj("code", str(v.get(0)), "description", str(v.get(1)),
                        "parentcode", v.size() > 2 ? str(v.get(2)) : "", "operation", "I"));
            }
            masters.add(obj(e.getKey(), values));
        }
        return obj("result", "success", "message", "", "mastertimestamp", str(m.get("mastertimestamp")),
                "response", obj("MasterMetaData", map(m.get("MasterMetaData")), "Masters", masters,
                        "documentMaster", map(m.get("documentMaster"))));
    }

    Object settings(Server.Req r) throws Exception {
        Ctx c = ctx(r);
        Map<String, Object> s = store.module(requireModule(c), "settings.json");
        return obj("result", "success", "message", "", "releaseversion", str(s.get("releaseversion")),
                "response", obj("SystemSettings", map(s.get("SystemSettings"))));
    }

    /** Cases assigned to the user: ALL, or UPDATE/UPDATESINGLE since the client's notification_id. */
    Object allocations(Server.Req r) throws Exception {
        Ctx c = ctx(r);
        String module = requireModule(c);
        String type = str(c.body.get("updateType"));
        long since = 0;
        try {
            since = Long.parseLong(str(c.body.get("notification_id")).trim());
        } catch (NumberFormatException e) {
            type = "ALL";
        }
        long now = System.currentTimeMillis();
        List<Object> apps = new ArrayList<>();
        for (Map<String, Object> k : store.allCases()) {
            if (module.equals(str(k.get("module"))) && c.userid.equalsIgnoreCase(str(k.get("assignedto")))
                    && (type.isEmpty() || type.equals("ALL") || num(k.get("updated")) > since)) {
                apps.add(forClient(k));
            }
        }
        return ok(obj("applications", apps, "zones", allZones(), "fullsync", "N", "notification_id", "" + now));
    }

    static Map<String, Object> forClient(Map<String, Object> k) {
        Map<String, Object> a = new LinkedHashMap<>();
        for (String key : new String[] {"applicationid", "applicantid", "screenid", "tag", "lat", "lng", "address", "inlinefields", "tabs"}) {
            if (k.containsKey(key)) {
                a.put(key, k.get(key));
            }
        }
        return a;
    }

    Object notifications(Server.Req r) throws Exception {
        Ctx c = ctx(r);
        Map<String, Object> delivered = store.section("delivered");
        List<Object> done = list(delivered.get(c.userid));
        delivered.put(c.userid, done);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> n : maps(store.notifications.get("notifications"))) {
            String to = str(n.get("to"));
            String mod = str(n.get("moduleid"));
            String id = str(n.get("notificationId"));
            if ((to.equals("ALL") || to.equalsIgnoreCase(c.userid)) && !done.contains(id)
                    && (mod.isEmpty() || list(c.user.get("modules")).contains(mod))) {
                Object target = n.get("actionTarget");
                out.add(obj("notificationId", id, "groupId", str(n.get("groupId")), "messageText", str(n.get("messageText")),
                        "createdDate", stamp(System.currentTimeMillis()), "status", 0, "pinned", str(n.get("pinned")),
                        "action", str(n.get("action")), "actionTarget", target instanceof Map ? Json.write(target) : str(target),
                        "appId", "IMOBILITY", "moduleid", mod, "user_id", c.userid));
                done.add(id);
            }
        }
        return ok(obj("notifications", out));
    }

    /** The response kept for a support request of the user, as the response screen's one application. */
    Object response(Server.Req r) throws Exception {
        Ctx c = ctx(r);
        String id = str(map(c.body.get("applications")).get("RequestId"));
        for (Map<String, Object> k : maps(store.notifications.get("responses"))) {
            if (id.equals(str(k.get("requestId"))) && str(k.get("to")).equalsIgnoreCase(c.userid)) {
                Object tabs = java.util.Collections.singletonList(obj("tabid", "RESPONSE", "tabseq", "-1",
                        "subtabs", java.util.Collections.singletonList(obj("subtabid", "DETAILS", "subtabseq", "-1", "fields", map(k.get("fields"))))));
                return ok(obj("applications", java.util.Collections.singletonList(
                        obj("applicationid", id, "applicantid", "", "screenid", "CUSTOMER_SUPPORT_RESPONSE", "tabs", tabs))));
            }
        }
        throw new Server.Fail("No response has been given to request " + id + " yet");
    }

    // ---------------------------------------------------------------- cases

    /** Stores each application after checking its fields against the screen config. */
    Object sync(Server.Req r) throws Exception {
        Ctx c = ctx(r);
        String module = requireModule(c);
        List<Object> results = new ArrayList<>();
        boolean allOk = true;
        for (Map<String, Object> app : maps(c.body.get("applications"))) {
            String screenid = str(app.get("screenid"));
            Map<String, Object> screen = screen(module, screenid);
            List<Object> errors = new ArrayList<>();
            if (screen == null) {
                errors.add(obj("fieldid", "", "tabid", "", "error", "Unknown screen " + screenid));
            } else {
                validate(screen, app, errors);
            }
            String appId = str(app.get("applicationid"));
            if (errors.isEmpty()) {
                if (appId.isEmpty()) {
                    appId = "APP" + next("applicationSeq", 5001);
                }
                storeCase(c, module, appId, app);
            } else {
                allOk = false;
            }
            results.add(obj("uid", str(app.get("uid")), "applicationid", appId, "errors", errors));
        }
        if (results.isEmpty()) {
            throw new Server.Fail("No application in the request");
        }
        if (c.body.get("actionaudit") instanceof Map) {
            store.section("actionaudit").put(c.userid + "@" + System.currentTimeMillis(), c.body.get("actionaudit"));
        }
        return obj("result", allOk ? "success" : "failure", "message", allOk ? "" : "The application has errors",
                "response", results);
    }

    void storeCase(Ctx c, String module, String appId, Map<String, Object> app) {
        Map<String, Object> old = null;
        for (Map<String, Object> k : store.allCases()) {
            if (appId.equals(str(k.get("applicationid")))) {
                old = k;
            }
        }
        Map<String, Object> k = old == null ? obj("module", module, "assignedto", c.userid) : new LinkedHashMap<>(old);
        k.put("applicationid", appId);
        k.put("applicantid", str(app.get("applicantid")).isEmpty() ? str(k.get("applicantid")) : str(app.get("applicantid")));
        k.put("screenid", str(app.get("screenid")));
        // Tab instances sent replace the stored ones with the same tab id and seq; field keys bare.
        Map<String, Object> tabs = new LinkedHashMap<>();
        for (Map<String, Object> t : maps(k.get("tabs"))) {
            tabs.put(str(t.get("tabid")) + "~" + str(t.get("tabseq")), t);
        }
        for (Map<String, Object> t : maps(app.get("tabs"))) {
            for (Map<String, Object> st : maps(t.get("subtabs"))) {
                Map<String, Object> bare = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : map(st.get("fields")).entrySet()) {
                    bare.put(last(e.getKey()), str(e.getValue()));
                }
                st.put("fields", bare);
            }
            tabs.put(str(t.get("tabid")) + "~" + str(t.get("tabseq")), t);
        }
        k.put("tabs", new ArrayList<>(tabs.values()));
        k.put("status", "Completed");
        k.put("syncedby", c.userid);
        k.put("updated", System.currentTimeMillis());
        store.section("cases").put(appId, k);
    }

    static final TreeSet<String> NO_VALUE = new TreeSet<>(java.util.Arrays.asList(
            "button", "para", "link", "xlslink", "videolink", "pdflink", "imagelink", "icon", "grid", "imageselector"));

    void validate(Map<String, Object> screen, Map<String, Object> app, List<Object> errors) throws Exception {
        for (Map<String, Object> t : maps(app.get("tabs"))) {
            String tabid = str(t.get("tabid"));
            for (Map<String, Object> st : maps(t.get("subtabs"))) {
                String subtabid = str(st.get("subtabid"));
                List<Map<String, Object>> defs = fieldsOf(screen, tabid, subtabid);
                if (defs == null) {
                    errors.add(obj("fieldid", str(screen.get("id")) + "." + tabid + "." + subtabid, "tabid", tabid,
                            "error", "Unknown tab " + tabid + "/" + subtabid));
                    continue;
                }
                Map<String, String> values = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : map(st.get("fields")).entrySet()) {
                    values.put(last(e.getKey()), str(e.getValue()).trim());
                }
                for (Map<String, Object> f : defs) {
                    String type = str(f.get("type")).toLowerCase();
                    if (NO_VALUE.contains(type) || "document".equals(str(f.get("action")))) {
                        continue;
                    }
                    String v = values.get(last(str(f.get("id"))));
                    String msg;
                    if (v == null || v.isEmpty()) {
                        boolean shown = str(f.get("displaywhen")).isEmpty() && !str(f.get("display")).startsWith("H");
                        msg = "Y".equalsIgnoreCase(str(f.get("mandatory"))) && shown ? "is required" : null;
                    } else {
                        msg = check(f, type, v);
                    }
                    if (msg != null) {
                        errors.add(obj("fieldid", str(f.get("id")), "tabid", tabid,
                                "error", str(f.get("name")) + " " + msg));
                    }
                }
            }
        }
    }

    /** One filled value against its field config; null when valid. */
    String check(Map<String, Object> f, String type, String v) throws Exception {
        String dt = str(f.get("datatype")).toLowerCase();
        if (type.equals("date") && !dateOk(v, "dd/MM/yyyy") || type.equals("datetime") && !dateOk(v, "dd/MM/yyyy HH:mm")
                || type.equals("time") && !dateOk(v, "HH:mm")) {
            return "is not a valid " + type;
        }
        if (dt.equals("number") && !v.matches("-?[0-9]+") || dt.equals("float") && !v.matches("-?[0-9]*\\.?[0-9]+")) {
            return "must be a number";
        }
        String maxlen = str(f.get("maxlen"));
        if (maxlen.matches("[0-9]+,[0-9]+")) {
            String[] ps = maxlen.split(",");
            String[] parts = v.replace("-", "").split("\\.", -1);
            if (parts[0].length() > Integer.parseInt(ps[0]) || parts.length > 1 && parts[1].length() > Integer.parseInt(ps[1])) {
                return "allows " + ps[0] + " digits and " + ps[1] + " decimals";
            }
        } else if (maxlen.matches("[0-9]+") && v.length() > Integer.parseInt(maxlen)) {
            return "is longer than " + maxlen + " characters";
        }
        String minlen = str(f.get("minlen"));
        if (minlen.matches("[0-9]+") && v.length() < Integer.parseInt(minlen)) {
            return "is shorter than " + minlen + " characters";
        }
        String regex = str(f.get("regex"));
        if (!regex.isEmpty() && !v.matches(regex)) {
            return "is not in the expected format";
        }
        if (dt.equals("number") || dt.equals("float")) {
            double d = Double.parseDouble(v);
            if (!str(f.get("minval")).isEmpty() && d < Double.parseDouble(str(f.get("minval")))) {
                return "must be at least " + f.get("minval");
            }
            if (!str(f.get("maxval")).isEmpty() && d > Double.parseDouble(str(f.get("maxval")))) {
                return "must be at most " + f.get("maxval");
            }
        }
        String master = str(f.get("master"));
        if ((type.endsWith("select") || type.endsWith("search")) && !master.isEmpty()) {
            Map<String, Object> all = map(store.module(moduleOfScreen(str(f.get("id"))), "masters.json").get("Masters"));
            if (all.containsKey(master)) {
                for (String code : v.split(",")) {
                    boolean found = false;
                    for (Object row : list(all.get(master))) {
                        found |= str(list(row).get(0)).equals(code.trim());
                    }
                    if (!found) {
                        return "has an unknown value " + code;
                    }
                }
            }
        }
        return null;
    }

    static boolean dateOk(String v, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setLenient(false);
        try {
            f.parse(v);
            return v.length() == pattern.length();
        } catch (Exception e) {
            return false;
        }
    }

    String moduleOfScreen(String fieldId) throws Exception {
        String sid = fieldId.split("\\.")[0];
        for (Map<String, Object> m : maps(store.modules.get("modules"))) {
            if (screen(str(m.get("moduleId")), sid) != null) {
                return str(m.get("moduleId"));
            }
        }
        return "";
    }

    Map<String, Object> screen(String module, String screenid) throws Exception {
        if (store.moduleDef(module) == null) {
            return null;
        }
        for (Map<String, Object> s : maps(store.module(module, "screens.json").get("screens"))) {
            if (str(s.get("id")).equals(screenid)) {
                return s;
            }
        }
        return null;
    }

    /** Field configs of one subtab (all its sections), or null if the screen has no such subtab. */
    static List<Map<String, Object>> fieldsOf(Map<String, Object> screen, String tabid, String subtabid) {
        for (Map<String, Object> t : maps(map(screen.get("configuration")).get("tabs"))) {
            for (Map<String, Object> st : maps(t.get("subtabs"))) {
                if (str(t.get("id")).equals(tabid) && str(st.get("id")).equals(subtabid)) {
                    List<Map<String, Object>> r = new ArrayList<>();
                    for (Map<String, Object> sec : maps(st.get("sections"))) {
                        r.addAll(maps(sec.get("fields")));
                    }
                    return r;
                }
            }
        }
        return null;
    }

    /** A document for a synced application (multipart: file + uploaddata). */
    Object upload(Server.Req r) throws Exception {
        Ctx c = ctx(r);
        Server.Part file = r.parts == null ? null : r.parts.get("file");
        if (file == null || file.data.length == 0) {
            throw new Server.Fail("No file in the upload");
        }
        String appId = str(c.body.get("applicationid"));
        String docId = str(c.body.get("doc_id"));
        if (findCase(appId) == null) {
            throw new Server.Fail("Unknown application " + appId + "; sync it first");
        }
        if (docId.isEmpty()) {
            throw new Server.Fail("doc_id is required");
        }
        String name = file.fileName != null ? file.fileName : str(c.body.get("doc_path"));
        String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "";
        File dir = new File(store.stateDir, "uploads/" + safe(appId));
        dir.mkdirs();
        File target = new File(dir, safe(docId) + safe(ext));
        Files.write(target.toPath(), file.data);
        store.section("documents").put(appId + "/" + docId, obj("file", target.getPath(), "name", name,
                "uid", str(c.body.get("uid")), "screenid", str(c.body.get("screenid")), "by", c.userid,
                "at", stamp(System.currentTimeMillis()), "Info", c.body.get("Info")));
        return obj("result", "success", "message", "Document " + docId + " saved",
                "response", java.util.Collections.singletonList(obj("uid", str(c.body.get("uid")), "applicationid", appId,
                        "errors", new ArrayList<>())));
    }

    /**
     * A file by id: data/files/<id>[.ext] or an uploaded document, else data/files/<src>[.ext] (a
     * video link sends its field id as id); errors as JSON.
     */
    Object download(Server.Req r) throws Exception {
        Ctx c = ctx(r);
        Map<String, Object> info = map(c.body.get("Info"));
        Map<String, Object> fields = map(info.get("fields"));
        String id = first(str(info.get("id")), str(fields.get("id")), str(fields.get("src")));
        if (id.isEmpty()) {
            return jsonFailure("No file id in the request");
        }
        File found = null;
        File[] files = new File(store.data, "files").listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.getName().equals(id) || f.getName().startsWith(id + ".")) {
                found = f;
            }
        }
        for (Map.Entry<String, Object> e : store.section("documents").entrySet()) {
            if (found == null && e.getKey().endsWith("/" + id)) {
                found = new File(str(map(e.getValue()).get("file")));
            }
        }
        String src = str(fields.get("src"));
        for (File f : files == null || src.isEmpty() ? new File[0] : files) {
            if (found == null && (f.getName().equals(src) || f.getName().startsWith(src + "."))) {
                found = f;
            }
        }
        if (found == null || !found.isFile()) {
            return jsonFailure("File " + id + " not found");
        }
        String n = found.getName().toLowerCase();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".pdf") ? "application/pdf" : n.endsWith(".xls") ? "application/vnd.ms-excel"
                : n.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        return new Server.Raw(Files.readAllBytes(found.toPath()), type);
    }

    static Server.Raw jsonFailure(String message) {
        return new Server.Raw(Json.write(obj("result", "failure", "message", message)).getBytes(java.nio.charset.StandardCharsets.UTF_8),
                "application/json");
    }

    /**
     * Cases of the module whose fields contain every value filled in the search subtab. Each is
     * also a look-up for the searching case (its uid): the found case's values of the fields the
     * searching subtab holds under the same names.
     */
    Object search(Server.Req r) throws Exception {
        Ctx c = ctx(r);
        String module = requireModule(c);
        List<Map<String, Object>> apps = maps(c.body.get("applications"));
        if (apps.isEmpty()) {
            throw new Server.Fail("No search in the request");
        }
        Map<String, Object> a = apps.get(0);
        String searchType = str(a.get("searchType"));
        Map<String, String> crit = flat(a);
        crit.remove("piddata");
        // the searching case's own ids are no criteria
        crit.remove("applicationid");
        crit.remove("applicantid");
        for (String k : new ArrayList<>(crit.keySet())) {
            if (crit.get(k).isEmpty()) {
                crit.remove(k);
            }
        }
        if (crit.isEmpty()) {
            throw new Server.Fail("Enter a value to search");
        }
        if (r.parts != null && r.parts.get("file") != null) {
            File dir = new File(store.stateDir, "uploads/search");
            dir.mkdirs();
            Files.write(new File(dir, System.currentTimeMillis() + "_" + safe(str(r.parts.get("file").fileName))).toPath(),
                    r.parts.get("file").data);
        }
        // The result grid: the grid field of the searching subtab; its section id from the button.
        String[] ids = searchType.split("\\.");
        String gridid = "";
        String sectionId = "";
        List<String> lookUp = new ArrayList<>();
        List<Object> columns = new ArrayList<>();
        Map<String, Object> screen = screen(module, ids[0]);
        if (screen != null && ids.length >= 4) {
            for (Map<String, Object> t : maps(map(screen.get("configuration")).get("tabs"))) {
                for (Map<String, Object> st : maps(t.get("subtabs"))) {
                    if (!str(t.get("id")).equals(ids[1]) || !str(st.get("id")).equals(ids[2])) {
                        continue;
                    }
                    for (Map<String, Object> sec : maps(st.get("sections"))) {
                        for (Map<String, Object> f : maps(sec.get("fields"))) {
                            if (str(f.get("id")).equals(searchType)) {
                                sectionId = str(sec.get("id"));
                            }
                            if (str(f.get("type")).equalsIgnoreCase("grid") && gridid.isEmpty()) {
                                gridid = last(str(f.get("id")));
                            }
                            lookUp.add(last(str(f.get("id"))));
                        }
                    }
                }
            }
            for (Map<String, Object> g : maps(map(screen.get("gridconfiguration")).get("gridconfig"))) {
                if (str(g.get("gridid")).equals(gridid)) {
                    columns = list(g.get("columns"));
                }
            }
        }
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> k : store.allCases()) {
            if (!module.equals(str(k.get("module")))) {
                continue;
            }
            Map<String, String> values = flat(k);
            boolean match = true;
            for (Map.Entry<String, String> e : crit.entrySet()) {
                match &= containsValue(values, e.getKey(), e.getValue());
            }
            if (match) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (Map<String, Object> col : maps(columns)) {
                    String id = str(col.get("colid"));
                    row.put(id, values.containsKey(id) ? values.get(id) : str(k.get(id)));
                }
                Map<String, Object> out = forClient(k);
                out.put("search", obj("gridid", gridid, "section_id", sectionId, "data", row));
                Map<String, Object> fields = new LinkedHashMap<>();
                for (String name : lookUp) {
                    if (values.containsKey(name)) {
                        fields.put(name, values.get(name));
                    }
                }
                Map<String, Object> tab = maps(a.get("tabs")).isEmpty() ? obj() : maps(a.get("tabs")).get(0);
                Map<String, Object> sub = maps(tab.get("subtabs")).isEmpty() ? obj() : maps(tab.get("subtabs")).get(0);
                out.put("uid", str(a.get("uid")));
                out.put("tabs", java.util.Collections.singletonList(obj("tabid", ids[1], "tabseq", first(str(tab.get("tabseq")), "-1"),
                        "subtabs", java.util.Collections.singletonList(obj("subtabid", ids.length > 2 ? ids[2] : "",
                                "subtabseq", first(str(sub.get("subtabseq")), "-1"), "fields", fields)))));
                found.add(out);
            }
        }
        if (found.isEmpty()) {
            throw new Server.Fail("No matching case found");
        }
        return obj("result", "success", "message", found.size() + " case(s) found", "response", obj("applications", found));
    }

    static boolean containsValue(Map<String, String> values, String key, String wanted) {
        String w = wanted.toLowerCase();
        if (values.containsKey(key)) {
            return values.get(key).toLowerCase().contains(w);
        }
        for (String v : values.values()) {
            if (v.toLowerCase().contains(w)) {
                return true;
            }
        }
        return false;
    }

    /** The user's open cases with their tabs (task list). */
    Object taskList(Server.Req r) throws Exception {
        Ctx c = ctx(r);
        String module = requireModule(c);
        List<Object> apps = new ArrayList<>();
        for (Map<String, Object> k : store.allCases()) {
            if (module.equals(str(k.get("module"))) && c.userid.equalsIgnoreCase(str(k.get("assignedto")))
                    && !"Completed".equals(str(k.get("status")))) {
                apps.add(forClient(k));
            }
        }
        return ok(obj("applications", apps));
    }

    /** A receipt number, issued once per uniqueID of a payment row. */
    Object receipt(Server.Req r) throws Exception {
        Ctx c = ctx(r);
        String module = requireModule(c);
        Map<String, Object> d = map(c.body.get("CollectionDetails"));
        String unique = str(d.get("uniqueID"));
        String appId = str(d.get("applicationid"));
        if (unique.isEmpty()) {
            throw new Server.Fail("The receipt request has no uniqueID");
        }
        Map<String, Object> issued = store.section("receipts");
        Map<String, Object> rec = map(issued.get(unique));
        if (rec.isEmpty()) {
            if (findCase(appId) == null) {
                throw new Server.Fail("Unknown application " + appId);
            }
            double amount;
            try {
                amount = Double.parseDouble(str(d.get("amount")).replace(",", ""));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount <= 0) {
                throw new Server.Fail("Enter a valid amount");
            }
            String mode = str(d.get("pmtmode"));
            if (!mode.isEmpty() && !mode.equalsIgnoreCase("C") && str(d.get("chqno")).isEmpty()) {
                throw new Server.Fail("The instrument number is required for this payment mode");
            }
            Map<String, Object> settings = map(store.module(module, "settings.json").get("SystemSettings"));
            String year = new SimpleDateFormat("yyyy").format(new Date());
            rec = obj("receiptno", str(settings.get("receiptPrefix")) + year + String.format("%06d", next("receiptSeq", 1)),
                    "serverDateTime", stamp(System.currentTimeMillis()), "orgtype", str(settings.get("receiptOrgType")),
                    "applicationid", appId, "amount", amount, "pmtmode", mode, "userid", c.userid,
                    "latlong", str(d.get("latlong")));
            issued.put(unique, rec);
        }
        return ok(obj("receiptNumbers", java.util.Collections.singletonList(obj("rowid", str(d.get("rowid")),
                "receiptno", rec.get("receiptno"), "serverDateTime", rec.get("serverDateTime"), "orgtype", rec.get("orgtype")))));
    }

    /** Cancels an issued receipt (by its row key and number), with the reason the collector chose. */
    Object cancelReceipt(Server.Req r) throws Exception {
        Ctx c = ctx(r);
        requireModule(c);
        Map<String, Object> d = map(c.body.get("cancellation"));
        String receiptno = str(d.get("ireceiptno"));
        Map<String, Object> rec = map(store.section("receipts").get(str(d.get("uniqueID"))));
        if (rec.isEmpty() || !receiptno.equals(str(rec.get("receiptno")))) {
            throw new Server.Fail("Unknown receipt " + receiptno);
        }
        if (!str(rec.get("cancelled")).isEmpty()) {
            throw new Server.Fail("Receipt " + receiptno + " is already cancelled");
        }
        if ("C".equalsIgnoreCase(str(rec.get("pmtmode")))) {
            throw new Server.Fail("A cash receipt cannot be cancelled");
        }
        rec.put("cancelled", stamp(System.currentTimeMillis()));
        rec.put("cancelreason", str(d.get("cancelreason")));
        rec.put("cancelledby", c.userid);
        return result("Receipt " + receiptno + " cancelled");
    }

    // ---------------------------------------------------------------- people, places

    /** Last known location of the team (a supervisor's subordinates, else the user). */
    Object datapoints(Server.Req r) throws Exception {
        Ctx c = ctx(r);
        List<Object> names = new ArrayList<>(list(c.user.get("subordinates")));
        if (names.isEmpty()) {
            names.add(c.userid);
        }
        long now = System.currentTimeMillis();
        List<Object> out = new ArrayList<>();
        for (Object n : names) {
            Map<String, Object> u = store.user(str(n));
            if (u == null) {
                continue;
            }
            String id = str(u.get("userid")).toUpperCase();
            Map<String, Object> loc = map(store.section("locations").get(id));
            if (loc.isEmpty()) {
                loc = map(u.get("lastLocation"));
            }
            boolean online = false;
            for (Object s : store.section("sessions").values()) {
                online |= id.equals(str(map(s).get("userid"))) && now - num(map(s).get("last")) < ONLINE_MS;
            }
            out.add(obj("username", id, "latitude", str(loc.get("latitude")), "longitude", str(loc.get("longitude")),
                    "onlineStatus", online ? "online" : "offline", "phone", str(u.get("phone")), "email", str(u.get("email"))));
        }
        return ok(obj("datapoints", out));
    }

    Object setDatapoint(Server.Req r) throws Exception {
        Ctx c = ctx(r);
        Map<String, Object> f = map(map(c.body.get("Info")).get("fields"));
        String gps = first(str(c.body.get("gpscordinates")), str(f.get("gpscordinates")),
                f.containsKey("latitude") ? f.get("latitude") + "," + f.get("longitude") : "");
        String[] ll = gps.split(",");
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(ll[0].trim());
            lng = Double.parseDouble(ll[1].trim());
        } catch (Exception e) {
            throw new Server.Fail("No valid location in the request");
        }
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            throw new Server.Fail("No valid location in the request");
        }
        store.section("locations").put(c.userid, obj("latitude", "" + lat, "longitude", "" + lng,
                "at", stamp(System.currentTimeMillis())));
        return result("Location saved");
    }

    /** The seed zones until a save, then the saved set. */
    List<Object> allZones() {
        Object saved = store.state.get("zoneSet");
        return saved instanceof List ? list(saved) : new ArrayList<>(list(store.zones.get("zones")));
    }

    /** The request holds every zone the supervisor keeps: it replaces the set, so a zone left out is deleted. */
    Object saveZones(Server.Req r) throws Exception {
        Ctx c = ctx(r);
        List<Map<String, Object>> zones = maps(c.body.get("zones"));
        List<Map<String, Object>> users = maps(c.body.get("users"));
        if (zones.isEmpty() && users.isEmpty()) {
            throw new Server.Fail("Nothing to save");
        }
        long max = 0;
        for (Object z : allZones()) {
            max = Math.max(max, num(map(z).get("zoneid")));
        }
        List<Object> set = new ArrayList<>();
        for (Map<String, Object> z : zones) {
            List<Object> points = list(z.get("zonepoints"));
            if (points.size() < 3) {
                throw new Server.Fail("A zone needs at least three points");
            }
            String id = str(z.get("zoneid")).isEmpty() ? "" + (++max) : str(z.get("zoneid"));
            set.add(obj("zoneid", id, "zonename", str(z.get("zonename")).isEmpty() ? "Zone " + id : str(z.get("zonename")),
                    "zonepoints", points, "createdby", c.userid));
        }
        if (!zones.isEmpty()) {
            store.state.put("zoneSet", set);
        }
        for (Map<String, Object> u : users) {
            store.section("zoneUsers").put(str(u.get("username")), obj("username", str(u.get("username")),
                    "zoneid", str(u.get("zoneid")), "latlong", str(u.get("latlong"))));
        }
        return result("Saved " + zones.size() + " zone(s) and " + users.size() + " assignment(s)");
    }

    Object getZones(Server.Req r) throws Exception {
        ctx(r);
        List<Object> users = new ArrayList<>(maps(store.zones.get("users")));
        users.addAll(store.section("zoneUsers").values());
        return obj("result", "success", "message", "", "users", users, "zones", allZones());
    }

    // ---------------------------------------------------------------- OTP

    Object getOtp(Server.Req r) throws Exception {
        Ctx c = ctx(r);
        Map<String, Object> info = map(c.body.get("Info"));
        Map<String, Object> f = map(info.get("fields"));
        String id = first(str(info.get("id")), str(f.get("uid")), str(f.get("Applicationid")));
        String to = first(str(info.get("content")), str(f.get("phoneno")));
        if (id.isEmpty()) {
            throw new Server.Fail("The OTP request names no record");
        }
        String otp = String.format("%06d", random.nextInt(1000000));
        String ref = hex(4);
        store.section("otps").put(ref, obj("id", id, "hash", Crypto.sha256(ref + otp), "to", to,
                "expires", System.currentTimeMillis() + OTP_MS, "tries", 0, "by", c.userid));
        // No SMS gateway here: the OTP goes to the console, as a gateway would send it.
        System.out.println("[OTP] " + otp + " for " + id + " to " + (to.isEmpty() ? "(no number)" : to) + ", ref " + ref);
        return obj("result", "success", "message", "OTP sent" + (to.length() > 4 ? " to ******" + to.substring(to.length() - 4) : ""),
                "refrenceNum", ref);
    }

    Object verifyOtp(Server.Req r) throws Exception {
        Ctx c = ctx(r);
        Map<String, Object> info = map(c.body.get("Info"));
        String ref = str(info.get("refrenceNum"));
        String id = str(info.get("id"));
        Map<String, Object> otps = store.section("otps");
        if (ref.isEmpty()) {
            long newest = -1;
            for (Map.Entry<String, Object> e : otps.entrySet()) {
                if (id.equals(str(map(e.getValue()).get("id"))) && num(map(e.getValue()).get("expires")) > newest) {
                    newest = num(map(e.getValue()).get("expires"));
                    ref = e.getKey();
                }
            }
        }
        Map<String, Object> rec = map(otps.get(ref));
        if (rec.isEmpty()) {
            throw new Server.Fail("No OTP was sent for this request");
        }
        if (System.currentTimeMillis() > num(rec.get("expires"))) {
            otps.remove(ref);
            throw new Server.Fail("The OTP has expired; request a new one");
        }
        if (!Crypto.sha256(ref + str(info.get("enteredValue")).trim()).equals(str(rec.get("hash")))) {
            long tries = num(rec.get("tries")) + 1;
            rec.put("tries", tries);
            if (tries >= 3) {
                otps.remove(ref);
                throw new Server.Fail("Wrong OTP; request a new one");
            }
            throw new Server.Fail("Wrong OTP");
        }
        otps.remove(ref);
        return result("OTP verified");
    }

    // ---------------------------------------------------------------- dashboards, amortisation

    /** Dashboards of the module, computed from the cases of the user and their subordinates. */
    Object dashboards(Server.Req r) throws Exception {
        Ctx c = ctx(r);
        String module = requireModule(c);
        List<Object> scope = new ArrayList<>();
        scope.add(c.userid);
        for (Object s : list(c.user.get("subordinates"))) {
            scope.add(str(s).toUpperCase());
        }
        Map<String, Double> collected = new LinkedHashMap<>();
        for (Object rec : store.section("receipts").values()) {
            String a = str(map(rec).get("applicationid"));
            collected.put(a, (collected.containsKey(a) ? collected.get(a) : 0) + dbl(map(rec).get("amount")));
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, Object> k : store.allCases()) {
            if (module.equals(str(k.get("module"))) && scope.contains(str(k.get("assignedto")).toUpperCase())) {
                Map<String, String> v = flat(k);
                v.put("assignedto", str(k.get("assignedto")).toUpperCase());
                v.put("status", str(k.get("status")).isEmpty() ? "Pending" : str(k.get("status")));
                Double col = collected.get(str(k.get("applicationid")));
                v.put("collected", "" + (col == null ? 0 : col));
                rows.add(v);
            }
        }
        Map<String, Object> cfg = store.module(module, "dashboards.json");
        Map<String, Object> ask = map(map(c.body.get("Info")).get("fields"));
        if (!str(ask.get("drillDownSource")).isEmpty()) {
            return drillDown(cfg, rows, ask);
        }
        List<Object> boards = new ArrayList<>();
        int index = 1;
        for (Map<String, Object> d : maps(cfg.get("DashBoard"))) {
            List<Object> sections = new ArrayList<>();
            int sid = 1;
            for (Map<String, Object> s : maps(d.get("sections"))) {
                sections.add(section(s, sid++, rows));
            }
            boards.add(obj("templateId", str(d.get("templateId")), "listItemId", str(d.get("listItemId")),
                    "listMenuId", str(d.get("listMenuId")), "header", str(d.get("header")), "index", "" + index++,
                    "dashBoardSections", sections));
        }
        // Success is a reply without "result" (the client's check).
        return obj("DashBoards", obj("dashboardTitle", str(cfg.get("dashboardTitle")) + " (" + rows.size() + " cases)",
                "DashBoard", boards));
    }

    /** A tapped value (header) of a section with a drillDownSource: its cases grouped by that field. */
    Object drillDown(Map<String, Object> cfg, List<Map<String, String>> rows, Map<String, Object> ask) {
        String source = str(ask.get("drillDownSource"));
        for (Map<String, Object> d : maps(cfg.get("DashBoard"))) {
            for (Map<String, Object> s : maps(d.get("sections"))) {
                if (source.equals(str(s.get("drillDownSource"))) && str(ask.get("chartId")).equals(str(s.get("chartType")))) {
                    String header = str(ask.get("header"));
                    List<Map<String, String>> picked = new ArrayList<>();
                    for (Map<String, String> row : rows) {
                        if (value(row, str(s.get("by"))).equals(header)) {
                            picked.add(row);
                        }
                    }
                    Map<String, Object> drilled = new LinkedHashMap<>(s);
                    drilled.put("by", source);
                    drilled.put("title", str(s.get("title")) + ": " + header);
                    drilled.remove("drillDownSource");
                    List<Object> board = new ArrayList<>();
                    board.add(obj("templateId", str(d.get("templateId")), "listItemId", str(d.get("listItemId")),
                            "listMenuId", str(d.get("listMenuId")), "header", header, "index", "1",
                            "dashBoardSections", java.util.Collections.singletonList(section(drilled, 1, picked))));
                    return obj("DashBoards", obj("dashboardTitle", header + " (" + picked.size() + " cases)", "DashBoard", board));
                }
            }
        }
        throw new Server.Fail("No drill-down by " + source);
    }

    Map<String, Object> section(Map<String, Object> s, int sid, List<Map<String, String>> rows) {
        String kind = str(s.get("chartType"));
        String by = str(s.get("by"));
        List<String> groups = groups(rows, by);
        List<Map<String, Object>> measures = maps(s.get("rows"));
        List<Object> headers = new ArrayList<>();
        List<Object> subs = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (String g : groups) {
            headers.add(obj("header", g, "tobeTotaled", kind.equals("dashboardtable") ? "Y" : "N"));
        }
        if (kind.equals("dashboardtable")) {
            String rowBy = str(s.get("rowBy"));
            int ri = 0;
            for (String rg : groups(rows, rowBy)) {
                subs.add(obj("subheader", rg, "tobeTotaled", "Y"));
                List<Object> line = new ArrayList<>();
                for (int ci = 0; ci < groups.size(); ci++) {
                    line.add(cell(ri, ci, measure(rows, measures.get(0), by, groups.get(ci), rowBy, rg)));
                }
                values.add(line);
                ri++;
            }
        } else if (kind.equals("valuecomparator")) {
            for (int i = 0; i < groups.size(); i++) {
                double value = measure(rows, measures.get(0), by, groups.get(i), null, null);
                double target = measure(rows, measures.get(1), by, groups.get(i), null, null);
                subs.add(obj("subheader", str(measures.get(1).get("label")) + " " + text(Math.round(target)), "tobeTotaled", "N"));
                List<Object> line = new ArrayList<>();
                line.add(cell(i, 0, Math.round(value)));
                line.add(cell(i, 1, Math.round(target)));
                values.add(line);
            }
        } else {
            for (int ri = 0; ri < measures.size(); ri++) {
                subs.add(obj("subheader", str(measures.get(ri).get("label")), "tobeTotaled", "N"));
                List<Object> line = new ArrayList<>();
                for (int ci = 0; ci < groups.size(); ci++) {
                    line.add(cell(ri, ci, measure(rows, measures.get(ri), by, groups.get(ci), null, null)));
                }
                values.add(line);
            }
        }
        return obj("sectionId", "" + sid, "chartType", kind, "sectionTitle", str(s.get("title")),
                "sectionSubTitle", str(s.get("subtitle")), "drillDownSource", str(s.get("drillDownSource")),
                "default", sid == 1 ? "true" : "false", "dashboardHeaders", headers,
                "dashboardSubHeaders", subs, "dashboardValues", values);
    }

    /** Distinct non-empty values of a field, in numeric order when all are numbers. */
    static List<String> groups(List<Map<String, String>> rows, String by) {
        TreeSet<String> g = new TreeSet<>();
        boolean numeric = true;
        for (Map<String, String> r : rows) {
            if (!value(r, by).isEmpty()) {
                g.add(value(r, by));
                numeric &= value(r, by).matches("-?[0-9]+(\\.[0-9]+)?");
            }
        }
        List<String> out = new ArrayList<>(g);
        if (numeric) {
            java.util.Collections.sort(out, new java.util.Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
                }
            });
        }
        return out;
    }

    static String value(Map<String, String> r, String key) {
        return r.get(key) == null ? "" : r.get(key).trim();
    }

    /** "count" or "sum:<field>" over the rows of one group (and one row group). */
    static double measure(List<Map<String, String>> rows, Map<String, Object> m, String by, String group, String rowBy, String rowGroup) {
        String what = str(m.get("measure"));
        double total = 0;
        for (Map<String, String> r : rows) {
            if (value(r, by).equals(group) && (rowBy == null || value(r, rowBy).equals(rowGroup))) {
                total += what.startsWith("sum:") ? dbl(r.get(what.substring(4))) : 1;
            }
        }
        return total;
    }

    static Map<String, Object> cell(int row, int col, double v) {
        return obj("cellid", row + "_" + col, "celldata", text(v));
    }

    static String text(double v) {
        return v == Math.rint(v) ? "" + (long) v : String.format("%.2f", v);
    }

    /** EMI and schedule for the PRODUCTCALCULATOR tab (no session: the client sends none). */
    Object amort(Server.Req r) {
        Map<String, Object> f = null;
        String tabseq = "-1";
        for (Map<String, Object> a : maps(r.json().get("applications"))) {
            for (Map<String, Object> t : maps(a.get("tabs"))) {
                for (Map<String, Object> st : maps(t.get("subtabs"))) {
                    if ("PRODUCTCALCULATOR".equals(str(t.get("tabid"))) && "productcalgrid".equals(str(st.get("subtabid")))) {
                        f = map(st.get("fields"));
                        tabseq = str(t.get("tabseq"));
                    }
                }
            }
        }
        if (f == null) {
            return obj("result", "error", "errorcode", "001", "message", "No PRODUCTCALCULATOR/productcalgrid in the request");
        }
        double p;
        int n;
        double rate;
        try {
            p = Double.parseDouble(str(f.get("smlnamt")).replace(",", ""));
            n = Integer.parseInt(str(f.get("smtenor")).trim());
            rate = Double.parseDouble(str(f.get("custrateind")).trim());
        } catch (NumberFormatException e) {
            return obj("result", "error", "errorcode", "100", "message", "Enter the loan amount, tenor (months) and rate");
        }
        if (p <= 0 || n < 1 || n > 480 || rate < 0 || rate > 60) {
            return obj("result", "error", "errorcode", "100",
                    "message", "Loan amount must be above 0, tenor 1-480 months, rate 0-60 %");
        }
        double i = rate / 1200;
        long emi = Math.round(i == 0 ? p / n : p * i * Math.pow(1 + i, n) / (Math.pow(1 + i, n) - 1));
        List<Object> data = new ArrayList<>();
        double balance = p;
        double totalInterest = 0;
        Calendar due = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        for (int k = 1; k <= n; k++) {
            due.add(Calendar.MONTH, 1);
            double interest = round2(balance * i);
            double principal = k == n ? balance : Math.min(balance, emi - interest);
            double close = round2(balance - principal);
            data.add(obj("SRNO", "" + k, "CYLDATE", df.format(due.getTime()), "OPBAL", fmt2(balance),
                    "EMI", fmt2(principal + interest), "PRIEMI", fmt2(principal), "INTEMI", fmt2(interest), "CLSBAL", fmt2(close)));
            totalInterest += interest;
            balance = close;
        }
        Map<String, Object> response = obj("emi", "" + emi, "totinterest", fmt2(totalInterest),
                "totalpayment", fmt2(p + totalInterest), "loanamount", fmt2(p), "pmtenor", "" + n,
                "grids", new ArrayList<>(),
                "AMORT", java.util.Collections.singletonList(obj("rowid", "0", "gridid", "AMORT", "asstdesc", "amortization", "data", data)));
        // the same result in the form the app shows (model.Module.AmortBean), as its own engine gives it
        response.put("amortresponse", obj("result", "success", "tabid", "PRODUCTCALCULATOR", "child_tabid", "productcalgrid",
                "tab_seq", tabseq, "fields", obj("emi", "" + emi, "totinterest", fmt2(totalInterest), "totalpayment",
                        fmt2(p + totalInterest)), "AMORT", data));
        return obj("result", "success", "errorcode", "", "message", "", "response", response);
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> ok(Map<String, Object> response) {
        return obj("result", "success", "message", "", "response", response);
    }

    static Map<String, Object> result(String message) {
        return obj("result", "success", "message", message);
    }

    Map<String, Object> findCase(String appId) {
        for (Map<String, Object> k : store.allCases()) {
            if (!appId.isEmpty() && appId.equals(str(k.get("applicationid")))) {
                return k;
            }
        }
        return null;
    }

    /** All field values of an application (bare keys), plus its ids. */
    static Map<String, String> flat(Map<String, Object> app) {
        Map<String, String> v = new LinkedHashMap<>();
        for (Map<String, Object> t : maps(app.get("tabs"))) {
            for (Map<String, Object> st : maps(t.get("subtabs"))) {
                for (Map.Entry<String, Object> e : map(st.get("fields")).entrySet()) {
                    if (!v.containsKey(last(e.getKey())) || v.get(last(e.getKey())).isEmpty()) {
                        v.put(last(e.getKey()), str(e.getValue()));
                    }
                }
            }
        }
        for (String k : new String[] {"applicationid", "applicantid"}) {
            if (!str(app.get(k)).isEmpty()) {
                v.put(k, str(app.get(k)));
            }
        }
        return v;
    }

    long next(String counter, long start) {
        long n = Math.max(start, num(store.state.get(counter)) + 1);
        store.state.put(counter, n);
        return n;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }

    static String stamp(long ms) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(ms));
    }

    static String last(String id) {
        return id.substring(id.lastIndexOf('.') + 1);
    }

    static String first(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    static String safe(String s) {
        return s.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    static long num(Object o) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        try {
            return Long.parseLong(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dbl(Object o) {
        try {
            return Double.parseDouble(str(o).replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String fmt2(double v) {
        return String.format("%.2f", v);
    }
}
