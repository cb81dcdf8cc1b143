/*
 * Lets a logged-in user change their password. Each of the two password fields has an eye icon
 * that switches it between masked and visible text. The confirm button checks the login, validates
 * both passwords and sends ChangePassWord. When ChangePaswordEvent arrives, the token is cleared,
 * Login2Activity opens and this screen finishes. The EventBus registration made in init is removed
 * in onDestroy.
 */
package com.pribevan.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.ChangePaswordEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.Validator;

import de.greenrobot.event.EventBus;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText mOldPasswordEdit,mNewPasswordEdit;
    private ImageView mOldPasswordImage,mNewPasswordImage;
    private Button mSureBtn;
    // Odd count: next click shows the password, even count: next click hides it
    private int mOldEyeClickCount = 1;
    /**
     * Starts at 2, so by the rule above the first tap on the new-password eye takes the hide
     * branch.
     */
    private int mNewEyeClickCount = 2;

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        initView();
    }

    public void initView() {
        mOldPasswordEdit = (EditText) findViewById(R.id.old_password_edit);
        mNewPasswordEdit = (EditText) findViewById(R.id.new_password_edit);
        mOldPasswordImage = (ImageView) findViewById(R.id.old_password_image);
        mNewPasswordImage = (ImageView) findViewById(R.id.new_password_image);
        mSureBtn = (Button) findViewById(R.id.sure_button);
        mOldPasswordImage.setOnClickListener(this);
        mNewPasswordImage.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
        mOldPasswordEdit.addTextChangedListener(mOldTextWatcher);
        mNewPasswordEdit.addTextChangedListener(mNewTextWatcher);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_change_password;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.old_password_image:
                // Each tap increments the counter, so the branch alternates between showing and
                // hiding on every tap.
                if (mOldEyeClickCount % 2 == 1) {
                    mOldPasswordImage.setImageResource(R.drawable.ic_eye_clicked);
                    // The visible-password variation shows the typed characters in plain text.
                    mOldPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mOldEyeClickCount++;
                } else {
                    mOldPasswordImage.setImageResource(R.drawable.ic_eye);
                    // Class text with the password variation masks the characters again.
                    mOldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mOldEyeClickCount++;
                }
                break;
            case R.id.new_password_image:
                if (mNewEyeClickCount % 2 == 1) {
                    mNewPasswordImage.setImageResource(R.drawable.ic_eye_clicked);
                    mNewPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mNewEyeClickCount++;
                } else {
                    mNewPasswordImage.setImageResource(R.drawable.ic_eye);
                    mNewPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mNewEyeClickCount++;
                }
                break;
            case R.id.sure_button:
                // Nothing is validated or sent unless ApiClient.checkLogin returns true.
                if(ApiClient.checkLogin()){
                    String mOPasswordStr = mOldPasswordEdit.getText().toString();
                    String mNPasswordStr = mNewPasswordEdit.getText().toString();
                    // The && stops at the first invalid password, so only one error toast appears
                    // per tap.
                    if(checkPassword(mOPasswordStr)&&checkPassword(mNPasswordStr)){
                        ApiClient.ChangePassWord(mOldPasswordEdit.getText().toString(),mNewPasswordEdit.getText().toString());
                    }

                }
                break;
        }
    }

    /**
     * Returns true only for a non-empty string that Validator.isPassword accepts. Otherwise it
     * shows a toast: one for an empty value, another stating the 6 to 18 character length rule.
     */
    public boolean checkPassword(String mPasswordStr) {
        boolean ok = false;
        if (NullUtils.handleString(mPasswordStr).equals("")) {
            ToastUtils.wrong("密码不能为空");
        } else if (!Validator.isPassword(mPasswordStr)) {
            ToastUtils.wrong("密码长度6-18位");
        } else {
            ok = true;
        }
        return ok;
    }

    public void onEventMainThread(ChangePaswordEvent changePasswordevent) {
        // The stored token is cleared before the login screen opens, and finish removes this
        // screen from the back stack.
        ApiClient.cleanToken();
        startActivity(new Intent(this,Login2Activity.class));
        finish();
    }

    TextWatcher mOldTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // After every edit the cursor is moved to the end of the old-password text.
            mOldPasswordEdit.setSelection(s.toString().length());
        }
    };

    TextWatcher mNewTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same as the old-password watcher: the cursor is kept at the end of the new-password
            // text.
            mNewPasswordEdit.setSelection(s.toString().length());
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in init, so no further change-password events are
        // delivered to this finished screen.
        EventBus.getDefault().unregister(this);
    }
}
