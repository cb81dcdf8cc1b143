/*
 * Robolectric tests that sign in through TestUtil, host the account fragment in a bare
 * FragmentActivity and drive the screens it starts, comparing what the views show with answers
 * read from the test backend. account() builds the host and stores it in host, and close()
 * destroys it after each test, so every test must build a host through account(). Robolectric does
 * not run a started screen by itself: each test takes the next started intent from the shadow and
 * builds that activity. Server answers arrive asynchronously, so every read of a loaded value goes
 * through TestUtil.waitFor.
 */
package com.pribevan.bxfind.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import cn.trinea.android.common.util.PreferencesUtils;
import com.google.gson.JsonParser;
import com.loopj.android.http.RequestHandle;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import com.pribevan.bxfind.activity.GetCashActivity;
import com.pribevan.bxfind.data.operation.OpBankCard;
import com.pribevan.bxfind.home.ProductInsureActivity;
import com.pribevan.bxfind.order.OrderActionsTest;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My account, withdrawal, the account's web pages. */
@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {
    /**
     * Controller of the current host; account() overwrites it, so close() destroys the last one
     * built.
     */
    private ActivityController<FragmentActivity> host;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @After
    public void close() {
        host.destroy();
    }

    /** The account screen of the signed-in user, once its account and card requests have answered (the cards kept on the device). */
    private View account(String phone, String password) throws Exception {
        // Signing in first puts the session cookie in the app's client, so the requests the
        // fragment sends when it attaches are made as this user.
        TestUtil.login(phone, password);
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AccountFragment()).commitNow();
        View screen = host.get().findViewById(R.id.account_activity_room1);
        // Counts the server's cards by splitting the list body on the quoted cardNo key: a body
        // with two cards splits into three pieces, giving 2, and one with none stays a single
        // piece, giving 0.
        int cards = OrderActionsTest.page(TestBackend.start() + "/user/account/bankCard/list").split("\"cardNo\"").length - 1;
        // Waits until the top room is enabled and the device's card store holds exactly the
        // server's count, so no test reads the screen while those requests are still out.
        assertTrue(TestUtil.waitFor(() -> host.get().findViewById(R.id.account_activity_room4_toproom).isEnabled()
                && new OpBankCard(host.get()).findAllcard().size() == cards));
        // The window's root, so callers can find any view of the screen, not only those under the
        // first room.
        return screen.getRootView();
    }

    /**
     * Unlike Touch.tap, stamps both events with the current uptime and places them at 1,1 inside
     * the view; other tests in this package reuse it for buttons that act on touches.
     */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Posts with the session of the last login and keeps response.balance as a string, so it
     * compares as text with the screen, for example 0.00.
     */
    private static String balance() throws Exception {
        return JsonParser.parseString(TestUtil.post("/user/account/expert/getInfo")).getAsJsonObject().getAsJsonObject("response")
                .get("balance").getAsString();
    }

    /** The page the in-app browser opens after a tap on {@code v} of the account screen. */
    private String pageAfter(View v) throws Exception {
        // Builds the in-app browser from the intent the host started, takes its WebView's last
        // URL, destroys it and fetches that URL directly, so the assertion checks the body the
        // server sends.
        v.performClick();
        ActivityController<ProductInsureActivity> web =
                Robolectric.buildActivity(ProductInsureActivity.class, shadowOf(host.get()).getNextStartedActivity()).setup();
        String url = shadowOf((WebView) web.get().findViewById(R.id.product_insure_webview)).getLastLoadedUrl();
        web.destroy();
        return OrderActionsTest.page(url);
    }

    @Test
    public void accountShowsNamePhoneAndBalance() throws Exception {
        // balance() needs a session before account() runs, so this signs in once here; account()
        // then signs in again with the same credentials.
        TestUtil.login("13800000009", "buyer9");
        String expected = balance();
        View screen = account("13800000009", "buyer9");
        assertTrue(TestUtil.waitFor(() -> text(screen, R.id.account_activity_room2_leftmoney_text).equals(expected)));
        assertEquals("周晨", text(screen, R.id.account_activity_room1_inforoom_name));
        assertEquals("13800000009", text(screen, R.id.account_activity_room1_inforoom_phonetext));
    }

    @Test
    public void withdrawalLowersTheBalanceAndReportsTheServerMessage() throws Exception {
        View screen = account("13800000009", "buyer9");
        String before = balance();
        tap(screen.findViewById(R.id.account_activity_room2_cashget_but));
        Intent next = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(GetCashActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<GetCashActivity> cash = Robolectric.buildActivity(GetCashActivity.class, next).setup();
        assertTrue(TestUtil.waitFor(() -> text(cash.get().getWindow().getDecorView(), R.id.cashget_activity_room3_text).equals(before)));
        assertEquals("0122", text(cash.get().getWindow().getDecorView(), R.id.cashget_activity_room1_tailnumber));
        // the screen asks for its data on create and on resume, into one state: let both answers arrive first
        assertTrue(TestUtil.waitFor(() -> cash.get().getRequestHandles().stream().allMatch(RequestHandle::isFinished)));
        ((EditText) cash.get().findViewById(R.id.cashget_activity_room4_edit)).setText("100");
        cash.get().findViewById(R.id.cashget_activity_getbutton).performClick();
        AlertDialog pwd = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) pwd.findViewById(R.id.dialog_inputpwd_re_edit)).setText("buyer9");
        pwd.findViewById(R.id.dialog_inputpwd_re_rightbutroom_rightbut).performClick();
        assertTrue(TestUtil.waitFor(cash.get()::isFinishing));
        cash.destroy();

        // Pausing and resuming the host makes the fragment show the report dialog and reload the
        // balance that the next lines check.
        host.pause().resume();
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提现申请已提交，100元将转入尾号0122的银行卡", ((TextView) report.findViewById(R.id.dialog_account_re_edit)).getText().toString());
        // Expected text is before minus 100 at two decimals, e.g. 1234.50 gives 1134.50;
        // setScale(2) has no rounding mode, so a balance with more than two decimals would throw
        // here.
        String after = new java.math.BigDecimal(before).subtract(new java.math.BigDecimal(100)).setScale(2).toPlainString();
        assertTrue(TestUtil.waitFor(() -> text(screen, R.id.account_activity_room2_leftmoney_text).equals(after)));
    }

    @Test
    public void withdrawalRefusesALowBalanceAndAWrongPassword() throws Exception {
        TestUtil.register("13900000171", "low171");
        View screen = account("13900000171", "low171");
        assertTrue(TestUtil.waitFor(() -> text(screen, R.id.account_activity_room2_leftmoney_text).equals("0.00")));
        tap(screen.findViewById(R.id.account_activity_room2_cashget_but));
        // With a zero balance the tap starts no activity and shows a dialog instead.
        assertEquals(null, shadowOf(host.get()).getNextStartedActivity());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.findViewById(R.id.accountactivity_resure_mydialog_re_leftbutroom).performClick(); // invite friends
        assertEquals(11, shadowOf(host.get()).getNextStartedActivity().getIntExtra("embed", 0));
        // The second half needs a user with money, so this host is destroyed and account() builds
        // a new one as that user.
        host.destroy();

        account("13800000009", "buyer9");
        // Built without an intent; its requests use the session that account() left in the client.
        ActivityController<GetCashActivity> cash = Robolectric.buildActivity(GetCashActivity.class).setup();
        String before = balance();
        assertTrue(TestUtil.waitFor(() -> text(cash.get().getWindow().getDecorView(), R.id.cashget_activity_room3_text).equals(before)));
        EditText amount = cash.get().findViewById(R.id.cashget_activity_room4_edit);
        amount.setText("100000");
        cash.get().findViewById(R.id.cashget_activity_getbutton).performClick();
        assertEquals("提现金额超过可用余额，请重新输入", ShadowToast.getTextOfLatestToast());
        amount.setText("50");
        cash.get().findViewById(R.id.cashget_activity_getbutton).performClick();
        AlertDialog pwd = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) pwd.findViewById(R.id.dialog_inputpwd_re_edit)).setText("wrong9");
        pwd.findViewById(R.id.dialog_inputpwd_re_rightbutroom_rightbut).performClick();
        assertEquals("密码不正确,请重新输入", ShadowToast.getTextOfLatestToast());
        cash.destroy();
        assertEquals(before, balance());
    }

    @Test
    public void accountPagesShowTheUsersOwnData() throws Exception {
        View screen = account("13800000004", "user4");
        assertTrue(pageAfter(screen.findViewById(R.id.account_activity_dataroom)).contains("李华 13900000011"));
        assertTrue(pageAfter(screen.findViewById(R.id.account_activity_room4_centerroom)).contains("境外旅行意外险 15%"));
        assertTrue(pageAfter(screen.findViewById(R.id.account_activity_room2_cashget_layout_wenwenicon)).contains("满30元即可提现"));
        host.destroy();

        String euid = JsonParser.parseString(TestUtil.login("13800000002", "expert2")).getAsJsonObject().getAsJsonObject("response")
                .get("euid").getAsString();
        // host still holds the destroyed activity here and serves only as the Context for the
        // prefs.
        PreferencesUtils.putString(host.get(), "保代", euid); // an expert's sign-in keeps the answer's euid, as LoginActivity does
        View expert = account("13800000002", "expert2");
        assertEquals(View.VISIBLE, expert.findViewById(R.id.account_activity_room4_bottomroom).getVisibility());
        String orders = pageAfter(expert.findViewById(R.id.account_activity_room4_bottomroom));
        assertTrue(orders.contains("陈小雨 少儿重疾险 已支付，待生效"));
    }
}
