/*
 * Opens a product's comment list the way a user does, from the product's detail screen, and checks
 * listing, posting and the empty and blank cases against the test backend. comments builds the
 * detail screen with the extras that a list row sends, clicks "more comments" and builds the
 * comment screen from the intent that this started. open checks that each intent targets the
 * expected class, and records every controller so that close can tear the screens down after each
 * test. Rows are read through the adapter, with headers skipped, by rows and column.
 */
package com.pribevan.bxfind.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A product's comments, opened from its detail screen; posting one. */
@RunWith(RobolectricTestRunner.class)
public class ProductCommentActivityTest {
    static {
        // Started in the class initializer, before any screen requests comments.
        TestBackend.start();
    }

    /**
     * The controllers opened in the current test; JUnit makes a new instance for each test, so the
     * list starts empty every time.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        // Takes each activity through pause, stop and destroy, so that no screen outlives its
        // test.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    /** The detail screen of {@code pid} (as a list row opens it), then its "more comments". */
    private ProductCommentActivity comments(String pid) throws Exception {
        // The detail screen gets the same extras a list row sends: the product id, and "iskeepid"
        // set to 0.
        Activity summary = open(new Intent(RuntimeEnvironment.getApplication(), ProductSummaryActivity.class).putExtra("pid", pid)
                .putExtra("iskeepid", 0), ProductSummaryActivity.class);
        // The "more comments" control is what starts the comment screen; its intent is then
        // consumed by getNextStartedActivity.
        summary.findViewById(R.id.product_summary_more_comment).performClick();
        return open(shadowOf(summary).getNextStartedActivity(), ProductCommentActivity.class);
    }

    private <T extends Activity> T open(Intent intent, Class<T> type) {
        // Checks where the intent points before building it, so a wrong navigation fails here with
        // both class names shown; an intent with no component would throw instead.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    @Test
    public void commentsListAndAPostedCommentJoinsThem() throws Exception {
        // Posting needs a signed-in user; for this account the seed's display name is the third
        // name expected below.
        TestUtil.login("13800000004", "user4");
        ProductCommentActivity screen = comments("p1");
        ListView list = screen.findViewById(R.id.comment_list);
        // Comments load asynchronously; p1 has two in the seed.
        assertTrue(TestUtil.waitFor(() -> rows(list) == 2));
        // The rows keep the backend's order.
        assertEquals(Arrays.asList("李明", "赵强"), column(list, R.id.comment_list_item_mainroom_toproom_name));
        assertEquals(Arrays.asList("去日本前买的，理赔客服很耐心。", "价格合适，保障全面。"),
                column(list, R.id.comment_list_item_mainroom_bottomcontent));

        EditText edit = screen.findViewById(R.id.comment_list_edit);
        edit.setText("出境前买了一份，很省心");
        // Uses the local tap, which sends touch events rather than calling performClick.
        tap(screen.findViewById(R.id.comment_list_edit_send));
        // The new comment is appended as the third row, after the existing two.
        assertTrue(TestUtil.waitFor(() -> rows(list) == 3));
        assertEquals(Arrays.asList("李明", "赵强", "孙丽"), column(list, R.id.comment_list_item_mainroom_toproom_name));
        assertEquals("出境前买了一份，很省心", column(list, R.id.comment_list_item_mainroom_bottomcontent).get(2));
        // A comment posted just now shows this relative time instead of a date.
        assertEquals("刚刚", column(list, R.id.comment_list_item_mainroom_toproom_time).get(2));
        // A successful send empties the input field.
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void blankCommentIsRefusedAndAProductWithoutCommentsSaysSo() throws Exception {
        TestUtil.login("13800000004", "user4");
        // The seed has no comments for p4.
        ProductCommentActivity screen = comments("p4");
        TextView hint = screen.findViewById(R.id.comment_list_nocommenthint);
        // The hint appears only once the empty answer arrives, so this polls.
        assertTrue(TestUtil.waitFor(() -> hint.getVisibility() == View.VISIBLE));
        assertEquals("暂无评论", hint.getText().toString());
        // With no comments, the list is hidden and only the hint shows.
        assertEquals(View.GONE, screen.findViewById(R.id.comment_list).getVisibility());

        EditText edit = screen.findViewById(R.id.comment_list_edit);
        // A comment of only spaces is refused like an empty one.
        edit.setText("   ");
        tap(screen.findViewById(R.id.comment_list_edit_send));
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("   ", edit.getText().toString()); // nothing sent: a sent comment clears the field

        screen.findViewById(R.id.comment_list_re_backroom).performClick(); // back to the detail it came from
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductSummaryActivity.class.getName(), back.getComponent().getClassName());
        // The back control starts the detail screen again with the same product id.
        assertEquals("p4", back.getStringExtra("pid"));
        // The comment screen also finishes, so only the detail screen stays.
        assertTrue(screen.isFinishing());
    }

    private static void tap(View v) {
        // A press and a release at (0, 0) with zero timestamps; a view that handles its clicks in
        // onTouchEvent reacts to the release.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static int rows(ListView list) {
        // Header and footer rows are counted by the adapter, so they are subtracted; a null
        // adapter before the load counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // Builds each row at its index after the headers with no recycled view, and reads one text
        // per row by view id, in list order.
        for (int i = 0; i < rows(list); i++) {
            View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
