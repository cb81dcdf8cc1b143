/*
 * Robolectric tests of the expert dashboard behind the Find tab's expert entry. The first test
 * launches the app signed out, opens Find, then goes through the Me tab with the expert's account,
 * switches on the allowance display and opens the dashboard. Its text and row count are checked
 * against the backend's product list, and its score label's placement against the progress bar.
 * The second test shows an ordinary user reaching the application intro instead, and being refused
 * the dashboard when it is opened directly.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.texts;
import static com.pribevan.TestUtil.toastText;
import static com.pribevan.TestUtil.waitFor;
import static com.pribevan.ui.activity.MyExpertActivityTest.clickRow;
import static com.pribevan.ui.activity.MyExpertActivityTest.meTab;
import static com.pribevan.ui.activity.MyExpertActivityTest.next;
import static com.pribevan.ui.activity.MyExpertActivityTest.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;
import com.pribevan.utils.DensityUtils;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** An expert (uType 11) opens Find → 达人申请 and gets the dashboard; an ordinary user does not. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class ExpertVipActivityTest {
    static {
        TestBackend.start();
    }

    @Test
    public void anExpertSeesAllowancesAndPromotedProducts() throws Exception {
        Activity main = TestUtil.launch();
        main.findViewById(R.id.skip_image).performClick();
        // Find is built before the expert signs in
        main.findViewById(R.id.bottom_toolbar_find).performClick();
        assertTrue(waitFor(() -> texts(main.findViewById(R.id.tabcontent)).contains("达人申请\n")));
        meTab(main, "13800000002", "服务津贴显示");
        View me = main.findViewById(R.id.tabcontent);
        assertTrue(texts(me).contains("我的客户\n"));
        // Clicks the checkbox on the allowance-display row; the dashboard opened next is then
        // expected to show allowance text.
        rowOf(me, "服务津贴显示").findViewById(R.id.checkbox_close_comm).performClick();

        main.findViewById(R.id.bottom_toolbar_find).performClick();
        assertTrue(waitFor(() -> texts(main.findViewById(R.id.tabcontent)).contains("达人申请\n")));
        clickRow(main.findViewById(R.id.tabcontent), "达人申请");
        ExpertVipActivity a = next(main, ExpertVipActivity.class);
        View list = a.findViewById(R.id.expertz_vip_recyclerview);
        // Waits for allowance text in the list, the sign that the product rows are in.
        assertTrue(waitFor(() -> texts(list).contains("服务津贴：")));
        // Reads the whole window's text once, so every product check below searches the same
        // snapshot.
        String shown = texts(a.getWindow().getDecorView());
        JsonArray products;
        // Reads the product list straight from the backend over HTTP as UTF-8 and takes its
        // "response" array.
        try (Reader in = new InputStreamReader(new URL(TestBackend.start() + "/product/list").openStream(), "UTF-8")) {
            products = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("response");
        }
        int awards = 0;
        for (JsonElement p : products) {
            JsonObject o = p.getAsJsonObject();
            // A product is listed only when its serviceAward parses above zero: "0" means its
            // title must be absent, while "12.5" means its title and an allowance line with 12.5
            // must both be present.
            boolean award = Double.parseDouble(o.get("serviceAward").getAsString()) > 0;
            if (award) awards++;
            // The title is passed as the failure message, naming the product whose check failed.
            assertTrue(o.get("title").getAsString(), shown.contains(o.get("title").getAsString() + "\n") == award);
            if (award) assertTrue(shown.contains("服务津贴：" + o.get("serviceAward").getAsString() + "\n"));
        }
        assertTrue(shown.contains("6.75\n"));
        // the score label stands over the bar's point for the expert's score
        View head = ((RecyclerView) list).findViewHolderForAdapterPosition(0).itemView;
        ProgressBar bar = (ProgressBar) head.findViewById(R.id.progss_bar);
        View label = head.findViewById(R.id.score_relative);
        // The bar must already be laid out, or the width-based position below means nothing.
        assertTrue(bar.getWidth() > 0);
        // The formula takes the bar as centred: half the spare width, plus the progress fraction
        // of the bar's width; a screen 1080 wide, a bar 800 wide and progress 30 of 100 give 140 +
        // 240 = 380.
        float point = (DensityUtils.getWidthPixels() - bar.getWidth()) / 2f + (float) bar.getProgress() * bar.getWidth() / bar.getMax();
        // The label's left margin centres it on that point, less 2 px: a label 60 wide gives
        // (int)(380 − 30 − 2) = 348.
        assertEquals((int) (point - label.getWidth() / 2f - 2), ((ViewGroup.MarginLayoutParams) label.getLayoutParams()).leftMargin);
        // two header rows, then one row per listed product with an allowance
        assertEquals(awards + 2, ((RecyclerView) list).getAdapter().getItemCount());
    }

    @Test
    public void anOrdinaryUserHasNoClientsNorDashboard() throws Exception {
        // The Me tab for an ordinary account has no clients row.
        Activity main = meTab("13800000001", "我的达人");
        assertFalse(texts(main.findViewById(R.id.tabcontent)).contains("我的客户\n"));
        main.findViewById(R.id.bottom_toolbar_find).performClick();
        assertTrue(waitFor(() -> texts(main.findViewById(R.id.tabcontent)).contains("达人申请\n")));
        // As in the application test, frames are paused before the intro opens.
        ShadowChoreographer.setPaused(true);
        clickRow(main.findViewById(R.id.tabcontent), "达人申请");
        // For an ordinary user, the entry opens the application intro, not the dashboard.
        next(main, ExpertSpecialActivity.class);

        // Opened directly, the dashboard refuses with a toast.
        Robolectric.buildActivity(ExpertVipActivity.class).setup();
        assertTrue(waitFor(() -> "您还不是达人".equals(toastText())));
    }
}
