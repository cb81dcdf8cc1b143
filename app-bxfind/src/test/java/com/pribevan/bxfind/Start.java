package com.pribevan.bxfind;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.trinea.android.common.util.PreferencesUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runner, not a test: starts the backend stand-in and the app as its host does, then prints what the first
 * screen shows. -Dbxfind.later=true starts it as after the first run.
 * mvn -B -ntp -o verify -pl app-bxfind -am -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    static {
        TestBackend.start();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        if (Boolean.getBoolean("bxfind.later")) PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "loggg", true);
        Intent first = TestUtil.launch();
        Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(first.getComponent().getClassName()),
                first).setup().get();
        long end = System.currentTimeMillis() + 3000; // let the first requests answer
        TestUtil.waitFor(() -> System.currentTimeMillis() > end);
        System.out.println("backend " + System.getProperty("api.base") + "; first screen " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View v) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "text") + ": "
                    + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
