package com.pribevan.bxfind;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import cn.trinea.android.common.util.PreferencesUtils;
import com.pribevan.bxfind.activity.LaunchActivity;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.robolectric.Robolectric;

/** Shared steps of the app-bxfind tests: the bounded wait, the start, and signing in through the app's own HTTP client. */
public final class TestUtil {
    private TestUtil() {
    }

    /** Runs the main looper, its clock going on in steps, until {@code done} holds (at most ~10 s); returns whether it did. */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** Starts the app as its host does (the LAUNCHER activity) and returns the intent it sends on. */
    public static Intent launch() {
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** A GET on the backend stand-in: the body as text. */
    public static String get(String path) throws Exception {
        try (InputStream in = new URL(TestBackend.start() + path).openStream();
                Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** POSTs a form with the app's client (its cookie store keeps the session), returns the body. */
    public static String post(String path, String... form) throws Exception {
        HttpPost post = new HttpPost(TestBackend.start() + path);
        List<NameValuePair> params = new ArrayList<>();
        for (int i = 0; i < form.length; i += 2) params.add(new BasicNameValuePair(form[i], form[i + 1]));
        post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        return EntityUtils.toString(AppBasic.getInstance().asyncHttpClient.getHttpClient().execute(post).getEntity(), "UTF-8");
    }

    /** Logs in as LoginActivity does: session cookie in the client and in cookie_value, loginflag and credentials in the prefs. */
    public static String login(String phone, String password) throws Exception {
        String body = post("/user/login", "loginName", phone, "password", password, "deviceToken", "test");
        Cookie c = ((DefaultHttpClient) AppBasic.getInstance().asyncHttpClient.getHttpClient()).getCookieStore().getCookies().get(0);
        PreferencesUtils.putString(AppBasic.getInstance(), "cookie_value", c.getName() + "=" + c.getValue() + ";version=" + c.getVersion()
                + ";domain=" + c.getDomain() + ";path=" + c.getPath() + ";expiry=" + c.getExpiryDate() + ";");
        PreferencesUtils.putInt(AppBasic.getInstance(), "loginflag", 1);
        PreferencesUtils.putString(AppBasic.getInstance(), "phone.txt", phone);
        PreferencesUtils.putString(AppBasic.getInstance(), "password.txt", password);
        return body;
    }

    /** Registers a new account with the SMS code the backend sent, then logs in with it. */
    public static void register(String phone, String password) throws Exception {
        post("/sms/getCaptcha", "phoneNumber", phone);
        post("/user/register", "phone", phone, "password", password, "smsCode", TestBackend.lastSms(phone),
                "deviceToken", "test", "downloadChannel", "1");
        login(phone, password);
    }
}
