// Part of the stand-in backend for the app: start/stop, routing, request parsing, answers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small HTTP server on 127.0.0.1 that answers the app's API paths (all POST) with
 * {"ret":"200","reson":...} JSON, working on an in-memory {@link Store}.
 */
public class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final int PAGE = 10;

    /** A refused request: its ret and the Chinese reason the app shows. */
    static class Fail extends RuntimeException {
        final String ret;

        Fail(String ret, String reson) {
            super(reson);
            this.ret = ret;
        }
    }

    interface Handler {
        Map<String, Object> handle(Req r) throws IOException;
    }

    /** An uploaded file part. */
    static class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** One request: its fields (query string, form body and multipart text parts) and file parts. */
    static class Req {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, List<Upload>> files = new HashMap<>();
        Store.Shop shop;

        /** The trimmed field, "" when absent. */
        String s(String name) {
            String v = fields.get(name);
            return v == null ? "" : v.trim();
        }

        int st() {
            try {
                return Math.max(0, Integer.parseInt(s("st")));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        List<Upload> files(String name) {
            List<Upload> l = files.get(name);
            return l == null ? new ArrayList<Upload>() : l;
        }

        Upload file(String name) {
            List<Upload> l = files(name);
            return l.isEmpty() ? null : l.get(0);
        }
    }

    private final HttpServer http;
    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();

    private StubServer(Store store, int port) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        AccountApi.register(this, store);
        ShopApi.register(this, store);
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with the store read from seedPath. */
    public static StubServer start(int port, String seedPath) throws IOException {
        StubServer s = new StubServer(Store.load(seedPath), port);
        s.http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    /** Stops the server and deletes the uploaded files. */
    public void stop() {
        http.stop(0);
        File[] files = store.uploadDir.toFile().listFiles();
        if (files != null) for (File f : files) f.delete();
        store.uploadDir.toFile().delete();
    }

    /** Arguments: [port (default 8080)] [seed path (default stubs/server/seed.json)]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String seed = args.length > 1 ? args[1] : "stubs/server/seed.json";
        StubServer s = start(port, seed);
        System.out.println("stub server on http://127.0.0.1:" + s.getPort() + "/ (seed " + seed + ")");
    }

    /** Adds a path; a token path refuses requests whose token is not the shop's current one. */
    void route(String path, boolean token, Handler h) {
        routes.put(path, h);
        if (!token) open.add(path);
    }

    // ---- answers ----

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String reson) {
        return map("ret", "200", "reson", reson);
    }

    static Map<String, Object> ok(String reson, Object data) {
        return map("ret", "200", "reson", reson, "data", data);
    }

    /** The page of items starting at offset st (the app advances st by the rows it has received). */
    static <T> List<T> page(List<T> all, int st) {
        return st >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(st, Math.min(all.size(), st + PAGE)));
    }

    /** Sorts the list newest first by the given time and returns it. */
    static <T> List<T> newest(List<T> all, Function<T, LocalDateTime> time) {
        all.sort(Comparator.comparing(time).reversed());
        return all;
    }

    static Fail fail(String reson) {
        return new Fail("500", reson);
    }

    // ---- transport ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().substring(1);
        Map<String, Object> answer;
        int status = 200;
        try {
            Handler h = routes.get(path);
            if (!"POST".equals(ex.getRequestMethod())) {
                status = 405;
                answer = map("ret", "405", "reson", "请求方式错误");
            } else if (h == null) {
                status = 404;
                answer = map("ret", "404", "reson", "接口不存在");
            } else {
                Req r = parse(ex);
                synchronized (store) {
                    if (!open.contains(path)) {
                        Store.Shop shop = store.shop(r.s("shopId"));
                        if (shop == null || shop.token == null || !shop.token.equals(r.s("token"))) {
                            throw new Fail("401", "登录已过期，请重新登录");
                        }
                        r.shop = shop;
                    }
                    answer = h.handle(r);
                }
            }
        } catch (Fail f) {
            answer = map("ret", f.ret, "reson", f.getMessage());
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            answer = map("ret", "500", "reson", "服务器错误");
        }
        System.out.println("[http] " + path + " -> " + answer.get("ret") + " " + answer.get("reson"));
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        decodeForm(ex.getRequestURI().getRawQuery(), r.fields);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.UTF_8), r.fields);
        } else if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) multipart(body, m.group(1), r);
        }
        return r;
    }

    private static void decodeForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                throw fail("请求参数错误");
            }
        }
    }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = NAME.matcher(head);
            Matcher file = FILE.matcher(head);
            if (name.find()) {
                if (file.find()) {
                    if (!r.files.containsKey(name.group(1))) r.files.put(name.group(1), new ArrayList<Upload>());
                    r.files.get(name.group(1)).add(new Upload(file.group(1), content));
                } else {
                    r.fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
