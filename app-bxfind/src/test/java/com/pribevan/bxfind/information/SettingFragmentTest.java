/*
 * Exercises the settings page and the screens it opens, against the test backend. fromSettings
 * hosts a new SettingFragment in a bare FragmentActivity, clicks an entry and returns the captured
 * start intent. The feedback and hotline tests use that intent to build their target activity. The
 * log-out test seeds a signed-in device with kept products and a bank card. It then goes through
 * the main screen's settings and the confirm popup, and checks that preferences and local stores
 * are emptied and the server session has ended.
 */
package com.pribevan.bxfind.information;

import static com.pribevan.bxfind.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import cn.trinea.android.common.util.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import com.pribevan.bxfind.activity.MainActivity;
import com.pribevan.bxfind.data.operation.OpBankCard;
import com.pribevan.bxfind.data.operation.OpProductHotKeep;
import com.pribevan.bxfind.data.operation.OpProductKeep;
import com.pribevan.bxfind.dto.BankCardDto;
import com.pribevan.bxfind.dto.KeepCustomDto;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The settings page: log out, send feedback, call the hotline; feedback without text, too long or without a contact is refused. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    static {
        // Started statically, so the backend is reachable before fromSettings or any registration
        // runs.
        TestBackend.start();
    }

    private final Context app = RuntimeEnvironment.getApplication();

    /** The settings page in a host, and the screen its entry {@code id} opens. */
    private static Intent fromSettings(int id) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist for the findViewById
        // that follows.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingFragment()).commitNow();
        host.findViewById(id).performClick();
        // Robolectric returns null here when the click started no activity.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void logOutEndsTheSessionAndClearsTheDevice() throws Exception {
        TestUtil.register("13900000061", "out61pw");
        PreferencesUtils.putBoolean(app, "loggg", true);
        // The backend's hot product list, read from the response field, is reused as seed data for
        // both local keep stores.
        List<KeepCustomDto> kept = new Gson().fromJson(JsonParser.parseString(TestUtil.get("/product/listByHot")).getAsJsonObject()
                .get("response"), new TypeToken<List<KeepCustomDto>>() {}.getType());
        new OpProductKeep(app).addAllProduct(kept); // what the last login and the account page stored
        new OpProductHotKeep(app).addAllHotProduct(kept);
        new OpBankCard(app).addSingleBankCard(new BankCardDto("c61", "1", "0061", "6222020000000061"));
        // Establishes the precondition that the custom store holds every seeded product, so the
        // empty list checked after logout shows it was cleared.
        assertEquals(kept.size(), new OpProductKeep(app).getallProduct().size());

        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, TestUtil.launch()).setup();
        MainActivity main = c.get();
        main.findViewById(R.id.activity_main_menu_button_setting).performClick();
        TestUtil.waitFor(() -> main.findViewById(R.id.setting_layout_logoutroom) != null);
        // The title switches to the settings title once the page shows, and goes back to the app
        // name after logout.
        assertEquals("设置", ((TextView) main.findViewById(R.id.activity_main_titletext)).getText().toString());
        tap(main.findViewById(R.id.setting_layout_logoutroom)); // 注销
        // Tapping log out first shows a confirm popup; the clearing follows the tap on its confirm
        // control.
        assertEquals(View.VISIBLE, main.findViewById(R.id.setting_layout_logoutpop).getVisibility());
        tap(main.findViewById(R.id.setting_layout_logoutpop_sure));
        // The success toast comes after the backend answers, so the test waits for it before
        // checking device state.
        assertTrue(TestUtil.waitFor(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast())));

        assertEquals(main.getString(R.string.app_name), ((TextView) main.findViewById(R.id.activity_main_titletext)).getText().toString());
        assertEquals(0, PreferencesUtils.getInt(app, "loginflag"));
        assertNull(PreferencesUtils.getString(app, "cookie_value"));
        assertEquals(Collections.emptyList(), new OpProductKeep(app).getallProduct());
        assertEquals(Collections.emptyList(), new OpProductHotKeep(app).getallhotProduct());
        assertEquals(Collections.emptyList(), new OpBankCard(app).findAllcard());
        assertTrue(TestUtil.post("/user/update/station", "province", "北京", "city", "北京").contains("10401")); // the session is over
        c.destroy();
    }

    /**
     * Fills both fields and taps submit; the caller reads the resulting toast through ShadowToast.
     */
    private static void send(FBActivity fb, String text, String contact) {
        ((EditText) fb.findViewById(R.id.fb_activity_inputroom_fbedit)).setText(text);
        ((EditText) fb.findViewById(R.id.fb_activity_inputroom_contactedit)).setText(contact);
        tap(fb.findViewById(R.id.fb_activity_commit_fb_but));
    }

    @Test
    public void feedbackIsSent() throws Exception {
        ActivityController<FBActivity> c = Robolectric.buildActivity(FBActivity.class, fromSettings(R.id.setting_layout_fbroom)).setup();
        send(c.get(), "希望增加更多旅行险", "li.ming@example.com");
        assertTrue(TestUtil.waitFor(() -> c.get().getString(R.string.send_done).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", ((EditText) c.get().findViewById(R.id.fb_activity_inputroom_fbedit)).getText().toString());
        assertEquals("li.ming@example.com", ((EditText) c.get().findViewById(R.id.fb_activity_inputroom_contactedit)).getText().toString());
        c.destroy();
    }

    @Test
    public void feedbackNeedsTextOfAtMost144AndAPhoneOrMailContact() throws Exception {
        ActivityController<FBActivity> c = Robolectric.buildActivity(FBActivity.class).setup();
        FBActivity fb = c.get();
        // Each row is text, contact and expected toast: empty text, 145 characters (one over the
        // 144 limit), an incomplete mail address, and an eleven-digit number beginning with 12.
        String[][] tries = {{"", "13800000001", fb.getString(R.string.no_fb_hint)},
                {new String(new char[145]).replace('\0', '好'), "13800000001", fb.getString(R.string.out_of_length)},
                {"好", "li.ming@", "您的联系方式不正确请重新输入"}, {"好", "12800000001", "您的联系方式不正确请重新输入"}};
        for (String[] t : tries) {
            send(fb, t[0], t[1]);
            // Refusals are checked at once with no wait, so the toast for rejected input must be
            // shown during the tap itself.
            assertEquals(t[2], ShadowToast.getTextOfLatestToast());
        }
        // Exactly 144 characters with a valid phone number is accepted, so the upper bound is
        // inclusive.
        send(fb, new String(new char[144]).replace('\0', '好'), "13800000001");
        assertTrue(TestUtil.waitFor(() -> fb.getString(R.string.send_done).equals(ShadowToast.getTextOfLatestToast())));
        c.destroy();
    }

    @Test
    public void hotlineOpensTheDialer() {
        // The info entry in settings opens MyInfo, whose third row is the hotline.
        ActivityController<MyInfo> c = Robolectric.buildActivity(MyInfo.class, fromSettings(R.id.setting_layout_inforroom)).setup();
        c.get().findViewById(R.id.infomation_layout_room3).performClick();
        Intent dial = shadowOf(c.get()).getNextStartedActivity();
        // ACTION_DIAL shows the number in the dialer without placing a call. MyInfo also stays
        // open here, unlike the about-us row, which finishes it.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:012-34567890", dial.getDataString());
        assertFalse(c.get().isFinishing());
        c.destroy();
    }
}
