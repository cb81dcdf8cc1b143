/*
 * Tests the bank card screens: adding a card in two steps, seeing it in the list and unbinding it.
 * firstStep opens step one from the list, types owner and number and taps next; the test then
 * builds each following screen from the intent its predecessor started. cards() reads the server's
 * list directly, so each test ends by checking that no card remains on the server. Each test
 * registers its own account, so the list starts empty.
 */
package com.pribevan.bxfind.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.TestBackend;
import com.pribevan.bxfind.TestUtil;
import com.pribevan.bxfind.order.OrderActionsTest;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Bank cards: add in two steps, list, unbind. */
@RunWith(RobolectricTestRunner.class)
public class CardSetMainActivityTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private static String cards() throws Exception {
        // The card list as the server returns it for the current session.
        return OrderActionsTest.page(TestBackend.start() + "/user/account/bankCard/list");
    }

    /** Step one from the card list: owner and number typed, "next" tapped. */
    private static CardInputFirstActivity firstStep(CardSetMainActivity list, String owner, String number) {
        list.findViewById(R.id.cardset_activity_addroom).performClick();
        CardInputFirstActivity first =
                Robolectric.buildActivity(CardInputFirstActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) first.findViewById(R.id.cardset_input_first_inputroom_owneredit)).setText(owner);
        ((EditText) first.findViewById(R.id.cardset_input_first_inputroom_numberedit)).setText(number);
        // The next button reacts to a touch, so it gets the tap from AccountFragmentTest instead
        // of a click.
        AccountFragmentTest.tap(first.findViewById(R.id.cardset_input_first_nextstep));
        return first;
    }

    @Test
    public void addedCardIsListedAndCanBeUnbound() throws Exception {
        TestUtil.register("13900000177", "card177");
        ActivityController<CardSetMainActivity> list = Robolectric.buildActivity(CardSetMainActivity.class).setup();
        // With no cards yet, the hint room is shown.
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.cardset_activity_hintroom).getVisibility());
        CardInputFirstActivity first = firstStep(list.get(), "周晨", "6228 4812 3456 7894");
        Intent next = shadowOf(first).getNextStartedActivity();
        // The spaces typed in the number are removed before it is passed to step two.
        assertEquals("6228481234567894", next.getStringExtra("cardNo"));
        CardInputSecondActivity second = Robolectric.buildActivity(CardInputSecondActivity.class, next).setup().get();
        // Step two shows a bank name for the number it was given.
        assertEquals("农业银行", ((TextView) second.findViewById(R.id.cardset_input_second_inputroom_bankname)).getText().toString());
        ((EditText) second.findViewById(R.id.add_bankcard_idcard)).setText("110105199202023416");
        ((EditText) second.findViewById(R.id.cardset_input_second_inputroom_phoneedit)).setText("13900000177");
        second.findViewById(R.id.cardset_input_second_blablaroom_btn).performClick(); // agree to the terms
        second.findViewById(R.id.cardset_input_second_complete).performClick();
        assertTrue(TestUtil.waitFor(second::isFinishing));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        list.destroy();

        // The list is rebuilt from the intent the second step started after its success.
        list = Robolectric.buildActivity(CardSetMainActivity.class, shadowOf(second).getNextStartedActivity()).setup();
        ListView lv = list.get().findViewById(R.id.cardset_activity_list);
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1));
        View row = lv.getAdapter().getView(0, null, lv);
        // The row masks the number: the first six and last four digits stay and the middle four
        // become stars, so 6228481234567894 shows as 622848****7894.
        assertEquals("622848****7894", ((TextView) row.findViewById(R.id.cardlist_item_room1_cardnumber)).getText().toString());
        row.findViewById(R.id.cardlist_item_room1).performClick();
        CardSummaryActivity card =
                Robolectric.buildActivity(CardSummaryActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        card.findViewById(R.id.card_summary_unbindroom).performClick();
        card.findViewById(R.id.card_summary_unbindpop_sure).performClick();
        assertTrue(TestUtil.waitFor(card::isFinishing));
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        // After unbinding, the server list contains no cardNo at all.
        assertEquals(-1, cards().indexOf("cardNo"));
        list.destroy();
    }

    @Test
    public void wrongCardNumberAndUnagreedTermsAreRefused() throws Exception {
        TestUtil.register("13900000178", "card178");
        ActivityController<CardSetMainActivity> list = Robolectric.buildActivity(CardSetMainActivity.class).setup();
        CardInputFirstActivity first = firstStep(list.get(), "周晨", "6228 4812 3456 7895"); // fails the check digit
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        // A refused number starts no second step.
        assertEquals(null, shadowOf(first).getNextStartedActivity());

        // The same number typed without spaces passes step one.
        Intent next = shadowOf(firstStep(list.get(), "周晨", "6228481234567894")).getNextStartedActivity();
        CardInputSecondActivity second = Robolectric.buildActivity(CardInputSecondActivity.class, next).setup().get();
        ((EditText) second.findViewById(R.id.add_bankcard_idcard)).setText("110105199202023416");
        ((EditText) second.findViewById(R.id.cardset_input_second_inputroom_phoneedit)).setText("13900000178");
        // The terms button is not tapped, so completing is refused with a toast and nothing is
        // added.
        second.findViewById(R.id.cardset_input_second_complete).performClick();
        assertEquals("必须先同意服务协议后才能设置新的银行卡", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, cards().indexOf("cardNo"));
        list.destroy();
    }
}
