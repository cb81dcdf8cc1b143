package com.pribevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pribevan.utils.PreferenceUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared helpers of app-main's tests. */
public final class TestUtil {
    private TestUtil() {
    }

    /**
     * Starts the manifest's LAUNCHER activity. The window is attached before onResume, as the device
     * does within the same message, so the tabs' first layout comes before any backend answer.
     */
    public static Activity launch() throws ClassNotFoundException {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(main, intent).create().start().postCreate(null).visible().resume().get();
    }

    /**
     * Runs the main looper (and its frames: 50 ms of looper time per step) until {@code condition} holds
     * or about 10 s have passed; returns its last value.
     */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return true;
            Thread.sleep(50);
        }
        return condition.call();
    }

    /** The texts of every shown TextView under {@code v}, one per line. */
    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
        }
    }

    /** The {@code response} of a GET to the backend stand-in. */
    public static JsonObject backend(String path) throws Exception {
        try (InputStream in = new URL(TestBackend.start() + path).openStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject().getAsJsonObject("response");
        }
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
