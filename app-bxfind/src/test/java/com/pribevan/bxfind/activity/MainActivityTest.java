/*
 * Starts MainActivity in Robolectric against the test backend, with launch flags and stored
 * credentials in shared preferences, and checks what its start-up chain does. Signed in, the uid
 * and version keys get stored, the side menu drops its login entry and shows the account's name,
 * and an unread message shows the message mark. With isupdate 0, the update dialog shows the
 * backend's latest version and info. Its right button then leads to an install intent for a file
 * whose bytes match the backend's download.
 */
package com.pribevan.bxfind.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;
import cn.trinea.android.common.util.PreferencesUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start of MainActivity: silent re-login, unread-message mark, update check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static {
        TestBackend.start();
    }

    private final Context app = RuntimeEnvironment.getApplication();

    /** A later start with the stored credentials of the seed's user 13800000001. */
    private MainActivity startSignedIn() throws Exception {
        PreferencesUtils.putBoolean(app, "loggg", true);
        // loginflag 1 together with the stored phone and password makes MainActivity sign in by
        // itself rather than wait for the login screen.
        PreferencesUtils.putInt(app, "loginflag", 1);
        PreferencesUtils.putString(app, "phone.txt", "13800000001");
        PreferencesUtils.putString(app, "password.txt", "abc123");
        return Robolectric.buildActivity(MainActivity.class, TestUtil.launch()).setup().get();
    }

    @Test
    public void storedCredentialsSignInSilently() throws Exception {
        MainActivity main = startSignedIn();
        // Waits for uid.txt, which the sign-in stores.
        assertTrue(TestUtil.waitFor(() -> PreferencesUtils.getString(app, "uid.txt") != null));
        // the version is still checked, at the end of the sign-in chain
        assertTrue(TestUtil.waitFor(() -> PreferencesUtils.getString(app, "版本号") != null));
        main.findViewById(R.id.activity_main_menubutroom).performClick(); // open the side menu
        View screen = main.getWindow().getDecorView();
        // An off-screen bitmap the size of the decor view, drawn into on every round of the wait.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // the host draws no frames by itself: drawing the screen lets the menu's slide animation run
        assertTrue(TestUtil.waitFor(() -> {
            screen.draw(canvas);
            // The login entry goes GONE once the menu shows the signed-in state.
            return main.findViewById(R.id.activity_main_menu_loginroom).getVisibility() == View.GONE;
        }));
        assertEquals("李明", ((TextView) main.findViewById(R.id.activity_main_menu_username)).getText().toString()); // the seed's name
    }

    @Test
    public void unreadMessagesShowTheMessageMark() throws Exception {
        MainActivity main = startSignedIn(); // the seed holds an unread message for this user
        assertTrue(TestUtil.waitFor(() -> main.findViewById(R.id.message_have_show).getVisibility() == View.VISIBLE));
        // The plain message icon is hidden while the unread mark shows.
        assertEquals(View.GONE, main.findViewById(R.id.message_show).getVisibility());
    }

    @Test
    public void newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        PreferencesUtils.putBoolean(app, "loggg", true);
        PreferencesUtils.putInt(app, "isupdate", 0); // the previous run's exit left "ask again"
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestUtil.launch()).setup().get();
        // The expected version, info and link come from the backend's own response, so the test
        // holds for whatever the backend reports.
        JsonObject latest = JsonParser.parseString(TestUtil.get("/common/getClientLastVersion")).getAsJsonObject()
                .getAsJsonObject("response");
        assertTrue(TestUtil.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(latest.get("version").getAsString(),
                ((TextView) dialog.findViewById(R.id.update_dialog_re_versionname)).getText().toString());
        assertEquals(latest.get("info").getAsString(),
                ((TextView) dialog.findViewById(R.id.update_dialog_re_infotext)).getText().toString());

        dialog.findViewById(R.id.update_dialog_re_rightbutroom_rightbut).performClick();
        // A one-element array lets the lambda store the started intent, since a lambda can only
        // capture effectively final locals.
        Intent[] install = new Intent[1];
        assertTrue(TestUtil.waitFor(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        String link = latest.get("link").getAsString();
        // The link is cut to its path from /download/ on so TestUtil.get can fetch it from the
        // backend; the downloaded file must hold the same text.
        assertEquals(TestUtil.get(link.substring(link.indexOf("/download/"))),
                new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }
}
