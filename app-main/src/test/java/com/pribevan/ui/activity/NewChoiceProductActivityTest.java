/*
 * Opens the product catalogue from the home screen's floating menu and checks each shown page
 * against /product/list for its scene. assertShows finds the added ProductFragment whose kind
 * argument matches the scene and waits for its list to reach the backend's product count. It then
 * checks each product's title, subtitle and buyer count. The test also switches the tabs from
 * audiences to insurance types through the sort popup and opens a product's detail screen.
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
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.ui.expandablebuttonmenu.ExpandableMenuOverlay;
import com.pribevan.ui.fragment.ProductFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The catalogue by audience or insurance type, opened from the home screen's floating menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class NewChoiceProductActivityTest {
    static {
        TestBackend.start();
    }

    @Test
    public void floatingMenuOpensTheCatalogueAndTheSortPopupSwitchesToInsuranceTypes() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.skip_image).performClick();
        // Tapping the overlay expands its button menu, where 按人群 opens the catalogue grouped by
        // audience.
        ExpandableMenuOverlay menu = (ExpandableMenuOverlay) main.findViewById(R.id.button_menu);
        menu.performClick();
        find(menu.getButtonMenu(), "按人群").performClick();
        Activity a = next(main);
        TabLayout tabs = (TabLayout) a.findViewById(R.id.choice_product_tablayout);
        assertEquals("家庭支柱", tabs.getTabAt(1).getText().toString());
        // The catalogue opens with an added page of kind jxcp, filled from the backend.
        assertShows(a, "jxcp");

        // The popup's 按险种 choice relabels the tabs, so tab 2 becomes 旅行保险.
        a.findViewById(R.id.ic_putaway).performClick();
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "按险种").performClick();
        assertEquals("旅行保险", tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).select();
        RecyclerView travel = assertShows(a, "lxx");
        // The first travel product opens ProductActivity with the backend's first rrbxProductId
        // for lxx.
        travel.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent product = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(list("/product/list?sceneType=lxx").get(0).getAsJsonObject().get("rrbxProductId").getAsString(),
                product.getStringExtra("productId"));
    }

    /** The page of {@code scene} lists the backend's products of that scene, each with its title and buyers. */
    private static RecyclerView assertShows(Activity a, String scene) throws Exception {
        View page = null;
        // Every fragment is scanned, so if several added pages share the kind the last one wins;
        // page stays null if none does.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductFragment && f.isAdded() && scene.equals(f.getArguments().getString("kind"))) page = f.getView();
        }
        RecyclerView rows = (RecyclerView) page.findViewById(R.id.featured_product__recyclerView);
        JsonArray products = list("/product/list?sceneType=" + scene);
        // An empty backend list would let the loop below pass without checking anything, so at
        // least one product is required.
        assertTrue(products.size() > 0);
        // The adapter fills asynchronously, and its count must match the backend's exactly.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == products.size()));
        for (JsonElement p : products) {
            String title = p.getAsJsonObject().get("title").getAsString();
            // The title and subtitle must be adjacent texts, and the title serves as the failure
            // message.
            assertTrue(title, texts(rows).contains(title + "\n" + p.getAsJsonObject().get("subTitle").getAsString() + "\n"));
            // The buyer count shows as sellCount followed by 人购买.
            assertTrue(texts(rows).contains(p.getAsJsonObject().get("sellCount").getAsString() + "人购买\n"));
        }
        return rows;
    }
}
