// Stand-in for the yesdk SDK's own ad server, for local tests only; it is NOT the real server and knows only what ads.json says.
package adserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Local replacement for the ad server the SDK talks to (see comm/network/URL.kt). Paths sit
 * under the root, e.g. {@code POST /ad/api/getAppId}; parameters are read from the query string
 * and from a form-encoded body (body wins). API answers always use HTTP 200 with a JSON body
 * {@code {"code":..,"data":..,"msg":..}}; code 1 means success. Other codes:
 * 400 bad or mismatched parameter, 404 unknown app / placement / creative, 0 no platform left
 * after skipping {@code last_platform}. Unknown paths get HTTP 404, other methods HTTP 405.
 *
 * <p>Extra non-API paths: {@code /landing} (small HTML page used as the self-served ad link) and
 * each creative image named in the data file (e.g. {@code /creative.png}).
 */
public final class AdServer {

    /** Path -> ad_type, as in UERepository.refreshAd / Constants.TYPE_*. */
    private static final Map<String, Integer> PLACEMENT_PATHS = new LinkedHashMap<>();
    static {
        PLACEMENT_PATHS.put("/ad/api/opening", 1);
        PLACEMENT_PATHS.put("/ad/api/screen", 2);
        PLACEMENT_PATHS.put("/ad/api/banner", 3);
        PLACEMENT_PATHS.put("/ad/api/stream", 4);
        PLACEMENT_PATHS.put("/ad/api/full_screen", 5);
        PLACEMENT_PATHS.put("/ad/api/draw_info_stream", 6);
        PLACEMENT_PATHS.put("/ad/api/incentive_video", 7);
    }
    private static final String INIT_PATH = "/ad/api/getAppId";
    private static final String CUSTOM_AD_PATH = "/ad/api/customAd";
    private static final String LANDING_PATH = "/landing";
    private static final int PLATFORM_YY = 6;
    private static final String DEFAULT_IMAGE = "creative.png";
    private static final String LANDING_HTML = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
            + "<title>Djs test ad landing page</title></head>\n<body><h1>Djs test ad landing page</h1>"
            + "<p>Served by the local stand-in ad server (stubs/adserver), not a real advertiser.</p>"
            + "</body></html>\n";

    /** Writes responses; keeps explicit nulls (e.g. "api_key":null) like the beans expect. */
    private static final Gson OUT = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    // ---- data file model (field names match ads.json) ----
    static final class Data { List<App> apps; List<Placement> placements; }
    static final class App { String app_id; String name; String package_name; LinkedHashMap<String, String> ids; }
    static final class Placement { String id; Integer ad_type; String app_id; List<Entry> platforms; }
    static final class Entry {
        Integer platform; String ad_id; String unit_id; String api_key;
        String image; String link; Integer jump_way; // only for platform 6 (yy)
        transient String imagePath;                   // url path of the served image, e.g. "/creative.png"
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, App> apps = new HashMap<>();
    private final Map<String, Placement> placements = new LinkedHashMap<>();
    private final Map<String, Path> images = new HashMap<>();

