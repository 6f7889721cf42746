/*
 * Stand-in for the app's backend (test server, not the real product): the seed data files under
 * data/ (read-only) and the state the server builds while it runs (sessions, changed passwords
 * and PINs, synced cases, receipts, OTPs, delivered notifications, locations, zones, uploads),
 * kept in one JSON file under the state folder so a restart keeps it.
 */
package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    final File data;
    final File stateDir;
    final Map<String, Object> users;
    final Map<String, Object> modules;
    final Map<String, Object> cases;
    final Map<String, Object> notifications;
    final Map<String, Object> zones;
    final Map<String, Object> state;

    public Store(File data, File stateDir) throws Exception {
        this.data = data;
        this.stateDir = stateDir;
        users = read("users.json");
        modules = read("modules.json");
        cases = read("cases.json");
        notifications = read("notifications.json");
        zones = read("zones.json");
        File sf = new File(stateDir, "state.json");
        state = sf.exists() ? Json.obj(new String(Files.readAllBytes(sf.toPath()), StandardCharsets.UTF_8))
                : new LinkedHashMap<>();
    }

    Map<String, Object> read(String name) throws Exception {
        return Json.obj(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8));
    }

    /** A per-module config file, e.g. COLLECTION/screens.json. */
    Map<String, Object> module(String moduleId, String name) throws Exception {
        return read(moduleId + "/" + name);
    }

    void save() throws Exception {
        stateDir.mkdirs();
        File tmp = new File(stateDir, "state.json.tmp");
        Files.write(tmp.toPath(), Json.write(state).getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), new File(stateDir, "state.json").toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** A map inside the state, made on first use. */
    @SuppressWarnings("unchecked")
    Map<String, Object> section(String name) {
        Object o = state.get(name);
        if (!(o instanceof Map)) {
            o = new LinkedHashMap<>();
            state.put(name, o);
        }
        return (Map<String, Object>) o;
    }

    /** The user whose userid equals the name, ignoring case; null if none. */
    Map<String, Object> user(String name) {
        for (Map<String, Object> u : maps(users.get("users"))) {
            if (str(u.get("userid")).equalsIgnoreCase(name.trim())) {
                return u;
            }
        }
        return null;
    }

    Map<String, Object> moduleDef(String moduleId) {
        for (Map<String, Object> m : maps(modules.get("modules"))) {
            if (str(m.get("moduleId")).equals(moduleId)) {
                return m;
            }
        }
        return null;
    }

    /** Seed cases overlaid by the ones the server stored since (synced or new), by applicationid. */
    List<Map<String, Object>> allCases() {
        Map<String, Map<String, Object>> byId = new LinkedHashMap<>();
        for (Map<String, Object> c : maps(cases.get("cases"))) {
            byId.put(str(c.get("applicationid")), c);
        }
        for (Map.Entry<String, Object> e : section("cases").entrySet()) {
            byId.put(e.getKey(), map(e.getValue()));
        }
        return new ArrayList<>(byId.values());
    }

    // ---- small helpers shared by the handlers ----

    static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    static List<Map<String, Object>> maps(Object o) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Object x : list(o)) {
            if (x instanceof Map) {
                r.add(map(x));
            }
        }
        return r;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
