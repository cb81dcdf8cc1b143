/*
 * Checks the guard rules around paying and reviewing. The pay button refuses until the service
 * statement is agreed and a usable method is chosen. A coupon is offered only on an order for its
 * own product. A review is refused when it is empty or 500 characters long, and refused for an
 * order that already has one. Orders come from Shop.order for a fresh user, and pay screens from
 * BuyAndPayTest.surePay. The toast after each tap is the evidence for each rule.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.toastText;
import static com.pribevan.TestUtil.waitFor;
import static com.pribevan.ui.activity.BuyAndPayTest.surePay;
import static com.pribevan.ui.activity.BuyAndPayTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.bean.Order;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the buying, paying and reviewing jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {
    static {
        TestBackend.start();
    }

    @Test
    public void paymentNeedsTheStatementAndAMethodThatCanPay() throws Exception {
        Shop.newUser();
        String no = Shop.order("p1", "周杰");
        SurePayActivity pay = surePay(no);
        // The pay screen loads its amount asynchronously, so the statement and buttons are used
        // only once the money text is filled.
        waitFor(() -> text(pay, R.id.money_text).length() > 0);
        ArrayList<View> statement = new ArrayList<>();
        // The statement link is found by its visible text, and the first match is tapped.
        pay.getWindow().getDecorView().findViewsWithText(statement, "服务声明", View.FIND_VIEWS_WITH_TEXT);
        statement.get(0).performClick();
        // The statement opens a web screen whose url extra ends with the statement page path.
        assertTrue(shadowOf(pay).getNextStartedActivity().getStringExtra("url").endsWith("/html/view/service_statement.html"));
        pay.findViewById(R.id.sure_pay_button).performClick();
        // The statement check comes before the method check, so this toast appears even though no
        // method is chosen yet.
        assertEquals("请先阅读服务声明", toastText());
        ((CheckBox) pay.findViewById(R.id.agree_rule_checkbox)).setChecked(true);
        // Even after the my_count_relative row is tapped, the button still reports that no payment
        // method is chosen.
        pay.findViewById(R.id.my_count_relative).performClick();
        pay.findViewById(R.id.sure_pay_button).performClick();
        assertEquals("请选择支付方式", toastText());
        pay.findViewById(R.id.wx_pay_relative).performClick();
        pay.findViewById(R.id.sure_pay_button).performClick();
        // No such client is installed in the emulated package manager, so choosing wx_pay_relative
        // ends in this toast.
        assertEquals("您还没有安装微信，请先安装微信客户端", toastText());
        // None of the refused attempts changed the order, whose showStatus stays wait.
        assertEquals("wait", Shop.call("GET", "/biz/order/detail?orderNo=" + no, "").getJSONObject("response").getString("showStatus"));
    }

    @Test
    public void aCouponIsOfferedOnlyForItsProduct() throws Exception {
        Shop.newUser();
        // Gives the new user a random coupon through the given channel. The following assertions
        // show that the coupon belongs to product p1.
        Shop.call("POST", "/coupon/random", "channel=%E6%91%87%E4%B8%80%E6%91%87");
        SurePayActivity other = surePay(Shop.order("p2", "吴迪"));
        waitFor(() -> text(other, R.id.have_coupon_text).length() > 0);
        // An order for p2 finds no coupon it can use.
        assertEquals("无可用优惠券", text(other, R.id.have_coupon_text));
        SurePayActivity own = surePay(Shop.order("p1", "吴迪"));
        // The same coupon is offered once the order is for p1.
        waitFor(() -> "旅行险立减券".equals(text(own, R.id.have_coupon_text)));
        assertEquals("旅行险立减券", text(own, R.id.have_coupon_text));
    }

    @Test
    public void aReviewNeedsTextOfUnder500CharactersAndIsTakenOnce() throws Exception {
        Shop.signIn("13800000001", "abc123");
        // The order is built directly with an order number that already has a review, so the
        // screen needs no list to reach it.
        Order reviewed = new Order("RB20260101002", "p1", "境外旅行意外险", "1-30天", "50万", "李明", "", "u2", "");
        Bundle b = new Bundle();
        b.putSerializable("order", reviewed);
        AddProductCommentActivity review = Robolectric.buildActivity(AddProductCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddProductCommentActivity.class).putExtras(b)).setup().get();
        EditText content = (EditText) review.findViewById(R.id.content_edit);
        review.findViewById(R.id.comment_button).performClick();
        assertEquals("评价内容不能为空", toastText());
        // new char[500] gives 500 NUL characters, and replacing each one yields exactly 500
        // characters. Because 500 is already rejected, the limit is below 500.
        content.setText(new String(new char[500]).replace('\0', '好'));
        review.findViewById(R.id.comment_button).performClick();
        assertEquals("最多输入500个字", toastText());
        content.setText("再评一次");
        review.findViewById(R.id.comment_button).performClick();
        // A valid text for an already-reviewed order only shows 已评价, and the screen stays open,
        // whereas a first review closes it.
        waitFor(() -> "已评价".equals(toastText()));
        assertEquals("已评价", toastText());
        assertFalse(review.isFinishing());
    }
}
