// Part of the backend stand-in: app-bxfind's paths (api.md §4), answered as ResponseDto with a session cookie.
package com.pribevan.backend;

import static com.pribevan.backend.Backend.dto;
import static com.pribevan.backend.Backend.safe;
import static com.pribevan.backend.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.net.URI;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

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
        b.on("POST", "/user/update/station", r -> {
            JsonObject u = r.need();
            u.addProperty("province", r.q("province"));
            u.addProperty("city", r.q("city"));
            return safe("10000", "success", "更新成功");
        });
        b.on("POST", "/user/update/usercoord", r -> {
            JsonObject u = r.need();
            u.addProperty("longitude", r.q("longitude"));
            u.addProperty("latitude", r.q("latitude"));
            return safe("10000", "success", "更新成功");
        });

        // experts (uType 11), 20 a page from page 0; dim matches the name, signature or tags
        b.on("GET", "/user/expert/list", r -> {
            List<JsonObject> found = st.where("users", "uType", "11").stream()
                    .filter(u -> (s(u, "uname") + s(u, "sign") + s(u, "label")).contains(r.q("dim"))).collect(Collectors.toList());
            JsonArray a = new JsonArray();
            Store.page(found, r.has("page") ? Integer.parseInt(r.q("page")) + 1 : 1, 20).forEach(u -> {
                JsonObject v = st.pick(u, "uid", "uname", "avatar", "line", "sign");
                v.add("coord", st.pick(u, "latitude", "longitude"));
                a.add(v);
            });
            return dto(a);
        });
        b.on("GET", "/user/getById", r -> dto(st.pick(user(st, r.q("id")), "id=uid", "uname", "avatar")));
        // an expert's page: the profile and the products of the orders they made that were paid
        b.on("GET", "/user/getExpById", r -> {
            JsonObject u = user(st, r.q("id"));
            JsonObject o = st.pick(u, "id=uid", "uname", "realName=realname", "avatar", "sign", "line", "phone", "identityCard");
            o.add("station", st.pick(u, "province", "city"));
            o.add("coord", st.pick(u, "longitude", "latitude"));
            JsonArray label = new JsonArray();
            Arrays.stream(s(u, "label").split(",")).filter(l -> !l.isEmpty()).forEach(label::add);
            o.add("label", label);
            JsonArray order = new JsonArray();
            st.where("orders", "expertId", s(u, "uid")).stream().filter(x -> !s(x, "showStatus").equals("wait"))
                    .forEach(x -> order.add(st.pick(x, "productId=rrbxProductId", "productIcon")));
            JsonObject d = new JsonObject();
            d.add("user", o);
            d.add("order", order);
            return dto(d);
        });
        b.on("POST", "/user/update/avatar", r -> {
            JsonObject u = r.need();
            byte[] img = r.files.get("avatar");
            if (img == null) return safe("10400", "请选择头像", "上传失败");
            u.addProperty("avatar", file(st, img));
            return safe("10000", "success", "上传成功");
        });
        // one profile field: the path's name, the form field, the user's field
        Map<String, String[]> fields = Map.of("username", new String[] {"uname", "uname"}, "realName",
                new String[] {"realName", "realname"}, "idNo", new String[] {"idCard", "identityCard"}, "email", new String[] {"email", "email"});
        b.on("POST", "/user/update/{field}", r -> {
            JsonObject u = r.need();
            String[] f = fields.get(r.p("field"));
            if (f == null) throw new Backend.Fail(10400, "无此资料");
            String v = r.q(f[0]).trim();
            if (v.isEmpty()) return safe("10400", "内容不能为空", "更新失败");
            JsonObject same = st.find("users", "uname", v);
            if (f[1].equals("uname") && same != null && same != u) return safe("10003", "此用户名已经存在", "更新失败");
            u.addProperty(f[1], v);
            MainApi.person(u);
            return safe("10000", "success", "更新成功");
        });
        b.on("GET", "/user/getlabels", r -> {
            JsonObject u = r.need(), o = new JsonObject();
            o.addProperty("sign", s(u, "sign"));
            o.add("labels", list(s(st.seed, "labels")));
            o.add("label", list(s(u, "label")));
            return dto(o);
        });
        b.on("POST", "/user/update/usersign", r -> {
            JsonObject u = r.need();
            List<String> labels = r.list("label");
            if (labels.size() > 6) return dto("10400", "最多只能选择6个标签", null);
            u.addProperty("sign", r.q("sign"));
            u.addProperty("label", String.join(",", labels));
            JsonObject o = new JsonObject();
            o.addProperty("sing", r.q("sign"));
            o.add("listSignature", list(s(u, "label")));
            return dto(o);
        });
        b.on("POST", "/user/preApplyExpert/submit", r -> {
            String uid = s(r.need(), "uid");
            byte[] front = r.files.get("front"), back = r.files.get("back");
            if (r.q("realName").trim().isEmpty()) return safe("10400", "请输入姓名", "请输入姓名");
            if (front == null || back == null) return safe("10400", "请同时上传身份证的正反两面", "请同时上传身份证的正反两面");
            if (!st.where("expertApplies", "uid", uid).isEmpty()) return safe("10400", "申请已提交，请耐心等待", "申请已提交，请耐心等待");
            JsonObject a = new JsonObject();
            a.addProperty("uid", uid);
            a.addProperty("realname", r.q("realName").trim());
            a.addProperty("identityCard", r.q("identityCard"));
            a.addProperty("idPhotoFront", file(st, front));
            a.addProperty("idPhotoBack", file(st, back));
            a.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            st.table("expertApplies").add(a);
            return safe("10000", "success", "提交成功");
        });

        // cash account: balance with two decimals, bank cards as BankCardDto
        b.on("GET", "/user/account/get", r -> {
            JsonObject u = r.need(), o = st.pick(u, "uname", "phone", "avatar");
            o.addProperty("balance", balance(u));
            return dto(o);
        });
        b.on("GET", "/user/account/bankCard/list", r -> dto(cards(st, s(r.need(), "uid"))));
        b.on("POST", "/user/account/bankCard/add", r -> {
            JsonObject c = MainApi.card(st, s(r.need(), "uid"), r.q("cardNo"));
            for (String f : new String[] {"realName", "phone", "idCard"}) c.addProperty(f, r.q(f));
            return safe("10000", "success", "绑定成功");
        });
        b.on("POST", "/user/account/bankCard/unbind", r -> {
            st.table("bankCards").remove(MainApi.own(st, r, "bankCards"));
            return safe("10000", "success", "解绑成功");
        });
        b.on("POST", "/user/account/expert/getInfo", r -> {
            JsonObject u = r.need(), o = new JsonObject();
            o.addProperty("balance", balance(u));
            o.add("bankCards", cards(st, s(u, "uid")));
            return dto(o);
        });
        // the answer's text is what the account screen shows next; below 30 only experts may withdraw
        b.on("POST", "/user/account/expert/requestConfirm", r -> {
            JsonObject u = r.need(), card = st.find("bankCards", "id", r.q("cardId"));
            String why = !s(u, "password").equals(r.q("lp")) ? "登录密码错误"
                    : card == null || !s(card, "uid").equals(s(u, "uid")) ? "银行卡不存在"
                    : !s(u, "uType").equals("11") && r.q("amount").matches("\\d+(\\.\\d*)?") && Double.parseDouble(r.q("amount")) < 30
                    ? "提现金额至少30元" : null;
            try {
                if (why == null) MainApi.drawings(st, u, card, r.q("amount"));
            } catch (Backend.Fail f) {
                why = f.getMessage();
            }
            if (why != null) return safe("10400", why, "提现失败：" + why);
            String no = s(card, "cardNo");
            return safe("10000", "success", "提现申请已提交，" + r.q("amount") + "元将转入尾号" + no.substring(no.length() - 4) + "的银行卡");
        });
        // the orders sold through the expert, by month (newest first); the commission is the product's service award
        b.on("GET", "/user/account/expert/getListByCommission", r -> {
            String uid = s(r.need(), "uid");
            Map<String, JsonArray> months = new TreeMap<>(Comparator.reverseOrder());
            st.where("orders", "expertId", uid).stream().filter(o -> !s(o, "showStatus").equals("wait")).forEach(o -> {
                Date t = new Date(Long.parseLong(s(o, "createTime")));
                JsonObject c = new JsonObject();
                c.addProperty("ts", s(o, "createTime"));
                c.addProperty("title", s(o, "rrbxProductName"));
                c.addProperty("price", s(st.find("products", "rrbxProductId", s(o, "rrbxProductId")), "serviceAward"));
                c.addProperty("state", s(o, "showStatus").equals("effective") ? "已生效" : "未生效");
                months.computeIfAbsent(new SimpleDateFormat("yyyy年MM月").format(t), k -> new JsonArray()).add(c);
            });
            JsonArray a = new JsonArray();
            months.forEach((m, list) -> {
                JsonObject x = new JsonObject();
                x.addProperty("month", m);
                x.add("commissions", list);
                a.add(x);
            });
            return dto(a);
        });

        b.on("GET", "/user/message", r -> {
            String uid = s(r.need(), "uid");
            JsonArray a = new JsonArray();
            st.where("messages", "uid", uid).stream().filter(m -> s(m, "mtype").equals(r.q("mtype")) && !s(m, "isDeleted").equals("1"))
                    .forEach(m -> a.add(message(st, m)));
            return dto(a);
        });
        b.on("GET", "/user/message/view", r -> {
            JsonObject m = myMessage(st, r);
            read(m);
            return dto(message(st, m));
        });
        b.on("GET", "/user/message/ingoreAll", r -> {
            st.where("messages", "uid", s(r.need(), "uid")).forEach(BxApi::read);
            return dto("success");
        });
        b.on("GET", "/user/message/delete", r -> {
            myMessage(st, r).addProperty("isDeleted", "1");
            return dto("success");
        });

        // only activities with a web page: the in-app browser opens them (embed 14)
        b.on("GET", "/activity/list", r -> {
            JsonArray a = new JsonArray();
            st.table("activities").stream().filter(x -> s(x, "url").startsWith("/"))
                    .forEach(x -> a.add(st.pick(x, "title", "icon", "link=url", "productId")));
            return dto(a);
        });
        b.on("GET", "/product/summaryByCustom", r -> {
            JsonObject p = product(st, r.q("id"));
            JsonObject o = summary(st, p, "desc=subTitle", "insuredAge", "timeRange", "startTime=lineUpTime",
                    "endTime=lineDownTime", "tips=feature", "notice");
            o.add("info", p.has("sections") ? p.get("sections") : new JsonArray());
            return dto(o);
        });
        b.on("GET", "/product/summaryByHot", r -> {
            JsonObject p = product(st, r.q("id"));
            JsonObject o = summary(st, p, "showType");
            JsonArray info = new JsonArray();
            if (p.has("sections")) p.getAsJsonArray("sections").forEach(e -> {
                JsonObject sec = e.getAsJsonObject(), i = new JsonObject();
                List<String> lines = new ArrayList<>();
                sec.getAsJsonArray("subViewOption").forEach(op -> lines.add(s(op.getAsJsonObject(), "desc") + " "
                        + s(op.getAsJsonObject(), "price")));
                i.addProperty("subTitle", s(sec, "subTitle"));
                i.addProperty("desc", String.join("，", lines));
                info.add(i);
            });
            o.add("info", info);
            return dto(o);
        });
        b.on("GET", "/product/summaryByJoin", r -> {
            JsonObject p = product(st, r.q("id"));
            if (s(p, "expectCount").isEmpty()) throw new Backend.Fail(10400, "产品不存在");
            JsonObject o = st.pick(p, "id=rrbxProductId", "icon", "title", "insAmount", "count=joinCount", "price",
                    "desc=subTitle", "expectCount", "deadline", "sharing=shareContent");
            o.addProperty("sharelogo", st.abs(s(p, "icon")));
            o.addProperty("shareurl", shareUrl(st, p));
            return dto(o);
        });
        b.on("GET", "/favorite/listByType", r -> {
            String uid = s(r.need(), "uid");
            JsonArray a = new JsonArray();
            st.where("favorites", "uid", uid).stream().filter(f -> s(f, "productType").equals(r.q("productType")))
                    .forEach(f -> a.add(keep(st, f)));
            return dto(a);
        });
        b.on("POST", "/favorite/insert", r -> {
            String uid = s(r.need(), "uid");
            product(st, r.q("productId"));
            JsonObject f = favorite(st, uid, r.q("productId"), r.q("productType"));
            if (f == null) {
                f = new JsonObject();
                f.addProperty("id", st.id("f"));
                f.addProperty("uid", uid);
                f.addProperty("productId", r.q("productId"));
                f.addProperty("productType", r.q("productType"));
                st.table("favorites").add(f);
            }
            return dto(keep(st, f));
        });
        b.on("POST", "/favorite/delete", r -> {
            JsonObject f = favorite(st, s(r.need(), "uid"), r.q("productId"), r.q("productType"));
            if (f == null) return dto("10400", "未收藏该产品", null);
            st.table("favorites").remove(f);
            return dto(keep(st, f));
        });
        b.on("GET", "/user/message/check", r -> {
            String uid = s(r.need(), "uid");
            return dto(String.valueOf(st.where("messages", "uid", uid).stream().filter(m -> !s(m, "isRead").equals("1")
                    && !s(m, "isDeleted").equals("1")).count()));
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
            st.seed.getAsJsonArray("bxBanners").forEach(e -> banners.add(st.pick(e.getAsJsonObject(), "icon", "link")));
            o.add("banners", banners);
            o.add("hotProducts", products(st, "ishot", "1"));
            JsonObject join = st.table("products").stream().filter(p -> !s(p, "expectCount").isEmpty()).findFirst().orElse(null);
            o.add("joinProduct", join == null ? null : st.pick(join, "id=rrbxProductId", "icon", "title", "insAmount", "count=joinCount",
                    "price", "expectCount", "deadline"));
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
        b.on("POST", "/comment/insert", r -> {
            String uid = s(r.need(), "uid");
            product(st, r.q("productId"));
            if (r.q("content").trim().isEmpty()) return dto("10400", "评论内容不能为空", null);
            JsonObject c = new JsonObject();
            c.addProperty("id", st.id("pc"));
            c.addProperty("productId", r.q("productId"));
            c.addProperty("uid", uid);
            c.addProperty("content", r.q("content"));
            c.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            st.table("productComments").add(c);
            return safe("10000", "success", "评论成功");
        });

        // the buy page (embed 1): its form creates an unpaid order and hands it to the app's WeChat Pay (total fee in fen)
        b.on("GET", "/mobile/product/productInsure.action", r -> {
            JsonObject p = product(st, r.q("productId"));
            if (r.user() == null) return MainApi.page("请登录", "<a href=\"renrenbaoxian://view/login\">登录</a>");
            return MainApi.page(s(p, "title"), "<form method=\"post\"><input type=\"hidden\" name=\"productId\" value=\""
                    + s(p, "rrbxProductId") + "\"><input type=\"hidden\" name=\"expertId\" value=\"" + r.q("expertId") + "\"><p>"
                    + s(p, "price") + "元</p><p>被保人<input name=\"insuredUserName\"></p><p>身份证号<input name=\"insuredUserId\"></p>"
                    + "<p>份数<input name=\"buyNum\" value=\"1\"></p><button type=\"submit\">提交订单</button></form>");
        });
        b.on("POST", "/mobile/product/productInsure.action", r -> {
            JsonObject o = MainApi.newOrder(st, r);
            String no = s(o, "orderNo");
            return URI.create("renrenbaoxian://view/wxpay?_sorderno=" + no + "&_stotalfee="
                    + new BigDecimal(s(o, "payMoney")).movePointRight(2).intValueExact() + "&_sproduct=" + enc(s(o, "rrbxProductName"))
                    + "&_scallbackurl=" + enc(st.base + "/mobile/pay/payResult.action?orderNo=" + no));
        });
        b.on("GET", "/biz/wechatAppPay/generateData", r -> {
            JsonObject o = myOrder(st, r, r.q("out_trade_no"));
            return s(o, "showStatus").equals("wait") ? dto(MainApi.prepay(st)) : dto("10400", "订单已支付", null);
        });
        // the pay page's callback, opened after WeChat answers: the order's state as the backend knows it
        b.on("GET", "/mobile/pay/payResult.action", r -> {
            JsonObject o = myOrder(st, r, r.q("orderNo"));
            return MainApi.page("支付结果", "<p>" + s(o, "rrbxProductName") + "</p><p>" + s(o, "payMoney") + "元</p><p>"
                    + s(o, "showStatDesc") + "</p>");
        });

        b.on("GET", "/order/list", r -> {
            String uid = s(r.need(), "uid"), status = r.q("bizStatus");
            JsonArray a = new JsonArray();
            st.where("orders", "uid", uid).stream().filter(o -> status.isEmpty() || s(o, "showStatus").equals(status))
                    .forEach(o -> a.add(order(st, o, "id=orderNo", "orderNo", "createTime", "rrbxProductName", "payMoney")));
            return dto(a);
        });
        b.on("GET", "/order/get", r -> dto(order(st, myOrder(st, r, r.q("id")), "id=orderNo", "orderNo", "rrbxProductId",
                "rrbxProductName", "payMoney", "createTime", "insuredUserName", "timeRange", "insAmount")));
        b.on("GET", "/biz/order/deleteOrder.action", r -> {
            JsonObject o = myOrder(st, r, r.q("orderObjectId"));
            if (!s(o, "showStatus").equals("wait")) return dto("10400", "已支付的订单不能删除", null);
            st.table("orders").remove(o);
            return dto("success");
        });
        // paying an unpaid order: the page hands over to the app's WeChat pay (renrenbaoxian://view/wxpay), then comes back here
        b.on("GET", "/biz/pay/payFeeEasyChoose.action", r -> {
            JsonObject o = myOrder(st, r, r.q("orderNo"));
            if (!s(o, "showStatus").equals("wait")) return MainApi.page("订单已支付", "<p>订单已支付</p>");
            String no = s(o, "orderNo"), name = s(o, "rrbxProductName"), money = s(o, "payMoney");
            return MainApi.page("选择支付方式", "<p>" + name + "</p><p>" + money + "元</p><a href=\"renrenbaoxian://view/wxpay?_sorderno=" + no
                    + "&_stotalfee=" + new BigDecimal(money).movePointRight(2).intValueExact() + "&_sproduct=" + enc(name) + "&_scallbackurl="
                    + URLEncoder.encode(st.base + "/biz/pay/payFeeEasyChoose.action?orderNo=" + no, StandardCharsets.UTF_8) + "\">微信支付</a>");
        });

        // the account's own pages (AccountFragment): rates, the expert's customers' orders, my insured persons
        b.on("GET", "/mobile/personal/Details.action", r -> {
            r.need();
            StringBuilder b2 = new StringBuilder();
            st.table("products").stream().filter(p -> !s(p, "commission").isEmpty())
                    .forEach(p -> b2.append("<li>").append(s(p, "title")).append(" ").append(s(p, "commission")).append("</li>"));
            return MainApi.page("费率查询", "<ul>" + b2 + "</ul>");
        });
        b.on("GET", "/mobile/personal/customerOrder.action", r -> {
            StringBuilder b2 = new StringBuilder();
            st.where("orders", "expertId", s(r.need(), "uid")).forEach(o -> b2.append("<li>").append(s(o, "insuredUserName")).append(" ")
                    .append(s(o, "rrbxProductName")).append(" ").append(s(o, "showStatDesc")).append("</li>"));
            return MainApi.page("订单跟踪", "<ul>" + b2 + "</ul>");
        });
        b.on("GET", "/mobile/contact/contactsPeoples.action", r -> {
            StringBuilder b2 = new StringBuilder();
            st.where("contacts", "uid", s(r.need(), "uid")).forEach(c -> b2.append("<li>").append(s(c, "realname")).append(" ")
                    .append(s(c, "phone")).append("</li>"));
            return MainApi.page("常用联系人", "<ul>" + b2 + "</ul>");
        });
    }

    private static JsonObject userDto(Store st, JsonObject u) {
        JsonObject o = st.pick(u, "id=uid", "email", "uname", "realName=realname", "identityCard", "avatar");
        o.addProperty("euid", s(u, "uType").equals("11") ? s(u, "uid") : "");
        o.addProperty("info", "success");
        return o;
    }

    private static String balance(JsonObject u) {
        return new BigDecimal("0" + s(u, "balance")).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The user's cards as BankCardDto: the first six digits name the bank, the last four are shown. */
    private static JsonArray cards(Store st, String uid) {
        JsonArray a = new JsonArray();
        st.where("bankCards", "uid", uid).forEach(c -> {
            String no = s(c, "cardNo");
            JsonObject o = st.pick(c, "id", "cardNo");
            o.addProperty("cardTypeNo", no.substring(0, 6));
            o.addProperty("cardTailNo", no.substring(no.length() - 4));
            a.add(o);
        });
        return a;
    }

    /** Keeps an uploaded file; its address on this server. */
    private static String file(Store st, byte[] data) {
        String name = st.id("f") + ".jpg";
        st.files.put(name, data);
        return st.base + "/upload/file/" + name;
    }

    private static JsonArray list(String commaList) {
        JsonArray a = new JsonArray();
        Arrays.stream(commaList.split(",")).filter(x -> !x.isEmpty()).forEach(a::add);
        return a;
    }

    /** The caller's message ?id=, else 10400. */
    private static JsonObject myMessage(Store st, Req r) {
        String uid = s(r.need(), "uid");
        JsonObject m = st.find("messages", "id", r.q("id"));
        if (m == null || !s(m, "uid").equals(uid) || s(m, "isDeleted").equals("1")) throw new Backend.Fail(10400, "消息不存在");
        return m;
    }

    private static void read(JsonObject m) {
        if (s(m, "isRead").equals("0")) {
            m.addProperty("isRead", "1");
            m.addProperty("readtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        }
    }

    private static JsonObject user(Store st, String uid) {
        JsonObject u = st.user(uid);
        if (u == null) throw new Backend.Fail(10400, "用户不存在");
        return u;
    }

    /** MessageSystem; a redirect's content is a page of this server. */
    private static JsonObject message(Store st, JsonObject m) {
        JsonObject v = st.pick(m, "id", "mtype", "contentType", "tit", "desc", "content", "createdtime", "readtime", "isRead");
        if (s(m, "contentType").equals("redirect")) v.addProperty("content", st.abs(s(m, "content")));
        return v;
    }

    /** The caller's order with this order number, else 10400. */
    private static JsonObject myOrder(Store st, Req r, String orderNo) {
        String uid = s(r.need(), "uid");
        JsonObject o = st.find("orders", "orderNo", orderNo);
        if (o == null || !s(o, "uid").equals(uid)) throw new Backend.Fail(10400, "订单不存在");
        return o;
    }

    /** OrderDto/OrderBean: the fields plus stateCode, buttenType and bizStatus from showStatus. */
    private static JsonObject order(Store st, JsonObject o, String... fields) {
        JsonObject v = st.pick(o, fields);
        String status = s(o, "showStatus");
        v.addProperty("stateCode", status.equals("wait") ? "00" : status.equals("effective") ? "09" : "01");
        // 54: cancel + pay, 1: claims consulting, 0: customer service
        v.addProperty("buttenType", status.equals("wait") ? "54" : status.equals("effective") ? "1" : "0");
        v.addProperty("bizStatus", s(o, "showStatDesc"));
        return v;
    }

    /** bxfind Product rows whose comma list {@code field} holds {@code value}. */
    private static JsonArray products(Store st, String field, String value) {
        JsonArray a = new JsonArray();
        st.table("products").stream().filter(p -> List.of(s(p, field).split(",")).contains(value)).forEach(p -> a.add(
                st.pick(p, PRODUCT)));
        return a;
    }

    private static final String[] PRODUCT = {"id=rrbxProductId", "icon", "title", "insAmount", "price", "commission", "ts=tags",
            "scene=feature", "serviceAward"};

    private static JsonObject product(Store st, String id) {
        JsonObject p = st.find("products", "rrbxProductId", id);
        if (p == null) throw new Backend.Fail(10400, "产品不存在");
        return p;
    }

    /** A custom or hot summary: the Product fields plus {@code more}, counters, terms ("deals") and share. */
    private static JsonObject summary(Store st, JsonObject p, String... more) {
        JsonObject o = st.pick(p, Stream.concat(Arrays.stream(PRODUCT), Arrays.stream(more)).toArray(String[]::new));
        String id = s(p, "rrbxProductId");
        JsonObject c = new JsonObject();
        c.addProperty("favors", st.count("favorites", "productId", id));
        c.addProperty("sold", s(p, "sellCount"));
        c.addProperty("comments", st.count("productComments", "productId", id));
        o.add("counters", c);
        JsonArray deals = new JsonArray();
        if (!s(p, "terms").isEmpty()) {
            JsonObject d = new JsonObject();
            d.addProperty("name", "保险条款");
            d.addProperty("url", st.abs(s(p, "terms")));
            deals.add(d);
        }
        o.add("deals", deals);
        JsonObject share = st.pick(p, "sharing=shareContent");
        share.addProperty("sharelogo", st.abs(s(p, "icon")));
        share.addProperty("shareurl", shareUrl(st, p));
        o.add("share", share);
        return o;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String shareUrl(Store st, JsonObject p) {
        return st.base + "/mobile/product/productShow.html?productId=" + s(p, "rrbxProductId");
    }

    private static JsonObject favorite(Store st, String uid, String productId, String type) {
        return st.where("favorites", "uid", uid).stream()
                .filter(f -> s(f, "productId").equals(productId) && s(f, "productType").equals(type)).findFirst().orElse(null);
    }

    /** A favourite as bxfind's KeepCustomDto: the product's fields, its productId, and the favourite's id. */
    private static JsonObject keep(Store st, JsonObject f) {
        JsonObject o = st.pick(st.find("products", "rrbxProductId", s(f, "productId")), PRODUCT);
        o.addProperty("productId", s(f, "productId"));
        o.addProperty("id", s(f, "id"));
        return o;
    }
}
