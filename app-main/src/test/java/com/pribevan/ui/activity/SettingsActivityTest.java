/*
 * Drives the settings screen and the feedback screen in Robolectric against the local test
 * backend. Each test opens its screen through Screens, taps rows or buttons, and checks the intent
 * the tap started, the text shown, or the toast that follows. The static block starts the backend
 * before any test builds an activity. The @After method destroys every screen opened through
 * Screens, so none outlives its test.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.toastText;
import static com.pribevan.TestUtil.waitFor;
import static com.pribevan.ui.activity.Screens.follow;
import static com.pribevan.ui.activity.Screens.open;
import static com.pribevan.ui.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.pribevan.AppContext;
import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings (about, qualifications, update check) and feedback, as the Me tab's 个人设置 row opens them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    static {
        // TestBackend.start() also returns the backend's base address, which the assertions below
        // use to build the expected page links.
        TestBackend.start();
    }

    @After
    public void close() {
        // closeAll destroys each controller registered by Screens.open or Screens.follow and then
        // empties that registry.
        Screens.closeAll();
    }

    @Test
    public void pagesAndUpdateCheck() throws Exception {
        TestUtil.login("13800000001", "abc123");
        SettingsActivity a = open(SettingsActivity.class, new Intent());
        // The expected label is built from the app's own version name, so the check still holds
        // when the build's version changes.
        assertEquals("版本更新   v" + AppContext.getVersionName(), text(a, R.id.version_text));
        a.findViewById(R.id.about_us_relative).performClick();
        // Robolectric's getNextStartedActivity removes the intent it returns, so each click here
        // is checked against the intent that click started.
        assertEquals(TestBackend.start() + "/html/view/aboutus.html", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        a.findViewById(R.id.aptitude_relative).performClick();
        assertEquals(TestBackend.start() + "/html/view/new_cooperate.html", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        a.findViewById(R.id.version_relative).performClick();
        // The update check answers asynchronously, so waitFor polls for the toast; this expects
        // the backend to report no newer version.
        assertTrue(waitFor(() -> "已是最新版本".equals(toastText())));
    }

    @Test
    public void feedbackIsSent() throws Exception {
        TestUtil.login("13800000001", "abc123");
        SettingsActivity settings = open(SettingsActivity.class, new Intent());
        settings.findViewById(R.id.feed_back_relative).performClick();
        // follow asserts that the settings screen started FeedBackActivity, then builds that
        // screen from the same intent.
        FeedBackActivity a = follow(settings, FeedBackActivity.class);
        ((EditText) a.findViewById(R.id.feedback_content_edit)).setText("希望增加更多少儿险产品");
        // The typed text has 11 characters, so the counter shows 11.
        assertEquals("11", text(a, R.id.num_show_text));
        a.findViewById(R.id.send_feedback).performClick();
        assertTrue(waitFor(() -> "提交成功，感谢您的反馈！".equals(toastText())));
        assertTrue(a.isFinishing());
    }

    @Test
    public void feedbackOfFewerThanFiveCharactersIsRefused() throws Exception {
        // This test opens the feedback screen directly, without signing in, and reads the toast
        // right after the click without waiting.
        FeedBackActivity a = open(FeedBackActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.feedback_content_edit)).setText("太贵了");
        a.findViewById(R.id.send_feedback).performClick();
        assertEquals("最少输入5个字", toastText());
        assertFalse(a.isFinishing());
    }
}
