/*
 * Reads one account's seeded orders through the orders screen and the order detail screen. The
 * first test hosts OrderFragment and waits until the unpaid and paid tab views exist and hold
 * rows. It then checks a row from each tab and the click into details. The second test opens
 * OrderSummaryActivity directly with an order id and follows its pay action.
 */
package com.pribevan.bxfind.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import com.pribevan.bxfind.home.ProductInsureActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My orders by status, order details (seed: u3 has one order per status). */
@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Counts data rows only; a result of zero means the list has not loaded yet, which the waits
     * below rely on.
     */
    private static int rows(ListView lv) {
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsListTheOrdersOfTheirStatus() throws Exception {
        TestUtil.login("13800000003", "expert3");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OrderFragment orders = new OrderFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, orders).commitNow();
        // The second tab's view may not exist right after commitNow, so the test waits for it
        // before reading either list.
        TestUtil.waitFor(() -> orders.mTabContents.get(1).getView() != null);
        ListView wait = (ListView) orders.mTabContents.get(0).getView().findViewById(R.id.fragment_one_list);
        ListView paid = (ListView) orders.mTabContents.get(1).getView().findViewById(R.id.fragment_one_list);
        // Both lists load from the backend, so the test waits until each has at least one data
        // row.
        TestUtil.waitFor(() -> rows(wait) > 0 && rows(paid) > 0);

        assertEquals(1, rows(wait));
        assertEquals(View.VISIBLE, wait.getVisibility());
        // The row is built from the adapter just past the headers, without depending on layout.
        View row = wait.getAdapter().getView(wait.getHeaderViewsCount(), null, wait);
        assertEquals("境外旅行意外险", text(row, R.id.order_item_main_subinfo_room_linear_re1_nametext));
        assertEquals("45", text(row, R.id.order_item_main_subinfo_room_linear_re2_pricetext));
        assertEquals("订单未支付", text(row, R.id.order_item_main_zhifu_text));
        assertEquals(View.VISIBLE, row.findViewById(R.id.order_item_main_immediate_payment).getVisibility());
        View paidRow = paid.getAdapter().getView(paid.getHeaderViewsCount(), null, paid);
        assertEquals("上班族综合意外险", text(paidRow, R.id.order_item_main_subinfo_room_linear_re1_nametext));
        assertEquals("订单已支付", text(paidRow, R.id.order_item_main_zhifu_text));

        // Clicking the row's info block opens details, passing the order number in the orderid
        // extra.
        row.findViewById(R.id.order_item_main_subinfo).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(OrderSummaryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("BX20160118001", next.getStringExtra("orderid"));
    }

    @Test
    public void detailShowsTheOrderAndLeadsToPayment() throws Exception {
        TestUtil.login("13800000003", "expert3");
        // The order id uses the orderid extra, the same key the list row sets.
        Intent intent = new Intent().putExtra("orderid", "BX20160118001");
        OrderSummaryActivity screen = Robolectric.buildActivity(OrderSummaryActivity.class, intent).setup().get();
        TextView name = screen.findViewById(R.id.order_summary_name);
        // The name is filled once the detail request returns, so a non-empty name marks the load
        // as done.
        TestUtil.waitFor(() -> name.length() > 0);

        assertEquals("境外旅行意外险", name.getText().toString());
        assertEquals("45", ((TextView) screen.findViewById(R.id.order_summary_price)).getText().toString());
        assertEquals("待支付", ((TextView) screen.findViewById(R.id.order_summary_state)).getText().toString());
        assertEquals("赵强", ((TextView) screen.findViewById(R.id.order_summary_insured)).getText().toString());
        TextView action = screen.findViewById(R.id.order_summary_action);
        assertEquals("立即支付", action.getText().toString());
        action.performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductInsureActivity.class.getName(), pay.getComponent().getClassName());
        // The pay intent carries embed 18 along with the order number. It opens the same web
        // screen that the order list's pay button opens.
        assertEquals(18, pay.getIntExtra("embed", 0));
        assertEquals("BX20160118001", pay.getStringExtra("orderNo"));
    }
}
