/*
 * Tests the expert application screen: an ID number that fails validation is refused and cleared,
 * a single side of the card is refused, and both sides submit and finish the screen. addSide takes
 * each picture through the same path as a user: popup menu, gallery pick, crop screen, with both
 * results fed back by the shadow. A second application from the same account is then expected to
 * show a different toast.
 */
package com.pribevan.bxfind.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Apply to become an expert: name, ID number, both sides of the ID card. */
@RunWith(RobolectricTestRunner.class)
public class AskforExpertActivityTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** A tap on one side's frame, a gallery picture, then the crop screen's save. */
    private static void addSide(AskforExpertActivity ask, int frame) throws Exception {
        // Writes a real 160 by 100 PNG into the cache, so the file URI handed back as the gallery
        // result points to a decodable image.
        File picked = new File(ask.getCacheDir(), "id" + frame + ".png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ask.findViewById(frame).performClick();
        // The frame's click opens a popup menu; its album entry starts the gallery pick.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_menu_albumroom).performClick();
        Intent pick = shadowOf(ask).getNextStartedActivity();
        // Answering the pick with the file's URI makes the screen start the crop screen next.
        shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(ask).getNextStartedActivity();
        ActivityController<CropImageActivity> cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup();
        cropper.get().findViewById(R.id.pg_save).performClick();
        // The crop screen's own result intent is fed back as the answer to the crop request, as
        // Android would deliver it.
        shadowOf(ask).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper.get()).getResultIntent());
        cropper.destroy();
    }

    @Test
    public void applicationWithBothSidesIsSubmitted() throws Exception {
        TestUtil.register("13900000179", "ask179");
        ActivityController<AskforExpertActivity> c = Robolectric.buildActivity(AskforExpertActivity.class).setup();
        AskforExpertActivity ask = c.get();
        ((EditText) ask.findViewById(R.id.askfor_activity_room2_nameedit)).setText("周晨");
        EditText id = ask.findViewById(R.id.askfor_activity_room2_idNoedit);
        id.setText("110105199202023418"); // wrong check digit
        AccountFragmentTest.tap(ask.findViewById(R.id.askfor_activity_commitbutton));
        assertEquals("身份证无效，不是合法的身份证号码，请重新输入", ShadowToast.getTextOfLatestToast());
        // The refused ID number is also cleared from the field.
        assertEquals("", id.getText().toString());

        id.setText("110105199202023416");
        // Only one side is added here, so the commit below is refused with a toast.
        addSide(ask, R.id.askfor_activity_leftroom_frame);
        AccountFragmentTest.tap(ask.findViewById(R.id.askfor_activity_commitbutton));
        assertEquals("请同时上传身份证的正反两面", ShadowToast.getTextOfLatestToast());
        addSide(ask, R.id.askfor_activity_rightroom_frame);
        assertEquals(View.VISIBLE, ask.findViewById(R.id.askfor_activityright_frame_iv).getVisibility());
        AccountFragmentTest.tap(ask.findViewById(R.id.askfor_activity_commitbutton));
        assertTrue(TestUtil.waitFor(ask::isFinishing));
        assertEquals(ask.getString(R.string.askfor_aftercommit_success), ShadowToast.getTextOfLatestToast());
        c.destroy();

        // A new screen for the same account; submitting again must produce a toast that differs
        // from the first success.
        AskforExpertActivity again = Robolectric.buildActivity(AskforExpertActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.askfor_activity_room2_nameedit)).setText("周晨");
        ((EditText) again.findViewById(R.id.askfor_activity_room2_idNoedit)).setText("110105199202023416");
        addSide(again, R.id.askfor_activity_leftroom_frame);
        addSide(again, R.id.askfor_activity_rightroom_frame);
        AccountFragmentTest.tap(again.findViewById(R.id.askfor_activity_commitbutton));
        assertTrue(TestUtil.waitFor(() -> "申请已提交，请耐心等待".equals(ShadowToast.getTextOfLatestToast())));
    }
}
