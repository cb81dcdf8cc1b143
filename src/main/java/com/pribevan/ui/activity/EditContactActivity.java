/*
 * Lets the user edit or delete a contact that arrives as a serializable intent extra. The contact
 * fills the form; Save checks name, ID number and phone before sending an update through
 * ApiClient, and the delete button asks for confirmation before asking ApiClient to delete. Typing
 * a complete, valid ID number fills birth date, age and gender. The activity registers with
 * EventBus in init and unregisters in onDestroy; it closes only when a Contact event with a
 * non-null id or a DeleteStringEvent arrives, not right after the API call.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.Contact;
import com.pribevan.event.DeleteStringEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.utils.ClearEditText;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.Validator;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EditContactActivity extends BaseActivity implements View.OnClickListener {
    private Button mSaveButton;
    /**
     * Bound to the R.id.cancel_button view, but clicking it opens the delete confirmation rather
     * than cancelling.
     */
    private Button mDeleteButton;

    private ClearEditText mName;
    private ClearEditText mIdNumber;
    private ClearEditText mPhoneNumber;
    private ClearEditText mEmail;
    private ClearEditText mPassportEdit;
    /**
     * Age, birth date and gender are read-only text fields that are filled only by
     * dealIdNumberValue or cleared by the ID watcher.
     */
    private TextView mAge;
    private TextView mBirthDath;
    private TextView mGender;

    /**
     * Contact being edited; both Save and delete do nothing when it is null.
     */
    private Contact mContact;

    @Override
    protected void init() {
        // Registration happens before the views exist, so an event delivered before initView
        // finishes could reach onEvent early; onDestroy undoes it.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    public void initView() {
        mSaveButton = (Button) findViewById(R.id.save_button);
        mDeleteButton = (Button) findViewById(R.id.cancel_button);
        mName = (ClearEditText) findViewById(R.id.name_edit);
        mIdNumber = (ClearEditText) findViewById(R.id.id_number_edit);
        mBirthDath = (TextView) findViewById(R.id.birth_date_text);
        mAge = (TextView) findViewById(R.id.age_text);
        mGender = (TextView) findViewById(R.id.gender_text);
        mPhoneNumber = (ClearEditText) findViewById(R.id.phone_number_edit);
        mEmail = (ClearEditText) findViewById(R.id.email_edit);
        mPassportEdit = (ClearEditText)findViewById(R.id.passport_edit);

        mSaveButton.setOnClickListener(this);
        mDeleteButton.setOnClickListener(this);
        // The watcher is attached before initData sets the stored ID number, so loading a valid
        // number also fills birth date, age and gender.
        mIdNumber.addTextChangedListener(mIdNumberWatcher);
    }

    public void initData() {
        // getExtras() must return a bundle or this line throws; a missing "contact" key leaves the
        // form empty.
        mContact = (Contact) getIntent().getExtras().getSerializable("contact");
        if (mContact != null) {
            mName.setText(NullUtils.handleString(mContact.getRealname()));
            mIdNumber.setText(NullUtils.handleString(mContact.getIdentityCard()));
            mPhoneNumber.setText(NullUtils.handleString(mContact.getPhone()));
            // The "无" placeholder stored for a missing email is shown as an empty field, so it is
            // not sent back on save.
            if (!"无".equals(NullUtils.handleString(mContact.getEmail())))
                mEmail.setText(NullUtils.handleString(mContact.getEmail()));
            else
                mEmail.setText("");
            mPassportEdit.setText(NullUtils.handleString(mContact.getPassport()));
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_edit_contact;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_button:
                // Checks stop at the first failure, showing only one warning; email and passport
                // are sent without any check.
                if (!Validator.isChineseName(mName.getText().toString())) {
                    ToastUtils.warn("姓名格式错误");
                } else if ((mIdNumber.getText().toString().length() != 15) && (mIdNumber.getText().toString().length() != 18)) {
                    ToastUtils.warn("身份证号为15或18位");
                } else if (!Validator.isIDCard(mIdNumber.getText().toString())) {
                    ToastUtils.warn("身份证号格式错误");
                } else if (!mPhoneNumber.getText().toString().equals("") && !Validator.isMobile(mPhoneNumber.getText().toString())) {
                    ToastUtils.warn("手机号码格式错误");
                }
                else if (mContact != null) {
                    ApiClient.updateContact(mContact.getId(), mIdNumber.getText().toString(), mName.getText().toString(),
                            mPhoneNumber.getText().toString(), mEmail.getText().toString(), mPassportEdit.getText().toString());
                }
                break;
            case R.id.cancel_button:
                showDeleteDialog();
                break;
        }
    }

    private void showDeleteDialog() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_delete, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // The content view is set after show(), so the inflated layout replaces the content the
        // AlertDialog sets up when it is shown.
        dialog.getWindow().setContentView(layout);
        TextView mTitle = (TextView) layout.findViewById(R.id.title_text);
        TextView mContent = (TextView) layout.findViewById(R.id.content_text);
        // This lookup runs on the dialog layout, so this cancel_button is separate from the
        // activity's button with the same id.
        Button mCancelButton = (Button) layout.findViewById(R.id.cancel_button);
        Button mSureButton = (Button) layout.findViewById(R.id.sure_button);
        mTitle.setText("删除");
        mContent.setText("是否删除此联系人");
        mCancelButton.setText("取消");
        mSureButton.setText("删除");

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes at once, but the activity stays open until a DeleteStringEvent
                // arrives.
                if (mContact != null)
                    ApiClient.deleteContact(mContact.getId());
                dialog.dismiss();
            }
        });
    }

    TextWatcher mIdNumberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //根据身份证号码计算并填写生日和性别
            String str = s.toString();
            // Only lengths 15 and 18 that pass isIDCard fill the fields; an empty field clears
            // them, and any other length keeps the last filled values.
            if ((str.length() == 15) || str.length() == 18) {
                if (Validator.isIDCard(str)) {
                    dealIdNumberValue(str);
                }
            } else if (str.length() == 0) {
                mBirthDath.setText("");
                mAge.setText("");
                mGender.setText("");
            }
        }
    };

    /**
     * Both ID formats store the birth date as digits from index 6. A 15-digit number has yyMMdd
     * there, with "19" prefixed to the year. An 18-digit number has yyyyMMdd.
     */
    public void dealIdNumberValue(String str) {
        if (str.length() == 15) { //15位身份证号
            //身份证号中生日
            mBirthDath.setText("19" + str.substring(6, 8) + "-" + str.substring(8, 10) + "-" + str.substring(10, 12));

            //计算年龄
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy");
            String mCurrentYearStr = mSimpleDateFormat.format(new Date(System.currentTimeMillis()));
            int mCurrentYearInt = Integer.parseInt(mCurrentYearStr);
            String mUserAgeStr = "19" + str.substring(6, 8);
            int mUserAgeInt = Integer.parseInt(mUserAgeStr);
            // The year difference is one too high if the birthday has not yet come this year,
            // which the MMdd check below corrects.
            int mAgeInt = mCurrentYearInt - mUserAgeInt;

            SimpleDateFormat mSimpleDateFormat2 = new SimpleDateFormat("MMdd");
            String mCurrentMDStr = mSimpleDateFormat2.format(new Date(System.currentTimeMillis()));
            String mUserMDstr = str.substring(8, 12);

            // MMdd strings compare as integers. If the years differ by 30 and today's MMdd number
            // is smaller than the birth MMdd, the shown age is 29.
            if (Integer.parseInt(mCurrentMDStr) < Integer.parseInt(mUserMDstr)) {
                mAgeInt--;
            }
            mAge.setText(mAgeInt + "周岁");

            //计算性别
            int i = Integer.parseInt(str.substring(14, 15));
            // The last digit of a 15-digit number gives gender: odd sets 男, even sets 女.
            if (i % 2 == 1) {
                //男性
                mGender.setText("男");
            } else {
                //女性
                mGender.setText("女");
            }
        } else if (str.length() == 18) { //18位身份证号
            mBirthDath.setText(str.substring(6, 10) + "-" + str.substring(10, 12) + "-" + str.substring(12, 14));

            //计算年龄
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy");
            String mCurrentYearStr = mSimpleDateFormat.format(new Date(System.currentTimeMillis()));
            int mCurrentYearInt = Integer.parseInt(mCurrentYearStr);
            String mUserAgeStr = str.substring(6, 10);
            int mUserAgeInt = Integer.parseInt(mUserAgeStr);
            int mAgeInt = mCurrentYearInt - mUserAgeInt;

            SimpleDateFormat mSimpleDateFormat2 = new SimpleDateFormat("MMdd");
            String mCurrentMDStr = mSimpleDateFormat2.format(new Date(System.currentTimeMillis()));
            String mUserMDstr = str.substring(10, 14);

            if (Integer.parseInt(mCurrentMDStr) < Integer.parseInt(mUserMDstr)) {
                mAgeInt--;
            }
            mAge.setText(mAgeInt + "周岁");

            //计算性别
            int i = Integer.parseInt(str.substring(16, 17));
            if (i % 2 == 1) {
                //男性
                mGender.setText("男");
            } else {
                //女性
                mGender.setText("女");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(Contact contact) {
        // A Contact with an id closes the screen; a Contact event with a null id leaves it open.
        if (contact.getId() != null)
            finish();
    }

    public void onEvent(DeleteStringEvent deleteStringEvent) {
        // Any DeleteStringEvent posted while this screen is registered shows the success toast and
        // closes it, whichever contact was deleted.
        ToastUtils.right("删除成功");
        finish();
    }
}
