package com.pribevan.bxfind;

import com.pribevan.backend.Backend;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** Test harness: the backend stand-in on 127.0.0.1, once per JVM, as the app's api.base. */
public final class TestBackend {
    private TestBackend() {
    }

    /**
     * Starts the backend on a free port and sets api.base to it, unless api.base is already set.
     * Call it before any app class is loaded (e.g. in a static initialiser or @BeforeClass): the app
     * reads api.base once, into static finals. Returns the base URL.
     */
    public static synchronized String start() {
        if (System.getProperty("api.base") == null) {
            try {
                System.setProperty("api.base", Backend.start(0).url());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return System.getProperty("api.base");
    }

    /** The last SMS code the backend sent to {@code phone} (the phone's inbox), or null. */
    public static String lastSms(String phone) throws IOException {
        URL url = new URL(start() + "/_test/sms?phone=" + URLEncoder.encode(phone, "UTF-8"));
        try (InputStream in = url.openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : null;
        }
    }
}
