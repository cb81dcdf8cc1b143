/*
 * Signs in as an expert, opens the commission list and checks that it loads two rows with the hint
 * hidden, the newest row's product, award and state, and the second row's state.
 */
package com.pribevan.bxfind.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The commission list of an expert (started by the host): the orders sold through them. */
@RunWith(RobolectricTestRunner.class)
public class InsOrderActivityTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void commissionsOfTheExpertsSoldOrders() throws Exception {
        // The list is loaded with this expert's session, so only their sales appear.
        TestUtil.login("13800000002", "expert2");
        ActivityController<InsOrderActivity> c = Robolectric.buildActivity(InsOrderActivity.class).setup();
        ListView lv = c.get().findViewById(R.id.client_order_activity_main_list);
        // Waits only for the adapter; its count is then expected to be exactly two.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter() != null));
        assertEquals(2, lv.getAdapter().getCount());
        View newest = lv.getAdapter().getView(0, null, lv);
        assertEquals(View.GONE, c.get().findViewById(R.id.client_order_activity_main_hint).getVisibility());
        assertEquals("少儿重疾险", text(newest, R.id.client_order_activity_item_main_subinfo_room_linear_re1_nametext));
        assertEquals("25.60", text(newest, R.id.client_order_activity_item_main_subinfo_room_linear_re2_pricetext)); // the product's service award
        assertEquals("未生效", text(newest, R.id.client_order_activity_item_main_subinfo_room_linear_re3_statetext));
        // Row 1 is built separately to check that the second order has a different state from the
        // newest.
        assertEquals("已生效", text(lv.getAdapter().getView(1, null, lv), R.id.client_order_activity_item_main_subinfo_room_linear_re3_statetext));
        c.destroy();
    }
}
