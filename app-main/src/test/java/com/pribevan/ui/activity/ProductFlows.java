package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.launch;
import static com.pribevan.TestUtil.texts;
import static com.pribevan.TestUtil.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.utils.PreferenceUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.robolectric.Robolectric;

/** The product jobs' ways in from the launcher, shared by their tests. */
final class ProductFlows {
    private ProductFlows() {
    }

    /** From the launcher: taps the home grid's {@code title} and lets WebActivity's router open the screen it names. */
    static Activity fromHomeNav(String title) throws Exception {
        Activity main = launch();
        main.findViewById(R.id.skip_image).performClick();
        waitFor(() -> texts(main.findViewById(R.id.tabcontent)).contains(title + "\n"));
        GridView grid = (GridView) main.findViewById(R.id.index_grid_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (find(grid.getChildAt(i), title) != null) grid.performItemClick(grid.getChildAt(i), i, i);
        }
        return next(next(main));
    }

    /** Builds the activity {@code from} started last, as the system would. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The body the backend answers at {@code url}. */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** The list a GET of {@code path} answers (with the app's token when it has one). */
    static JsonArray list(String path) throws Exception {
        String token = PreferenceUtil.getInstance().getString("__key_token");
        return JsonParser.parseString(get(TestBackend.start() + path + (path.contains("?") ? "&" : "?") + "access_token=" + token))
                .getAsJsonObject().getAsJsonArray("response");
    }

    /** The shown TextView under {@code v} whose text is {@code text}, or null. */
    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
