/*
 * Launches the app as a signed-in user and reads the Me tab's rendered text. It compares that text
 * with the same user's /user record, fetched from the test backend with the stored token. Two
 * seeded accounts are used: an expert, whose tab shows a level, a client row and an allowance
 * toggle, and an ordinary user, whose tab shows none of them. meTab is the entry point of every
 * test, and row and mine are the lookups they share.
 */
package com.pribevan.ui.fragment;

import static com.pribevan.TestUtil.backend;
import static com.pribevan.TestUtil.texts;
import static com.pribevan.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;
import com.pribevan.ui.activity.SettingsActivity;
import com.pribevan.ui.activity.WebActivity;
import com.pribevan.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Me tab of a signed-in user, from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MeFragmentTest {
    static {
        // The backend must be running before the first launch, because the tab fetches the account
        // from it.
        TestBackend.start();
    }

    /**
     * Logs in, starts the app (past the welcome pages), opens the Me tab, goes home and back (showing the tab again fetches the account) and
     * waits for the user's name in its title; returns the tab's text.
     */
    static Activity meTab(String phone, String password) throws Exception {
        // mine reads the token from preferences, so it has to run after this login.
        TestUtil.login(phone, password);
        Activity a = TestUtil.launch();
        // The welcome pager may cover the tabs; it is skipped only when it is visible.
        if (a.findViewById(R.id.welcome_viewpager).getVisibility() == View.VISIBLE) a.findViewById(R.id.skip_image).performClick();
        a.findViewById(R.id.bottom_toolbar_me).performClick();
        a.findViewById(R.id.bottom_toolbar_index).performClick();
        a.findViewById(R.id.bottom_toolbar_me).performClick();
        // The expected name comes from the backend, so the test does not depend on how the account
        // was seeded.
        String name = mine("/user").get("uname").getAsString();
        View tab = a.findViewById(R.id.tabcontent);
        // The tab's texts begin with the name and a newline once the fetched account has been
        // shown.
        assertTrue(waitFor(() -> texts(tab).startsWith(name + "\n")));
        return a;
    }

    /** The Me list's row whose label is {@code label}. */
    static View row(Activity a, String label) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.me_recyclerView);
        // Only rows currently laid out are searched, which is why these tests request a tall
        // h1600dp screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matching the label followed by a newline requires the row's first text to equal the
            // label exactly, not merely begin with it.
            if (texts(list.getChildAt(i)).startsWith(label + "\n")) return list.getChildAt(i);
        }
        // Fails the test with the missing label as its message.
        throw new AssertionError(label);
    }

    static JsonObject mine(String path) throws Exception {
        // The token is appended with ? or &: "/user" becomes "/user?access_token=…", while
        // "/x?a=1" becomes "/x?a=1&access_token=…".
        return backend(path + (path.contains("?") ? "&" : "?") + "access_token=" + PreferenceUtil.getInstance().getString("__key_token"));
    }

    @Test
    public void expertSeesCountsBalanceClientsAndAllowance() throws Exception {
        String shown = texts(meTab("13800000002", "expert2").findViewById(R.id.tabcontent));
        JsonObject me = mine("/user");
        assertTrue(shown.contains("达人一级\n"));
        String paid = me.get("ordered").getAsString();
        // A paid count of "0" shows as nothing after the label; a count of "3" shows as "已支付 3".
        assertTrue(shown.contains("已支付 " + (paid.equals("0") ? "" : paid) + "\n"));
        // The balance is shown exactly as the backend string, with no reformatting for this
        // account.
        assertTrue(shown.contains("余额：" + me.get("account").getAsString() + "元\n"));
        assertTrue(shown.contains("我的客户\n"));
        assertTrue(shown.contains("服务津贴显示\n"));
    }

    @Test
    public void ordinaryUserHasNoClientOrAllowanceRowAndABalanceWithTwoDecimals() throws Exception {
        String shown = texts(meTab("13800000001", "abc123").findViewById(R.id.tabcontent));
        // The backend holds "0", yet the tab shows "0.00", so the ordinary user's balance is
        // formatted to two decimals.
        assertEquals("0", mine("/user").get("account").getAsString());
        assertTrue(shown.contains("个人账户\n余额：0.00元\n"));
        assertTrue(shown.contains("常联系人\n"));
        // None of the three expert-only texts may appear for an ordinary user.
        assertFalse(shown.contains("我的客户"));
        assertFalse(shown.contains("服务津贴显示"));
        assertFalse(shown.contains("达人一级"));
    }

    @Test
    public void wealthRowOpensTheAssetsPageAndSettingsRowTheSettings() throws Exception {
        Activity a = meTab("13800000001", "abc123");
        row(a, "我的理财").performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The assets page is opened through WebActivity with the page's full backend address as
        // its url extra.
        assertEquals(TestBackend.start() + "/mobile/product/assets_list.html", web.getStringExtra("url"));
        row(a, "个人设置").performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expertsAllowanceToggleIsKept() throws Exception {
        CheckBox toggle = (CheckBox) row(meTab("13800000002", "expert2"), "服务津贴显示").findViewById(R.id.checkbox_close_comm);
        // The current state is recorded first, so the test holds whichever state the account
        // starts in.
        boolean shown = toggle.isChecked();
        toggle.performClick();
        // A second meTab signs in and launches afresh; the flipped state must have survived that.
        CheckBox again = (CheckBox) row(meTab("13800000002", "expert2"), "服务津贴显示").findViewById(R.id.checkbox_close_comm);
        assertEquals(!shown, again.isChecked());
    }
}
