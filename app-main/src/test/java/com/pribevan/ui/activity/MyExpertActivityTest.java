/*
 * Tests the 我的达人 list and the search for an expert by phone, and holds navigation helpers that
 * other screen tests import. find walks the view tree for a TextView with an exact label, and
 * rowOf climbs from it to the clickable row. next turns the last started intent into a running
 * activity after checking its class. meTab taps the Me tab's 我的达人 row while signed out and fills
 * the resulting login screen with an SMS code fetched from the backend. It returns the main screen
 * once the wanted row shows.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.texts;
import static com.pribevan.TestUtil.toastText;
import static com.pribevan.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Me → 我的达人, then + → 按手机号 finds an expert by phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MyExpertActivityTest {
    static {
        TestBackend.start();
    }

    /** The clickable row holding the text {@code label} under {@code root}. */
    static View rowOf(View root, String label) {
        // Labels sit in TextViews without listeners of their own, so the walk climbs parents until
        // one has a click listener.
        View v = find(root, label);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    static void clickRow(View root, String label) {
        rowOf(root, label).performClick();
    }

    private static View find(View v, String label) {
        // contentEquals compares the characters of the CharSequence, so styled text matches
        // whenever its characters equal the label.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v;
        // The search is depth first in child order and the first match wins, so a repeated label
        // resolves to the earliest such view in tree order.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        // Null when no view under v carries the label.
        return null;
    }

    /** Opens Me, signs in there as {@code phone} with an SMS code, and waits for its row {@code label}. */
    public static Activity meTab(String phone, String label) throws Exception {
        Activity main = TestUtil.launch();
        // skip_image dismisses the welcome pages before the tabs are used.
        main.findViewById(R.id.skip_image).performClick();
        return meTab(main, phone, label);
    }

    /** The same on the started app {@code main}. */
    public static Activity meTab(Activity main, String phone, String label) throws Exception {
        main.findViewById(R.id.bottom_toolbar_me).performClick();
        // The Me tab fills in asynchronously, so the row is awaited before it is clicked.
        waitFor(() -> texts(main.findViewById(R.id.tabcontent)).contains("我的达人\n"));
        clickRow(main.findViewById(R.id.tabcontent), "我的达人");
        // Tapping 我的达人 while signed out starts the login screen, which is read from the
        // application's queue and built here.
        Login2Activity login = Robolectric.buildActivity(Login2Activity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((TextInputLayout) login.findViewById(R.id.name_inputlayout)).getEditText().setText(phone);
        login.findViewById(R.id.get_code_text).performClick();
        // After the code is requested, the test waits until the backend has recorded an SMS for
        // this phone, then types that code into the password field.
        waitFor(() -> TestBackend.lastSms(phone) != null);
        ((TextInputLayout) login.findViewById(R.id.password_inputlayout)).getEditText().setText(TestBackend.lastSms(phone));
        login.findViewById(R.id.login_button).performClick();
        // The login screen finishes on success, and the Me tab then reloads with the signed-in
        // rows.
        assertTrue(waitFor(login::isFinishing));
        waitFor(() -> texts(main.findViewById(R.id.tabcontent)).contains(label + "\n"));
        return main;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next intent started from that activity, fails if it names another class, and
        // builds and sets up the screen it names.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    @Test
    public void myExpertsAndAnExpertFoundByPhone() throws Exception {
        Activity main = meTab("13800000001", "我的达人");
        clickRow(main.findViewById(R.id.tabcontent), "我的达人");
        MyExpertActivity a = next(main, MyExpertActivity.class);
        assertTrue(waitFor(() -> texts(a.findViewById(R.id.my_expert_recyerview)).contains("王芳\n")));

        shadowOf(a).clickMenuItem(R.id.menu_add);
        // The add menu opens a popup whose 按手机号 row opens the phone dialog.
        clickRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "按手机号");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.phone_edit)).setText("13800000003");
        dialog.findViewById(R.id.sure_button).performClick();
        SearchExpertByPhoneActivity found = next(a, SearchExpertByPhoneActivity.class);
        View list = found.findViewById(R.id.search_recycler);
        // 13800000003 finds 赵强, and tapping the result starts a screen with uid u3.
        assertTrue(waitFor(() -> texts(list).contains("赵强\n")));
        clickRow(list, "赵强");
        assertEquals("u3", shadowOf(found).getNextStartedActivity().getStringExtra("uid"));
    }

    @Test
    public void anEmptyPhoneIsAskedForAndAnUnknownOneFindsNoExpert() throws Exception {
        // Here the login is done directly and the screen is built without going through the Me
        // tab.
        TestUtil.login("13800000001", "abc123");
        MyExpertActivity a = Robolectric.buildActivity(MyExpertActivity.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.menu_add);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.search_by_mobile_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty number is refused and the dialog stays open.
        dialog.findViewById(R.id.sure_button).performClick();
        assertEquals("请输入手机号", toastText());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.phone_edit)).setText("13800000001");
        dialog.findViewById(R.id.sure_button).performClick();
        SearchExpertByPhoneActivity found = next(a, SearchExpertByPhoneActivity.class);
        assertTrue(waitFor(() -> found.findViewById(R.id.no_data).getVisibility() == View.VISIBLE));
    }
}
