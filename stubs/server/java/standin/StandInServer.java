package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Local stand-in server for the app's outside HTTP services, which can't be reached here. It
 * listens on 127.0.0.1 only; the app's config (res/raw/config.json) points every service URL at it.
 * It answers:
 * - /weather/{version}/current|hourly|daily|alerts|alertdetail: the weather API, computed by
 *   {@link Weather} from the asked "lat,lon" (or alert id) and the clock;
 * - /station/**, /pages/**, /media/**: the station's published feeds and pages, files of the data
 *   folder (stubs/server/data, or the second argument / system property standin.data);
 * - POST /wsi/registration: WSI push registration, kept per device (200), malformed JSON gets 400;
 * - /wxworks/headlines[?unique_id=ID]: the headline list, or one headline / ad-hoc alert by id,
 *   from data/headlines.json with start and expiry times set from the clock; /wxworks/mrss?unique_id=ID
 *   the media RSS of one of them;
 * - /201303/en-us/weather/alerts/IDS: the NWS alerts of type 7 pushes by detailKey (the app asks
 *   its own https host for them, which can't be reached here), [] when none is known;
 * - /pha/versions/check/android/phone?versionString=V: valid when V is at least the minimum version
 *   of data/settings.json, else not valid with its redirect URL;
 * - /img/NAME.png: a plain solid-colour placeholder image; /ads/vast: an empty VAST (no ad; ads
 *   are not rebuilt).
 * Data files may hold {base} (this server's http://127.0.0.1:PORT) and {now} (epoch seconds).
 * Run: java -cp CLASSES standin.StandInServer [port, default 18080] [data folder]; from tests use
 * {@link #start(int)} and {@link #stop()}.
 */
public final class StandInServer {

    public static final int DEFAULT_PORT = 18080;
    private static final String JSON = "application/json; charset=utf-8";
    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(java.time.ZoneOffset.UTC);
    private static final Map<String, String> REGISTRATIONS = new ConcurrentHashMap<>();

    private static HttpServer server;
    private static ExecutorService executor;
    private static Path data;
    private static boolean verbose;

