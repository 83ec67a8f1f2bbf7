package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the study's servers (not served): the study backend (APPBAKERY_BASE_URL), the
 * health API (GET_HEALTH_BASE_URL) and the messaging server (ICONNECT urls), in one program on the
 * JDK's built-in HTTP server. It keeps what the app sends in memory (Store) and answers from that
 * and from the study-definition file stubs/standin/study.json.
 *
 * Run it: see README ("Stand-in server"). Tests call start() and stop() in-process.
 *
 * The paths each area of the app calls are added in its own file standin.<Area>Paths with a
 * {@code public static void register()} that calls route(...); start() calls each.
 */
public final class StandInServer {

    public static final int PORT = 8089;
    /** Path prefix of R.string.APPBAKERY_BASE_URL. */
    public static final String API = "/api";
    /** Path prefix of R.string.GET_HEALTH_BASE_URL. */
    public static final String GETHEALTH = "/gethealth/v1/health";
    /** Path prefix of R.string.GETHEALTH_REDIRECT_URL. */
    public static final String GETHEALTH_ROOT = "/gethealth";
    /** Path prefix of R.string.ICONNECT_BASEURL and ICONNECT_REPLYURL. */
    public static final String ICONNECT = "/iconnect/api";

    /** Who may call a path. */
    public enum Auth {
        /** Anyone. */
        NONE,
        /** Only a request whose "Authorization: Token <token>" names a participant; else 401. */
        PARTICIPANT,
        /** Anyone without a token; a request that sends a token must name a participant, else 401. */
        OPTIONAL
    }

    /** Answers one request. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Auth auth;
        final Handler handler;
        final int literals;

        Route(String method, String pattern, Auth auth, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.auth = auth;
            this.handler = handler;
            int count = 0;
            for (String segment : segments) {
                if (!segment.startsWith("{")) {
                    count++;
                }
            }
            this.literals = count;
        }
    }

    private static final List<Route> routes = new ArrayList<>();
    /** Held while a request is answered, so handlers see the store one request at a time. */
    private static final Object ANSWER_LOCK = new Object();
    private static HttpServer server;
    private static ExecutorService executor;
    private static Store store;
    private static JsonObject study;

    private StandInServer() {
    }

    /**
     * Adds a path. pattern is the whole path (e.g. API + "/surveys/{id}/observations/"); a segment
     * in braces matches any one segment and is read with Request.param. Where two paths match,
     * the one with more literal segments wins. A method and pattern can be added only once.
     */
    public static synchronized void route(String method, String pattern, Auth auth, Handler handler) {
        Route route = new Route(method, pattern, auth, handler);
        for (Route other : routes) {
            if (other.method.equals(method) && String.join("/", other.segments).equals(String.join("/", route.segments))) {
                throw new IllegalStateException("Path added twice: " + method + " " + pattern);
            }
        }
        routes.add(route);
    }

    /** Starts the server on localhost:PORT with an empty store (tests call this). */
    public static void start() throws IOException {
        start(PORT);
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            stop();
        }
        study = loadStudy();
        store = new Store();
        routes.clear();
        NetPaths.register();
        BgPaths.register();
        InsightsPaths.register();
        SettingsPaths.register();
        ConnectPaths.register();
        DashPaths.register();
        JoinPaths.register();
        HttpServer created = bind(port);
        created.createContext("/", StandInServer::dispatch);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "standin");
            thread.setDaemon(true);
            return thread;
        });
        created.setExecutor(executor);
        created.start();
        server = created;
    }

    /** Binds the port, waiting up to a minute while another run on this machine still holds it. */
    private static HttpServer bind(int port) throws IOException {
        long deadline = System.currentTimeMillis() + 60_000;
        while (true) {
            try {
                return HttpServer.create(new InetSocketAddress("localhost", port), 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                try {
                    Thread.sleep(250);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }

    public static void stop() {
        HttpServer running;
        ExecutorService runningExecutor;
        synchronized (StandInServer.class) {
            running = server;
            runningExecutor = executor;
            server = null;
            executor = null;
        }
        if (running != null) {
            running.stop(0);
            runningExecutor.shutdownNow();
        }
    }

    private static synchronized List<Route> routes() {
        return new ArrayList<>(routes);
    }

    /** What the app has sent since start(). */
    public static synchronized Store store() {
        return store;
    }

    /** The study-definition file (stubs/standin/study.json, or the file named by -Dstandin.study). */
    public static synchronized JsonObject study() {
        return study;
    }

    /** A copy of the study file's array under key; empty when it has none. */
    public static JsonArray studyArray(String key) {
        JsonElement value = study().get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray().deepCopy() : new JsonArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Stand-in server on http://localhost:" + port + " (" + routes.size() + " paths)");
    }

    private static JsonObject loadStudy() throws IOException {
        Path path = Paths.get(System.getProperty("standin.study", "stubs/standin/study.json"));
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    static String[] split(String path) {
        String trimmed = path;
        while (trimmed.startsWith("/")) {
            trimmed = trimmed.substring(1);
        }
        while (trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/");
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = answer(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, String.valueOf(e));
        }
        send(exchange, reply);
    }

    private static Reply answer(HttpExchange exchange) throws Exception {
        synchronized (ANSWER_LOCK) {
            return answerLocked(exchange);
        }
    }

    private static Reply answerLocked(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String[] segments = split(path);
        Route best = null;
        boolean pathKnown = false;
        Store store = store();
        if (store.failing.contains(path)) {
            return Reply.error(500, "Failing: " + path);
        }
        for (Route route : routes()) {
            if (matches(route, segments)) {
                pathKnown = true;
                if (route.method.equals(method) && (best == null || route.literals > best.literals)) {
                    best = route;
                }
            }
        }
        if (best == null) {
            return pathKnown ? Reply.error(405, "Method not allowed") : Reply.error(404, "Not found: " + path);
        }
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        Request request = new Request(exchange, body, paramsOf(best, segments));
        if (best.auth == Auth.PARTICIPANT || (best.auth == Auth.OPTIONAL && request.header("Authorization") != null)) {
            String participantId = store.participantIdForToken(request.token());
            if (participantId == null) {
                return Reply.error(401, "Invalid token.");
            }
            request.participantId = participantId;
        }
        return best.handler.handle(request);
    }

    private static boolean matches(Route route, String[] segments) {
        if (route.segments.length != segments.length) {
            return false;
        }
        for (int i = 0; i < segments.length; i++) {
            if (!route.segments[i].startsWith("{") && !route.segments[i].equals(segments[i])) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, String> paramsOf(Route route, String[] segments) {
        Map<String, String> params = new java.util.HashMap<>();
        for (int i = 0; i < segments.length; i++) {
            if (route.segments[i].startsWith("{")) {
                params.put(route.segments[i].substring(1, route.segments[i].length() - 1),
                        Request.decode(segments[i]));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        byte[] bytes = reply.body;
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

}
