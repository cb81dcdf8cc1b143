/*
 * Checks the favourites list against /product/favorite/list, for a user who has favourites and for
 * one who has none. The first test reaches the list through the Me tab and compares every row with
 * the backend entry at the same position. It then opens a listed product and drops a delisted one
 * through its dialog, rereading the backend afterwards. The second test builds the screen directly
 * for an account with no favourites and follows the empty state's button to the catalogue.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.launch;
import static com.pribevan.TestUtil.texts;
import static com.pribevan.TestUtil.waitFor;
import static com.pribevan.ui.activity.ProductFlows.find;
import static com.pribevan.ui.activity.ProductFlows.list;
import static com.pribevan.ui.activity.ProductFlows.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** My favourites from the Me tab, with a delisted product and the empty state. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MyCollectionActivityTest {
    static {
        TestBackend.start();
    }

    @Test
    public void meTabListsFavouritesAndOffersToDropADelistedOne() throws Exception {
        TestUtil.login("13800000001", "abc123");
        // Read before launch, so the expected rows and their order come from the backend.
        JsonArray favourites = list("/product/favorite/list");
        Activity main = launch();
        main.findViewById(R.id.skip_image).performClick();
        main.findViewById(R.id.bottom_toolbar_me).performClick();
        assertTrue(waitFor(() -> find(main.findViewById(R.id.tabcontent), "我的收藏") != null));
        // The label's own TextView has no click listener, so the loop below climbs to the nearest
        // parent that has one.
        View row = find(main.findViewById(R.id.tabcontent), "我的收藏");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Activity a = next(main);

        RecyclerView rows = (RecyclerView) a.findViewById(R.id.my_collection_recyclerView);
        // Rows arrive asynchronously, and the count must equal the backend's exactly.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == favourites.size()));
        // The loop checks that each row starts with its title. It keeps the last index of a
        // delisted entry (status "-1") and the last index of a listed one.
        int delisted = -1, listed = -1;
        for (int i = 0; i < favourites.size(); i++) {
            JsonObject p = favourites.get(i).getAsJsonObject();
            assertTrue(texts(rows.findViewHolderForAdapterPosition(i).itemView).startsWith(p.get("title").getAsString() + "\n"));
            if (p.get("status").getAsString().equals("-1")) delisted = i;
            else listed = i;
        }

        rows.findViewHolderForAdapterPosition(listed).itemView.performClick();
        Intent product = shadowOf(a).getNextStartedActivity();
        // A listed product opens with its rrbxProductId as the productId extra.
        assertEquals(favourites.get(listed).getAsJsonObject().get("rrbxProductId").getAsString(), product.getStringExtra("productId"));

        // A delisted product opens no product screen; instead a dialog asks whether to drop the
        // favourite.
        rows.findViewHolderForAdapterPosition(delisted).itemView.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("该产品已下架是否取消收藏？\n"));
        ask.getWindow().getDecorView().findViewById(R.id.sure_button).performClick();
        // Confirming removes one row and one backend entry.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == favourites.size() - 1));
        assertEquals(favourites.size() - 1, list("/product/favorite/list").size());
    }

    @Test
    public void noFavouritesOffersTheCatalogue() throws Exception {
        // The test expects this account to have no favourites, so the empty state shows.
        TestUtil.login("13800000002", "expert2");
        Activity a = Robolectric.buildActivity(MyCollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class)).setup().get();
        assertTrue(waitFor(() -> a.findViewById(R.id.no_data_text).getVisibility() == View.VISIBLE));
        assertTrue(texts(a.findViewById(R.id.no_data_text)).startsWith("还没有收藏的产品\n"));
        // The empty state's button opens the catalogue screen.
        a.findViewById(R.id.no_data_button).performClick();
        assertEquals(NewChoiceProductActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
