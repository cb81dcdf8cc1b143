/*
 * Exercises product search entered from the home search box. The search screen must show every tag
 * the backend lists, and tapping a tag opens a results screen that matches the backend's keyword
 * search. A typed keyword with no matches must show the empty state. Screens are chained with
 * ProductFlows.next, which builds the activity that each tap started.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.launch;
import static com.pribevan.TestUtil.texts;
import static com.pribevan.TestUtil.waitFor;
import static com.pribevan.ui.activity.ProductFlows.find;
import static com.pribevan.ui.activity.ProductFlows.get;
import static com.pribevan.ui.activity.ProductFlows.list;
import static com.pribevan.ui.activity.ProductFlows.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.pribevan.R;
import com.pribevan.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Product search from the home search box, by hot tag or by a typed keyword. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ProductSerachActivityTest {
    static {
        // Starts the backend at class load, so list and the screens have an address.
        TestBackend.start();
    }

    @Test
    public void hotTagFindsItsProducts() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.skip_image).performClick();
        main.findViewById(R.id.search_index_edit).performClick();
        Activity search = next(main);
        View cloud = search.findViewById(R.id.product_tag);
        JsonArray tags = list("/product/getkeys");
        for (JsonElement t : tags) {
            assertTrue(waitFor(() -> find(cloud, t.getAsString()) != null));
        }

        ((View) find(cloud, "意外").getParent()).performClick();
        Activity result = next(search);
        RecyclerView rows = (RecyclerView) result.findViewById(R.id.serach_recyerview);
        // Asks the backend for the same keyword, UTF-8 URL-encoded and with an empty sceneType, to
        // get the expected results.
        JsonArray found = list("/product/list?sceneType=&key=" + java.net.URLEncoder.encode("意外", "UTF-8"));
        // More than one hit is required so the count and per-row checks compare several items.
        assertTrue(found.size() > 1);
        // Waiting on the adapter's item count rather than on laid-out children also covers rows
        // that are not on screen.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == found.size()));
        for (JsonElement p : found) {
            assertTrue(texts(rows).contains(p.getAsJsonObject().get("title").getAsString() + "\n"));
        }
        // The first row must open the product page with the first result's product id as
        // productId.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent product = shadowOf(result).getNextStartedActivity();
        assertEquals(found.get(0).getAsJsonObject().get("rrbxProductId").getAsString(), product.getStringExtra("productId"));
    }

    @Test
    public void typedNameOfADelistedProductFindsNothing() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.skip_image).performClick();
        main.findViewById(R.id.search_index_edit).performClick();
        Activity search = next(main);
        ((EditText) search.findViewById(R.id.search_edit)).setText("碎屏");
        search.findViewById(R.id.search_button).performClick();
        // The results screen, not the search screen, must report the miss: its no-data layout
        // turns visible with the not-found text.
        Activity result = next(search);
        assertTrue(waitFor(() -> result.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE));
        assertTrue(texts(result.findViewById(R.id.no_data_layout)).contains("没有找到相关产品"));
        // The list container is GONE, not just empty, when nothing matches.
        assertEquals(View.GONE, result.findViewById(R.id.product_swiperefresh).getVisibility());
    }
}
