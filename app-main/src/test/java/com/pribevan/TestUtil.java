package com.pribevan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pribevan.utils.PreferenceUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowToast;

/** Shared by the app's screen tests: a bounded wait on the main looper, a signed-in user, the toast's text. */
public final class TestUtil {
    private TestUtil() {
    }

    /** Idles the main looper until {@code done} holds; fails after about 10 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Signs in on the backend with phone and password and keeps the token as the app's login does. */
    public static void login(String phone, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.start() + "/oauth/authorize1").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("username=" + phone + "&smsCode=&password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            String token = JSON.parseObject(s.next()).getJSONObject("response").getString("accessToken");
            PreferenceUtil.getInstance().putString("__key_token", token);
        }
    }

    /** The text of the app's latest toast (ToastUtils shows it in its own view), or null. */
    public static String toastText() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.notification_text)).getText().toString();
    }
}
