/*
 * Collects a bank card (holder name, card number, province, city, branch) and submits it through
 * ApiClient.addBankcard. The activity registers with EventBus in init and unregisters in
 * onDestroy. While registered, ProvinceEvent and CityEvent fill in the location fields, and a
 * BankCard event closes the screen. Province and city are picked from pop-up dialogs; the city
 * list is only offered once a province is set. MyTextWatcher rewrites the card number field as it
 * is typed, grouping the digits in fours separated by spaces.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.BankCard;
import com.pribevan.event.CityEvent;
import com.pribevan.event.ProvinceEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.DialogCityAdapter;
import com.pribevan.ui.adapter.DialogProvinceAdapter;
import com.pribevan.utils.ClearEditText;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText mNameEdit;
    private ClearEditText mCardEdit;
    private TextView mProvinceText;
    private TextView mCityText;
    private ClearEditText mSubbranchEdit;
    private Button mSaveButton;
    private RelativeLayout mProvinceRelative;
    private RelativeLayout mCityRelative;
    private String mProvinceStr;
    private String mCityStr;
    private String name;
    private Boolean fromCertificationActivity=false;


    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        // A non-empty "realname" extra pre-fills the holder name and locks it, below, so the user
        // cannot change or clear it.
        name = getIntent().getStringExtra("realname");
        initView();
    }

    public void initView() {
        Boolean fromCertificationActivity = getIntent().getBooleanExtra("fromCertificationActivity",false);
        mNameEdit=(ClearEditText)findViewById(R.id.name_edit);
        if (name!=null&&!NullUtils.handleString(name).equals("")){
            mNameEdit.setText(name);
            mNameEdit.setFocusable(false);
            mNameEdit.setClearIconVisible(false);
        }
        mCardEdit=(ClearEditText)findViewById(R.id.card_edit);
        mProvinceText=(TextView)findViewById(R.id.province_text);
        mCityText=(TextView)findViewById(R.id.city_text);
        mSubbranchEdit=(ClearEditText)findViewById(R.id.subbranch_text);
        mSaveButton=(Button)findViewById(R.id.save_button);
        mProvinceRelative=(RelativeLayout)findViewById(R.id.province_relative);
        mCityRelative=(RelativeLayout)findViewById(R.id.city_relative);

        mSaveButton.setOnClickListener(this);
        mProvinceRelative.setOnClickListener(this);
        mCityRelative.setOnClickListener(this);
        // The watcher keeps a reference to the field it watches because it rewrites that field's
        // text and cursor itself.
        mCardEdit.addTextChangedListener(new MyTextWatcher(mCardEdit));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_bank_card;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 添加银行卡
     * @param bankCard
     */
    public void onEvent(BankCard bankCard) {
        ToastUtils.right();
        finish();
    }

    /**
     * 选择省份事件
     *
     * @param provinceEvent
     */
    public void onEventMainThread(ProvinceEvent provinceEvent) {
        mProvinceStr = provinceEvent.province;
        mProvinceText.setText(mProvinceStr);
        // The city text is cleared on every province pick, so a city chosen under a previous
        // province does not stay on screen.
        mCityText.setText("");
    }

    /**
     * 选择城市事件
     *
     * @param cityEvent
     */
    public void onEventMainThread(CityEvent cityEvent) {
        mCityStr = cityEvent.city;
        mCityText.setText(mCityStr);
    }

    /**
     * 展开选择省份下拉弹出框
     */
    public void showSelectProvinceDialog() {


        // The dialog is handed to the adapter along with the activity; the chosen province returns
        // to this screen through a ProvinceEvent, not through a return value.
        final Dialog mDialog = new Dialog(this, R.style.NotFullScreenDialog);
        RelativeLayout mRelativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_province, null);
        mDialog.setContentView(mRelativeLayout);
        RecyclerView mRecyclerView = (RecyclerView) mRelativeLayout.findViewById(R.id.province_recycler);
        DialogProvinceAdapter mAdapter = new DialogProvinceAdapter(this, mDialog);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);


        Window window = mDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        // The attributes are read, changed and written back; the dialog is only resized to wrap
        // its content and centred once setAttributes is called.
        window.setAttributes(layoutParams);

        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();

    }

    /**
     * 展开选择城市下拉弹出框
     */
    public void showSelectCityDialog() {
        // Without a province the city row does nothing, silently, because the city adapter is
        // loaded by province name through updateData.
        if (mProvinceStr == null||mProvinceStr.equals("")) {
            return;
        }
        final Dialog mDialog = new Dialog(this, R.style.NotFullScreenDialog);
        // The same dialog layout and recycler id as the province picker are reused; only the
        // adapter differs.
        RelativeLayout mRelativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_province, null);
        mDialog.setContentView(mRelativeLayout);
        RecyclerView mRecyclerView = (RecyclerView) mRelativeLayout.findViewById(R.id.province_recycler);
        DialogCityAdapter mAdapter = new DialogCityAdapter(this, mDialog);
        mAdapter.updateData(mProvinceStr);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);


        Window window = mDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);

        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.province_relative:
                showSelectProvinceDialog();
                break;
            case R.id.city_relative:
                showSelectCityDialog();
                break;

            case R.id.save_button:
                // An empty name always stops the save, but the warning is shown only while the
                // name field is visible.
                if (mNameEdit.getText().toString().isEmpty()) {
                    if(mNameEdit.getVisibility() == View.VISIBLE) {
                        ToastUtils.warn("请输入完整姓名");
                    }
                    break;
                }
                // The lower bound is checked on the text as shown, spaces included, and the upper
                // bound on the digits alone. For example, 19 digits display as "xxxx xxxx xxxx
                // xxxx xxx", which is 23 characters, and give 19 once the spaces are stripped, so
                // they pass.
                if (mCardEdit.getText().toString().length() < 13 || mCardEdit.getText().toString().replace(" ","").length() > 19) {
                    ToastUtils.warn("请输入完整银行卡号");
                    break;
                }
                // The card number is sent as displayed, grouping spaces included, and province and
                // city are sent as their label text, which is empty if never picked. The outcome
                // arrives later as a BankCard event.
                ApiClient.addBankcard(mCardEdit.getText().toString(),
                        mProvinceText.getText().toString(),
                        mCityText.getText().toString(),
                        mSubbranchEdit.getText().toString(),
                        mNameEdit.getText().toString());
                break;
        }
    }

    /**
     * Works in three steps. beforeTextChanged saves the old length and space count, onTextChanged
     * copies the new text into buffer and decides whether to reformat, and afterTextChanged
     * rebuilds the grouped text and moves the cursor past any newly added spaces.
     */
    class MyTextWatcher implements TextWatcher{

        private char[] tempChar;
        int beforeTextLength = 0;
        int onTextLength = 0;
        boolean isChanged = false;
        int location = 0;// 记录光标的位置
        private StringBuffer buffer = new StringBuffer();
        /**
         * Number of spaces in the text before the current edit; it is compared against the spaces
         * after regrouping to shift the cursor.
         */
        int konggeNumberB = 0;

        private EditText mEditText;
        public MyTextWatcher(EditText editText){
            mEditText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            onTextLength = s.length();
            buffer.append(s.toString());
            // Reformatting is skipped when the length did not change or is 3 or less. The
            // isChanged check also guards re-entry: setText in afterTextChanged fires this
            // callback again while isChanged is still true, so that nested pass resets the flag
            // and returns, and the nested afterTextChanged does nothing.
            if(onTextLength == beforeTextLength || onTextLength <= 3 || isChanged){
                isChanged = false;
                return;
            }
            isChanged = true;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            beforeTextLength = s.length();
            if (buffer.length() > 0) {
                buffer.delete(0, buffer.length());
            }
            konggeNumberB = 0;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ') {
                    konggeNumberB++;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isChanged) {
                location = mEditText.getSelectionEnd();
                int index = 0;
                // Every space is removed first, so spaces the user typed or left behind by a
                // deletion never survive into the regrouped text.
                while (index < buffer.length()) {
                    if (buffer.charAt(index) == ' ') {
                        buffer.deleteCharAt(index);
                    } else {
                        index++;
                    }
                }

                index = 0;
                int konggeNumberC = 0;
                while (index < buffer.length()) {
                    // A space is inserted at every index where index % 5 == 4, that is, after each
                    // four digits. "123456789" becomes "1234 5678 9". No trailing space appears,
                    // because the loop stops as soon as index reaches the buffer's length.
                    if (index % 5 == 4) {
                        buffer.insert(index, ' ');
                        konggeNumberC++;
                    }
                    index++;
                }
                // Only added spaces move the cursor forward. Typing a fifth digit into "1234"
                // gives "1234 5" with one space where there was none, so the cursor goes from 5 to
                // 6.
                if (konggeNumberC > konggeNumberB) {
                    location += (konggeNumberC - konggeNumberB);
                }

                tempChar = new char[buffer.length()];
                buffer.getChars(0, buffer.length(), tempChar, 0);
                String str = buffer.toString();
                // The cursor is clamped to 0..length of the new text, since Selection.setSelection
                // rejects positions outside it.
                if (location > str.length()) {
                    location = str.length();
                } else if (location < 0) {
                    location = 0;
                }

                mEditText.setText(str);
                Editable etable = mEditText.getText();
                Selection.setSelection(etable, location);
                // The flag is cleared only after setText has run its nested callbacks, which are
                // suppressed by the check in onTextChanged.
                isChanged = false;
            }

        }

    }

}
