/*
 * Reads every phone number from the contacts provider, keeps only its digits, and sends them
 * comma-joined to ApiClient.matchContact. The matching experts arrive as a MatchExpertListEvent
 * and fill the list or the empty view. If READ_CONTACTS is already granted, matching starts from
 * init. Otherwise it starts from the permission callback once the user grants it, and a warning
 * toast appears if the user refuses.
 */
package com.pribevan.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.MatchExpertListEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.SearchExpertAdapter;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * My experts → "+" → 通讯录: the phone numbers of the address book (digits only, comma-joined)
 * go to /user/social/contactMatch; the experts among them are listed and open their profile.
 */
public class AdressListExpertActivity extends BaseActivity {
    /**
     * This is the only permission this screen requests, so the result callback does not check the
     * request code.
     */
    private static final int PERMISSION_CONTACTS = 100;
    private RecyclerView mRecyclerView;
    private SearchExpertAdapter mExpertAdapter;

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        setTitle("通讯录");
        mRecyclerView = (RecyclerView) findViewById(R.id.address_expert_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mExpertAdapter = new SearchExpertAdapter(this);
        mRecyclerView.setAdapter(mExpertAdapter);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, PERMISSION_CONTACTS);
        } else {
            matchContacts();
        }
    }

    private void matchContacts() {
        List<String> phones = new ArrayList<>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Example: "+86 138-0000-0000" becomes "8613800000000". A number with no digits
                // becomes an empty string but is still joined.
                phones.add(cursor.getString(0).replaceAll("[^0-9]", ""));
            }
            cursor.close();
        }
        // With no contacts or no cursor, an empty string is sent.
        ApiClient.matchContact(TextUtils.join(",", phones));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            matchContacts();
        } else {
            ToastUtils.warn("权限被禁止，无法读取通讯录");
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_adress_list_expert;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * An empty expert list hides the list and shows the no-data view. The adapter still receives
     * the empty list, so earlier rows are cleared.
     */
    public void onEvent(MatchExpertListEvent matchExpertListEvent) {
        boolean empty = matchExpertListEvent.expertList.isEmpty();
        mExpertAdapter.updateData(matchExpertListEvent.expertList);
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        findViewById(R.id.no_data).setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
