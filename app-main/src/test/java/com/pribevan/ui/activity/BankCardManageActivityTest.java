/*
 * Exercises the bank card screens against the test backend, counting the user's cards through the
 * backend before and after each flow. The first test walks the list, the add form, the refreshed
 * list, the card view and its delete, moving between screens with the Screens helpers. The second
 * feeds short numbers into the add form: one is refused by the form itself and one is sent out and
 * refused by the backend. The @After hook closes the screens opened through Screens so the next
 * test starts without them.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.texts;
import static com.pribevan.TestUtil.toastText;
import static com.pribevan.TestUtil.waitFor;
import static com.pribevan.ui.activity.Screens.back;
import static com.pribevan.ui.activity.Screens.confirm;
import static com.pribevan.ui.activity.Screens.follow;
import static com.pribevan.ui.activity.Screens.mine;
import static com.pribevan.ui.activity.Screens.open;
import static com.pribevan.ui.activity.Screens.pick;
import static com.pribevan.ui.activity.Screens.row;
import static com.pribevan.ui.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bank cards as the wallet opens them (extra realName): list, add, view, delete. */
@RunWith(RobolectricTestRunner.class)
public class BankCardManageActivityTest {
    static {
        TestBackend.start();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void addViewAndDeleteACard() throws Exception {
        TestUtil.login("13800000005", "expert5");
        // The starting count comes straight from the backend, so the test holds however many cards
        // the user already has.
        int before = mine("/user/find/banks").getAsJsonArray().size();
        BankCardManageActivity list = open(BankCardManageActivity.class, new Intent().putExtra("realName", "钱伟"));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.bank_car_manage_ecyclerview);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == before));

        list.findViewById(R.id.add_bankcard_button).performClick();
        AddBankCardActivity add = follow(list, AddBankCardActivity.class);
        assertEquals("钱伟", text(add, R.id.name_edit));
        ((EditText) add.findViewById(R.id.card_edit)).setText("6217001234567890");
        // Sixteen typed digits come back regrouped in fours with spaces.
        assertEquals("6217 0012 3456 7890", text(add, R.id.card_edit));
        add.findViewById(R.id.province_relative).performClick();
        // Province and city are chosen by their text from the named arrays, after their rows are
        // tapped.
        pick(R.array.province_list, "江苏省");
        add.findViewById(R.id.city_relative).performClick();
        pick(R.array.js_city_list, "南京市");
        ((EditText) add.findViewById(R.id.subbranch_text)).setText("新街口支行");
        add.findViewById(R.id.save_button).performClick();
        assertTrue(waitFor(add::isFinishing));
        assertEquals("恭喜你操作成功!", toastText());
        // back returns to the list so it reloads, and the new card is then found by its bank name.
        back(list);
        assertTrue(waitFor(() -> texts(rows).contains("中国建设银行\n")));
        // The list shows only the last four digits, while the view screen below shows the full
        // number.
        assertEquals("中国建设银行\n**** **** **** 7890\n借记卡\n", texts(row(rows, "中国建设银行")));

        row(rows, "中国建设银行").performClick();
        EditBankCardActivity view = follow(list, EditBankCardActivity.class);
        assertEquals("6217001234567890 江苏省 南京市 新街口支行", text(view, R.id.card_edit) + " " + text(view, R.id.province_text) + " "
                + text(view, R.id.city_text) + " " + text(view, R.id.subbranch_text));
        view.findViewById(R.id.delete_button).performClick();
        // The delete takes effect only once the confirm dialog is accepted, and then the view
        // screen finishes.
        confirm();
        assertTrue(waitFor(view::isFinishing));
        back(list);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == before && !texts(rows).contains("中国建设银行")));
    }

    @Test
    public void aShortCardNumberIsRefusedByTheFormOrTheBackend() throws Exception {
        TestUtil.login("13800000005", "expert5");
        int before = mine("/user/find/banks").getAsJsonArray().size();
        AddBankCardActivity add = open(AddBankCardActivity.class, new Intent().putExtra("realname", "钱伟"));
        ((EditText) add.findViewById(R.id.card_edit)).setText("621700123");
        add.findViewById(R.id.save_button).performClick();
        // Nine digits become eleven characters with grouping spaces, and this refusal is read at
        // once without waiting, so it comes from the form.
        assertEquals("请输入完整银行卡号", toastText());
        // the form counts the grouping spaces: "6217 0012 345" has 13 characters and goes out
        ((EditText) add.findViewById(R.id.card_edit)).setText("");
        ((EditText) add.findViewById(R.id.card_edit)).setText("62170012345");
        add.findViewById(R.id.save_button).performClick();
        // This refusal comes from the backend, so it is awaited, and the backend count must not
        // change.
        assertTrue(waitFor(() -> "银行卡号格式不正确".equals(toastText())));
        assertFalse(add.isFinishing());
        assertEquals(before, mine("/user/find/banks").getAsJsonArray().size());
    }
}
