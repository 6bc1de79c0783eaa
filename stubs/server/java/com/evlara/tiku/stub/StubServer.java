// Stand-in for the app's backend (API host, asset/file hosts, upload endpoint, Aliyun OSS + STS): the HTTP side.
package com.evlara.tiku.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (the API host, the static asset and file hosts, the upload
 * endpoint, and the Aliyun OSS bucket with its STS token server), which can't be had here.
 * It answers every request by path alone, whatever the host, keeping its state in memory and
 * seeding it from the data files in stubs/server/data. The app is pointed at it with the system
 * property {@code tiku.server}.
 *
 * <pre>
 *   StubServer server = StubServer.start();   // loopback, free port
 *   System.setProperty("tiku.server", server.url());
 *   ...
 *   server.stop();
 * </pre>
 * Alone: {@code java -cp ... com.evlara.tiku.stub.StubServer [port] [dataDir]}.
 */
public class StubServer {

    private final HttpServer http;
    private final ExecutorService executor;
    private final StubBackend backend;

    private StubServer(HttpServer http, ExecutorService executor, StubBackend backend) {
        this.http = http;
        this.executor = executor;
        this.backend = backend;
    }

    /** Starts a server on the loopback address on a free port, seeded from the data files. */
    public static StubServer start() {
        return start(0);
    }

    /** Starts a server on the loopback address on the given port (0: a free one). */
    public static StubServer start(int port) {
        return start(port, StubBackend.findDataDir());
    }

    public static StubServer start(int port, java.io.File dataDir) {
        try {
            StubBackend backend = new StubBackend(dataDir);
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            StubServer server = new StubServer(http, executor, backend);
            http.createContext("/", server::handle);
            http.setExecutor(executor);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    /** Base URL, e.g. {@code http://127.0.0.1:8123} (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The server's state, for tests that look at what the app sent. */
    public StubBackend backend() {
        return backend;
    }

    /**
     * Marks a pay order paid and credits its plan's tokens to the buyer. Only tests call this:
     * nothing in the server's routes or main does, so billing stays unpaid otherwise.
     */
    public boolean markPaid(String orderId) {
        return backend.markPaid(orderId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            StubRequest request = read(exchange);
            StubResponse response;
            try {
                response = backend.handle(request);
            } catch (RuntimeException e) {
                e.printStackTrace();
                response = StubResponse.fail(500, 500, "服务器错误: " + e.getMessage());
            }
            if (response.body != null && response.contentType.startsWith("application/json")) {
                // the files it names (images, packages, pages) are served here too: name them on this address
                response.body = new String(response.body, StandardCharsets.UTF_8)
                        .replaceAll("https?://[a-z0-9.-]+\\.example(?=/)", url()).getBytes(StandardCharsets.UTF_8);
            }
            write(exchange, response);
        } finally {
            exchange.close();
        }
    }

    private static StubRequest read(HttpExchange exchange) throws IOException {
        StubRequest request = new StubRequest();
        request.method = exchange.getRequestMethod().toUpperCase();
        request.path = exchange.getRequestURI().getRawPath();
        try {
            request.path = URLDecoder.decode(request.path.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException ignored) {
        }
        parseQuery(exchange.getRequestURI().getRawQuery(), request.query);
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) request.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            request.body = out.toByteArray();
        }
        request.parseBody();
        return request;
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
                into.put(key, value);
            }
        }
    }

    private static void write(HttpExchange exchange, StubResponse response) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        for (Map.Entry<String, String> h : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        if (response.stream != null) {
            exchange.sendResponseHeaders(response.status, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                response.stream.write(out);
            } catch (IOException ignored) {
                // the client stopped reading
            }
            return;
        }
        byte[] body = response.body == null ? new byte[0] : response.body;
        boolean noBody = "HEAD".equals(exchange.getRequestMethod().toUpperCase());
        exchange.sendResponseHeaders(response.status, noBody ? -1 : (body.length == 0 ? -1 : body.length));
        if (!noBody && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Runs the server alone: {@code StubServer [port (default 8123)] [data dir]}. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8123;
        java.io.File dataDir = args.length > 1 ? new java.io.File(args[1]) : StubBackend.findDataDir();
        StubServer server = start(port, dataDir);
        System.out.println("stub server on " + server.url() + " (data " + dataDir.getAbsolutePath() + ")");
        System.out.println("point the app at it with -Dtiku.server=" + server.url());
        Thread.currentThread().join();
    }

    /** A request as the backend sees it: path, query, and the body read as form, JSON or multipart. */
    public static class StubRequest {
        public String method;
        public String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, StubFiles.Part> parts = new LinkedHashMap<>();
        public byte[] body = new byte[0];
        public com.google.gson.JsonElement json;

        void parseBody() {
            String type = headers.getOrDefault("content-type", "").toLowerCase();
            if (body.length == 0) return;
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), form);
            } else if (type.startsWith("multipart/")) {
                for (StubFiles.Part part : StubFiles.parseMultipart(body, headers.get("content-type"))) {
                    parts.put(part.name, part);
                    if (part.fileName == null) form.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                }
            } else if (type.contains("json") || (body[0] == '{' || body[0] == '[')) {
                try {
                    json = com.google.gson.JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                } catch (RuntimeException ignored) {
                }
            }
        }

        /** A parameter from the form body or else the query. */
        public String param(String name) {
            String v = form.get(name);
            return v != null ? v : query.get(name);
        }

        public String param(String name, String def) {
            String v = param(name);
            return v == null ? def : v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name));
            } catch (RuntimeException e) {
                return def;
            }
        }

        public long longParam(String name, long def) {
            try {
                return Long.parseLong(param(name));
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    /** An answer: a whole body, or a stream written line by line. */
    public static class StubResponse {
        public int status = 200;
        public String contentType = "application/json; charset=utf-8";
        public byte[] body;
        public Stream stream;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public interface Stream {
            void write(OutputStream out) throws IOException;
        }

        static StubResponse bytes(int status, String contentType, byte[] body) {
            StubResponse r = new StubResponse();
            r.status = status;
            r.contentType = contentType;
            r.body = body;
            return r;
        }

        static StubResponse json(String json) {
            return bytes(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        /** A failure wrapped as the app reads it, under the given HTTP status. */
        static StubResponse fail(int httpStatus, int code, String message) {
            com.google.gson.JsonObject o = new com.google.gson.JsonObject();
            o.addProperty("code", code);
            o.addProperty("message", message);
            o.add("data", com.google.gson.JsonNull.INSTANCE);
            StubResponse r = json(o.toString());
            r.status = httpStatus;
            return r;
        }
    }
}
