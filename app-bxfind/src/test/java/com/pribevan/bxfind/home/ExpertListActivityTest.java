/*
 * Drives the expert list, expert search and expert profile screens against the test backend and
 * compares what they show with the backend's own JSON. Each test opens screens through open, which
 * records every controller so that close can tear them down after the test. The shared helpers
 * rows, row and text read the list adapters directly, skipping header and footer rows, and read
 * texts by view id. Expected values come from fresh HTTP calls to the same endpoints the screens
 * use, so the tests follow the seed data rather than hard-coded copies, except for a few named
 * experts.
 */
package com.pribevan.bxfind.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import cn.trinea.android.common.util.PreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import com.pribevan.bxfind.activity.LoginActivity;
import com.pribevan.bxfind.activity.MainActivity;
import com.pribevan.bxfind.conversation.ExpertDails;
import java.time.Year;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Experts near me (the home page's entry, distances from the AMap fix), search, profile, my expert. */
@RunWith(RobolectricTestRunner.class)
public class ExpertListActivityTest {
    static {
        // The class initializer runs before any test, so the backend and the location properties
        // exist before the first activity is created.
        TestBackend.start();
        // the AMap fix: 0.01° north of 赵强 (39.90, 116.40), far from 王芳 in 上海
        System.setProperty("amap.latitude", "39.91");
        System.setProperty("amap.longitude", "116.40");
    }

    /**
     * The Robolectric application context, used for intents and for the shared preferences that
     * the screens read.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every controller opened during the current test, in opening order; close empties none of it
     * because JUnit creates a new instance for each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        // Takes each activity through pause, stop and destroy in lifecycle order, so that no
        // screen from one test stays alive into the next.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    @Test
    public void expertsNearMeFromTheHomePage() throws Exception {
        // Sets the same preference flag that Home2FragmentTest sets, so MainActivity comes up on
        // the home page that has the expert entry.
        PreferencesUtils.putBoolean(app, "loggg", true);
        MainActivity main = open(MainActivity.class, TestUtil.launch());
        main.findViewById(R.id.home2_expertroom).performClick();
        ExpertListActivity screen = open(ExpertListActivity.class, shadowOf(main).getNextStartedActivity());

        ListView list = screen.findViewById(R.id.askask_activity_list2);
        JsonArray experts = experts();
        // The list loads asynchronously, so this polls until its row count equals the backend's
        // count; the rows are then compared by index, so the screen must keep the backend's order.
        assertTrue(TestUtil.waitFor(() -> rows(list) == experts.size()));
        for (int i = 0; i < experts.size(); i++) {
            JsonObject e = experts.get(i).getAsJsonObject();
            View row = row(list, i);
            assertEquals(e.get("uname").getAsString(), text(row, R.id.askask_item_main_name));
            assertEquals(e.get("sign").getAsString(), text(row, R.id.askask_item_main_signature));
            // Only the string "1" counts as online; any other value expects the offline marker.
            boolean online = e.get("line").getAsString().equals("1");
            assertEquals(online ? View.VISIBLE : View.GONE, row.findViewById(R.id.askask_item_main_onlineroom).getVisibility());
            assertEquals(online ? View.GONE : View.VISIBLE, row.findViewById(R.id.askask_item_main_offlineroom).getVisibility());
            String distance = text(row, R.id.askask_item_main_onexpertdetails_text);
            switch (e.get("uid").getAsString()) {
                // u2 is far from the fix, so the row shows a capped label instead of a number.
                case "u2": assertEquals("[>500km]", distance); break;
                // The distance is shown with two decimals, so 1.113 km appears as 1.11.
                case "u3": assertEquals("[1.11km]", distance); break; // 6378.137 km × 0.01° × π/180 = 1.113 km
                // Three ideographic spaces keep the slot's width when an expert has no
                // coordinates; other experts' distances are not checked.
                case "u5": assertEquals("\u3000\u3000\u3000", distance); break; // no coordinates
                default:
            }
        }
    }

    @Test
    public void searchExperts() throws Exception {
        TestUtil.login("13800000001", "abc123");
        ExpertListActivity screen = open(ExpertListActivity.class, new Intent(app, ExpertListActivity.class));
        screen.findViewById(R.id.askask_activity_searchroom).performClick();
        ExpertSearchActivity search = open(ExpertSearchActivity.class, shadowOf(screen).getNextStartedActivity());
        ListView found = search.findViewById(R.id.askask_activity_searchlist);
        // Waiting for the full list first means that the later count reflects the search result
        // rather than the initial load.
        assertTrue(TestUtil.waitFor(() -> rows(found) == experts().size())); // an empty box lists every expert

        ((EditText) search.findViewById(R.id.expert_search_editroom_edit)).setText("车险");
        // The keyword is set before the click, so the search runs on that keyword.
        search.findViewById(R.id.expert_search_cancelroom).performClick();
        assertTrue(TestUtil.waitFor(() -> rows(found) == 1));
        assertEquals("赵强", text(row(found, 0), R.id.askask_item_main_name)); // the seed's only expert tagged 车险
    }

    /**
     * Searching and chatting need a login, chatting the IM connection too; a keyword nobody matches says so; clearing the
     * box lists everyone again.
     */
    @Test
    public void loginConnectionAndSearchRules() throws Exception {
        ExpertListActivity screen = open(ExpertListActivity.class, new Intent(app, ExpertListActivity.class));
        screen.findViewById(R.id.askask_activity_searchroom).performClick();
        // Without a login, the search entry starts LoginActivity instead of the search screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        ListView list = screen.findViewById(R.id.askask_activity_list2);
        assertTrue(TestUtil.waitFor(() -> rows(list) > 0));
        row(list, 0).findViewById(R.id.askask_item_main).performClick();
        // Each getNextStartedActivity call consumes the intent it returns, so every check sees
        // only what the preceding click started.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        TestUtil.login("13800000001", "abc123"); // signed in, but the IM never connected
        row(list, 0).findViewById(R.id.askask_item_main).performClick();
        assertEquals("断开连接，请您联系客服", ShadowToast.getTextOfLatestToast());
        // Null means that nothing was started after the toast: the tap stopped at the connection
        // check.
        assertNull(shadowOf(screen).getNextStartedActivity());

        ExpertSearchActivity search = open(ExpertSearchActivity.class, new Intent(app, ExpertSearchActivity.class));
        ListView found = search.findViewById(R.id.askask_activity_searchlist);
        // This list is the search screen's own list, which starts filled even without a login.
        assertTrue(TestUtil.waitFor(() -> rows(found) == experts().size()));
        EditText box = search.findViewById(R.id.expert_search_editroom_edit);
        box.setText("核保理赔");
        search.findViewById(R.id.expert_search_cancelroom).performClick();
        // The search answer is asynchronous, so this polls for the toast and only then checks that
        // the list is empty.
        assertTrue(TestUtil.waitFor(() -> "暂无此专家".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, rows(found));
        // No button is pressed here, so clearing the text alone must reload the full list.
        box.setText("");
        assertTrue(TestUtil.waitFor(() -> rows(found) == experts().size()));
    }

    /** An expert's profile from the row's details, picking and dropping them as my insurance expert. */
    @Test
    public void expertProfileAndMyExpert() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the age needs today's date: the host's clock starts in 1970
        ExpertListActivity screen = open(ExpertListActivity.class, new Intent(app, ExpertListActivity.class));
        ListView list = screen.findViewById(R.id.askask_activity_list2);
        JsonArray experts = experts();
        assertTrue(TestUtil.waitFor(() -> rows(list) == experts.size()));
        // Finds u2's row index by a linear scan; if the seed had no u2, JsonArray.get would throw
        // IndexOutOfBoundsException.
        int i = 0;
        while (!experts.get(i).getAsJsonObject().get("uid").getAsString().equals("u2")) i++;
        // The details area inside the row, not the row body, is what opens the profile.
        row(list, i).findViewById(R.id.askask_item_main_onexpertdetails).performClick();
        ExpertDails profile = open(ExpertDails.class, shadowOf(screen).getNextStartedActivity());
        // The profile loads asynchronously; a non-empty user name is taken as the sign that the
        // details have arrived.
        assertTrue(TestUtil.waitFor(() -> text(profile, R.id.expertdail_room2_menu_username).length() > 0));

        // The same endpoint the profile uses; its response object holds the user and the order
        // list checked below.
        JsonObject d = JsonParser.parseString(TestUtil.get("/user/getExpById?id=u2")).getAsJsonObject().getAsJsonObject("response");
        JsonObject u = d.getAsJsonObject("user");
        String id = u.get("identityCard").getAsString(); // 310101198505122347
        assertEquals(u.get("uname").getAsString(), text(profile, R.id.expertdail_room2_menu_username));
        assertEquals("\u3000\u3000" + u.get("sign").getAsString(), text(profile, R.id.expertdail_room3_Individuality_signature));
        assertEquals(u.get("realName").getAsString(), text(profile, R.id.expertdail_room4_scroll_realnametext));
        assertEquals(u.get("phone").getAsString(), text(profile, R.id.eexpertdail_room7_scroll_phoneroomtext));
        // For the 18-character number this keeps 3 leading characters, puts 8 asterisks in place
        // of indexes 3 to 10, and keeps the last 7 characters from index 11, giving 18 characters
        // again.
        assertEquals(id.substring(0, 3) + "********" + id.substring(11), text(profile, R.id.eexpertdail_room8_scroll_numberidroomtext));
        assertEquals("女", text(profile, R.id.eexpertdail_room5_scroll_sexlabeltext)); // 17th digit 4
        // 1985 is the birth year written in the card number; the expected age is the current year
        // in GMT+8 minus 1985, with no adjustment for the birthday.
        assertEquals((Year.now(ZoneId.of("GMT+8")).getValue() - 1985) + "岁", text(profile, R.id.eexpertdail_room6_scroll_ageroomtext));
        assertEquals(u.getAsJsonObject("station").get("province").getAsString(),
                text(profile, R.id.eexpertdail_room8_scroll_permanent_areadroomtext));
        assertEquals(u.getAsJsonObject("station").get("city").getAsString(),
                text(profile, R.id.eexpertdail_room8_scroll_permanent_areadroomtext1));
        assertEquals("[>500km]", text(profile, R.id.expertdail_room3_gaode_distance_txt)); // 上海 from the fix in 北京
        // Each grid's item count must equal the size of the matching backend array: one cell per
        // label, one per order.
        assertEquals(u.getAsJsonArray("label").size(), ((GridView) profile.findViewById(R.id.expertdail_room10_labelature)).getCount());
        assertEquals(d.getAsJsonArray("order").size(),
                ((GridView) profile.findViewById(R.id.expertdail_room12_scroll_Successful_productsroom)).getCount());
        // Before a pick, the header offers the add label.
        assertEquals("添加", text(profile, R.id.product_insure_expertdail_headmytitle));

        profile.findViewById(R.id.product_insure_expertdail_headroom).performClick();
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog names the expert, so the dialog's texts are read from its own
        // window's decor view, not from the activity.
        assertEquals("\t\"王芳\"将成为您的保险达人,TA将为您提供咨询及服务", text(pick.getWindow().getDecorView(), R.id.resure_dialog_re_infotext));
        pick.findViewById(R.id.resure_dialog_re_rightbutroom).performClick();
        assertEquals("取消", text(profile, R.id.product_insure_expertdail_headmytitle));
        // Confirming a pick stores the expert's uid under "chatid" and switches the header to the
        // cancel label.
        assertEquals("u2", PreferencesUtils.getString(app, "chatid"));

        profile.findViewById(R.id.product_insure_expertdail_headroom).performClick();
        AlertDialog drop = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("\t亲，您确定要找一个更懂您的保险达人吗？", text(drop.getWindow().getDecorView(), R.id.resure_dialog_re_infotext));
        assertEquals("确定并重选", text(drop.getWindow().getDecorView(), R.id.resure_dialog_re_rightbutroom_rightbut_text));
        // Confirming the drop clears "chatid" to an empty string, restores the add label and
        // finishes the profile.
        drop.findViewById(R.id.resure_dialog_re_rightbutroom).performClick();
        assertEquals("添加", text(profile, R.id.product_insure_expertdail_headmytitle));
        assertEquals("", PreferencesUtils.getString(app, "chatid"));
        assertTrue(profile.isFinishing());
    }

    private static JsonArray experts() throws Exception {
        // Only page 0 of the list endpoint is fetched; the expected rows are its "response" array.
        return JsonParser.parseString(TestUtil.get("/user/expert/list?page=0")).getAsJsonObject().getAsJsonArray("response");
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume so that its views exist; the
        // controller is recorded for close.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    static int rows(ListView list) {
        // A list with headers or footers reports them in its adapter's count, so they are
        // subtracted; for example, 1 header, 4 experts and 0 footers give a count of 5, which
        // returns 4. No adapter yet means nothing has loaded, which counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static View row(ListView list, int i) {
        // Builds a fresh row view for position i after the headers, with no recycled view, so it
        // works whether or not the list has been laid out.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    static String text(Activity a, int id) {
        // Searches the whole window's decor view, so views outside the content layout are found as
        // well.
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
