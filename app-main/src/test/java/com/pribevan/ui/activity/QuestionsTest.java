/*
 * Runs the question-and-answer screens under Robolectric against the test backend, checking each
 * one against the backend's own answers. It covers the circle tab's feed, searching questions and
 * experts, reading, liking, following and sharing a question, posting an answer, the asker closing
 * replies, and the input and login rules on answers. Helpers open started intents as real
 * activities, register throwaway accounts through the backend's SMS code, and read endpoints
 * either anonymously (array) or with the stored token (mine). Several tests change state on
 * question q2, so counts are read back from the backend at run time rather than fixed.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.backend;
import static com.pribevan.TestUtil.launch;
import static com.pribevan.TestUtil.texts;
import static com.pribevan.TestUtil.toastText;
import static com.pribevan.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;
import com.alibaba.fastjson.JSON;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.Question;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The Q&A feed, search, a question with its answers, answering; then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class QuestionsTest {
    static {
        // Starts the backend at class load, so every helper's URL has a base address.
        TestBackend.start();
    }

    /** Starts the activity an intent names, as the system would. */
    static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        // The intent must name an explicit component, and that class must be an Activity, or
        // asSubclass throws ClassCastException.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, and the returned controller
        // can be driven further, as answerAQuestion does.
        return Robolectric.buildActivity(c, intent).setup();
    }

    /** Registers a new account through the SMS code the backend sends, and signs in with it. */
    static String newUser() throws Exception {
        // Adds the nanosecond clock modulo 100000000 to 13900000000, which for a non-negative
        // clock reading gives an 11-digit number between 13900000000 and 13999999999. For example,
        // a reading ending in 12345678 gives 13912345678, so repeated runs rarely reuse an
        // account.
        String phone = String.valueOf(13900000000L + System.nanoTime() % 100000000L);
        // The captcha request must come first, since lastSms reads back the code the backend
        // recorded for this phone.
        post("/sms/get/captcha", "phone=" + phone);
        post("/oauth/register", "username=" + phone + "&smsCode=" + TestBackend.lastSms(phone) + "&password=pw1234");
        // Signs in last so the new account is the active session for later screens and requests.
        TestUtil.login(phone, "pw1234");
        return phone;
    }

    private static void post(String path, String form) throws Exception {
        // Writing a body after setDoOutput(true) makes HttpURLConnection send a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.start() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // Opening the input stream completes the request and throws an IOException on an error
        // status, so a failed registration step stops the test.
        c.getInputStream().close();
    }

    /** The backend's answer to {@code path} as the signed-in user sees it. */
    static JsonObject mine(String path) throws Exception {
        // The path carries the stored token through ApiClient.injectToken, so per-user fields such
        // as good and collect reflect the signed-in user.
        return backend(ApiClient.injectToken(path));
    }

    /** The backend's list answer to {@code path}. */
    static JsonArray array(String path) throws Exception {
        // No token is sent, so this reads the anonymous view of a list endpoint.
        try (InputStream in = new URL(TestBackend.start() + path).openStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject().getAsJsonArray("response");
        }
    }

    static View row(RecyclerView list, int position) {
        // Throws NullPointerException when that position has no bound view holder, which is why
        // the callers wait for one first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent question(String id) {
        // Opens the question screen directly by id, without going through the feed.
        return new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class).putExtra("questionid", id);
    }

    private static String str(JsonElement o, String field) {
        return o.getAsJsonObject().get(field).getAsString();
    }

    @Test
    public void feedOpensAQuestionWithItsAnswers() throws Exception {
        // The first question on page 1 is the one the feed's top row must open.
        JsonObject first = backend("/question?page=1").getAsJsonArray("list").get(0).getAsJsonObject();
        Activity a = launch();
        a.findViewById(R.id.skip_image).performClick();
        a.findViewById(R.id.bottom_toolbar_circle).performClick();
        // The tab's list exists only after the tab switch and fills asynchronously, so the test
        // waits both for the list and for a bound first row.
        assertTrue(waitFor(() -> a.findViewById(R.id.questions_recyclerview) != null
                && ((RecyclerView) a.findViewById(R.id.questions_recyclerview)).findViewHolderForAdapterPosition(0) != null));
        RecyclerView feed = (RecyclerView) a.findViewById(R.id.questions_recyclerview);
        row(feed, 0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AnswerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(str(first, "id"), next.getStringExtra("questionid"));

        Activity q = open(next).get();
        JsonObject answers = backend("/question/" + str(first, "id") + "/answer?page=1");
        // Waiting for the last answer on page 1 shows that the answer list has arrived, after
        // which one snapshot of the screen text is checked.
        String last = str(answers.getAsJsonArray("list").get(answers.getAsJsonArray("list").size() - 1), "content");
        assertTrue(waitFor(() -> texts(q.getWindow().getDecorView()).contains(last)));
        String shown = texts(q.getWindow().getDecorView());
        // The question and each answer's name and content must each end a line, as the "\n" suffix
        // requires.
        assertTrue(shown.contains(str(first, "content") + "\n"));
        for (JsonElement x : answers.getAsJsonArray("list")) {
            assertTrue(shown.contains(str(x, "name") + "\n"));
            assertTrue(shown.contains(str(x, "content") + "\n"));
        }
    }

    @Test
    public void searchFindsQuestionsAndExperts() throws Exception {
        Activity a = launch();
        a.findViewById(R.id.skip_image).performClick();
        a.findViewById(R.id.bottom_toolbar_circle).performClick();
        assertTrue(waitFor(() -> a.findViewById(R.id.questions_recyclerview) != null));
        // The search entry is an options-menu item, clicked through the activity shadow.
        shadowOf(a).clickMenuItem(R.id.menu_serach);
        Intent next = shadowOf(a).getNextStartedActivity();
        Activity s = open(next).get();
        ((EditText) s.findViewById(R.id.search_edit)).setText("旅游");
        assertEquals("搜索", ((TextView) s.findViewById(R.id.search_button)).getText().toString());
        s.findViewById(R.id.search_button).performClick();
        JsonObject questions = backend("/question?keyword=%E6%97%85%E6%B8%B8");
        // The backend must return at least one question for this keyword, or the screen check
        // below would prove nothing.
        assertTrue(questions.getAsJsonArray("list").size() > 0);
        View pager = s.findViewById(R.id.search_viewpager);
        String q0 = str(questions.getAsJsonArray("list").get(0), "content");
        assertTrue(waitFor(() -> texts(pager).contains(q0)));

        ((TabLayout) s.findViewById(R.id.search_tablayout)).getTabAt(1).select();
        s.findViewById(R.id.search_button).performClick();
        JsonElement expert = array("/user/getExp/list?sort=&key=%E6%97%85%E6%B8%B8&page=").get(0);
        assertTrue(waitFor(() -> texts(pager).contains(str(expert, "uname") + "\n")));
        // The pager's second child is the expert page, and its first row must open that expert's
        // profile with the expert's uid.
        row((RecyclerView) ((ViewGroup) pager).getChildAt(1).findViewById(R.id.search_recycler), 0).performClick();
        Intent profile = shadowOf(s).getNextStartedActivity();
        assertEquals(NewExpertDetailsActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(str(expert, "uid"), profile.getStringExtra("uid"));
    }

    @Test
    public void readAQuestionLikeAnAnswerFollowAndShare() throws Exception {
        newUser();
        Activity q = open(question("q2")).get();
        RecyclerView list = (RecyclerView) q.findViewById(R.id.question_dealtis_reclerview);
        assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(1) != null));
        // Image URLs arrive as one comma-separated string, and the screen must pass them on, in
        // order, as the viewer's list.
        String[] images = str(mine("/question/q2/answer?page=1").get("question"), "images").split(",");
        RecyclerView pictures = (RecyclerView) row(list, 0).findViewById(R.id.images_recyclerview);
        // Tapping the picture at index 1 opens the viewer on it, so the page label reads "2/"
        // followed by the count, e.g. "2/3" for three images.
        row(pictures, 1).findViewById(R.id.content_image).performClick();
        Intent picture = shadowOf(q).getNextStartedActivity();
        assertEquals(Arrays.asList(images), picture.getStringArrayListExtra("list"));
        assertEquals("2/" + images.length, ((TextView) open(picture).get().findViewById(R.id.page_text)).getText().toString());

        JsonObject answer = mine("/question/q2/answer?page=1").getAsJsonArray("list").get(0).getAsJsonObject();
        // The like count is read from the backend first, so the check does not depend on earlier
        // runs.
        int goods = answer.get("goodCount").getAsInt();
        TextView count = (TextView) row(list, 1).findViewById(R.id.comment_zan_number);
        assertEquals(String.valueOf(goods), count.getText().toString());

        row(list, 1).findViewById(R.id.zan_layout).performClick();
        // Checked without waiting: the count rises on the tap itself, while the toast and the
        // backend's good flag follow asynchronously.
        assertEquals(String.valueOf(goods + 1), count.getText().toString());
        assertTrue(waitFor(() -> "得到一枚赞，好激动！".equals(toastText())));
        assertEquals("1", str(mine("/question/q2/answer?page=1").getAsJsonArray("list").get(0), "good"));
        // bound again, as after scrolling away and back, the row keeps the like
        list.getAdapter().notifyItemChanged(1);
        assertTrue(waitFor(() -> String.valueOf(goods + 1).equals(((TextView) row(list, 1).findViewById(R.id.comment_zan_number)).getText().toString())));
        row(list, 1).findViewById(R.id.zan_layout).performClick();
        assertTrue(waitFor(() -> "居然取消了，受伤！".equals(toastText())));
        // Unliking brings the count back to its starting value.
        assertEquals(String.valueOf(goods), ((TextView) row(list, 1).findViewById(R.id.comment_zan_number)).getText().toString());

        // collectCount is read before the tap so the increment can be checked; a fresh user is not
        // yet following.
        int follows = mine("/question/q2/answer?page=1").getAsJsonObject("question").get("collectCount").getAsInt();
        q.findViewById(R.id.collect_layout).performClick();
        // The on-screen count rises at once, and the backend's collect flag and count are then
        // awaited and checked.
        assertEquals(String.valueOf(follows + 1), ((TextView) q.findViewById(R.id.question_dealtis_focus_number)).getText().toString());
        assertTrue(waitFor(() -> str(mine("/question/q2/answer?page=1").get("question"), "collect").equals("1")));
        assertEquals(follows + 1, mine("/question/q2/answer?page=1").getAsJsonObject("question").get("collectCount").getAsInt());

        q.findViewById(R.id.share_relative).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        // No package for this share target is installed, so the tap closes the popup and shows the
        // missing-app toast.
        share.getContentView().findViewById(R.id.qq_text).performClick();
        assertFalse(share.isShowing());
        assertEquals("您还没有安装QQ，请先安装QQ客户端", toastText());
    }

    @Test
    public void answerAQuestion() throws Exception {
        newUser();
        ActivityController<? extends Activity> c = open(question("q2"));
        Activity q = c.get();
        q.findViewById(R.id.comment_relative).performClick();
        Intent next = shadowOf(q).getNextStartedActivity();
        assertEquals(QuestionCommentActivity.class.getName(), next.getComponent().getClassName());
        Activity w = open(next).get();
        // nanoTime makes the text unique, so the check cannot match an answer left by an earlier
        // run.
        String text = "看目的地的签证要求，申根区必须买。" + System.nanoTime();
        ((EditText) w.findViewById(R.id.comment_edit)).setText(text);
        w.findViewById(R.id.send_text).performClick();
        // Sending must finish the compose screen.
        assertTrue(waitFor(w::isFinishing));

        // Takes the question screen through stop and restart, as when returning from the compose
        // screen, and it must then show the new answer.
        c.pause().stop().restart().start().resume();
        assertTrue(waitFor(() -> texts(q.getWindow().getDecorView()).contains(text + "\n")));
        JsonObject last = backend("/question/q2/answer?page=1");
        // The new answer must be the last one on page 1 of the backend's list.
        assertEquals(text, str(last.getAsJsonArray("list").get(last.getAsJsonArray("list").size() - 1), "content"));
    }

    /** Closing replies on my own question stops answers; opening them lets answers through again. */
    @Test
    public void theAskerClosesAndOpensReplies() throws Exception {
        // Signs in as the account that asked q2, which is the only one shown the close-replies
        // checkbox.
        TestUtil.login("13800000001", "abc123");
        Activity q = open(question("q2")).get();
        RecyclerView list = (RecyclerView) q.findViewById(R.id.question_dealtis_reclerview);
        assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(0) != null));
        View box = row(list, 0).findViewById(R.id.checkbox_close_comment);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
        // The backend reports forbidden as "2" while replies are closed and as "1" once they are
        // reopened.
        assertTrue(waitFor(() -> str(backend("/question/q2/answer?page=1").get("question"), "forbidden").equals("2")));
        q.findViewById(R.id.comment_relative).performClick();
        assertEquals("用户已关闭评论", toastText());
        // With replies closed, the answer button shows a toast and starts nothing.
        assertEquals(null, shadowOf(q).getNextStartedActivity());

        // A fresh user sees no checkbox and is blocked in the same way.
        newUser();
        Activity other = open(question("q2")).get();
        RecyclerView otherList = (RecyclerView) other.findViewById(R.id.question_dealtis_reclerview);
        assertTrue(waitFor(() -> otherList.findViewHolderForAdapterPosition(0) != null));
        assertEquals(View.GONE, row(otherList, 0).findViewById(R.id.checkbox_close_comment).getVisibility());
        other.findViewById(R.id.comment_relative).performClick();
        assertEquals("用户已关闭评论", toastText());

        // Signs back in as the asker before tapping the first screen's checkbox, so the reopen
        // request carries the asker's token.
        TestUtil.login("13800000001", "abc123");
        box.performClick();
        assertTrue(waitFor(() -> str(backend("/question/q2/answer?page=1").get("question"), "forbidden").equals("1")));
        q.findViewById(R.id.comment_relative).performClick();
        // Once replies are reopened, the answer button opens the compose screen again.
        assertEquals(QuestionCommentActivity.class.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void answerTextAndLoginRules() throws Exception {
        // Opened while signed out, so a like tap must lead to login and leave the count as it was.
        Activity q = open(question("q1")).get();
        RecyclerView list = (RecyclerView) q.findViewById(R.id.question_dealtis_reclerview);
        assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(1) != null));
        String before = ((TextView) row(list, 1).findViewById(R.id.comment_zan_number)).getText().toString();
        row(list, 1).findViewById(R.id.zan_layout).performClick();
        // The login screen is started from the application context, so it is read from the
        // application shadow.
        assertEquals(Login2Activity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before, ((TextView) row(list, 1).findViewById(R.id.comment_zan_number)).getText().toString());

        newUser();
        // The answer count before the attempts, compared at the end to show that nothing was
        // posted.
        int answers = backend("/question/q1/answer?page=1").getAsJsonArray("list").size();
        Activity w = open(new Intent(RuntimeEnvironment.getApplication(), QuestionCommentActivity.class).putExtra("questionid", "q1")).get();
        EditText edit = (EditText) w.findViewById(R.id.comment_edit);
        // Input of spaces only counts as empty.
        edit.setText("    ");
        w.findViewById(R.id.send_text).performClick();
        assertEquals("请输入回复内容", toastText());
        // Three characters fall short of the five-character minimum.
        edit.setText("好问题");
        w.findViewById(R.id.send_text).performClick();
        assertEquals("最少输入5个字", toastText());
        // Replacing the NUL chars of new char[501] gives exactly 501 characters, one over the 500
        // limit.
        edit.setText(new String(new char[501]).replace('\0', '字'));
        w.findViewById(R.id.send_text).performClick();
        assertEquals("最度输入500个字", toastText());
        // All three rejections leave the compose screen open.
        assertFalse(w.isFinishing());
        assertEquals(answers, backend("/question/q1/answer?page=1").getAsJsonArray("list").size());
    }

    /** The older screen of a question, as the host starts it with the question: it shows it and sends an answer. */
    @Test
    public void olderQuestionScreenShowsTheQuestionAndSendsAnAnswer() throws Exception {
        newUser();
        JsonObject q2 = backend("/question/q2/answer?page=1").getAsJsonObject("question");
        // The older screen takes the whole question as an extra, so the backend's JSON is
        // converted to a Question with fastjson first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IjoinDetailsActivity.class)
                .putExtra("question", JSON.parseObject(q2.toString(), Question.class));
        Activity q = open(intent).get();
        assertTrue(waitFor(() -> texts(q.getWindow().getDecorView()).contains(str(q2, "content") + "\n")));
        String text = "旅行险记得看救援服务。" + System.nanoTime();
        ((EditText) q.findViewById(R.id.ijoin_details_comment)).setText(text);
        q.findViewById(R.id.send_messagebutton).performClick();
        // The answer counts as sent once its text appears anywhere in the backend's answer page.
        assertTrue(waitFor(() -> backend("/question/q2/answer?page=1").toString().contains(text)));
    }
}
