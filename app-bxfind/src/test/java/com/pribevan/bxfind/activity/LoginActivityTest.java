/*
 * Drives LoginActivity through Robolectric against the test backend and reads results from shared
 * preferences and toasts. The first test adds two favorites for the account over the backend and
 * opens login from MainActivity's side menu. It then checks the stored uid, token and IM
 * connection flag and the two kept products in the favorites list, and deletes the favorites
 * again. The second test checks that empty fields and a wrong password each give a toast, keep the
 * screen open and leave loginflag at 0.
 */
package com.pribevan.bxfind.activity;

import static com.pribevan.bxfind.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import cn.trinea.android.common.util.PreferencesUtils;
import com.google.gson.JsonParser;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Log in from the side menu: the account's kept products come onto the device and the IM connects; bad input is refused. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    static {
        // Runs when the class loads, so the backend is up before any test; its returned address is
        // not needed here.
        TestBackend.start();
    }

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Types both fields and taps the login button; each call overwrites the earlier text, so the
     * second test can reuse one screen.
     */
    private static void logIn(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.login_activity_loginroom_phoneedit)).setText(name);
        ((EditText) login.findViewById(R.id.login_activity_loginroom_pwdedit)).setText(password);
        tap(login.findViewById(R.id.login_activity_loginbutton));
    }

    @Test
    public void logsInFromTheMenuAndShowsTheKeptProducts() throws Exception {
        // the account keeps a custom and a hot product (kept earlier, on another device)
        TestUtil.login("13800000001", "abc123");
        TestUtil.post("/favorite/insert", "productId", "p4", "productType", "Custom");
        TestUtil.post("/favorite/insert", "productId", "p1", "productType", "Hot");
        // loginflag 0, the value a refused login leaves (see the second test), so MainActivity's
        // menu shows the login entry clicked below.
        PreferencesUtils.putInt(app, "loginflag", 0);
        PreferencesUtils.putBoolean(app, "loggg", true);

        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class, TestUtil.launch()).setup();
        start.get().findViewById(R.id.activity_main_menu_loginroom).performClick();
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(start.get()).getNextStartedActivity()).setup();
        LoginActivity login = c.get();
        logIn(login, "13800000001", "abc123");
        assertTrue(TestUtil.waitFor(login::isFinishing));
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("u1", PreferencesUtils.getString(app, "uid.txt"));
        assertEquals("", PreferencesUtils.getString(app, "保代")); // u1 follows two experts, but is no expert
        // The stored token must equal the one the backend hands out for this uid, read from the
        // response field of its JSON.
        assertEquals(JsonParser.parseString(TestUtil.get("/user/gettoken?uid=u1")).getAsJsonObject().get("response").getAsString(),
                PreferencesUtils.getString(app, "token"));
        assertTrue(TestUtil.waitFor(() -> PreferencesUtils.getBoolean(app, "isconnext", false)));

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, back).setup();
        home.get().findViewById(R.id.activity_main_menu_button_info).performClick(); // 收藏
        // The list view exists only once the favorites page is shown, hence the null check before
        // counting the two rows.
        assertTrue(TestUtil.waitFor(() -> {
            ListView list = home.get().findViewById(R.id.my_keep_made_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 2;
        }));
        ListView kept = home.get().findViewById(R.id.my_keep_made_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            titles.add(((TextView) kept.getAdapter().getView(i, null, kept).findViewById(R.id.product_list_item_inforoom_name))
                    .getText().toString());
        }
        assertEquals(Arrays.asList("家庭财产险", "境外旅行意外险"), titles); // the seed's p4 and p1

        // Removes the two favorites added above, so the account's kept products are as they were
        // before this test.
        TestUtil.post("/favorite/delete", "productId", "p4", "productType", "Custom");
        TestUtil.post("/favorite/delete", "productId", "p1", "productType", "Hot");
        // Destroys the three activities in the reverse order of their creation.
        home.destroy();
        c.destroy();
        start.destroy();
    }

    @Test
    public void refusesMissingFieldsAndAWrongPassword() throws Exception {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = c.get();
        // Empty fields are refused before any request, so the toast is read at once; the wrong
        // password below goes to the backend and needs a wait.
        logIn(login, "", "abc123");
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        logIn(login, "13800000001", "");
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
        logIn(login, "13800000001", "abc124");
        assertTrue(TestUtil.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        // A refused login leaves loginflag at its default 0.
        assertEquals(0, PreferencesUtils.getInt(app, "loginflag", 0));
        c.destroy();
    }
}
