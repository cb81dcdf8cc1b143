/*
 * Checks the about-us entry end to end. A click on the info screen's first row starts an activity
 * and finishes the info screen. The captured intent then builds the web page screen. Its web view
 * must have loaded the backend's about page, and its back control must finish it.
 */
package com.pribevan.bxfind.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About us: MyInfo opens the backend's about page in InfoWebAvtivity. */
@RunWith(RobolectricTestRunner.class)
public class InfoWebAvtivityTest {
    private static String base;

    @BeforeClass
    public static void backend() {
        // The returned base address is kept in a static field because the test builds its expected
        // page URL from it.
        base = TestBackend.start();
    }

    @Test
    public void aboutUsOpensItsPage() {
        MyInfo info = Robolectric.buildActivity(MyInfo.class).setup().get();
        info.findViewById(R.id.infomation_layout_room1).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertTrue(info.isFinishing());

        InfoWebAvtivity page = Robolectric.buildActivity(InfoWebAvtivity.class, intent).setup().get();
        assertEquals(base + "/about_us.html", shadowOf((WebView) page.findViewById(R.id.info_web_webview)).getLastLoadedUrl());
        page.findViewById(R.id.info_web_backroom).performClick();
        assertTrue(page.isFinishing());
    }
}
