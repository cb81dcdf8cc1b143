/*
 * Drives the ask tab's question form end to end against the test backend. The first test signs in,
 * opens the form from the main screen, attaches a picture through the gallery popup and submits.
 * It then checks both the feed and the backend's stored record. The second test submits from a
 * freshly built form and checks the three length refusals, each reported by toast while the form
 * stays open. The backend is started once when the class loads, before any test signs in.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.backend;
import static com.pribevan.TestUtil.texts;
import static com.pribevan.TestUtil.toastText;
import static com.pribevan.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The ask tab's 提问 — a question with one photo from the gallery, then the feed shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class IssueQuestionActivityTest {
    static {
        // Runs at class load, so every test's login and launch reach a running backend.
        TestBackend.start();
    }

    @Test
    public void questionWithPhotoIsPublishedToTheFeed() throws Exception {
        TestUtil.login("13800000001", "abc123");
        Activity main = TestUtil.launch();
        main.findViewById(R.id.skip_image).performClick();
        main.findViewById(R.id.bottom_toolbar_circle).performClick();
        assertTrue(waitFor(() -> main.findViewById(R.id.ask_button) != null));
        main.findViewById(R.id.ask_button).performClick();
        // The ask button only starts an activity, so the test builds that activity itself from the
        // captured intent and keeps both screens reachable.
        Intent next = shadowOf(main).getNextStartedActivity();
        IssueQuestionActivity a = Robolectric.buildActivity(IssueQuestionActivity.class, next).setup().get();

        // The picture step writes to external storage, so the permission is granted before the
        // file is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File cropped = new File(Environment.getExternalStorageDirectory(), "uploading.jpg");
        cropped.getParentFile().mkdirs();
        // A few bytes are enough here, because the file only needs to exist at the path handed
        // back as the picked image.
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 7, 8, 9});
        }
        RecyclerView images = (RecyclerView) a.findViewById(R.id.images_recyclerview);
        // Before any picture the image list holds one cell, whose add_image button opens the
        // gallery popup.
        assertTrue(waitFor(() -> images.getChildCount() == 1));
        images.getChildAt(0).findViewById(R.id.add_image).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pickPhotoBtn).performClick();
        ShadowActivity s = shadowOf(a);
        // Two result requests follow the gallery pick. The first gets the file's Uri and the
        // second gets RESULT_OK with no data. Only after both does the list grow to two cells.
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cropped)));
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> images.getChildCount() == 2));

        String content = "买了重疾险还需要买医疗险吗？";
        ((EditText) a.findViewById(R.id.question_edit)).setText(content);
        // The counter shows the typed length, here 14 characters, once surrounding whitespace is
        // trimmed.
        assertEquals(String.valueOf(content.length()), texts(a.findViewById(R.id.num_show_text)).trim());
        s.clickMenuItem(R.id.menu_sumbit_item);
        // Submitting is asynchronous, so the test waits for the form to finish before reading the
        // toast.
        assertTrue(waitFor(a::isFinishing));
        assertEquals("提交成功", toastText());
        assertTrue(waitFor(() -> texts(main.findViewById(R.id.tabcontent)).contains(content)));
        // Searching by the exact content returns this question first. Its images field must point
        // into the backend's upload folder; start() is called again only for the base address it
        // returns.
        JsonObject mine = backend("/question?keyword=" + Uri.encode(content)).getAsJsonArray("list").get(0).getAsJsonObject();
        String image = mine.get("images").getAsString();
        assertTrue(image.startsWith(TestBackend.start() + "/upload/file/"));
        assertEquals("1", mine.get("forbidden").getAsString());
    }

    @Test
    public void tooShortOrEmptyQuestionsAreNotSent() throws Exception {
        TestUtil.login("13800000001", "abc123");
        IssueQuestionActivity a = Robolectric.buildActivity(IssueQuestionActivity.class).setup().get();
        EditText edit = (EditText) a.findViewById(R.id.question_edit);
        // Empty text is refused first, then 3 characters (below the 5-character minimum), then 201
        // characters (past the limit).
        shadowOf(a).clickMenuItem(R.id.menu_sumbit_item);
        assertEquals("请输入提问内容", toastText());
        edit.setText("保险？");
        shadowOf(a).clickMenuItem(R.id.menu_sumbit_item);
        assertEquals("最少输入5个字", toastText());
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 201; i++) b.append('问');
        edit.setText(b);
        shadowOf(a).clickMenuItem(R.id.menu_sumbit_item);
        assertEquals("已达到字数上限", toastText());
        // None of the three refusals closes the form.
        assertFalse(a.isFinishing());
    }
}
