/*
 * Acts on seeded orders from the orders screen: deleting an unpaid order, opening its pay page,
 * and opening the claims chat. orders() signs in through the backend, hosts an OrderFragment in a
 * bare FragmentActivity, switches tabs and waits for a data row. The host is kept in a field so
 * the After method can destroy it. page() fetches backend URLs, letting tests check server-side
 * state and the pay page's content.
 */
package com.pribevan.bxfind.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import cn.trinea.android.common.util.PreferencesUtils;
import com.pribevan.bxfind.AppBasic;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.home.ProductInsureActivity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Delete an unpaid order, pay it (web page), order chat. */
@RunWith(RobolectricTestRunner.class)
public class OrderActionsTest {
    /**
     * Set by orders(), which every test here calls; close destroys it afterwards.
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

    /** The orders screen of the signed-in user on its tab {@code tab}, once that tab shows a row. */
    private ListView orders(String phone, String password, int tab) throws Exception {
        TestUtil.login(phone, password);
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        ApplicationConstant.cont = host.get(); // the hub (MainActivity) sets it
        OrderFragment orders = new OrderFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, orders).commitNow();
        // The tabs used here are index 0 for unpaid orders and index 2 for the effective orders of
        // the chat test.
        orders.pagerchag(tab);
        TestUtil.waitFor(() -> orders.mTabContents.get(tab).getView() != null);
        ListView lv = orders.mTabContents.get(tab).getView().findViewById(R.id.fragment_one_list);
        // The adapter count includes header and footer views, so a data row exists once the count
        // exceeds both together. For example, one header, no footer and a count of 2 means one
        // data row.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount()));
        return lv;
    }

    private static View row(ListView lv) {
        // Builds the first data row, just past the headers, straight from the adapter rather than
        // from laid-out children.
        return lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
    }

    /** A GET with the app's session, as its web view sends it. */
    public static String page(String url) throws Exception {
        return EntityUtils.toString(AppBasic.getInstance().asyncHttpClient.getHttpClient().execute(new HttpGet(url)).getEntity(), "UTF-8");
    }

    @Test
    public void deletingTheUnpaidOrderEmptiesTheTab() throws Exception {
        ListView wait = orders("13800000009", "buyer9", 0);
        View row = row(wait);
        assertEquals("家庭财产险", ((TextView) row.findViewById(R.id.order_item_main_subinfo_room_linear_re1_nametext)).getText().toString());
        row.findViewById(R.id.order_item_main_cancel_layout).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定删除此订单", ((TextView) dialog.findViewById(R.id.resure_dialog_re_infotext)).getText().toString());
        // The confirm dialog's right-hand button confirms the deletion.
        dialog.findViewById(R.id.resure_dialog_re_rightbutroom).performClick();

        View hint = ((View) wait.getParent()).findViewById(R.id.fragment_one_main_hint);
        // The empty hint is checked with no wait, so the row is removed on screen before the
        // backend is consulted.
        assertEquals(View.VISIBLE, hint.getVisibility());
        // The backend's unpaid list is fetched through waitFor until the deleted order number no
        // longer appears in it.
        assertTrue(TestUtil.waitFor(() -> !page(TestBackend.start() + "/order/list?bizStatus=wait").contains("BX20160120009")));
    }

    @Test
    public void payingOpensThePayPageOfTheOrder() throws Exception {
        ListView wait = orders("13800000003", "expert3", 0);
        row(wait).findViewById(R.id.order_item_main_immediate_payment).performClick();
        Intent pay = shadowOf(host.get()).getNextStartedActivity();
        ActivityController<ProductInsureActivity> web = Robolectric.buildActivity(ProductInsureActivity.class, pay).setup();
        String url = shadowOf((WebView) web.get().findViewById(R.id.product_insure_webview)).getLastLoadedUrl();
        web.destroy();

        // The pay URL carries the order number of the tapped row.
        assertEquals(TestBackend.start() + "/biz/pay/payFeeEasyChoose.action?orderNo=BX20160118001", url);
        String html = page(url);
        assertTrue(html.contains("境外旅行意外险") && html.contains("45元"));
        // The total fee of 4500 is the 45 price times 100.
        assertTrue(html.contains("renrenbaoxian://view/wxpay?_sorderno=BX20160118001&_stotalfee=4500&")); // in fen
    }

    @Test
    public void orderChatOpensTheConversationWhileConnected() throws Exception {
        ListView effective = orders("13800000003", "expert3", 2);
        View claims = row(effective).findViewById(R.id.order_item_main_claims_consulting);
        assertEquals(View.VISIBLE, claims.getVisibility());
        claims.performClick();
        // With the isconnext preference unset, the chat click shows the disconnected toast and
        // starts no activity.
        assertEquals("连接断开", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(host.get()).getNextStartedActivity());

        // With the flag set, the same click opens the private conversation URI with the target id
        // and the claims title.
        PreferencesUtils.putBoolean(host.get(), "isconnext", true);
        claims.performClick();
        Uri chat = shadowOf(host.get()).getNextStartedActivity().getData();
        assertEquals("/conversation/private", chat.getPath());
        assertEquals("55fa69f50cf259e51b4b8f6f", chat.getQueryParameter("targetId"));
        assertEquals("理赔咨询", chat.getQueryParameter("title"));
    }
}
