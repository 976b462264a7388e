// A stand-in for the video portal that the app calls, for running and testing the app under
// Robolectric here. It answers from its own data file (videos.json) next to this class.
package portal;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.net.ssl.SSLContext;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoPortal {

    private static final String FILES = "http://m.videoportal.example/VP/files/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpServer http, https;
    private static ExecutorService executor;
    private static JsonArray genres;
    private static final Map<String, JsonObject> videos = new LinkedHashMap<>();
    private static final Map<String, int[]> tallies = new HashMap<>();
    private static byte[] placeholder;

    public static synchronized void start() throws Exception {
        stop();
        loadData();
        SSLContext ssl = SSLContext.getDefault();
        executor = Executors.newCachedThreadPool();
        try {
            // Each server is started as soon as it is made: one made but not started keeps its port.
            http = serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0));
            HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            secure.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https = serve(secure);
        } catch (Exception e) {
            stop(); // frees port 80 if only 443 failed
            throw e;
        }
    }

    private static HttpServer serve(HttpServer server) {
        server.createContext("/VP/", VideoPortal::handle);
        server.setExecutor(executor);
        server.start();
        return server;
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        if (executor != null) {
            executor.shutdown();
        }
        http = null;
        https = null;
        executor = null;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Video portal listening on 127.0.0.1 ports 80 and 443");
    }

    private static void loadData() throws IOException {
        JsonObject data;
        try (InputStream in = VideoPortal.class.getResourceAsStream("videos.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        try (InputStream in = VideoPortal.class.getResourceAsStream("placeholder.png")) {
            placeholder = in.readAllBytes();
        }
        genres = data.getAsJsonArray("genres");
        videos.clear();
        tallies.clear();
        for (JsonElement e : data.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            videos.put(v.get("ID").getAsString(), v);
            tallies.put(v.get("ID").getAsString(), new int[] {v.get("LIKES").getAsInt(), v.get("DISLIKES").getAsInt()});
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            String id = q.get("ID");
            JsonObject answer = null;
            if (path.equals("/VP/homePageData.action")) {
                answer = homePage();
            } else if (path.equals("/VP/contentsJsonData.action")) {
                answer = contents(q);
            } else if (path.equals("/VP/streamingJsonData.action") && videos.containsKey(id)) {
                answer = new JsonObject();
                answer.add("content", videoJson(videos.get(id)));
            } else if (path.equals("/VP/storeAnalytics.action") && videos.containsKey(id)) {
                int likes = Integer.parseInt(q.getOrDefault("LIKES", "0"));
                int dislikes = Integer.parseInt(q.getOrDefault("DISLIKES", "0"));
                synchronized (tallies) {
                    tallies.get(id)[0] += likes;
                    tallies.get(id)[1] += dislikes;
                }
                answer = new JsonObject();
                answer.addProperty("status", "ok");
            } else if (path.startsWith("/VP/files/") && path.length() > "/VP/files/".length()) {
                String type = path.endsWith(".3gp") ? "video/3gpp"
                        : path.endsWith(".png") ? "image/png" : "application/octet-stream";
                // Every video and image path gets the same placeholder.png bytes, not that file's
                // own content.
                send(ex, 200, type, placeholder);
                return;
            }
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", ("bad request: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static JsonObject homePage() {
        JsonArray banners = new JsonArray();
        for (JsonObject v : videos.values()) {
            if (v.has("BANNER")) {
                banners.add(videoJson(v));
            }
        }
        JsonArray genreList = new JsonArray();
        for (JsonElement e : genres) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            g.addProperty("GENRE_IMAGE", FILES + "genre_" + g.get("ID").getAsString() + ".png");
            genreList.add(g);
        }
        JsonObject answer = new JsonObject();
        answer.add("bannersection", banners);
        answer.add("genresection", genreList);
        return answer;
    }

    private static JsonObject contents(Map<String, String> q) {
        String field = q.get("searchField");
        String text = q.get("searchString");
        boolean contains = "cn".equalsIgnoreCase(q.get("searchOper"));
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject v : videos.values()) {
            String value = field == null ? "" : text(v, field).toLowerCase();
            if (text == null || field == null
                    || (contains ? value.contains(text.toLowerCase()) : value.equals(text.toLowerCase()))) {
                matches.add(v);
            }
        }
        String sortField = q.get("sidx");
        if (sortField != null && !sortField.isEmpty()) {
            Comparator<JsonObject> order = (a, b) -> compareValues(text(a, sortField), text(b, sortField));
            matches.sort("desc".equalsIgnoreCase(q.get("sord")) ? order.reversed() : order);
        }
        int rows = Integer.parseInt(q.getOrDefault("rows", "10"));
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        int total = rows > 0 ? (matches.size() + rows - 1) / rows : 0;
        JsonArray pageRows = new JsonArray();
        for (int i = (page - 1) * rows; i >= 0 && i < matches.size() && i < page * rows; i++) {
            pageRows.add(videoJson(matches.get(i)));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", String.valueOf(total));
        answer.addProperty("page", String.valueOf(page));
        answer.addProperty("records", String.valueOf(matches.size()));
        answer.add("rows", pageRows);
        return answer;
    }

    private static String text(JsonObject v, String field) {
        return v.has(field) ? v.get(field).getAsString() : "";
    }

    private static int compareValues(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    /** A video's data fields (without the flags), its links and its current like/dislike tallies. */
    private static JsonObject videoJson(JsonObject v) {
        JsonObject out = v.deepCopy();
        out.remove("BANNER");
        out.remove("NO_DOWNLOAD");
        String id = v.get("ID").getAsString();
        out.addProperty("IMAGE_128", FILES + id + "_128.png");
        out.addProperty("IMAGE_240", FILES + id + "_240.png");
        out.addProperty("IMAGE_480", FILES + id + "_480.png");
        out.addProperty("PLAY_URL", FILES + id + ".3gp");
        if (!v.has("NO_DOWNLOAD")) {
            out.addProperty("DOWNLOAD_LINK", FILES + id + ".3gp");
        }
        synchronized (tallies) {
            int[] tally = tallies.get(id);
            out.addProperty("LIKES", String.valueOf(tally[0]));
            out.addProperty("DISLIKES", String.valueOf(tally[1]));
        }
        return out;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
