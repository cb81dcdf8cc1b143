/*
 * Checks the featured-product screen, started directly, against the backend's product lists by
 * life scene. It first expects the list for one scene, then picks another scene through the
 * category menu and expects the screen's title and rows to switch to that scene's list.
 * assertShown compares the row count and every product title.
 */
package com.pribevan.ui.activity;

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
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.pribevan.R;
import com.pribevan.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Featured products by life scene, as the host starts the screen (nothing in the app opens it). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ChoicenessProductActivityTest {
    static {
        TestBackend.start();
    }

    @Test
    public void featuredProductsThenTheChosenLifeScene() throws Exception {
        Activity a = Robolectric.buildActivity(ChoicenessProductActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChoicenessProductActivity.class)).setup().get();
        RecyclerView rows = (RecyclerView) a.findViewById(R.id.featured_product__recyclerView);
        assertShown(rows, list("/product/list?sceneType=jxcp"));

        // The category menu opens a scene picker, and the tap goes to the parent of the label's
        // view.
        shadowOf(a).clickMenuItem(R.id.menu_category);
        Activity kinds = next(a);
        ((View) find(kinds.getWindow().getDecorView(), "老有所依").getParent()).performClick();
        // Choosing a scene finishes the picker, and the first screen reloads in place with the
        // scene name as its title.
        assertTrue(kinds.isFinishing());
        assertEquals("老有所依", a.getTitle().toString());
        assertShown(rows, list("/product/list?sceneType=lysy"));
    }

    private static void assertShown(RecyclerView rows, JsonArray products) throws Exception {
        // Waiting for the last title as well as the count keeps the check from passing on an
        // earlier list of the same size.
        String last = products.get(products.size() - 1).getAsJsonObject().get("title").getAsString();
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == products.size() && texts(rows).contains(last + "\n")));
        for (JsonElement p : products) {
            assertTrue(texts(rows).contains(p.getAsJsonObject().get("title").getAsString() + "\n"));
        }
    }
}
