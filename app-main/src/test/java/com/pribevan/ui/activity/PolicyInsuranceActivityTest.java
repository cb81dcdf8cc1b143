/*
 * Drives the policy list screen under Robolectric against the test backend. One test walks from
 * the main screen's Me tab into the list, checks every row against what the backend reports for
 * the signed-in user, and follows the taps each kind of row leads to. The other signs in a user
 * with no policies and follows the empty-state button. The helpers read the backend with the token
 * TestUtil.login stored, find list rows by product name, and tap a labelled row anywhere in a view
 * tree.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.texts;
import static com.pribevan.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;
import com.pribevan.utils.PreferenceUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My policies, opened from the Me tab's 我的保单 row; a user without policies (rule). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PolicyInsuranceActivityTest {
    static {
        // Starts the backend at class load, before any test or helper builds a URL; get calls
        // start() again only for the base address it returns.
        TestBackend.start();
    }

    /** The {@code response} of a GET to the backend as the signed-in user. */
    static JsonElement get(String path) throws Exception {
        // The token joins with "&" when the path already has a query and with "?" otherwise, so
        // "/biz/policy/list?page=1&type=" gets "&access_token=" plus the stored token.
        String url = TestBackend.start() + path + (path.contains("?") ? "&" : "?") + "access_token=" + PreferenceUtil.getInstance().getString("__key_token");
        try (InputStream in = new URL(url).openStream()) {
            // Only the response member of the envelope is returned, and Gson gives null when that
            // member is absent.
            return JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject().get("response");
        }
    }

    /** The signed-in user's policies: platform ("") or added by hand ("type"). */
    static Iterable<JsonElement> policies(String type) throws Exception {
        // An empty type selects the platform policies and "type" the hand-added ones; the test
        // puts the first on pager page 0 and the second on page 1.
        return get("/biz/policy/list?page=1&type=" + type).getAsJsonArray();
    }

    /** The list row of the page {@code page} whose name is {@code name}. */
    static View row(PolicyInsuranceActivity a, int page, String name) {
        // Only rows laid out as RecyclerView children are searched, so a row scrolled off screen
        // is not found; the class's tall h1600dp screen leaves room for more rows.
        RecyclerView list = (RecyclerView) ((ViewPager) a.findViewById(R.id.policy_viewpager)).getChildAt(page).findViewById(R.id.policy_recylerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (name.equals(((TextView) v.findViewById(R.id.policy_insurance_name)).getText().toString())) return v;
        }
        // Null means no laid-out row has that name yet, which the test's wait loop polls on.
        return null;
    }

    @Test
    public void meTabOpensPlatformAndOwnPolicies() throws Exception {
        TestUtil.login("13800000001", "abc123");
        Activity main = TestUtil.launch();
        main.findViewById(R.id.skip_image).performClick();
        main.findViewById(R.id.bottom_toolbar_me).performClick();
        // The Me tab fills its content asynchronously, so the test polls for the row label before
        // clicking it.
        assertTrue(waitFor(() -> texts(main.findViewById(R.id.tabcontent)).contains("我的保单")));
        click(main.findViewById(R.id.tabcontent), "我的保单");
        // Robolectric records a started intent instead of launching it, so the list activity is
        // built by hand from this intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PolicyInsuranceActivity.class.getName(), next.getComponent().getClassName());

        PolicyInsuranceActivity a = Robolectric.buildActivity(PolicyInsuranceActivity.class, next).setup().get();
        // Every policy the backend lists for a type must show up as a row on that type's page.
        for (String type : new String[] {"", "type"}) {
            int page = type.isEmpty() ? 0 : 1;
            for (JsonElement e : policies(type)) {
                JsonObject p = e.getAsJsonObject();
                assertTrue(waitFor(() -> row(a, page, p.get("rrbxProductName").getAsString()) != null));
                View v = row(a, page, p.get("rrbxProductName").getAsString());
                TextView status = (TextView) v.findViewById(R.id.policy_insurance_status);
                // Platform rows must show the backend's showStatDesc. Hand-added rows must show no
                // status, which passes whether the view is hidden or visible with empty text.
                assertEquals(type.isEmpty() ? p.get("showStatDesc").getAsString() : "", status.getVisibility() == View.VISIBLE ? status.getText().toString() : "");
            }
        }
        // A platform row opens the detail screen with the policy's order number as the orderNo
        // extra.
        row(a, 0, "境外旅行意外险").performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(PolicyDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("RB20260101002", details.getStringExtra("orderNo"));
        // Hand-added rows lead to different screens depending on the policy: this one opens
        // NewPolicyDealtisActivity.
        row(a, 1, "终身重大疾病保险").performClick();
        assertEquals(NewPolicyDealtisActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // This hand-added row reopens AddPolicyActivity with from set to "doing".
        row(a, 1, "家用车交强险").performClick();
        Intent review = shadowOf(a).getNextStartedActivity();
        assertEquals(AddPolicyActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("doing", review.getStringExtra("from"));
        // The add button opens a screen with from set to "add", the counterpart of "doing" above.
        a.findViewById(R.id.add_policy_btn).performClick();
        assertEquals("add", shadowOf(a).getNextStartedActivity().getStringExtra("from"));
    }

    @Test
    public void noPolicyShowsTheCatalogueButton() throws Exception {
        TestUtil.login("13800000002", "expert2");
        // Built with no intent, so the screen relies only on the stored login.
        PolicyInsuranceActivity a = Robolectric.buildActivity(PolicyInsuranceActivity.class).setup().get();
        View page = ((ViewPager) a.findViewById(R.id.policy_viewpager)).getChildAt(0);
        // The empty state turns visible only after the list request completes, hence the wait.
        assertTrue(waitFor(() -> page.findViewById(R.id.no_data).getVisibility() == View.VISIBLE));
        page.findViewById(R.id.no_data_button).performClick();
        assertEquals(NewChoiceProductActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Clicks the clickable ancestor of the TextView under {@code root} showing {@code text}. */
    static boolean click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            return v.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // The search is depth-first, so the first matching label in child order gets the
                // click and the search ends.
                if (click(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
