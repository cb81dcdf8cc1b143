/*
 * Checks that the expert address-book screen lists just the experts whose numbers appear in the
 * device contacts. A stub contacts provider is registered under the contacts authority and answers
 * every query with a single-column cursor of four phone numbers. The test signs in, registers the
 * stub, grants the contacts permission and opens the screen, then waits for the recycler to fill
 * and compares names by row position.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My experts → 通讯录, with the host's address book holding two experts' numbers among others. */
@RunWith(RobolectricTestRunner.class)
public class AdressListExpertActivityTest {
    static {
        // Starting the shared test backend in a static block runs it when the class loads, before
        // any test signs in against it.
        TestBackend.start();
    }

    /** The host's contacts provider: a phone book of four numbers. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query gets this same single number column, whatever projection, selection or
            // sort the screen passes.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            // The numbers mix a country prefix, dashes, spaces and bare digits, so the expected
            // two rows depend on how the screen matches these forms against expert numbers.
            for (String n : new String[]{"+86 138-0000-0002", "13800000001", "139 0000 0000", "13800000003"}) c.addRow(new Object[]{n});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void listsTheExpertsInTheAddressBook() throws Exception {
        TestUtil.login("13800000001", "abc123");
        // Login, provider and permission are all in place before the activity is built, because
        // setup() runs its lifecycle at once.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdressListExpertActivity.class);
        AdressListExpertActivity a = Robolectric.buildActivity(AdressListExpertActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.address_expert_recycler);
        // Waiting on both the adapter count and the child count makes sure rows are laid out
        // before name() reads child views by index.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("王芳", name(list, 0));
        assertEquals("赵强", name(list, 1));
    }

    private static String name(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.item_select_popularity_name)).getText().toString();
    }
}
