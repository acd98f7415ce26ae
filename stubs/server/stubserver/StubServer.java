// Stands in for the app's REST server: an in-memory server on the JDK's HttpServer (endpoints in Api).
package stubserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves requests on the loopback address from an Api built from a seed JSON file, routing every
 * path through handle. For each request, handle fills a Req with query and form or multipart
 * fields plus the WKSID cookie, then calls Api.serve while holding the Api's lock, so calls never
 * overlap. It writes back either a Map as JSON or a content type and byte array. A null result
 * gives status 404, and any exception is logged and answered with status 200 and code 1. Multipart
 * parsing keeps only the first uploaded file.
 */
public class StubServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    private final HttpServer http;
    private final Api api;

    /** Starts the stand-in on 127.0.0.1 (port 0 = a free port), seeded from stubs/server/seed.json (or -Dwk.seed). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Stand-in server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    private StubServer(int port) throws IOException {
        api = new Api(JSON.readTree(new File(System.getProperty("wk.seed", "stubs/server/seed.json"))));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            Req r = new Req(ex, host == null ? url() : "http://" + host + "/");
            r.form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) r.multipart(body, ct);
            else r.form(new String(body, StandardCharsets.UTF_8));
            Object[] res;
            synchronized (api) {
                res = api.serve(ex.getRequestURI().getPath(), r);
            }
            if (res == null) {
                status = 404;
                out = JSON.writeValueAsBytes(Api.m("code", 404, "message", "无此接口"));
            } else if (res[0] instanceof Map) {
                out = JSON.writeValueAsBytes(res[0]);
            } else {
                type = (String) res[0];
                out = (byte[]) res[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = JSON.writeValueAsBytes(Api.m("code", 1, "message", "服务器错误：" + e));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** One request: its parameters (query, form or multipart fields), the uploaded file, the session. */
    static class Req {
        final HttpExchange ex;
        final String base;
        final Map<String, String> p = new HashMap<>();
        final String sid;
        String fileName;
        byte[] file;

        Req(HttpExchange ex, String base) {
            this.ex = ex;
            this.base = base;
            String c = ex.getRequestHeaders().getFirst("Cookie");
            Matcher m = Pattern.compile("WKSID=([^;\\s]+)").matcher(c == null ? "" : c);
            sid = m.find() ? m.group(1) : null;
        }

        boolean has(String k) {
            return p.containsKey(k);
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int i(String k) {
            return i(k, 0);
        }

        void setCookie(String id) {
            ex.getResponseHeaders().add("Set-Cookie", "WKSID=" + id + "; Path=/");
        }

        void form(String s) throws IOException {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
            }
        }

        void multipart(byte[] body, String contentType) {
            String b = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            String s = new String(body, StandardCharsets.ISO_8859_1);
            for (int i = s.indexOf(b); i >= 0; ) {
                int h = s.indexOf("\r\n\r\n", i), next = h < 0 ? -1 : s.indexOf("\r\n" + b, h);
                if (next < 0) break;
                String head = s.substring(i, h);
                byte[] data = Arrays.copyOfRange(body, h + 4, next);
                Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head);
                Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (fn.find()) {
                    if (file == null) {
                        file = data;
                        fileName = fn.group(1);
                    }
                } else if (name.find()) {
                    p.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
                i = next + 2;
            }
        }
    }
}
