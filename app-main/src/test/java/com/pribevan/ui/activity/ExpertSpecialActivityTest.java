/*
 * Robolectric test of the expert application path for an ordinary user. The Find tab's entry opens
 * the intro, and its apply button plus a confirm dialog open a form pre-filled from the user's
 * profile; a picked ID photo and a commit then send the application. Picking the photo goes
 * through a real JPEG on external storage, served by the Gallery provider under the media store's
 * authority, and the result reaches the form as the picker's reply. A fresh intro screen then
 * shows the application as pending.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.texts;
import static com.pribevan.TestUtil.toastText;
import static com.pribevan.TestUtil.waitFor;
import static com.pribevan.ui.activity.MyExpertActivityTest.clickRow;
import static com.pribevan.ui.activity.MyExpertActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;

import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Find → 达人申请 for an ordinary user: the intro, then the application with the ID photo. The intro's
 * picture pans without end, so frames come with the clock (as on a device), not all at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ExpertSpecialActivityTest {
    static {
        TestBackend.start();
    }

    /** The host's media store: every picture is the file at {@code path}. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the test can set it before Robolectric creates the provider.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Answers any query, whatever its URI, projection or selection, with one row holding
            // only the DATA column, the media store column for a file path.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update change nothing; the test only reads.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void anOrdinaryUserAppliesAndThenSeesTheApplicationPending() throws Exception {
        TestUtil.login("13800000001", "abc123");
        Activity main = TestUtil.launch();
        main.findViewById(R.id.skip_image).performClick();
        main.findViewById(R.id.bottom_toolbar_find).performClick();
        assertTrue(waitFor(() -> texts(main.findViewById(R.id.tabcontent)).contains("达人申请\n")));
        // Paused before the click, so the intro's panning never runs unpaused.
        ShadowChoreographer.setPaused(true);
        clickRow(main.findViewById(R.id.tabcontent), "达人申请");
        ExpertSpecialActivity intro = next(main, ExpertSpecialActivity.class);
        Button apply = (Button) intro.findViewById(R.id.apply_now_button);
        // Waits until a click listener is attached, since a click before that would do nothing.
        assertTrue(waitFor(apply::hasOnClickListeners));
        apply.performClick();
        // Accepts the dialog that the apply button raised.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        ApplyExpertActivity form = next(intro, ApplyExpertActivity.class);
        // The form is pre-filled with the signed-in user's name and ID number, and the name field
        // cannot take focus.
        assertEquals("李明", ((EditText) form.findViewById(R.id.name_edit)).getText().toString());
        assertEquals("110101199003071233", ((EditText) form.findViewById(R.id.id_number_edit)).getText().toString());
        assertFalse(form.findViewById(R.id.name_edit).isFocusable());

        File photo = new File(Environment.getExternalStorageDirectory(), "id_front.jpg");
        photo.getParentFile().mkdirs();
        // Writes a small real JPEG, 40×25 pixels, through ImageIO so the picked file can be
        // decoded.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 25, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Gallery.path = photo.getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        form.findViewById(R.id.positive_image).performClick();
        // The photo pop-up is the application's latest popup window; its pick button starts the
        // gallery request.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pickPhotoBtn).performClick();
        ShadowActivity s = shadowOf(form);
        // Replies to the request just started with RESULT_OK and a media URI; the id in the URI
        // does not matter, because Gallery ignores it.
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // Twenty waits on a condition that already holds, so whatever waitFor drives between
        // checks gets twenty rounds before the commit.
        for (int i = 0; i < 20; i++) waitFor(() -> true);
        form.findViewById(R.id.commit_button).performClick();
        // A successful commit closes the form and shows the submitted toast.
        assertTrue(waitFor(form::isFinishing));
        assertEquals("您的申请已提交请耐心等待！", toastText());

        // A new intro built afterwards must show the pending state, with a button that cannot be
        // clicked.
        ExpertSpecialActivity again = Robolectric.buildActivity(ExpertSpecialActivity.class).setup().get();
        Button pending = (Button) again.findViewById(R.id.apply_now_button);
        assertTrue(waitFor(() -> pending.getText().toString().equals("申请中")));
        assertFalse(pending.isClickable());
    }
}
