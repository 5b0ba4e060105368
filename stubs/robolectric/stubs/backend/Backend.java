package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Stands in for the app's servers, which cannot be reached from here: the `pollux/...` REST API,
 * the update host's version.json and the CDN's sensitive-word list. It runs on 127.0.0.1 with a
 * free port and keeps its state in memory. A route answers success with HTTP 200 and the bare
 * payload, and an error with a non-200 status and {"code":N,"extra":{...}}, the envelope
 * PolluxApi.parseResponse reads. Each area of the API is a class that adds its routes
 * ({@link Accounts} for sign-in and the account, {@link Courses} for courses, {@link Disk} for
 * the cloud disk, {@link Rooms} for closing a room); plain files are served from {@link #files}.
 */
public class Backend {

    /** One endpoint: gets the request, returns the payload (a JSONObject, JSONArray or String). */
    public interface Route {
        Object serve(Request request) throws Exception;
    }

    /** Thrown by a route to answer with an error code. */
    public static class Fail extends RuntimeException {
        public final int code;
        /** What the error carries besides its code. */
        public final JSONObject extra = new JSONObject();

        public Fail(int code) {
            super("code " + code);
            this.code = code;
        }
    }

    /** What a route reads of the HTTP request. */
    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body;
        public String contentType = "";

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public JSONObject json() throws Exception {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        }

        /** The fields of an url-encoded form. */
        public Map<String, String> form() {
            return decode(new String(body, StandardCharsets.UTF_8));
        }

        /** The bytes of the multipart part named {@code name}, or null. */
        public byte[] part(String name) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(boundary)) {
                int head = part.indexOf("\r\n\r\n");
                if (head > 0 && part.substring(0, head).contains("name=\"" + name + "\"")) {
                    return part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                }
            }
            return null;
        }
    }

    public final HttpServer server;
    public final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Plain files by path, answered to GET. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** "METHOD /path" of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Requests taken and not yet answered. */
    public final AtomicInteger inFlight = new AtomicInteger();
    /** The usage metrics the app reported ({type, subType, eventTime, data}), in order. */
    public final List<JSONObject> metrics = Collections.synchronizedList(new ArrayList<>());
    public final Accounts accounts;
    public final Courses courses;
    public final Disk disk;
    public final Rooms rooms;

    public Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(new DaemonThreads()));
        server.createContext("/", new ExchangeHandler(this));
        setVersion("1.2.25");
        files.put("/upgrade/App/Android/Common/sensi_words.txt",
                "badword\nforbidden\n".getBytes(StandardCharsets.UTF_8));
        // Usage metrics are kept, for a test to read.
        route("POST", "metrics", r -> {
            metrics.add(r.json());
            return new JSONObject();
        });
        // Pictures the settings pages show: the parental-supervision guides and the licence.
        for (String brand : new String[] {"huawei", "xiaomi", "vivo", "oppo"}) {
            files.put("/upgrade/Lessons/Android/Common/images/img_monitor_" + brand + ".webp", picture());
        }
        files.put("/upgrade/Vendor/Android/Common/images/business_license.jpg", picture());
        accounts = new Accounts(this);
        courses = new Courses(this);
        disk = new Disk(this);
        rooms = new Rooms(this);
    }

    /** A small PNG picture. */
    static byte[] picture() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "png", out);
        return out.toByteArray();
    }

    public static Backend start() throws IOException {
        Backend backend = new Backend();
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base the app's pref "server_url" takes, without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds a route under /pollux/, e.g. route("GET", "account/info", ...). */
    public void route(String method, String path, Route route) {
        routes.put(method + " /pollux/" + path, route);
    }

    /** The version the update host offers for prod and dev, with a download next to it. */
    public void setVersion(String version) {
        String json = "{\"version_prod\":\"" + version + "\",\"apk_prod_url\":\"" + "/upgrade/app.apk"
                + "\",\"force_update_prod\":false,\"version_dev\":\"" + version
                + "\",\"apk_dev_url\":\"/upgrade/app.apk\",\"force_update_dev\":false}";
        files.put("/upgrade/SampleApp/Android/Mobile/version.json", json.getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> decode(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return map;
    }

    /** Turns an exchange into a Request, runs its route and writes the reply. */
    static class ExchangeHandler implements com.sun.net.httpserver.HttpHandler {
        final Backend backend;

        ExchangeHandler(Backend backend) {
            this.backend = backend;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                request.query.putAll(decode(query));
            }
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                request.headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            request.contentType = type == null ? "" : type;
            request.body = readAll(exchange.getRequestBody());
            String key = request.method + " " + request.path;
            backend.requests.add(key);
            backend.inFlight.incrementAndGet();

            int status = 200;
            byte[] out;
            Route route = backend.routes.get(key);
            byte[] file = "GET".equals(request.method) ? backend.files.get(request.path) : null;
            if (route != null) {
                try {
                    out = String.valueOf(route.serve(request)).getBytes(StandardCharsets.UTF_8);
                } catch (Fail fail) {
                    status = fail.code == 10401 ? 401 : fail.code == 10404 ? 404 : 400;
                    out = ("{\"code\":" + fail.code + ",\"extra\":" + fail.extra + "}").getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    status = 500;
                    out = ("{\"code\":10500,\"extra\":{\"message\":" + JSONObject.quote(String.valueOf(e))
                            + "}}").getBytes(StandardCharsets.UTF_8);
                }
            } else if (file != null) {
                out = file;
            } else {
                status = 404;
                out = "{\"code\":10404,\"extra\":{}}".getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            } finally {
                backend.inFlight.decrementAndGet();
            }
        }

        static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        }
    }

    /** Server threads that do not keep the JVM alive. */
    static class DaemonThreads implements java.util.concurrent.ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "backend");
            thread.setDaemon(true);
            return thread;
        }
    }
}
