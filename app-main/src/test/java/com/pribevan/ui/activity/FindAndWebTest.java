package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.toastText;
import static com.pribevan.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;
import com.pribevan.utils.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Invite friends, needs test, the web shell and its router, the car insurance pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class FindAndWebTest {
    static {
        // Runs once per class before any test; elsewhere the return value of TestBackend.start()
        // is used as the base URL that expected addresses are built on.
        TestBackend.start();
    }

    @After
    public void close() {
        // Closes the screens a test opened so they do not carry over into the next test.
        ChatTest.closeAll();
    }

    /** The Find tab's row {@code label}, tapped; the screen it opened. */
    static Intent findRow(Activity main, String label) throws Exception {
        main.findViewById(R.id.bottom_toolbar_find).performClick();
        // The tab fills its list asynchronously, so this polls until the RecyclerView exists and
        // some view in it carries the label.
        assertTrue(waitFor(() -> main.findViewById(R.id.find_recyclerView) != null
                && ProductFlows.find(main.findViewById(R.id.find_recyclerView), label) != null));
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.find_recyclerView);
        // Only rows that are laid out are child views, so a label below the visible area is never
        // found; if no row matches, nothing starts and the returned intent is null.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (ProductFlows.find(rows.getChildAt(i), label) != null) rows.getChildAt(i).performClick();
        }
        return shadowOf(main).getNextStartedActivity();
    }

    static String uid() {
        // The user id that sign-in stored; read it after Shop.newUser or Shop.signIn, or it
        // belongs to the previous session.
        return PreferenceUtil.getInstance().getString("__key_user_id");
    }

    static String token() {
        return PreferenceUtil.getInstance().getString("__key_token");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens WebActivity on the given address, passed under the "url" extra.
     */
    static WebActivity web(String url) {
        return Screens.open(WebActivity.class, new Intent().putExtra("url", url));
    }

    @Test
    public void inviteFriendsShowsWhoJoinedWithMyKeyAndSavesTheQrCode() throws Exception {
        // The first user is kept as "me"; creating the second user switches the stored session to
        // that second user.
        String me = Shop.newUser();
        String myUid = uid();
        Shop.newUser();
        // Signed in as the second user, this records a spread whose key is my uid, so the second
        // user counts as joined through me; the backend must answer with code 10000.
        assertEquals(10000, Shop.call("POST", "/user/add/spread", "key=" + myUid + "&channel=%E6%8E%A8%E5%B9%BF%E6%B4%BB%E5%8A%A8").getIntValue("code"));
        Shop.signIn(me, "pw123456");
        Activity main = ChatTest.main();
        Intent next = findRow(main, "邀请好友");
        Activity invite = Screens.open(InvitefriendsActivity.class, next);
        // The counters load asynchronously; with one friend joined the count reads 1 and the
        // reward field reads 20.
        assertTrue(waitFor(() -> text(invite, R.id.activity_invitefriends_leftitemroom_gonenum).equals("1")));
        assertEquals("20", text(invite, R.id.activity_rewords_centeritemroom_rewardnum));

        invite.findViewById(R.id.activity_invitefriends_rightitemroom_codeinvite).performClick();
        // Taps the save button in the QR-code dialog that the invite button just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.save_img).performClick();
        assertTrue(waitFor(() -> "保存成功".equals(toastText())));
        // listFiles returns null when the directory does not exist, hence the null check before
        // the length check.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertTrue(saved != null && saved.length > 0);
    }

    @Test
    public void sharingTheInviteNeedsTheApp() throws Exception {
        Shop.newUser();
        // A fresh user has no one joined through them, so the joined count must settle at 0.
        Activity invite = Screens.open(InvitefriendsActivity.class, new Intent());
        assertTrue(waitFor(() -> text(invite, R.id.activity_invitefriends_leftitemroom_gonenum).equals("0")));
        invite.findViewById(R.id.activity_invitefriends_claimsroom).performClick();
        // The share choices appear in a popup window, found through the application shadow rather
        // than the activity.
        View share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ProductFlows.find(share, "微信好友").performClick();
        assertEquals("您还没有安装微信，请先安装微信客户端", toastText());
        // The popup is fetched again before the second choice, so the QQ option is looked up in
        // the latest popup.
        invite.findViewById(R.id.activity_invitefriends_claimsroom).performClick();
        ProductFlows.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "QQ空间").performClick();
        assertEquals("您还没有安装QQ，请先安装QQ客户端", toastText());
    }

    @Test
    public void needsTestOpensItsPageWithTheUsersToken() throws Exception {
        Shop.newUser();
        Activity main = ChatTest.main();
        WebActivity page = Screens.open(WebActivity.class, findRow(main, "需求评测"));
        // The expected address is the evaluation page plus the current user's token and uid as
        // query parameters.
        String url = TestBackend.start() + "/html/view/dr/dr1.html?access_token=" + token() + "&uid=" + uid();
        assertEquals(url, shadowOf(Shop.web(page)).getLastLoadedUrl());
        // The page is also fetched from the backend, to check that it serves the evaluation page's
        // title.
        assertTrue(ProductFlows.get(url).contains("<title>需求评测</title>"));
    }

    @Test
    public void webPageLinksOpenTheirScreens() throws Exception {
        Shop.newUser();
        Object[][] routes = {
                {"pay?orderNo=RB1", SurePayActivity.class, "data", "orderNo=RB1"},
                {"payResult?success=1&orderNo=RB1&productId=p1", PayFinishedActivity.class, "orderno", "RB1"},
                {"payResult?success=2&orderNo=RB1&productId=p1", PayFailedActivity.class, "productId", "p1"},
                {"questionDetail?_quesionId=q1", AnswerActivity.class, "questionid", "q1"},
                {"insuranceProductDetail?_productId=p2", ProductActivity.class, "productId", "p2"},
                {"contactList", AddContactActivity.class, null, null},
                {"coupon", ShakeActivity.class, null, null},
                {"expert", ExpertSpecialActivity.class, null, null},
                {"addContacts", InvitefriendsActivity.class, null, null},
                {"invite", InvitefriendsActivity.class, null, null},
                {"applyExpert", ApplyExpertActivity.class, null, null},
                {"myAddress", MyAddressActivity.class, null, null},
                {"login", Login2Activity.class, null, null},
                {"baoduoduo", BaoduoduoWebActivity.class, "url", TestBackend.start() + "/mobile/bdd?access_token=" + token() + "&uid=" + uid()},
                {"orderList", MyOrderActivity.class, null, null},
                {"orderDetail?orderNo=RB2", OrderDetailsActivity.class, "orderno", "RB2"},
                {"NewActivity", NewEventActivity.class, null, null},
                {"FreeList", FreeTrialActivity.class, null, null},
        };
        for (Object[] r : routes) {
            // A new page for each route keeps each started intent in that page's own queue.
            WebActivity page = web(TestBackend.start() + "/html/view/aboutus.html");
            Shop.follow(page, "renrenbaoxian://view/" + r[0]);
            Intent next = shadowOf(page).getNextStartedActivity();
            // The route is passed as the assertion message, so a failure names the link that went
            // wrong.
            assertEquals((String) r[0], ((Class<?>) r[1]).getName(), next.getComponent().getClassName());
            if (r[2] != null) assertEquals(r[3], next.getStringExtra((String) r[2]));
        }
    }

    @Test
    public void webShellRulesAlertPhoneAskTabAndStayingOpen() throws Exception {
        Shop.newUser();
        WebActivity page = web(TestBackend.start() + "/html/view/aboutus.html");
        // The toast shows the title and content joined by a full-width colon, and the page then
        // finishes; compare the coupon link below, where isClose=-1 keeps the page open.
        Shop.follow(page, "renrenbaoxian://view/alert?title=%E6%8F%90%E7%A4%BA&content=%E5%B7%B2%E6%8F%90%E4%BA%A4");
        assertEquals("提示：已提交", toastText());
        assertTrue(page.isFinishing());

        WebActivity open = web(TestBackend.start() + "/html/view/aboutus.html");
        Shop.follow(open, "renrenbaoxian://view/coupon?isClose=-1");
        assertEquals(ShakeActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
        assertFalse(open.isFinishing());
        // A tel: link is handed on as an ACTION_VIEW intent carrying the same URI.
        Shop.follow(open, "tel:4000000000");
        Intent dial = shadowOf(open).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        Shop.follow(open, "renrenbaoxian://view/questionList");
        // The questionList link stores 2 under _key_index and finishes the page.
        assertEquals(2, PreferenceUtil.getInstance().getInt("_key_index", 0));
        assertTrue(open.isFinishing());
    }

    @Test
    public void webPageTakesAPhotoAndGetsItsUploadedAddress() throws Exception {
        Shop.newUser();
        WebActivity page = web(TestBackend.start() + "/html/view/aboutus.html");
        Shop.follow(page, "renrenbaoxian://view/takePhoto?isClose=-1");
        // The photo choice popup shows asynchronously after the takePhoto link, so the test waits
        // until it is both present and showing.
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pickPhotoBtn).performClick();
        // Picking from the gallery starts an ACTION_PICK activity for a result; the same intent is
        // later answered through receiveResult.
        Intent gallery = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 64×64 JPEG, so the upload has actual image bytes to send.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExpertSpecialActivityTest.Gallery.path = photo.getPath();
        // Gallery.path is set, then Gallery is registered for MediaStore.AUTHORITY, before the
        // pick result is delivered; the URI in that result lies under that authority.
        Robolectric.setupContentProvider(ExpertSpecialActivityTest.Gallery.class, MediaStore.AUTHORITY);
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        WebView view = Shop.web(page);
        String prefix = "javascript:upload('" + TestBackend.start() + "/upload/file/";
        // String.valueOf turns a null last URL into "null", so polling works before the page has
        // loaded anything.
        assertTrue(waitFor(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).startsWith(prefix)));
        // Strips the "javascript:upload('" prefix and the closing "')" to leave the stored file's
        // address.
        String stored = shadowOf(view).getLastLoadedUrl().substring("javascript:upload('".length()).replace("')", "");
        assertEquals(200, ((HttpURLConnection) new URL(stored).openConnection()).getResponseCode());
        assertFalse(ProductFlows.get(stored).isEmpty());
    }

    @Test
    public void carInsurancePagesFromTheWebLinkAndItsMenu() throws Exception {
        Shop.newUser();
        WebActivity page = web(TestBackend.start() + "/html/view/aboutus.html");
        Shop.follow(page, "renrenbaoxian://view/baoduoduo");
        // Opens the screen started by the baoduoduo link.
        Activity bdd = Screens.follow(page, BaoduoduoWebActivity.class);
        WebView view = (WebView) bdd.findViewById(R.id.activity_baodd_web);
        String tok = "?access_token=" + token() + "&uid=" + uid();
        // Checked with startsWith, so anything after the token and uid query is allowed here.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(TestBackend.start() + "/mobile/bdd" + tok));
        assertTrue(ProductFlows.get(shadowOf(view).getLastLoadedUrl()).contains("<title>车险报价</title>"));

        bdd.findViewById(R.id.menu_text).performClick();
        ProductFlows.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "订单管理").performClick();
        // Each menu item loads its own path under /mobile/bdd with the same token and uid query.
        assertEquals(TestBackend.start() + "/mobile/bdd/order" + tok, shadowOf(view).getLastLoadedUrl());
        assertTrue(ProductFlows.get(shadowOf(view).getLastLoadedUrl()).contains("<title>车险订单</title>"));
        bdd.findViewById(R.id.menu_text).performClick();
        ProductFlows.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "车辆管理").performClick();
        assertEquals(TestBackend.start() + "/mobile/bdd/car" + tok, shadowOf(view).getLastLoadedUrl());

        // Calls the web view client directly, as a link followed inside the page would; the pay
        // link starts SurePayActivity with the query as the data extra and finishes this screen.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "renrenbaoxian://view/pay?orderNo=RB3");
        Intent pay = shadowOf(bdd).getNextStartedActivity();
        assertEquals(SurePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("orderNo=RB3", pay.getStringExtra("data"));
        assertTrue(bdd.isFinishing());
        assertTrue(TestUtil.texts(bdd.getWindow().getDecorView()).contains("关闭\n"));
    }
}
