/*
 * Tests the 我参与的 list on the ask tab and the new-answer screen behind its news button. A message
 * row for user u1 is written straight into the local database with a timestamp in extraParams. The
 * test then launches the app, opens the list and expects both the user's questions from
 * /question/my and a visible news button. Opening the news screen shows the answers the backend
 * returns for that same timestamp. After the list is paused and resumed, the button is gone.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.backend;
import static com.pribevan.TestUtil.texts;
import static com.pribevan.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;
import com.pribevan.utils.DatabaseHelper;
import com.pribevan.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** 我参与的 on the ask tab, and the new answers a push message announced. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class IJoinedActivityTest {
    static {
        TestBackend.start();
    }

    @Test
    public void myQuestionsAndTheNewAnswersSinceThePush() throws Exception {
        TestUtil.login("13800000001", "abc123");
        // The stored user id is set to u1 so that it matches the user_id of the message row
        // inserted below.
        PreferenceUtil.getInstance().putString("__key_user_id", "u1");
        String since = "1454000000000";
        // The row is stored unread (isRead 0) with type 2000; its extraParams.time is the
        // timestamp later sent to /question/my/newAnswer.
        DatabaseHelper.getInstance().getMessageDao().executeRaw(
                "insert into rrbx_messages (user_id, type, isRead, content) values (?, ?, ?, ?)", "u1", "2000", "0",
                "{\"title\":\"新回答\",\"content\":\"你的提问有了新回答\",\"extraParams\":{\"time\":\"" + since + "\"}}");
        // The token is read after login, so backend calls below run as the signed-in user.
        String token = PreferenceUtil.getInstance().getString("__key_token");

        Activity main = TestUtil.launch();
        main.findViewById(R.id.skip_image).performClick();
        main.findViewById(R.id.bottom_toolbar_circle).performClick();
        assertTrue(waitFor(() -> main.findViewById(R.id.ijoin_button) != null));
        main.findViewById(R.id.ijoin_button).performClick();
        // Builds the joined screen from the intent that the ijoin button started, and runs it
        // through setup.
        ActivityController<IJoinedActivity> joined = Robolectric.buildActivity(IJoinedActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        IJoinedActivity a = joined.get();
        View list = a.findViewById(R.id.ijoin_recyclerview);
        for (JsonElement q : backend("/question/my?page=1&access_token=" + token).getAsJsonArray("list")) {
            String content = q.getAsJsonObject().get("content").getAsString();
            // Each question the backend lists must show up as a line of the list; it waits because
            // the rows load asynchronously.
            assertTrue(content, waitFor(() -> texts(list).contains(content + "\n")));
        }
        assertTrue(texts(list).contains("我发布的\n"));
        // With the unread message in the database, the news button is visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.news_button).getVisibility());

        a.findViewById(R.id.news_button).performClick();
        Intent news = shadowOf(a).getNextStartedActivity();
        NewsActivity n = Robolectric.buildActivity(NewsActivity.class, news).setup().get();
        // The first new answer from the backend, fetched with the same timestamp as the message,
        // is what the news screen must show.
        JsonObject answer = backend("/question/my/newAnswer?page=1&timestamp=" + since + "&access_token=" + token)
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertTrue(waitFor(() -> texts(n.findViewById(R.id.news_recylerview)).contains(answer.get("content").getAsString())));
        String shown = texts(n.findViewById(R.id.news_recylerview));
        assertTrue(shown.contains("回复我的提问：" + answer.get("questionContent").getAsString()));
        assertFalse(shown.contains("可以考虑老年意外险和防癌险"));

        // After the news screen was opened, pausing and resuming the joined screen hides the news
        // button.
        joined.pause().resume();
        assertEquals(View.GONE, a.findViewById(R.id.news_button).getVisibility());
    }
}
