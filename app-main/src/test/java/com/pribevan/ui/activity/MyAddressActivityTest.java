/*
 * Walks the address list through add, edit and delete for one signed-in user. It compares the
 * list's item count with the backend's /user/address/find result before and after. Screens helpers
 * open the list, follow each started ChangeAddressActivity, answer pickers and the confirm dialog,
 * and return to the list. closeAll tears those screens down after each test. The second test opens
 * the form in add mode directly to check the phone refusal and the unsaved-changes prompt.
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The postal addresses as the personal-data page opens them: list, add, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class MyAddressActivityTest {
    static {
        TestBackend.start();
    }

    @After
    public void close() {
        // Closes the screens the Screens helpers opened, so no activity carries over into the next
        // test.
        Screens.closeAll();
    }

    @Test
    public void addEditAndDeleteAnAddress() throws Exception {
        TestUtil.login("13800000004", "user4");
        // The starting count comes from the backend, so the test holds for whatever addresses the
        // user already has.
        int before = mine("/user/address/find?page=1").getAsJsonArray().size();
        MyAddressActivity list = open(MyAddressActivity.class, new Intent());
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.my_address_reclerview);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == before));

        shadowOf(list).clickMenuItem(R.id.menu_add);
        ChangeAddressActivity add = follow(list, ChangeAddressActivity.class);
        ((EditText) add.findViewById(R.id.contact_name_text)).setText("周敏");
        add.findViewById(R.id.select_woman).performClick();
        add.findViewById(R.id.provider_edit).performClick();
        // Province and city are picked from array resources; the city comes from zj_city_list once
        // 浙江省 is chosen.
        pick(R.array.province_list, "浙江省");
        add.findViewById(R.id.city_edit).performClick();
        pick(R.array.zj_city_list, "杭州市");
        ((EditText) add.findViewById(R.id.details_address_edit)).setText("西湖区文三路90号");
        ((EditText) add.findViewById(R.id.phone_number_edit)).setText("13900000022");
        shadowOf(add).clickMenuItem(R.id.menu_save);
        // Saving is asynchronous, so the toast is polled; the form then finishes on its own.
        assertTrue(waitFor(() -> "保存成功".equals(toastText())));
        assertTrue(add.isFinishing());
        back(list);
        // Each row shows the name, then the phone, then province, city and details joined by
        // spaces, each text on its own line.
        assertTrue(waitFor(() -> texts(rows).contains("周敏\n13900000022\n浙江省 杭州市 西湖区文三路90号\n")));

        row(rows, "周敏").findViewById(R.id.edit_address_img).performClick();
        ChangeAddressActivity edit = follow(list, ChangeAddressActivity.class);
        // The edit form opens filled with the saved city.
        assertEquals("杭州市", ((TextView) edit.findViewById(R.id.city_edit)).getText().toString());
        ((EditText) edit.findViewById(R.id.details_address_edit)).setText("西湖区文三路100号");
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        assertTrue(waitFor(() -> "修改成功".equals(toastText())));
        // Choosing select_woman is stored by the backend as the gender 女士 next to the name.
        assertTrue(mine("/user/address/find?page=1").toString().contains("\"name\":\"周敏\",\"gender\":\"女士\""));
        back(list);
        assertTrue(waitFor(() -> texts(rows).contains("浙江省 杭州市 西湖区文三路100号\n")));

        row(rows, "周敏").findViewById(R.id.edit_address_img).performClick();
        ChangeAddressActivity delete = follow(list, ChangeAddressActivity.class);
        delete.findViewById(R.id.delete_button).performClick();
        // Delete asks first, and confirm() answers yes before the backend is called.
        confirm();
        assertTrue(waitFor(() -> "删除成功".equals(toastText())));
        back(list);
        // After deleting, the count is back to the starting one and the name is gone.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == before && !texts(rows).contains("周敏")));
    }

    @Test
    public void aWrongPhoneIsRefusedAndLeavingWithChangesAsksToSave() throws Exception {
        TestUtil.login("13800000004", "user4");
        int before = mine("/user/address/find?page=1").getAsJsonArray().size();
        // The isAdd extra opens the form in add mode without going through the list.
        ChangeAddressActivity add = open(ChangeAddressActivity.class, new Intent().putExtra("isAdd", true));
        ((EditText) add.findViewById(R.id.contact_name_text)).setText("吴昊");
        ((EditText) add.findViewById(R.id.phone_number_edit)).setText("1390000");
        // A 7-digit number is refused on save. The form stays open and the backend count is
        // unchanged.
        shadowOf(add).clickMenuItem(R.id.menu_save);
        assertEquals("手机号格式错误", toastText());
        assertFalse(add.isFinishing());
        assertEquals(before, mine("/user/address/find?page=1").getAsJsonArray().size());

        // Leaving with typed changes asks whether to save instead of closing.
        add.onBackPressed();
        assertEquals("您有信息修改，是否需要保存？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString());
    }
}
