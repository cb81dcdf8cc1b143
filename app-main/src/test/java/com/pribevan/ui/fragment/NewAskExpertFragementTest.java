/*
 * Walks from the launcher's tab bar to the experts segment of the ask tab and checks the recommend
 * button there. One seeded expert sees the button, and tapping it and confirming the dialog shows
 * a success toast. Another expert does not see the button at all. The tall h3000dp qualifier gives
 * the segment room to lay out its footer.
 */
package com.pribevan.ui.fragment;

import static com.pribevan.TestUtil.toastText;
import static com.pribevan.TestUtil.waitFor;
import static com.pribevan.ui.activity.MyExpertActivityTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.pribevan.R;
import com.pribevan.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The experts segment of the ask tab offers 申请推荐 to an expert not yet ranked (ranking < 0) only. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class NewAskExpertFragementTest {
    static {
        TestBackend.start();
    }

    /**
     * Switches to the circle tab, then to the experts segment, and waits for each view to appear
     * before using it.
     */
    private static View expertsFooterButton(String phone) throws Exception {
        Activity main = meTab(phone, "我的客户");
        main.findViewById(R.id.bottom_toolbar_circle).performClick();
        waitFor(() -> main.findViewById(R.id.expert_radiobutton) != null);
        main.findViewById(R.id.expert_radiobutton).performClick();
        waitFor(() -> main.findViewById(R.id.recommend_button) != null);
        return main.findViewById(R.id.recommend_button);
    }

    @Test
    public void anUnrankedExpertAsksToBeRecommended() throws Exception {
        View button = expertsFooterButton("13800000003");
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // The tap opens a confirmation dialog; the request is made only after its sure button is
        // pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_button).performClick();
        // The request is asynchronous, so waitFor polls until the success toast appears.
        assertTrue(waitFor(() -> "申请推荐成功，客服将尽快与您取得联系".equals(toastText())));
    }

    @Test
    public void aRankedExpertIsNotOfferedIt() throws Exception {
        // GONE, not INVISIBLE, so the button takes no space for an expert who is not offered it.
        assertEquals(View.GONE, expertsFooterButton("13800000002").getVisibility());
    }
}
