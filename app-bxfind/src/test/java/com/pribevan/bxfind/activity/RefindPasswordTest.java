/*
 * Walks the forgotten-password flow. LoginActivity's forget entry opens RefindByPhoneActivity,
 * which asks the backend for an SMS code and hands over to RefindBySafecodeActivity. There the
 * code recorded by TestBackend.lastSms and a new password are sent. Success is checked by the
 * toasts, the stored password.txt and the backend taking the new password but refusing the old
 * one. The second test checks the refusals on each screen and that a wrong code leaves the old
 * password working.
 */
package com.pribevan.bxfind.activity;

import static com.pribevan.bxfind.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import cn.trinea.android.common.util.PreferencesUtils;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Reset a forgotten password: phone, then the SMS code and a new password; bad phones, passwords and codes are refused. */
@RunWith(RobolectricTestRunner.class)
public class RefindPasswordTest {
    static {
        TestBackend.start();
    }

    /**
     * Types a phone and taps next; the outcome is read from the latest toast.
     */
    private static void askCode(RefindByPhoneActivity screen, String phone) {
        ((EditText) screen.findViewById(R.id.find_pwd_phone_edit_edit)).setText(phone);
        tap(screen.findViewById(R.id.find_pwd_phone_nextroom));
    }

    private static void reset(RefindBySafecodeActivity screen, String code, String password) {
        ((EditText) screen.findViewById(R.id.find_pwd_safecode_editroom_safecodeedit)).setText(code);
        ((EditText) screen.findViewById(R.id.find_pwd_safecode_editroom_pwdedit)).setText(password);
        tap(screen.findViewById(R.id.find_pwd_safecode_commitroom));
    }

    @Test
    public void resetsThePasswordWithTheSmsCode() throws Exception {
        // A fresh account, so changing its password leaves the seed's accounts as they are.
        TestUtil.register("13900000051", "old51pw");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        tap(login.get().findViewById(R.id.login_activity_pwd_forgetroom));
        ActivityController<RefindByPhoneActivity> phone = Robolectric.buildActivity(RefindByPhoneActivity.class,
                shadowOf(login.get()).getNextStartedActivity()).setup();
        askCode(phone.get(), "13900000051");
        // The phone screen finishes once the code is sent; the intent it started carries on to the
        // code screen.
        assertTrue(TestUtil.waitFor(phone.get()::isFinishing));
        assertEquals("验证码发送成功，请注意查收", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(phone.get()).getNextStartedActivity();

        ActivityController<RefindBySafecodeActivity> code = Robolectric.buildActivity(RefindBySafecodeActivity.class, next).setup();
        reset(code.get(), TestBackend.lastSms("13900000051"), "new51pw");
        assertTrue(TestUtil.waitFor(code.get()::isFinishing));
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("new51pw", PreferencesUtils.getString(code.get(), "password.txt"));
        assertTrue(TestUtil.login("13900000051", "new51pw").contains("\"info\":\"success\""));
        assertTrue(TestUtil.post("/user/login", "loginName", "13900000051", "password", "old51pw").contains("用户名或密码错误"));
        code.destroy();
        phone.destroy();
        login.destroy();
    }

    @Test
    public void refusesBadPhonesPasswordsAndCodes() throws Exception {
        ActivityController<RefindByPhoneActivity> phone = Robolectric.buildActivity(RefindByPhoneActivity.class).setup();
        askCode(phone.get(), "");
        assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
        // Nine digits, refused by the format check with no wait, so before any request.
        askCode(phone.get(), "139000000");
        assertEquals("手机号格式有误，请重新输入", ShadowToast.getTextOfLatestToast());
        askCode(phone.get(), "13900000059"); // no account has it
        assertTrue(TestUtil.waitFor(() -> "验证码发送失败".equals(ShadowToast.getTextOfLatestToast())));
        // A failed send keeps the screen open.
        assertFalse(phone.get().isFinishing());

        TestUtil.register("13900000052", "old52pw");
        TestUtil.post("/sms/getForgotCode", "phoneNumber", "13900000052");
        String sent = TestBackend.lastSms("13900000052");
        ActivityController<RefindBySafecodeActivity> code = Robolectric.buildActivity(RefindBySafecodeActivity.class).setup();
        // Each row is code, password, expected toast. The first two send the real code, so only
        // the password can be at fault; the last has a valid password and an empty code.
        String[][] tries = {{sent, "abc", "密码长度不符合要求"}, {sent, "abc#1234", "密码只能包含字母或者数字"}, {"", "new52pw", "请输入验证码"}};
        for (String[] t : tries) {
            reset(code.get(), t[0], t[1]);
            assertEquals(t[2], ShadowToast.getTextOfLatestToast());
        }
        // Picks a code sure to differ from the sent one: if sent is 000000 it types 111111,
        // otherwise 000000.
        reset(code.get(), "000000".equals(sent) ? "111111" : "000000", "new52pw");
        assertTrue(TestUtil.waitFor(() -> "重设密码失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(code.get().isFinishing());
        // The failed reset left the old password valid.
        assertTrue(TestUtil.login("13900000052", "old52pw").contains("\"info\":\"success\""));
        code.destroy();
        phone.destroy();
    }
}
