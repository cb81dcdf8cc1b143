/*
 * Signs in, hosts ActivitiesFragment in a bare FragmentActivity and waits for its list to fill. It
 * then clicks the single offer row and checks the embed and cont_link extras of the started
 * intent. Last, it launches ProductInsureActivity with that same intent and checks that its
 * WebView loaded the page and that the gameplay button is shown.
 */
package com.pribevan.bxfind.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import com.pribevan.bxfind.home.ProductInsureActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Offers: the seed's web-page activity opens in the in-app browser (embed 14) with its "玩法介绍" button. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesFragmentTest {
    /**
     * Backend base address returned by TestBackend.start(); the expected page links are built on
     * it.
     */
    private static String base;

    @BeforeClass
    public static void backend() {
        base = TestBackend.start();
    }

    @Test
    public void offerOpensItsPageWithGameplayIntroduction() throws Exception {
        TestUtil.login("13800000001", "abc123");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its list can be looked up on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ActivitiesFragment()).commitNow();
        ListView list = host.findViewById(R.id.activities_fragment_list);
        // Waits for at least one row beyond the header and footer views. The wait's result is not
        // asserted, so the count check below is what fails if no rows arrive.
        TestUtil.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Adapter positions include header views, so the first data row sits at the header count,
        // e.g. position 1 with one header.
        int first = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("摇一摇领优惠券", ((TextView) row.findViewById(R.id.activities_item_title)).getText().toString());
        list.performItemClick(row, first, first);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(14, next.getIntExtra("embed", 0));
        assertEquals(base + "/html/view/coupon_play.html", next.getStringExtra("cont_link"));

        ProductInsureActivity page = Robolectric.buildActivity(ProductInsureActivity.class, next).setup().get();
        assertEquals(base + "/html/view/coupon_play.html",
                shadowOf((WebView) page.findViewById(R.id.product_insure_webview)).getLastLoadedUrl());
        View gameplay = page.findViewById(R.id.product_insure_re_Gameplay_introduced);
        assertEquals(View.VISIBLE, gameplay.getVisibility());
    }
}
