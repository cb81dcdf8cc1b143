// Part of the backend stand-in: app-main's paths (api.md §3), answered as {code, info, response}.
package com.pribevan.backend;

import static com.pribevan.backend.Backend.ok;
import static com.pribevan.backend.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

final class MainApi {
    static final String PRODUCT = "rrbxProductId,title,subTitle,icon,price,priceUnit,oldPrice,insAmount,feature,tags,ishot,"
            + "notifyType,timeRange,insuredAge,buyType,orderType,showUrl,showType,shareUrl,shareContent,shareLogo,sort,sellCount,"
            + "collectCount,eval,lineDownTime,lineUpTime,onlineCompensation,status,serviceAward";

    static final String[] CONTACT = {"id", "uid", "realname", "identityCard", "phone", "email", "passport", "gender", "age"};
    static final String[] ADDRESS = {"id", "name", "gender", "city", "address", "phone"};
    static final String[] BANK = {"id", "cardNo", "cardName", "province", "city", "subbranch", "realName"};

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
        b.on("POST", "/user/update/userInfo", r -> {
            person(update(r, r.need(), "uname", "avatar", "identityCard", "realname", "idPhotoFront", "idPhotoBack", "email", "passport"));
            return ok("success");
        });
        b.on("POST", "/expert/update/info", r -> {
            JsonObject u = r.need();
            if (!s(u, "uType").equals("11")) throw new Backend.Fail(10400, "您还不是达人");
            update(r, u, "uname", "avatar", "sign", "email", "label", "city", "passport", "country");
            return ok("success");
        });
        b.on("GET", "/user/get/labels", r -> ok(s(st.seed, "labels")));
        b.on("POST", "/user/feedback/send", r -> {
            if (r.q("content").trim().isEmpty()) throw new Backend.Fail(10400, "请输入反馈内容");
            JsonObject u = r.user();
            JsonObject f = new JsonObject();
            for (String k : "content,relation,phoneType,software,phoneSDK,network".split(",")) f.addProperty(k, r.q(k));
            f.addProperty("uid", u == null ? "" : s(u, "uid"));
            f.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            st.table("feedbacks").add(f);
            return ok("success");
        });
        b.on("GET", "/user/account/get/list", r -> {
            String type = r.q("type");
            JsonArray a = new JsonArray();
            st.where("accountLogs", "uid", s(r.need(), "uid")).stream().filter(x -> type.isEmpty() || s(x, "direction").equals(type))
                    .sorted((x, y) -> Long.compare(Long.parseLong(s(y, "createTime")), Long.parseLong(s(x, "createTime"))))
                    .forEach(x -> a.add(st.pick(x, "accountTypeMag", "changeMoney", "createTime", "direction")));
            return ok(a);
        });
        // the caller's own rows: contacts (insured persons), postal addresses, bank cards
        b.on("GET", "/user/find/contacts", r -> {
            JsonArray a = new JsonArray();
            Store.page(st.where("contacts", "uid", s(r.need(), "uid")), r.page(), 20).forEach(c -> a.add(st.pick(c, CONTACT)));
            return ok(a);
        });
        b.on("POST", "/user/add/contact", r -> {
            JsonObject c = new JsonObject();
            c.addProperty("id", st.id("k"));
            c.addProperty("uid", s(r.need(), "uid"));
            st.table("contacts").add(contact(r, c));
            return ok(st.pick(c, CONTACT));
        });
        b.on("POST", "/user/update/contact", r -> ok(st.pick(contact(r, own(st, r, "contacts")), CONTACT)));
        b.on("POST", "/user/remove/contact", r -> {
            st.table("contacts").remove(own(st, r, "contacts"));
            return ok("success");
        });
        b.on("GET", "/user/address/find", r -> {
            JsonArray a = new JsonArray();
            Store.page(st.where("addresses", "uid", s(r.need(), "uid")), r.page(), 20).forEach(x -> a.add(st.pick(x, ADDRESS)));
            return ok(a);
        });
        b.on("POST", "/user/address/add", r -> {
            JsonObject x = new JsonObject();
            x.addProperty("id", st.id("d"));
            x.addProperty("uid", s(r.need(), "uid"));
            st.table("addresses").add(update(r, x, ADDRESS));
            return ok("success");
        });
        b.on("POST", "/user/address/update", r -> {
            update(r, own(st, r, "addresses"), ADDRESS);
            return ok("success");
        });
        b.on("POST", "/user/address/remove", r -> {
            st.table("addresses").remove(own(st, r, "addresses"));
            return ok("success");
        });
        b.on("GET", "/user/find/banks", r -> {
            JsonArray a = new JsonArray();
            st.where("bankCards", "uid", s(r.need(), "uid")).forEach(c -> a.add(st.pick(c, BANK)));
            return ok(a);
        });
        // cardNo as typed (grouped by spaces); the bank's name comes from the card's first six digits
        b.on("POST", "/user/add/bank", r -> {
            String no = r.q("cardNo").replace(" ", "");
            if (!no.matches("\\d{13,19}")) throw new Backend.Fail(10400, "银行卡号格式不正确");
            JsonObject c = new JsonObject();
            c.addProperty("id", st.id("b"));
            c.addProperty("uid", s(r.need(), "uid"));
            update(r, c, "province", "city", "subbranch", "realName");
            c.addProperty("cardNo", no);
            JsonObject bin = st.find("cardBins", "bin", no.substring(0, 6));
            c.addProperty("cardName", bin == null ? "银行卡" : s(bin, "cardName"));
            st.table("bankCards").add(c);
            return ok(st.pick(c, BANK));
        });
        b.on("POST", "/user/remove/bank", r -> {
            st.table("bankCards").remove(own(st, r, "bankCards"));
            return ok("success");
        });
        b.on("GET", "/user/get/account/bank", r -> {
            List<JsonObject> cards = st.where("bankCards", "uid", s(r.need(), "uid"));
            JsonObject o = new JsonObject();
            o.add("bank", cards.isEmpty() ? null : st.pick(cards.get(0), "id", "cardNo", "cardName"));
            return ok(o);
        });
        // a withdrawal to one of the caller's cards: lowers the balance and is kept as an expense entry
        b.on("POST", "/expert/request/drawings", r -> {
            JsonObject u = r.need(), card = own(st, r, "bankCards");
            BigDecimal money, balance = new BigDecimal("0" + s(u, "balance"));
            try {
                money = new BigDecimal(r.q("drawingsMoney"));
            } catch (NumberFormatException e) {
                throw new Backend.Fail(10400, "请输入正确的金额");
            }
            if (money.signum() <= 0) throw new Backend.Fail(10400, "请输入正确的金额");
            if (money.compareTo(balance) > 0) throw new Backend.Fail(10400, "余额不足");
            u.addProperty("balance", balance.subtract(money).setScale(2, RoundingMode.HALF_UP).toPlainString());
            JsonObject log = new JsonObject();
            log.addProperty("uid", s(u, "uid"));
            log.addProperty("direction", "-1");
            log.addProperty("changeMoney", money.setScale(2, RoundingMode.HALF_UP).toPlainString());
            log.addProperty("accountTypeMag", "提现");
            log.addProperty("cardId", s(card, "id"));
            log.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            st.table("accountLogs").add(log);
            return ok("success");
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
        b.on("POST", "/upload/avatar", r -> {
            r.need();
            String name = st.id("f") + ".jpg";
            st.files.put(name, r.filePart());
            return ok(st.base + "/upload/file/" + name);
        });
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

    /** The caller's row of {@code table} named by the parameter id; otherwise the request ends with 10400. */
    private static JsonObject own(Store st, Req r, String table) {
        JsonObject x = st.find(table, "id", r.q("id"));
        if (x == null || !s(x, "uid").equals(s(r.need(), "uid"))) throw new Backend.Fail(10400, "记录不存在");
        return x;
    }

    /** Copies the given parameters that the request carries onto {@code o}. */
    private static JsonObject update(Req r, JsonObject o, String... fields) {
        for (String f : fields) if (r.has(f)) o.addProperty(f, r.q(f));
        return o;
    }

    /** A contact's fields from the form; gender and age follow from the ID number (15 or 18 characters). */
    private static JsonObject contact(Req r, JsonObject c) {
        String id = r.q("identityCard");
        if (r.q("realname").isEmpty() || !id.matches("\\d{15}|\\d{17}[\\dXx]")) throw new Backend.Fail(10400, "姓名或身份证号有误");
        return person(update(r, c, "realname", "identityCard", "phone", "email", "passport"));
    }

    /** Sets gender and age from a valid ID number of {@code o} (birth date at 6, sex digit at 14 or 16). */
    private static JsonObject person(JsonObject o) {
        String id = s(o, "identityCard");
        if (!id.matches("\\d{15}|\\d{17}[\\dXx]")) return o;
        String birth = id.length() == 15 ? "19" + id.substring(6, 12) : id.substring(6, 14);
        LocalDate born = LocalDate.parse(birth, DateTimeFormatter.BASIC_ISO_DATE);
        o.addProperty("age", String.valueOf(Period.between(born, LocalDate.now()).getYears()));
        o.addProperty("gender", (id.charAt(id.length() == 15 ? 14 : 16) - '0') % 2 == 1 ? "男" : "女");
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
