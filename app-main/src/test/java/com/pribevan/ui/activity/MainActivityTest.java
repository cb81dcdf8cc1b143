/*
 * Checks what the main screen shows after a cold launch against the test backend's data. Each test
 * launches through TestUtil and usually taps skip_image first to dismiss the welcome pages. The
 * home test reads /home/index directly and compares its nav, count, rem and ad_top parts with the
 * rendered text and with the intents that taps start. Other tests cover the question feed's order,
 * the logged-out Me tab, and the back-twice exit that also stops the clipboard service.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.backend;
import static com.pribevan.TestUtil.launch;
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
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.service.ClipboardService;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The app's start from its launcher: welcome pages, the home tab, the other tabs, the exit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MainActivityTest {
    @BeforeClass
    public static void startBackend() {
        // Started once for the class, before any launch contacts the backend.
        TestBackend.start();
    }

    @Test
    public void welcomePagesShowOncePerVersion() throws Exception {
        Activity first = launch();
        View pager = first.findViewById(R.id.welcome_viewpager);
        // The first launch shows the welcome pager and skipping hides it. A second launch keeps it
        // hidden, so the skip is remembered across launches.
        assertEquals(View.VISIBLE, pager.getVisibility());
        first.findViewById(R.id.skip_image).performClick();
        assertEquals(View.GONE, pager.getVisibility());

        Activity again = launch();
        assertEquals(View.GONE, again.findViewById(R.id.welcome_viewpager).getVisibility());
    }

    @Test
    public void homeTabShowsTheHomeIndex() throws Exception {
        JsonObject index = backend("/home/index");
        Activity a = launch();
        a.findViewById(R.id.skip_image).performClick();
        String user = index.getAsJsonObject("count").get("user").getAsString();
        JsonArray rem = index.getAsJsonArray("rem");
        // The last rem title is the one waited for, since it appears only once the whole list has
        // rendered.
        String lastRem = rem.get(rem.size() - 1).getAsJsonObject().get("title").getAsString();
        assertTrue(waitFor(() -> texts(a.getWindow().getDecorView()).contains(lastRem)));
        String shown = texts(a.getWindow().getDecorView());
        System.out.println("First screen (home tab):\n" + shown);
        for (JsonElement nav : index.getAsJsonArray("nav")) {
            // texts() ends each text with a newline, so appending one makes each check match a
            // whole label rather than the prefix of a longer one.
            assertTrue(shown.contains(nav.getAsJsonObject().get("title").getAsString() + "\n"));
        }
        assertTrue(shown.contains(user + "\n"));
        for (JsonElement r : rem) {
            assertTrue(shown.contains(r.getAsJsonObject().get("title").getAsString() + "\n"));
        }

        RecyclerView list = (RecyclerView) a.findViewById(R.id.index_product_recyclerView);
        // Rem entries start at adapter position 1: the row there opens rem entry 0 in WebActivity
        // with that entry's url.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(rem.get(0).getAsJsonObject().get("url").getAsString(), next.getStringExtra("url"));
        // With 3 rem entries, say, they fill positions 1 to 3 and the see-all row sits at position
        // 4. It is scrolled to and waited for because a holder exists only for laid-out rows.
        list.scrollToPosition(rem.size() + 1);
        assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(rem.size() + 1) != null));
        list.findViewHolderForAdapterPosition(rem.size() + 1).itemView.findViewById(R.id.see_all_product_text).performClick();
        String all = shadowOf(a).getNextStartedActivity().getStringExtra("url");
        assertEquals(TestBackend.start() + "/mobile/rem", all);
        // The see-all link must really be served by the backend, not only be well formed.
        assertEquals(200, ((HttpURLConnection) new URL(all).openConnection()).getResponseCode());

        // A later start (no welcome pages): the banner shows its page, and a tap opens the banner's link.
        Activity later = launch();
        assertTrue(waitFor(() -> texts(later.getWindow().getDecorView()).contains(lastRem)));
        // The banner's pager is the first child of ad_view and holds one page per ad_top entry.
        ViewGroup pager = (ViewGroup) ((ViewGroup) later.findViewById(R.id.ad_view)).getChildAt(0);
        JsonArray adTop = index.getAsJsonArray("ad_top");
        assertEquals(adTop.size(), pager.getChildCount());
        pager.getChildAt(0).performClick();
        next = shadowOf(later).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(adTop.get(0).getAsJsonObject().get("url").getAsString(), next.getStringExtra("url"));
    }

    @Test
    public void tabsShowTheBackendsQuestionsAndALoggedOutMe() throws Exception {
        JsonArray questions = backend("/question?page=1").getAsJsonArray("list");
        Activity a = launch();
        a.findViewById(R.id.skip_image).performClick();

        a.findViewById(R.id.bottom_toolbar_circle).performClick();
        // The last question is awaited so the whole page is on screen before its order is checked.
        String last = questions.get(questions.size() - 1).getAsJsonObject().get("content").getAsString();
        assertTrue(waitFor(() -> texts(a.findViewById(R.id.tabcontent)).contains(last)));
        String shown = texts(a.findViewById(R.id.tabcontent));
        // Each content must be found after the previous one. Starting at -1 also requires the
        // first content to be present, so the feed shows all of page 1 in the backend's order.
        int at = -1;
        for (JsonElement q : questions) {
            int next = shown.indexOf(q.getAsJsonObject().get("content").getAsString());
            assertTrue(next > at);
            at = next;
        }

        a.findViewById(R.id.bottom_toolbar_me).performClick();
        // Without a login the Me tab shows its sign-in prompt.
        assertTrue(waitFor(() -> texts(a.findViewById(R.id.tabcontent)).contains("登录一下吧，拥有全方位贴心守护")));
    }

    @Test
    public void backTwiceExitsAndStopsTheClipboardWatch() throws Exception {
        Activity a = launch();
        // Launching starts ClipboardService, which the test reads from the started-service queue.
        assertEquals(ClipboardService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
        a.onBackPressed();
        // The first back press only shows the exit hint. The second finishes the screen and stops
        // the same service.
        assertEquals("再按一次退出\n", texts(ShadowToast.getLatestToast().getView()));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(ClipboardService.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());
    }
}
