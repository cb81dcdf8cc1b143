/*
 * Robolectric tests of the frequent-contacts screens, driven through the Screens helpers that open
 * a screen, follow the next one started and return to the list. A contact is added through the add
 * form, shown in the list with a masked ID number, edited through the edit form and deleted from
 * it, and each step is checked against the contacts the backend returns for the signed-in user.
 * The second test shows that a bad ID number or phone number stops the form before anything is
 * saved.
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
import static com.pribevan.ui.activity.Screens.row;
import static com.pribevan.ui.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The frequent contacts as the Me tab's 常联系人 row opens them: list, add, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
    static {
        TestBackend.start();
    }

    /**
     * Runs after each test to close the screens opened through Screens.
     */
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void addEditAndDeleteAContact() throws Exception {
        TestUtil.login("13800000004", "user4");
        // The backend's contact count before the test; the list must show this many at first and
        // one more after the add.
        int before = mine("/user/find/contacts?page=1").getAsJsonArray().size();
        ContactActivity list = open(ContactActivity.class, new Intent());
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.contact_recylerview);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == before));

        list.findViewById(R.id.add_contact_button).performClick();
        AddContactActivity add = follow(list, AddContactActivity.class);
        ((EditText) add.findViewById(R.id.name_edit)).setText("周杰");
        ((EditText) add.findViewById(R.id.id_number_edit)).setText("110105198506200034");
        // Birth date and sex are filled in from the ID number before any save: digits 7–14 give
        // the date, and an odd 17th digit gives male.
        assertEquals("1985-06-20 男", text(add, R.id.birth_date_text) + " " + text(add, R.id.gender_text));
        ((EditText) add.findViewById(R.id.phone_number_edit)).setText("13900000033");
        add.findViewById(R.id.save_button).performClick();
        assertTrue(waitFor(() -> "添加成功".equals(toastText())));
        // A successful save closes the add form.
        assertTrue(add.isFinishing());
        // Returns to the list, where the count must then grow by one.
        back(list);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == before + 1));
        String age = "";
        // The age is whatever the backend computed for the new contact, so the row check below
        // does not depend on today's date.
        for (JsonElement c : mine("/user/find/contacts?page=1").getAsJsonArray()) {
            if (c.getAsJsonObject().get("realname").getAsString().equals("周杰")) age = c.getAsJsonObject().get("age").getAsString();
        }
        assertTrue(waitFor(() -> texts(rows).contains("周杰\n")));
        // The row masks the 18-digit ID number, keeping its first three and last three digits and
        // starring the twelve between them.
        assertEquals("周杰\n年龄：" + age + "周岁\n身份证号码：110************034\n", texts(row(rows, "周杰")));

        row(rows, "周杰").performClick();
        EditContactActivity edit = follow(list, EditContactActivity.class);
        assertEquals("13900000033", text(edit, R.id.phone_number_edit));
        ((EditText) edit.findViewById(R.id.phone_number_edit)).setText("13900000044");
        edit.findViewById(R.id.save_button).performClick();
        // The backend check below comes after the wait for the edit form to close.
        assertTrue(waitFor(edit::isFinishing));
        assertTrue(mine("/user/find/contacts?page=1").toString().contains("\"phone\":\"13900000044\""));

        back(list);
        assertTrue(waitFor(() -> texts(rows).contains("周杰\n")));
        row(rows, "周杰").performClick();
        EditContactActivity delete = follow(list, EditContactActivity.class);
        // The edit form's cancel button is the delete action; confirm() accepts the dialog it
        // raises.
        delete.findViewById(R.id.cancel_button).performClick();
        confirm();
        assertTrue(waitFor(() -> "删除成功".equals(toastText())));
        back(list);
        // The count returns to its starting value, and no row text holds the name.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == before && !texts(rows).contains("周杰")));
    }

    @Test
    public void aWrongIdNumberOrPhoneIsRefused() throws Exception {
        TestUtil.login("13800000004", "user4");
        int before = mine("/user/find/contacts?page=1").getAsJsonArray().size();
        AddContactActivity add = open(AddContactActivity.class, new Intent());
        ((EditText) add.findViewById(R.id.name_edit)).setText("周杰");
        ((EditText) add.findViewById(R.id.id_number_edit)).setText("110105198506200035");
        add.findViewById(R.id.save_button).performClick();
        assertEquals("身份证号格式错误", toastText());
        // A refused ID number fills in no sex.
        assertEquals("", text(add, R.id.gender_text));

        ((EditText) add.findViewById(R.id.id_number_edit)).setText("110105198506200034");
        ((EditText) add.findViewById(R.id.phone_number_edit)).setText("23900000033");
        add.findViewById(R.id.save_button).performClick();
        assertEquals("手机号码格式错误", toastText());
        assertFalse(add.isFinishing());
        // Neither refused save reached the backend.
        assertEquals(before, mine("/user/find/contacts?page=1").getAsJsonArray().size());
    }
}
