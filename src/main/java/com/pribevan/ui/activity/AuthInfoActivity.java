/*
 * Shows read-only identity details: real name, ID number, gender and age. All four come from
 * string extras of the launching intent.
 */
package com.pribevan.ui.activity;

import android.content.Intent;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.ui.BaseActivity;

public class AuthInfoActivity extends BaseActivity {

    private Intent mIntent;
    private TextView mRealNameText;
    private TextView mIdNumberText;
    private TextView mGenderText;
    private TextView mAgeText;

    @Override
    protected void init() {
        mIntent = getIntent();
        initView();
    }

    public void initView() {
        // The views are looked up and filled only inside this check.
        if(mIntent !=null){
            mRealNameText = (TextView) findViewById(R.id.real_name_text);
            mIdNumberText = (TextView) findViewById(R.id.id_number_text);
            mGenderText = (TextView) findViewById(R.id.gender_text);
            mAgeText = (TextView) findViewById(R.id.age_text);

            mRealNameText.setText(mIntent.getStringExtra("realname"));
            mIdNumberText.setText(mIntent.getStringExtra("idnumber"));
            mGenderText.setText(mIntent.getStringExtra("gender"));
            // A missing "age" extra shows as "null周岁", because string concatenation turns null
            // into "null".
            mAgeText.setText(mIntent.getStringExtra("age")+"周岁");
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_auth_info;
    }
}
