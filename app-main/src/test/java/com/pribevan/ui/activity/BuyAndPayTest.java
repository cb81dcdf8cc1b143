/*
 * Covers buying and paying against the test backend, with the Shop helpers creating users, orders
 * and coupons through backend calls and following app links between screens. One test submits a
 * product's insure form and lands on the payment screen. Two pay a couponed order, by WeChat,
 * ending on the failure screen and the unpaid order's details, or by account balance, ending paid
 * with the order and policy shown. The last pays an unpaid order later from the order list. Shared
 * helpers open the payment screen by order number, register a fake WeChat package and read view
 * text.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.ui.fragment.UnPaidFragment;
import com.pribevan.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Buy through the insure form, pay with coupon, balance or WeChat, the result screens, pay an unpaid order later. */
@RunWith(RobolectricTestRunner.class)
public class BuyAndPayTest {
    static {
        TestBackend.start();
    }

    @Test
    public void insureFormCreatesTheOrderAndOpensItsPayment() throws Exception {
        // A fresh user holds no coupon here, and the payment screen has to say so.
        Shop.newUser();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("productId", "p2");
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class, i).setup().get();
        product.findViewById(R.id.pd_buy).performClick();
        WebActivity form = Shop.open(product, WebActivity.class);
        // The form is filled and submitted at the URL the web screen last loaded, and the returned
        // app link must be a pay link carrying an order number.
        String link = Shop.submitInsureForm(shadowOf(Shop.web(form)).getLastLoadedUrl(), "陈小雨", 2);
        assertTrue(link, link.startsWith("renrenbaoxian://view/pay?orderNo="));
        Shop.follow(form, link);
        SurePayActivity pay = Shop.open(form, SurePayActivity.class);
        // Following the pay link replaces the form: the web screen finishes as the payment screen
        // opens.
        assertTrue(form.isFinishing());
        // The coupon line fills only after the backend answers, so its text is the sign to start
        // asserting.
        waitFor(() -> text(pay, R.id.have_coupon_text).length() > 0);
        assertEquals("少儿重疾险", text(pay, R.id.product_name_text));
        assertEquals("256元", text(pay, R.id.money_text));
        assertEquals("256元", text(pay, R.id.real_pay_text));
        assertEquals("无可用优惠券", text(pay, R.id.have_coupon_text));
    }

    @Test
    public void weChatPayWithTheCouponEndsUnpaidAndTheOrderCanBeCancelled() throws Exception {
        Shop.newUser();
        // The encoded channel value is sent as given to the random coupon endpoint, and the order
        // below then shows that coupon on the payment screen.
        Shop.call("POST", "/coupon/random", "channel=%E6%91%87%E4%B8%80%E6%91%87");
        String no = Shop.order("p1", "张伟");
        // The fake WeChat package is registered before the payment screen is built, so it is
        // already present when the screen starts.
        installWeChat();
        SurePayActivity pay = surePay(no);
        waitFor(() -> text(pay, R.id.have_coupon_text).equals("旅行险立减券"));
        // The coupon brings the payable sum to 35.00, while the details screen later shows the
        // order's 45.
        assertEquals("35.00元", text(pay, R.id.real_pay_text));
        pay.findViewById(R.id.wx_pay_relative).performClick();
        ((CheckBox) pay.findViewById(R.id.agree_rule_checkbox)).setChecked(true);
        pay.findViewById(R.id.sure_pay_button).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // Under test the WeChat entry screen opens and then the failure screen, and both the
        // WeChat and payment screens must have finished.
        WXPayEntryActivity weChat = Shop.open(pay, WXPayEntryActivity.class);
        PayFailedActivity failed = Shop.open(pay, PayFailedActivity.class);
        assertTrue(weChat.isFinishing() && pay.isFinishing());

        failed.findViewById(R.id.see_order_button).performClick();
        OrderDetailsActivity details = Shop.open(failed, OrderDetailsActivity.class);
        waitFor(() -> text(details, R.id.order_status_text).length() > 0);
        assertEquals("待支付", text(details, R.id.order_status_text));
        assertEquals("45元", text(details, R.id.product_money_text));
        assertEquals("立即支付", text(details, R.id.buy_again_button));
        details.findViewById(R.id.see_order_button).performClick();
        // For an unpaid order the see-order button leads, once confirmed, to the product screen
        // for p1.
        OrderDetailsActivityTest.confirm();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        assertEquals("p1", Shop.open(details, ProductActivity.class).getIntent().getStringExtra("productId"));
    }

    @Test
    public void balanceThatCoversTheOrderPaysItAtOnce() throws Exception {
        Shop.signIn("13800000008", "buyer8");
        Shop.call("POST", "/coupon/random", "channel=%E6%91%87%E4%B8%80%E6%91%87");
        String no = Shop.order("p1", "陈静");
        SurePayActivity pay = surePay(no);
        waitFor(() -> text(pay, R.id.have_coupon_text).equals("旅行险立减券"));
        assertEquals("35.00元", text(pay, R.id.real_pay_text));
        // This user starts with 500.00 in the account, and paying 35.00 from the balance leaves
        // 465.00, checked against the backend below.
        assertEquals("500.00元", text(pay, R.id.count_text));
        pay.findViewById(R.id.my_count_relative).performClick();
        ((CheckBox) pay.findViewById(R.id.agree_rule_checkbox)).setChecked(true);
        pay.findViewById(R.id.sure_pay_button).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        PayFinishedActivity done = Shop.open(pay, PayFinishedActivity.class);

        done.findViewById(R.id.see_order_button).performClick();
        OrderDetailsActivity details = Shop.open(done, OrderDetailsActivity.class);
        waitFor(() -> text(details, R.id.order_status_text).length() > 0);
        assertEquals("订单号：" + no, text(details, R.id.order_number_text));
        assertEquals("已支付，待生效", text(details, R.id.order_status_text));
        assertEquals("35元", text(details, R.id.accountmoney_text));
        assertEquals("35元", text(details, R.id.pay_money_text));
        assertEquals("再次购买", text(details, R.id.buy_again_button));
        assertEquals("465.00", Shop.call("GET", "/user", "").getJSONObject("response").getString("account"));

        details.findViewById(R.id.see_order_button).performClick();
        PolicyDetailsActivity policy = Shop.open(details, PolicyDetailsActivity.class);
        assertTrue(waitFor(() -> text(policy, R.id.policy_name).length() > 0));
        assertEquals("境外旅行意外险", text(policy, R.id.policy_name));
        assertEquals("待生效", text(policy, R.id.policy_status));
        assertEquals("陈静", text(policy, R.id.guarantee_pesorn));
        // The policy list is built fresh to show the new policy also reaches the user's policies.
        PolicyInsuranceActivity mine = Robolectric.buildActivity(PolicyInsuranceActivity.class).setup().get();
        assertTrue(waitFor(() -> PolicyInsuranceActivityTest.row(mine, 0, "境外旅行意外险") != null));
    }

    @Test
    public void anUnpaidOrderIsPaidLaterFromMyOrders() throws Exception {
        Shop.newUser();
        Shop.order("p3", "王敏");
        MyOrderActivity orders = OrderDetailsActivityTest.myOrders(0);
        RecyclerView unpaid = OrderDetailsActivityTest.list(orders, UnPaidFragment.class);
        // The unpaid row's right button opens a web page carrying the pay link, which is then
        // followed to the payment screen.
        OrderDetailsActivityTest.row(unpaid, "").findViewById(R.id.right_button).performClick();
        WebActivity choose = Shop.open(orders, WebActivity.class);
        Shop.follow(choose, Shop.link(choose, "renrenbaoxian://view/pay"));
        SurePayActivity pay = Shop.open(choose, SurePayActivity.class);
        waitFor(() -> text(pay, R.id.money_text).length() > 0);
        assertEquals("老年人意外险", text(pay, R.id.product_name_text));
        assertEquals("98元", text(pay, R.id.real_pay_text));
    }

    /**
     * Opens the payment screen as the pay link would, with the order number packed into a single
     * data extra in key=value form.
     */
    static SurePayActivity surePay(String orderNo) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SurePayActivity.class).putExtra("data", "orderNo=" + orderNo);
        return Robolectric.buildActivity(SurePayActivity.class, i).setup().get();
    }

    /**
     * Registers a package under WeChat's package name with the shadow package manager, so a lookup
     * of that package finds it during the test.
     */
    static void installWeChat() {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.tencent.mm";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    /**
     * Reads the text of a TextView on the given screen; the cast fails if the id names another
     * kind of view.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
