/*
 * Drives the online claim screen against the test backend. The screen is opened with the extras a
 * claimable policy carries, and a submit without a statement must be refused while the screen
 * stays open. One picture slot is then filled through the gallery and crop results, and a second
 * submit with a statement must close the screen with a success toast. The picture step needs the
 * photo file written to external storage before the activity results are delivered.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.toastText;
import static com.pribevan.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

/** An online claim on a policy, opened as the claimable-policy list opens it, with one photo from the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ApplyClaimsActivityTest {
    static {
        TestBackend.start();
    }

    @Test
    public void claimWithStatementAndPhotoIsSubmitted() throws Exception {
        TestUtil.login("13800000001", "abc123");
        // The icon URL joins the value TestBackend.start() returns with an image path on that
        // backend.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyClaimsActivity.class)
                .putExtra("orderNo", "RB20260101002").putExtra("rrbxProductId", "p1")
                .putExtra("productIcon", TestBackend.start() + "/img/p1.png").putExtra("rrbxProductName", "境外旅行意外险")
                .putExtra("insuredUserName", "李明").putExtra("policyBeginDate", "1767225600")
                .putExtra("policyEndDate", "1893427200").putExtra("periodPremium", "45").putExtra("insAmount", "50万")
                .putExtra("compensationTip", "请上传就诊病历和发票照片");
        final ApplyClaimsActivity a = Robolectric.buildActivity(ApplyClaimsActivity.class, intent).setup().get();
        assertEquals("被保人：李明", ((TextView) a.findViewById(R.id.insured_text)).getText().toString());

        // no statement: the backend refuses and the screen stays
        a.findViewById(R.id.submit_button).performClick();
        // The refusal text comes back from the backend, so the toast is waited for rather than
        // read straight after the click.
        waitFor(() -> "请描述出险经过".equals(toastText()));
        assertFalse(a.isFinishing());

        // a photo from the gallery, cropped by the host into the file the screen uploads
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The storage permission is granted first, and this file must exist with content before
        // the crop result arrives, since the screen uploads it.
        File picked = new File(Environment.getExternalStorageDirectory(), "uploading.jpg");
        picked.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        RecyclerView pictures = (RecyclerView) a.findViewById(R.id.picture_recycler);
        // Four slots are awaited before slot zero is taken, so the click lands on a bound view.
        waitFor(() -> pictures.getChildCount() == 4);
        final View slot = pictures.getChildAt(0);
        slot.findViewById(R.id.content_image).performClick();
        // The slot click opens a popup, and its gallery button starts the picker for a result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pickPhotoBtn).performClick();
        ShadowActivity s = shadowOf(a);
        // Two results are fed in order: the gallery answer carrying the file uri, then the crop
        // answer with no data.
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> pictures.getChildAt(0).findViewById(R.id.have_data_relative).getVisibility() == View.VISIBLE);

        ((EditText) a.findViewById(R.id.declare_edit)).setText("滑雪摔伤右腿，当地医院就诊");
        a.findViewById(R.id.submit_button).performClick();
        // Finishing is the sign that the second submit succeeded; the toast is checked only after
        // it.
        waitFor(a::isFinishing);
        assertEquals("提交成功", toastText());
    }
}
