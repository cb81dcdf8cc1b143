// Part of the backend stand-in: app-main's paths (api.md §3), answered as {code, info, response}.
package com.pribevan.backend;

import static com.pribevan.backend.Backend.ok;
import static com.pribevan.backend.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

final class MainApi {
    static final String PRODUCT = "rrbxProductId,title,subTitle,icon,price,priceUnit,oldPrice,insAmount,feature,tags,ishot,"
            + "notifyType,timeRange,insuredAge,buyType,orderType,showUrl,showType,shareUrl,shareContent,shareLogo,sort,sellCount,"
            + "collectCount,eval,lineDownTime,lineUpTime,onlineCompensation,status,serviceAward";

    private MainApi() {
    }

    static void routes(Backend b) {
        Store st = b.store;

        b.on("POST", "/sms/get/captcha", r -> {
            st.sendSms(phone(r.q("phone")));
            return ok("success");
        });
        b.on("POST", "/sms/get/forget", r -> {
            if (st.userByPhone(r.q("phone")) == null) throw new Backend.Fail(10400, "该手机号未注册");
            st.sendSms(r.q("phone"));
            return ok("success");
        });
        b.on("POST", "/oauth/authorize1", r -> {
            JsonObject u = st.userByPhone(r.q("username"));
            if (u == null) throw new Backend.Fail(10400, "该手机号未注册");
            boolean byCode = !r.q("smsCode").isEmpty();
            if (byCode ? !st.takeSms(r.q("username"), r.q("smsCode")) : !s(u, "password").equals(r.q("password"))) {
                throw new Backend.Fail(10400, byCode ? "验证码错误" : "密码错误");
            }
            return ok(token(st, u));
        });
        b.on("POST", "/oauth/register", r -> {
            String phone = phone(r.q("username"));
            if (st.userByPhone(phone) != null) throw new Backend.Fail(10400, "该手机号已注册");
            if (!st.takeSms(phone, r.q("smsCode"))) throw new Backend.Fail(10400, "验证码错误");
            return ok(token(st, st.newUser(phone, r.q("password"))));
        });
        b.on("POST", "/user/reset/password", r -> {
            JsonObject u = st.userByPhone(r.q("phone"));
            if (u == null) throw new Backend.Fail(10400, "该手机号未注册");
            if (!st.takeSms(r.q("phone"), r.q("smsCode"))) throw new Backend.Fail(10400, "验证码错误");
            u.addProperty("password", r.q("password"));
            return ok("success");
        });
        b.on("POST", "/user/update/password", r -> {
            JsonObject u = r.need();
            if (!s(u, "password").equals(r.q("oldPassword"))) throw new Backend.Fail(10400, "原密码错误");
            u.addProperty("password", r.q("password"));
            return ok("success");
        });
        b.on("GET", "/rong/get/utoken", r -> ok(rongToken(r.need())));
        b.on("GET", "/user/getname", r -> {
            r.need();
            JsonObject u = st.user(r.q("uid"));
            if (u == null) throw new Backend.Fail(10400, "用户不存在");
            return ok(st.pick(u, "uid", "uname", "avatar"));
        });
        b.on("GET", "/user", r -> {
            JsonObject u = r.need();
            String uid = s(u, "uid");
            List<JsonObject> orders = st.where("orders", "uid", uid);
            long unpaid = orders.stream().filter(o -> s(o, "showStatus").equals("wait")).count();
            JsonObject o = st.pick(u, "uid", "uType", "sign", "avatar", "uname", "account=balance", "cfpaccount", "score",
                    "userWeight", "ranking");
            o.addProperty("contact", st.count("contacts", "uid", uid));
            o.addProperty("ordered", String.valueOf(orders.size() - unpaid));
            o.addProperty("ordering", String.valueOf(unpaid));
            o.addProperty("favorites", st.count("favorites", "uid", uid));
            o.addProperty("coupon", st.count("coupons", "uid", uid));
            o.addProperty("expert", st.count("follows", "uid", uid));
            o.addProperty("client", st.count("follows", "opposite", uid));
            o.addProperty("policySize", st.count("policies", "uid", uid));
            zeros(o, "account", "cfpaccount", "score", "userWeight", "ranking");
            return ok(o);
        });
        b.on("GET", "/user/info", r -> ok(st.pick(r.need(), "uname", "avatar", "sign", "label", "city", "gender", "age",
                "email", "passport", "phone", "identityCard", "realname", "uType")));
        b.on("GET", "/user/account/get/list", r -> {
            String type = r.q("type");
            JsonArray a = new JsonArray();
            st.where("accountLogs", "uid", s(r.need(), "uid")).stream().filter(x -> type.isEmpty() || s(x, "direction").equals(type))
                    .sorted((x, y) -> Long.compare(Long.parseLong(s(y, "createTime")), Long.parseLong(s(x, "createTime"))))
                    .forEach(x -> a.add(st.pick(x, "accountTypeMag", "changeMoney", "createTime", "direction")));
            return ok(a);
        });
        // addressBook: the phone book's numbers, comma-joined; the experts among them (by the end of the number)
        b.on("POST", "/user/social/contactMatch", r -> {
            String uid = s(r.need(), "uid");
            List<String> book = List.of(r.q("addressBook").split(","));
            JsonArray a = new JsonArray();
            st.where("users", "uType", "11").stream().filter(u -> !s(u, "uid").equals(uid))
                    .filter(u -> book.stream().anyMatch(n -> !n.isEmpty() && n.endsWith(s(u, "phone"))))
                    .forEach(u -> a.add(st.pick(u, "uid", "uname", "avatar", "age", "gender", "city", "sign", "label", "images", "userWeight")));
            return ok(a);
        });
        // experts (uType 11), filtered by key (phone or part of the name), label, gender and city
        b.on("GET", "/user/getExp/list", r -> {
            String key = r.q("key"), label = r.q("label"), gender = r.q("gender"), city = r.q("city");
            List<JsonObject> found = st.where("users", "uType", "11").stream()
                    .filter(u -> key.isEmpty() || s(u, "phone").equals(key) || s(u, "uname").contains(key))
                    .filter(u -> label.isEmpty() || List.of(s(u, "label").split(",")).contains(label))
                    .filter(u -> (gender.isEmpty() || s(u, "gender").equals(gender)) && (city.isEmpty() || s(u, "city").equals(city)))
                    .collect(Collectors.toList());
            JsonArray a = new JsonArray();
            Store.page(found, r.page(), 20).forEach(u -> a.add(expert(st, u, "")));
            return ok(a);
        });
        // type 2: the experts I added; type 1: my clients (who added me), with my remark; key searches name, remark, phone
        b.on("GET", "/user/get/opposite", r -> {
            String uid = s(r.need(), "uid"), key = r.q("key");
            boolean clients = r.q("type").equals("1");
            JsonArray a = new JsonArray();
            Store.page(st.where("follows", clients ? "opposite" : "uid", uid).stream()
                    .map(f -> expert(st, st.user(s(f, clients ? "uid" : "opposite")), clients ? s(f, "remark") : ""))
                    .filter(e -> key.isEmpty() || (s(e, "uname") + s(e, "remark") + s(st.user(s(e, "uid")), "phone")).contains(key))
                    .collect(Collectors.toList()), r.page(), 20).forEach(a::add);
            return ok(a);
        });
        b.on("POST", "/user/update/remark", r -> {
            String uid = s(r.need(), "uid");
            JsonObject f = st.where("follows", "opposite", uid).stream().filter(x -> s(x, "uid").equals(r.q("opposite"))).findFirst()
                    .orElseThrow(() -> new Backend.Fail(10400, "该用户不是您的客户"));
            f.addProperty("remark", r.q("remark"));
            return ok("success");
        });
        // an application to become an expert: "1" while one is pending
        b.on("GET", "/expert/chack2", r -> {
            JsonObject u = r.need();
            JsonObject o = new JsonObject();
            o.addProperty("type", st.where("expertApplies", "uid", s(u, "uid")).isEmpty() ? "0" : "1");
            o.add("user", st.pick(u, "identityCard", "realname"));
            return ok(o);
        });
        b.on("POST", "/expert/submit", r -> {
            String uid = s(r.need(), "uid");
            if (r.q("realname").isEmpty() || r.q("identityCard").isEmpty()) throw new Backend.Fail(10400, "请填写姓名和身份证号");
            if (!st.where("expertApplies", "uid", uid).isEmpty()) throw new Backend.Fail(10400, "申请已提交，请耐心等待");
            JsonObject a = new JsonObject();
            for (String f : "realname,identityCard,idPhotoFront,idPhotoBack".split(",")) a.addProperty(f, r.q(f));
            a.addProperty("uid", uid);
            a.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            st.table("expertApplies").add(a);
            return ok("success");
        });
        // an expert not yet ranked (ranking < 0) asks to be featured
        b.on("POST", "/expert/recommend", r -> {
            JsonObject u = r.need();
            if (!s(u, "uType").equals("11")) throw new Backend.Fail(10400, "您还不是达人");
            u.addProperty("recommendApply", String.valueOf(System.currentTimeMillis()));
            return ok("success");
        });
        // the expert's dashboard: allowances of the orders sold through them, and the products with an allowance
        b.on("GET", "/user/exp/channel", r -> {
            JsonObject u = r.need();
            String uid = s(u, "uid");
            if (!s(u, "uType").equals("11")) throw new Backend.Fail(10400, "您还不是达人");
            long month = java.time.LocalDate.now().withDayOfMonth(1).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            double finish = 0, wait = 0, thisMonth = 0;
            int service = 0;
            for (JsonObject o : st.where("orders", "expertId", uid)) {
                double award = Double.parseDouble("0" + s(st.find("products", "rrbxProductId", s(o, "rrbxProductId")), "serviceAward"))
                        * Integer.parseInt(s(o, "buyNum").isEmpty() ? "1" : s(o, "buyNum"));
                if (s(o, "showStatus").equals("wait")) {
                    wait += award;
                    continue;
                }
                finish += award;
                service++;
                if (Long.parseLong(s(o, "createTime")) >= month) thisMonth += award;
            }
            JsonObject total = new JsonObject();
            total.addProperty("uid", uid);
            total.addProperty("finish", money(finish));
            total.addProperty("wait", money(wait));
            total.addProperty("frost", money(0));
            total.addProperty("service", String.valueOf(service));
            total.addProperty("thismonth", money(thisMonth));
            JsonArray products = new JsonArray();
            Store.page(st.table("products").stream().filter(p -> Double.parseDouble("0" + s(p, "serviceAward")) > 0)
                    .collect(Collectors.toList()), r.page(), 20).forEach(p -> products.add(product(st, p, u)));
            JsonObject o = new JsonObject();
            o.addProperty("account", s(u, "balance"));
            o.add("userTotal", total);
            o.add("productList", products);
            o.add("userinfo", st.pick(u, "avatar", "userWeight"));
            o.addProperty("shareUrl", st.base + "/mobile/share/expert.html?uid=" + uid);
            return ok(o);
        });
        b.on("POST", "/user/update/coord", r -> {
            JsonObject u = r.need();
            u.addProperty("longitude", r.q("longitude"));
            u.addProperty("latitude", r.q("latitude"));
            return ok("success");
        });
        b.on("GET", "/common/getClient", r -> ok(st.pick(st.seed.getAsJsonObject("client"), "version", "link", "types")));

        b.on("GET", "/home/index", r -> {
            JsonObject home = st.seed.getAsJsonObject("home");
            JsonObject o = new JsonObject();
            o.add("nav", list(st, home, "nav", "icon", "title", "url"));
            o.add("ad_top", list(st, home, "ad_top", "icon", "url"));
            o.add("ad_mid", list(st, home, "ad_mid", "icon", "url"));
            JsonArray rem = new JsonArray();
            for (var e : home.getAsJsonArray("rem")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject p = st.find("products", "rrbxProductId", s(item, "productId"));
                if (p == null) {
                    rem.add(st.pick(item, "title", "subTitle", "des", "icon", "url", "tag", "click"));
                    continue;
                }
                JsonObject v = st.pick(p, "title", "subTitle", "des=feature", "icon");
                v.addProperty("url", "renrenbaoxian://view/insuranceProductDetail?_productId=" + s(p, "rrbxProductId"));
                v.addProperty("tag", "product");
                v.addProperty("click", s(item, "click"));
                rem.add(v);
            }
            o.add("rem", rem);
            List<JsonObject> paid = st.table("orders").stream().filter(x -> !s(x, "showStatus").equals("wait"))
                    .collect(Collectors.toList());
            JsonObject count = new JsonObject();
            count.addProperty("user", String.valueOf(st.table("users").size()));
            count.addProperty("order", String.valueOf(paid.size()));
            count.addProperty("insured", String.format(Locale.ROOT, "%.2f",
                    paid.stream().mapToDouble(x -> Double.parseDouble("0" + s(x, "payMoney"))).sum()));
            o.add("count", count);
            return ok(o);
        });
        b.on("GET", "/home/list", r -> {
            JsonObject home = st.seed.getAsJsonObject("home");
            JsonObject o = new JsonObject();
            o.add("banners", list(st, home, "banners", "icon", "url"));
            o.add("typeIcons", list(st, home, "typeIcons", "icon", "name", "slogan"));
            o.add("grab", st.pick(home.getAsJsonObject("grab"), "icon", "url"));
            o.add("hotactivitys", list(st, home, "hotactivitys", "icon", "url"));
            JsonArray hot = new JsonArray();
            st.where("products", "ishot", "1").forEach(p -> hot.add(product(st, p, r.user())));
            o.add("products", hot);
            return ok(o);
        });
        b.on("GET", "/home/activity", r -> {
            JsonArray a = new JsonArray();
            Store.page(st.table("activities"), r.page(), 20).forEach(x -> a.add(st.pick(x, "icon", "title", "url", "priority")));
            return ok(a);
        });

        b.on("GET", "/product/list", r -> {
            String scene = r.q("sceneType"), key = r.q("key");
            if (!scene.isEmpty() && st.find("categories", "code", scene) == null) throw new Backend.Fail(10400, "参数错误");
            List<JsonObject> found = st.table("products").stream()
                    .filter(p -> scene.isEmpty() || List.of(s(p, "scenes").split(",")).contains(scene))
                    .filter(p -> key.isEmpty() || (s(p, "title") + s(p, "subTitle") + s(p, "tags")).contains(key))
                    .collect(Collectors.toList());
            JsonArray a = new JsonArray();
            Store.page(found, r.page(), 20).forEach(p -> a.add(product(st, p, r.user())));
            return ok(a);
        });
        b.on("GET", "/product/getDetail", r -> {
            JsonObject p = st.find("products", "rrbxProductId", r.q("rrbxProductId"));
            if (p == null) throw new Backend.Fail(10400, "产品不存在");
            JsonObject o = product(st, p, r.user());
            o.addProperty("richtext", s(p, "richtext"));
            return ok(o);
        });
        b.on("GET", "/product/getkeys", r -> ok(st.table("products").stream()
                .flatMap(p -> List.of(s(p, "tags").split(",")).stream()).filter(t -> !t.isEmpty()).distinct()
                .collect(Collectors.toList())));
        b.on("GET", "/product/comment/list", r -> {
            int limit = r.q("limit").isEmpty() ? 20 : Integer.parseInt(r.q("limit"));
            JsonArray a = new JsonArray();
            Store.page(st.where("productComments", "productId", r.q("rrbxProductId")), r.page(), limit).forEach(c -> {
                JsonObject v = st.pick(c, "content", "createTime", "productScore");
                JsonObject u = st.user(s(c, "uid"));
                v.addProperty("uname", s(u, "uname"));
                v.addProperty("avatar", st.abs(s(u, "avatar")));
                a.add(v);
            });
            return ok(a);
        });

        b.on("GET", "/biz/order/list", r -> {
            List<String> status = List.of(r.q("bizStatus").split(","));
            int limit = r.q("limit").isEmpty() ? 20 : Integer.parseInt(r.q("limit"));
            List<JsonObject> mine = st.where("orders", "uid", s(r.need(), "uid")).stream()
                    .filter(o -> status.contains(s(o, "showStatus"))).collect(Collectors.toList());
            JsonArray a = new JsonArray();
            Store.page(mine, r.page(), limit).forEach(o -> a.add(st.pick(o, "orderNo", "rrbxProductId", "rrbxProductName", "timeRange",
                    "insAmount", "insuredUserName", "productIcon", "showStatus", "showStatDesc", "payMoney", "productMoney", "createTime",
                    "buyNum", "containCoupon", "expertId", "isComment", "companyNo")));
            return ok(a);
        });
        // a claim on one of the caller's orders, pending ("1") until reviewed
        b.on("POST", "/compensation/add", r -> {
            JsonObject o = st.find("orders", "orderNo", r.q("orderNo"));
            if (o == null || !s(o, "uid").equals(s(r.need(), "uid"))) throw new Backend.Fail(10400, "保单不存在");
            if (r.q("declare").isEmpty()) throw new Backend.Fail(10400, "请描述出险经过");
            JsonObject c = new JsonObject();
            for (String f : "orderNo,rrbxProductId,icon,rrbxProductName,insuredUserName,startTime,endTime,payMoney,insAmount,declare,compensationTip,icons"
                    .split(",")) c.addProperty(f, r.q(f));
            c.addProperty("id", st.id("c"));
            c.addProperty("uid", s(o, "uid"));
            c.addProperty("status", "1");
            c.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            st.table("claims").add(c);
            return ok("success");
        });
        // one multipart file part; the answer is the stored picture's address
        Backend.Handler upload = r -> {
            r.need();
            String name = st.id("f") + ".jpg";
            st.files.put(name, r.filePart());
            return ok(st.base + "/upload/file/" + name);
        };
        b.on("POST", "/upload/avatar", upload);
        b.on("POST", "/upload/image", upload);
        b.on("GET", "/upload/file/{name}", r -> st.files.get(r.p("name")));
        b.on("GET", "/question", r -> {
            String key = r.q("keyword");
            List<JsonObject> found = st.table("questions").stream().filter(q -> s(q, "content").contains(key))
                    .sorted((x, y) -> Long.compare(Long.parseLong(s(y, "createTime")), Long.parseLong(s(x, "createTime"))))
                    .collect(Collectors.toList());
            JsonArray a = new JsonArray();
            Store.page(found, r.page(), 20).forEach(q -> a.add(question(st, q, r.user())));
            JsonObject o = new JsonObject();
            o.add("list", a);
            return ok(o);
        });
        b.on("POST", "/question/create", r -> {
            JsonObject u = r.need();
            if (r.q("content").trim().isEmpty()) throw new Backend.Fail(10400, "请输入提问内容");
            JsonObject q = new JsonObject();
            q.addProperty("id", st.id("q"));
            q.addProperty("uid", s(u, "uid"));
            q.addProperty("content", r.q("content"));
            q.addProperty("images", r.q("images"));
            q.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            q.addProperty("forbidden", "0");
            q.addProperty("mode", "0");
            st.table("questions").add(q);
            return ok(question(st, q, u));
        });
        // the questions I asked (mode 1), answered (2), follow (4) or liked an answer of (8), newest first
        b.on("GET", "/question/my", r -> {
            JsonObject u = r.need();
            String uid = s(u, "uid");
            JsonArray a = new JsonArray();
            Store.page(st.table("questions").stream().map(q -> {
                String id = s(q, "id");
                int mode = (s(q, "uid").equals(uid) ? 1 : 0)
                        | (st.where("answers", "questionId", id).stream().anyMatch(x -> s(x, "uid").equals(uid)) ? 2 : 0)
                        | (st.where("questionCollects", "questionId", id).stream().anyMatch(x -> s(x, "uid").equals(uid)) ? 4 : 0)
                        | (st.where("answers", "questionId", id).stream().anyMatch(x -> st.where("answerGoods", "answerId", s(x, "id"))
                                .stream().anyMatch(g -> s(g, "uid").equals(uid))) ? 8 : 0);
                JsonObject o = question(st, q, u);
                o.addProperty("mode", String.valueOf(mode));
                return o;
            }).filter(o -> !s(o, "mode").equals("0"))
                    .sorted((x, y) -> Long.compare(Long.parseLong(s(y, "createTime")), Long.parseLong(s(x, "createTime"))))
                    .collect(Collectors.toList()), r.page(), 20).forEach(a::add);
            JsonObject o = new JsonObject();
            o.add("list", a);
            return ok(o);
        });
        // others' answers to my questions, since timestamp (ms; empty = all), newest first
        b.on("GET", "/question/my/newAnswer", r -> {
            JsonObject u = r.need();
            long since = r.q("timestamp").isEmpty() ? 0 : Long.parseLong(r.q("timestamp"));
            JsonArray a = new JsonArray();
            Store.page(st.where("questions", "uid", s(u, "uid")).stream()
                    .flatMap(q -> st.where("answers", "questionId", s(q, "id")).stream())
                    .filter(x -> !s(x, "uid").equals(s(u, "uid")) && Long.parseLong(s(x, "createTime")) >= since)
                    .sorted((x, y) -> Long.compare(Long.parseLong(s(y, "createTime")), Long.parseLong(s(x, "createTime"))))
                    .collect(Collectors.toList()), r.page(), 20).forEach(x -> {
                        List<JsonObject> goods = st.where("answerGoods", "answerId", s(x, "id"));
                        JsonObject v = st.pick(x, "id", "questionId", "uid", "content", "createTime");
                        v.addProperty("questionContent", s(st.find("questions", "id", s(x, "questionId")), "content"));
                        author(st, v, s(x, "uid"));
                        v.addProperty("goodCount", String.valueOf(goods.size()));
                        v.addProperty("good", goods.stream().anyMatch(g -> s(g, "uid").equals(s(u, "uid"))) ? "1" : "0");
                        a.add(v);
                    });
            JsonObject o = new JsonObject();
            o.add("list", a);
            return ok(o);
        });
    }

