/*
 * Drives the IM chat screens in Robolectric against the test backend. Each activity is built
 * through open or signedIn, which record its controller in opened so that close tears them down in
 * reverse order after each test. A test starts MainActivity with stored credentials and waits for
 * the IM connection flag. It then opens the expert list and clicks an expert's row, checking that
 * the implicit chat intent resolves to ConversationActivity. The texts and find helpers walk the
 * view tree to read the shown text and to locate the input box and send button.
 */
package com.pribevan.bxfind.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import cn.trinea.android.common.util.PreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import com.pribevan.bxfind.activity.MainActivity;
import com.pribevan.bxfind.home.ExpertListActivity;
import com.pribevan.bxfind.order.OrderFragment;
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

/** Chat with an expert or customer service, my chat list: signed in, the IM connected by the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {
    static {
        TestBackend.start();
    }

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Controllers in the order they were built; index 0 is the test's MainActivity. A test that
     * closes one itself must remove it, so close does not destroy it twice.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        // Walks backwards, so later screens such as a chat are destroyed before the activities
        // that opened them.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
    }

    @Test
    public void chatWithAnExpertFromTheList() throws Exception {
        ExpertListActivity experts = experts(signedIn("13800000001", "abc123"));
        ConversationActivity chat = chatWith(experts, "王芳");
        assertEquals("王芳", text(chat, R.id.product_insure_conversation_title));
        assertEquals("添加", text(chat, R.id.product_insure_conversation_headmytitle));
        // Shown before the first send and expected GONE after it.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tishicen_wenwen).getVisibility()); // the first chat's hint

        chat.findViewById(R.id.tishicen_wenwen).performClick();
        send(chat, "请问少儿重疾险怎么选？");
        // The sent text must appear among the chat window's shown TextViews; texts skips the input
        // box, so the typed draft does not count.
        assertTrue(TestUtil.waitFor(() -> texts(chat.getWindow().getDecorView()).contains("请问少儿重疾险怎么选？")));
        assertEquals(View.GONE, chat.findViewById(R.id.tishicen_wenwen).getVisibility());
    }

    @Test
    public void myChatListShowsTheExpertsIChattedWith() throws Exception {
        MainActivity main = signedIn("13800000001", "abc123");
        send(chatWith(experts(main), "王芳"), "你好");
        ExpertListActivity again = experts(main);
        again.findViewById(R.id.person_ask).performClick(); // the chat tab
        assertTrue(TestUtil.waitFor(() -> again.findViewById(R.id.askfragment_converlist) != null));
        View list = again.findViewById(R.id.askfragment_converlist);
        // Exactly one non-empty line: a single conversation, titled with the expert's name.
        assertTrue(TestUtil.waitFor(() -> texts(list).equals("王芳\n"))); // the name the user-info provider fetched

        find(list, "王芳").performClick();
        Intent reopen = shadowOf(again).getNextStartedActivity();
        // Clicking the row reopens the chat with the expert's id and name as query parameters of
        // the intent's data URI.
        assertEquals("u2", reopen.getData().getQueryParameter("targetId"));
        assertEquals("王芳", reopen.getData().getQueryParameter("title"));

        Intent all = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + app.getPackageName() + "/conversationlist?private=false"));
        ConversationListActivity screen = open(ConversationListActivity.class, resolve(all, ConversationListActivity.class));
        assertEquals("王芳\n", texts(screen.getWindow().getDecorView()));
    }

    /** Dropping my expert in a chat reopens the expert list; a customer-service chat (an order's 客服) can't be picked. */
    @Test
    public void dropMyExpertInAChatAndServiceChat() throws Exception {
        MainActivity main = signedIn("13800000008", "buyer8"); // the seed's paid order offers 客服
        ConversationActivity chat = chatWith(experts(main), "王芳");
        chat.findViewById(R.id.product_insure_conversation_headroom).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.resure_dialog_re_rightbutroom).performClick();
        assertEquals("取消", text(chat, R.id.product_insure_conversation_headmytitle));
        assertEquals("王芳", PreferencesUtils.getString(app, "chatname"));
        // Index 1 is the expert list opened by experts(main); it is closed here and removed so
        // close does not destroy it twice.
        opened.get(1).pause().stop().destroy(); // the expert list closes
        opened.remove(1);

        chat.findViewById(R.id.product_insure_conversation_headroom).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.resure_dialog_re_rightbutroom).performClick();
        assertEquals("添加", text(chat, R.id.product_insure_conversation_headmytitle));
        assertEquals("", PreferencesUtils.getString(app, "chatname"));
        // Cancelling starts a new expert list and finishes the chat.
        assertEquals(ExpertListActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        assertTrue(chat.isFinishing());

        main.findViewById(R.id.activity_main_menu_button_pill).performClick();
        assertTrue(TestUtil.waitFor(() -> paidOrders(main) != null && rows(paidOrders(main)) > 0));
        ListView paid = paidOrders(main);
        // Taps the consulting-services button on the first data row, past the header views.
        paid.getAdapter().getView(paid.getHeaderViewsCount(), null, paid).findViewById(R.id.order_item_main_consulting_services).performClick();
        ConversationActivity service = open(ConversationActivity.class, resolve(shadowOf(main).getNextStartedActivity(), ConversationActivity.class));
        assertEquals("客服", text(service, R.id.product_insure_conversation_title));
        assertEquals(View.GONE, service.findViewById(R.id.product_insure_conversation_headroom).getVisibility());
    }

    /** A later start with stored credentials: MainActivity signs in, fetches the IM token and connects. */
    private MainActivity signedIn(String phone, String password) throws Exception {
        PreferencesUtils.putBoolean(app, "loggg", true);
        PreferencesUtils.putInt(app, "loginflag", 1);
        PreferencesUtils.putString(app, "phone.txt", phone);
        PreferencesUtils.putString(app, "password.txt", password);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, TestUtil.launch()).setup();
        opened.add(c);
        // isconnext turns true once the IM has connected; each test needs that before a
        // conversation opens.
        assertTrue(TestUtil.waitFor(() -> PreferencesUtils.getBoolean(app, "isconnext", false)));
        return c.get();
    }

    /** The home page's 问达人 entry. */
    private ExpertListActivity experts(MainActivity main) {
        main.findViewById(R.id.home2_expertroom).performClick();
        return open(ExpertListActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** Taps the expert's row in the experts tab; the chat opens through the IM's rong:// intent. */
    private ConversationActivity chatWith(ExpertListActivity experts, String name) throws Exception {
        experts.findViewById(R.id.person_message).performClick();
        // The backend's first page of experts; the wait below needs the list to show one row for
        // each of them.
        JsonArray all = JsonParser.parseString(TestUtil.get("/user/expert/list?page=0")).getAsJsonObject().getAsJsonArray("response");
        assertTrue(TestUtil.waitFor(() -> experts.findViewById(R.id.askask_activity_list2) != null
                && rows(experts.findViewById(R.id.askask_activity_list2)) == all.size()));
        ListView list = experts.findViewById(R.id.askask_activity_list2);
        for (int i = 0; i < all.size(); i++) {
            View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
            // Clicks each row whose name matches; with no match nothing is started and the intent
            // read below is null.
            if (text(row, R.id.askask_item_main_name).equals(name)) row.findViewById(R.id.askask_item_main).performClick();
        }
        return open(ConversationActivity.class, resolve(shadowOf(experts).getNextStartedActivity(), ConversationActivity.class));
    }

    private static void send(Activity chat, String message) {
        View root = chat.getWindow().getDecorView();
        ((EditText) find(root, EditText.class)).setText(message);
        find(root, "发送").performClick();
    }

    /** The activity the system picks for an implicit intent, checked to be {@code expected}. */
    private Intent resolve(Intent intent, Class<?> expected) {
        // Fails unless the package manager picks expected for the implicit intent; the copy is
        // then made explicit so Robolectric builds that class.
        assertEquals(expected.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return new Intent(intent).setClassName(app, expected.getName());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The list of the order tab "pay" (paid, not yet in force). */
    private static ListView paidOrders(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The second tab's fragment may have no view yet; such a tab is skipped, and null is
            // returned if no OrderFragment has one.
            View tab = f instanceof OrderFragment ? ((OrderFragment) f).mTabContents.get(1).getView() : null;
            if (tab != null) return tab.findViewById(R.id.fragment_one_list);
        }
        return null;
    }

    private static int rows(ListView list) {
        // Data rows only: e.g. a count of 5 with one header and one footer gives 3; no adapter
        // counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the shown TextViews under {@code v}, one a line. */
    private static String texts(View v) {
        // Hidden views and their children add nothing, and EditTexts are skipped so typed input is
        // not read as shown text. Two visible TextViews A and B under one group give A and B, each
        // followed by a newline.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof EditText) return "";
        if (v instanceof TextView) return ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() + "\n" : "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** The first view under {@code v} that is of the class {@code what} or shows the text {@code what}. */
    private static View find(View v, Object what) {
        // A Class argument matches by instanceof, anything else by equal text on a TextView, which
        // covers Buttons. The search is depth-first, checking a view before its children.
        if (what instanceof Class ? ((Class<?>) what).isInstance(v) : v instanceof TextView && ((TextView) v).getText().toString().equals(what)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), what);
            if (found != null) return found;
        }
        return null;
    }
}
