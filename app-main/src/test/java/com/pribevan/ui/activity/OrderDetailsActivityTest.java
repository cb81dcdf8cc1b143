/*
 * Exercises the my-orders screen and what its rows lead to: opening a paid order's details,
 * cancelling an unpaid order through the confirm dialog, and reviewing a purchased product
 * together with its expert. Each test signs in or creates a user, and myOrders opens
 * MyOrderActivity on the tab given by the number extra. page finds that tab's fragment view, list
 * takes the order RecyclerView from it, and row waits for the row with a given order number. list
 * and row need the fragment to have a view, so they only work after myOrders has run setup.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.toastText;
import static com.pribevan.TestUtil.waitFor;
import static com.pribevan.ui.activity.BuyAndPayTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.ui.fragment.PaidFragment;
import com.pribevan.ui.fragment.UnPaidFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Order details, cancel an unpaid order, review a purchased product and its expert; from my orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsActivityTest {
    static {
        TestBackend.start();
    }

    @Test
    public void aPaidOrderOpensItsDetails() throws Exception {
        Shop.signIn("13800000001", "abc123");
        // Tab 1 holds PaidFragment, as the lookup on the next line shows; tab 0 holds
        // UnPaidFragment.
        MyOrderActivity orders = myOrders(1);
        RecyclerView list = list(orders, PaidFragment.class);
        row(list, "RB20260101002").findViewById(R.id.order_linear).performClick();
        OrderDetailsActivity details = Shop.open(orders, OrderDetailsActivity.class);
        // The result of waitFor is not checked. If the wait times out, the assertions below fail
        // and report the text actually shown.
        waitFor(() -> text(details, R.id.order_status_text).length() > 0);
        assertEquals("订单号：RB20260101002", text(details, R.id.order_number_text));
        assertEquals("保障中", text(details, R.id.order_status_text));
        assertEquals("境外旅行意外险", text(details, R.id.title_text));
        assertEquals("出境游全程保障", text(details, R.id.sub_title_text));
        assertEquals("被保人：李明", text(details, R.id.insured_user_name_text));
        assertEquals("45元", text(details, R.id.product_money_text));
        assertEquals("保单/凭证", text(details, R.id.see_order_button));
        assertEquals("再次购买", text(details, R.id.buy_again_button));
        // A paid order's details hide the to_discuss_relative section.
        assertEquals(View.GONE, details.findViewById(R.id.to_discuss_relative).getVisibility());
    }

    @Test
    public void cancellingAnUnpaidOrderEmptiesTheUnpaidTab() throws Exception {
        Shop.newUser();
        // A fresh user with one new order has exactly one unpaid row. Cancelling it must therefore
        // leave the tab empty.
        Shop.order("p5", "刘洋");
        MyOrderActivity orders = myOrders(0);
        RecyclerView list = list(orders, UnPaidFragment.class);
        // An empty order number selects a row with any number, because every string ends with "".
        row(list, "").findViewById(R.id.left_button).performClick();
        confirm();
        View empty = page(orders, UnPaidFragment.class).findViewById(R.id.no_data);
        // After cancelling, the no_data view appears and the list is hidden.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aPurchasedProductAndItsExpertAreReviewed() throws Exception {
        Shop.signIn("13800000008", "buyer8");
        MyOrderActivity orders = myOrders(1);
        RecyclerView list = list(orders, PaidFragment.class);
        View row = row(list, "RB20260102001");
        // right_button reads 去评价 before a review and 已评价 after one, as the end of this test
        // checks.
        assertEquals("去评价", ((TextView) row.findViewById(R.id.right_button)).getText().toString());
        row.findViewById(R.id.right_button).performClick();
        AddProductCommentActivity review = Shop.open(orders, AddProductCommentActivity.class);
        assertEquals("少儿重疾险", text(review, R.id.title_text));
        assertEquals(View.VISIBLE, review.findViewById(R.id.expert_comment_linear).getVisibility());
        ((EditText) review.findViewById(R.id.content_edit)).setText("孩子住院理赔很快");
        ((RatingBar) review.findViewById(R.id.product_rating)).setRating(4);
        ((RatingBar) review.findViewById(R.id.expert_rating)).setRating(5);
        review.findViewById(R.id.comment_button).performClick();
        // Submitting a valid review finishes the review screen by itself.
        waitFor(review::isFinishing);
        assertEquals("评价成功", toastText());

        // A new MyOrderActivity is opened, so the button label is reloaded from the backend
        // instead of read from the old list.
        RecyclerView again = list(myOrders(1), PaidFragment.class);
        assertEquals("已评价", ((TextView) row(again, "RB20260102001").findViewById(R.id.right_button)).getText().toString());
    }

    static MyOrderActivity myOrders(int tab) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("number", tab);
        // setup() runs create, start and resume, so the tab fragments exist by the time page looks
        // for them.
        return Robolectric.buildActivity(MyOrderActivity.class, i).setup().get();
    }

    static RecyclerView list(MyOrderActivity a, Class<? extends Fragment> tab) {
        return (RecyclerView) page(a, tab).findViewById(R.id.order_recycler);
    }

    static View page(MyOrderActivity a, Class<? extends Fragment> tab) {
        // Returns the view of the first attached fragment of the tab's class. If no fragment
        // matches, it throws AssertionError naming the class, for example when the pager has not
        // created that tab.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.getView();
        }
        throw new AssertionError(tab.getSimpleName());
    }

    /** The row showing order {@code orderNo} ("" = the first row), once the list has loaded. */
    static View row(RecyclerView list, String orderNo) throws Exception {
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i);
                // Only children currently laid out are scanned, so a row scrolled out of view is
                // never found. If several rows match, the last one wins. If none matches before
                // the timeout, null is returned.
                if (((TextView) v.findViewById(R.id.tv_ordernumber)).getText().toString().endsWith(orderNo)) found[0] = v;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Confirms the cancel dialog. */
    static void confirm() {
        // Takes the most recently shown dialog, which must be the cancel confirmation, and presses
        // its sure_button.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.sure_button).performClick();
    }
}
