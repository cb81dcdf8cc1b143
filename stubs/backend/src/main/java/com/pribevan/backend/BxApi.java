// Part of the backend stand-in: app-bxfind's paths (api.md §4), answered as ResponseDto with a session cookie.
package com.pribevan.backend;

import static com.pribevan.backend.Backend.dto;
import static com.pribevan.backend.Backend.safe;
import static com.pribevan.backend.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.List;

final class BxApi {
    private BxApi() {
    }

    static void routes(Backend b) {
        Store st = b.store;

        b.on("POST", "/user/login", r -> {
            String name = r.q("loginName");
            JsonObject u = st.userByPhone(name);
            if (u == null) u = st.find("users", "uname", name);
            if (u == null || !s(u, "password").equals(r.q("password"))) return dto("10400", "用户名或密码错误", null);
            r.newSession(s(u, "uid"));
            return dto(userDto(st, u));
        });
        b.on("POST", "/user/register", r -> {
            String phone = r.q("phone");
            if (st.userByPhone(phone) != null) return dto("10003", "此用户名或手机号已经存在", null);
            if (!st.takeSms(phone, r.q("smsCode"))) return dto("10400", "验证码错误", null);
            JsonObject u = st.newUser(phone, r.q("password"));
            r.newSession(s(u, "uid"));
            return dto(userDto(st, u));
        });
        b.on("POST", "/sms/getCaptcha", r -> {
            String phone = r.q("phoneNumber");
            if (!phone.matches("1\\d{10}")) return safe("10400", "手机号格式不正确", "fail");
            if (st.userByPhone(phone) != null) return safe("10400", "已存在的手机号", "fail");
            st.sendSms(phone);
            return safe("10000", "success", "success");
        });
        b.on("POST", "/sms/checkCode", r -> safe("10000", "success",
                st.smsMatches(r.q("phone"), r.q("smsCode")) ? "success" : "fail"));
        b.on("POST", "/sms/getForgotCode", r -> {
            String phone = r.q("phoneNumber");
            if (st.userByPhone(phone) == null) return safe("10400", "该手机号未注册", "fail");
            Store.Sess s = r.sess();
            (s != null ? s : r.newSession(null)).phone = phone;
            st.sendSms(phone);
            return safe("10000", "success", "success");
        });
        b.on("POST", "/user/resetPassword", r -> {
            Store.Sess s = r.sess();
            String phone = s == null || s.phone == null ? "" : s.phone;
            if (!st.takeSms(phone, r.q("smsCode"))) return safe("10400", "验证码错误", "验证码错误");
            st.userByPhone(phone).addProperty("password", r.q("newPassword"));
            return safe("10000", "success", "密码重置成功");
        });
        b.on("POST", "/user/logout", r -> {
            st.close(r.key());
            return dto(null);
        });
        b.on("GET", "/user/gettoken", r -> {
            JsonObject u = st.user(r.q("uid"));
            return u == null ? dto("10400", "用户不存在", null) : dto(MainApi.rongToken(u));
        });
        b.on("GET", "/user/get", r -> dto(st.pick(r.need(), "id=uid", "realName=realname", "identityCard", "phone", "uname",
                "email", "avatar")));
        b.on("GET", "/user/message/check", r -> {
            String uid = s(r.need(), "uid");
            return dto(String.valueOf(st.where("messages", "uid", uid).stream().filter(m -> !s(m, "isRead").equals("1")).count()));
        });

        // the latest client: "types" 0 when the caller (header rrbx-app-v) already runs it
        JsonObject latest = st.seed.getAsJsonObject("bxVersion");
        b.on("GET", "/common/getClientLastVersion", r -> {
            JsonObject o = st.pick(latest, "version", "info", "link");
            o.add("isForce", latest.get("isForce"));
            o.addProperty("types", s(latest, "version").equals(r.header("rrbx-app-v")) ? 0 : 1);
            return dto(o);
        });
        b.on("GET", "/download/{name}", r -> ("package " + r.p("name") + " " + s(latest, "version")).getBytes(StandardCharsets.UTF_8));

        b.on("GET", "/product/home", r -> {
            JsonObject o = new JsonObject();
            JsonArray banners = new JsonArray();
            st.seed.getAsJsonObject("home").getAsJsonArray("banners").forEach(e -> banners.add(st.pick(e.getAsJsonObject(), "icon",
                    "link=url")));
            o.add("banners", banners);
            o.add("hotProducts", products(st, "ishot", "1"));
            JsonObject join = st.table("joinProducts").stream().findFirst().orElse(null);
            o.add("joinProduct", join == null ? null : st.pick(join, "id", "icon", "title", "insAmount", "count", "price",
                    "expectCount", "deadline"));
            return dto(o);
        });
        b.on("GET", "/product/listByCustom", r -> dto(products(st, "scenes", r.q("sceneType"))));
        b.on("GET", "/product/listByHot", r -> dto(products(st, "ishot", "1")));
        b.on("GET", "/comment/listByProductId", r -> {
            JsonArray a = new JsonArray();
            st.where("productComments", "productId", r.q("productId")).forEach(c -> {
                JsonObject v = st.pick(c, "uid", "content", "createdTime=createTime");
                JsonObject u = st.user(s(c, "uid"));
                v.addProperty("uname", s(u, "uname"));
                v.addProperty("avatar", st.abs(s(u, "avatar")));
                a.add(v);
            });
            return dto(a);
        });
    }

    private static JsonObject userDto(Store st, JsonObject u) {
        JsonObject o = st.pick(u, "id=uid", "email", "uname", "realName=realname", "identityCard", "avatar");
        o.addProperty("euid", s(st.find("follows", "uid", s(u, "uid")), "opposite"));
        o.addProperty("info", "success");
        return o;
    }

    /** bxfind Product rows whose comma list {@code field} holds {@code value}. */
    private static JsonArray products(Store st, String field, String value) {
        JsonArray a = new JsonArray();
        st.table("products").stream().filter(p -> List.of(s(p, field).split(",")).contains(value)).forEach(p -> a.add(
                st.pick(p, "id=rrbxProductId", "icon", "title", "insAmount", "price", "commission", "ts=tags", "scene=feature",
                        "serviceAward")));
        return a;
    }
}
