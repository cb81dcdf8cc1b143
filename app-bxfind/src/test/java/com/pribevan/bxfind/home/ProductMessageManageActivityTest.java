package com.pribevan.bxfind.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** G1 messages: the system tab lists u3's system messages (seed); a text message opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class ProductMessageManageActivityTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void systemTabListsMessagesAndOpensOne() throws Exception {
        TestUtil.login("13800000003", "expert3");
        ProductMessageManageActivity screen = Robolectric.buildActivity(ProductMessageManageActivity.class).setup().get();
        TestUtil.waitFor(() -> screen.findViewById(R.id.system_listview) != null);
        ListView list = screen.findViewById(R.id.system_listview);
        TestUtil.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        int first = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("系统升级通知", ((TextView) row.findViewById(R.id.system_message_title)).getText().toString());
        assertEquals("1月25日凌晨系统维护", ((TextView) row.findViewById(R.id.system_message_content)).getText().toString());
        list.performItemClick(row, first, first);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SystemMessageList.class.getName(), next.getComponent().getClassName());

        SystemMessageList detail = Robolectric.buildActivity(SystemMessageList.class, next).setup().get();
        TextView content = detail.findViewById(R.id.system_message_list_content);
        TestUtil.waitFor(() -> content.length() > 0);
        assertEquals("1月25日0:00-6:00系统维护，期间暂停投保。", content.getText().toString());
    }
}