    private AdServer(int port, Path dataFile) throws IOException {
        load(dataFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "adserver-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Loads {@code dataFile} and serves it on 127.0.0.1:{@code port} (0 = any free port). */
    public static AdServer start(int port, Path dataFile) throws IOException {
        return new AdServer(port, dataFile);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** e.g. {@code http://127.0.0.1:8080} (no trailing slash). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Args: [port (default 8080)] [data file (default stubs/adserver/ads.json)]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/adserver/ads.json");
        AdServer s = start(port, data);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        log("stand-in ad server (not the real one) listening on " + s.getBaseUrl() + "/ with " + data
                + " (" + s.apps.size() + " apps, " + s.placements.size() + " placements)");
    }

    // ---------------------------------------------------------------- data loading

    private void load(Path dataFile) throws IOException {
        Data d;
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            d = new Gson().fromJson(r, Data.class);
        } catch (JsonParseException e) {
            throw new IOException("bad data file " + dataFile + ": " + e.getMessage(), e);
        }
        if (d == null || d.apps == null || d.placements == null) {
            throw new IOException("data file " + dataFile + " needs \"apps\" and \"placements\"");
        }
        Path dir = dataFile.toAbsolutePath().normalize().getParent();
        for (App a : d.apps) {
            require(a != null && !isBlank(a.app_id), "an app has no app_id");
            require(apps.put(a.app_id, a) == null, "duplicate app_id " + a.app_id);
            if (a.ids == null) a.ids = new LinkedHashMap<>();
        }
        for (Placement p : d.placements) {
            require(p != null && !isBlank(p.id), "a placement has no id");
            require(p.ad_type != null && p.ad_type >= 1 && p.ad_type <= 7, "placement " + p.id + ": ad_type must be 1..7");
            require(p.app_id == null || apps.containsKey(p.app_id), "placement " + p.id + ": unknown app_id " + p.app_id);
            require(p.platforms != null && !p.platforms.isEmpty(), "placement " + p.id + " lists no platforms");
            require(placements.put(p.id, p) == null, "duplicate placement id " + p.id);
            for (Entry e : p.platforms) {
                require(e != null && e.platform != null && e.ad_id != null, "placement " + p.id + ": entry needs platform and ad_id");
                if (e.platform == PLATFORM_YY) {
                    require(e.jump_way == null || e.jump_way == 1 || e.jump_way == 2, "placement " + p.id + ": jump_way must be 1 or 2");
                    String rel = (isBlank(e.image) ? DEFAULT_IMAGE : e.image).replace('\\', '/');
                    Path file = dir.resolve(rel).normalize();
                    require(file.startsWith(dir) && Files.isRegularFile(file), "placement " + p.id + ": image " + rel + " not found beside the data file");
                    e.imagePath = "/" + dir.relativize(file).toString().replace('\\', '/');
                    images.put(e.imagePath, file);
                }
                // Data the SDK would choke on is allowed (it may be wanted for a test) but flagged.
                if (e.platform == 5 && isBlank(e.unit_id)) log("warning: placement " + p.id + ": mtg entry without unit_id");
                if (e.platform == 8 && !e.ad_id.matches("\\d+")) log("warning: placement " + p.id + ": imb ad_id is not numeric");
            }
        }
    }

    private static void require(boolean ok, String msg) throws IOException {
        if (!ok) throw new IOException("bad data file: " + msg);
    }

    // ---------------------------------------------------------------- request handling

    /** An answer: HTTP status, content type, body, and a short note for the log line. */
    private record Reply(int status, String type, byte[] body, String note) {
        static Reply json(Map<String, Object> m, String note) {
            return new Reply(200, "application/json; charset=utf-8", OUT.toJson(m).getBytes(StandardCharsets.UTF_8), note);
        }
    }

    private static Reply ok(Object data, String note) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 1);
        m.put("data", data);
        m.put("msg", "ok");
        return Reply.json(m, "code=1 " + note);
    }

