/*
 * Tests AddPolicyActivity in each of its modes, picked by the "from" extra: "add" for a new
 * policy, "failed" for one the backend rejected, and "doing" for one under review, with "orderNo"
 * naming the policy. Results are checked on the backend through
 * PolicyInsuranceActivityTest.policies, filtered by own to one named policy. A photo pick is
 * simulated by granting storage permission, writing a small file to external storage and answering
 * the two activity results the screen waits for.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.toastText;
import static com.pribevan.TestUtil.waitFor;
import static com.pribevan.ui.activity.PolicyInsuranceActivityTest.policies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Adding a policy from photos; reviewing, fixing and deleting a submitted one. */
@RunWith(RobolectricTestRunner.class)
public class AddPolicyActivityTest {
    static {
        TestBackend.start();
    }

    /**
     * setup runs create, start, resume and visible, so the screen has already sent any load
     * request for orderNo.
     */
    private static AddPolicyActivity open(String from, String orderNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddPolicyActivity.class).putExtra("from", from).putExtra("orderNo", orderNo);
        return Robolectric.buildActivity(AddPolicyActivity.class, intent).setup().get();
    }

    /** The signed-in user's hand-added policy named {@code name}, or null. */
    private static JsonObject own(String name) throws Exception {
        // Returns the first policy whose product name matches exactly; a deleted policy gives
        // null.
        for (JsonElement e : policies("type")) {
            if (e.getAsJsonObject().get("rrbxProductName").getAsString().equals(name)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void addPolicyWithNameAndPhoto() throws Exception {
        TestUtil.login("13800000001", "abc123");
        AddPolicyActivity a = open("add", "");
        ((EditText) a.findViewById(R.id.policy_name_edit)).setText("意外险纸质保单");

        // The permission is granted before the photo pick, as the picker flow needs storage
        // access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picked = new File(Environment.getExternalStorageDirectory(), "uploading.jpg");
        picked.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // Four arbitrary bytes; the content is never opened as an image here.
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 7, 7});
        }
        // layout2 is the second photo slot; its photo appears at index 1 of the saved icon list.
        View slot = a.findViewById(R.id.layout2);
        slot.findViewById(R.id.content_image).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pickPhotoBtn).performClick();
        ShadowActivity s = shadowOf(a);
        // The first result answers the picker with the file's Uri. The screen then starts a second
        // activity for result, answered with OK and no data. Each getNextStartedActivityForResult
        // call takes the next started request, so the order matters.
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> slot.findViewById(R.id.have_data_relative).getVisibility() == View.VISIBLE));

        // The add screen saves through its menu item, not through save_button.
        shadowOf(a).clickMenuItem(R.id.menu_save);
        assertTrue(waitFor(a::isFinishing));
        assertEquals("保存成功", toastText());
        JsonObject added = own("意外险纸质保单");
        assertEquals("1", added.get("status").getAsString());
        // policyIcons holds one comma-separated entry per photo slot. Slot 2 holds the uploaded
        // file's URL, and the three empty slots hold "a".
        String[] icons = added.get("policyIcons").getAsString().split(",");
        assertEquals("a", icons[0]);
        assertTrue(icons[1].startsWith(TestBackend.start() + "/upload/file/"));
        assertEquals("a,a", icons[2] + "," + icons[3]);
    }

    @Test
    public void failedPolicyIsFixedThenDeletedWhileUnderReview() throws Exception {
        TestUtil.login("13800000001", "abc123");
        AddPolicyActivity emptied = open("failed", "hp3");
        assertTrue(waitFor(() -> "家财险".equals(((EditText) emptied.findViewById(R.id.policy_name_edit)).getText().toString())));
        // Both shown photos of hp3 are deleted, leaving no picture.
        emptied.findViewById(R.id.layout1).findViewById(R.id.del_image).performClick();
        emptied.findViewById(R.id.layout2).findViewById(R.id.del_image).performClick();
        emptied.findViewById(R.id.save_button).performClick();
        // The refusal toast is checked at once, since no request is made.
        assertEquals("最少上传一张图片", toastText());

        // A fresh screen loads hp3 again; the deletions above were never saved, so its second
        // photo shows again.
        AddPolicyActivity failed = open("failed", "hp3");
        assertTrue(waitFor(() -> "家财险".equals(((EditText) failed.findViewById(R.id.policy_name_edit)).getText().toString())));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.failed_text).getVisibility());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.layout2).findViewById(R.id.have_data_relative).getVisibility());
        ((EditText) failed.findViewById(R.id.policy_name_edit)).setText("家庭财产险保单");
        failed.findViewById(R.id.save_button).performClick();
        assertTrue(waitFor(failed::isFinishing));
        assertEquals("保存成功", toastText());
        // Saving a fixed failed policy puts its status back to "1".
        assertEquals("1", own("家庭财产险保单").get("status").getAsString());

        AddPolicyActivity review = open("doing", "hp3");
        assertTrue(waitFor(() -> "家庭财产险保单".equals(((EditText) review.findViewById(R.id.policy_name_edit)).getText().toString())));
        // Under review the name cannot be edited.
        assertFalse(review.findViewById(R.id.policy_name_edit).isFocusable());
        review.findViewById(R.id.layout2).findViewById(R.id.content_image).performClick();
        Intent image = shadowOf(review).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        // Tapping the second slot opens the viewer at index 1, the slot's zero-based position.
        assertEquals(1, image.getIntExtra("index", -1));
        review.findViewById(R.id.delete_button).performClick();
        // Delete asks for confirmation; the dialog's sure button sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_button).performClick();
        assertTrue(waitFor(review::isFinishing));
        // After deletion the policy is no longer in the backend's list.
        assertNull(own("家庭财产险保单"));
    }

    @Test
    public void policySavedWithoutPhotosCannotBeSavedAgainEmpty() throws Exception {
        TestUtil.login("13800000001", "abc123");
        AddPolicyActivity add = open("add", "");
        ((EditText) add.findViewById(R.id.policy_name_edit)).setText("无照片保单");
        // In add mode the save goes through even with no photo.
        shadowOf(add).clickMenuItem(R.id.menu_save);
        assertTrue(waitFor(add::isFinishing));

        // The new policy's orderNo is taken from the backend, since the add screen does not show
        // it.
        AddPolicyActivity a = open("doing", own("无照片保单").get("orderNo").getAsString());
        assertTrue(waitFor(() -> "无照片保单".equals(((EditText) a.findViewById(R.id.policy_name_edit)).getText().toString())));
        assertEquals(View.GONE, a.findViewById(R.id.layout1).findViewById(R.id.have_data_relative).getVisibility());
        // In review mode with every slot empty, save_button is refused locally and the screen
        // stays open.
        a.findViewById(R.id.save_button).performClick();
        assertEquals("最少上传一张图片", toastText());
        assertFalse(a.isFinishing());
    }
}