    private StandInServer() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length > 1) {
            System.setProperty("standin.data", args[1]);
        }
        verbose = true;
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stand-in server listening on " + base() + ", data in " + data.toAbsolutePath());
    }

    /** Starts the server on 127.0.0.1:port; does nothing if it is already running. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        data = Paths.get(System.getProperty("standin.data", "stubs/server/data")).toAbsolutePath().normalize();
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route(s, "/", exchange -> text(404, JSON, "{\"error\":\"not found\"}"));
        route(s, "/weather/", StandInServer::weather);
        route(s, "/station/", StandInServer::file);
        route(s, "/pages/", StandInServer::file);
        route(s, "/media/", StandInServer::file);
        route(s, "/wsi/registration", StandInServer::registration);
        route(s, "/wxworks/headlines", StandInServer::headlines);
        route(s, "/wxworks/mrss", StandInServer::mrss);
        // The NWS alert lookup of type 7 pushes; the app names its own https host for it, so only
        // this path of it is served here.
        route(s, "/201303/en-us/weather/alerts/", exchange -> text(200, JSON, Json.write(Weather.nwsAlerts(
                exchange.getRequestURI().getPath().substring("/201303/en-us/weather/alerts/".length())))));
        route(s, "/pha/versions/check/", StandInServer::versionCheck);
        route(s, "/img/", StandInServer::image);
        route(s, "/ads/vast", exchange -> text(200, "application/xml; charset=utf-8",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"3.0\"/>"));
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "standin-server");
            thread.setDaemon(true);
            return thread;
        });
        s.setExecutor(executor);
        s.start();
        server = s;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** http://127.0.0.1:PORT of the running server. */
    public static String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The kept WSI registrations, by push address (or device id), as posted. */
    public static Map<String, String> registrations() {
        return new HashMap<>(REGISTRATIONS);
    }

    // ---- handlers ----

    private static Reply weather(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        String kind = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = query(exchange);
        String value = query.get("alertdetail".equals(kind) ? "alertId" : "geocode");
        if (value == null && !query.isEmpty()) {
            // The app's path strings end in "<name>=", so the first parameter holds the value.
            value = query.values().iterator().next();
        }
        String body = Weather.answer(kind, value, Instant.now());
        return body == null ? text(404, JSON, "{\"errors\":[{\"error\":{\"code\":\"NOT_FOUND\"}}]}") : text(200, JSON, body);
    }

    private static Reply file(HttpExchange exchange) throws IOException {
        Path file = data.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(data) || !Files.isRegularFile(file)) {
            return text(404, JSON, "{\"error\":\"not found\"}");
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".json") ? JSON : name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : name.endsWith(".mp4") ? "video/mp4"
                : "application/octet-stream";
        if (type.contains("charset")) {
            return text(200, type, substitute(Files.readString(file)));
        }
        return new Reply(200, type, Files.readAllBytes(file));
    }

    private static Reply registration(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            return text(405, JSON, "{\"error\":\"POST only\"}");
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object parsed;
        try {
            parsed = Json.parse(body);
        } catch (IllegalArgumentException e) {
            return text(400, JSON, "{\"error\":\"malformed JSON: " + e.getMessage() + "\"}");
        }
        if (!(parsed instanceof Map)) {
            return text(400, JSON, "{\"error\":\"a registration is a JSON object\"}");
        }
        Map<?, ?> registration = (Map<?, ?>) parsed;
        Object device = registration.get("address") != null ? registration.get("address") : registration.get("deviceId");
        REGISTRATIONS.put(String.valueOf(device), body);
        return text(200, JSON, "{\"status\":\"registered\"}");
    }

    private static Reply headlines(HttpExchange exchange) throws IOException {
        String id = query(exchange).get("unique_id");
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> item : headlineItems()) {
            if (id == null || id.equals(item.get("UniqueID"))) {
                item.remove("Media");
                items.add(item);
            }
        }
        if (id != null && items.isEmpty()) {
            return text(404, JSON, "{\"error\":\"no headline " + id + "\"}");
        }
        return text(200, JSON, Json.write(items));
    }

    private static Reply mrss(HttpExchange exchange) throws IOException {
        String id = query(exchange).get("unique_id");
        for (Map<String, Object> item : headlineItems()) {
            if (item.get("UniqueID").equals(id) && item.get("Media") instanceof Map) {
                Map<?, ?> media = (Map<?, ?>) item.get("Media");
                String rss = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                        + "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>"
                        + xml(item.get("Source")) + "</title><item><title>" + xml(item.get("Title"))
                        + "</title><media:content type=\"" + xml(media.get("type")) + "\" url=\"" + xml(media.get("url"))
                        + "\"/></item></channel></rss>\n";
                return text(200, "application/rss+xml; charset=utf-8", rss);
            }
        }
        return text(404, JSON, "{\"error\":\"no media for " + id + "\"}");
    }

    /** The items of data/headlines.json, with StartTime and ExpirationTime set from the clock. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> headlineItems() throws IOException {
        List<Map<String, Object>> items = (List<Map<String, Object>>) Json.parse(substitute(Files.readString(data.resolve("headlines.json"))));
        Instant hour = Instant.now().truncatedTo(ChronoUnit.HOURS);
        for (Map<String, Object> item : items) {
            Number starts = (Number) item.remove("StartsInHours");
            Number expires = (Number) item.remove("ExpiresInHours");
            item.put("StartTime", UTC.format(hour.plus(starts.longValue(), ChronoUnit.HOURS)));
            item.put("ExpirationTime", UTC.format(hour.plus(expires.longValue(), ChronoUnit.HOURS)));
        }
        return items;
    }

    private static Reply versionCheck(HttpExchange exchange) throws IOException {
        String version = query(exchange).get("versionString");
        if (version == null) {
            return text(400, JSON, "{\"detail\":\"versionString is required\"}");
        }
        Map<?, ?> settings = (Map<?, ?>) Json.parse(substitute(Files.readString(data.resolve("settings.json"))));
        boolean valid = compareVersions(version, String.valueOf(settings.get("minimumVersion"))) >= 0;
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("versionString", version);
        status.put("valid", valid);
        status.put("clientType", "ANDROID_PHONE");
        status.put("redirectUrl", valid ? null : settings.get("redirectUrl"));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("clientVersionStatus", status);
        return text(200, JSON, Json.write(body));
    }

    /** Compares dotted versions part by part as numbers; a part without leading digits counts as 0. */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int c = Long.compare(versionPart(pa, i), versionPart(pb, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].trim().replaceFirst("^(\\d*).*$", "$1") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits.substring(0, Math.min(digits.length(), 18)));
    }

    private static Reply image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/img/".length());
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        // One solid colour per name, so different images tell apart.
        float hue = Math.floorMod(name.hashCode(), 360) / 360f;
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(hue, 0.55f, 0.8f));
        g.fillRect(0, 0, 160, 90);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    // ---- plumbing ----

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static Reply text(int status, String type, String body) {
        return new Reply(status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private interface Action {
        Reply answer(HttpExchange exchange) throws IOException;
    }

    private static void route(HttpServer s, String path, Action action) {
        s.createContext(path, exchange -> {
            Reply reply;
            try {
                reply = action.answer(exchange);
            } catch (IOException | RuntimeException e) {
                reply = text(500, JSON, Json.write(Map.of("error", e.toString())));
            }
            try {
                exchange.getResponseHeaders().set("Content-Type", reply.type);
                exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            } finally {
                exchange.close();
            }
            if (verbose) {
                System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status);
            }
        });
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                map.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String substitute(String text) {
        return text.replace("{base}", base()).replace("{now}", String.valueOf(Instant.now().getEpochSecond()));
    }

    private static String xml(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
