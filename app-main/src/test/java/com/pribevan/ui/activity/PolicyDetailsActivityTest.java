/*
 * Compares the platform policy screen with the backend's detail for the same order: masked holder
 * phone and ID, premium, status, the expanding coverage plan, the electronic policy and terms
 * links, the email send and the claim button's intent. A second test covers an expired policy
 * without documents, where only customer service is offered. A third drives sharing through the
 * warning dialog and the share popup, first without and then with the target client's package
 * registered in the shadow package manager. open waits for the policy name, because details load
 * after setup.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.texts;
import static com.pribevan.TestUtil.toastText;
import static com.pribevan.TestUtil.waitFor;
import static com.pribevan.ui.activity.PolicyInsuranceActivityTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A platform policy's details, electronic policy, terms, email and claim button; sharing it. */
@RunWith(RobolectricTestRunner.class)
public class PolicyDetailsActivityTest {
    static {
        TestBackend.start();
    }

    private static PolicyDetailsActivity open(String orderNo) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolicyDetailsActivity.class).putExtra("orderNo", orderNo);
        PolicyDetailsActivity a = Robolectric.buildActivity(PolicyDetailsActivity.class, intent).setup().get();
        // The policy name is the first sign that the details have loaded. Every later read in the
        // tests happens after this wait.
        assertTrue(waitFor(() -> text(a, R.id.policy_name).length() > 0));
        return a;
    }

    private static String text(PolicyDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsWithElectronicPolicyTermsEmailAndClaim() throws Exception {
        TestUtil.login("13800000001", "abc123");
        JsonObject p = get("/biz/policy/detail?type=&orderNo=RB20260101002").getAsJsonObject();
        PolicyDetailsActivity a = open("RB20260101002");
        String phone = p.get("holderUserCellPhoneNumber").getAsString(), id = p.get("holderUserId").getAsString();
        assertEquals(p.get("rrbxProductName").getAsString(), text(a, R.id.policy_name));
        // Keeps the first 3 and last 4 characters of an 11-character phone, for example
        // abcdefghijk becomes abc****hijk. A number shorter than 7 characters makes substring
        // throw.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(a, R.id.insure_phone_number));
        // Keeps the first 3 and last 3 characters with a fixed 12 stars between them, so an
        // 18-character ID is shown at its full length.
        assertEquals(id.substring(0, 3) + "************" + id.substring(id.length() - 3), text(a, R.id.insure_id_card));
        assertEquals(p.get("periodPremium").getAsString() + "元", text(a, R.id.policy_price));
        assertEquals("保障中", text(a, R.id.policy_status));
        a.findViewById(R.id.policy_name_layout).performClick();
        // The expected plan text is a header pair followed by the desc and price of each
        // seriesDescList entry, each followed by a newline, matching the way texts joins the
        // section.
        StringBuilder plan = new StringBuilder("保障项目\n保额\n");
        for (JsonElement e : p.getAsJsonArray("seriesDescList")) {
            plan.append(e.getAsJsonObject().get("desc").getAsString()).append('\n').append(e.getAsJsonObject().get("price").getAsString()).append('\n');
        }
        assertEquals(plan.toString(), texts(a.findViewById(R.id.project_describe_layout)));
        a.findViewById(R.id.insured_pesorn_layout).performClick(); // each section opens on its first tap
        assertEquals(View.VISIBLE, a.findViewById(R.id.insure_persion_layout).getVisibility());

        a.findViewById(R.id.electron_insurance).performClick();
        // Both links open through the intent's data URI, which must equal the URL in the backend
        // detail.
        assertEquals(p.get("policyUrl").getAsString(), shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.look_rules_layout).performClick();
        assertEquals(p.get("guaranteeUrl").getAsString(), shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.send_policyholder_Btn).performClick();
        // The email toast names the holder's address taken from the detail.
        assertTrue(waitFor(() -> ("电子保单已发送至" + p.get("holderUserEmail").getAsString()).equals(toastText())));

        // An active policy labels the button for an online claim. The claim screen receives the
        // policy end date and the compensation tip as extras.
        assertEquals("在线理赔", text(a, R.id.contact_customer_service_btn));
        a.findViewById(R.id.contact_customer_service_btn).performClick();
        Intent claim = shadowOf(a).getNextStartedActivity();
        assertEquals(ApplyClaimsActivity.class.getName(), claim.getComponent().getClassName());
        assertEquals(p.get("policyEndDate").getAsString(), claim.getStringExtra("policyEndDate"));
        assertEquals(p.get("compensationTip").getAsString(), claim.getStringExtra("compensationTip"));
    }

    @Test
    public void expiredPolicyWithoutDocumentsOffersCustomerServiceOnly() throws Exception {
        TestUtil.login("13800000003", "expert3");
        PolicyDetailsActivity a = open("BX20151220003");
        // An expired policy without documents hides the electronic policy and email rows, and the
        // button switches to contacting customer service.
        assertEquals("已过期", text(a, R.id.policy_status));
        assertEquals("联系客服", text(a, R.id.contact_customer_service_btn));
        assertEquals(android.view.View.GONE, a.findViewById(R.id.electron_insurance).getVisibility());
        assertEquals(android.view.View.GONE, a.findViewById(R.id.send_email_layout).getVisibility());
        a.findViewById(R.id.look_rules_layout).performClick();
        // With no terms URL, the terms row shows a toast instead of opening a link.
        assertEquals("无保险条款", toastText());
    }

    @Test
    public void shareToQqAfterConfirming() throws Exception {
        TestUtil.login("13800000001", "abc123");
        PolicyDetailsActivity a = open("RB20260101002");
        share(a, R.id.qq_text);
        // Without the client installed, sharing stops at this toast.
        assertTrue(waitFor(() -> "您还没有安装QQ，请先安装QQ客户端".equals(toastText())));

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Once a package with this name is registered, the same share path ends in the success
        // toast instead.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        share(a, R.id.qq_text);
        assertTrue(waitFor(() -> "分享成功".equals(toastText())));
    }

    /**
     * Each share goes through the sensitivity warning dialog, whose exact text is checked, before
     * the share popup appears.
     */
    private static void share(PolicyDetailsActivity a, int target) {
        shadowOf(a).clickMenuItem(R.id.menu_home_share);
        assertEquals("分享内容涉及身份证号码等敏感信息,请谨慎分享(建议分享给家人)",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString());
        // The dialog must be confirmed before the popup exists, so the popup lookup comes after
        // this click.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_button).performClick();
        // target is a view in the popup's content, for example qq_text.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(target).performClick();
    }
}
