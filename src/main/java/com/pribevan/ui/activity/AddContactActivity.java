/*
 * Adds a contact from an ID number, name, phone, email and passport, and submits it through
 * ApiClient.addContact. As the ID number is typed, a watcher fills in birth date, age and gender
 * once the number is 15 or 18 characters long and passes Validator.isIDCard, and clears them when
 * the field is emptied. Save checks the ID number first, then the optional phone and email
 * formats. The activity is registered on EventBus between init and onDestroy, and a Contact event
 * with a uid closes it.
 */
package com.pribevan.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.Contact;
import com.pribevan.ui.BaseActivity;
import com.pribevan.utils.ClearEditText;
import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.Validator;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AddContactActivity extends BaseActivity implements View.OnClickListener {
    private Button mSaveButton;
    private ClearEditText mName;
    private ClearEditText mIdNumber;
    private ClearEditText mPhoneNumber;
    private ClearEditText mEmail;
    private TextView mBirthDath;
    private TextView mAge;
    private TextView mGender;
    private ClearEditText mPassportEdit;

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        initView();
    }

    public void initView() {
        mSaveButton = (Button) findViewById(R.id.save_button);
        mName = (ClearEditText) findViewById(R.id.name_edit);
        mIdNumber = (ClearEditText) findViewById(R.id.id_number_edit);
        mBirthDath = (TextView) findViewById(R.id.birth_date_text);
        mAge = (TextView) findViewById(R.id.age_text);
        mGender = (TextView) findViewById(R.id.gender_text);
        mPhoneNumber = (ClearEditText) findViewById(R.id.phone_number_edit);
        mEmail = (ClearEditText) findViewById(R.id.email_edit);
        mPassportEdit = (ClearEditText) findViewById(R.id.passport_edit);
        mSaveButton.setOnClickListener(this);
        mIdNumber.addTextChangedListener(mIdNumberWatcher);

    }

    /**
     * Derives birth date, age and gender from the ID number alone; these fields are only displayed
     * and are not sent by save.
     */
    TextWatcher mIdNumberWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            // Lengths other than 0, 15 and 18, or a number failing isIDCard, leave whatever values
            // were shown before.
            if (str.length() == 15 || str.length() == 18) {
                if (Validator.isIDCard(str)) {
                    //15位
                    if (str.length() == 15) {
                        // In the 15-character form, the birth date sits at positions 6..11 as a
                        // two-digit year, month and day, and the century is always taken as 19.
                        mBirthDath.setText("19" + str.substring(6, 8) + "-" + str.substring(8, 10) + "-" + str.substring(10, 12));
                        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy");
                        String mCurrentYearStr = mSimpleDateFormat.format(new Date(System.currentTimeMillis()));//获取当前年份
                        int mCurrentYearInt = Integer.parseInt(mCurrentYearStr);
                        String mUserAgeStr = "19" + str.substring(6, 8);
                        int mUserAgeInt = Integer.parseInt(mUserAgeStr);
                        // The age starts as the current year minus the birth year and is lowered
                        // by one below if the birthday has not come yet this year.
                        int mAgeInt = mCurrentYearInt - mUserAgeInt;//按年份计算的年龄

                        SimpleDateFormat mSimpleDateFormat2 = new SimpleDateFormat("MMdd");
                        String mCurrentMDStr = mSimpleDateFormat2.format(new Date(System.currentTimeMillis()));
                        String mUserMDstr = str.substring(8, 12);
                        // Month and day are compared as MMdd integers. For example, today 0310
                        // gives 310, and a birthday of 0314 gives 314; since 310 < 314, one year
                        // is subtracted.
                        if ((Integer.parseInt(mCurrentMDStr)) < (Integer.parseInt(mUserMDstr))) {
                            mAgeInt--;//今年未过生日
                        }
                        mAge.setText(mAgeInt + "周岁");
                        // The 15th character (index 14) decides gender: odd shows 男, even shows 女.
                        int i = Integer.parseInt(str.substring(14, 15));
                        if (i % 2 == 1) {
                            mGender.setText("男");
                        } else {
                            mGender.setText("女");
                        }
                        //18位
                    } else if (str.length() == 18) {
                        // In the 18-character form, the birth date sits at positions 6..13 as a
                        // four-digit year, month and day.
                        mBirthDath.setText(str.substring(6, 10) + "-" + str.substring(10, 12) + "-" + str.substring(12, 14));
                        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy");
                        String mCurrentYearStr = mSimpleDateFormat.format(new Date(System.currentTimeMillis()));//获取当前年份
                        int mCurrentYearInt = Integer.parseInt(mCurrentYearStr);
                        String mUserAgeStr = str.substring(6, 10);
                        int mUserAgeInt = Integer.parseInt(mUserAgeStr);
                        int mAgeInt = mCurrentYearInt - mUserAgeInt;//按年份计算的年龄

                        SimpleDateFormat mSimpleDateFormat2 = new SimpleDateFormat("MMdd");
                        String mCurrentMDStr = mSimpleDateFormat2.format(new Date(System.currentTimeMillis()));
                        String mUserMDstr = str.substring(10, 14);
                        if ((Integer.parseInt(mCurrentMDStr)) < (Integer.parseInt(mUserMDstr))) {
                            mAgeInt--;//今年未过生日
                        }
                        mAge.setText(mAgeInt + "周岁");
                        // Here gender comes from the 17th character (index 16), with the same
                        // odd/even rule.
                        int i = Integer.parseInt(str.substring(16, 17));
                        if (i % 2 == 1) {
                            mGender.setText("男");
                        } else {
                            mGender.setText("女");
                        }
                    }
                }
            } else if (str.length() == 0) {
                mBirthDath.setText("");
                mAge.setText("");
                mGender.setText("");
            }
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_contact;
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.save_button:
                // The length check runs before isIDCard so a short or long number gets its own
                // message.
                if (!((mIdNumber.getText().toString().length() == 15) || (mIdNumber.getText().toString().length() == 18))) {
                    ToastUtils.warn("身份证号码有误,请重新填写");
                    break;
                }
                if (!Validator.isIDCard(mIdNumber.getText().toString())) {
                    ToastUtils.warn("身份证号格式错误");
                    break;
                }
                // Phone and email are optional: they are validated only when not empty. Name and
                // passport are not checked at all.
                if (!mPhoneNumber.getText().toString().equals("")&&!Validator.isMobile(mPhoneNumber.getText().toString())) {
                    ToastUtils.warn("手机号码格式错误");
                    break;
                }

                if (!mEmail.getText().toString().equals("")&&!Validator.isEmail(mEmail.getText().toString())) {
                    ToastUtils.warn("电子邮箱格式错误");
                    break;
                }
                // Submission is asynchronous; success is signalled by a Contact event arriving on
                // the bus.
                ApiClient.addContact(mIdNumber.getText().toString(),
                        mName.getText().toString(),
                        mPhoneNumber.getText().toString(),
                        mEmail.getText().toString(),
                        mPassportEdit.getText().toString());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public void onEvent(Contact contact) {
        // A Contact with a null uid is ignored, so the screen stays open with no message.
        if(contact.getUid() != null) {
            ToastUtils.right("添加成功");
            finish();
        }
    }
}
