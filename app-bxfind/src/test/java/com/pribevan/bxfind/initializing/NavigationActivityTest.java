/*
 * Covers the first-run guide: which screen the launch intent picks, paging through the welcome
 * images, and quick registration on the guide's pager items 3 and 4. Registration asks the backend
 * to send a code, reads that code back with TestBackend.lastSms, and submits it with a password.
 * Validation toasts are checked for mismatched, short and unagreed attempts.
 */
package com.pribevan.bxfind.initializing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import cn.trinea.android.common.util.PreferencesUtils;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import com.pribevan.bxfind.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The first run shows the welcome guide, skipping it leads to the home page; quick register on its pages 4 and 5. */
@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {
    static {
        // Started statically, so the guide's code requests reach the backend.
        TestBackend.start();
    }

    @Test
    public void firstRunGuideSkipsToMainAndIsShownOnce() throws Exception {
        Intent first = TestUtil.launch();
        // On a fresh run the launch intent points at the guide.
        assertEquals(NavigationActivity.class.getName(), first.getComponent().getClassName());
        NavigationActivity guide = Robolectric.buildActivity(NavigationActivity.class, first).setup().get();
        ViewPager pager = guide.findViewById(R.id.na_vp);
        pager.setCurrentItem(2); // swiped to the third welcome image
        // Idling the main looper lets the pager lay out its pages, so their left edges can be
        // compared below.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pages sit side by side, one pager width apart, so the page whose left edge is 2
            // times the width is item 2, the one now shown. Clicking it should move to item 3.
            if (page.getLeft() == 2 * pager.getWidth()) page.performClick(); // tap on it
        }
        assertEquals(3, pager.getCurrentItem());

        guide.findViewById(R.id.Navigationlogin1_pastroom).performClick(); // "skip"
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // After the skip, a new launch intent goes to the main screen, so the guide is not shown
        // again.
        assertEquals(MainActivity.class.getName(), TestUtil.launch().getComponent().getClassName());
    }

    @Test
    public void quickRegisterOnTheGuidesLastPages() throws Exception {
        NavigationActivity guide = Robolectric.buildActivity(NavigationActivity.class, TestUtil.launch()).setup().get();
        ViewPager pager = guide.findViewById(R.id.na_vp);
        // Item 3 holds the phone field and the next control of the first quick-register page.
        pager.setCurrentItem(3);
        ((EditText) guide.findViewById(R.id.Navigationlogin1_phoneroom_edit)).setText("13900000021");
        guide.findViewById(R.id.Navigationlogin1_room2).performClick(); // "next": the code is sent
        // The move to item 4 follows the backend's answer to the code request, so it is waited
        // for.
        assertTrue(TestUtil.waitFor(() -> pager.getCurrentItem() == 4));
        assertEquals("验证码发送成功,请耐心等待", ShadowToast.getTextOfLatestToast());

        ((EditText) guide.findViewById(R.id.Navigationlogin2_phoneroom_edit)).setText(TestBackend.lastSms("13900000021"));
        ((EditText) guide.findViewById(R.id.Navigationlogin2_password_edit)).setText("quick21");
        ((EditText) guide.findViewById(R.id.Navigationlogin2_resure_password_edit)).setText("quick21");
        guide.findViewById(R.id.Navigationlogin2_complete).performClick();
        assertTrue(TestUtil.waitFor(guide::isFinishing));
        assertEquals("您已注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // A loginflag of 1 shows the guide left the new user signed in on the device.
        assertEquals(1, PreferencesUtils.getInt(guide, "loginflag"));
        assertTrue(TestUtil.login("13900000021", "quick21").contains("\"info\":\"success\""));
    }

    /** A code refused for a taken phone can be asked for again at once, for another phone. */
    @Test
    public void aRefusedCodeRequestCanBeRepeatedForAnotherPhone() throws Exception {
        NavigationActivity guide = Robolectric.buildActivity(NavigationActivity.class, TestUtil.launch()).setup().get();
        ViewPager pager = guide.findViewById(R.id.na_vp);
        pager.setCurrentItem(3);
        ((EditText) guide.findViewById(R.id.Navigationlogin1_phoneroom_edit)).setText("13800000001");
        // A phone number already registered in the backend seed is refused with a toast.
        guide.findViewById(R.id.Navigationlogin1_room2).performClick();
        assertTrue(TestUtil.waitFor(() -> "已存在的手机号".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) guide.findViewById(R.id.Navigationlogin1_phoneroom_edit)).setText("13900000024");
        // A second request sent at once with a fresh number goes through, so the refusal did not
        // block the next control.
        guide.findViewById(R.id.Navigationlogin1_room2).performClick();
        assertTrue(TestUtil.waitFor(() -> pager.getCurrentItem() == 4));
        assertTrue(TestBackend.lastSms("13900000024") != null);
    }

    @Test
    public void guideRegistersOnlyMatchingPasswordsOfSixOrMore() throws Exception {
        NavigationActivity guide = Robolectric.buildActivity(NavigationActivity.class, TestUtil.launch()).setup().get();
        ((ViewPager) guide.findViewById(R.id.na_vp)).setCurrentItem(3);
        ((EditText) guide.findViewById(R.id.Navigationlogin1_phoneroom_edit)).setText("13900000022");
        guide.findViewById(R.id.Navigationlogin1_room2).performClick();
        // Waits until the backend holds the code before the loop reads it.
        assertTrue(TestUtil.waitFor(() -> TestBackend.lastSms("13900000022") != null));
        // Each row is password, repeat and expected toast: first a mismatch, then matching
        // three-character values, under the six-character minimum.
        String[][] tries = {{"quick22", "quick23", "密码不符，请您重新输入密码"}, {"q22", "q22", "密码应不小于六位数"}};
        for (String[] t : tries) {
            ((EditText) guide.findViewById(R.id.Navigationlogin2_phoneroom_edit)).setText(TestBackend.lastSms("13900000022"));
            ((EditText) guide.findViewById(R.id.Navigationlogin2_password_edit)).setText(t[0]);
            ((EditText) guide.findViewById(R.id.Navigationlogin2_resure_password_edit)).setText(t[1]);
            guide.findViewById(R.id.Navigationlogin2_complete).performClick();
            assertTrue(TestUtil.waitFor(() -> t[2].equals(ShadowToast.getTextOfLatestToast())));
        }
        guide.findViewById(R.id.navigationlogin2_layout_protocalroom_btn).performClick(); // untick the agreement
        guide.findViewById(R.id.Navigationlogin2_complete).performClick();
        assertEquals("必须先同意服务协议后才可以注册", ShadowToast.getTextOfLatestToast());
        assertFalse(guide.isFinishing());
        // The backend login with the short password fails, so none of the refused attempts
        // registered the account with it.
        assertTrue(TestUtil.post("/user/login", "loginName", "13900000022", "password", "q22").contains("用户名或密码错误"));
    }
}
