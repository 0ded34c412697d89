/*
 * Stand-in for the field app's web service (elaqsystemmanagerService.asmx), which can't be had here.
 * A small HTTP server on 127.0.0.1 built on the JDK's HttpServer: it answers each method the app
 * posts to from the tables in Store (seeded from stubs/server/seed/*.tsv, plus whatever the app
 * uploads), and serves the files it keeps under upload/, genword/ and 11.apk.
 * Run: java stubserver.StubServer [port]   (default port 8090)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    /** One web-service method: takes the posted form fields (absent, empty and "null" all read as ""). */
    public interface Method {
        String answer(Params p) throws Exception;
    }

    public final Store store;
    /** Plain files served by path: "upload/<name>", "genword/<name>.doc", "11.apk". */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Method> methods = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final HttpServer http;

    public StubServer(int port, String seedDir) throws IOException {
        store = new Store(seedDir);
        files.put("11.apk", "stand-in update package".getBytes(StandardCharsets.UTF_8));
        UserMethods.register(this);
        ProjectMethods.register(this);
        BillMethods.register(this);
        ScoreMethods.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public void on(String name, Method m) {
        methods.put(name, m);
    }

    /** Starts a server on the port (0 picks a free one) seeded from stubs/server/seed. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port, "stubs/server/seed");
        s.http.start();
        return s;
    }

    /** The base URL the app's ApiBaseHttp.Host takes, ending in '/'. */
    public String host() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] out;
        String type = "text/xml; charset=utf-8";
        int code = 200;
        try {
            if (path.startsWith("elaqsystemmanagerService.asmx/")) {
                Method m = methods.get(path.substring(path.indexOf('/') + 1));
                if (m == null) {
                    code = 404;
                    out = ("no method " + path).getBytes(StandardCharsets.UTF_8);
                } else {
                    Params p = new Params();
                    p.parse(ex.getRequestURI().getRawQuery());
                    String ct = ex.getRequestHeaders().getFirst("Content-Type");
                    if (ct != null && ct.startsWith("multipart/")) {
                        p.multipart(ct, body);
                    } else {
                        p.parse(new String(body, StandardCharsets.UTF_8));
                    }
                    p.files = files;
                    synchronized (store) {
                        out = m.answer(p).getBytes(StandardCharsets.UTF_8);
                    }
                }
            } else if ("upload".equals(path) && "POST".equals(ex.getRequestMethod())) {
                Params p = new Params();
                p.multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
                files.put("upload/" + p.get("filename"), p.file);
                out = Xml.str(p.get("filename")).getBytes(StandardCharsets.UTF_8);
            } else if (files.containsKey(path)) {
                out = files.get(path);
                type = "application/octet-stream";
            } else {
                code = 404;
                out = ("not found " + path).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The posted form fields of one call. */
    public static class Params {
        private final Map<String, String> values = new HashMap<>();
        /** The uploaded file of a multipart post, if any. */
        public byte[] file;
        /** The server's file store, for methods that write files (genword). */
        public Map<String, byte[]> files;

        void parse(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                values.put(k, v);
            }
        }

        /** Reads a multipart/form-data body: text fields become values, a file part becomes file + "filename". */
        void multipart(String contentType, byte[] body) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String headers = part.substring(0, head);
                String data = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                String name = attr(headers, "name");
                String filename = attr(headers, "filename");
                if (filename != null) {
                    values.put("filename", filename);
                    file = data.getBytes(StandardCharsets.ISO_8859_1);
                } else if (name != null) {
                    values.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String attr(String headers, String key) {
            int i = headers.indexOf(" " + key + "=\"");
            if (i < 0) {
                i = headers.indexOf(";" + key + "=\"");
            }
            if (i < 0) {
                return null;
            }
            int start = i + key.length() + 3;
            return headers.substring(start, headers.indexOf('"', start));
        }

        /** Whether the field was posted at all, even empty. */
        public boolean has(String name) {
            for (String k : values.keySet()) {
                if (k.equalsIgnoreCase(name)) {
                    return true;
                }
            }
            return false;
        }

        /** The value of a field; absent, empty and the text "null" all give "". */
        public String get(String name) {
            String v = values.get(name);
            if (v == null) {
                for (Map.Entry<String, String> e : values.entrySet()) {
                    if (e.getKey().equalsIgnoreCase(name)) {
                        v = e.getValue();
                    }
                }
            }
            return clean(v);
        }

        /** Sets each named field of row to its posted value (see get). */
        public void copyTo(Map<String, String> row, String... names) {
            for (String name : names) {
                row.put(name, get(name));
            }
        }
    }

    /** A value the app sent: null and the text "null" (a Java null written out) are both "". */
    static String clean(String v) {
        return v == null || "null".equals(v) ? "" : v;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("stub server at " + s.host());
    }
}
