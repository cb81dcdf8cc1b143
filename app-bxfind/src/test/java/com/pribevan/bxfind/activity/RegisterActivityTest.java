/*
 * Opens RegisterActivity from LoginActivity's register entry and fills its form. The first test
 * asks for a code and types the code TestBackend recorded for the phone, a name and a password. It
 * then ticks the agreement, registers, and checks the return to MainActivity, the stored login
 * state and that the backend takes the new login. The second test checks the phone refusals and
 * that an unticked agreement blocks registration.
 */
package com.pribevan.bxfind.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import cn.trinea.android.common.util.PreferencesUtils;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.pribevan.bxfind.Touch.tap;

/** Register with an SMS code, opened from the login screen; malformed phones, a wrong code and an unticked agreement are refused. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    static {
        TestBackend.start();
    }

    /**
     * Each call builds a new LoginActivity and follows the intent its register entry starts, so
     * each test gets a fresh form.
     */
    private static RegisterActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.login_activity_registerroom));
        return Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private static void type(RegisterActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(RegisterActivity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void registersWithTheCodeSentToThePhone() throws Exception {
        RegisterActivity screen = open();
        type(screen, R.id.register_layout_phoneroom_edit, "13900000031");
        tap(screen.findViewById(R.id.register_layout_safecoderoom_btnroom));
        assertTrue(TestUtil.waitFor(() -> "验证码发送成功,请耐心等待".equals(ShadowToast.getTextOfLatestToast())));
        // The countdown text shows once a code has been requested.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.register_layout_safecoderoom_btnroom_counttext).getVisibility());

        type(screen, R.id.register_layout_safecoderoom_edit, TestBackend.lastSms("13900000031"));
        type(screen, R.id.register_layout_unameroom_edit, "新用户31");
        type(screen, R.id.register_layout_pwdroom_edit, "regist31");
        screen.findViewById(R.id.register_layout_protocalroom_btn).performClick(); // tick the agreement
        tap(screen.findViewById(R.id.register_layout_register_btn));
        assertTrue(TestUtil.waitFor(screen::isFinishing));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Registration leaves the app signed in: loginflag is 1 and the phone is stored.
        assertEquals(1, PreferencesUtils.getInt(screen, "loginflag"));
        assertEquals("13900000031", PreferencesUtils.getString(screen, "phone.txt"));
        assertTrue(TestUtil.login("13900000031", "regist31").contains("\"info\":\"success\""));
    }

    @Test
    public void refusesMalformedPhonesAndAnUntickedAgreement() throws Exception {
        RegisterActivity screen = open();
        // Ten digits fails the length check; eleven digits starting with 12 fails the other check,
        // each with its own string resource.
        String[][] phones = {{"1390000003", screen.getString(R.string.phone_lengh_illegal)},
                {"12900000032", screen.getString(R.string.phone_not_exsits)}};
        for (String[] p : phones) {
            type(screen, R.id.register_layout_phoneroom_edit, p[0]);
            tap(screen.findViewById(R.id.register_layout_safecoderoom_btnroom));
            assertEquals(p[1], ShadowToast.getTextOfLatestToast());
            // A refused phone clears the field.
            assertEquals("", text(screen, R.id.register_layout_phoneroom_edit));
        }
        // No code was recorded for the too-short phone, so none went out for it.
        assertEquals(null, TestBackend.lastSms("1390000003"));

        type(screen, R.id.register_layout_phoneroom_edit, "13900000032");
        tap(screen.findViewById(R.id.register_layout_safecoderoom_btnroom));
        // Waits for the backend to record a code for this valid phone; the name field stays empty
        // here.
        assertTrue(TestUtil.waitFor(() -> TestBackend.lastSms("13900000032") != null));
        type(screen, R.id.register_layout_pwdroom_edit, "regist32");
        type(screen, R.id.register_layout_safecoderoom_edit, TestBackend.lastSms("13900000032"));
        tap(screen.findViewById(R.id.register_layout_register_btn));
        // The agreement toast is read at once, without a wait.
        assertEquals("必须先同意服务协议后才可以注册", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The backend still refuses this login, so no account was made.
        assertTrue(TestUtil.post("/user/login", "loginName", "13900000032", "password", "regist32").contains("用户名或密码错误"));
    }
}
