package com.pribevan.bxfind;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.pribevan.bxfind.activity.LaunchActivity;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;
import org.robolectric.Robolectric;

/** Shared steps of the app-bxfind tests. */
public final class TestUtil {
    private TestUtil() {
    }

    /** Runs the main looper, its clock going on in steps, until {@code done} holds (at most ~10 s); returns whether it did. */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** Starts the app as its host does (the LAUNCHER activity) and returns the intent it sends on. */
    public static Intent launch() {
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** A GET on the backend stand-in: the body as text. */
    public static String get(String path) throws Exception {
        try (InputStream in = new URL(TestBackend.start() + path).openStream();
                Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
