// Part of the backend stand-in: app-main's paths (api.md §3), answered as {code, info, response}.
package com.pribevan.backend;

import static com.pribevan.backend.Backend.ok;
import static com.pribevan.backend.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Registers request handlers on a Backend that keep their state as JsonObject rows in the shared
 * Store's named tables and change those rows in place, so later requests see earlier changes. A
 * handler reads its parameters with r.q, usually gets the signed-in user from r.need, and either
 * returns an ok(...) answer, an HTML page or a URI, or stops with a Backend.Fail code and message.
 * Private helpers such as product, question, answer, coupon and policy turn stored rows into the
 * shapes the app reads, filling empty counters with "0". Buying runs in order: the insure form's
 * POST creates an order in state "wait", and appPayOrder then subtracts a coupon and balance. If
 * money is still owed, appPayOrder returns a signed prepay object; otherwise it marks the order
 * paid, records a one-year policy starting tomorrow, and ends with code 60008.
 */
final class MainApi {
    static final String PRODUCT = "rrbxProductId,title,subTitle,icon,price,priceUnit,oldPrice,insAmount,feature,tags,ishot,"
            + "notifyType,timeRange,insuredAge,buyType,orderType,showUrl,showType,shareUrl,shareContent,shareLogo,sort,sellCount,"
            + "collectCount,eval,lineDownTime,lineUpTime,onlineCompensation,status,serviceAward";

