/*
 * Logs in against the test backend, opens MyOrderActivity with the number extra set to 0, and
 * finds the UnPaidFragment among the attached fragments. It then waits for that fragment's order
 * list to fill and checks that it has exactly one row, with the expected title, order number and
 * two button labels. The static block starts the backend once, when the class loads, and the text
 * helper reads one TextView inside a row.
 */
package com.pribevan.ui.fragment;

import static com.pribevan.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;
import com.pribevan.ui.activity.MyOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The unpaid tab of my orders, opened as the Me tab's 待支付 entry opens it. */
@RunWith(RobolectricTestRunner.class)
public class UnPaidFragmentTest {
    static {
        // This runs at class load, so the backend is up before the first login call in any test.
        TestBackend.start();
    }

    @Test
    public void listsOnlyTheUsersUnpaidOrders() throws Exception {
        TestUtil.login("13800000001", "abc123");
        // If no UnPaidFragment is attached after setup, page stays null and the findViewById call
        // below throws, which fails the test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("number", 0);
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
        View page = null;
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof UnPaidFragment) page = f.getView();
        }
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.order_recycler);
        // Loading is asynchronous, so this polls until the adapter has items and the RecyclerView
        // has laid out a child; checking only the adapter count could leave getChildAt(0) null.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        // Exactly one row is expected, so orders in other states or of other users must not reach
        // this list.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("老年人意外险", text(row, R.id.title_text));
        assertEquals("订单号：RB20260101001", text(row, R.id.tv_ordernumber));
        assertEquals("取消订单", text(row, R.id.left_button));
        assertEquals("立即支付", text(row, R.id.right_button));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
