/*
 * Robolectric tests of the expert screens: the expert wall and its full list, an expert's profile
 * with its focus, chat and report actions, the review list and review form, and the report form.
 * Each test reads the same data from the backend through the QuestionsTest helpers and compares it
 * with what the screens show. The last tests cover the rules: a review needs a focused expert and
 * text of acceptable length, one's own profile has edit controls and no menu, a signed-out focus
 * click asks for a login, and the older profile screen shows the same data.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.launch;
import static com.pribevan.TestUtil.texts;
import static com.pribevan.TestUtil.toastText;
import static com.pribevan.TestUtil.waitFor;
import static com.pribevan.ui.activity.QuestionsTest.array;
import static com.pribevan.ui.activity.QuestionsTest.mine;
import static com.pribevan.ui.activity.QuestionsTest.newUser;
import static com.pribevan.ui.activity.QuestionsTest.open;
import static com.pribevan.ui.activity.QuestionsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;
import com.pribevan.utils.PreferenceUtil;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

/** Browse experts, an expert's profile and its actions, reviews, reporting; then their rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ExpertsTest {
    static {
        TestBackend.start();
    }

    /**
     * Opens the newer profile screen for uid and waits until it shows the backend's name for that
     * uid, so callers can read the rest of the screen at once.
     */
    private static Activity profile(String uid) throws Exception {
        Activity d = open(new Intent(RuntimeEnvironment.getApplication(), NewExpertDetailsActivity.class).putExtra("uid", uid)).get();
        String name = TestUtil.backend("/user/" + uid).get("uname").getAsString();
        assertTrue(waitFor(() -> text(d, R.id.expert_name_text).equals(name)));
        return d;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads a field of a JSON object as a string; a missing field makes get return null, and
     * getAsString then throws.
     */
    private static String str(JsonElement o, String field) {
        return o.getAsJsonObject().get(field).getAsString();
    }

    @Test
    public void browseExpertsAndOpenOne() throws Exception {
        // The wall as the screen asks for it: sorted by images, with every filter empty.
        JsonArray wall = array("/user/getExp/list?sort=images&key=&label=&gender=&city=&page=1&longitude=&latitude=");
        Activity a = launch();
        a.findViewById(R.id.skip_image).performClick();
        a.findViewById(R.id.bottom_toolbar_circle).performClick();
        assertTrue(waitFor(() -> a.findViewById(R.id.expert_radiobutton) != null));
        a.findViewById(R.id.expert_radiobutton).performClick();
        // Position wall.size() is the footer after the last expert; waiting for it means every
        // expert row is laid out.
        assertTrue(waitFor(() -> a.findViewById(R.id.expert_popularity_recyclerview) != null
                && ((RecyclerView) a.findViewById(R.id.expert_popularity_recyclerview)).findViewHolderForAdapterPosition(wall.size()) != null));
        RecyclerView list = (RecyclerView) a.findViewById(R.id.expert_popularity_recyclerview);
        for (int i = 0; i < wall.size(); i++) {
            String shown = texts(row(list, i));
            assertTrue(shown.contains(str(wall.get(i), "uname") + "\n"));
            // The label field is comma-separated, and each tag must appear as a text of its own in
            // the row.
            for (String tag : str(wall.get(i), "label").split(",")) assertTrue(shown.contains(tag + "\n"));
        }
        // Tapping the second expert starts the newer profile screen with that expert's uid.
        row(list, 1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewExpertDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(str(wall.get(1), "uid"), next.getStringExtra("uid"));

        // The footer's see-all button opens the full list, which is expected in client-count
        // order.
        row(list, wall.size()).findViewById(R.id.see_all_button).performClick();
        Activity all = open(shadowOf(a).getNextStartedActivity()).get();
        JsonArray byClients = array("/user/getExp/list?sort=clients&key=&label=&gender=&city=&page=1&longitude=&latitude=");
        RecyclerView full = (RecyclerView) all.findViewById(R.id.index_product_recyclerview);
        // Waiting for the last row means the whole list is laid out before the name checks.
        assertTrue(waitFor(() -> full.findViewHolderForAdapterPosition(byClients.size() - 1) != null));
        for (int i = 0; i < byClients.size(); i++) {
            assertEquals(str(byClients.get(i), "uname"), ((TextView) row(full, i).findViewById(R.id.item_select_popularity_name)).getText().toString());
        }
    }

    @Test
    public void expertProfileFollowChatAndReportMenu() throws Exception {
        // A fresh user, so no expert is focused yet.
        newUser();
        launch();
        // The profile data as this user sees it, compared field by field with the screen.
        JsonObject p = mine("/user/u2");
        Activity d = profile("u2");
        assertEquals(str(p, "city"), text(d, R.id.location_text));
        assertEquals("客户人数：" + str(p, "client") + "人", text(d, R.id.client_text));
        // The sign is shown inside quotes, with a space on each side.
        assertEquals("\" " + str(p, "sign") + " \"", text(d, R.id.expert_sign_text));
        String tags = texts(d.findViewById(R.id.tag_layout));
        for (String tag : str(p, "label").split(",")) assertTrue(tags.contains(tag + "\n"));
        // Only the first hot question, its answer and the first promoted product are checked.
        JsonObject hot = p.getAsJsonArray("problems").get(0).getAsJsonObject();
        assertEquals(str(hot, "content"), text(d, R.id.hot_question1_text));
        assertEquals(str(hot.get("answer"), "content"), text(d, R.id.hot_answer1_text));
        assertEquals(str(p.getAsJsonArray("expProduct").get(0), "title"), text(d, R.id.product1_name_text));
        assertEquals("设为达人", text(d, R.id.focus_text));

        d.findViewById(R.id.focus_text).performClick();
        assertTrue(waitFor(() -> "成功加为达人".equals(toastText())));
        // After the focus click, the count is one higher than the backend's earlier figure, and
        // the label is rewritten with an ASCII colon and a space.
        assertEquals("客户人数: " + (p.get("client").getAsInt() + 1) + "人", text(d, R.id.client_text));
        assertEquals("取消达人", text(d, R.id.focus_text));
        // The backend now marks u2 as this user's expert.
        assertEquals("1", str(mine("/user/u2"), "isMyExp"));

        // After the first click, the test waits until RongIM has a client; only the second click
        // is checked for a started conversation.
        d.findViewById(R.id.chat_text).performClick();
        assertTrue(waitFor(() -> RongIM.getInstance().getRongIMClient() != null));
        d.findViewById(R.id.chat_text).performClick();
        Intent chat = shadowOf(d).getNextStartedActivity();
        // The conversation is addressed by a URI whose query names the target uid and the title
        // shown.
        assertEquals("u2", chat.getData().getQueryParameter("targetId"));
        assertEquals(str(p, "uname"), chat.getData().getQueryParameter("title"));

        // The report menu item starts the report form for this expert.
        shadowOf(d).clickMenuItem(R.id.menu_expertdealtis_report);
        Intent report = shadowOf(d).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("u2", report.getStringExtra("uid"));
    }

    @Test
    public void readAndWriteReviews() throws Exception {
        newUser();
        Activity d = profile("u3");
        // Reviews need the expert to be focused, so the test does that first and waits for the
        // button text to change.
        d.findViewById(R.id.focus_text).performClick();
        assertTrue(waitFor(() -> "取消达人".equals(text(d, R.id.focus_text))));
        d.findViewById(R.id.look_comment_button).performClick();
        Activity all = open(shadowOf(d).getNextStartedActivity()).get();
        RecyclerView list = (RecyclerView) all.findViewById(R.id.allcomment_recyclerview);
        JsonArray before = array("/user/comment/find?euid=u3&page=1");
        // Waits until the last of the backend's reviews is laid out.
        assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(before.size() - 1) != null));
        assertEquals(str(before.get(0), "comment"), ((TextView) row(list, 0).findViewById(R.id.allcomment_content)).getText().toString());

        all.findViewById(R.id.comment_btn).performClick();
        Activity w = open(shadowOf(all).getNextStartedActivity()).get();
        ((RatingBar) w.findViewById(R.id.grade_ratingbar)).setRating(3);
        // The nanoTime suffix makes the text unique, so the check below cannot match an earlier
        // review.
        String review = "讲解耐心，推荐的方案很实用。" + System.nanoTime();
        ((EditText) w.findViewById(R.id.comment_edit)).setText(review);
        // The review is sent from the menu's submit item, with a rating of 3.
        shadowOf(w).clickMenuItem(R.id.menu_sumbit_item);
        assertTrue(waitFor(() -> "评论成功，好激动".equals(toastText())));
        assertTrue(w.isFinishing());
        // The new review is expected first in the backend's list.
        assertEquals(review, str(array("/user/comment/find?euid=u3&page=1").get(0), "comment"));
    }

    @Test
    public void reportAUser() throws Exception {
        newUser();
        Activity d = profile("u3");
        shadowOf(d).clickMenuItem(R.id.menu_expertdealtis_report);
        Activity r = open(shadowOf(d).getNextStartedActivity()).get();
        RadioGroup reasons = (RadioGroup) r.findViewById(R.id.report_radio_group);
        // Picks the third reason.
        reasons.getChildAt(2).performClick();
        r.findViewById(R.id.report_btn).performClick();
        assertTrue(waitFor(() -> "举报成功".equals(toastText())));
        // A successful report closes the form; the conduct link below still works on the finishing
        // screen.
        assertTrue(r.isFinishing());
        r.findViewById(R.id.rrbx_report_text).performClick();
        // The link opens a web screen whose url extra is the backend's base address followed by
        // the conduct page path.
        assertEquals(TestBackend.start() + "/html/view/code_conduct.html", shadowOf(r).getNextStartedActivity().getStringExtra("url"));
    }

    /** A review needs the expert to be mine and 5-199 characters; nothing is sent otherwise. */
    @Test
    public void reviewRules() throws Exception {
        newUser();
        Activity d = profile("u2");
        // Neither review entry point starts a screen while the expert is not focused; both show
        // the same toast.
        d.findViewById(R.id.comment_text).performClick();
        assertEquals("设为达人方可评价", toastText());
        assertNull(shadowOf(d).getNextStartedActivity());
        d.findViewById(R.id.look_comment_button).performClick();
        Activity all = open(shadowOf(d).getNextStartedActivity()).get();
        all.findViewById(R.id.comment_btn).performClick();
        assertEquals("设为达人方可评价", toastText());
        assertNull(shadowOf(all).getNextStartedActivity());

        // The backend's review count, compared at the end to show that nothing was sent.
        int reviews = array("/user/comment/find?euid=u2&page=1").size();
        // The form is opened directly, bypassing the focus check, so only the text rules are
        // tested.
        Activity w = open(new Intent(RuntimeEnvironment.getApplication(), WriteCommentActivity.class).putExtra("uid", "u2")).get();
        EditText edit = (EditText) w.findViewById(R.id.comment_edit);
        // Blank text, 3 characters and 201 characters, each paired with the toast it must raise;
        // the 201-character string comes from replacing every NUL in a 201-char array.
        String[][] cases = {{"   ", "请输入评价内容"}, {"很专业", "最少输入5个字"}, {new String(new char[201]).replace('\0', '好'), "最多输入200个字"}};
        for (String[] c : cases) {
            edit.setText(c[0]);
            shadowOf(w).clickMenuItem(R.id.menu_sumbit_item);
            assertEquals(c[1], toastText());
        }
        // Every case is refused in place: the form stays open and the review count is unchanged.
        assertFalse(w.isFinishing());
        assertEquals(reviews, array("/user/comment/find?euid=u2&page=1").size());
    }

    /** My own profile: an edit button instead of chat, and no report menu. Signed out, following asks for a login. */
    @Test
    public void ownProfileAndSignedOut() throws Exception {
        Activity out = profile("u2");
        // Before the sign-in below, the focus click starts a login screen instead of focusing the
        // expert.
        out.findViewById(R.id.focus_text).performClick();
        // The login screen is started from the application context, so it is read from the
        // application's shadow rather than the profile's.
        assertEquals(Login2Activity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The button text stays unchanged.
        assertEquals("设为达人", text(out, R.id.focus_text));

        TestUtil.login("13800000002", "expert2");
        // Stores u2 as the signed-in user's id, so the profile opened next is treated as the
        // user's own.
        PreferenceUtil.getInstance().putString("__key_user_id", "u2");
        Activity me = profile("u2");
        assertEquals(View.VISIBLE, me.findViewById(R.id.editting_layout).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.chat_comment_layout).getVisibility());
        // Builds a fresh menu and asks the screen to fill it; on one's own profile it adds no
        // items.
        Menu menu = new RoboMenu(me);
        me.onCreateOptionsMenu(menu);
        assertEquals(0, menu.size());
    }

    /** The older profile screen, as the host starts it. */
    @Test
    public void olderProfileScreenShowsTheExpert() throws Exception {
        // The older screen must show the backend's sign, client count, nice count and city, each
        // as the raw string.
        JsonObject p = TestUtil.backend("/user/u3");
        Activity d = open(new Intent(RuntimeEnvironment.getApplication(), ExpertDetailsActivity.class).putExtra("uid", "u3")).get();
        assertTrue(waitFor(() -> text(d, R.id.introduction_text).equals(str(p, "sign"))));
        assertEquals(str(p, "client"), text(d, R.id.be_add_expert_text));
        assertEquals(str(p, "nice"), text(d, R.id.praise_text));
        assertEquals(str(p, "city"), text(d, R.id.city_text));
    }
}
