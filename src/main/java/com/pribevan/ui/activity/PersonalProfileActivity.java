/*
 * Edits a signature text that arrives in the "sign" intent extra and returns the edited text to
 * the calling screen. init fills the edit field, and getContentViewId and getOptionsMenuId supply
 * the layout and save menu. Pressing save returns the text under "persional" with result code 4
 * and closes, but only while ApiClient.checkLogin() returns true.
 */
package com.pribevan.ui.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.ui.BaseActivity;

/**
 * 个性标签
 */
public class PersonalProfileActivity extends BaseActivity {

    private EditText mPersionalEdit;

    @Override
    protected void init() {
        signedit = getIntent().getStringExtra("sign");
        mPersionalEdit = (EditText) findViewById(R.id.persional_profile_edit);
        // An empty incoming signature leaves the field as the layout defines it, so it is not
        // overwritten with blank text.
        if(!signedit.isEmpty()){
            mPersionalEdit.setText(signedit);
        }
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_save;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_persional_profile;
    }

    private static final int PERSIONAL = 4;
    private String signedit;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            // If the login check fails, nothing is returned and the screen stays open.
            if(ApiClient.checkLogin()){
                Intent mIntent = new Intent();
                mIntent.putExtra("persional",mPersionalEdit.getText().toString());
                setResult(PERSIONAL,mIntent);
                finish();
            }

        }
        return super.onOptionsItemSelected(item);
    }
}
