/*
 * Starts MainActivity past the first-start path and checks the home page against the backend's
 * /product/home data: the hot products, the join product, the title and the banners. It waits
 * until the hot-product container has rows, which signals that the data has loaded, and then
 * compares each view with a fresh copy of the same JSON. It then clicks the join row and two
 * banner pages and checks the intents that they start, building the join product's summary screen
 * from its intent to confirm the title it loads.
 */
package com.pribevan.bxfind.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.trinea.android.common.util.PreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import com.pribevan.bxfind.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A start after the first shows the home page with the backend's banners, join product and hot products; they open their pages. */
@RunWith(RobolectricTestRunner.class)
public class Home2FragmentTest {
    static {
        // Started in the class initializer, so the backend is up before the activity loads the
        // home data.
        TestBackend.start();
    }

    @Test
    public void homePageShowsTheBackendsHomeData() throws Exception {
        // With this flag set, the launch goes to the home page instead of the first-start path.
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "loggg", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestUtil.launch()).setup().get();
        // Polls because the data arrives asynchronously; the null check covers the time before the
        // page's views are inflated.
        assertTrue(TestUtil.waitFor(() -> {
            LinearLayout hot = main.findViewById(R.id.home2_hotroom);
            return hot != null && hot.getChildCount() > 0;
        }));
        // The expected values are read from the same endpoint the home page loads, under its
        // "response" object.
        JsonObject home = JsonParser.parseString(TestUtil.get("/product/home")).getAsJsonObject().getAsJsonObject("response");

        JsonArray products = home.getAsJsonArray("hotProducts");
        LinearLayout hot = main.findViewById(R.id.home2_hotroom);
        // There is one child row per hot product, compared by index, so the order must match the
        // backend's.
        assertEquals(products.size(), hot.getChildCount());
        for (int i = 0; i < products.size(); i++) {
            JsonObject p = products.get(i).getAsJsonObject();
            assertEquals(p.get("title").getAsString(), text(hot.getChildAt(i), R.id.product_list_topmoney_name));
            assertEquals(p.get("price").getAsString(), text(hot.getChildAt(i), R.id.product_list_topmoney_money));
        }
        JsonObject join = home.getAsJsonObject("joinProduct");
        View joinRow = main.findViewById(R.id.home2_joinroom);
        // The price is shown with the 元 suffix and the count with the 人 suffix, appended to the
        // raw backend values.
        assertEquals(join.get("price").getAsString() + "元", text(joinRow, R.id.product_join_item_main_inforoom_room1_subroom_toptext));
        assertEquals(join.get("count").getAsString() + "人", text(joinRow, R.id.product_join_item_main_inforoom_room2_subroom_toptext));
        // The title bar shows the app name from resources.
        assertEquals(main.getString(R.string.app_name), text(main.getWindow().getDecorView(), R.id.activity_main_titletext));
        joinRow.findViewById(R.id.product_join_item_main).performClick(); // the join row opens the join product's page
        ProductJoinSummaryActivity summary = Robolectric.buildActivity(ProductJoinSummaryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The summary screen fills its title asynchronously, so this polls until it equals the
        // join product's title.
        assertTrue(TestUtil.waitFor(() -> text(summary.getWindow().getDecorView(), R.id.product_join_summary_title)
                .equals(join.get("title").getAsString())));

        // the first banner opens a hot product's page; the second links to a web page, which opens in the in-app browser
        JsonArray banners = home.getAsJsonArray("banners");
        ViewPager pager = main.findViewById(R.id.home2_banner);
        // The adapter has exactly one page per banner, with no extra wrap-around pages.
        assertEquals(banners.size(), pager.getAdapter().getCount());
        View first = null, second = null;
        // The ViewPager lays its pages side by side, so page 0 sits at left 0 and page 1 at left
        // equal to the pager's width. If neither matches, the variable stays null and the click
        // below throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == 0) first = pager.getChildAt(i);
            if (pager.getChildAt(i).getLeft() == pager.getWidth()) second = pager.getChildAt(i);
        }
        first.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductHotSummaryActivity.class.getName(), detail.getComponent().getClassName());
        // The first banner's target product in the seed is p1, passed as the "pid" extra.
        assertEquals("p1", detail.getStringExtra("pid"));
        second.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductInsureActivity.class.getName(), web.getComponent().getClassName());
        // The web banner passes its link unchanged as the "content_url" extra of the browser
        // screen.
        assertEquals(banners.get(1).getAsJsonObject().get("link").getAsString(), web.getStringExtra("content_url"));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
