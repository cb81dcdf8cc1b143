package com.pribevan.bxfind.initializing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import com.pribevan.bxfind.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A1: the first run shows the welcome guide; skipping it leads to the home page, and later starts skip the guide. */
@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {
    static {
        TestBackend.start();
    }

    @Test
    public void firstRunGuideSkipsToMainAndIsShownOnce() throws Exception {
        Intent first = TestUtil.launch();
        assertEquals(NavigationActivity.class.getName(), first.getComponent().getClassName());
        NavigationActivity guide = Robolectric.buildActivity(NavigationActivity.class, first).setup().get();
        ViewPager pager = guide.findViewById(R.id.na_vp);
        pager.setCurrentItem(2); // swiped to the third welcome image
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == 2 * pager.getWidth()) page.performClick(); // tap on it
        }
        assertEquals(3, pager.getCurrentItem());

        guide.findViewById(R.id.Navigationlogin1_pastroom).performClick(); // "skip"
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), TestUtil.launch().getComponent().getClassName());
    }
}
