/*
 * Signs up a new account, opens the area editor from its profile, saves a province and a city,
 * then resumes the profile and expects both values in its two area rows.
 */
package com.pribevan.bxfind.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Permanent area: edited from the profile, saved on the server, shown back on the profile. */
@RunWith(RobolectricTestRunner.class)
public class AreaInfoEditActivityTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void savedAreaShowsOnTheProfile() throws Exception {
        // A fresh registration gives each run a new session and a profile of its own.
        TestUtil.register("13900000005", "area55");
        ActivityController<PersonalInfoActivity> profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
        profile.get().findViewById(R.id.personal_info_scroll_permanent_arearoom).performClick();
        Intent intent = shadowOf(profile.get()).getNextStartedActivity();
        AreaInfoEditActivity edit = Robolectric.buildActivity(AreaInfoEditActivity.class, intent).setup().get();
        assertEquals("常住地区", ((TextView) edit.findViewById(R.id.area_info_edit_titletext)).getText().toString());

        ((EditText) edit.findViewById(R.id.area_info_edit_province)).setText("浙江");
        ((EditText) edit.findViewById(R.id.area_info_edit_city)).setText("杭州");
        edit.findViewById(R.id.area_info_edit_saveroom).performClick();
        // The wait's result is not asserted; if the save did not finish, the profile checks below
        // are what fail.
        TestUtil.waitFor(edit::isFinishing);

        // Pausing and resuming makes the profile load its data again, which is when the saved area
        // appears.
        profile.pause().resume();
        assertEquals("浙江", ((TextView) profile.get().findViewById(R.id.personal_info_scroll_permanent_areatext)).getText().toString());
        assertEquals("杭州", ((TextView) profile.get().findViewById(R.id.personal_info_scroll_permanent_areatext1)).getText().toString());
    }
}
