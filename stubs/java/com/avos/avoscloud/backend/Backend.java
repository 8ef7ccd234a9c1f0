// Stand-in for the backend of the cloud SDK (com.avos.avoscloud): an in-process server holding an in-memory
// store (named collections of records, seeded from the classpath resource backend-seed.json), the registry of
// cloud functions, the checks every call passes (9997 version too low, 9998 another device holds the user) and
// a loopback HTTP server for the uploaded files.
package com.avos.avoscloud.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Records are maps of plain JSON values (String, Integer, Double, Boolean, maps, lists); a record points at
 * another by its objectId (for example a shop's "logo" holds a files objectId). Seed strings "now", "now-5m",
 * "now+2h", "now-3d" become times relative to the load: ISO UTC, or "yyyy-MM-dd HH:mm" local for
 * appointmentTime.
 */
public final class Backend {
    /** A cloud function: reads its params (as they arrive over the wire), works on the store, answers ok/error. */
    public interface Function {
        HashMap<String, Object> run(Map<String, Object> params);
    }

    private static Backend instance;

    private final Map<String, Function> functions = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> store = new LinkedHashMap<>();
    private final Map<String, byte[]> fileData = new HashMap<>();
    private final String fileBase;
    // the signed-in user of the call being run (null when none)
    private String sessionUserId;

    private Backend() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/files/", this::serveFile);
            // started from a daemon thread, so that its dispatcher thread does not keep the process alive
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            fileBase = "http://" + server.getAddress().getAddress().getHostAddress() + ":"
                    + server.getAddress().getPort() + "/files/";
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        AccountFunctions.register(this);
        OrderFunctions.register(this);
        StorageFunctions.register(this);
        CentreFunctions.register(this);
        MemberFunctions.register(this);
        load();
    }

    public static synchronized Backend get() {
        if (instance == null) instance = new Backend();
        return instance;
    }

    /** Drops every change: the store is the seed again (uploaded files are dropped too). */
    public static void reset() {
        get().load();
    }

    private synchronized void load() {
        String text;
        try (InputStream in = Backend.class.getResourceAsStream("/backend-seed.json")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Map<String, Object> seed = (Map<String, Object>) copy(JSON.parseObject(text, Feature.OrderedField), null, true);
        store.clear();
        fileData.clear();
        String now = now();
        for (Map.Entry<String, Object> entry : seed.entrySet()) {
            List<Map<String, Object>> records = (List<Map<String, Object>>) entry.getValue();
            for (Map<String, Object> record : records) {
                record.putIfAbsent("createdAt", now);
                record.putIfAbsent("updatedAt", record.get("createdAt"));
            }
            store.put(entry.getKey(), records);
        }
        for (Map<String, Object> file : collection("files")) {
            fileData.put(str(file, "objectId"), Base64.getDecoder().decode((String) file.remove("base64")));
            file.put("url", fileBase + file.get("objectId") + "/" + file.get("name"));
        }
    }

    public void register(String name, Function function) {
        functions.put(name, function);
    }

    public boolean has(String name) {
        return functions.containsKey(name);
    }

    /**
     * Runs a cloud function for a client whose signed-in user is sessionUserId (null when none). The params
     * pass through JSON as over the wire; the reply is a copy of plain values.
     */
    public synchronized HashMap<String, Object> call(String name, Map<String, Object> params, String sessionUserId) {
        Map<String, Object> p = (Map<String, Object>) copy(JSON.parse(JSON.toJSONString(params)), null, false);
        // the user of a call: the signed-in one, else the one it names
        Map<String, Object> user = byId("users", sessionUserId != null ? sessionUserId : str(p, "userId"));
        String bound = user == null ? null : str(user, "installationId");
        HashMap<String, Object> reply;
        this.sessionUserId = sessionUserId;
        if (integer(p, "version") < minVersion()) {
            reply = error("9997", "当前版本太低，请先升级");
        } else if (!"updateUserInstallationIdByUserId".equals(name) && bound != null && !bound.isEmpty()
                && !bound.equals(str(p, "localToken"))) {
            // another device has bound the user since (updateUserInstallationIdByUserId binds this one again)
            reply = error("9998", "您的账号已在其他设备上登录，是否在本机重新登录？");
        } else {
            reply = functions.get(name).run(p);
        }
        return (HashMap<String, Object>) plain(reply);
    }

    /** The signed-in user of the call being run, or null (for functions that take no userId). */
    public Map<String, Object> sessionUser() {
        return byId("users", sessionUserId);
    }

    public int minVersion() {
        return Integer.parseInt(str(first("configurations", "code", "minVersion"), "value"));
    }

    public void setMinVersion(int version) {
        first("configurations", "code", "minVersion").put("value", String.valueOf(version));
    }

    /** Binds a user to a device's installation, as another device signing in would. */
    public void bindInstallation(String userId, String installationId) {
        byId("users", userId).put("installationId", installationId);
    }

    /** The store and the uploaded files, plain Java values that the backend of a restarted app takes over. */
    public synchronized Object[] state() {
        return new Object[] {store, fileData};
    }

    /** Takes over the state of the backend before a restart of the app: the server outlives the app's process. */
    public synchronized void takeOver(Object[] state) {
        store.clear();
        store.putAll((Map<String, List<Map<String, Object>>>) state[0]);
        fileData.putAll((Map<String, byte[]>) state[1]);
    }

    // ---- the store

    /** The live records of a collection (an empty one is made on first use). */
    public List<Map<String, Object>> collection(String name) {
        return store.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public Map<String, Object> byId(String collection, String objectId) {
        return objectId == null ? null : first(collection, "objectId", objectId);
    }

    public Map<String, Object> first(String collection, String field, Object value) {
        for (Map<String, Object> record : collection(collection)) {
            if (same(record.get(field), value)) return record;
        }
        return null;
    }

    public List<Map<String, Object>> where(String collection, String field, Object value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> record : collection(collection)) {
            if (same(record.get(field), value)) found.add(record);
        }
        return found;
    }

    /** Adds a record with an objectId (unless it has one), createdAt and updatedAt; returns it. */
    public Map<String, Object> insert(String collection, Map<String, Object> record) {
        record.putIfAbsent("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 24));
        record.put("createdAt", now());
        record.put("updatedAt", record.get("createdAt"));
        collection(collection).add(record);
        return record;
    }

    /** A copy of the record whose field (an objectId) is replaced by a copy of the record it points at. */
    public Map<String, Object> include(Map<String, Object> record, String field, String collection) {
        Map<String, Object> copy = (Map<String, Object>) plain(record);
        Map<String, Object> target = byId(collection, str(record, field));
        if (target != null) copy.put(field, plain(target));
        return copy;
    }

    /** Stores an uploaded file; its record in "files" has name and url. Returns its objectId. */
    public synchronized String saveFile(String name, byte[] data) {
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("name", name);
        String id = str(insert("files", file), "objectId");
        file.put("url", fileBase + id + "/" + name);
        fileData.put(id, data);
        return id;
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/files/".length()).split("/")[0];
        byte[] data;
        synchronized (this) {
            data = fileData.get(id);
        }
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, data.length);
            exchange.getResponseBody().write(data);
        }
        exchange.close();
    }

    // ---- replies and params

    public static HashMap<String, Object> ok(Object data) {
        HashMap<String, Object> reply = new HashMap<>();
        reply.put("status", "0");
        reply.put("msg", "");
        reply.put("data", data);
        return reply;
    }

    public static HashMap<String, Object> error(String status, String msg) {
        HashMap<String, Object> reply = new HashMap<>();
        reply.put("status", status);
        reply.put("msg", msg);
        return reply;
    }

    /** The page pageNo (from 1) of pageSize items; without pageSize all of them. */
    public static <T> List<T> page(List<T> items, Map<String, Object> params) {
        int size = params.containsKey("pageSize") ? integer(params, "pageSize") : items.size();
        int from = Math.max(params.containsKey("pageNo") ? integer(params, "pageNo") - 1 : 0, 0) * size;
        return new ArrayList<>(items.subList(Math.min(from, items.size()), Math.min(from + size, items.size())));
    }

    public static String str(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }

    public static int integer(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value instanceof Number ? ((Number) value).intValue() : value == null ? 0 : Integer.parseInt(value.toString());
    }

    /** The list a param holds (an array sent by the app arrives as a list); empty when absent. */
    public static List<Object> list(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value instanceof List ? (List<Object>) value : new ArrayList<>();
    }

    /** Equal as JSON values: numbers by value, others by their text. */
    public static boolean same(Object a, Object b) {
        if (a == null || b == null) return a == b;
        if (a instanceof Number && b instanceof Number) return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        return a.toString().equals(b.toString());
    }

    public static boolean in(List<Object> values, Object value) {
        for (Object v : values) {
            if (same(v, value)) return true;
        }
        return false;
    }

    public static String now() {
        return iso(System.currentTimeMillis());
    }

    /** The SDK's date text: yyyy-MM-dd'T'HH:mm:ss.SSS'Z' in UTC. */
    public static String iso(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** A deep copy as parsed JSON is handed out: HashMaps, ArrayLists and plain values. */
    public static Object plain(Object value) {
        return copy(value, null, false);
    }

    private static final Pattern SEED_TIME = Pattern.compile("now(?:([+-]\\d+)([mhd]))?");

    private static Object copy(Object value, String key, boolean seed) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(entry.getKey().toString(), copy(entry.getValue(), entry.getKey().toString(), seed));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(copy(item, key, seed));
            return list;
        }
        if (value instanceof BigDecimal) return ((BigDecimal) value).doubleValue();
        Matcher time = seed && value instanceof String ? SEED_TIME.matcher((String) value) : null;
        if (time != null && time.matches()) {
            long millis = System.currentTimeMillis();
            if (time.group(1) != null) {
                long unit = "m".equals(time.group(2)) ? 60000L : "h".equals(time.group(2)) ? 3600000L : 86400000L;
                millis += Long.parseLong(time.group(1)) * unit;
            }
            return "appointmentTime".equals(key) ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis)) : iso(millis);
        }
        return value;
    }
}
