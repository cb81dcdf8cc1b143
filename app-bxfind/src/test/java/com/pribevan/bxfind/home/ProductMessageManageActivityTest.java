/*
 * Checks the message centre screen against the local backend: listing system messages and opening
 * one, deleting one by long press so it is still gone on a new screen, and marking every message
 * read across the three tabs. Each test signs in as a seeded user, builds the screen with
 * Robolectric and polls with TestUtil.waitFor until the lists fill and the tab fragments' request
 * handles finish, since loading runs in the background. rows() counts data rows by taking the
 * list's header and footer views out of the adapter count.
 */
package com.pribevan.bxfind.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.loopj.android.http.RequestHandle;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import com.pribevan.bxfind.account.SystemRemindFragement;
import com.pribevan.bxfind.activity.BaseFragment;
import com.pribevan.bxfind.order.OrderActionsTest;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Messages: the system tab lists u3's system messages (seed); a text message opens its detail; deleting one; marking all read. */
@RunWith(RobolectricTestRunner.class)
public class ProductMessageManageActivityTest {
    @BeforeClass
    public static void backend() {
        // Starts the backend once before any test; markAllReadGreysTheThreeTabs calls start()
        // again only to get its address.
        TestBackend.start();
    }

    @Test
    public void systemTabListsMessagesAndOpensOne() throws Exception {
        TestUtil.login("13800000003", "expert3");
        ProductMessageManageActivity screen = Robolectric.buildActivity(ProductMessageManageActivity.class).setup().get();
        // The list view does not exist until the tab's fragment has built its view, so that is
        // awaited before the lookup.
        TestUtil.waitFor(() -> screen.findViewById(R.id.system_listview) != null);
        ListView list = screen.findViewById(R.id.system_listview);
        // Waits for at least one data row beyond the header and footer views.
        TestUtil.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        // Two data rows remain once header and footer views are taken out of the adapter count.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Data rows start after the headers, so the first message sits at the header count.
        int first = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("系统升级通知", ((TextView) row.findViewById(R.id.system_message_title)).getText().toString());
        assertEquals("1月25日凌晨系统维护", ((TextView) row.findViewById(R.id.system_message_content)).getText().toString());
        // Tapping the row starts SystemMessageList with the message in its intent.
        list.performItemClick(row, first, first);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SystemMessageList.class.getName(), next.getComponent().getClassName());

        SystemMessageList detail = Robolectric.buildActivity(SystemMessageList.class, next).setup().get();
        TextView content = detail.findViewById(R.id.system_message_list_content);
        // The detail text arrives from a background load, so the test waits until the view is not
        // empty.
        TestUtil.waitFor(() -> content.length() > 0);
        assertEquals("1月25日0:00-6:00系统维护，期间暂停投保。", content.getText().toString());
    }

    /** A long press offers to delete the message; it leaves the list and stays gone on the next visit. */
    @Test
    public void longPressDeletesAMessage() throws Exception {
        TestUtil.login("13800000004", "user4"); // the seed gives u4 two system messages
        ActivityController<ProductMessageManageActivity> first = Robolectric.buildActivity(ProductMessageManageActivity.class).setup();
        ListView list = systemList(first.get());
        // Fragment 0 is the system tab; its request handles tell when its loads and the delete
        // request are done.
        SystemRemindFragement tab = (SystemRemindFragement) first.get().getSupportFragmentManager().getFragments().get(0);
        assertTrue(TestUtil.waitFor(() -> tab.getRequestHandles().stream().allMatch(RequestHandle::isFinished)));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("账户安全提醒", ((TextView) row.findViewById(R.id.system_message_title)).getText().toString());
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getHeaderViewsCount(), 0);
        // The dialog's right button confirms the delete.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message_rightbutroom).performClick();
        // The row leaves the list at once, before the backend answers.
        assertEquals(1, rows(list));
        // The delete request must finish before the screen is destroyed, or the next visit could
        // still load the deleted message.
        assertTrue(TestUtil.waitFor(() -> tab.getRequestHandles().stream().allMatch(RequestHandle::isFinished)));
        first.pause().stop().destroy();

        // A new screen loads from the backend, so the single remaining row shows the deletion was
        // kept there.
        ActivityController<ProductMessageManageActivity> again = Robolectric.buildActivity(ProductMessageManageActivity.class).setup();
        ListView now = systemList(again.get());
        assertEquals(1, rows(now));
        View left = now.getAdapter().getView(now.getHeaderViewsCount(), null, now);
        assertEquals("春节服务安排", ((TextView) left.findViewById(R.id.system_message_title)).getText().toString());
        again.pause().stop().destroy();
    }

    /** With the deal tab shown (all three tabs built), 全部已读 greys every row and the backend keeps nothing unread. */
    @Test
    public void markAllReadGreysTheThreeTabs() throws Exception {
        TestUtil.login("13800000003", "expert3"); // the seed gives u3 system, deal and account messages, three unread
        ProductMessageManageActivity screen = Robolectric.buildActivity(ProductMessageManageActivity.class).setup().get();
        // A ViewPager keeps the pages beside the current one alive, so moving to page 1 builds
        // pages 0 and 2 as well and all three list views can be found.
        screen.<ViewPager>findViewById(R.id.message_manage_vp).setCurrentItem(1);
        ListView[] lists = {screen.findViewById(R.id.system_listview), screen.findViewById(R.id.deal_listview),
                screen.findViewById(R.id.accountremind_listview)};
        int[] titles = {R.id.system_message_title, R.id.deal_message_title, R.id.account_message_title};
        // Every list must have rows and every fragment's requests must be done before the click,
        // so the rows checked afterwards are the final loaded ones.
        assertTrue(TestUtil.waitFor(() -> Arrays.stream(lists).allMatch(l -> l.getAdapter() != null && rows(l) > 0)
                && screen.getSupportFragmentManager().getFragments().stream()
                        .allMatch(f -> ((BaseFragment) f).getRequestHandles().stream().allMatch(RequestHandle::isFinished))));
        screen.findViewById(R.id.message_manage_ignoreall).performClick();
        // Each tab's rows use their own title view id, taken from titles at the same index as the
        // list.
        for (int t = 0; t < 3; t++) {
            for (int i = lists[t].getHeaderViewsCount(); i < lists[t].getHeaderViewsCount() + rows(lists[t]); i++) {
                TextView title = lists[t].getAdapter().getView(i, null, lists[t]).findViewById(titles[t]);
                // A read row's title is drawn in grey, rgb(169, 169, 169).
                assertEquals(Color.rgb(169, 169, 169), title.getCurrentTextColor());
            }
        }
        // Marking read reaches the backend asynchronously, so the check endpoint is polled until
        // it reports "response":"0".
        assertTrue(TestUtil.waitFor(() -> OrderActionsTest.page(TestBackend.start() + "/user/message/check")
                .contains("\"response\":\"0\"")));
    }

    private static ListView systemList(ProductMessageManageActivity screen) throws Exception {
        // The view must exist before it can be looked up.
        TestUtil.waitFor(() -> screen.findViewById(R.id.system_listview) != null);
        ListView list = screen.findViewById(R.id.system_listview);
        assertTrue(TestUtil.waitFor(() -> list.getAdapter() != null && rows(list) > 0));
        return list;
    }

    private static int rows(ListView list) {
        // Data rows only: header and footer views are subtracted from the adapter count.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
