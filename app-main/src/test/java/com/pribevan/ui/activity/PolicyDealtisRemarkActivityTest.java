/*
 * Opens the remark editor for the policy given by the id extra. A two-character remark does not
 * close the screen. A longer one closes it with result code 1, returns its text in the remark
 * extra and is stored, as the policy detail endpoint shows afterwards.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.waitFor;
import static com.pribevan.ui.activity.PolicyInsuranceActivityTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A remark on a policy, from the screen's intent (nothing in the app opens it); short remarks stay unsent. */
@RunWith(RobolectricTestRunner.class)
public class PolicyDealtisRemarkActivityTest {
    static {
        TestBackend.start();
    }

    @Test
    public void remarkIsSavedAndReturned() throws Exception {
        // Signing in comes first, so both the save and the detail read at the end act for the same
        // account.
        TestUtil.login("13800000001", "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolicyDealtisRemarkActivity.class).putExtra("id", "hp1");
        PolicyDealtisRemarkActivity a = Robolectric.buildActivity(PolicyDealtisRemarkActivity.class, intent).setup().get();
        EditText remark = (EditText) a.findViewById(R.id.policy_remark_edit);
        remark.setText("续费");
        shadowOf(a).clickMenuItem(R.id.menu_save);
        // assertFalse on waitFor depends on waitFor returning false once its time limit passes, so
        // this line spends the full wait.
        assertFalse(waitFor(a::isFinishing));

        remark.setText("每年1月续费，已绑定自动扣款");
        shadowOf(a).clickMenuItem(R.id.menu_save);
        assertTrue(waitFor(a::isFinishing));
        // The caller receives result code 1 together with the remark, not RESULT_OK.
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals("每年1月续费，已绑定自动扣款", shadowOf(a).getResultIntent().getStringExtra("remark"));
        // Reading the detail endpoint shows that the remark reached the backend, not just the
        // returned intent.
        assertEquals("每年1月续费，已绑定自动扣款", get("/biz/policy/detail?type=type&orderNo=hp1").getAsJsonObject().get("remark").getAsString());
    }
}
