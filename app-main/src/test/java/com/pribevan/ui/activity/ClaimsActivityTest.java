/*
 * Robolectric tests that walk from the Find tab into the quick-claims hub and its online-claims
 * list, checking what the screens show against the same test backend the app talks to. Each screen
 * is built from the intent the previous screen started, read back through shadowOf, so a broken
 * link between screens fails at the check on the started class name. The second test covers an
 * account whose online-claims list is empty.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.texts;
import static com.pribevan.TestUtil.waitFor;
import static com.pribevan.ui.activity.PolicyInsuranceActivityTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The quick-claims hub from the Find tab, its online-claims list; the empty list (rule). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ClaimsActivityTest {
    static {
        // Starts the shared test backend before any test runs; the url check below also calls
        // start() to get the backend's base address.
        TestBackend.start();
    }

    @Test
    public void findTabOpensHubThenClaimablePolicies() throws Exception {
        TestUtil.login("13800000001", "abc123");
        Activity main = TestUtil.launch();
        main.findViewById(R.id.skip_image).performClick();
        main.findViewById(R.id.bottom_toolbar_find).performClick();
        // The hub entry is the Find list's row at adapter position 6; the wait also covers the
        // list not being attached yet, when findViewById returns null.
        assertTrue(waitFor(() -> main.findViewById(R.id.find_recyclerView) != null
                && ((RecyclerView) main.findViewById(R.id.find_recyclerView)).findViewHolderForAdapterPosition(6) != null));
        ((RecyclerView) main.findViewById(R.id.find_recyclerView)).findViewHolderForAdapterPosition(6).itemView.performClick();
        Intent hub = shadowOf(main).getNextStartedActivity();
        assertEquals(ClaimsActivity.class.getName(), hub.getComponent().getClassName());

        // Builds the hub from the exact intent the Find row started, so any extras it carries
        // reach the activity.
        ClaimsActivity c = Robolectric.buildActivity(ClaimsActivity.class, hub).setup().get();
        // The count shown on the hub must equal the string the backend serves at this path,
        // fetched here through the shared helper.
        String served = get("/compensation/stt").getAsString();
        TextView num = (TextView) c.findViewById(R.id.activity_claims_num_sucessroom_leftcontent);
        assertTrue(waitFor(() -> num.getText().toString().equals(served)));
        c.findViewById(R.id.activity_claims_callroom).performClick();
        // The call row starts a screen whose url extra is the backend's base address followed by
        // the contact page path.
        assertEquals(TestBackend.start() + "/html/view/centact.html", shadowOf(c).getNextStartedActivity().getStringExtra("url"));
        shadowOf(c).clickMenuItem(R.id.menu_claims);
        assertEquals(ClaimsHistoryActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        c.findViewById(R.id.activity_claims_line_claimsroom).performClick();
        Intent online = shadowOf(c).getNextStartedActivity();
        assertEquals(LineClaimsActivity.class.getName(), online.getComponent().getClassName());

        // Fetches the first page (20 per page) of online claims directly, so the list can be
        // checked against it; the test needs at least one entry.
        JsonArray open = get("/biz/policy/online/list?page=1&limit=20").getAsJsonArray();
        JsonObject first = open.get(0).getAsJsonObject();
        LineClaimsActivity l = Robolectric.buildActivity(LineClaimsActivity.class, online).setup().get();
        RecyclerView list = (RecyclerView) l.findViewById(R.id.line_cliams_recyerview);
        // Relies on every row being laid out at once, since getChildCount counts only attached
        // rows.
        assertTrue(waitFor(() -> list.getChildCount() == open.size()));
        View row = list.getChildAt(0);
        // Row 0 must mirror entry 0: its order number behind a fixed label, and the backend's own
        // status description.
        assertEquals("订单号：" + first.get("orderNo").getAsString(), ((TextView) row.findViewById(R.id.order_number)).getText().toString());
        assertEquals(first.get("showStatDesc").getAsString(), ((TextView) row.findViewById(R.id.status_total_text)).getText().toString());
        row.findViewById(R.id.lineclaims_main).performClick();
        Intent apply = shadowOf(l).getNextStartedActivity();
        assertEquals(ApplyClaimsActivity.class.getName(), apply.getComponent().getClassName());
        // Tapping the row's main area starts the claim form with the insured person's name from
        // the backend entry as an extra.
        assertEquals(first.get("insuredUserName").getAsString(), apply.getStringExtra("insuredUserName"));
    }

    @Test
    public void noClaimablePolicyOffersMyOrders() throws Exception {
        // An account the test expects to have no claimable policies.
        TestUtil.login("13800000003", "expert3");
        LineClaimsActivity l = Robolectric.buildActivity(LineClaimsActivity.class).setup().get();
        View none = l.findViewById(R.id.claims_no_data_text);
        // The empty-state view becomes visible only after the list request finishes, hence the
        // wait.
        assertTrue(waitFor(() -> none.getVisibility() == View.VISIBLE));
        assertTrue(texts(none).contains("我的订单"));
        // The empty state's button leads to the user's orders.
        none.findViewById(R.id.no_data_button).performClick();
        assertEquals(MyOrderActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
    }
}
