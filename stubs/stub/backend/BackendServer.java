/*
 * Stand-in for the servers the app talks to: its own backend (com.pelraria.business.ApiUrls,
 * app/server/ServerUrls, app/server/UrlConfig and the app's *Api, *Repository and *Request
 * classes), the push SDK's server, the tracker's servers (com.tellelix.tracker.UrlConstant), the
 * ad SDK's config and report servers and the hot-fix patch server. None of them can be reached
 * here. A small HTTP server on loopback answers them, matched by URL path, from the data file
 * backend-data.json beside this class, and keeps what it is sent (likes, finished tasks, the bound
 * phone, tracker events, reports) to answer later calls from that. Ad config answers "no ad",
 * the patch check "no patch".
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** System property holding the base URL the clients build their request URLs on. */
    public static final String PROPERTY = "megatron.backend";
    /** Optional system property naming another data file. */
    public static final String DATA_PROPERTY = "megatron.backend.data";
    private static final String DATA_RESOURCE = "stub/backend/backend-data.json";
    private static final String DATA_FILE = "stubs/stub/backend/backend-data.json";

    private static HttpServer server;
    private static String baseUrl;
    private static JsonObject data;

    /** Everything received, by path, in arrival order: each entry the request's parameters. */
    private static final Map<String, List<Map<String, String>>> received = new LinkedHashMap<>();
    private static final Set<String> likedRings = new LinkedHashSet<>();
    private static final Set<String> likedVideos = new LinkedHashSet<>();
    private static final Set<String> finishedTasks = new LinkedHashSet<>();
    /** Coins the finished tasks credited to the wallet. */
    private static int credited;
    private static final List<Map<String, String>> trackerEvents = new ArrayList<>();
    private static String boundMobile;
    private static String lastSmsCode;

    private BackendServer() {
    }

    /**
     * Starts the server once (later calls return the same URL), sets {@link #PROPERTY} and returns
     * the base URL, e.g. {@code http://127.0.0.1:40123}.
     */
    public static synchronized String start() {
        if (baseUrl != null) {
            System.setProperty(PROPERTY, baseUrl);
            return baseUrl;
        }
        try {
            data = loadData();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", new Handler());
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes the daemon flag of the thread that starts it: started
            // from a daemon thread, it does not keep the JVM alive.
            Thread starter = new Thread(() -> server.start(), "backend-stand-in-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(PROPERTY, baseUrl);
        return baseUrl;
    }

    /** Replaces the data file's answer on one route (after {@link #start()}), e.g. a config switched on. */
    public static synchronized void setRoute(String path, String json) {
        data.getAsJsonObject("routes").add(path, JsonParser.parseString(json));
    }

    /** The parameters of every request received on this path so far, oldest first. */
    public static synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? Collections.<Map<String, String>>emptyList() : new ArrayList<>(list);
    }

    private static JsonObject loadData() throws IOException {
        InputStream in = null;
        String named = System.getProperty(DATA_PROPERTY);
        if (named != null && !named.isEmpty()) {
            in = new FileInputStream(named);
        }
        if (in == null) {
            in = BackendServer.class.getClassLoader().getResourceAsStream(DATA_RESOURCE);
        }
        if (in == null) {
            File file = new File(DATA_FILE);
            if (!file.isFile()) {
                file = new File(System.getProperty("user.dir"), DATA_FILE);
            }
            in = new FileInputStream(file);
        }
        try {
            return JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseParams(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return into;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(key, value);
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                into.put(pair, "");
            }
        }
        return into;
    }

    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseParams(exchange.getRequestURI().getRawQuery(), params);
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (body.isEmpty()) {
            return params;
        }
        if (body.startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
                return params;
            } catch (RuntimeException ignored) {
                // not JSON after all: kept whole below
            }
        }
        if (body.contains("=") && !body.contains(" ")) {
            parseParams(body, params);
        } else {
            params.put("body", body);
        }
        return params;
    }

    /** The route of the data file for this path: exact, else the longest route the path ends with. */
    private static JsonElement route(String path) {
        JsonObject routes = data.getAsJsonObject("routes");
        if (routes.has(path)) {
            return fill(routes.get(path).deepCopy());
        }
        String best = null;
        for (String key : routes.keySet()) {
            if (path.endsWith(key) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : fill(routes.get(best).deepCopy());
    }

    /** Puts the data file's lists in place of the strings "{rings}" and "{videos}" of a route. */
    private static JsonElement fill(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(fill(entry.getValue()));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.length() > 2 && s.startsWith("{") && s.endsWith("}") && data.has(s.substring(1, s.length() - 1))) {
                return data.get(s.substring(1, s.length() - 1)).deepCopy();
            }
        }
        return e;
    }

    /**
     * A list answer (its data has "pagenum") to a request with pagenum and pagesize keeps only
     * that page of its records: pages count from 1, 0 asks for the first page too, and a page past
     * the records is empty. Its pagenum and pagesize become the request's, size and totalnum the
     * page's and the list's counts.
     */
    private static void page(JsonElement reply, Map<String, String> params) {
        JsonElement data = reply.isJsonObject() ? reply.getAsJsonObject().get("data") : null;
        if (data == null || !data.isJsonObject() || !data.getAsJsonObject().has("pagenum")
                || !params.containsKey("pagenum") || !params.containsKey("pagesize")) {
            return;
        }
        JsonObject list = data.getAsJsonObject();
        int num = Integer.parseInt(params.get("pagenum"));
        int size = Integer.parseInt(params.get("pagesize"));
        for (String field : new ArrayList<>(list.keySet())) {
            if (list.get(field).isJsonArray()) {
                JsonArray all = list.getAsJsonArray(field);
                JsonArray items = new JsonArray();
                for (int i = Math.max(num - 1, 0) * size; i < all.size() && items.size() < size; i++) {
                    items.add(all.get(i));
                }
                list.add(field, items);
                list.addProperty("size", items.size());
                list.addProperty("totalnum", all.size());
            }
        }
        list.addProperty("pagenum", num);
        list.addProperty("pagesize", size);
    }

    private static boolean isReport(String path) {
        for (JsonElement prefix : data.getAsJsonArray("reportPaths")) {
            if (path.contains(prefix.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("status", "0");
        o.addProperty("stat", 1);
        o.addProperty("msg", "success");
        return o;
    }

    /** Answers one request; returns the body to send, or null for "not found". */
    static synchronized String answer(String path, Map<String, String> params) {
        List<Map<String, String>> list = received.get(path);
        if (list == null) {
            list = new ArrayList<>();
            received.put(path, list);
        }
        list.add(params);

        JsonElement reply;
        if (path.endsWith("/ringtone/addLike") || path.endsWith("/ringtone/cancelLike")) {
            like(likedRings, path.endsWith("addLike"), params.get("id"));
            reply = ok();
        } else if (path.endsWith("/video/addLike") || path.endsWith("/video/cancelLike")) {
            like(likedVideos, path.endsWith("addLike"), params.get("id"));
            reply = ok();
        } else if (path.endsWith("/video/query/zanList")) {
            reply = likedList("videos", likedVideos, "videorings");
        } else if (path.endsWith("/ringtone/query/zanList")) {
            reply = likedList("rings", likedRings, "ringtones");
        } else if (path.endsWith("/get-task/task-finish")) {
            String id = firstOf(params, "appmissionid", "missionid", "id");
            if (id != null && finishedTasks.add(id)) {
                credited += taskReward(id);
            }
            reply = ok();
        } else if (path.endsWith("/bonus/selectBouns")) {
            // The wallet holds the data file's figures plus the rewards of the tasks finished.
            JsonObject o = route(path).getAsJsonObject();
            o.addProperty("balance", o.get("balance").getAsInt() + credited);
            o.addProperty("today", o.get("today").getAsInt() + credited);
            reply = o;
        } else if (path.endsWith("/get-task/list")) {
            reply = taskList();
        } else if (path.endsWith("/login/verificationCode")) {
            lastSmsCode = data.get("smsCode").getAsString();
            reply = ok();
        } else if (path.endsWith("/login/mobileLogin")) {
            reply = mobileLogin(params);
        } else if (path.endsWith("/login/bindingMobile")) {
            String mobile = firstOf(params, "mobile", "phone");
            if (mobile != null) {
                boundMobile = mobile;
            }
            reply = ok();
        } else if (path.endsWith("/login/getUserInfo") || path.endsWith("/login/deviceLogin")
                || path.endsWith("/login/oneClickLogin") || path.endsWith("/login/otherLogin")) {
            reply = userReply();
        } else if (path.endsWith("/behavior/saveUserBehaviorInfoV4") || path.endsWith("/behavior/savePageDurationInfo")) {
            trackerEvents.add(params);
            reply = ok();
        } else if (path.endsWith("/behavior/getUserBehaviorByTime")) {
            JsonObject o = ok();
            o.add("data", new Gson().toJsonTree(trackerEvents));
            reply = o;
        } else if (path.startsWith("/media/")) {
            return "";
        } else if (path.endsWith(".html")) {
            return "<html><body><p>" + path + "</p></body></html>";
        } else {
            reply = route(path);
            if (reply == null && isReport(path)) {
                reply = ok();
            }
        }
        if (reply == null) {
            return null;
        }
        page(reply, params);
        if (reply.isJsonPrimitive()) {
            return reply.getAsString();
        }
        return reply.toString().replace("{base}", baseUrl);
    }

    private static String firstOf(Map<String, String> params, String... keys) {
        for (String key : keys) {
            String v = params.get(key);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    private static void like(Set<String> set, boolean add, String id) {
        if (id == null) {
            return;
        }
        if (add) {
            set.add(id);
        } else {
            set.remove(id);
        }
    }

    /** The liked records of the data file's list, in the list shape the like lists are read in. */
    private static JsonObject likedList(String source, Set<String> liked, String field) {
        JsonArray items = new JsonArray();
        for (JsonElement item : data.getAsJsonArray(source)) {
            if (liked.contains(item.getAsJsonObject().get("id").getAsString())) {
                items.add(item.deepCopy());
            }
        }
        JsonObject page = new JsonObject();
        page.addProperty("pagenum", 1);
        page.addProperty("pagesize", items.size());
        page.addProperty("size", items.size());
        page.addProperty("totalnum", items.size());
        page.addProperty("key", "");
        page.add(field, items);
        JsonObject o = ok();
        o.add("data", page);
        return o;
    }

    private static int taskReward(String id) {
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (id.equals(task.get("appmissionid").getAsString()) || id.equals(task.get("missionid").getAsString())) {
                return task.get("rewardnum").getAsInt();
            }
        }
        return 0;
    }

    private static JsonObject taskList() {
        JsonArray tasks = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject().deepCopy();
            String id = task.get("appmissionid").getAsString();
            if (finishedTasks.contains(id) || finishedTasks.contains(task.get("missionid").getAsString())) {
                task.addProperty("missionstatus", "1");
                task.addProperty("finishtimes", "1");
            }
            tasks.add(task);
        }
        JsonObject inner = new JsonObject();
        inner.add("newList", tasks);
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "success");
        o.add("data", inner);
        return o;
    }

    private static JsonObject user() {
        JsonObject user = data.getAsJsonObject("user").deepCopy();
        if (boundMobile != null) {
            user.addProperty("mobile", boundMobile);
            // the bound phone is a phone login (usertype 1) of the account beside its guest one
            JsonObject phone = user.getAsJsonArray("info").get(0).getAsJsonObject().deepCopy();
            phone.addProperty("usertype", "1");
            phone.addProperty("accountname", boundMobile);
            user.getAsJsonArray("info").add(phone);
        }
        return user;
    }

    private static JsonObject userReply() {
        JsonObject user = user();
        JsonArray datas = new JsonArray();
        datas.add(user.deepCopy());
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "success");
        o.addProperty("token", user.get("token").getAsString());
        o.add("data", user);
        o.add("datas", datas);
        return o;
    }

    private static JsonObject mobileLogin(Map<String, String> params) {
        String code = firstOf(params, "code", "verificationCode", "vcode");
        if (lastSmsCode == null || !lastSmsCode.equals(code)) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 1);
            o.addProperty("msg", "验证码错误");
            return o;
        }
        String mobile = firstOf(params, "mobile", "phone");
        if (mobile != null) {
            boundMobile = mobile;
        }
        return userReply();
    }

    private static final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String path = exchange.getRequestURI().getPath();
                Map<String, String> params = readParams(exchange);
                String body = answer(path, params);
                byte[] bytes;
                int status = 200;
                String type = "application/json; charset=utf-8";
                if (body == null) {
                    status = 404;
                    bytes = "{\"code\":\"404\",\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/media/")) {
                    bytes = media(path);
                    type = path.endsWith(".png") || path.endsWith(".jpg") ? "image/png" : "audio/wav";
                } else if (path.endsWith(".html")) {
                    bytes = body.getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                } else {
                    bytes = body.getBytes(StandardCharsets.UTF_8);
                }
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            } finally {
                exchange.close();
            }
        }
    }

    /** Small local media: a 1x1 PNG for images, else a quarter second of silent 8 kHz WAV. */
    private static byte[] media(String path) {
        if (path.endsWith(".png") || path.endsWith(".jpg")) {
            return new byte[]{(byte) 0x89, 'P', 'N', 'G', 0x0d, 0x0a, 0x1a, 0x0a,
                    0, 0, 0, 0x0d, 'I', 'H', 'D', 'R', 0, 0, 0, 1, 0, 0, 0, 1, 8, 0, 0, 0, 0,
                    0x3a, 0x7e, (byte) 0x9b, 0x55,
                    0, 0, 0, 0x0a, 'I', 'D', 'A', 'T', 0x78, (byte) 0x9c, 0x63, 0x60, 0, 0, 0, 2, 0, 1,
                    (byte) 0xe5, 0x27, (byte) 0xde, (byte) 0xfc,
                    0, 0, 0, 0, 'I', 'E', 'N', 'D', (byte) 0xae, 0x42, 0x60, (byte) 0x82};
        }
        int samples = 2000;
        byte[] wav = new byte[44 + samples];
        putAscii(wav, 0, "RIFF");
        putInt(wav, 4, 36 + samples);
        putAscii(wav, 8, "WAVEfmt ");
        putInt(wav, 16, 16);
        wav[20] = 1;
        wav[22] = 1;
        putInt(wav, 24, 8000);
        putInt(wav, 28, 8000);
        wav[32] = 1;
        wav[34] = 8;
        putAscii(wav, 36, "data");
        putInt(wav, 40, samples);
        for (int i = 44; i < wav.length; i++) {
            wav[i] = (byte) 0x80;
        }
        return wav;
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }
}
