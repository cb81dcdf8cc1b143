/*
 * Checks the password change reached from the settings page. The test registers an account and
 * opens UpdatePwdActivity from the intent the settings entry starts. It then submits three times
 * in order: a mismatched confirmation, a wrong old password, and finally correct values. The order
 * matters because the last submit changes the password and finishes the screen.
 */
package com.pribevan.bxfind.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import cn.trinea.android.common.util.PreferencesUtils;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Change password, from Settings; a wrong old password is refused and the screen stays. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePwdActivityTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Sets the old, new and repeat fields and clicks commit; the caller reads the resulting toast.
     */
    private static void fill(UpdatePwdActivity screen, String old, String pwd, String again) {
        ((EditText) screen.findViewById(R.id.update_pwd_oldedit)).setText(old);
        ((EditText) screen.findViewById(R.id.update_pwd_newedit)).setText(pwd);
        ((EditText) screen.findViewById(R.id.update_pwd_reedit)).setText(again);
        screen.findViewById(R.id.update_pwd_commit).performClick();
    }

    @Test
    public void changesPasswordOnlyWithTheOldOne() throws Exception {
        TestUtil.register("13900000008", "first8");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingFragment()).commitNow();
        host.findViewById(R.id.setting_layout_pwdupdateroom).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        UpdatePwdActivity screen = Robolectric.buildActivity(UpdatePwdActivity.class, intent).setup().get();

        fill(screen, "first8", "second8", "second9");
        // The mismatch is reported at once, with no wait, so this check needs no backend round
        // trip.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        fill(screen, "wrong8", "second8", "second8");
        // The backend checks the old password, so this toast arrives later and is waited for.
        TestUtil.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        fill(screen, "first8", "second8", "second8");
        TestUtil.waitFor(screen::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // On success the new password is stored in the password.txt preference.
        assertEquals("second8", PreferencesUtils.getString(screen, "password.txt"));
        // A backend login with the new password shows the change took effect on the server.
        assertTrue(TestUtil.login("13900000008", "second8").contains("\"info\":\"success\""));
    }
}
