package com.pribevan.bxfind.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import cn.trinea.android.common.util.PreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import com.pribevan.bxfind.activity.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** F1 experts near me, F2 search: the list from the home page's entry, distances from the AMap fix. */
@RunWith(RobolectricTestRunner.class)
public class ExpertListActivityTest {
    static {
        TestBackend.start();
        // the AMap fix: 0.01° north of 赵强 (39.90, 116.40), far from 王芳 in 上海
        System.setProperty("amap.latitude", "39.91");
        System.setProperty("amap.longitude", "116.40");
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    @Test
    public void expertsNearMeFromTheHomePage() throws Exception {
        PreferencesUtils.putBoolean(app, "loggg", true);
        MainActivity main = open(MainActivity.class, TestUtil.launch());
        main.findViewById(R.id.home2_expertroom).performClick();
        ExpertListActivity screen = open(ExpertListActivity.class, shadowOf(main).getNextStartedActivity());

        ListView list = screen.findViewById(R.id.askask_activity_list2);
        JsonArray experts = JsonParser.parseString(TestUtil.get("/user/expert/list?page=0")).getAsJsonObject().getAsJsonArray("response");
        assertTrue(TestUtil.waitFor(() -> rows(list) == experts.size()));
        for (int i = 0; i < experts.size(); i++) {
            JsonObject e = experts.get(i).getAsJsonObject();
            View row = row(list, i);
            assertEquals(e.get("uname").getAsString(), text(row, R.id.askask_item_main_name));
            assertEquals(e.get("sign").getAsString(), text(row, R.id.askask_item_main_signature));
            boolean online = e.get("line").getAsString().equals("1");
            assertEquals(online ? View.VISIBLE : View.GONE, row.findViewById(R.id.askask_item_main_onlineroom).getVisibility());
            assertEquals(online ? View.GONE : View.VISIBLE, row.findViewById(R.id.askask_item_main_offlineroom).getVisibility());
            String distance = text(row, R.id.askask_item_main_onexpertdetails_text);
            switch (e.get("uid").getAsString()) {
                case "u2": assertEquals("[>500km]", distance); break;
                case "u3": assertEquals("[1.11km]", distance); break; // 6378.137 km × 0.01° × π/180 = 1.113 km
                case "u5": assertEquals("\u3000\u3000\u3000", distance); break; // no coordinates
                default:
            }
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
