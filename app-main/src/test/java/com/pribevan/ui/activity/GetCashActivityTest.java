/*
 * Withdrawal tests that start from the wallet screen, pass the real-name check on
 * CertificationActivity and submit on GetCashActivity. Screens.mine reads the signed-in user's
 * balance, bank card and contacts from the backend, so each result on screen is checked against
 * backend state too. Amounts go through BigDecimal, which keeps two-decimal arithmetic exact.
 * Screens.closeAll after each test, and between the seed users in the loop, shuts the screens that
 * are still open.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.toastText;
import static com.pribevan.TestUtil.waitFor;
import static com.pribevan.ui.activity.Screens.follow;
import static com.pribevan.ui.activity.Screens.mine;
import static com.pribevan.ui.activity.Screens.open;
import static com.pribevan.ui.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pribevan.AppContext;
import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Withdrawing cash from the wallet to the bound bank card, after the real-name check. */
@RunWith(RobolectricTestRunner.class)
public class GetCashActivityTest {
    static {
        TestBackend.start();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void withdrawalFromTheWalletLowersTheBalance() throws Exception {
        TestUtil.login("13800000005", "expert5");
        // The balance stays a string for BigDecimal, and is passed to the wallet through the
        // "money" extra.
        String balance = mine("/user").getAsJsonObject().get("account").getAsString();
        JsonObject card = mine("/user/get/account/bank").getAsJsonObject().getAsJsonObject("bank");
        AccountCenterActivity wallet = open(AccountCenterActivity.class, new Intent().putExtra("money", balance));
        // until the wallet has the user's real name, a tap on 提现 passes none on
        assertTrue(waitFor(() -> {
            wallet.findViewById(R.id.get_cash_button).performClick();
            // peekNextStartedActivity looks at the intent without taking it; when realName is
            // still missing, the intent is taken off the queue and the button is tapped again.
            if (shadowOf(wallet).peekNextStartedActivity().getStringExtra("realName") != null) return true;
            shadowOf(wallet).getNextStartedActivity();
            return false;
        }));
        CertificationActivity check = follow(wallet, CertificationActivity.class);
        // The certification screen is pre-filled with the real name the wallet passed on.
        assertEquals("钱伟", text(check, R.id.input_real_name_edittext));
        check.findViewById(R.id.next_button).performClick();
        assertTrue(waitFor(check::isFinishing));
        GetCashActivity cash = follow(check, GetCashActivity.class);
        String no = card.get("cardNo").getAsString();
        // The card line is the card name, a newline, then 尾号： and the last four digits; a number
        // ending in 1234 shows 尾号：1234.
        assertEquals(card.get("cardName").getAsString() + "\n尾号：" + no.substring(no.length() - 4), text(cash, R.id.last_number_text));

        ((EditText) cash.findViewById(R.id.sum_money_edit)).setText("100.567");
        // Input is cut to two decimals, not rounded: 100.567 becomes 100.56.
        assertEquals("100.56", text(cash, R.id.sum_money_edit));
        cash.findViewById(R.id.getcash_button).performClick();
        assertTrue(waitFor(() -> "提现成功".equals(toastText())));
        // Exact decimal arithmetic gives the expected balance; for example, 500.00 minus 100.56
        // gives 399.44.
        String left = new BigDecimal(balance).subtract(new BigDecimal("100.56")).toPlainString();
        // The still-open wallet screen shows the new balance, as does the backend below.
        assertEquals(left, text(wallet, R.id.account_money_text));
        assertEquals(left, mine("/user").getAsJsonObject().get("account").getAsString());

        // the next withdrawal finds 钱伟 among the contacts and adds him no more
        int contacts = mine("/user/find/contacts").getAsJsonArray().size();
        wallet.findViewById(R.id.get_cash_button).performClick();
        CertificationActivity again = follow(wallet, CertificationActivity.class);
        // Waits until every request is answered, so the certification screen has finished its
        // lookups before next is tapped.
        assertTrue(waitFor(GetCashActivityTest::answered));
        again.findViewById(R.id.next_button).performClick();
        assertTrue(waitFor(again::isFinishing));
        assertEquals(contacts, mine("/user/find/contacts").getAsJsonArray().size());

        // the other seed users' pre-filled names and ID numbers pass the real-name check too
        for (String[] user : new String[][] {{"13800000001", "abc123"}, {"13800000002", "expert2"}, {"13800000003", "expert3"}}) {
            Screens.closeAll(); // the screens of the user before answer the bus no more
            TestUtil.login(user[0], user[1]);
            JsonObject me = mine("/user/info").getAsJsonObject();
            // Opens the check directly with the user's own realname and identityCard from
            // /user/info.
            CertificationActivity c = open(CertificationActivity.class, new Intent().putExtra("realName", me.get("realname").getAsString())
                    .putExtra("idCard", me.get("identityCard").getAsString()));
            c.findViewById(R.id.next_button).performClick();
            // The ID number is the failure message, so a failure names the user whose check did
            // not finish.
            assertTrue(me.get("identityCard").getAsString(), waitFor(c::isFinishing));
        }
    }

    /** Whether every request of the app has had its answer. */
    private static boolean answered() {
        // A one-element array lets the lambda below increase the count.
        int[] open = {0};
        // The filter counts each queued request and always returns false, so nothing is cancelled;
        // cancelAll is used here only to visit every request.
        AppContext.getInstance().getRequestQueue().cancelAll(r -> ++open[0] < 0);
        return open[0] == 0;
    }

    @Test
    public void noCardChosenOrMoreThanTheBalanceIsRefused() throws Exception {
        TestUtil.login("13800000005", "expert5");
        String balance = mine("/user").getAsJsonObject().get("account").getAsString();
        GetCashActivity cash = open(GetCashActivity.class, new Intent());
        // With no card chosen, the card line shows this placeholder.
        assertEquals("请选择银行卡\n(尾号：****)", text(cash, R.id.last_number_text));
        ((EditText) cash.findViewById(R.id.sum_money_edit)).setText("10");
        // taps within a second of the last accepted one are ignored; tap until one counts
        assertTrue(waitFor(() -> {
            cash.findViewById(R.id.getcash_button).performClick();
            return "请选择银行卡".equals(toastText());
        }));

        cash.findViewById(R.id.select_bankcard_relative).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_text).performClick();
        JsonObject card = mine("/user/find/banks").getAsJsonArray().get(0).getAsJsonObject();
        String no = card.get("cardNo").getAsString();
        // This path shows a space before the newline, unlike the line filled from the wallet flow.
        assertEquals(card.get("cardName").getAsString() + " \n尾号：" + no.substring(no.length() - 4), text(cash, R.id.last_number_text));

        ((EditText) cash.findViewById(R.id.sum_money_edit)).setText(new BigDecimal(balance).add(BigDecimal.ONE).toPlainString());
        // One more than the balance, for example 400.44 against 399.44, must be refused with 余额不足.
        assertTrue(waitFor(() -> {
            cash.findViewById(R.id.getcash_button).performClick();
            return "余额不足".equals(toastText());
        }));
        assertFalse(cash.isFinishing());
        // The refused withdrawal leaves the screen open and the backend balance unchanged.
        assertEquals(balance, mine("/user").getAsJsonObject().get("account").getAsString());
    }
}
