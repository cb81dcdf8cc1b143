// Stand-in for the company's HTTP backend (api.md): one in-memory server on 127.0.0.1 for both apps.
package com.pribevan.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** A route: the request in, a JsonElement (sent as JSON), a String (HTML), a byte[] (PNG) or a URI (redirect) out. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Ends a request with an error envelope {code, info, response:null}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String info) {
            super(info);
            this.code = code;
        }
    }

    private final Map<String, Handler> exact = new HashMap<>();
    private final List<Object[]> patterns = new ArrayList<>();
    private final HttpServer server;
    final Store store;

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store("http://127.0.0.1:" + server.getAddress().getPort());
        MainApi.routes(this);
        BxApi.routes(this);
        Web.routes(this);
        server.createContext("/", this::serve);
    }

    /** Starts a server on 127.0.0.1 at {@code port} (0 = any free port). */
    public static Backend start(int port) throws IOException {
        Backend b = new Backend(port);
        b.server.start();
        return b;
    }

    /** The base URL the apps take as {@code api.base}. */
    public String url() {
        return store.base;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    /** Registers a route; {@code {name}} in the path matches one segment, read with {@code r.p("name")}. */
    void on(String method, String path, Handler h) {
        if (!path.contains("{")) {
            exact.put(method + " " + path, h);
            return;
        }
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
        while (m.find()) names.add(m.group(1));
        patterns.add(new Object[] {method, Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]+)")), names, h});
    }

    @SuppressWarnings("unchecked")
    private void serve(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req r = new Req(ex, store);
            Handler h = exact.get(ex.getRequestMethod() + " " + r.path);
            for (int i = 0; h == null && i < patterns.size(); i++) {
                Object[] p = patterns.get(i);
                Matcher m = ((Pattern) p[1]).matcher(r.path);
                if (p[0].equals(ex.getRequestMethod()) && m.matches()) {
                    List<String> names = (List<String>) p[2];
                    for (int k = 0; k < names.size(); k++) r.pathParams.put(names.get(k), m.group(k + 1));
                    h = (Handler) p[3];
                }
            }
            if (h == null) {
                send(ex, 404, "text/plain", ("no route " + r.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            out = h.handle(r);
        } catch (Fail f) {
            out = envelope(f.code, f.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            out = envelope(10500, "系统繁忙", null);
        }
        if (out instanceof URI) {
            ex.getResponseHeaders().set("Location", out.toString());
            ex.sendResponseHeaders(302, -1);
            ex.close();
        } else if (out instanceof byte[]) send(ex, 200, "image/png", (byte[]) out);
        else if (out instanceof String) send(ex, 200, "text/html; charset=UTF-8", ((String) out).getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "application/json; charset=UTF-8", GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static JsonObject envelope(Object code, String info, Object response) {
        JsonObject o = new JsonObject();
        o.add("code", GSON.toJsonTree(code));
        o.addProperty("info", info);
        o.add("response", GSON.toJsonTree(response));
        return o;
    }

    /** app-main success: {code:10000, info:"success", response}. */
    static JsonObject ok(Object response) {
        return envelope(10000, "success", response);
    }

    /** app-bxfind ResponseDto: code as a string. */
    static JsonObject dto(String code, String info, Object response) {
        return envelope(code, info, response);
    }

    static JsonObject dto(Object response) {
        return dto("10000", "success", response);
    }

    /** bxfind SafeCode payload {"info": text}. */
    static JsonObject safe(String code, String info, String text) {
        JsonObject s = new JsonObject();
        s.addProperty("info", text);
        return dto(code, info, s);
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
