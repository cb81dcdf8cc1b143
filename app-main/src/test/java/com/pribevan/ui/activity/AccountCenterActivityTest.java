/*
 * Checks the wallet screen against the backend's entries for one signed-in user. It opens
 * AccountCenterActivity directly with a "money" extra, waits for the entry list to fill, and reads
 * each row's amount, direction and detail. It then taps the outgoing filter and expects the list
 * to shrink to that user's single outgoing entry.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wallet as the Me tab's 个人账户 row opens it, with the entries the backend keeps for the user. */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterActivityTest {
    static {
        // This must run before any app class loads, because the app reads api.base once, into
        // static finals.
        TestBackend.start();
    }

    @Test
    public void showsBalanceAndEntriesFilteredByDirection() throws Exception {
        TestUtil.login("13800000002", "expert2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountCenterActivity.class).putExtra("money", "1280.50");
        final AccountCenterActivity a = Robolectric.buildActivity(AccountCenterActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.account_details_recycler);
        // The result of waitFor is not asserted; if the count never reaches 3, the row reads below
        // fail instead.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The balance shown is the "money" extra passed in, not a value fetched from the backend.
        assertEquals("1280.50", ((TextView) a.findViewById(R.id.account_money_text)).getText().toString());
        assertEquals("+80.50 收入 推广奖励", row(list, 0));
        assertEquals("-300.00 支出 提现", row(list, 1));

        a.findViewById(R.id.out_radio).performClick();
        // The outgoing filter refetches or refilters, so the test waits for the count to drop from
        // 3 to 1.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("-300.00 支出 提现", row(list, 0));
    }

    /**
     * Only rows already laid out have a view holder; asking for any other position gives null, and
     * reading it throws.
     */
    private static String row(RecyclerView list, int i) {
        View v = list.findViewHolderForAdapterPosition(i).itemView;
        return text(v, R.id.money_text) + " " + text(v, R.id.expend_text) + " " + text(v, R.id.details_text);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
