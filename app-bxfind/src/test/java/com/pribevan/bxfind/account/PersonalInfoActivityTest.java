/*
 * Tests the profile screen: editing text fields, refusing an invalid ID number and mail, uploading
 * a cropped avatar, saving tags and a signature, and starting a phone change. profile() registers
 * a new account per test and keeps the screen's controller in profile, which close() destroys
 * after each test. Edits run through separately built screens; after they finish, the profile is
 * paused and resumed so it reloads, and me() or the labels endpoint confirm the saved values on
 * the server.
 */
package com.pribevan.bxfind.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import com.pribevan.bxfind.order.OrderActionsTest;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Profile fields, avatar, signature and tags, change the bound phone. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {
    /**
     * Set by profile(), which every test calls; close() expects it.
     */
    private ActivityController<PersonalInfoActivity> profile;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @After
    public void close() {
        profile.destroy();
    }

    private PersonalInfoActivity profile(String phone) throws Exception {
        // The password comes from the phone's digits from index 7 on, so 13900000172 gets pw0172.
        TestUtil.register(phone, "pw" + phone.substring(7));
        profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
        return profile.get();
    }

    private static JsonObject me() throws Exception {
        // The current user's record from the server, read with the session of the last
        // registration.
        return JsonParser.parseString(OrderActionsTest.page(TestBackend.start() + "/user/get")).getAsJsonObject().getAsJsonObject("response");
    }

    private String text(int id) {
        return ((TextView) profile.get().findViewById(id)).getText().toString();
    }

    /** Opens the edit screen of a profile row, types {@code value} and taps save; returns the edit screen. */
    private PersonalInfoEditActivity edit(int row, String value) throws Exception {
        // Builds the edit screen from the intent the row's click started; the save button reacts
        // to a touch, so it gets AccountFragmentTest.tap.
        profile.get().findViewById(row).performClick();
        PersonalInfoEditActivity edit =
                Robolectric.buildActivity(PersonalInfoEditActivity.class, shadowOf(profile.get()).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.personal_info_edit_edit)).setText(value);
        AccountFragmentTest.tap(edit.findViewById(R.id.personal_info_edit_titleroom_saveroom));
        return edit;
    }

    @Test
    public void editedFieldsShowOnTheProfileAndTheServer() throws Exception {
        profile("13900000172");
        // edit(...) runs first and the wait then polls isFinishing on the screen it returned, so
        // each save completes before the next field is edited.
        assertTrue(TestUtil.waitFor(edit(R.id.peraonal_info_scroll_nicknameroom, "小周")::isFinishing));
        assertTrue(TestUtil.waitFor(edit(R.id.personal_info_scroll_cardnumberroom, "110105199202023416")::isFinishing));
        assertTrue(TestUtil.waitFor(edit(R.id.personal_info_scroll_mainroom, "zhou@mail.example")::isFinishing));
        // Pausing and resuming makes the profile reload the fields just saved.
        profile.pause().resume();

        assertEquals("小周", text(R.id.personal_info_scroll_nicknametext));
        assertEquals("110105199202023416", text(R.id.personal_info_scroll_cardnumbertext));
        // Birth date and sex were never typed: the profile fills them from the saved ID number.
        assertEquals("1992-02-02", text(R.id.personal_info_scroll_birthtext));
        assertEquals("男", text(R.id.personal_info_scroll_sextext));
        assertEquals("zhou@mail.example", text(R.id.personal_info_scroll_maintext));
        JsonObject me = me();
        assertEquals("小周", me.get("uname").getAsString());
        assertEquals("110105199202023416", me.get("identityCard").getAsString());
        assertEquals("zhou@mail.example", me.get("email").getAsString());
    }

    @Test
    public void invalidIdNumberAndMailAreRefused() throws Exception {
        profile("13900000173");
        PersonalInfoEditActivity id = edit(R.id.personal_info_scroll_cardnumberroom, "110105199202023418"); // wrong check digit
        assertEquals("身份证无效，不是合法的身份证号码,请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) id.findViewById(R.id.personal_info_edit_edit)).getText().toString());
        PersonalInfoEditActivity mail = edit(R.id.personal_info_scroll_mainroom, "zhou@mail");
        assertEquals("非法邮箱格式，请重新输入", ShadowToast.getTextOfLatestToast());
        // Neither edit screen finishes after a refusal.
        assertTrue(!id.isFinishing() && !mail.isFinishing());
        // The server still has an empty ID number.
        assertEquals("", me().get("identityCard").getAsString());
    }

    @Test
    public void pickedAndCroppedPictureBecomesTheAvatar() throws Exception {
        PersonalInfoActivity screen = profile("13900000174");
        // Writes a real 120 by 90 PNG into the cache, so the URI returned as the gallery result
        // points to a decodable image.
        File picked = new File(screen.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.findViewById(R.id.personal_info_scroll_headroom).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.popup_menu_albumroom).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadowOf(screen).getNextStartedActivity();
        ActivityController<CropImageActivity> cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup();
        cropper.get().findViewById(R.id.pg_save).performClick();
        // The crop result is read before the crop screen is destroyed.
        Intent cropped = shadowOf(cropper.get()).getResultIntent();
        cropper.destroy();
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, cropped);

        assertTrue(TestUtil.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        String avatar = me().get("avatar").getAsString();
        assertTrue(avatar.contains("/upload/file/"));
        // The uploaded file served at the avatar URL has the same byte length as the cropped file
        // on the device.
        assertEquals(new File(cropped.getStringExtra("path")).length(), new URL(avatar).openConnection().getContentLengthLong());
    }

    @Test
    public void chosenTagsAndSignatureAreSaved() throws Exception {
        profile("13900000175").findViewById(R.id.personal_info_individuality_layout).performClick();
        ActivityController<PersonalSetting> setting =
                Robolectric.buildActivity(PersonalSetting.class, shadowOf(profile.get()).getNextStartedActivity()).setup();
        GridView suggested = setting.get().findViewById(R.id.tuijianbiaojian_gridview);
        GridView mine = setting.get().findViewById(R.id.persion_setting_gridview);
        assertTrue(TestUtil.waitFor(() -> suggested.getAdapter() != null));
        assertEquals("家庭保障", suggested.getAdapter().getItem(0));
        // Clicks the first seven suggestions; the seventh is refused with a toast.
        for (int i = 0; i < 7; i++) suggested.performItemClick(null, i, i);
        assertEquals("最多只能选择6个标签", ShadowToast.getTextOfLatestToast());
        // Only six tags are kept in the user's own grid.
        assertEquals(6, mine.getAdapter().getCount());
        ((EditText) setting.get().findViewById(R.id.edit_signature)).setText("用心服务每一位客户");
        setting.get().findViewById(R.id.personal_setting_save).performClick();
        assertTrue(TestUtil.waitFor(setting.get()::isFinishing));
        setting.destroy();

        profile.pause().resume();
        assertEquals("用心服务每一位客户", text(R.id.personal_info_individuality_noseeting));
        // Reads the saved tags and signature from the server, to compare with what the screen
        // showed.
        JsonObject labels = JsonParser.parseString(OrderActionsTest.page(TestBackend.start() + "/user/getlabels")).getAsJsonObject()
                .getAsJsonObject("response");
        assertEquals("用心服务每一位客户", labels.get("sign").getAsString());
        assertEquals(6, labels.getAsJsonArray("label").size());
        assertEquals("家庭保障", labels.getAsJsonArray("label").get(0).getAsString());
    }

    @Test
    public void changingThePhoneAsksForTheCodeSentToTheNewNumber() throws Exception {
        profile("13900000176").findViewById(R.id.personal_info_scroll_phoneroom).performClick();
        PersonalInfoEditActivity edit =
                Robolectric.buildActivity(PersonalInfoEditActivity.class, shadowOf(profile.get()).getNextStartedActivity()).setup().get();
        assertEquals("13900000176", ((EditText) edit.findViewById(R.id.personal_info_edit_edit)).getText().toString());
        // The edit screen shows the current phone and offers a switch, which starts the phone
        // change screen.
        edit.findViewById(R.id.personal_info_edit_switchphoneroom).performClick();
        SwitchPhoneActivity phone =
                Robolectric.buildActivity(SwitchPhoneActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        ((EditText) phone.findViewById(R.id.switch_phone_edit_edit)).setText("13900000186");
        AccountFragmentTest.tap(phone.findViewById(R.id.switch_phone_nextroom));
        SwitchPhoneSafecodeActivity code =
                Robolectric.buildActivity(SwitchPhoneSafecodeActivity.class, shadowOf(phone).getNextStartedActivity()).setup().get();
        // The hint names the new number, which is where the code screen says the code went.
        assertEquals("验证码已发送到13900000186", ((TextView) code.findViewById(R.id.switch_phone_safecode_phonehint)).getText().toString());
    }
}
