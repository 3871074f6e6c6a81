/*
 * Stand-in for the app maker's content server, which cannot be reached here. It answers what the
 * app asks of http://content-api.example (categories, items, comments, likes, view counts,
 * minions, images, downloads) and of http://ads-settings.example (the ads settings), working on
 * the data in stubs/server/content.json, with all changes kept in memory per instance.
 *
 * The app requests absolute URLs; tests point the JVM's http.proxyHost/http.proxyPort at this
 * server, so requests arrive with absolute URIs and are routed on their path alone.
 * Query strings are read as PHP reads them (a repeated key's last value wins), and for POSTs with
 * Content-Type application/json the body's fields take precedence over the query's.
 *
 * Run alone, with Gson on the class path: java contentserver.ContentServer PORT [DATA_FILE]
 */
package contentserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.Strictness;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class ContentServer implements AutoCloseable {

    /** The sub-category id that answers every item, unpaged (the app's related items). */
    static final String ALL_ITEMS_CAT = "5";
    static final int DOWNLOAD_SIZE = 4096;
    /** Objects read as maps, arrays as lists, whole numbers as Long; null fields and '<', '=' are written as they are. */
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .setStrictness(Strictness.STRICT).serializeNulls().disableHtmlEscaping().create();

    private final List<Object> categories;
    private final Map<String, List<Map<String, Object>>> itemsByCat = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> posts = new HashMap<>();
    private final List<Map<String, Object>> comments = new ArrayList<>();
    private final List<Object> minions;
    private Object adsSettings;
    private long nextCommentId;
    private final List<String> requests = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();

    private HttpServer server;
    private ExecutorService executor;

    /** Loads stubs/server/content.json from the working directory (the project root under Maven). */
    public ContentServer() {
        this(Path.of("stubs", "server", "content.json"));
    }

    @SuppressWarnings("unchecked")
    public ContentServer(Path dataFile) {
        Map<String, Object> data;
        try {
            data = (Map<String, Object>) GSON.fromJson(Files.readString(dataFile), Object.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        categories = (List<Object>) data.get("categories");
        minions = (List<Object>) data.get("minions");
        adsSettings = data.get("ads_settings");
        ((Map<String, Object>) data.get("items")).forEach((cat, items) -> {
            for (Object item : (List<Object>) items) {
                addItem(cat, (Map<String, Object>) item);
            }
        });
        Map<String, Object> gen = (Map<String, Object>) data.get("generated_items");
        if (gen != null) {
            long first = (Long) gen.get("first_post_id");
            long count = (Long) gen.get("count");
            for (int n = 1; n <= count; n++) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("post_id", String.valueOf(first + n - 1));
                for (Map.Entry<String, Object> e : ((Map<String, Object>) gen.get("template")).entrySet()) {
                    item.put(e.getKey(), ((String) e.getValue()).replace("{n}", String.valueOf(n)));
                }
                addItem((String) gen.get("cat_id"), item);
            }
        }
        for (Object c : (List<Object>) data.get("comments")) {
            Map<String, Object> comment = (Map<String, Object>) c;
            comments.add(comment);
            nextCommentId = Math.max(nextCommentId, idOf(comment) + 1);
        }
    }

    private void addItem(String cat, Map<String, Object> item) {
        itemsByCat.computeIfAbsent(cat, k -> new ArrayList<>()).add(item);
        posts.put((String) item.get("post_id"), item);
    }

    // ---------------------------------------------------------------- lifecycle

    /** Starts on 127.0.0.1 with an ephemeral port; see {@link #port()}. */
    public ContentServer start() {
        return start(0);
    }

    public synchronized ContentServer start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized int port() {
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    @Override
    public void close() {
        stop();
    }

    // ---------------------------------------------------------------- for tests

    /** Replaces the object that get_adsid.php answers. */
    public synchronized void setAdsSettings(String json) {
        Object settings = GSON.fromJson(json, Object.class);
        if (!(settings instanceof Map)) {
            throw new IllegalArgumentException("ads settings must be a JSON object");
        }
        adsSettings = settings;
    }

    /** Requests received so far, as "METHOD path?query body" lines (the body part only when there was one). */
    public synchronized List<String> requests() {
        return List.copyOf(requests);
    }

    public synchronized int likes(String postId) {
        return count(post(postId), "post_like");
    }

    public synchronized int views(String postId) {
        return count(post(postId), "views");
    }

    /** All comments of a post, replies included. */
    public synchronized int commentCount(String postId) {
        return (int) comments.stream().filter(c -> postId.equals(c.get("post_id"))).count();
    }

    private Map<String, Object> post(String postId) {
        Map<String, Object> post = posts.get(postId);
        if (post == null) {
            throw new IllegalArgumentException("no post " + postId);
        }
        return post;
    }

    // ---------------------------------------------------------------- HTTP

    private record Reply(int status, String type, byte[] body) {
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            URI uri = ex.getRequestURI();
            String query = uri.getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            boolean jsonBody = contentType != null && contentType.toLowerCase().startsWith("application/json");
            Reply reply;
            try {
                reply = answer(ex.getRequestMethod(), uri.getPath(), query, body, jsonBody);
            } catch (RuntimeException e) {
                reply = json(500, error(e.toString()));
            }
            ex.getResponseHeaders().set("Content-Type", reply.type());
            ex.sendResponseHeaders(reply.status(), reply.body().length);
            ex.getResponseBody().write(reply.body());
        }
    }

    private synchronized Reply answer(String method, String path, String query, String body, boolean jsonBody) {
        requests.add(method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body));
        Map<String, String> params = parseQuery(query);
        if (method.equals("POST") && jsonBody && !body.isBlank()) {
            Object fields;
            try {
                fields = GSON.fromJson(body, Object.class);
            } catch (JsonParseException e) {
                return json(400, error("bad JSON body"));
            }
            if (fields instanceof Map<?, ?> map) {
                map.forEach((k, v) -> params.put((String) k, v instanceof String s ? s : v == null ? "" : GSON.toJson(v)));
            }
        }
        if (path.equals("/category.php")) {
            return params.containsKey("cat") ? json(200, items(params)) : json(200, categories);
        }
        if (path.equals("/api.php")) {
            return api(method, params);
        }
        if (path.equals("/setting/admob/get_adsid.php")) {
            return json(200, adsSettings);
        }
        if (path.startsWith("/images/") && path.length() > "/images/".length()) {
            return new Reply(200, "image/png", image(path));
        }
        if (path.startsWith("/files/") && path.length() > "/files/".length()) {
            byte[] bytes = new byte[DOWNLOAD_SIZE];
            new Random(path.hashCode()).nextBytes(bytes);
            return new Reply(200, "application/octet-stream", bytes);
        }
        return json(404, error("not found"));
    }

    private List<Map<String, Object>> items(Map<String, String> params) {
        String cat = params.get("cat");
        if (cat.equals(ALL_ITEMS_CAT)) {
            List<Map<String, Object>> all = new ArrayList<>();
            itemsByCat.values().forEach(all::addAll);
            return all;
        }
        return page(itemsByCat.getOrDefault(cat, List.of()), params);
    }

    /** One page of the list by per_page and page (from 1); the whole list without a usable per_page. */
    private static <T> List<T> page(List<T> list, Map<String, String> params) {
        int perPage = toInt(params.get("per_page"), 0);
        if (perPage <= 0) {
            return list;
        }
        int from = (Math.max(1, toInt(params.get("page"), 1)) - 1) * perPage;
        return from >= list.size() ? List.of() : list.subList(from, Math.min(list.size(), from + perPage));
    }

    private Reply api(String method, Map<String, String> params) {
        boolean post = method.equals("POST");
        if (params.containsKey("savecomment")) {
            return post ? saveComment(params) : json(405, error("POST only"));
        }
        if (params.containsKey("reaction")) {
            return post ? reaction(params) : json(405, error("POST only"));
        }
        if (params.containsKey("postcount")) {
            return post ? postCount(params) : json(405, error("POST only"));
        }
        if (params.containsKey("comment")) {
            String pid = params.getOrDefault("pid", "");
            List<Map<String, Object>> top = comments.stream()
                    .filter(c -> pid.equals(c.get("post_id")) && isTopLevel(c))
                    .sorted(Comparator.comparingLong(ContentServer::idOf).reversed())
                    .toList();
            return json(200, page(top, params).stream().map(this::withChilds).toList());
        }
        if (params.containsKey("s")) {
            return json(200, params.get("s").equals("minion") ? minions : List.of());
        }
        return json(400, error("unknown action"));
    }

    private Reply saveComment(Map<String, String> params) {
        String pid = params.getOrDefault("pid", "");
        String content = params.getOrDefault("content", "");
        if (content.isBlank()) {
            return json(400, error("content is empty"));
        }
        if (!posts.containsKey(pid)) {
            return json(404, error("no post " + pid));
        }
        String parent = params.getOrDefault("parent_id", "");
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("comment_id", String.valueOf(nextCommentId++));
        comment.put("post_id", pid);
        comment.put("comment", content);
        comment.put("comment_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        comment.put("parent_id", parent.isBlank() ? "0" : parent);
        comment.put("client_id", params.getOrDefault("client_id", ""));
        comments.add(comment);
        return json(200, withChilds(comment));
    }

    private Reply reaction(Map<String, String> params) {
        Map<String, Object> post = posts.get(params.getOrDefault("pid", ""));
        if (post == null) {
            return json(404, error("no post " + params.getOrDefault("pid", "")));
        }
        int likes = count(post, "post_like");
        switch (params.get("reaction")) {
            case "like" -> likes++;
            case "unlike" -> likes = Math.max(0, likes - 1);
            default -> {
                return json(400, error("reaction must be like or unlike"));
            }
        }
        post.put("post_like", String.valueOf(likes));
        return json(200, fields(post, "post_id", "post_like"));
    }

    private Reply postCount(Map<String, String> params) {
        Map<String, Object> post = posts.get(params.getOrDefault("pid", ""));
        if (post == null) {
            return json(404, error("no post " + params.getOrDefault("pid", "")));
        }
        String field = switch (params.get("postcount")) {
            case "view" -> "views";
            case "download" -> "download";
            default -> null;
        };
        if (field == null) {
            return json(400, error("postcount must be view or download"));
        }
        post.put(field, String.valueOf(count(post, field) + 1));
        return json(200, fields(post, "post_id", field));
    }

    /** A copy of the comment with its replies, oldest first, under "childs"; no "childs" when it has none. */
    private Map<String, Object> withChilds(Map<String, Object> comment) {
        Map<String, Object> copy = new LinkedHashMap<>(comment);
        List<Map<String, Object>> childs = comments.stream()
                .filter(c -> comment.get("comment_id").equals(c.get("parent_id")))
                .sorted(Comparator.comparingLong(ContentServer::idOf))
                .map(this::withChilds)
                .toList();
        if (!childs.isEmpty()) {
            copy.put("childs", childs);
        }
        return copy;
    }

    private static boolean isTopLevel(Map<String, Object> comment) {
        Object parent = comment.get("parent_id");
        return parent == null || parent.equals("") || parent.equals("0");
    }

    private static long idOf(Map<String, Object> comment) {
        return Long.parseLong((String) comment.get("comment_id"));
    }

    private static int count(Map<String, Object> post, String field) {
        return toInt(String.valueOf(post.get(field)), 0);
    }

    private static Map<String, Object> fields(Map<String, Object> post, String... names) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String name : names) {
            out.put(name, post.get(name));
        }
        return out;
    }

    private static Map<String, Object> error(String message) {
        return Map.of("error", message);
    }

    private static Reply json(int status, Object value) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    /** A 64x64 PNG of one colour, chosen by the path, so each image differs. */
    private byte[] image(String path) {
        return images.computeIfAbsent(path, p -> {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = p.hashCode() & 0xffffff;
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    /** Reads a query as PHP does: a key without '=' is "", the last of a repeated key wins. */
    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null) {
            return params;
        }
        // Keys stay as sent; PHP would turn '.' and ' ' in a name into '_' and read 'a[]' keys as
        // arrays.
        for (String part : rawQuery.split("&")) {
            int eq = part.indexOf('=');
            String key = decode(eq < 0 ? part : part.substring(0, eq));
            if (!key.isEmpty()) {
                params.put(key, eq < 0 ? "" : decode(part.substring(eq + 1)));
            }
        }
        return params;
    }

    private static String decode(String s) {
        try {
            // A bad escape leaves the whole part undecoded, '+' and valid escapes included,
            // whereas PHP decodes all but the bad escape.
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // a malformed %-escape is kept as it is, like PHP does
        }
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ContentServer server = args.length > 1 ? new ContentServer(Path.of(args[1])) : new ContentServer();
        server.start(port);
        System.out.println("Content server on 127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }
}
