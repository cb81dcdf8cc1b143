/*
 * Drives the product web page screen under Robolectric against the local backend. It covers the
 * path from the detail screen's buy button through the server's form to the unpaid order and its
 * payment deep link, then the share dialogs, in-app link routing and the stack of pages. Every
 * test starts the main screen first, and each screen is opened through open(), which records its
 * controller so close() can tear it down afterwards. The helpers read what the WebView would show
 * by replaying its last loaded address, its extra headers and the CookieManager cookie over
 * HttpURLConnection. follow() hands a link to the top WebView's client as a tap would.
 */
package com.pribevan.bxfind.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import cn.trinea.android.common.util.PreferencesUtils;
import com.pribevan.bxfind.AppBasic;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import com.pribevan.bxfind.activity.LoginActivity;
import com.pribevan.bxfind.activity.MainActivity;
import com.pribevan.bxfind.activity.RegisterActivity;
import com.pribevan.bxfind.constant.FunctionConstant;
import com.pribevan.bxfind.util.JumpUrlUtils;
import com.pribevan.bxfind.wxapi.WXPayEntryActivity;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Buying through the web page, WeChat Pay, sharing, the in-app pages' links. */
@RunWith(RobolectricTestRunner.class)
public class ProductInsureActivityTest {
    /**
     * Root address of the backend, taken once when the class loads; every expected URL below is
     * built from it rather than written out.
     */
    private static final String BASE = TestBackend.start();
    /**
     * Shared by all tests in the class, so each newBuyer() call registers a phone number not used
     * before in the run.
     */
    private static int buyers;
    /**
     * JUnit makes a new instance per test, so this list only holds the controllers opened by the
     * current test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private MainActivity main;

    /** The hub runs first, as on a device (the share and chat code reach the app through it). */
    @Before
    public void hub() {
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "loggg", true);
        // The hub is kept so the banner part of pageLinksOpenTheirScreens can call
        // JumpUrlUtils.jump on it and read the intents it starts.
        main = open(TestUtil.launch(), MainActivity.class);
    }

    @After
    public void close() {
        // Controllers are torn down in the order they were opened; pausing and stopping before
        // destroy walks each screen through its normal lifecycle.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    @Test
    public void buyingOpensTheProductsFormWhichCreatesAnUnpaidOrder() throws Exception {
        // A fresh account means the order list read below holds only the order this test creates.
        newBuyer();
        Activity summary = open(new Intent(RuntimeEnvironment.getApplication(), ProductSummaryActivity.class).putExtra("pid", "p2")
                .putExtra("iskeepid", 0), ProductSummaryActivity.class);
        // The buy button starts ProductInsureActivity; open() checks that the intent names that
        // class before building it.
        summary.findViewById(R.id.product_summary_toubao).performClick();
        ProductInsureActivity page = open(shadowOf(summary).getNextStartedActivity(), ProductInsureActivity.class);
        // The page is loaded with the summary's pid as productId and an empty expertId.
        assertEquals(BASE + "/mobile/product/productInsure.action?productId=p2&expertId=", shadowOf(web(page)).getLastLoadedUrl());
        String form = shown(page);
        // The form fetched with the page's own headers and cookie must name the product and carry
        // its price of 128.
        assertTrue(form, form.contains("<title>少儿重疾险</title>") && form.contains("128元"));

        // Two units are submitted; the server answers with a redirect whose Location is the
        // payment deep link.
        String link = submit(page, "陈小雨", 2);
        String orders = mine("/order/list?page=0&bizStatus=wait");
        // The greedy leading (?s).* makes the group capture the last orderNo in the JSON; with a
        // fresh buyer there is exactly one. On no match, replaceAll returns the text unchanged.
        String no = orders.replaceAll("(?s).*\"orderNo\":\"([^\"]+)\".*", "$1");
        // payMoney 256 is the 2 units times the price of 128.
        assertTrue(orders, orders.contains("\"rrbxProductName\":\"少儿重疾险\"") && orders.contains("\"payMoney\":\"256\""));
        // _stotalfee 25600 is the order's 256 times 100, and the callback is payResult.action for
        // the same order number, both URL-encoded in the link.
        assertEquals("renrenbaoxian://view/wxpay?_sorderno=" + no + "&_stotalfee=25600&_sproduct=" + enc("少儿重疾险")
                + "&_scallbackurl=" + enc(BASE + "/mobile/pay/payResult.action?orderNo=" + no), link);
    }

    @Test
    public void weChatPayAnswersUnpaidAndTheCallbackPageShowsTheOrderUnpaid() throws Exception {
        newBuyer();
        ProductInsureActivity page = open(new Intent(RuntimeEnvironment.getApplication(), ProductInsureActivity.class)
                .putExtra("productid", "p1"), ProductInsureActivity.class);
        // One unit of p1 for a new buyer gives a pending order and its payment link.
        String link = submit(page, "张伟", 1);
        follow(page, link);
        // The payment screen is started after the link is handled, possibly from background work,
        // so the test polls for it.
        assertTrue(TestUtil.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null));
        WXPayEntryActivity weChat = open(shadowOf(page).getNextStartedActivity(), WXPayEntryActivity.class);
        // Under the test the payment entry screen finishes itself at once and starts a new web
        // page for the callback address.
        assertTrue(weChat.isFinishing());

        ProductInsureActivity result = open(shadowOf(weChat).getNextStartedActivity(), ProductInsureActivity.class);
        // URLRequest splits the link's query into a map; the decoded _scallbackurl is the address
        // the result page must load.
        String callback = FunctionConstant.URLRequest(link).get("_scallbackurl");
        assertEquals(callback, shadowOf(web(result)).getLastLoadedUrl());
        String shown = shown(result);
        // The result page lists the product, its price of 45 and the pending state.
        assertTrue(shown, shown.contains("<p>境外旅行意外险</p><p>45元</p><p>待支付</p>"));
    }

    @Test
    public void sharingAPageOffersFourTargetsAndSends() throws Exception {
        // Sharing runs as a signed-in user.
        TestUtil.login("13800000001", "abc123");
        ProductInsureActivity page = open(new Intent(RuntimeEnvironment.getApplication(), ProductInsureActivity.class)
                .putExtra("productid", "p2"), ProductInsureActivity.class);
        follow(page, "renrenbaoxian://view/share?_stitle=" + enc("少儿重疾险") + "&_surl="
                + enc(BASE + "/mobile/product/productShow.html?productId=p2&uid=@uid") + "&_simg=" + enc(BASE + "/img/p2.png")
                + "&_smsg=" + enc("给孩子的重疾保障"));
        // FunctionConstant.dialog is a static field, so the dialog the link opened can be read
        // here without a reference from the page.
        assertTrue(FunctionConstant.dialog.isShowing());
        GridView board = FunctionConstant.dialog.findViewById(R.id.cusshareboard_grid);
        List<String> targets = new ArrayList<>();
        // Each cell is built through the adapter's getView, and its label is read from
        // R.id.cusshareboard_item_name.
        for (int i = 0; i < board.getAdapter().getCount(); i++) {
            targets.add(((TextView) board.getAdapter().getView(i, null, board).findViewById(R.id.cusshareboard_item_name)).getText()
                    .toString());
        }
        assertEquals(Arrays.asList("微信", "朋友圈", "QQ空间", "QQ"), targets);
        // Clicks position 1, the second target in the order asserted above.
        board.performItemClick(board.getAdapter().getView(1, null, board), 1, 1);
        // Idling the main looper runs whatever the click posted before the dialog state and toasts
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FunctionConstant.dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast()); // only a failed share says something

        // the detail screen's own share popup
        Activity summary = open(new Intent(RuntimeEnvironment.getApplication(), ProductSummaryActivity.class).putExtra("pid", "p2"),
                ProductSummaryActivity.class);
        summary.findViewById(R.id.product_summary_share).performClick();
        // The popup is found through the application's shadow, which remembers the most recent
        // popup shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.independent_product_share_toplly_wx).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // The cancel button must dismiss the popup.
        popup.getContentView().findViewById(R.id.independent_product_share_cancelbut).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void pageLinksOpenTheirScreens() throws Exception {
        TestUtil.login("13800000001", "abc123");
        // Each route pairs a deep link with the screen it must start; null means no screen is
        // started, but the page must still finish.
        Object[][] routes = {
            {"renrenbaoxian://view/register_step2", RegisterActivity.class},
            {"renrenbaoxian://view/login", LoginActivity.class},
            {"renrenbaoxian://service/popToRoot", MainActivity.class},
            {"renrenbaoxian://service/viewExit", null},
        };
        for (Object[] route : routes) {
            // A fresh page for every route, since each route finishes the page it was followed on.
            ProductInsureActivity page = page();
            follow(page, (String) route[0]);
            Intent next = shadowOf(page).getNextStartedActivity();
            // Class names are compared, with null standing for no started intent.
            assertEquals(route[1] == null ? null : ((Class<?>) route[1]).getName(), next == null ? null : next.getComponent().getClassName());
            assertTrue(page.isFinishing());
        }

        ProductInsureActivity page = page();
        follow(page, "renrenbaoxian://view/insuranceProductList?_supertype=custom&_subtype=szjz");
        Intent list = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductListViewpage2.class.getName(), list.getComponent().getClassName());
        // The custom subtype szjz asks the list screen for tab 2 through the productlist extra.
        assertEquals(2, list.getIntExtra("productlist", -1));
        // A Hot detail link opens the hot summary screen with the product id as pid.
        follow(page, "renrenbaoxian://view/insuranceProductDetail?_insurancetype=Hot&_productid=p5");
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductHotSummaryActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p5", detail.getStringExtra("pid"));
        follow(page, "renrenbaoxian://view/chat?_stitle=" + enc("王芳") + "&_suid=u2");
        // The chat intent is started from the application context, so it is read from the
        // application's shadow, not the page's.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("rong://com.pribevan.bxfind/conversation/private?targetId=u2&title=" + enc("王芳"), chat.getDataString());

        // a banner's links (JumpUrlUtils): a deep link as above, a web address in the in-app browser
        JumpUrlUtils.jump(main, "renrenbaoxian://view/insuranceProductDetail?_insurancetype=Custom&_productid=p2", 0);
        // A banner deep link is routed as in the page, here to a detail screen for p2.
        assertEquals("p2", shadowOf(main).getNextStartedActivity().getStringExtra("pid"));
        JumpUrlUtils.jump(main, BASE + "/html/view/coupon_play.html", 0);
        ProductInsureActivity banner = open(shadowOf(main).getNextStartedActivity(), ProductInsureActivity.class);
        // A plain web address opens in ProductInsureActivity, with productId=0 and an empty
        // expertId appended to it.
        assertEquals(BASE + "/html/view/coupon_play.html?productId=0&expertId=", shadowOf(web(banner)).getLastLoadedUrl());

        // any other link stacks a page; back returns to the one below, then leaves
        WebView first = web(page);
        follow(page, BASE + "/html/view/aboutus.html");
        assertEquals(BASE + "/html/view/aboutus.html", shadowOf(web(page)).getLastLoadedUrl());
        // The lower page is hidden, not removed, which is why web() skips children that are not
        // visible.
        assertEquals(View.INVISIBLE, first.getVisibility());
        assertTrue(shown(page).contains("<title>关于我们</title>"));
        // With two pages, back drops the top one and shows the first again without finishing the
        // screen.
        page.findViewById(R.id.product_insure_re_backroom).performClick();
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(first, web(page));
        assertFalse(page.isFinishing());
        // With one page left, back finishes the screen.
        page.findViewById(R.id.product_insure_re_backroom).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void guestChatAsksToSignInAndAPaidOrderIsNotPaidAgain() throws Exception {
        TestUtil.login("13800000001", "abc123");
        // signed out; the old session cookie stays, as the host's CookieManager takes no null cookie
        PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "loginflag", 0);
        ProductInsureActivity page = page();
        // While signed out, the chat link starts LoginActivity from the application context
        // instead of the chat.
        follow(page, "renrenbaoxian://view/chat?_stitle=" + enc("王芳") + "&_suid=u2");
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getComponent().getClassName());

        // Another seeded user whose order BX20160105002 the test's name treats as already paid.
        TestUtil.login("13800000003", "expert3");
        page = page();
        follow(page, "renrenbaoxian://view/wxpay?_sorderno=BX20160105002&_stotalfee=6600&_sproduct=" + enc("上班族综合意外险")
                + "&_scallbackurl=" + enc(BASE + "/mobile/pay/payResult.action?orderNo=BX20160105002"));
        // The backend answer reaches the page asynchronously, so the test polls until the failure
        // toast appears.
        assertTrue(TestUtil.waitFor(() -> "订单提交失败".equals(ShadowToast.getTextOfLatestToast())));
        // No payment screen may be started for this order.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /**
     * Opens product p1's page, the plain starting point several tests share.
     */
    private ProductInsureActivity page() {
        return open(new Intent(RuntimeEnvironment.getApplication(), ProductInsureActivity.class).putExtra("productid", "p1"),
                ProductInsureActivity.class);
    }

    /**
     * Checking the intent's class first makes a wrong route fail with both class names instead of
     * a cast error; setup() runs create through resume before the screen is returned.
     */
    private <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static void newBuyer() throws Exception {
        // The counter goes into four zero-padded digits: the first call registers 13700000001, the
        // twelfth 13700000012.
        TestUtil.register(String.format("1370000%04d", ++buyers), "pw1234");
    }

    /** The page shown: the last visible one stacked in the frame. */
    private static WebView web(ProductInsureActivity page) {
        FrameLayout frame = page.findViewById(R.id.product_insure_frame);
        // Later children are pages stacked on top, so the search starts at the last child and
        // steps down past hidden ones.
        int i = frame.getChildCount() - 1;
        while (frame.getChildAt(i).getVisibility() != View.VISIBLE) i--;
        return (WebView) frame.getChildAt(i);
    }

    /** The page navigates to {@code url}, as a tap on a link in it does. */
    private static void follow(ProductInsureActivity page, String url) {
        // Calls the client directly; whatever it does with the link, starting a screen or stacking
        // a page, begins within this call.
        shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), url);
    }

    /** The HTML the top page shows: its address loaded with the headers and cookie the page sends. */
    private static String shown(ProductInsureActivity page) throws Exception {
        // connect() adds the CookieManager cookie for the address, as the WebView would send it.
        HttpURLConnection c = connect(shadowOf(web(page)).getLastLoadedUrl());
        // The extra headers the WebView was given on its last load are copied onto the request.
        for (Map.Entry<String, String> h : shadowOf(web(page)).getLastAdditionalHttpHeaders().entrySet()) {
            c.setRequestProperty(h.getKey(), h.getValue());
        }
        return read(c);
    }

    /** Fills in the page's form and submits it as the WebView does; returns the link the answer leads to. */
    private static String submit(ProductInsureActivity page, String insured, int num) throws Exception {
        // The form is read first so its productId and expertId fields can be sent back unchanged.
        String html = shown(page);
        HttpURLConnection c = connect(shadowOf(web(page)).getLastLoadedUrl());
        // Redirects are not followed, so the 302's Location header, the deep link, can be returned
        // as it is.
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            // The body is form-encoded with the insured name encoded, an empty insuredUserId and
            // the unit count.
            out.write(("productId=" + field(html, "productId") + "&expertId=" + field(html, "expertId") + "&insuredUserName="
                    + enc(insured) + "&insuredUserId=&buyNum=" + num).getBytes("UTF-8"));
        }
        // Any other status returns the page body instead of a link.
        return c.getResponseCode() == 302 ? c.getHeaderField("Location") : read(c);
    }

    /** A GET with the app's client and its session. */
    private static String mine(String path) throws Exception {
        // Uses the app's own HTTP client, so the request carries that client's session rather than
        // the CookieManager's cookie.
        return EntityUtils.toString(AppBasic.getInstance().asyncHttpClient.getHttpClient().execute(new HttpGet(BASE + path)).getEntity(),
                "UTF-8");
    }

    private static HttpURLConnection connect(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Sends the cookie the WebView holds for this address, so the backend sees the same
        // session as the page.
        c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        return c;
    }

    private static String field(String html, String name) {
        // The greedy leading .* takes the last input with that name: for name="productId"
        // value="p2" the result is p2; with no match the whole HTML comes back.
        return html.replaceAll("(?s).*name=\"" + name + "\" value=\"([^\"]*)\".*", "$1");
    }

    private static String read(HttpURLConnection c) throws Exception {
        // The \A delimiter makes next() return the whole stream at once; an empty body gives "".
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    private static String enc(String s) throws Exception {
        // Form encoding: spaces become +, and non-ASCII characters become %XX escapes of their
        // UTF-8 bytes.
        return URLEncoder.encode(s, "UTF-8");
    }
}
