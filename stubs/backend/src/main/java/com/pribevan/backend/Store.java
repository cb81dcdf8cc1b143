// Part of the backend stand-in: the in-memory data, seeded from seed.json, plus sessions and SMS codes.
package com.pribevan.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

final class Store {
    static final long DAY = 24L * 3600 * 1000;
    private static final Set<String> URL_FIELDS =
            Set.of("icon", "avatar", "url", "imgurl", "background", "productIcon", "shareUrl", "shareLogo", "showUrl", "link");

    /** One token (app-main) or cookie session (bxfind). */
    static final class Sess {
        final String key = UUID.randomUUID().toString().replace("-", "");
        String uid;
        String phone;
        long expires;
    }

    final String base;
    final JsonObject seed;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Sess> sessions = new HashMap<>();
    /** Uploaded files by name. */
    final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    Store(String base) {
        this.base = base;
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
        for (Map.Entry<String, JsonElement> t : seed.entrySet()) {
            if (!t.getValue().isJsonArray()) continue;
            List<JsonObject> rows = new ArrayList<>();
            t.getValue().getAsJsonArray().forEach(e -> rows.add(e.getAsJsonObject()));
            tables.put(t.getKey(), rows);
        }
    }

    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    List<JsonObject> where(String table, String field, String value) {
        return table(table).stream().filter(o -> s(o, field).equals(value)).collect(Collectors.toList());
    }

    JsonObject find(String table, String field, String value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    String count(String table, String field, String value) {
        return String.valueOf(where(table, field, value).size());
    }

    String id(String prefix) {
        return prefix + nextId++;
    }

    JsonObject user(String uid) {
        return find("users", "uid", uid);
    }

    JsonObject userByPhone(String phone) {
        return phone.isEmpty() ? null : find("users", "phone", phone);
    }

    JsonObject newUser(String phone, String password) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", id("u"));
        u.addProperty("phone", phone);
        u.addProperty("password", password);
        u.addProperty("uname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        u.addProperty("uType", "1");
        u.addProperty("avatar", "/img/avatar.png");
        u.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        table("users").add(u);
        return u;
    }

    /** Issues a fresh 6-digit code to {@code phone} (the stand-in's "SMS": kept here, read by /_test/sms). */
    String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        sms.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }

    String lastSms(String phone) {
        return sms.get(phone);
    }

    boolean smsMatches(String phone, String code) {
        return !code.isEmpty() && code.equals(sms.get(phone));
    }

    /** Checks and uses up the code. */
    boolean takeSms(String phone, String code) {
        return smsMatches(phone, code) && sms.remove(phone) != null;
    }

    Sess open(String uid, long ttl) {
        Sess s = new Sess();
        s.uid = uid;
        s.expires = System.currentTimeMillis() + ttl;
        sessions.put(s.key, s);
        return s;
    }

    Sess sess(String key) {
        Sess s = sessions.get(key);
        if (s != null && s.expires < System.currentTimeMillis()) {
            sessions.remove(key);
            return null;
        }
        return s;
    }

    void close(String key) {
        sessions.remove(key);
    }

    static String s(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Server paths in data ("/img/x.png") become absolute URLs on this server. */
    String abs(String url) {
        return url.startsWith("/") ? base + url : url;
    }

    /** A view of {@code src}: the given fields as strings ("" when absent); "name=field" sends field as name. */
    JsonObject pick(JsonObject src, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            String[] ft = f.split("=");
            String v = s(src, ft[ft.length - 1]);
            o.addProperty(ft[0], URL_FIELDS.contains(ft[0]) ? abs(v) : v);
        }
        return o;
    }

    static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.min(rows.size(), (page - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }
}
