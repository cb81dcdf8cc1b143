/*
 * Checks that the agreement link on each of three screens starts the in-app browser screen on the
 * matching page of the test backend. The helper open builds a screen, taps its link, builds the
 * browser activity from the intent that the tap started, and reads the URL that its WebView last
 * loaded. The test compares that URL with the backend's base address and also fetches each page to
 * check its heading. A cookie-manager shadow hands every caller one shared static instance, which
 * ignores a null cookie value.
 */
package com.pribevan.bxfind.home;

import static com.pribevan.bxfind.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;
import android.webkit.WebView;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import com.pribevan.bxfind.account.AskforExpertActivity;
import com.pribevan.bxfind.account.CardInputSecondActivity;
import com.pribevan.bxfind.activity.RegisterActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCookieManager;

/** The agreement links of registration, expert application and bank card open the agreement pages in the in-app browser. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AgreementPagesTest.DeviceCookies.class)
public class AgreementPagesTest {
    /**
     * The base address that the started backend returns; every expected page URL is built as BASE
     * plus a path.
     */
    private static final String BASE = TestBackend.start();

    /** A visitor has no session cookie: a device's CookieManager skips the null value (the host's would throw). */
    @Implements(CookieManager.class)
    public static class DeviceCookies extends ShadowCookieManager {
        /**
         * A single static instance, so every getInstance call made during the class's tests
         * returns the same manager and the same stored cookies.
         */
        private static final CookieManager COOKIES = new RoboCookieManager() {
            @Override
            public void setCookie(String url, String value) {
                // A non-null value is stored as usual; a null value is dropped, so no cookie is
                // set.
                if (value != null) super.setCookie(url, value);
            }
        };

        @Implementation
        protected static CookieManager getInstance() {
            return COOKIES;
        }
    }

    /** Taps the link and returns the page the browser it opens loads. */
    private static String open(Class<? extends Activity> screen, int link) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        tap(a.findViewById(link));
        // getNextStartedActivity removes the captured intent, and the browser is built from that
        // same intent so its extras carry the page address.
        Intent next = shadowOf(a).getNextStartedActivity();
        ProductInsureActivity web = Robolectric.buildActivity(ProductInsureActivity.class, next).setup().get();
        // getLastLoadedUrl is the last URL given to the WebView, or null if nothing was loaded,
        // which then fails the caller's assertEquals.
        return shadowOf((WebView) web.findViewById(R.id.product_insure_webview)).getLastLoadedUrl();
    }

    @Test
    public void agreementLinksOpenTheirPages() throws Exception {
        String service = open(RegisterActivity.class, R.id.register_layout_protocol_protocol);
        assertEquals(BASE + "/serviceAgreement.html", service);
        // Checks that the backend really serves the page, not only that the link points at the
        // right address.
        assertTrue(TestUtil.get("/serviceAgreement.html").contains("<h1>服务协议</h1>"));
        // The expert application and the bank card screen both expect the same expert agreement
        // page.
        assertEquals(BASE + "/expertAgreement.html", open(AskforExpertActivity.class, R.id.askfor_activity_blablatext2));
        assertEquals(BASE + "/expertAgreement.html", open(CardInputSecondActivity.class, R.id.cardset_input_second_blablaroom_blablatext2));
        assertTrue(TestUtil.get("/expertAgreement.html").contains("<h1>达人协议</h1>"));
    }
}
