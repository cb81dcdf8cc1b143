/*
 * Signs in as an expert through the Me tab and opens the client list. It then checks the remark
 * dialog, the chat link and the client search against the test backend. Navigation reuses
 * MyExpertActivityTest's helpers: meTab for the SMS sign-in, rowOf and clickRow to tap rows by
 * their text, and next to build each started screen.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.texts;
import static com.pribevan.TestUtil.toastText;
import static com.pribevan.TestUtil.waitFor;
import static com.pribevan.ui.activity.MyExpertActivityTest.clickRow;
import static com.pribevan.ui.activity.MyExpertActivityTest.meTab;
import static com.pribevan.ui.activity.MyExpertActivityTest.next;
import static com.pribevan.ui.activity.MyExpertActivityTest.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.pribevan.R;
import com.pribevan.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** An expert's Me → 我的客户: the clients who added them, a remark, a chat, and the search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class MyClientsActivityTest {
    static {
        TestBackend.start();
    }

    @Test
    public void anExpertRemarksAClientChatsAndFindsThemByTheRemark() throws Exception {
        // Phone 13800000002 is signed in by SMS code, and the helper waits until the Me tab shows
        // 我的客户.
        Activity main = meTab("13800000002", "我的客户");
        clickRow(main.findViewById(R.id.tabcontent), "我的客户");
        MyClientsActivity a = next(main, MyClientsActivity.class);
        View list = a.findViewById(R.id.my_clients_recyerview);
        assertTrue(waitFor(() -> texts(list).contains("李明\n")));

        // a blank remark is refused; a remark shows before the client's name
        rowOf(list, "李明").findViewById(R.id.remarks_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tag_edit)).setText("  ");
        dialog.findViewById(R.id.sure_button).performClick();
        assertEquals("请输入备注", toastText());
        ((EditText) dialog.findViewById(R.id.tag_edit)).setText("老客户");
        dialog.findViewById(R.id.sure_button).performClick();
        // Once saved, the row shows the remark with the client's name in brackets.
        assertTrue(waitFor(() -> texts(list).contains("老客户(李明)\n")));
        assertEquals("备注成功", toastText());

        clickRow(list, "老客户(李明)");
        // Tapping the client starts a chat whose Uri carries the client's id u1 as targetId.
        assertEquals("u1", shadowOf(a).getNextStartedActivity().getData().getQueryParameter("targetId"));

        a.findViewById(R.id.myclient_search).performClick();
        MyClientsSerachActivity search = next(a, MyClientsSerachActivity.class);
        View found = search.findViewById(R.id.my_clients_serach_recyerview);
        ((EditText) search.findViewById(R.id.search_edit)).setText("老客户");
        search.findViewById(R.id.search_button).performClick();
        assertTrue(waitFor(() -> texts(found).contains("李明\n")));
        ((EditText) search.findViewById(R.id.search_edit)).setText("张");
        search.findViewById(R.id.search_button).performClick();
        assertTrue(waitFor(() -> search.findViewById(R.id.no_data_text).getVisibility() == View.VISIBLE));
    }
}
