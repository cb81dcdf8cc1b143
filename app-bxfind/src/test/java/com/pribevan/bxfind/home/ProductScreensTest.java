/*
 * Exercises the product list and detail screens against the local backend started when the class
 * loads. Lists are opened the way a home page banner opens them: open() checks that the link is
 * among the banners at /product/home, passes it to FunctionConstant.jumpUrlUtils from a bare
 * Activity, and builds the list screen from the intent that produces. Detail screens are started
 * from hand-built intents. The local waitFor idles the main looper and sleeps until background
 * loads fill the views, and rows() unwraps any header adapter so that only data rows are read.
 */
package com.pribevan.bxfind.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import com.pribevan.bxfind.activity.LoginActivity;
import com.pribevan.bxfind.constant.FunctionConstant;
import com.pribevan.bxfind.data.operation.OpPMsummary;
import com.pribevan.bxfind.modle.ProductMadeBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Product lists, product details, keeping a product. */
@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {
    static {
        // The static block runs when the class loads, so the backend is up before the first test
        // builds a screen.
        TestBackend.start();
    }

    /** A life-scene link (a home page banner) opens the scene's tab, listing that scene's products from the seed. */
    @Test
    public void sceneLinkListsTheSceneProducts() throws Exception {
        ProductListViewpage2 screen = open("renrenbaoxian://view/insuranceProductList?_supertype=custom&_subtype=lysy");
        ViewPager pager = (ViewPager) screen.findViewById(R.id.id_vp);
        // The lysy scene is the list's page 1.
        assertEquals(1, pager.getCurrentItem());
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        assertEquals(Arrays.asList("老年人意外险"), rows(page, R.id.product_list_item_inforoom_name));

        // rebuilt by the system (a rotation, say), the screen brings its pages back with their scenes
        ActivityController<ProductListViewpage2> again = Robolectric.buildActivity(ProductListViewpage2.class, screen.getIntent()).setup();
        // recreate() destroys and rebuilds the activity as a configuration change does, so the
        // pages must come back from saved state.
        again.recreate();
        for (Fragment f : again.get().getSupportFragmentManager().getFragments()) {
            // The pager pages are looked up by the tag FragmentPagerAdapter gives them,
            // "android:switcher:" plus the pager id, a colon and the position, in each top
            // fragment's child manager.
            View restored = f.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_vp + ":1").getView();
            assertEquals(Arrays.asList("老年人意外险"), rows(restored, R.id.product_list_item_inforoom_name));
        }
    }

    /** The hot link (a home page banner) lists the hot products (price and insured amount on each row). */
    @Test
    public void hotLinkListsHotProducts() throws Exception {
        ProductListViewpage2 screen = open("renrenbaoxian://view/insuranceProductList?_supertype=hot");
        View page = screen.findViewById(R.id.product_list_viewpage2_content);
        // Prices and insured amounts appear in the order the backend lists the hot products.
        assertEquals(Arrays.asList("45", "128", "66"), rows(page, R.id.product_list_topmoney_money));
        assertEquals(Arrays.asList("50万", "30万", "20万"), rows(page, R.id.product_list_topmoney_protectnumber));
    }

    /** The three detail screens, opened as the list rows open them, show the product; buying opens the web flow. */
    @Test
    public void detailScreensShowTheProduct() throws Exception {
        final Activity custom = start(new Intent(app(), ProductSummaryActivity.class).putExtra("pid", "p2")
                .putExtra("scene", "0-17周岁可投，保至25岁").putExtra("iskeepid", 0));
        // Details load in the background, so the test waits for the title before reading the other
        // fields.
        waitFor(() -> text(custom, R.id.product_summary_title).equals("少儿重疾险"));
        assertEquals("128", text(custom, R.id.product_summary_payprice));
        assertEquals("30万", text(custom, R.id.product_summary_amounttext));
        assertEquals("842", text(custom, R.id.product_summary_sold));
        // Each child of the info area is a TextView, one line of the cover list.
        assertEquals(Arrays.asList("保障责任", "重大疾病  30万", "确诊30种重疾之一，一次给付", "身故  30万", "保险期间内身故，给付保额"),
                lines((LinearLayout) custom.findViewById(R.id.product_summary_inforoom)));
        custom.findViewById(R.id.product_summary_toubao).performClick();
        Intent buy = shadowOf(custom).getNextStartedActivity();
        assertEquals(ProductInsureActivity.class.getName(), buy.getComponent().getClassName());
        // The buy intent carries the product as productid, the extra the web page screen reads.
        assertEquals("p2", buy.getStringExtra("productid"));
        // offline, the screen shows the details seen last, not those kept from an earlier visit
        new OpPMsummary(app()).addPMsummary(new ProductMadeBean("p3", "0", "", "旧名", "1万", "", "99", "", "", "", "", "", "", 0, ""));
        final ProductSummaryActivity seen = (ProductSummaryActivity) start(new Intent(app(), ProductSummaryActivity.class).putExtra("pid", "p3"));
        // Waits until the backend's title has replaced both the empty field and the stored old
        // name.
        waitFor(() -> !text(seen, R.id.product_summary_title).isEmpty() && !text(seen, R.id.product_summary_title).equals("旧名"));
        String title = text(seen, R.id.product_summary_title);
        String price = text(seen, R.id.product_summary_payprice);
        final ProductSummaryActivity offline = (ProductSummaryActivity) start(new Intent(app(), ProductSummaryActivity.class).putExtra("pid", "p3"));
        // Calling onRequestFailure directly stands for a failed load; the second screen must still
        // show what the first visit fetched.
        offline.onRequestFailure();
        assertEquals(title, text(offline, R.id.product_summary_title));
        assertEquals(price, text(offline, R.id.product_summary_payprice));

        final Activity hot = start(new Intent(app(), ProductHotSummaryActivity.class).putExtra("pid", "p2"));
        waitFor(() -> text(hot, R.id.product_summary_title).equals("少儿重疾险"));
        assertEquals(Arrays.asList("保障责任", "重大疾病 30万，身故 30万"),
                lines((LinearLayout) hot.findViewById(R.id.product_summary_inforoom)));

        final Activity join = start(new Intent(app(), ProductJoinSummaryActivity.class).putExtra("pid", "p6"));
        waitFor(() -> text(join, R.id.product_join_summary_title).equals("账户资金安全险"));
        assertEquals("36人", text(join, R.id.product_join_summary_count));
        assertEquals("100人", text(join, R.id.product_join_summary_expectcount));
        // Days left are the end time 4102444800000 ms minus now, divided by 86400000 ms per day;
        // integer division drops any part day.
        assertEquals((4102444800000L - System.currentTimeMillis()) / 86400000L + "天",
                text(join, R.id.product_join_summary_timeleft));
    }

    /** A signed-in user keeps a hot product and drops it again; the favourite count is the backend's. */
    @Test
    public void keepAndUnkeepAHotProduct() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_activity_loginroom_phoneedit)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_activity_loginroom_pwdedit)).setText("abc123");
        View button = login.findViewById(R.id.login_activity_loginbutton);
        // A touch down and up are dispatched instead of performClick, so the button's touch
        // handling runs as on a device.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The login screen finishes once the sign-in succeeds, which is what is awaited.
        waitFor(login::isFinishing);

        final Activity hot = start(new Intent(app(), ProductHotSummaryActivity.class).putExtra("pid", "p5")
                .putExtra("scene", "交通意外双倍赔付"));
        // The favourite count starts at 0 for p5 in the seed.
        waitFor(() -> text(hot, R.id.product_summary_favors).equals("0"));
        assertEquals("收藏", text(hot, R.id.product_summary_keep));
        // Each tap toggles keeping; the count and the label follow the backend's answer.
        hot.findViewById(R.id.product_summary_keep).performClick();
        waitFor(() -> text(hot, R.id.product_summary_favors).equals("1"));
        assertEquals("已收藏", text(hot, R.id.product_summary_keep));
        hot.findViewById(R.id.product_summary_keep).performClick();
        waitFor(() -> text(hot, R.id.product_summary_favors).equals("0"));
        assertEquals("收藏", text(hot, R.id.product_summary_keep));
    }

    private static ProductListViewpage2 open(String link) throws Exception {
        // The link must appear on the home page the backend serves, so only banner links are
        // tested this way.
        assertTrue(TestUtil.get("/product/home").contains(link)); // a home page banner's link
        // A bare Activity stands as host, so the intent the link produces can be read from its
        // shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionConstant.jumpUrlUtils(host, link);
        Intent list = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ProductListViewpage2.class, list).setup().get();
    }

    private static Activity start(Intent intent) {
        // The class to build comes from the intent's component, so one helper starts any of the
        // detail screens.
        return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The cast is unchecked, hence the SuppressWarnings; a class name that cannot be
            // loaded surfaces as IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static android.app.Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** The texts of view {@code id} in each row the page's list shows, once the list has rows. */
    private static List<String> rows(View page, int id) throws Exception {
        final ListView list = (ListView) page.findViewById(R.id.product_list);
        // Rows arrive from a background load, so the helper waits until the data adapter holds
        // any.
        waitFor(() -> wrapped(list).getCount() > 0);
        List<String> texts = new ArrayList<String>();
        ListAdapter rows = wrapped(list);
        for (int i = 0; i < rows.getCount(); i++) {
            texts.add(((TextView) rows.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static ListAdapter wrapped(ListView list) {
        ListAdapter a = list.getAdapter();
        // Adding header or footer views wraps the adapter in a HeaderViewListAdapter; unwrapping
        // leaves positions counting data rows only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static List<String> lines(LinearLayout room) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < room.getChildCount(); i++) {
            texts.add(((TextView) room.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds (at most about 10 s). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of idling the main looper and sleeping 50 ms, about 10 s; the final
        // assert fails with "timed out" if the condition still does not hold.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }
}
