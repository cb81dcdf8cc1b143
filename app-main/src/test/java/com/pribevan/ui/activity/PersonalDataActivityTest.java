/*
 * Walks the personal-data editor for two kinds of account, chosen by the uType extra. A user
 * changes avatar, nickname, real name and ID number. An expert changes introduction, labels and
 * city through child screens. openAs signs in, reads the current name from /user/info and waits
 * until the screen shows it, so each test starts on loaded data. Saving is checked by the toast
 * and by reading /user/info again, and the avatar is checked by downloading the stored file and
 * comparing bytes. Screens.closeAll runs after each test.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.toastText;
import static com.pribevan.TestUtil.waitFor;
import static com.pribevan.ui.activity.Screens.follow;
import static com.pribevan.ui.activity.Screens.mine;
import static com.pribevan.ui.activity.Screens.open;
import static com.pribevan.ui.activity.Screens.pick;
import static com.pribevan.ui.activity.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;

import java.io.File;
import java.io.DataInputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Editing one's personal data as the Me header opens it (extra uType). */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataActivityTest {
    static {
        TestBackend.start();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    /**
     * Waiting for the stored name to appear shows that the screen has finished loading before any
     * field is edited. Edits made earlier could be overwritten by the load.
     */
    private static PersonalDataActivity openAs(String phone, String password, String uType) throws Exception {
        TestUtil.login(phone, password);
        String name = mine("/user/info").getAsJsonObject().get("uname").getAsString();
        PersonalDataActivity a = open(PersonalDataActivity.class, new Intent().putExtra("uType", uType));
        assertTrue(waitFor(() -> text(a, R.id.name_edit).equals(name)));
        return a;
    }

    @Test
    public void userChangesAvatarNameAndIdentity() throws Exception {
        PersonalDataActivity a = openAs("13800000004", "user4", "1");
        ((EditText) a.findViewById(R.id.name_edit)).setText("孙丽丽");
        ((EditText) a.findViewById(R.id.real_name_text)).setText("孙丽");
        ((EditText) a.findViewById(R.id.id_number_text)).setText("110105199208150029");
        // Gender is never typed in this test. The assertion expects 女 once the ID number has been
        // entered.
        assertEquals("女", text(a, R.id.gender_text));

        a.findViewById(R.id.avatar_relative).performClick();
        // The avatar row opens a popup, and its pickPhotoBtn starts the gallery request.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pickPhotoBtn).performClick();
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // The gallery result is fed back by hand. The file need not exist, because only its URI is
        // handed on to the crop request.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // These eight bytes are written as uploading.jpg in external storage before the crop
        // result is delivered. The same array is later compared with the downloaded avatar.
        byte[] photo = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, (byte) 0xff, (byte) 0xd9};
        Files.write(new File(Environment.getExternalStorageDirectory(), "uploading.jpg").toPath(), photo);
        // Storage permission is granted before the crop result arrives, so the upload step can
        // read the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The crop result carries no data intent. The test supplies the image only through the
        // file written above.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        Dialog uploading = ShadowDialog.getLatestDialog();
        // The upload dialog is captured right after the result and must close before saving, which
        // shows the upload has finished.
        assertTrue(waitFor(() -> !uploading.isShowing()));

        // Saving finishes the screen, so everything after this reads only the backend.
        shadowOf(a).clickMenuItem(R.id.menu_save);
        assertTrue(waitFor(() -> "保存成功".equals(toastText())));
        assertTrue(a.isFinishing());
        JsonObject info = mine("/user/info").getAsJsonObject();
        assertEquals("孙丽丽 孙丽 110105199208150029 女", info.get("uname").getAsString() + " " + info.get("realname").getAsString()
                + " " + info.get("identityCard").getAsString() + " " + info.get("gender").getAsString());
        // readFully needs exactly as many bytes as were written, and read() returning -1
        // afterwards shows the stored file has no extra bytes.
        try (DataInputStream in = new DataInputStream(new URL(info.get("avatar").getAsString()).openStream())) {
            byte[] stored = new byte[photo.length];
            in.readFully(stored);
            assertArrayEquals(photo, stored);
            assertEquals(-1, in.read());
        }
    }

    @Test
    public void expertChangesIntroductionLabelsAndCity() throws Exception {
        PersonalDataActivity a = openAs("13800000005", "expert5", "11");
        a.findViewById(R.id.personal_introduction_relative).performClick();
        // peek leaves the intent queued so follow can still consume it. The intent is kept to pair
        // with the child's result below.
        Intent toProfile = shadowOf(a).peekNextStartedActivity();
        PersonalProfileActivity profile = follow(a, PersonalProfileActivity.class);
        ((EditText) profile.findViewById(R.id.persional_profile_edit)).setText("专注养老规划");
        shadowOf(profile).clickMenuItem(R.id.menu_save);
        // The profile screen's result is handed back to the personal-data screen by hand, using
        // the child's own result code and intent.
        shadowOf(a).receiveResult(toProfile, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        assertEquals("专注养老规划", text(a, R.id.sign_text));

        a.findViewById(R.id.tag_relative).performClick();
        SelecTagActivity tags = follow(a, SelecTagActivity.class);
        ViewGroup cloud = (ViewGroup) tags.findViewById(R.id.tag_tagcloud);
        // The backend's labels come as one comma-separated string, and the tag cloud must show one
        // view per entry.
        String[] labels = mine("/user/get/labels").getAsString().split(",");
        assertTrue(waitFor(() -> cloud.getChildCount() == labels.length));
        // Labels 1 and 4 are tapped in that order, which is also the order expected in the saved
        // label field.
        tap(cloud, labels[1]);
        tap(cloud, labels[4]);
        shadowOf(tags).clickMenuItem(R.id.menu_sure);
        // The tag row shows the number of chosen labels, not their names.
        assertEquals("2个标签", text(a, R.id.tag_text));

        a.findViewById(R.id.always_stay_city_relative).performClick();
        SelectCityActivity city = follow(a, SelectCityActivity.class);
        city.findViewById(R.id.province_relative).performClick();
        // The province is picked first, because the district list used next is the one for that
        // province.
        pick(R.array.province_list, "上海市");
        city.findViewById(R.id.city_relative).performClick();
        pick(R.array.sh_city_list, "徐汇区");
        shadowOf(city).clickMenuItem(R.id.menu_sure);
        // After the city screen is confirmed, the personal-data screen shows the chosen district.
        assertEquals("徐汇区", text(a, R.id.city_text));

        shadowOf(a).clickMenuItem(R.id.menu_save);
        assertTrue(waitFor(() -> "保存成功".equals(toastText())));
        JsonObject info = mine("/user/info").getAsJsonObject();
        // The three saved fields are joined with | so one comparison covers them all. Labels are
        // stored comma-separated in tap order.
        assertEquals("专注养老规划|" + labels[1] + "," + labels[4] + "|徐汇区",
                info.get("sign").getAsString() + "|" + info.get("label").getAsString() + "|" + info.get("city").getAsString());
    }

    /**
     * Taps every child whose joined texts are exactly the label followed by one newline, that is a
     * child showing that single text. Labels that only share a prefix do not match.
     */
    private static void tap(ViewGroup cloud, String label) {
        for (int i = 0; i < cloud.getChildCount(); i++) {
            if (TestUtil.texts(cloud.getChildAt(i)).equals(label + "\n")) cloud.getChildAt(i).performClick();
        }
    }
}
