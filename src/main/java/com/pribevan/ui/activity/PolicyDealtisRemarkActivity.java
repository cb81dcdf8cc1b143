/*
 * Lets the user write a remark for the policy whose id arrives in the "id" extra. Save sends the
 * text through ApiClient.policyremark once it is at least five characters long. The screen is
 * registered with EventBus from init until onDestroy. When a PolicyRmarkEvent arrives on the main
 * thread, the remark goes back under "remark" with result code 1 and the screen closes.
 */
package com.pribevan.ui.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.PolicyRmarkEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/*
保单备注
 */
public class PolicyDealtisRemarkActivity extends BaseActivity {

    private EditText mRemark;

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        id = getIntent().getStringExtra("id");
        mRemark = (EditText) findViewById(R.id.policy_remark_edit);
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_save;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_policy_remark;
    }

    private static final int REMARK = 1;
    private String id;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            // With an empty id, save does nothing at all.
            if(!id.isEmpty()){
                // Text shorter than five characters only shows a toast and sends nothing. For
                // example, "abcd" is rejected and "abcde" is sent.
                if(mRemark.getText().toString().length()<5){
                    ToastUtils.warn("");
                }else{
                    ApiClient.policyremark(id, mRemark.getText().toString());
                }
            }


        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The returned remark is read from the field again when the event arrives, not taken from the
     * request.
     */
    public void onEventMainThread(PolicyRmarkEvent policyRmarkEvent) {
        Intent mIntent = new Intent();
        mIntent.putExtra("remark", mRemark.getText().toString());
        setResult(REMARK, mIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the event handler from finishing a screen that is already
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
