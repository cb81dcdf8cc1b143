/*
 * Shows a saved bank card passed under the "bankcard" extra in read-only fields, and offers
 * province and city pickers plus a delete action with confirmation. The pickers are list dialogs
 * whose selections come back as ProvinceEvent and CityEvent on the main thread; deletion is
 * requested through ApiClient, and a DeleteStringEvent or BankCard event then toasts and closes
 * the screen. EventBus registration spans from init to onDestroy. MyTextWatcher regroups an
 * EditText's characters into blocks of four separated by spaces while keeping the cursor in place.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.BankCard;
import com.pribevan.event.CityEvent;
import com.pribevan.event.DeleteStringEvent;
import com.pribevan.event.ProvinceEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.DialogCityAdapter;
import com.pribevan.ui.adapter.DialogProvinceAdapter;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class EditBankCardActivity extends BaseActivity implements View.OnClickListener {
    private TextView mNameEdit;
    private TextView mCardEdit;
    private TextView mProvinceText;
    private TextView mCityText;
    private TextView mSubbranchEdit;
    private Button mDeleteButton;
    private BankCard mBankCard;
    private RelativeLayout mProvinceRelative;
    private RelativeLayout mCityRelative;
    /**
     * Chosen province, taken from the card or from a ProvinceEvent; the city dialog refuses to
     * open while it is null or empty.
     */
    private String mProvinceStr;
    private String mCityStr;

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        // Assumes the Intent has extras; a missing "bankcard" entry leaves mBankCard null and the
        // form editable.
        mBankCard = (BankCard) getIntent().getExtras().getSerializable("bankcard");
        initView();
    }

    public void initView() {
        mNameEdit = (TextView) findViewById(R.id.name_edit);
        mCardEdit = (TextView) findViewById(R.id.card_edit);
        mProvinceText = (TextView) findViewById(R.id.province_text);
        mCityText = (TextView) findViewById(R.id.city_text);
        mSubbranchEdit = (TextView) findViewById(R.id.subbranch_text);
        mDeleteButton = (Button) findViewById(R.id.delete_button);
        mProvinceRelative = (RelativeLayout) findViewById(R.id.province_relative);
        mCityRelative = (RelativeLayout) findViewById(R.id.city_relative);

        mDeleteButton.setOnClickListener(this);
        mProvinceRelative.setOnClickListener(this);
        mCityRelative.setOnClickListener(this);

        if (mBankCard != null) {
            // These must follow setOnClickListener above, because setting a listener makes a view
            // clickable again; with a card the pickers stay disabled.
            mCityRelative.setClickable(false);
            mProvinceRelative.setClickable(false);
            mNameEdit.setText(mBankCard.getRealName());
            mNameEdit.setFocusable(false);
            mCardEdit.setText(mBankCard.getCardNo());
            mCardEdit.setFocusable(false);
            mProvinceText.setText(mBankCard.getProvince());
            mProvinceStr = mBankCard.getProvince();
            mCityText.setText(mBankCard.getCity());
            mCityStr = mBankCard.getCity();
            mSubbranchEdit.setText(mBankCard.getSubbranch());
            mSubbranchEdit.setFocusable(false);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_edit_bank_card;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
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

            case R.id.delete_button:
                showDeleteDialog();
                break;
        }
    }

    /**
     * Both event handlers are delivered on the posting thread and simply confirm with a toast and
     * close the screen.
     */
    public void onEvent(BankCard bankCard) {
        ToastUtils.right();
        finish();

    }

    public void onEvent(DeleteStringEvent deleteStringEvent) {
        ToastUtils.right();
        finish();
    }

    /**
     * Builds the confirmation dialog from a custom layout; setContentView must come after show(),
     * which is when the dialog builds its own window content.
     */
    private void showDeleteDialog() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater
                .from(this).inflate(
                        R.layout.dialog_delete, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView mTitle = (TextView) layout
                .findViewById(R.id.title_text);
        TextView mContent = (TextView) layout
                .findViewById(R.id.content_text);
        Button mCancelButton = (Button) layout
                .findViewById(R.id.cancel_button);
        Button mSureButton = (Button) layout
                .findViewById(R.id.sure_button);
        mTitle.setText("删除");
        mContent.setText("是否删除此条信息？删除后将无法恢复！");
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
                // Only sends the delete request; the screen closes once the result event arrives.
                // With no card the confirm button does nothing and the dialog stays open.
                if (mBankCard != null) {
                    ApiClient.deleteBankcard(mBankCard.getId());
                    dialog.dismiss();

                }
            }
        });
    }

    /**
     * A new province clears the shown city, but mCityStr keeps the previous city until a CityEvent
     * arrives.
     */
    public void onEventMainThread(ProvinceEvent provinceEvent) {
        mProvinceStr = provinceEvent.province;
        mProvinceText.setText(mProvinceStr);
        mCityText.setText("");
    }

    public void onEventMainThread(CityEvent cityEvent) {
        mCityStr = cityEvent.city;
        mCityText.setText(mCityStr);
    }

    /**
     * The adapter is handed the dialog it lives in, and the content view is set after show() as in
     * the delete dialog.
     */
    public void showSelectProvinceDialog() {
        Dialog mDialog = new android.app.AlertDialog.Builder(this).create();
        RelativeLayout mRelativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_province, null);
        RecyclerView mRecyclerView = (RecyclerView) mRelativeLayout.findViewById(R.id.province_recycler);
        DialogProvinceAdapter mAdapter = new DialogProvinceAdapter(this, mDialog);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mDialog.show();
        mDialog.setContentView(mRelativeLayout);
    }

    public void showSelectCityDialog() {
        // The city list depends on the province, so updateData loads the cities for mProvinceStr
        // before the list is shown.
        if (mProvinceStr != null && !mProvinceStr.equals("")) {
            Dialog mDialog = new android.app.AlertDialog.Builder(this).create();
            RelativeLayout mRelativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_province, null);
            RecyclerView mRecyclerView = (RecyclerView) mRelativeLayout.findViewById(R.id.province_recycler);
            DialogCityAdapter mAdapter = new DialogCityAdapter(this, mDialog);
            mAdapter.updateData(mProvinceStr);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mDialog.show();
            mDialog.setContentView(mRelativeLayout);
        } else {
            ToastUtils.warn("请先选择您的省份喔~~~");
        }
    }

    /**
     * The platform calls beforeTextChanged, then onTextChanged, then afterTextChanged for each
     * edit; the fields carry state between these three calls.
     */
    class MyTextWatcher implements TextWatcher {
        int beforeTextLength = 0;
        int onTextLength = 0;
        boolean isChanged = false;

        int location = 0;// 记住光标开始的位置
        private char[] tempChar;
        private StringBuffer buffer = new StringBuffer();
        /**
         * Number of spaces before the edit, compared after regrouping to decide how far the cursor
         * must move.
         */
        int konggeNumberB = 0;
        private EditText mEditText;

        public MyTextWatcher(EditText editText) {
            mEditText = editText;
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onTextLength = s.length();
            buffer.append(s.toString());
            // The flag toggles: the setText call in afterTextChanged re-enters this method while
            // isChanged is still true, which flips it to false, so the nested afterTextChanged
            // skips regrouping and the watcher does not loop.
            if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
                isChanged = true;
            } else {
                isChanged = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Clears the buffer so that onTextChanged leaves exactly the new text in it.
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
                // Strips every space first, so grouping always starts from the bare characters.
                while (index < buffer.length()) {
                    if (buffer.charAt(index) == ' ') {
                        buffer.deleteCharAt(index);
                    } else {
                        index++;
                    }
                }

                index = 0;
                int konggeNumberC = 0;
                // Inserts a space wherever index % 5 == 4, e.g. "123456789" becomes "1234 56789",
                // then "1234 5678 9"; eight characters give "1234 5678" with no trailing space.
                while (index < buffer.length()) {
                    if ((index % 5 == 4)) {
                        buffer.insert(index, ' ');
                        konggeNumberC++;
                    }
                    index++;
                }

                // The cursor moves right by the number of added spaces, e.g. 1 space before and 2
                // after moves it by one; it never moves left here.
                if (konggeNumberC > konggeNumberB) {
                    location += (konggeNumberC - konggeNumberB);
                }

                tempChar = new char[buffer.length()];
                buffer.getChars(0, buffer.length(), tempChar, 0);
                String str = buffer.toString();
                // Clamps the cursor into 0..length so setSelection gets a valid position.
                if (location > str.length()) {
                    location = str.length();
                } else if (location < 0) {
                    location = 0;
                }

                // Replacing the text re-enters the watcher, and the cursor must be restored after
                // setText because setText resets the selection.
                mEditText.setText(str);
                Editable etable = mEditText.getText();
                Selection.setSelection(etable, location);
                isChanged = false;
            }
        }

    }
}
