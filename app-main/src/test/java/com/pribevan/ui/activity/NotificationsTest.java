/*
 * Drives the message centre end to end. Pass-through payloads are broadcast to the app's push
 * receiver, and the tests then check the unread dots on the main screen and inside the centre, the
 * row text on the three notice pages, and the screen each row opens. push delivers a payload
 * synchronously by idling the main looper. page polls until the pager has laid out the wanted
 * child, and row then waits for that page's list to bind its first item. Both tests start from a
 * fresh user via Shop.newUser, and open screens are closed after each test.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.texts;
import static com.pribevan.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.igexin.sdk.PushConsts;
import com.pribevan.R;
import com.pribevan.TestBackend;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Notices the push service delivers, shown in the message centre and acted on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class NotificationsTest {
    static {
        TestBackend.start();
    }

    /**
     * NOW is fixed once at class load, so every payload timestamp and every expected date string
     * use the same instant.
     */
    private static final long NOW = System.currentTimeMillis();
    /**
     * The value is 7 × 24 × 3600 × 1000 = 604,800,000 ms. The int part, 604,800, cannot overflow
     * before the final long factor widens the product.
     */
    private static final long WEEK = 7 * 24 * 3600 * 1000L;

    @After
    public void close() {
        // Runs after every test, so activities left open by one test do not receive the next
        // test's broadcasts.
        ChatTest.closeAll();
    }

    /** The push service hands a pass-through message to the app's receiver. */
    static void push(String json) throws Exception {
        // The broadcast is limited to this app's package and carries the JSON as UTF-8 bytes under
        // payload, with CMD_ACTION set to GET_MSG_DATA as the push SDK's pass-through message
        // does. Encoding as UTF-8 keeps the Chinese text intact.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA).putExtra("payload", json.getBytes("UTF-8")));
        // Robolectric queues the broadcast on the main looper. Idling the looper delivers the
        // broadcast before push returns, so callers can assert on the dots straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Formats with the JVM's default locale and time zone, so the expected strings follow the
     * machine running the test.
     */
    static String day(long t, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(t));
    }

    /** Page {@code n} of the message centre's notices (system, trade, campaign), brought into view. */
    static View page(Activity centre, int n) throws Exception {
        ViewPager pager = (ViewPager) centre.findViewById(R.id.message_center_viewpager);
        // Passing false switches without smooth scrolling, so the target page is laid out at its
        // final position.
        pager.setCurrentItem(n, false);
        View[] found = new View[1];
        assertTrue(waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // A page is found by its left edge rather than its child index: page n starts at n
                // × pager width. For example, with a width of 1080, page 2 starts at 2160. The
                // width check skips the pass before layout, when every child's left is 0 and page
                // 0 would match for any n.
                if (pager.getWidth() > 0 && pager.getChildAt(i).getLeft() == n * pager.getWidth()) found[0] = pager.getChildAt(i);
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** The first notice on page {@code n}, once shown. */
    static View row(Activity centre, int n) throws Exception {
        RecyclerView list = (RecyclerView) page(centre, n).findViewById(R.id.message_center_recylerview);
        // Waits until adapter position 0 has a bound view holder. Without this wait,
        // findViewHolderForAdapterPosition returns null while the list is still loading.
        assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(0) != null));
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void pushedNoticesShowInTheMessageCentreAndOpenTheirScreens() throws Exception {
        // One notice of each type is pushed, 1000, 1001 and 1002, and each is expected as the
        // first row of pages 0, 1 and 2 in that order.
        Shop.newUser();
        Activity main = ChatTest.main();
        main.findViewById(R.id.bottom_toolbar_me).performClick();
        // Waits for the Me tab to inflate before reading its dots. For a new user, me_message_dot
        // starts GONE.
        assertTrue(waitFor(() -> main.findViewById(R.id.dot_image) != null));
        assertEquals(View.GONE, main.findViewById(R.id.me_message_dot).getVisibility());
        push("{\"type\":\"1000\",\"subCode\":\"1\",\"title\":\"优惠券到账\",\"content\":\"少儿重疾险立减券已放入您的账户\",\"time\":\"" + NOW
                + "\",\"extraParams\":{\"toPlace\":\"0\",\"value\":\"20\"}}");
        push("{\"type\":\"1001\",\"subCode\":\"0\",\"title\":\"支付成功\",\"content\":\"订单RB20260101002已支付\",\"time\":\"" + NOW
                + "\",\"extraParams\":{\"orderNo\":\"RB20260101002\"}}");
        // TestBackend.start() is called here for its return value, the backend's base address,
        // which prefixes the banner image path.
        push("{\"type\":\"1002\",\"subCode\":\"0\",\"title\":\"新春活动\",\"time\":\"" + NOW + "\",\"extraParams\":{\"activityUrl\":"
                + "\"renrenbaoxian://view/questionDetail?_quesionId=q1\",\"activityBanner\":\"" + TestBackend.start() + "/img/spring.png\","
                + "\"startTime\":\"" + NOW + "\",\"endTime\":\"" + (NOW + WEEK) + "\"}}");
        assertEquals(View.VISIBLE, main.findViewById(R.id.me_message_dot).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.dot_image).getVisibility());

        main.findViewById(R.id.message_img).performClick();
        Activity centre = Screens.follow(main, MessageCenteerActivity.class);
        View coupon = row(centre, 0);
        // texts joins every text on the row, each followed by a newline: title, date and content,
        // and here also the coupon's value, 20, taken from extraParams.
        assertEquals("优惠券到账\n" + day(NOW, "yyyy-MM-dd") + "\n少儿重疾险立减券已放入您的账户\n20\n", texts(coupon));
        coupon.performClick();
        assertEquals(CouponsActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

        View trade = row(centre, 1);
        assertEquals("支付成功\n" + day(NOW, "yyyy-MM-dd") + "\n订单RB20260101002已支付\n", texts(trade));
        trade.performClick();
        // The trade row forwards extraParams.orderNo as the lower-case orderno extra.
        assertEquals("RB20260101002", shadowOf(centre).getNextStartedActivity().getStringExtra("orderno"));

        View campaign = row(centre, 2);
        // A campaign row shows its start and end dates instead of content, for example NOW and NOW
        // plus one week, each formatted as MM月dd日.
        assertEquals("新春活动\n" + day(NOW, "yyyy-MM-dd") + "\n" + day(NOW, "MM月dd日") + " - " + day(NOW + WEEK, "MM月dd日") + "\n",
                texts(campaign));
        campaign.performClick();
        Intent question = shadowOf(centre).getNextStartedActivity();
        assertEquals(AnswerActivity.class.getName(), question.getComponent().getClassName());
        // The activityUrl deep link is parsed, and its _quesionId query parameter becomes the
        // questionid extra of the answer screen.
        assertEquals("q1", question.getStringExtra("questionid"));
    }

    @Test
    public void noticesAreTheSignedInUsersAndReadOnceTheCentreIsOpened() throws Exception {
        Shop.newUser();
        ActivityController<MainActivity> main = ChatTest.mainScreen();
        push("{\"type\":\"1000\",\"subCode\":\"0\",\"title\":\"系统升级\",\"content\":\"今晚维护\",\"time\":\"" + NOW + "\"}");
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.me_message_dot).getVisibility());
        Activity centre = Screens.open(MessageCenteerActivity.class, new Intent());
        // A system notice lights only the system page's dot, and the trade dot stays GONE.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.system_dot).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.truct_dot).getVisibility());
        // Pausing and resuming the main screen makes it refresh the Me dot. Because the centre has
        // already been opened, the notice counts as read and the dot is GONE.
        main.pause().resume();
        assertEquals(View.GONE, main.get().findViewById(R.id.me_message_dot).getVisibility());

        // A second new user must not see the first user's notice: the system page shows no_data
        // and its dot stays hidden.
        Shop.newUser();
        Activity other = Screens.open(MessageCenteerActivity.class, new Intent());
        assertEquals(View.VISIBLE, page(other, 0).findViewById(R.id.no_data).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.system_dot).getVisibility());
    }
}
