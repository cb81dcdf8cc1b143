/*
 * Checks that the hand-added policy screen, opened with an order number in its intent, shows the
 * same values that the policy detail endpoint returns for that order. It also checks that each of
 * four photo slots is shown or hidden according to the comma-separated icon list, and that tapping
 * a photo opens the image viewer on that photo. Login runs first. The expected values are read
 * from the same endpoint the screen loads, so the assertions hold whatever the fixture contains.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.waitFor;
import static com.pribevan.ui.activity.PolicyInsuranceActivityTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A recognised hand-added policy with its photos. */
@RunWith(RobolectricTestRunner.class)
public class NewPolicyDealtisActivityTest {
    static {
        // The backend is started in a static initializer, so it is running before the runner
        // builds any activity in this class.
        TestBackend.start();
    }

    @Test
    public void recognisedPolicyShowsItsFieldsAndPhotos() throws Exception {
        TestUtil.login("13800000001", "abc123");
        JsonObject p = get("/biz/policy/detail?type=type&orderNo=hp1").getAsJsonObject();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPolicyDealtisActivity.class).putExtra("orderNo", "hp1");
        NewPolicyDealtisActivity a = Robolectric.buildActivity(NewPolicyDealtisActivity.class, intent).setup().get();
        // The name is polled because the details arrive after setup returns. Once it matches, the
        // other fields are read without waiting, so they must be filled in the same pass as the
        // name.
        assertTrue(waitFor(() -> text(a, R.id.policy_name_text).equals(p.get("rrbxProductName").getAsString())));
        assertEquals(p.get("insurePolicyNo").getAsString(), text(a, R.id.policy_number_text));
        assertEquals(p.get("orderType").getAsString(), text(a, R.id.policy_category_text));
        assertEquals(p.get("insuredUserName").getAsString(), text(a, R.id.insured_person_name_text));
        assertEquals(p.get("insAmount").getAsString(), text(a, R.id.max_coverage_text));
        assertEquals(p.get("periodPremium").getAsString(), text(a, R.id.price_text));
        assertEquals(p.get("remark").getAsString(), text(a, R.id.remark_text));
        assertEquals(p.get("insureCompanyName").getAsString(), text(a, R.id.policy_company_text));

        // policyIcons holds one entry per slot. An entry equal to "a" marks an empty slot, whose
        // have_data_relative must be GONE; any other entry must be VISIBLE. Fewer than four
        // entries after splitting makes the loop throw ArrayIndexOutOfBoundsException.
        String[] icons = p.get("policyIcons").getAsString().split(",");
        int[] slots = {R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4};
        for (int i = 0; i < 4; i++) {
            assertEquals(icons[i].equals("a") ? View.GONE : View.VISIBLE,
                    a.findViewById(slots[i]).findViewById(R.id.have_data_relative).getVisibility());
        }
        // The third slot is tapped, so the viewer is expected to open on icons[2].
        a.findViewById(R.id.layout3).findViewById(R.id.content_image).performClick();
        Intent image = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        // the viewer pages through the filled slots only
        List<String> pages = image.getStringArrayListExtra("list").stream().filter(Objects::nonNull).collect(Collectors.toList());
        // The index is taken against the list with nulls removed. For example, if slot two were
        // empty, the list would hold three entries, and index 1 would have to name icons[2].
        assertEquals(icons[2], pages.get(image.getIntExtra("index", -1)));
    }

    /**
     * The cast is unchecked, so an id whose view is not a TextView fails with ClassCastException.
     */
    private static String text(NewPolicyDealtisActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
