/*
 * First step of password recovery: the user enters a phone number, which can be prefilled from the
 * "phone" intent extra. The confirm button is enabled only while Validator.isMobile accepts the
 * number. Tapping it hashes the app version name followed by the phone number into an MD5 hex
 * string and requests a verification code with both values. When a RegisterCodeEvent arrives on
 * the main thread, the activity opens FindPassword2Activity with the same phone number and
 * finishes. EventBus registration lasts from init to onDestroy.
 */
package com.pribevan.ui.activity;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.pribevan.AppContext;
import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.RegisterCodeEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.utils.ClearEditText;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.Validator;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FindPassword1Activity extends BaseActivity implements View.OnClickListener{
    private ClearEditText mPhoneEdit;
    private TextInputLayout mPhoneWrapper;
    /**
     * Set false on the first RegisterCodeEvent, so repeated events open the second step only once.
     */
    private boolean isFirst = true;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_find_password1;
    }

    private Button mSureButton;

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        initView();
        // initView must run first so the field exists and its watcher is attached; setting the
        // text then fires the watcher, which resets the button's clickability (setOnClickListener
        // had turned it on) to match the prefilled number.
        mPhoneEdit.setText(NullUtils.handleString(getIntent().getStringExtra("phone")));
    }


    public void initView() {
        mPhoneWrapper = (TextInputLayout) findViewById(R.id.name_inputlayout);
        mPhoneEdit = (ClearEditText) mPhoneWrapper.getEditText().findViewById(R.id.name_edit);
        mSureButton = (Button) findViewById(R.id.sure_button);
        mSureButton.setOnClickListener(this);
        mPhoneEdit.addTextChangedListener(new MyTextWatcher());

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sure_button://获取验证码

                String versionName = AppContext.getVersionName();
                // The hash input is the version name with the phone number appended directly, e.g.
                // version "2.1" and phone "5551234" give "2.15551234".
                String  phoneStr = versionName + mPhoneEdit.getText().toString();
                String safeStr = getMD5(phoneStr);
                ApiClient.getForgetPasswordCode(mPhoneEdit.getText().toString(), safeStr);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the UI thread, so it can start the next activity directly; the phone number is read
     * from the field again at this point.
     */
    public void onEventMainThread(RegisterCodeEvent registerCodeEvent) {
        if (isFirst) {
            isFirst = false;
            Intent intent = new Intent();
            intent.setClass(FindPassword1Activity.this, FindPassword2Activity.class);
            intent.putExtra("phone", mPhoneEdit.getText().toString());
            startActivity(intent);
            finish();
        }
    }


    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes, or an empty string if either
     * exception is caught. Each byte is masked with 0xff to make it unsigned (e.g. -1 becomes 255,
     * giving "ff"), and single-digit results are left-padded, so 0x0a becomes "0a" instead of "a".
     */
    public String getMD5(String info) {
        String s = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(info.getBytes("UTF-8"));
            byte[] encryption = md5.digest();

            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < encryption.length; i++) {
                if (Integer.toHexString(0xff & encryption[i]).length() == 1) {
                    strBuf.append("0").append(Integer.toHexString(0xff & encryption[i]));
                } else {
                    strBuf.append(Integer.toHexString(0xff & encryption[i]));
                }
            }
            s = strBuf.toString();
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }

        return s;
    }

    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Checks the whole current field text rather than the Editable, so the button reflects
            // the full number after each edit.
            if (Validator.isMobile(mPhoneEdit.getText().toString())) {
                mSureButton.setBackgroundResource(R.drawable.selector_button_sure);
                mSureButton.setTextColor(getResources().getColor(R.color.white));
                mSureButton.setClickable(true);
            } else {
                mSureButton.setBackgroundResource(R.color.whiteClicked);
                mSureButton.setTextColor(getResources().getColor(R.color.black5));
                mSureButton.setClickable(false);
            }
        }
    }
}