    private static final String WX_APP_ID = "wx0000000000000000";
    private static final String WX_PARTNER_ID = "1000000001";
    private static final String WX_KEY = "standin-merchant-key";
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
        // the caller's invite page: share link carrying their key, QR image, users invited and the coupons those got
        b.on("GET", "/user/spread", r -> {
            String uid = s(r.need(), "uid");
            List<JsonObject> invited = st.where("users", "inviter", uid);
            double total = st.table("coupons").stream().filter(c -> s(c, "channel").equals("推广活动")
                    && invited.stream().anyMatch(i -> s(i, "uid").equals(s(c, "uid")))).mapToDouble(c -> Double.parseDouble(s(c, "value"))).sum();
            JsonObject o = new JsonObject();
            o.addProperty("url", st.base + "/mobile/share/invite.html?key=" + uid);
            o.addProperty("imgurl", st.base + "/img/qr_" + uid + ".png");
            o.addProperty("background", st.base + "/img/invite_bg.png");
            o.addProperty("spread", String.valueOf(invited.size()));
            o.addProperty("total", money(total));
            return ok(o);
        });
        // key: the inviter's uid (copied from the invite page); the invited user gets the "推广活动" coupon
        b.on("POST", "/user/add/spread", r -> {
            JsonObject u = r.need();
            JsonObject inviter = st.user(r.q("key"));
            if (inviter == null || inviter == u) throw new Backend.Fail(10400, "邀请码无效");
            u.addProperty("inviter", r.q("key"));
            JsonObject o = new JsonObject();
            o.addProperty("uname", s(inviter, "uname"));
            o.add("coupon", coupon(st, s(u, "uid"), st.find("couponTemplates", "channel", r.q("channel"))));
            return ok(o);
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
            boolean bx = r.has("phonetype"); // app-bxfind's key; it reads a SafeCode
            if (bx) f.addProperty("phoneType", r.q("phonetype"));
            f.addProperty("uid", u == null ? "" : s(u, "uid"));
            f.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            st.table("feedbacks").add(f);
            return bx ? Backend.safe("10000", "success", "success") : ok("success");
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
        b.on("POST", "/user/add/bank", r -> ok(st.pick(update(r, card(st, s(r.need(), "uid"), r.q("cardNo")), "province", "city",
                "subbranch", "realName"), BANK)));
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
        b.on("POST", "/expert/request/drawings", r -> {
            drawings(st, r.need(), own(st, r, "bankCards"), r.q("drawingsMoney"));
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
        // sort: images = experts with a picture, clients = most followed first, exp_ordered = most orders first,
        // distance = nearest to longitude/latitude first; key matches name, sign or label, or the whole phone number
        b.on("GET", "/user/getExp/list", r -> {
            String key = r.q("key"), label = r.q("label"), gender = r.q("gender"), city = r.q("city"), sort = r.q("sort");
            Map<String, ToDoubleFunction<JsonObject>> rank = Map.of(
                    "clients", u -> -st.where("follows", "opposite", s(u, "uid")).size(),
                    "exp_ordered", u -> -st.where("orders", "expertId", s(u, "uid")).size(),
                    "distance", u -> distance(u, r.q("longitude"), r.q("latitude")));
            List<JsonObject> found = st.where("users", "uType", "11").stream()
                    .filter(u -> key.isEmpty() || s(u, "phone").equals(key) || (s(u, "uname") + s(u, "sign") + s(u, "label")).contains(key))
                    .filter(u -> label.isEmpty() || List.of(s(u, "label").split(",")).contains(label))
                    .filter(u -> gender.isEmpty() || s(u, "gender").equals(gender))
                    .filter(u -> city.isEmpty() || s(u, "city").equals(city))
                    .filter(u -> !sort.equals("images") || !s(u, "images").isEmpty())
                    .sorted(Comparator.comparingDouble(rank.getOrDefault(sort, u -> 0)))
                    .collect(Collectors.toList());
            JsonArray a = new JsonArray();
            Store.page(found, r.page(), 20).forEach(u -> {
                JsonObject v = st.pick(u, "uid", "uname", "avatar", "age", "gender", "city", "sign", "label", "userWeight");
                v.addProperty("images", st.abs(s(u, "images")));
                a.add(v);
            });
            return ok(a);
        });
        b.on("GET", "/user/{uid}", r -> {
            JsonObject u = st.user(r.p("uid")), viewer = r.user();
            if (u == null) throw new Backend.Fail(10400, "用户不存在");
            String uid = s(u, "uid");
            JsonObject o = st.pick(u, "uid", "uname", "avatar", "age", "gender", "city", "sign", "label", "score", "userWeight", "uType",
                    "line", "createTime");
            o.addProperty("isMyExp", viewer != null && following(st, s(viewer, "uid"), uid) ? "1" : "0");
            o.addProperty("client", st.count("follows", "opposite", uid));
            o.addProperty("expordered", st.count("orders", "expertId", uid));
            List<JsonObject> answers = st.where("answers", "uid", uid);
            answers.sort(Comparator.comparingInt(x -> -goods(st, x)));
            o.addProperty("nice", String.valueOf(answers.stream().mapToInt(x -> goods(st, x)).sum()));
            List<JsonObject> comments = newest(st.where("expertComments", "euid", uid));
            if (!comments.isEmpty()) {
                o.addProperty("score", String.format(Locale.ROOT, "%.1f",
                        comments.stream().mapToDouble(c -> Double.parseDouble(s(c, "score"))).average().getAsDouble()));
                o.add("comment", comment(st, comments.get(0)));
            }
            JsonArray problems = new JsonArray();
            answers.stream().limit(2).forEach(x -> {
                JsonObject q = question(st, st.find("questions", "id", s(x, "questionId")), viewer);
                q.add("answer", answer(st, x, viewer));
                problems.add(q);
            });
            o.add("problems", problems);
            JsonArray products = new JsonArray();
            st.where("orders", "expertId", uid).stream().map(x -> s(x, "rrbxProductId")).distinct().limit(2)
                    .forEach(id -> products.add(product(st, st.find("products", "rrbxProductId", id), viewer)));
            o.add("expProduct", products);
            zeros(o, "score", "userWeight");
            return ok(o);
        });
        b.on("POST", "/user/add/expert", r -> {
            String me = s(r.need(), "uid"), opposite = r.q("opposite");
            if (!s(st.user(opposite), "uType").equals("11") || opposite.equals(me)) throw new Backend.Fail(10400, "该用户不是保险达人");
            if (following(st, me, opposite)) throw new Backend.Fail(10400, "已经是您的达人");
            JsonObject f = new JsonObject();
            f.addProperty("uid", me);
            f.addProperty("opposite", opposite);
            f.addProperty("remark", "");
            st.table("follows").add(f);
            return ok("success");
        });
        b.on("POST", "/user/remove/expert", r -> {
            String me = s(r.need(), "uid");
            if (!st.table("follows").removeIf(f -> s(f, "uid").equals(me) && s(f, "opposite").equals(r.q("opposite")))) {
                throw new Backend.Fail(10400, "不是您的达人");
            }
            return ok("success");
        });
        b.on("GET", "/user/comment/find", r -> {
            JsonArray a = new JsonArray();
            Store.page(newest(st.where("expertComments", "euid", r.q("euid"))), r.page(), 20).forEach(c -> a.add(comment(st, c)));
            return ok(a);
        });
        // only a follower reviews an expert: 1-5 stars, 5-200 characters
        b.on("POST", "/user/comment/creat", r -> {
            String me = s(r.need(), "uid"), text = r.q("comment");
            if (!following(st, me, r.q("euid"))) throw new Backend.Fail(10400, "设为达人方可评价");
            if (text.trim().length() < 5 || text.length() > 200) throw new Backend.Fail(10400, "评价内容为5-200个字");
            if (!r.q("score").matches("[1-5]")) throw new Backend.Fail(10400, "请选择1-5星");
            JsonObject c = new JsonObject();
            c.addProperty("id", st.id("ec"));
            c.addProperty("euid", r.q("euid"));
            c.addProperty("uid", me);
            c.addProperty("comment", text);
            c.addProperty("score", r.q("score"));
            c.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            st.table("expertComments").add(c);
            return ok("success");
        });
        b.on("POST", "/user/report", r -> {
            String me = s(r.need(), "uid");
            if (st.user(r.q("opposite")) == null) throw new Backend.Fail(10400, "用户不存在");
            if (r.q("cause").isEmpty()) throw new Backend.Fail(10400, "请选择举报原因");
            JsonObject x = new JsonObject();
            x.addProperty("uid", me);
            for (String f : new String[] {"opposite", "cause", "proof"}) x.addProperty(f, r.q(f));
            x.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            st.table("reports").add(x);
            return ok("success");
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
            Store.page(st.table("products").stream().filter(p -> !s(p, "status").equals("-1"))
                    .filter(p -> Double.parseDouble("0" + s(p, "serviceAward")) > 0)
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
        b.on("POST", "/device/add", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("uid", s(r.need(), "uid"));
            for (String f : new String[] {"phoneResolution", "network", "phonSdk", "firmwareVersion", "phoneModel"}) d.addProperty(f, r.q(f));
            st.table("devices").add(d);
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
            List<JsonObject> found = st.table("products").stream().filter(p -> !s(p, "status").equals("-1"))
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
        // the intro page of a product not shown as rich text; its links talk back through the app's scheme
        b.on("GET", "/mobile/product/productShow.html", r -> {
            JsonObject p = st.find("products", "rrbxProductId", r.q("productId"));
            if (p == null) throw new Backend.Fail(10400, "产品不存在");
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + s(p, "title") + "</title></head><body><h1>"
                    + s(p, "title") + "</h1><p>" + s(p, "subTitle") + "</p><p>保额" + s(p, "insAmount") + "，" + s(p, "feature")
                    + "</p><p><a href=\"renrenbaoxian://view/productComment\">评价(" + st.where("productComments", "productId",
                    s(p, "rrbxProductId")).size() + ")</a></p></body></html>";
        });
        b.on("GET", "/product/getkeys", r -> ok(st.table("products").stream().filter(p -> !s(p, "status").equals("-1"))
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

        // a review of a paid order's product, and of its expert when it has one
        b.on("POST", "/product/comment/add", r -> {
            JsonObject o = mine(st, r, r.q("orderNo"));
            if (s(o, "showStatus").equals("wait")) throw new Backend.Fail(10400, "订单未支付");
            if (s(o, "isComment").equals("1")) throw new Backend.Fail(10400, "已评价");
            if (r.q("content").trim().isEmpty()) throw new Backend.Fail(10400, "评价内容不能为空");
            String now = String.valueOf(System.currentTimeMillis()), expert = s(o, "expertId");
            JsonObject c = st.pick(o, "productId=rrbxProductId", "uid", "orderNo");
            c.addProperty("id", st.id("pc"));
            c.addProperty("content", r.q("content"));
            c.addProperty("productScore", r.q("productScore"));
            c.addProperty("createTime", now);
            st.table("productComments").add(c);
            if (!expert.isEmpty()) {
                JsonObject e = st.pick(o, "euid=expertId", "uid");
                e.addProperty("comment", r.q("content"));
                e.addProperty("score", r.q("expertScore"));
                e.addProperty("createTime", now);
                st.table("expertComments").add(e);
            }
            o.addProperty("isComment", "1");
            return ok("success");
        });
        b.on("POST", "/product/favorite/add", r -> {
            String uid = s(r.need(), "uid"), id = r.q("productId");
            if (st.find("products", "rrbxProductId", id) == null) throw new Backend.Fail(10400, "产品不存在");
            if (favorite(st, uid, id) == null) {
                JsonObject f = new JsonObject();
                f.addProperty("uid", uid);
                f.addProperty("productId", id);
                f.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
                st.table("favorites").add(f);
            }
            return ok("success");
        });
        b.on("POST", "/product/favorite/remove", r -> {
            st.table("favorites").remove(favorite(st, s(r.need(), "uid"), r.q("productId")));
            return ok("success");
        });
        // newest first; a delisted product keeps its status "-1"
        b.on("GET", "/product/favorite/list", r -> {
            JsonObject u = r.need();
            int limit = r.q("limit").isEmpty() ? 20 : Integer.parseInt(r.q("limit"));
            List<JsonObject> mine = st.where("favorites", "uid", s(u, "uid")).stream()
                    .sorted((x, y) -> Long.compare(Long.parseLong("0" + s(y, "createTime")), Long.parseLong("0" + s(x, "createTime"))))
                    .map(f -> st.find("products", "rrbxProductId", s(f, "productId"))).collect(Collectors.toList());
            JsonArray a = new JsonArray();
            Store.page(mine, r.page(), limit).forEach(p -> a.add(product(st, p, u)));
            return ok(a);
        });

        b.on("GET", "/biz/order/list", r -> {
            List<String> status = List.of(r.q("bizStatus").split(","));
            int limit = r.q("limit").isEmpty() ? 20 : Integer.parseInt(r.q("limit"));
            List<JsonObject> mine = st.where("orders", "uid", s(r.need(), "uid")).stream()
                    .filter(o -> status.contains(s(o, "showStatus"))).collect(Collectors.toList());
            JsonArray a = new JsonArray();
            Store.page(mine, r.page(), limit).forEach(o -> {
                JsonObject v = st.pick(o, "orderNo", "rrbxProductId", "rrbxProductName", "timeRange", "insAmount", "insuredUserName",
                        "productIcon", "showStatus", "showStatDesc", "payMoney", "productMoney", "createTime", "buyNum", "containCoupon",
                        "expertId", "isComment", "companyNo");
                zeros(v, "containCoupon", "isComment");
                a.add(v);
            });
            return ok(a);
        });
        b.on("GET", "/biz/order/detail", r -> {
            JsonObject o = mine(st, r, r.q("orderNo"));
            JsonObject p = st.find("products", "rrbxProductId", s(o, "rrbxProductId"));
            JsonObject v = st.pick(o, "uid", "orderNo", "productIcon", "rrbxProductId", "rrbxProductName", "showStatus", "showStatDesc",
                    "payType", "tradeNo", "payTime", "payMoney", "productMoney", "createTime", "insurePolicyNo", "containCoupon", "couponCode",
                    "couponName", "couponPrice", "buyNum", "timeRange", "insAmount", "insuredUserName", "insuredUserId", "expertId",
                    "isComment", "companyNo", "accountMoney");
            v.addProperty("rrbxProductFeature", s(p, "feature"));
            v.addProperty("rrbxProductSubTitle", s(p, "subTitle"));
            zeros(v, "containCoupon", "isComment", "accountMoney");
            return ok(v);
        });
        b.on("POST", "/biz/order/delete", r -> {
            st.table("orders").remove(unpaid(st, r, r.q("orderNo")));
            return ok("success");
        });
        // the insure form: submitting it creates an unpaid order and hands over to the app's pay screen
        b.on("GET", "/mobile/product/productInsure.html", r -> {
            JsonObject p = st.find("products", "rrbxProductId", r.q("productId"));
            if (p == null) throw new Backend.Fail(10400, "产品不存在");
            if (r.user() == null) return page("请登录", "<a href=\"renrenbaoxian://view/login\">登录</a>");
            return page(s(p, "title"), "<form method=\"post\"><input type=\"hidden\" name=\"access_token\" value=\"" + r.key()
                    + "\"><input type=\"hidden\" name=\"productId\" value=\"" + s(p, "rrbxProductId") + "\">"
                    + "<p>" + s(p, "price") + s(p, "priceUnit") + "</p><p>被保人<input name=\"insuredUserName\"></p>"
                    + "<p>身份证号<input name=\"insuredUserId\"></p><p>份数<input name=\"buyNum\" value=\"1\"></p>"
                    + "<button type=\"submit\">提交订单</button></form>");
        });
        b.on("POST", "/mobile/product/productInsure.html", r -> URI.create("renrenbaoxian://view/pay?orderNo="
                + s(newOrder(st, r), "orderNo")));
        b.on("GET", "/mobile/pay/payFeeChoose.html", r -> {
            JsonObject o = unpaid(st, r, r.q("orderNo"));
            return page("选择支付方式", "<p>" + s(o, "rrbxProductName") + "</p><p>" + s(o, "productMoney") + "元</p>"
                    + "<a href=\"renrenbaoxian://view/pay?orderNo=" + s(o, "orderNo") + "\">微信/余额支付</a>");
        });
        // coupon, then balance (accountMoney), then WeChat for the rest; nothing left to pay settles the order at once (60008)
        b.on("POST", "/biz/wxpay/appPayOrder", r -> {
            JsonObject o = unpaid(st, r, r.q("out_trade_no"));
            JsonObject u = st.user(s(o, "uid"));
            JsonObject c = r.q("couponCode").isEmpty() ? null : st.find("coupons", "code", r.q("couponCode"));
            if (c != null && (!s(c, "uid").equals(s(u, "uid")) || !usable(c, s(o, "rrbxProductId")))) c = null;
            if (c == null && !r.q("couponCode").isEmpty()) throw new Backend.Fail(10400, "优惠券不可用");
            double price = Double.parseDouble(s(o, "productMoney")), rest = Math.max(0, price - (c == null ? 0 : Double.parseDouble(s(c, "value"))));
            double asked = r.q("accountMoney").isEmpty() ? 0 : Double.parseDouble(r.q("accountMoney"));
            double balance = Double.parseDouble("0" + s(u, "balance"));
            if (asked > balance + 0.001) throw new Backend.Fail(10400, "账户余额不足");
            double account = Math.max(0, Math.min(asked, rest));
            if (rest - account > 0.001) {
                return ok(prepay(st));
            }
            u.addProperty("balance", String.format(Locale.ROOT, "%.2f", balance - account));
            if (account > 0) {
                JsonObject log = new JsonObject();
                log.addProperty("uid", s(u, "uid"));
                log.addProperty("direction", "-1");
                log.addProperty("changeMoney", String.format(Locale.ROOT, "%.2f", account));
                log.addProperty("accountTypeMag", "订单支付");
                log.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
                st.table("accountLogs").add(log);
            }
            if (c != null) {
                c.addProperty("status", "3");
                c.addProperty("useTime", String.valueOf(System.currentTimeMillis()));
                o.addProperty("containCoupon", "1");
                o.addProperty("couponCode", s(c, "code"));
                o.addProperty("couponName", s(c, "name"));
                o.addProperty("couponPrice", s(c, "value"));
            }
            o.addProperty("accountMoney", money(account));
            o.addProperty("payMoney", money(rest));
            o.addProperty("payType", "余额支付");
            o.addProperty("payTime", String.valueOf(System.currentTimeMillis()));
            o.addProperty("showStatus", "pay");
            o.addProperty("showStatDesc", "已支付，待生效");
            // the order's platform policy: the buyer holds it, in cover for a year from tomorrow (seconds)
            JsonObject pl = st.pick(u, "uid", "holderUserName=realname", "holderUserId=identityCard", "holderUserCellPhoneNumber=phone",
                    "holderUserEmail=email");
            long begin = LocalDate.now().plusDays(1).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
            pl.addProperty("id", st.id("pl"));
            pl.addProperty("orderNo", s(o, "orderNo"));
            pl.addProperty("insurePolicyNo", "PA" + s(o, "orderNo").substring(2));
            pl.addProperty("insuredUserId", s(o, "insuredUserId"));
            pl.addProperty("onlineCompensation", s(st.find("products", "rrbxProductId", s(o, "rrbxProductId")), "onlineCompensation"));
            pl.addProperty("policyBeginDate", String.valueOf(begin));
            pl.addProperty("policyEndDate", String.valueOf(begin + 365 * 86400 - 1));
            pl.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            st.table("policies").add(pl);
            throw new Backend.Fail(60008, "支付金额为零");
        });
        // the caller's coupons; with productId only those usable for it, best first
        b.on("GET", "/coupon", r -> {
            String pid = r.q("productId");
            List<JsonObject> mine = st.where("coupons", "uid", s(r.need(), "uid")).stream()
                    .filter(c -> pid.isEmpty() || usable(c, pid))
                    .sorted((x, y) -> pid.isEmpty() ? 0 : Double.compare(Double.parseDouble(s(y, "value")), Double.parseDouble(s(x, "value"))))
                    .collect(Collectors.toList());
            JsonArray a = new JsonArray();
            Store.page(mine, r.page(), 20).forEach(c -> a.add(coupon(st, c)));
            JsonObject o = new JsonObject();
            o.add("coupons", a);
            o.addProperty("count", String.valueOf(mine.size()));
            return ok(o);
        });
        // one coupon of a template of the channel that still has stock and that the caller has not had yet
        b.on("POST", "/coupon/random", r -> {
            String uid = s(r.need(), "uid");
            List<JsonObject> open = st.where("couponTemplates", "channel", r.q("channel")).stream().filter(t -> {
                List<JsonObject> given = st.where("coupons", "cpId", s(t, "id"));
                return given.size() < Integer.parseInt(s(t, "total")) && given.stream().noneMatch(c -> s(c, "uid").equals(uid));
            }).collect(Collectors.toList());
            return ok(coupon(st, uid, open.isEmpty() ? null : open.get(ThreadLocalRandom.current().nextInt(open.size()))));
        });
        // the caller's policies: type "" those bought here (joined with their order), otherwise those added by hand
        b.on("GET", "/biz/policy/list", r -> {
            String uid = s(r.need(), "uid");
            boolean platform = r.q("type").isEmpty();
            List<JsonObject> mine = st.where("policies", "uid", uid).stream().filter(p -> platform == s(p, "status").isEmpty())
                    .sorted((x, y) -> Long.compare(Long.parseLong(s(y, "createTime")), Long.parseLong(s(x, "createTime"))))
                    .collect(Collectors.toList());
            JsonArray a = new JsonArray();
            Store.page(mine, r.page(), 20).forEach(p -> a.add(platform ? policy(st, p) : ownPolicy(st, p)));
            return ok(a);
        });
        b.on("GET", "/biz/policy/detail", r -> ok(r.q("type").isEmpty() ? policy(st, myPolicy(st, r, "orderNo", r.q("orderNo")))
                : ownPolicy(st, myPolicy(st, r, "orderNo", r.q("orderNo")))));
        b.on("GET", "/biz/policy/e", r -> {
            JsonObject p = policy(st, myPolicy(st, r, "orderNo", r.q("orderNo")));
            return ok("电子保单已发送至" + s(p, "holderUserEmail"));
        });
        // a hand-added policy waits for review ("1"); the reviewer sets "2" (recognised) or "-1" (failed)
        b.on("POST", "/user/add/policy", r -> {
            JsonObject p = new JsonObject();
            p.addProperty("id", st.id("hp"));
            p.addProperty("orderNo", s(p, "id"));
            p.addProperty("uid", s(r.need(), "uid"));
            p.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            editPolicy(p, r);
            st.table("policies").add(p);
            return ok("success");
        });
        b.on("POST", "/user/update/policy", r -> {
            editPolicy(myPolicy(st, r, "id", r.q("id")), r);
            return ok("success");
        });
        b.on("POST", "/user/update/policy/remark", r -> {
            myPolicy(st, r, "id", r.q("id")).addProperty("remark", r.q("remark"));
            return ok("success");
        });
        b.on("POST", "/user/remove/policy", r -> {
            st.table("policies").remove(myPolicy(st, r, "id", r.q("id")));
            return ok("success");
        });
        // platform policies in cover whose product takes claims online
        b.on("GET", "/biz/policy/online/list", r -> {
            int limit = r.q("limit").isEmpty() ? 20 : Integer.parseInt(r.q("limit"));
            List<JsonObject> open = st.where("policies", "uid", s(r.need(), "uid")).stream().filter(p -> s(p, "status").isEmpty())
                    .map(p -> policy(st, p)).filter(p -> s(p, "onlineCompensation").equals("1"))
                    .filter(p -> List.of("保障中", "即将过期").contains(s(p, "showStatDesc"))).collect(Collectors.toList());
            JsonArray a = new JsonArray();
            Store.page(open, r.page(), limit).forEach(a::add);
            return ok(a);
        });
        // the number of people whose claim was paid
        b.on("GET", "/compensation/stt", r -> ok(String.valueOf(st.where("claims", "status", "2").stream().map(c -> s(c, "uid")).distinct().count())));
        b.on("GET", "/compensation/get", r -> {
            List<JsonObject> mine = st.where("claims", "uid", s(r.need(), "uid")).stream()
                    .sorted((x, y) -> Long.compare(Long.parseLong(s(y, "createTime")), Long.parseLong(s(x, "createTime"))))
                    .collect(Collectors.toList());
            JsonArray a = new JsonArray();
            Store.page(mine, r.page(), 20).forEach(c -> a.add(st.pick(c, "orderNo", "rrbxProductId", "rrbxProductName", "productIcon=icon",
                    "insuredUserName", "startTime", "endTime", "policyBeginDate=startTime", "policyEndDate=endTime", "periodPremium=payMoney",
                    "insAmount", "compensationTip", "reason", "status")));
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
        b.on("GET", "/question/{qid}/answer", r -> {
            JsonObject q = question(st, r.p("qid")), viewer = r.user();
            List<JsonObject> answers = st.where("answers", "questionId", s(q, "id"));
            answers.sort(Comparator.comparingLong(x -> Long.parseLong(s(x, "createTime"))));
            JsonArray a = new JsonArray();
            Store.page(answers, r.page(), 20).forEach(x -> a.add(answer(st, x, viewer)));
            JsonObject o = new JsonObject();
            o.add("question", question(st, q, viewer));
            o.add("list", a);
            return ok(o);
        });
        // while the asker has closed replies (forbidden "2"), answering fails with "已禁止回复"
        b.on("POST", "/question/{qid}/answer/create", r -> {
            String me = s(r.need(), "uid"), text = r.q("content");
            JsonObject q = question(st, r.p("qid"));
            if (s(q, "forbidden").equals("2")) throw new Backend.Fail(10400, "已禁止回复");
            if (text.trim().length() < 5 || text.length() > 500) throw new Backend.Fail(10400, "回复内容为5-500个字");
            JsonObject x = new JsonObject();
            x.addProperty("id", st.id("a"));
            x.addProperty("questionId", s(q, "id"));
            x.addProperty("uid", me);
            x.addProperty("content", text);
            x.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            st.table("answers").add(x);
            return ok("success");
        });
        b.on("POST", "/question/{qid}/answer/{aid}/good", r -> {
            String me = s(r.need(), "uid"), aid = s(answerOf(st, r), "id");
            if (st.where("answerGoods", "answerId", aid).stream().anyMatch(g -> s(g, "uid").equals(me))) throw new Backend.Fail(10400, "已经赞过了");
            JsonObject g = new JsonObject();
            g.addProperty("answerId", aid);
            g.addProperty("uid", me);
            st.table("answerGoods").add(g);
            return ok("success");
        });
        b.on("POST", "/question/{qid}/answer/{aid}/unGood", r -> {
            String me = s(r.need(), "uid"), aid = s(answerOf(st, r), "id");
            if (!st.table("answerGoods").removeIf(g -> s(g, "answerId").equals(aid) && s(g, "uid").equals(me))) {
                throw new Backend.Fail(10400, "还没有赞过");
            }
            return ok("success");
        });
        b.on("POST", "/question/{qid}/collect", r -> {
            String me = s(r.need(), "uid"), qid = s(question(st, r.p("qid")), "id");
            if (st.where("questionCollects", "questionId", qid).stream().anyMatch(c -> s(c, "uid").equals(me))) {
                throw new Backend.Fail(10400, "已经关注过了");
            }
            JsonObject c = new JsonObject();
            c.addProperty("questionId", qid);
            c.addProperty("uid", me);
            st.table("questionCollects").add(c);
            return ok("success");
        });
        b.on("POST", "/question/{qid}/unCollect", r -> {
            String me = s(r.need(), "uid"), qid = r.p("qid");
            if (!st.table("questionCollects").removeIf(c -> s(c, "questionId").equals(qid) && s(c, "uid").equals(me))) {
                throw new Backend.Fail(10400, "还没有关注");
            }
            return ok("success");
        });
        // the asker closes ("2") or opens ("1") replies; closing a closed question answers "已禁止回复"
        b.on("POST", "/question/{qid}/forbidden", r -> forbid(st, r, "2"));
        b.on("POST", "/question/{qid}/unForbidden", r -> forbid(st, r, "1"));
        b.on("POST", "/question/create", r -> {
            JsonObject u = r.need();
            if (r.q("content").trim().isEmpty()) throw new Backend.Fail(10400, "请输入提问内容");
            JsonObject q = new JsonObject();
            q.addProperty("id", st.id("q"));
            q.addProperty("uid", s(u, "uid"));
            q.addProperty("content", r.q("content"));
            q.addProperty("images", r.q("images"));
            q.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            q.addProperty("forbidden", "1");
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

    private static JsonObject forbid(Store st, Req r, String value) {
        String me = s(r.need(), "uid");
        JsonObject q = question(st, r.p("qid"));
        if (value.equals("2") && s(q, "forbidden").equals("2")) throw new Backend.Fail(10400, "已禁止回复");
        if (!s(q, "uid").equals(me)) throw new Backend.Fail(10400, "只有提问者可以设置");
        q.addProperty("forbidden", value);
        return ok("success");
    }

    private static JsonObject question(Store st, String id) {
        JsonObject q = st.find("questions", "id", id);
        if (q == null) throw new Backend.Fail(10400, "问题不存在");
        return q;
    }

    private static JsonObject answerOf(Store st, Req r) {
        JsonObject x = st.find("answers", "id", r.p("aid"));
        if (x == null || !s(x, "questionId").equals(r.p("qid"))) throw new Backend.Fail(10400, "回答不存在");
        return x;
    }

    private static int goods(Store st, JsonObject answer) {
        return st.where("answerGoods", "answerId", s(answer, "id")).size();
    }

    private static boolean following(Store st, String uid, String expert) {
        return st.where("follows", "uid", uid).stream().anyMatch(f -> s(f, "opposite").equals(expert));
    }

    private static List<JsonObject> newest(List<JsonObject> rows) {
        rows.sort(Comparator.comparingLong(x -> -Long.parseLong(s(x, "createTime"))));
        return rows;
    }

    /** app-main's CommentList bean: a review with its author. */
    private static JsonObject comment(Store st, JsonObject c) {
        JsonObject o = st.pick(c, "uid", "comment", "createTime");
        author(st, o, s(c, "uid"));
        o.addProperty("uname", s(o, "name"));
        o.remove("name");
        return o;
    }

    /** Degrees apart (enough to order by); experts without a position, or no position given, come last. */
    private static double distance(JsonObject u, String longitude, String latitude) {
        if (longitude.isEmpty() || latitude.isEmpty() || s(u, "longitude").isEmpty()) return Double.MAX_VALUE;
        return Math.hypot(Double.parseDouble(s(u, "longitude")) - Double.parseDouble(longitude),
                Double.parseDouble(s(u, "latitude")) - Double.parseDouble(latitude));
    }

    /** The caller's order {@code orderNo}, else 10400. */
    private static JsonObject mine(Store st, Req r, String orderNo) {
        JsonObject o = st.find("orders", "orderNo", orderNo);
        if (o == null || !s(o, "uid").equals(s(r.need(), "uid"))) throw new Backend.Fail(10400, "订单不存在");
        return o;
    }

    /** The caller's order {@code orderNo} while it waits for payment, else 10400. */
    private static JsonObject unpaid(Store st, Req r, String orderNo) {
        JsonObject o = mine(st, r, orderNo);
        if (!s(o, "showStatus").equals("wait")) throw new Backend.Fail(10400, "订单已支付");
        return o;
    }

    /** app-main's Coupon bean: status 1 unused, 3 used, -1 expired. */
    private static JsonObject coupon(Store st, JsonObject c) {
        JsonObject o = st.pick(c, "id", "cpId", "code", "uid", "name", "value", "productId", "productName", "channel", "status",
                "bindTime", "startTime", "endTime", "useTime");
        if (s(c, "status").equals("1") && Long.parseLong(s(c, "endTime")) < System.currentTimeMillis()) o.addProperty("status", "-1");
        return o;
    }

    /** Unused, unexpired and for this product (or any product). */
    private static boolean usable(JsonObject c, String productId) {
        return s(c, "status").equals("1") && Long.parseLong(s(c, "endTime")) >= System.currentTimeMillis()
                && (s(c, "productId").isEmpty() || s(c, "productId").equals(productId));
    }

    /** An unpaid order of the signed-in user from the insure form (productId, insuredUserName, insuredUserId, buyNum). */
    static JsonObject newOrder(Store st, Req r) {
        JsonObject u = r.need();
        JsonObject p = st.find("products", "rrbxProductId", r.q("productId"));
        if (p == null) throw new Backend.Fail(10400, "产品不存在");
        if (r.q("insuredUserName").trim().isEmpty()) throw new Backend.Fail(10400, "请填写被保人");
        if (!r.q("buyNum").matches("[1-9]\\d{0,2}")) throw new Backend.Fail(10400, "份数不正确");
        JsonObject o = st.pick(p, "rrbxProductId", "rrbxProductName=title", "timeRange", "insAmount");
        String no = "RB" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + st.id("");
        String money = money(Double.parseDouble(Backend.decode(s(p, "price"))) * Integer.parseInt(r.q("buyNum")));
        o.addProperty("orderNo", no);
        o.addProperty("uid", s(u, "uid"));
        o.addProperty("productIcon", s(p, "icon"));
        o.addProperty("insuredUserName", r.q("insuredUserName").trim());
        o.addProperty("insuredUserId", r.q("insuredUserId").trim());
        o.addProperty("buyNum", r.q("buyNum"));
        o.addProperty("productMoney", money);
        o.addProperty("payMoney", money);
        o.addProperty("showStatus", "wait");
        o.addProperty("showStatDesc", "待支付");
        o.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        zeros(o, "containCoupon", "isComment");
        o.addProperty("expertId", r.q("expertId"));
        o.addProperty("companyNo", "");
        st.table("orders").add(o);
        return o;
    }

    /** A WeChat prepay answer (WXPay / WXpayBean fields), signed. */
    static JsonObject prepay(Store st) throws Exception {
        JsonObject w = new JsonObject();
        w.addProperty("appid", WX_APP_ID);
        w.addProperty("partnerid", WX_PARTNER_ID);
        w.addProperty("prepayid", st.id("wx"));
        w.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        w.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        w.addProperty("package", "Sign=WXPay");
        w.addProperty("sign", sign(w));
        w.addProperty("mpackage", s(w, "package"));
        return w;
    }

    /** WeChat's signature: MD5 of the sorted non-empty fields and the merchant key, upper case. */
    private static String sign(JsonObject w) throws Exception {
        StringBuilder b = new StringBuilder();
        w.keySet().stream().sorted().filter(k -> !s(w, k).isEmpty()).forEach(k -> b.append(k).append('=').append(s(w, k)).append('&'));
        byte[] d = MessageDigest.getInstance("MD5").digest((b + "key=" + WX_KEY).getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, d));
    }

    private static String money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    /** app-main's Question bean for {@code viewer} (null = not signed in), with its most liked answer. */
    static JsonObject question(Store st, JsonObject q, JsonObject viewer) {
        String id = s(q, "id"), me = viewer == null ? "" : s(viewer, "uid");
        JsonObject o = st.pick(q, "id", "uid", "content", "createTime", "forbidden", "mode");
        author(st, o, s(q, "uid"));
        if (!s(q, "images").isEmpty()) {
            o.addProperty("images", Stream.of(s(q, "images").split(",")).map(st::abs).collect(Collectors.joining(",")));
        }
        List<JsonObject> answers = st.where("answers", "questionId", id);
        o.addProperty("replyCount", String.valueOf(answers.size()));
        List<JsonObject> collects = st.where("questionCollects", "questionId", id);
        o.addProperty("collectCount", String.valueOf(collects.size()));
        o.addProperty("collect", collects.stream().anyMatch(c -> s(c, "uid").equals(me)) ? "1" : "0");
        o.addProperty("isMy", s(q, "uid").equals(me) ? "1" : "0");
        int best = -1;
        for (JsonObject x : answers) {
            if (goods(st, x) < best) continue;
            best = goods(st, x);
            o.add("answer", answer(st, x, viewer));
        }
        o.addProperty("goodCount", String.valueOf(Math.max(best, 0)));
        return o;
    }

    /** app-main's Answer bean for {@code viewer}: good = "1" when the viewer liked it. */
    static JsonObject answer(Store st, JsonObject x, JsonObject viewer) {
        JsonObject v = st.pick(x, "id", "questionId", "uid", "content", "createTime");
        author(st, v, s(x, "uid"));
        List<JsonObject> goods = st.where("answerGoods", "answerId", s(x, "id"));
        v.addProperty("goodCount", String.valueOf(goods.size()));
        v.addProperty("good", viewer != null && goods.stream().anyMatch(g -> s(g, "uid").equals(s(viewer, "uid"))) ? "1" : "0");
        return v;
    }

    /** app-main's ExpertList bean of user {@code u}. */
    private static JsonObject expert(Store st, JsonObject u, String remark) {
        JsonObject o = st.pick(u, "uid", "uname", "avatar", "age", "gender", "city", "sign", "label", "images", "userWeight");
        o.addProperty("remark", remark);
        zeros(o, "userWeight");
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

    /** The caller's policy whose {@code field} is {@code value}; otherwise 10400. */
    private static JsonObject myPolicy(Store st, Req r, String field, String value) {
        String uid = s(r.need(), "uid");
        return st.where("policies", field, value).stream().filter(p -> s(p, "uid").equals(uid)).findFirst()
                .orElseThrow(() -> new Backend.Fail(10400, "保单不存在"));
    }

    /** A hand-added policy's name and 4 photo slots, sent (again) for review. */
    private static void editPolicy(JsonObject p, Req r) {
        p.addProperty("rrbxProductName", r.q("rrbxProductName"));
        p.addProperty("policyIcons", r.q("policyIcons"));
        p.addProperty("status", "1");
    }

    /** A platform policy (LineCliams / PolicyDetails): its order's fields, then its own; the state from its dates (seconds). */
    private static JsonObject policy(Store st, JsonObject p) {
        JsonObject o = st.pick(st.find("orders", "orderNo", s(p, "orderNo")), "orderNo", "rrbxProductId", "rrbxProductName", "productIcon",
                "timeRange", "insAmount", "insuredUserName", "periodPremium=payMoney", "buyNum", "compensationTip", "policyBeginDate",
                "policyEndDate");
        p.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        o.remove("uid");
        for (String url : new String[] {"policyUrl", "guaranteeUrl"}) {
            if (s(p, url).isEmpty()) o.remove(url);
            else o.addProperty(url, st.abs(s(p, url)));
        }
        long now = System.currentTimeMillis() / 1000, begin = Long.parseLong(s(o, "policyBeginDate")), end = Long.parseLong(s(o, "policyEndDate"));
        o.addProperty("showStatDesc", now < begin ? "待生效" : now > end ? "已过期" : end - now < 30 * 86400 ? "即将过期" : "保障中");
        zeros(o, "onlineCompensation");
        return o;
    }

    /** A hand-added policy: no product id; dates only once recognised; photo slots as absolute addresses, "a" kept (none: no field). */
    private static JsonObject ownPolicy(Store st, JsonObject p) {
        JsonObject o = p.deepCopy();
        o.remove("uid");
        if (s(p, "policyIcons").isEmpty()) o.remove("policyIcons");
        else o.addProperty("policyIcons", List.of(s(p, "policyIcons").split(",")).stream().map(i -> i.equals("a") ? i : st.abs(i))
                .collect(Collectors.joining(",")));
        return o;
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

    private static JsonObject favorite(Store st, String uid, String productId) {
        return st.where("favorites", "uid", uid).stream().filter(f -> s(f, "productId").equals(productId)).findFirst().orElse(null);
    }

    /** The caller's row of {@code table} named by the parameter id; otherwise the request ends with 10400. */
    /** A new card of {@code uid}: cardNo as typed (grouped by spaces); the bank's name comes from its first six digits. */
    static JsonObject card(Store st, String uid, String cardNo) {
        String no = cardNo.replace(" ", "");
        if (!no.matches("\\d{13,19}")) throw new Backend.Fail(10400, "银行卡号格式不正确");
        JsonObject c = new JsonObject();
        c.addProperty("id", st.id("b"));
        c.addProperty("uid", uid);
        c.addProperty("cardNo", no);
        JsonObject bin = st.find("cardBins", "bin", no.substring(0, 6));
        c.addProperty("cardName", bin == null ? "银行卡" : s(bin, "cardName"));
        st.table("bankCards").add(c);
        return c;
    }

    /** A withdrawal to one of the user's cards: lowers the balance and is kept as an expense entry. */
    static void drawings(Store st, JsonObject u, JsonObject card, String amount) {
        BigDecimal money, balance = new BigDecimal("0" + s(u, "balance"));
        try {
            money = new BigDecimal(amount);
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
    }

    static JsonObject own(Store st, Req r, String table) {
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
    static JsonObject person(JsonObject o) {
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

    /** A coupon of template {@code t} given to {@code uid} now, kept in "coupons"; the app's Coupon bean. */
    /** A coupon of template {@code t} issued to {@code uid}, valid for the template's days from now. */
    private static JsonObject coupon(Store st, String uid, JsonObject t) {
        if (t == null) throw new Backend.Fail(10450, "优惠券已经领完");
        JsonObject c = st.pick(t, "cpId=id", "name", "value", "productId", "productName", "channel");
        long now = System.currentTimeMillis();
        c.addProperty("id", st.id("c"));
        c.addProperty("code", st.id("CP"));
        c.addProperty("uid", uid);
        c.addProperty("status", "1");
        c.addProperty("bindTime", String.valueOf(now));
        c.addProperty("startTime", String.valueOf(now));
        c.addProperty("endTime", String.valueOf(now + Integer.parseInt(s(t, "days")) * Store.DAY));
        st.table("coupons").add(c);
        return coupon(st, c);
    }

    /** The user's IM token ("<uid>:<random>", the IM user id before the colon), issued on first request and kept. */
    static String rongToken(JsonObject u) {
        if (s(u, "rongToken").isEmpty()) u.addProperty("rongToken", s(u, "uid") + ":" + Long.toHexString(System.nanoTime()));
        return s(u, "rongToken");
    }

    static String phone(String phone) {
        if (!phone.matches("1\\d{10}")) throw new Backend.Fail(10400, "手机号格式不正确");
        return phone;
    }
}
