package com.pribevan.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;
import com.pribevan.bean.MyInfo;
import com.pribevan.utils.PreferenceUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;

/** Helpers of the order, payment and coupon tests: a signed-in buyer, the pages a WebView shows, started screens. */
final class Shop {
    private static final AtomicInteger N = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private Shop() {
    }

    /** Registers a new account with the SMS code the backend sent and signs it in; returns its phone. */
    static String newUser() throws Exception {
        String phone = String.format("139%08d", N.incrementAndGet());
        call("POST", "/sms/get/captcha", "phone=" + phone);
        call("POST", "/oauth/register", "username=" + phone + "&password=pw123456&smsCode=" + TestBackend.lastSms(phone));
        signIn(phone, "pw123456");
        return phone;
    }

    /** Signs in and keeps the token and the profile as the app's login screen does. */
    static void signIn(String phone, String password) throws Exception {
        TestUtil.login(phone, password);
        MyInfo me = JSON.parseObject(call("GET", "/user", "").getString("response"), MyInfo.class);
        PreferenceUtil.getInstance().putBean("_key_my_info", me);
        PreferenceUtil.getInstance().putString("__key_user_id", me.getUid());
        PreferenceUtil.getInstance().putString("__key_utype", me.getuType());
    }

    /** A backend call with the signed-in token; the whole {code, info, response}. */
    static JSONObject call(String method, String path, String form) throws Exception {
        String token = PreferenceUtil.getInstance().getString("__key_token");
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.start() + path + (path.contains("?") ? "&" : "?")
                + "access_token=" + token).openConnection();
        c.setRequestMethod(method);
        if (method.equals("POST")) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        return JSON.parseObject(read(c));
    }

    /** Fills in and submits the insure form page as the user does in the WebView; returns the link it hands to the app. */
    static String submitInsureForm(String formUrl, String insured, int num) throws Exception {
        String page = read((HttpURLConnection) new URL(formUrl).openConnection());
        String token = page.replaceAll("(?s).*name=\"access_token\" value=\"([^\"]*)\".*", "$1");
        String product = page.replaceAll("(?s).*name=\"productId\" value=\"([^\"]*)\".*", "$1");
        HttpURLConnection c = (HttpURLConnection) new URL(formUrl).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("access_token=" + token + "&productId=" + product + "&insuredUserName=" + URLEncoder.encode(insured, "UTF-8")
                    + "&insuredUserId=110105199001010010&buyNum=" + num).getBytes("UTF-8"));
        }
        return c.getResponseCode() == 302 ? c.getHeaderField("Location") : read(c);
    }

    /** Creates an unpaid order for the signed-in user through the insure form; returns its number. */
    static String order(String productId, String insured) throws Exception {
        String token = PreferenceUtil.getInstance().getString("__key_token");
        String link = submitInsureForm(TestBackend.start() + "/mobile/product/productInsure.html?productId=" + productId
                + "&isDetail=1&access_token=" + token, insured, 1);
        return link.substring(link.indexOf("orderNo=") + 8);
    }

    static String read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** The WebActivity's page view. */
    static WebView web(WebActivity a) {
        return (WebView) ((LinearLayout) a.findViewById(R.id.web_linear)).getChildAt(0);
    }

    /** The page in the WebActivity follows a link, as a tap in the WebView does. */
    static void follow(WebActivity a, String url) {
        shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), url);
    }

    /** The link of the page the WebActivity shows whose target starts with {@code prefix}. */
    static String link(WebActivity a, String prefix) throws Exception {
        String page = read((HttpURLConnection) new URL(shadowOf(web(a)).getLastLoadedUrl()).openConnection());
        return page.replaceAll("(?s).*href=\"(" + java.util.regex.Pattern.quote(prefix) + "[^\"]*)\".*", "$1");
    }

    /** Starts the screen {@code from} asked for, as the system does. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + next);
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
