/*
 * Checks the product screen reached from the home grid's featured-products entry through
 * ProductFlows.fromHomeNav, comparing it with what the backend serves for product p2. The tests
 * cover the price and the embedded web page, the jump to the reviews page, favouriting and
 * unfavouriting, sharing through an installed and a missing app, the two consult options, and the
 * login redirect for a signed-out user. Most tests wait for the price field before acting, since
 * it fills only after the detail request returns.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.backend;
import static com.pribevan.TestUtil.texts;
import static com.pribevan.TestUtil.toastText;
import static com.pribevan.TestUtil.waitFor;
import static com.pribevan.ui.activity.ProductFlows.fromHomeNav;
import static com.pribevan.ui.activity.ProductFlows.find;
import static com.pribevan.ui.activity.ProductFlows.get;
import static com.pribevan.ui.activity.ProductFlows.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupWindow;

/** A product's page as the home grid's 精选产品 opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ProductActivityTest {
    static {
        // Starts the backend at class load, so fromHomeNav and the backend queries have an
        // address.
        TestBackend.start();
    }

    @Test
    public void showsPriceIntroPageAndReviews() throws Exception {
        // Expected values come from the endpoint the screen reads, so the test follows whatever
        // the backend serves for p2.
        JsonObject p = backend("/product/getDetail?rrbxProductId=p2");
        Activity a = fromHomeNav("精选产品");
        TextView price = (TextView) a.findViewById(R.id.pd_price);
        assertTrue(waitFor(() -> price.getText().length() > 0));
        // Price and unit are joined with no space between them, so "99" and "/year" must show as
        // "99/year".
        assertEquals(p.get("price").getAsString() + p.get("priceUnit").getAsString(), price.getText().toString());

        WebView web = (WebView) a.findViewById(R.id.pd_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the prefix is checked, so query parameters after productId=p2 are allowed.
        assertTrue(url, url.startsWith(TestBackend.start() + "/mobile/product/productShow.html?productId=p2"));
        // Fetches the same URL to confirm that the served page carries the product's title.
        assertTrue(get(url).contains(p.get("title").getAsString()));

        // Feeds the web client the in-app comments link, and the screen must answer by moving its
        // pager to the reviews page at index 1.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "renrenbaoxian://view/productComment");
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        RecyclerView list = (RecyclerView) a.findViewById(R.id.discuss_recycler);
        // Each comment's content and author must appear in the list text followed by a newline, so
        // each must end a line rather than merely occur inside one.
        for (JsonElement c : list("/product/comment/list?rrbxProductId=p2")) {
            String content = c.getAsJsonObject().get("content").getAsString();
            assertTrue(waitFor(() -> texts(list).contains(content + "\n")));
            assertTrue(texts(list).contains(c.getAsJsonObject().get("uname").getAsString() + "\n"));
        }
    }

    @Test
    public void heartFavouritesAndUnfavouritesForTheSignedInUser() throws Exception {
        // Signs in first so the favourite request carries a token; the favourite list is read back
        // with the same stored token.
        TestUtil.login("13800000003", "expert3");
        Activity a = fromHomeNav("精选产品");
        assertTrue(waitFor(() -> ((TextView) a.findViewById(R.id.pd_price)).getText().length() > 0));
        a.findViewById(R.id.collect_image).performClick();
        assertTrue(waitFor(() -> "收藏成功".equals(toastText())));
        // p2 at index 0 here, together with the size of 0 after the second tap, shows that the
        // first tap added this product and the second removed it.
        assertEquals("p2", list("/product/favorite/list").get(0).getAsJsonObject().get("rrbxProductId").getAsString());

        // The same icon toggles, so a second tap removes the favourite.
        a.findViewById(R.id.collect_image).performClick();
        assertTrue(waitFor(() -> "已取消收藏".equals(toastText())));
        assertEquals(0, list("/product/favorite/list").size());
    }

    @Test
    public void sharesToQqAndAsksForAMissingWeChat() throws Exception {
        // Registers one share target's package with the shadow package manager so the share code
        // sees it as installed; the other target gets no package and so counts as missing.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        Activity a = fromHomeNav("精选产品");
        assertTrue(waitFor(() -> ((TextView) a.findViewById(R.id.pd_price)).getText().length() > 0));

        a.findViewById(R.id.share_image).performClick();
        // The share sheet is a PopupWindow outside the activity's view tree, so it is fetched from
        // the application shadow.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        find(share.getContentView(), "QQ好友").performClick();
        assertTrue(waitFor(() -> "分享成功".equals(toastText())));

        a.findViewById(R.id.share_image).performClick();
        share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        find(share.getContentView(), "微信好友").performClick();
        // Checked without waiting, because the missing-app toast and the popup's dismissal both
        // happen on the tap itself.
        assertEquals("您还没有安装微信，请先安装微信客户端", toastText());
        assertTrue(!share.isShowing());
    }

    @Test
    public void consultsByPhoneOrCustomerServiceChat() throws Exception {
        TestUtil.login("13800000001", "abc123");
        Activity a = fromHomeNav("精选产品");
        a.findViewById(R.id.pd_callExpert).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        find(pop.getContentView(), "电话咨询").performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        // The phone option starts a dial intent holding the hotline number rather than placing the
        // call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        a.findViewById(R.id.pd_callExpert).performClick();
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "在线客服").performClick();
        // The first chat tap only starts connecting and shows a wait toast; once the chat client
        // exists, the next tap opens the chat screen.
        assertEquals("正在连接聊天服务器，请稍等。", toastText());
        assertTrue(waitFor(() -> io.rong.imkit.RongIM.getInstance().getRongIMClient() != null));
        a.findViewById(R.id.pd_callExpert).performClick();
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "在线客服").performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        // The chat screen is addressed by a URI whose second path segment names the conversation
        // type and whose title query parameter gives the heading.
        assertEquals("customer_service", chat.getData().getPathSegments().get(1));
        assertEquals("示例公司客服", chat.getData().getQueryParameter("title"));
    }

    @Test
    public void favouriteAndChatAskASignedOutUserToLogIn() throws Exception {
        Activity a = fromHomeNav("精选产品");
        assertTrue(waitFor(() -> ((TextView) a.findViewById(R.id.pd_price)).getText().length() > 0));
        a.findViewById(R.id.collect_image).performClick();
        // The login redirect starts from the application context, so it appears on the application
        // shadow rather than the activity's.
        assertEquals(Login2Activity.class.getName(), shadowOf(a.getApplication()).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.pd_callExpert).performClick();
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "在线客服").performClick();
        assertEquals(Login2Activity.class.getName(), shadowOf(a.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Nothing was started from the activity itself, so the signed-out chat tap led only to the
        // login screen.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
