/*
 * Checks the free-trial and latest-event screens against lists fetched straight from the backend.
 * ProductFlows.list gives the expected JSON array, and fromHomeNav opens the screen behind a
 * home-grid label. The test then waits until the adapter holds as many items as the backend
 * returned before it reads row text.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.texts;
import static com.pribevan.TestUtil.waitFor;
import static com.pribevan.ui.activity.ProductFlows.fromHomeNav;
import static com.pribevan.ui.activity.ProductFlows.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pribevan.R;
import com.pribevan.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Free-trial products and the latest events, as the home grid's links reach them through WebActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class FreeTrialActivityTest {
    static {
        // Starts the backend once per class, before any test asks for a list.
        TestBackend.start();
    }

    @Test
    public void freeTrialListsTheFreeProducts() throws Exception {
        // The backend's own list is fetched first and serves as the expected content.
        JsonArray free = list("/product/list?sceneType=free");
        Activity a = fromHomeNav("免费试用");
        assertEquals(FreeTrialActivity.class, a.getClass());
        RecyclerView rows = (RecyclerView) a.findViewById(R.id.freetrial_recyclerView);
        // Rows arrive asynchronously; the adapter count must reach exactly the backend list size.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == free.size()));
        JsonObject p = free.get(0).getAsJsonObject();
        String shown = texts(rows.findViewHolderForAdapterPosition(0).itemView);
        // Row text reads title, newline, subtitle, newline; the text shown is also the failure
        // message.
        assertTrue(shown, shown.startsWith(p.get("title").getAsString() + "\n" + p.get("subTitle").getAsString() + "\n"));
        assertTrue(shown, shown.contains("免费\n"));
        // Tapping the banner of the first row starts the product screen, whose productId extra is
        // the item's rrbxProductId.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.freetrial_list_bannear).performClick();
        Intent product = shadowOf(a).getNextStartedActivity();
        assertEquals(p.get("rrbxProductId").getAsString(), product.getStringExtra("productId"));
    }

    @Test
    public void latestEventsOpenTheirPages() throws Exception {
        JsonArray events = list("/home/activity?page=1");
        Activity a = fromHomeNav("最新活动");
        assertEquals(NewEventActivity.class, a.getClass());
        RecyclerView rows = (RecyclerView) a.findViewById(R.id.newactivity_reclerview);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == events.size()));
        // findViewHolderForAdapterPosition gives only laid-out rows, so checking every event needs
        // the tall h1600dp screen.
        for (int i = 0; i < events.size(); i++) {
            assertTrue(texts(rows.findViewHolderForAdapterPosition(i).itemView)
                    .startsWith(events.get(i).getAsJsonObject().get("title").getAsString() + "\n"));
        }
        // The second event is tapped; it opens WebActivity with that event's url as the "url"
        // extra.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.new_activity_main).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(events.get(1).getAsJsonObject().get("url").getAsString(), page.getStringExtra("url"));
    }
}
