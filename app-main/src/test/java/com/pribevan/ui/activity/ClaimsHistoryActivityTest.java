/*
 * Robolectric tests for the claim-history list: open() builds the screen for whoever is signed in,
 * checks every row's status and product name against the claims the backend returns, and hands the
 * list back for a click. Clicking a rejected claim either starts a new claim form carrying the
 * order number and cover end, or, once the cover is over, only shows a toast.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.toastText;
import static com.pribevan.TestUtil.waitFor;
import static com.pribevan.ui.activity.PolicyInsuranceActivityTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Claim history with each state; a rejected claim is filed again while the cover lasts, not after. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ClaimsHistoryActivityTest {
    static {
        TestBackend.start();
    }

    /**
     * Status labels indexed by the numeric status string: status "2" expects the success label
     * alone, status "3" with reason R expects the failure label followed by R, and index 0 adds
     * nothing; a status outside 0–3 makes the lookup throw.
     */
    private static final String[] STATES = {"", "状态:待处理", "状态:成功", "审核失败:"};

    /** Opens the history of the signed-in user and checks each row's state against the backend; returns the list. */
    private static RecyclerView open(JsonArray claims) throws Exception {
        ClaimsHistoryActivity a = Robolectric.buildActivity(ClaimsHistoryActivity.class).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.cliams_history_recyerview);
        // Rows are compared by child index, so every claim must be laid out at once and in backend
        // order.
        assertTrue(waitFor(() -> list.getChildCount() == claims.size()));
        for (int i = 0; i < claims.size(); i++) {
            JsonObject c = claims.get(i).getAsJsonObject();
            int status = Integer.parseInt(c.get("status").getAsString());
            assertEquals(STATES[status] + (status == 3 ? c.get("reason").getAsString() : ""), text(list.getChildAt(i), R.id.policy_status));
            assertEquals(c.get("rrbxProductName").getAsString(), text(list.getChildAt(i), R.id.claims_history_policyname));
        }
        return list;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void rejectedClaimInCoverIsFiledAgain() throws Exception {
        TestUtil.login("13800000001", "abc123");
        JsonArray claims = get("/compensation/get?page=1").getAsJsonArray();
        RecyclerView list = open(claims);
        int rejected = -1;
        // Keeps the last index whose status is "3"; if there is none, rejected stays -1 and
        // claims.get(-1) fails, so this account must hold a rejected claim.
        for (int i = 0; i < claims.size(); i++) if (claims.get(i).getAsJsonObject().get("status").getAsString().equals("3")) rejected = i;
        JsonObject c = claims.get(rejected).getAsJsonObject();
        list.getChildAt(rejected).performClick();
        // The list's context is the history activity, whose shadow records the intent the click
        // started.
        Intent again = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        assertEquals(ApplyClaimsActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(c.get("orderNo").getAsString(), again.getStringExtra("orderNo"));
        assertEquals(c.get("policyEndDate").getAsString(), again.getStringExtra("policyEndDate"));
    }

    @Test
    public void rejectedClaimAfterCoverAsksToBuyAgain() throws Exception {
        TestUtil.login("13800000003", "expert3");
        JsonArray claims = get("/compensation/get?page=1").getAsJsonArray();
        // endTime is in seconds: "100" becomes 100000 ms before the comparison, so every claim of
        // this account must have ended before now.
        for (JsonElement e : claims) assertTrue(Long.parseLong(e.getAsJsonObject().get("endTime").getAsString()) * 1000 < System.currentTimeMillis());
        RecyclerView list = open(claims);
        list.getChildAt(0).performClick();
        assertEquals("保障时间已过,暂不能理赔,请重新购买。", toastText());
        // The toast is the only effect; no screen is started.
        assertNull(shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity());
    }
}
