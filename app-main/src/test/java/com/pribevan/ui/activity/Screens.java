package com.pribevan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;
import com.pribevan.utils.PreferenceUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the Me-area tests: screens opened as the app opens them, the signed-in user's backend rows, picker dialogs. */
final class Screens {
    private Screens() {
    }

    private static final Map<Activity, ActivityController<?>> SHOWN = new HashMap<>();

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return show(Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)));
    }

    /** The screen that {@code from} started last, brought up from that intent. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return show(Robolectric.buildActivity(screen, next));
    }

    private static <T extends Activity> T show(ActivityController<T> c) {
        SHOWN.put(c.setup().get(), c);
        return c.get();
    }

    /** Destroys the screens opened here, so that none of them still answers the bus in a later test. */
    static void closeAll() {
        for (ActivityController<?> c : SHOWN.values()) c.destroy();
        SHOWN.clear();
    }

    /** Returns to {@code a} from the screen above it (pause, resume). */
    static void back(Activity a) {
        SHOWN.get(a).pause().resume();
    }

    /** The {@code response} of a GET to the backend as the signed-in user. */
    static JsonElement mine(String path) throws Exception {
        String url = TestBackend.start() + path + (path.contains("?") ? "&" : "?") + "access_token="
                + PreferenceUtil.getInstance().getString("__key_token");
        try (InputStream in = new URL(url).openStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject().get("response");
        }
    }

    /** Taps {@code item} in the latest province/city picker, whose rows are the string array {@code array}. */
    static void pick(int array, String item) {
        int i = Arrays.asList(RuntimeEnvironment.getApplication().getResources().getStringArray(array)).indexOf(item);
        RecyclerView list = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.province_recycler);
        list.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** The shown row of {@code rows} whose texts begin with {@code first}. */
    static View row(RecyclerView rows, String first) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (TestUtil.texts(rows.getChildAt(i)).startsWith(first + "\n")) return rows.getChildAt(i);
        }
        throw new AssertionError(first);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the confirming button of the latest dialog_delete dialog. */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.sure_button).performClick();
    }
}