    /** app-main's Question bean for {@code viewer} (null = not signed in), with its most liked answer. */
    static JsonObject question(Store st, JsonObject q, JsonObject viewer) {
        String id = s(q, "id"), me = viewer == null ? "" : s(viewer, "uid");
        JsonObject o = st.pick(q, "id", "uid", "content", "createTime", "forbidden", "mode");
        author(st, o, s(q, "uid"));
        if (!s(q, "images").isEmpty()) o.addProperty("images", s(q, "images"));
        List<JsonObject> answers = st.where("answers", "questionId", id);
        o.addProperty("replyCount", String.valueOf(answers.size()));
        List<JsonObject> collects = st.where("questionCollects", "questionId", id);
        o.addProperty("collectCount", String.valueOf(collects.size()));
        o.addProperty("collect", collects.stream().anyMatch(c -> s(c, "uid").equals(me)) ? "1" : "0");
        o.addProperty("isMy", s(q, "uid").equals(me) ? "1" : "0");
        int best = -1;
        for (JsonObject x : answers) {
            int goods = st.where("answerGoods", "answerId", s(x, "id")).size();
            if (goods < best) continue;
            best = goods;
            JsonObject v = st.pick(x, "id", "questionId", "uid", "content", "createTime");
            author(st, v, s(x, "uid"));
            v.addProperty("goodCount", String.valueOf(goods));
            o.add("answer", v);
        }
        o.addProperty("goodCount", String.valueOf(Math.max(best, 0)));
        return o;
    }

