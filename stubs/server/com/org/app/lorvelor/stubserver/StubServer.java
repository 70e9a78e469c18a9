// Stand-in for the app's REST server (<server>/mobileapi/) and for the Google Places web service
// (<server>/maps/api/place/): NOT the real ones. A small in-memory test server on the JDK's HTTP
// server, bound to 127.0.0.1 only. Uploaded files are served back at <server>/files/NAME.
// Start it with: java -cp <test classes>:<gson jar> com.org.app.lorvelor.stubserver.StubServer [port]
// (default port 8080; run from the project directory so stubs/server/stub-data.json is found).
package com.org.app.lorvelor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves every request through one root context. Paths under /files/ are read straight from the
 * store's byte maps. Other requests are parsed into a Req and, by path prefix, handed to AppApi or
 * PlacesApi while the store's monitor is held, so the four pool threads never change the store at
 * the same time. A null reply from either handler, or an unmatched prefix, becomes a 404 JSON
 * body. An exception becomes a bare 500 when headers have not yet gone out.
 */
public final class StubServer {
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final Store store;
    private final AppApi app;
    private final PlacesApi places;

    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        this.app = new AppApi(store, this::url);
        this.places = new PlacesApi(store);
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            StubServer s = new StubServer(http, new Store(loadData()));
            http.createContext("/", s::handle);
            http.setExecutor(s.pool);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT/"; the app's base is url() + "mobileapi/", the Places base url() + "maps/api/place/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server (stand-in for the app's REST server and Places) at " + s.url());
    }

    /** The data file: -Dstubserver.data=FILE, else stubs/server/stub-data.json, else stub-data.json on the class path. */
    private static JsonObject loadData() throws IOException {
        Path p = Paths.get(System.getProperty("stubserver.data", "stubs/server/stub-data.json"));
        if (Files.exists(p)) return JsonParser.parseString(Files.readString(p)).getAsJsonObject();
        InputStream in = StubServer.class.getResourceAsStream("/stub-data.json");
        if (in == null) throw new IOException("stub-data.json not found (looked at " + p.toAbsolutePath() + " and the class path)");
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            int status = 200;
            String type = "application/json; charset=utf-8";
            byte[] out;
            if (path.startsWith("/files/")) {
                String name = path.substring("/files/".length());
                synchronized (store) {
                    out = store.files.get(name);
                    type = store.fileTypes.get(name);
                }
                if (out == null) {
                    status = 404;
                    type = "text/plain";
                    out = "not found".getBytes(StandardCharsets.UTF_8);
                }
            } else {
                Req r = Req.read(ex);
                JsonObject reply = null;
                synchronized (store) {
                    // Places requests are answered over plain HTTP on the loopback address,
                    // whereas Google's web service is reached only over HTTPS.
                    if (path.startsWith("/mobileapi/")) reply = app.handle(r, path.substring("/mobileapi/".length()));
                    else if (path.startsWith("/maps/api/place/")) reply = places.handle(r, path.substring("/maps/api/place/".length()));
                }
                if (reply == null) {
                    status = 404;
                    reply = Store.o("code", "404", "message", "No such endpoint: " + r.method + " " + path);
                }
                out = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // headers already sent
            }
        } finally {
            ex.close();
        }
    }

    /** One request: its parameters from the query, a JSON object body, a form or multipart text parts. */
    static final class Req {
        String method;
        String token;
        JsonElement json;
        final Map<String, String> p = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        JsonObject me;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k) {
            try {
                return (int) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean has(String k) {
            return p.containsKey(k);
        }

        static Req read(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.token = ex.getRequestHeaders().getFirst("TOKEN");
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) form(q, r.p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            ct = ct == null ? "" : ct;
            if (ct.startsWith("multipart/")) {
                multipart(body, boundary(ct), r);
            } else if (ct.contains("x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8), r.p);
            } else if (body.length > 0) {
                r.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (r.json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        if (!v.isJsonNull()) r.p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            }
            return r;
        }

        private static void form(String q, Map<String, String> into) {
            for (String pair : q.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private static String boundary(String ct) {
            for (String part : ct.split(";")) {
                part = part.trim();
                if (part.startsWith("boundary=")) return part.substring(9).replace("\"", "");
            }
            return "";
        }

        /** Splits multipart/form-data: parts with a filename go to files, the others to p. */
        private static void multipart(byte[] body, String boundary, Req r) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
                start += 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0) break;
                int end = indexOf(body, next, headEnd + 4);
                if (end < 0) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                String name = null, filename = null, type = null;
                for (String line : head.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        name = attr(line, "name");
                        filename = attr(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        type = line.substring(line.indexOf(':') + 1).trim();
                    }
                }
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
                if (name != null) {
                    if (filename != null) r.files.put(name, new Upload(filename, type, data));
                    else r.p.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = end + 2;
            }
        }

        private static String attr(String line, String key) {
            for (String part : line.split(";")) {
                part = part.trim();
                if (part.startsWith(key + "=")) return part.substring(key.length() + 1).replace("\"", "");
            }
            return null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    static final class Upload {
        final String filename;
        final String type;
        final byte[] bytes;

        Upload(String filename, String type, byte[] bytes) {
            this.filename = filename;
            this.type = type;
            this.bytes = bytes;
        }
    }
}