    private static Reply fail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return Reply.json(m, "code=" + code + " " + msg);
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        Map<String, String> params = new LinkedHashMap<>();
        Reply reply;
        try {
            readParams(ex, params);
            reply = route(method, path, params);
        } catch (IllegalArgumentException e) {
            reply = fail(400, "malformed request: " + e.getMessage());
        } catch (RuntimeException e) {
            reply = new Reply(500, "text/plain; charset=utf-8", "internal error".getBytes(StandardCharsets.UTF_8), "HTTP 500 " + e);
        }
        log(method + " " + path + " " + params + " -> " + reply.note());
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type());
            boolean head = "HEAD".equals(method);
            ex.sendResponseHeaders(reply.status(), head ? -1 : reply.body().length);
            if (!head) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(reply.body());
                }
            }
        } finally {
            ex.close();
        }
    }

    private Reply route(String method, String path, Map<String, String> params) throws IOException {
        boolean get = "GET".equals(method) || "HEAD".equals(method);
        if (LANDING_PATH.equals(path) || images.containsKey(path)) {
            if (!get && !"POST".equals(method)) return status(405, "method not allowed");
            if (LANDING_PATH.equals(path)) {
                return new Reply(200, "text/html; charset=utf-8", LANDING_HTML.getBytes(StandardCharsets.UTF_8), "landing page");
            }
            byte[] png = Files.readAllBytes(images.get(path));
            return new Reply(200, "image/png", png, "image " + png.length + " bytes");
        }
        boolean api = INIT_PATH.equals(path) || CUSTOM_AD_PATH.equals(path) || PLACEMENT_PATHS.containsKey(path);
        if (!api) return status(404, "no such path");
        if (!"POST".equals(method) && !"GET".equals(method)) return status(405, "method not allowed");
        if (INIT_PATH.equals(path)) return getAppId(params);
        if (CUSTOM_AD_PATH.equals(path)) return customAd(params);
        return placement(PLACEMENT_PATHS.get(path), params);
    }

    private static Reply status(int status, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", status);
        m.put("msg", msg);
        return new Reply(status, "application/json; charset=utf-8", OUT.toJson(m).getBytes(StandardCharsets.UTF_8), "HTTP " + status);
    }

    /** POST ad/api/getAppId: the app's network ids under the keys InitCheckMode reads. */
    private Reply getAppId(Map<String, String> params) {
        String appId = params.get("app_id");
        if (isBlank(appId)) return fail(400, "missing app_id");
        App app = apps.get(appId);
        if (app == null) return fail(404, "unknown app " + appId);
        Map<String, String> ids = new LinkedHashMap<>();
        app.ids.forEach((k, v) -> { if (v != null) ids.put(k, v); });
        return ok(ids, "app " + appId + " keys " + ids.keySet());
    }

    /** One of the seven placement paths: the first listed platform other than last_platform. */
    private Reply placement(int pathType, Map<String, String> params) {
        String appId = params.get("app_id");
        String adId = params.get("ad_id");
        if (isBlank(appId)) return fail(400, "missing app_id");
        if (isBlank(adId)) return fail(400, "missing ad_id");
        if (!apps.containsKey(appId)) return fail(404, "unknown app " + appId);
        Integer askedType = intParam(params, "ad_type");
        if (askedType != null && askedType != pathType) {
            return fail(400, "ad_type " + askedType + " does not match this path (ad_type " + pathType + ")");
        }
        Placement p = visiblePlacement(appId, adId);
        if (p == null) return fail(404, "unknown placement " + adId + " for app " + appId);
        if (p.ad_type != pathType) {
            return fail(400, "placement " + adId + " is ad_type " + p.ad_type + ", not " + pathType);
        }
        Integer last = intParam(params, "last_platform");
        for (Entry e : p.platforms) {
            if (last != null && e.platform.intValue() == last) continue;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("app_id", appId);
            data.put("ad_id", e.ad_id);
            data.put("unit_id", e.unit_id);
            data.put("api_key", e.api_key);
            data.put("platform", e.platform);
            data.put("ad_type", p.ad_type);
            return ok(data, "placement " + adId + " platform=" + e.platform + " ad_id=" + e.ad_id);
        }
        return fail(0, "no platform left for placement " + adId + " after skipping last_platform " + last);
    }

    /** POST ad/api/customAd: the self-served (platform 6) creative for a yy ad_id. */
    private Reply customAd(Map<String, String> params) {
        String appId = params.get("app_id");
        String adId = params.get("ad_id");
        if (isBlank(appId)) return fail(400, "missing app_id");
        if (isBlank(adId)) return fail(400, "missing ad_id");
        if (!apps.containsKey(appId)) return fail(404, "unknown app " + appId);
        Integer type = intParam(params, "ad_type");
        // The SDK sends the yy code id it got from the placement answer; a placement id also works.
        Entry found = null;
        for (int pass = 0; pass < 2 && found == null; pass++) {
            for (Placement p : placements.values()) {
                if (found != null || !visible(p, appId) || (type != null && p.ad_type.intValue() != type)) continue;
                if (pass == 1 && !p.id.equals(adId)) continue;
                for (Entry e : p.platforms) {
                    if (e.platform == PLATFORM_YY && (pass == 1 || e.ad_id.equals(adId))) {
                        found = e;
                        break;
                    }
                }
            }
        }
        if (found == null) {
            return fail(404, "no self-served (platform 6) creative for ad_id " + adId
                    + (type != null ? " with ad_type " + type : "") + " for app " + appId);
        }
        String link = found.link;
        if (link != null && link.startsWith("/")) link = getBaseUrl() + link;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ad_file", getBaseUrl() + found.imagePath);
        data.put("ad_link", link);
        data.put("jump_way", found.jump_way);
        return ok(data, "creative " + found.ad_id + " " + found.imagePath);
    }

    private Placement visiblePlacement(String appId, String placementId) {
        Placement p = placements.get(placementId);
        return p != null && visible(p, appId) ? p : null;
    }

    private static boolean visible(Placement p, String appId) {
        return p.app_id == null || p.app_id.equals(appId);
    }

    /** Absent or blank -> null; not an integer -> IllegalArgumentException (answered as code 400). */
    private static Integer intParam(Map<String, String> params, String name) {
        String v = params.get(name);
        if (isBlank(v)) return null;
        try {
            return Integer.valueOf(v.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(name + " is not a number: " + v);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static void readParams(HttpExchange ex, Map<String, String> into) throws IOException {
        parseForm(ex.getRequestURI().getRawQuery(), into);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && (ct == null || ct.toLowerCase().startsWith("application/x-www-form-urlencoded")
                || ct.toLowerCase().startsWith("text/plain"))) {
            parseForm(new String(body, StandardCharsets.UTF_8).trim(), into);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }

    private static synchronized void log(String line) {
        System.out.println("[adserver] " + line);
        System.out.flush();
    }
}
