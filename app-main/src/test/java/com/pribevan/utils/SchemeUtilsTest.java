/*
 * Checks SchemeUtils.parse on a view link and on a non-matching link, and checks params on empty
 * input.
 */
package com.pribevan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The renrenbaoxian:// links that web pages hand back to the app. */
@RunWith(RobolectricTestRunner.class)
public class SchemeUtilsTest {

    @Test
    public void viewLinkGivesTheViewAndItsParameters() {
        // The query has a key with no value (flag) and a value holding a second '='. The
        // assertions expect flag to be dropped and type cut to 1, which leaves two entries.
        SchemeUtils.Scheme s = SchemeUtils.parse("renrenbaoxian://view/order-details?orderId=42&flag&type=1=2");
        assertEquals("order-details", s.view);
        assertEquals("42", s.params.get("orderId"));
        assertEquals("1", s.params.get("type"));
        assertEquals(2, s.params.size());
    }

    @Test
    public void otherLinksAreNoScheme() {
        // This http link has /view/ in its path and still gives null, so the scheme alone decides
        // a match.
        assertNull(SchemeUtils.parse("http://127.0.0.1/view/order"));
        assertEquals(0, SchemeUtils.params("").size());
    }
}
