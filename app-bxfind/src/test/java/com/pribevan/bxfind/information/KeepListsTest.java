/*
 * Drives a signed-in session through the real login screen against the test backend, then checks
 * how kept products appear in two places. The first is the list under the main screen's info menu
 * button; the second is the keep screen reached from the account page. Each test registers its own
 * phone number, so one test's kept products are not shared with another. Every activity built
 * through open or signedInKeeping is recorded, so the After method can tear it down.
 */
package com.pribevan.bxfind.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import cn.trinea.android.common.util.PreferencesUtils;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import com.pribevan.bxfind.account.KeepActivity;
import com.pribevan.bxfind.activity.LoginActivity;
import com.pribevan.bxfind.activity.MainActivity;
import com.pribevan.bxfind.home.ProductHotSummaryActivity;
import com.pribevan.bxfind.home.ProductSummaryActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The kept products, in the side menu's "收藏" and in the account page's "我的保险柜". */
@RunWith(RobolectricTestRunner.class)
public class KeepListsTest {
    static {
        // Started in a static initialiser, so the backend is up before any test registers an
        // account through signedInKeeping.
        TestBackend.start();
    }

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of the activities built by open and signedInKeeping, in build order; close walks
     * them after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        // Moves each activity through pause, stop and destroy, so none stays resumed into the next
        // test.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    @Test
    public void favouritesMenuListsTheKeptProducts() throws Exception {
        MainActivity main = signedInKeeping("13600000001", "p3", "p1");
        main.findViewById(R.id.activity_main_menu_button_info).performClick();
        // The list fills after a background load, so the test waits for two laid-out rows rather
        // than reading the list at once.
        assertTrue(TestUtil.waitFor(() -> rows(main, R.id.my_keep_made_list) == 2));
        ListView list = main.findViewById(R.id.my_keep_made_list);
        // Row 0 comes from the custom keep p3 and row 1 from the hot keep p1, as the click checks
        // below confirm.
        assertEquals(Arrays.asList("老年人意外险", "境外旅行意外险"), column(list, R.id.product_list_item_inforoom_name));
        assertEquals(Arrays.asList("98", "45"), column(list, R.id.product_list_item_inforoom_subroom_pricetext));

        // A custom product row opens the plain summary screen and a hot product row opens the hot
        // summary screen, each passing the product id in the pid extra.
        list.getChildAt(0).findViewById(R.id.product_list_item_main).performClick();
        Intent custom = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductSummaryActivity.class.getName(), custom.getComponent().getClassName());
        assertEquals("p3", custom.getStringExtra("pid"));
        list.getChildAt(1).findViewById(R.id.product_list_item_main).performClick();
        Intent hot = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductHotSummaryActivity.class.getName(), hot.getComponent().getClassName());
        assertEquals("p1", hot.getStringExtra("pid"));
    }

    @Test
    public void safeBoxListsCustomFirstThenHotFirstOnTheHotTab() throws Exception {
        MainActivity main = signedInKeeping("13600000002", "p4", "p5");
        main.findViewById(R.id.activity_main_menu_nameroom).performClick();
        // The account page appears inside the main screen later, so the test waits for its third
        // row before clicking it.
        assertTrue(TestUtil.waitFor(() -> main.findViewById(R.id.account_activity_room3) != null));
        main.findViewById(R.id.account_activity_room3).performClick();
        KeepActivity keep = open(shadowOf(main).getNextStartedActivity(), KeepActivity.class);
        assertTrue(TestUtil.waitFor(() -> rows(keep, R.id.my_keep_made_list) == 2));
        assertEquals(Arrays.asList("家庭财产险", "上班族综合意外险"),
                column(keep.findViewById(R.id.my_keep_made_list), R.id.product_list_item_inforoom_name));

        // Switching to the right-hand tab hides the custom list container and shows the hot list,
        // which again loads before it can be read.
        keep.findViewById(R.id.my_keep_toggleroom_inside_rightroom).performClick();
        assertTrue(TestUtil.waitFor(() -> rows(keep, R.id.my_keep_hot_list) == 2));
        assertEquals(View.GONE, keep.findViewById(R.id.my_keep_made_room).getVisibility());
        ListView hot = keep.findViewById(R.id.my_keep_hot_list);
        assertEquals(Arrays.asList("66", "99"), column(hot, R.id.product_list_topmoney_money));
        hot.getChildAt(0).findViewById(R.id.product_list_topmoney_main).performClick();
        assertEquals("p5", shadowOf(keep).getNextStartedActivity().getStringExtra("pid"));
    }

    @Test
    public void nothingKeptSaysSo() throws Exception {
        // With both kept values null, no favourite insert is sent, so the account starts with
        // nothing kept.
        MainActivity main = signedInKeeping("13600000003", null, null);
        main.findViewById(R.id.activity_main_menu_button_info).performClick();
        assertTrue(TestUtil.waitFor(() -> main.findViewById(R.id.my_keep_made_nohint) != null
                && main.findViewById(R.id.my_keep_made_nohint).getVisibility() == View.VISIBLE));
        assertEquals("暂无收藏", ((TextView) main.findViewById(R.id.my_keep_made_nohint)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.my_keep_made_list).getVisibility());
    }

    /**
     * A new account that keeps {@code custom} and {@code hot} (null: none), signed in on the login screen (which copies
     * the favourites to the device), then the app's start.
     */
    private MainActivity signedInKeeping(String phone, String custom, String hot) throws Exception {
        TestUtil.register(phone, "pw1234");
        // The productType value, Custom or Hot, decides which of the two kept lists the product
        // belongs to.
        if (custom != null) TestUtil.post("/favorite/insert", "productId", custom, "productType", "Custom");
        if (hot != null) TestUtil.post("/favorite/insert", "productId", hot, "productType", "Hot");
        LoginActivity login = open(new Intent(app, LoginActivity.class), LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_activity_loginroom_phoneedit)).setText(phone);
        ((EditText) login.findViewById(R.id.login_activity_loginroom_pwdedit)).setText("pw1234");
        View button = login.findViewById(R.id.login_activity_loginbutton);
        // The login button gets a raw down and up touch pair rather than performClick, so handlers
        // bound to touch events are reached too.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The test waits for the login screen to finish before building the main screen, so the
        // stored session exists first.
        assertTrue(TestUtil.waitFor(login::isFinishing));

        PreferencesUtils.putBoolean(app, "loggg", true);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, TestUtil.launch()).setup();
        opened.add(c);
        return c.get();
    }

    private <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The rows the list shows (laid out on screen). */
    private static int rows(Activity a, int list) {
        ListView l = a.findViewById(list);
        // A missing or hidden list counts as zero rows, so a wait on rows() keeps waiting while
        // the list is absent or hidden. getChildCount counts laid-out child views, not all adapter
        // items.
        return l == null || l.getVisibility() != View.VISIBLE ? 0 : l.getChildCount();
    }

    /**
     * Reads the text view with the given id from each laid-out row, top to bottom; every row must
     * contain such a TextView.
     */
    private static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }
}
