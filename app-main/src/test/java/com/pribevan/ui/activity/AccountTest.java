package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.launch;
import static com.pribevan.TestUtil.texts;
import static com.pribevan.TestUtil.toastText;
import static com.pribevan.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.MyInfo;
import com.pribevan.service.ClipboardService;
import com.pribevan.utils.PreferenceUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The account jobs from the launcher's Me tab, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class AccountTest {
    static {
        // This runs before any app class loads, since the app reads api.base only once.
        TestBackend.start();
    }

    @Test
    public void logInWithSmsCode() throws Exception {
        Activity main = meTab();
        ActivityController<Login2Activity> login = open(header(main), Login2Activity.class);
        type(login.get(), R.id.name_inputlayout, "13800000001");
        // The code request is sent in the background, so the next line polls the backend's inbox
        // until an SMS for the phone appears.
        login.get().findViewById(R.id.get_code_text).performClick();
        assertTrue(waitFor(() -> TestBackend.lastSms("13800000001") != null));
        // On this screen the password input takes the SMS code.
        type(login.get(), R.id.password_inputlayout, TestBackend.lastSms("13800000001"));
        login.get().findViewById(R.id.login_button).performClick();
        // The login screen is finished and destroyed before the Me title is checked, so it stops
        // taking events.
        closes(login);
        assertTrue(waitFor(() -> title(main).equals("李明")));
        // The preference is written after sign-in completes, so the test waits until it is
        // non-empty.
        assertTrue(waitFor(() -> !PreferenceUtil.getInstance().getString("__key_ry_token").isEmpty()));
        assertFalse(loggedOutHeader(main));
    }

    @Test
    public void registerRedeemsTheCopiedInvite() throws Exception {
        Activity main = meTab();
        // The launcher started ClipboardService. The test creates it from that Intent before the
        // clip is set, so the service exists when the clip changes.
        Robolectric.buildService(ClipboardService.class, shadowOf(main).getNextStartedService()).create();
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "u2"));
        ActivityController<Login2Activity> login = open(header(main), Login2Activity.class);
        type(login.get(), R.id.name_inputlayout, "13900000002");
        login.get().findViewById(R.id.register_linear).performClick();
        // The register screen is opened from the Intent the login screen started; the login screen
        // then finishes itself, which closes checks.
        ActivityController<Register2Activity> reg = open(shadowOf(login.get()).getNextStartedActivity(), Register2Activity.class);
        closes(login);
        Register2Activity r = reg.get();
        // The first tap only requests a code; the code field appears and the button switches to
        // its final label.
        r.findViewById(R.id.register_button).performClick();
        assertTrue(waitFor(() -> r.findViewById(R.id.code_relative).getVisibility() == View.VISIBLE));
        assertEquals("完成", ((TextView) r.findViewById(R.id.register_button)).getText().toString());
        // The code typed here is the one the backend just sent to the new phone.
        type(r, R.id.code_inputlayout, TestBackend.lastSms("13900000002"));
        type(r, R.id.password_inputlayout, "reg123");
        r.findViewById(R.id.register_button).performClick();
        closes(reg);
        // The expected title ends in the phone's last four digits, 0002 of 13900000002.
        assertTrue(waitFor(() -> title(main).equals("用户0002")));

        // The coupon dialog comes after registration, so the test waits for it to appear.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Hi,我是王芳，\n这是我给你优惠券，快来看看吧！", text(dialog, R.id.sub_title_text));
        // Tapping the coupon is expected to start CouponsDetailsActivity from the launcher, which
        // open checks by class name.
        dialog.findViewById(R.id.coupon_bg_relative).performClick();
        Activity coupon = open(shadowOf(main).getNextStartedActivity(), CouponsDetailsActivity.class).get();
        assertEquals("20元优惠券", text(coupon.getWindow().getDecorView(), R.id.value_text));
        assertEquals("少儿重疾险", text(coupon.getWindow().getDecorView(), R.id.coupons_apply_text));
        assertEquals("推广活动", text(coupon.getWindow().getDecorView(), R.id.coupons_get_way_text));
    }

    @Test
    public void resetPasswordLogsIn() throws Exception {
        // A fresh account keeps the password change in this test away from other tests' users.
        String phone = newUser("13900000003", "old123");
        Activity main = meTab();
        ActivityController<Login2Activity> login = open(header(main), Login2Activity.class);
        type(login.get(), R.id.name_inputlayout, phone);
        login.get().findViewById(R.id.forgot_password_linear).performClick();
        ActivityController<FindPassword1Activity> find1 = open(shadowOf(login.get()).getNextStartedActivity(), FindPassword1Activity.class);
        // Nothing is typed on this screen before the tap.
        find1.get().findViewById(R.id.sure_button).performClick();
        // The first reset screen finishes itself once the backend answers, and only then has it
        // started the second.
        assertTrue(waitFor(find1.get()::isFinishing));
        ActivityController<FindPassword2Activity> find2 = open(shadowOf(find1.get()).getNextStartedActivity(), FindPassword2Activity.class);
        // The first reset screen is already finishing, so it is destroyed directly instead of
        // through closes.
        find1.pause().stop().destroy();
        type(find2.get(), R.id.code_inputlayout, TestBackend.lastSms(phone));
        type(find2.get(), R.id.password_inputlayout, "new456");
        find2.get().findViewById(R.id.sure_button).performClick();
        // The second reset screen and then the login screen each finish themselves, in that order.
        closes(find2);
        closes(login);
        assertTrue(waitFor(() -> title(main).equals("用户0003")));
        // Signs in with the new password directly against the backend.
        TestUtil.login(phone, "new456");
    }

    @Test
    public void changePasswordReturnsToLogin() throws Exception {
        String phone = newUser("13900000004", "old123");
        // The token is stored before the launcher starts, so the Me tab opens signed in.
        TestUtil.login(phone, "old123");
        Activity main = meTab();
        // "个人设置" may sit below the visible rows; row scrolls until it finds the row.
        ActivityController<SettingsActivity> settings = open(row(main, "个人设置"), SettingsActivity.class);
        settings.get().findViewById(R.id.change_password_relative).performClick();
        ActivityController<ChangePasswordActivity> change =
                open(shadowOf(settings.get()).getNextStartedActivity(), ChangePasswordActivity.class);
        ((TextView) change.get().findViewById(R.id.old_password_edit)).setText("old123");
        ((TextView) change.get().findViewById(R.id.new_password_edit)).setText("new456");
        change.get().findViewById(R.id.sure_button).performClick();
        // After a successful change, the screen finishes itself and starts the login screen, which
        // the next line checks.
        closes(change);
        assertEquals(Login2Activity.class.getName(), shadowOf(change.get()).getNextStartedActivity().getComponent().getClassName());
        // The stored token is cleared to the empty string, not to null.
        assertEquals("", ApiClient.getToken());
        TestUtil.login(phone, "new456");
    }

    @Test
    public void logOutShowsTheLoggedOutMe() throws Exception {
        // Signs in before launch, so the launcher starts with a token.
        TestUtil.login("13800000001", "abc123");
        Activity main = meTab();
        // The test switches to the index tab and back to Me before checking the title.
        main.findViewById(R.id.bottom_toolbar_index).performClick();
        main.findViewById(R.id.bottom_toolbar_me).performClick();
        assertTrue(waitFor(() -> title(main).equals("李明")));
        ActivityController<SettingsActivity> settings = open(row(main, "个人设置"), SettingsActivity.class);
        View exit = settings.get().findViewById(R.id.exit_button);
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.performClick();
        // The exit button shows a confirmation dialog instead of logging out at once.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("确定要退出吗？", text(dialog, R.id.content_text));
        dialog.findViewById(R.id.sure_button).performClick();
        closes(settings);
        // The title changes as soon as the settings screen closes; the header's logged-out text is
        // only polled for afterwards.
        assertEquals("我的", title(main));
        assertTrue(waitFor(() -> loggedOutHeader(main)));
        assertEquals("", ApiClient.getToken());
        // the push alias bound at sign-in ("rrbx_" + uid) is bound no more
        assertFalse(PushManager.getInstance().unBindAlias(main, "rrbx_u1", true));
    }

    /** A short or wrong SMS code is refused at login; a short or wrong old password changes nothing. */
    @Test
    public void wrongCodeAndBadPasswordsAreRefused() throws Exception {
        // The launcher is not signed in here, so the header opens the login screen.
        Activity main = meTab();
        Login2Activity login = open(header(main), Login2Activity.class).get();
        type(login, R.id.name_inputlayout, "13800000001");
        login.findViewById(R.id.get_code_text).performClick();
        assertTrue(waitFor(() -> TestBackend.lastSms("13800000001") != null));
        // The first five characters of the sent code fail the local length check, whose toast
        // appears at once with no backend call.
        type(login, R.id.password_inputlayout, TestBackend.lastSms("13800000001").substring(0, 5));
        login.findViewById(R.id.login_button).performClick();
        assertEquals("验证码长度必须为6位", toastText());
        // Gives a six-digit code that always differs from the real one: add one, wrap at 1,000,000
        // and zero-pad. For example 999999 becomes 000000, and 012345 becomes 012346.
        String wrong = String.format("%06d", (Integer.parseInt(TestBackend.lastSms("13800000001")) + 1) % 1000000);
        type(login, R.id.password_inputlayout, wrong);
        login.findViewById(R.id.login_button).performClick();
        // A wrong code is only refused by the backend, so the test waits for its toast.
        assertTrue(waitFor(() -> "验证码错误".equals(toastText())));
        assertFalse(login.isFinishing());
        // A refused login leaves the token empty.
        assertEquals("", ApiClient.getToken());

        String phone = newUser("13900000005", "old123");
        // Signs in on the backend after launch; the settings and change screens opened next use
        // this token.
        TestUtil.login(phone, "old123");
        SettingsActivity settings = open(row(main, "个人设置"), SettingsActivity.class).get();
        settings.findViewById(R.id.change_password_relative).performClick();
        ChangePasswordActivity change = open(shadowOf(settings).getNextStartedActivity(), ChangePasswordActivity.class).get();
        ((TextView) change.findViewById(R.id.old_password_edit)).setText("old123");
        ((TextView) change.findViewById(R.id.new_password_edit)).setText("12345");
        // The new password "12345" has five characters, so the local length toast shows without a
        // request.
        change.findViewById(R.id.sure_button).performClick();
        assertEquals("密码长度6-18位", toastText());
        ((TextView) change.findViewById(R.id.old_password_edit)).setText("bad123");
        ((TextView) change.findViewById(R.id.new_password_edit)).setText("new456");
        // Here the old password is wrong, so only the backend can refuse it; the toast arrives
        // later.
        change.findViewById(R.id.sure_button).performClick();
        assertTrue(waitFor(() -> "原密码错误".equals(toastText())));
        assertFalse(change.isFinishing());
        // The original password still signs in, so the refused change altered nothing.
        TestUtil.login(phone, "old123");
    }

    /** A token the backend no longer knows (code 10401) closes the screens, clears the login and resets Me. */
    @Test
    public void expiredTokenReturnsToLogin() throws Exception {
        // The cached profile, user type and an unknown token are stored before launch, so the Me
        // tab shows as signed in from the cache alone.
        MyInfo cached = new MyInfo();
        cached.setName("李明");
        cached.setuType("1");
        PreferenceUtil.getInstance().putBean("_key_my_info", cached);
        PreferenceUtil.getInstance().putString("__key_utype", "1");
        PreferenceUtil.getInstance().putString("__key_token", "expired");
        Activity main = meTab();
        // The title comes from the cached profile and needs no backend answer, so it is checked
        // without waiting.
        assertEquals("李明", title(main));
        ActivityController<SettingsActivity> settings = open(row(main, "个人设置"), SettingsActivity.class);
        settings.get().findViewById(R.id.change_password_relative).performClick();
        ChangePasswordActivity change = open(shadowOf(settings.get()).getNextStartedActivity(), ChangePasswordActivity.class).get();
        ((TextView) change.findViewById(R.id.old_password_edit)).setText("abc123");
        ((TextView) change.findViewById(R.id.new_password_edit)).setText("new456");
        // The backend answers this request with its unknown-token code; the app then shows the
        // login prompt toast.
        change.findViewById(R.id.sure_button).performClick();
        assertTrue(waitFor(() -> "请登录".equals(toastText())));
        assertEquals("", ApiClient.getToken());
        // Both the settings and the change screen are finished by the same answer, not only the
        // one that sent the request.
        assertTrue(settings.get().isFinishing() && change.isFinishing());
        assertEquals("我的", title(main));
        assertTrue(waitFor(() -> loggedOutHeader(main)));
        // With the login cleared, the header must now start Login2Activity; open asserts that
        // class.
        open(header(main), Login2Activity.class);
    }

    /** The launcher on its Me tab. */
    private static Activity meTab() throws Exception {
        Activity a = launch();
        a.findViewById(R.id.skip_image).performClick();
        a.findViewById(R.id.bottom_toolbar_me).performClick();
        // The header is position 0 of the Me list; the test waits until that row is laid out, so
        // header and row can tap it.
        assertTrue(waitFor(() -> ((RecyclerView) a.findViewById(R.id.me_recyclerView)).findViewHolderForAdapterPosition(0) != null));
        return a;
    }

    /** Taps the Me header; returns what it started. */
    private static Intent header(Activity main) {
        ((RecyclerView) main.findViewById(R.id.me_recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The header's Intent may be started through the application or through the activity, so
        // the application is checked first.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null ? next : shadowOf(main).getNextStartedActivity();
    }

    /** Scrolls the Me list to the row labelled {@code label} and taps it; returns what it started. */
    private static Intent row(Activity main, String label) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.me_recyclerView);
        // Searches at most five screens: after each pass over the laid-out children, the list
        // scrolls down by half its height. When nothing matches, null is returned and open fails
        // on it.
        for (int scrolls = 0; scrolls < 5; scrolls++, list.scrollBy(0, list.getHeight() / 2)) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView l = (TextView) list.getChildAt(i).findViewById(R.id.me_item_label);
                if (l != null && l.getText().toString().equals(label)) {
                    list.getChildAt(i).performClick();
                    return shadowOf(main).getNextStartedActivity();
                }
            }
        }
        return null;
    }

    /** Scrolls the Me list back to its top; whether the header asks to log in. */
    private static boolean loggedOutHeader(Activity main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.me_recyclerView);
        // Scrolling up by four list heights brings the header back on screen, since texts reads
        // only views that are shown.
        list.scrollBy(0, -list.getHeight() * 4);
        return texts(list).contains("登录一下吧，拥有全方位贴心守护");
    }

    /**
     * JUnit makes a new instance for each test, so this list holds only the current test's
     * screens.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * The started Intent must name the expected class; then the screen is built and resumed with
     * setup, and recorded for closeScreens.
     */
    private <T extends Activity> ActivityController<T> open(Intent next, Class<T> expected) {
        assertEquals(expected.getName(), next.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(expected, next).setup();
        opened.add(c);
        return c;
    }

    /** Screens left open end here, so they stop taking events in later tests. */
    @After
    public void closeScreens() {
        // Screens that closes already destroyed are skipped; destroying one twice is avoided.
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    /**
     * Runs the main looper a message at a time until the screen finishes itself, then destroys it
     * before the next message, as the device does (it stays subscribed to events until then).
     */
    private static void closes(ActivityController<?> c) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Makes at most 500 steps. An idle looper means a background reply is still pending, so
        // the loop sleeps 20 ms instead of spinning. Otherwise it runs exactly one message, so the
        // screen is destroyed right after the message that finished it.
        for (int i = 0; i < 500 && !c.get().isFinishing(); i++) {
            if (looper.isIdle()) Thread.sleep(20);
            else looper.runOneTask();
        }
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
    }

    /**
     * The text goes into the EditText inside the TextInputLayout, the view the screens read.
     */
    private static void type(Activity a, int inputLayout, String text) {
        ((TextInputLayout) a.findViewById(inputLayout)).getEditText().setText(text);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The title is searched within the tab content, so the launcher's other title views are not
     * matched.
     */
    private static String title(Activity main) {
        return text(main.findViewById(R.id.tabcontent), R.id.title_text);
    }

    /** Registers {@code phone} on the backend with an SMS code, as another device would. */
    private static String newUser(String phone, String password) throws Exception {
        // Asks the backend to send a code to the phone; the next line reads that code back from
        // the inbox.
        post("/sms/get/captcha", "phone=" + phone);
        post("/oauth/register", "username=" + phone + "&password=" + password + "&smsCode=" + TestBackend.lastSms(phone));
        return phone;
    }

    private static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.start() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // Reading the response sends the request; HttpURLConnection throws IOException for an
        // error status, so a failed registration stops the test.
        c.getInputStream().close();
    }
}
