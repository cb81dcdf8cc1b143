// Part of the backend stand-in: one request (normalised path, query, form, caller's token or session).
package com.pribevan.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {
    final String path;
    final Map<String, String> pathParams = new HashMap<>();
    private final Map<String, String> params = new HashMap<>();
    /** The file parts of a multipart body, by field name, in order. */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    private final HttpExchange ex;
    private final Store store;

    Req(HttpExchange ex, Store store) throws IOException {
        this.ex = ex;
        this.store = store;
        path = ex.getRequestURI().getPath().replaceAll("\\s+$", "");
        parse(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } else if (type != null && type.startsWith("multipart/form-data")) {
            multipart(ex.getRequestBody().readAllBytes(), "--" + type.substring(type.indexOf("boundary=") + 9));
        }
    }

    private void parse(String s) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) params.put(Backend.decode(kv.substring(0, i)).trim(), Backend.decode(kv.substring(i + 1)));
        }
    }

    /** A query or form parameter, "" when absent. */
    String q(String name) {
        return params.getOrDefault(name, "");
    }

    /** A request header, "" when absent. */
    String header(String name) {
        String h = ex.getRequestHeaders().getFirst(name);
        return h == null ? "" : h;
    }

    /** A list parameter as loopj sends it: name[0], name[1], … */
    List<String> list(String name) {
        List<String> out = new ArrayList<>();
        for (int i = 0; params.containsKey(name + "[" + i + "]"); i++) out.add(params.get(name + "[" + i + "]"));
        return out;
    }

    boolean has(String name) {
        return params.containsKey(name);
    }

    String p(String name) {
        return pathParams.get(name);
    }

    int page() {
        try {
            return Math.max(1, Integer.parseInt(q("page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** Text parts become parameters, file parts go to {@link #files}. */
    private void multipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (int at = text.indexOf(boundary); at >= 0; ) {
            int next = text.indexOf("\r\n" + boundary, at + boundary.length());
            int head = text.indexOf("\r\n\r\n", at);
            if (next < 0 || head < 0 || head > next) break;
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(text.substring(at, head));
            if (name.find()) {
                byte[] value = Arrays.copyOfRange(body, head + 4, next);
                if (text.substring(at, head).contains("filename=")) files.put(name.group(1), value);
                else params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    /** The content of the first file part of a multipart body. */
    byte[] filePart() {
        return files.values().iterator().next();
    }

    /** The session or token key: app-main's access_token, else bxfind's RRBX_SESSION cookie/header. */
    String key() {
        if (!q("access_token").isEmpty()) return q("access_token");
        String c = ex.getRequestHeaders().getFirst("Cookie");
        if (c != null) {
            for (String part : c.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("RRBX_SESSION")) return kv[1];
            }
        }
        String h = ex.getRequestHeaders().getFirst("RRBX_SESSION");
        if (h == null) h = ex.getRequestHeaders().getFirst("rrbx_session");
        if (h == null) return "";
        String first = h.split(";")[0];
        return first.substring(first.indexOf('=') + 1);
    }

    Store.Sess sess() {
        return store.sess(key());
    }

    /** The signed-in user or null. */
    JsonObject user() {
        Store.Sess s = sess();
        return s == null || s.uid == null ? null : store.user(s.uid);
    }

    /** The signed-in user; otherwise the request ends with 10401. */
    JsonObject need() {
        JsonObject u = user();
        if (u == null) throw new Backend.Fail(10401, "请登录");
        return u;
    }

    /** Starts a bxfind session for {@code uid} (null = anonymous) and sends its cookie. */
    Store.Sess newSession(String uid) {
        Store.Sess s = store.open(uid, Store.DAY * 30);
        ex.getResponseHeaders().add("Set-Cookie", "RRBX_SESSION=" + s.key + "; Path=/");
        return s;
    }
}