    /** app-main's ExpertList bean of user {@code u}. */
    private static JsonObject expert(Store st, JsonObject u, String remark) {
        JsonObject o = st.pick(u, "uid", "uname", "avatar", "age", "gender", "city", "sign", "label", "images", "userWeight");
        o.addProperty("remark", remark);
        zeros(o, "userWeight");
        return o;
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static void author(Store st, JsonObject o, String uid) {
        JsonObject u = st.user(uid);
        o.addProperty("name", s(u, "uname"));
        o.addProperty("avatar", st.abs(s(u, "avatar")));
        o.addProperty("uType", s(u, "uType"));
        o.addProperty("userWeight", s(u, "userWeight"));
        zeros(o, "userWeight");
    }

    /** app-main's Product bean for {@code viewer} (null = not signed in). */
    static JsonObject product(Store st, JsonObject p, JsonObject viewer) {
        JsonObject o = st.pick(p, PRODUCT.split(","));
        String id = s(p, "rrbxProductId");
        if (s(o, "shareUrl").isEmpty()) o.addProperty("shareUrl", st.base + "/mobile/product/productShow.html?productId=" + id);
        if (s(o, "shareLogo").isEmpty()) o.addProperty("shareLogo", s(o, "icon"));
        boolean fav = viewer != null && st.where("favorites", "uid", s(viewer, "uid")).stream()
                .anyMatch(f -> s(f, "productId").equals(id));
        o.addProperty("favorite", fav ? "1" : "0");
        zeros(o, "serviceAward", "sellCount", "collectCount");
        return o;
    }

    private static JsonArray list(Store st, JsonObject parent, String name, String... fields) {
        JsonArray a = new JsonArray();
        parent.getAsJsonArray(name).forEach(e -> a.add(st.pick(e.getAsJsonObject(), fields)));
        return a;
    }

    private static void zeros(JsonObject o, String... fields) {
        for (String f : fields) if (s(o, f).isEmpty()) o.addProperty(f, "0");
    }

    private static JsonObject token(Store st, JsonObject u) {
        Store.Sess s = st.open(s(u, "uid"), Store.DAY * 30);
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", s.key);
        o.addProperty("access_token", s.key);
        o.addProperty("expiresIn", String.valueOf(Store.DAY * 30));
        return o;
    }

    /** The user's IM token, issued on first request and kept. */
    static String rongToken(JsonObject u) {
        if (s(u, "rongToken").isEmpty()) u.addProperty("rongToken", "im-" + s(u, "uid") + "-" + Long.toHexString(System.nanoTime()));
        return s(u, "rongToken");
    }

    static String phone(String phone) {
        if (!phone.matches("1\\d{10}")) throw new Backend.Fail(10400, "手机号格式不正确");
        return phone;
    }
}
