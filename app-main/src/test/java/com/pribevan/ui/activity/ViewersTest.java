/*
 * Checks the full-screen image pager as AnswerActivity starts it, and again from a hand-built list
 * that holds a null entry. It also opens several screens that no other flow here reaches and
 * checks that each builds and shows its first content. The tall h1600dp qualifier lets
 * RecyclerViews lay out more rows, so rows looked up by position exist. Screens opened through
 * Screens.open are destroyed in @After. Viewers built directly with Robolectric.buildActivity are
 * not registered with Screens, so closeAll does not destroy them.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.texts;
import static com.pribevan.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.ui.view.TouchImageView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Full-screen images; and the orphan screens, opened as the host starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ViewersTest {
    static {
        TestBackend.start();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    /**
     * Reads the viewer's page counter, such as "2/2".
     */
    static String page(Activity a) {
        return ((TextView) a.findViewById(R.id.page_text)).getText().toString();
    }

    @Test
    public void questionImagesOpenFullScreenAndPage() throws Exception {
        Activity question = Screens.open(AnswerActivity.class, new Intent().putExtra("questionid", "q2"));
        // A one-element array lets the polling lambda hand the found view back, because a lambda
        // can only capture effectively final locals.
        RecyclerView[] images = new RecyclerView[1];
        // Polls until the question's image list exists and the row at position 1 is bound, since
        // the images load after setup.
        assertTrue(waitFor(() -> (images[0] = (RecyclerView) question.findViewById(R.id.images_recyclerview)) != null
                && images[0].findViewHolderForAdapterPosition(1) != null));
        images[0].findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.content_image).performClick();
        // Tapping the second image starts the viewer; its intent is taken here so the viewer can
        // be built from it.
        Intent full = shadowOf(question).getNextStartedActivity();
        // The list extra carries all of the question's image URLs in order, not only the one
        // tapped.
        assertEquals(Arrays.asList(TestBackend.start() + "/img/q2_visa.png", TestBackend.start() + "/img/q2_ticket.png"),
                full.getStringArrayListExtra("list"));
        Activity viewer = Robolectric.buildActivity(ImageActivity.class, full).setup().get();
        // The tapped position 1 is shown as page 2 of the 2 images, so the viewer opens on the
        // tapped image.
        assertEquals("2/2", page(viewer));
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.image_viewpager);
        assertEquals(1, pager.getCurrentItem());
        // Each page of the pager is a TouchImageView.
        assertTrue(pager.getChildAt(0) instanceof TouchImageView);
        pager.setCurrentItem(0);
        // Moving the pager to position 0 updates the counter to "1/2" without any waiting.
        assertEquals("1/2", page(viewer));
        // A tap on the image closes the viewer.
        pager.getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void imageViewerSkipsMissingImagesAndOpensOnTheFirstByDefault() {
        // Three entries, the middle one null, and no starting position given.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(TestBackend.start() + "/img/a.png", null, TestBackend.start() + "/img/b.png"));
        Activity viewer = Robolectric.buildActivity(ImageActivity.class, new Intent().putStringArrayListExtra("list", list)).setup().get();
        // The null entry is dropped, leaving two pages, and with no position given the viewer
        // opens on the first.
        assertEquals("1/2", page(viewer));
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.image_viewpager)).getAdapter().getCount());
        viewer.findViewById(R.id.back_image).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void orphanScreensOpen() throws Exception {
        // The data extra is appended to the form URL's query, as the check below shows with
        // buyNum=1.
        Activity policy = Screens.open(PolicyActivity.class, new Intent().putExtra("productId", "p1").putExtra("data", "buyNum=1"));
        WebView form = (WebView) policy.findViewById(R.id.policy_webview);
        // startsWith allows further parameters after the ones checked.
        assertTrue(shadowOf(form).getLastLoadedUrl().startsWith(TestBackend.start() + "/mobile/product/productInsure.html?productId=p1&buyNum=1"));
        // Simulates the page navigating to the custom-scheme pay link; the screen passes the part
        // after pay/, here RB9, as the orderId extra of the screen it starts.
        shadowOf(form).getWebViewClient().shouldOverrideUrlLoading(form, "renrenbaoxian://pay/RB9");
        assertEquals("RB9", shadowOf(policy).getNextStartedActivity().getStringExtra("orderId"));

        Activity preview = Screens.open(PolicypreviewActivity.class, new Intent());
        RecyclerView rows = (RecyclerView) preview.findViewById(R.id.acivity_policypreview_recyclerview);
        // Idling the main looper lets the RecyclerView lay out its rows before their texts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(rows).contains("投保人信息\n"));

        Activity featured = Screens.open(FeaturedProductListActivity.class, new Intent());
        // With no data to show, the list is expected to be empty right after setup.
        assertEquals(0, ((RecyclerView) featured.findViewById(R.id.featured_product__recyclerView)).getAdapter().getItemCount());

        // Built without an intent and outside Screens; a single child under the content root means
        // its layout was set.
        Activity mosaic = Robolectric.buildActivity(MosaicActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) mosaic.findViewById(android.R.id.content)).getChildCount());
    }
}
