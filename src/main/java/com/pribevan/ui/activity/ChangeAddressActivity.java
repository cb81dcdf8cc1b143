/*
 * Lets the user create a new address or edit, save or delete an existing one. init registers with
 * EventBus, reads the "isAdd" and "address" extras, and fills the form from them. Province and
 * city choices come back as ProvinceEvent and CityEvent. Each server request is followed by a
 * reply event (AddLocationEvent, UpdateAddressEvent or DeleteAddressEvent) that finishes the
 * screen. Back and home both run haveChange and offer to save before leaving. The registration is
 * undone in onDestroy.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.AddressList;
import com.pribevan.event.AddLocationEvent;
import com.pribevan.event.CityEvent;
import com.pribevan.event.DeleteAddressEvent;
import com.pribevan.event.ProvinceEvent;
import com.pribevan.event.UpdateAddressEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.DialogCityAdapter;
import com.pribevan.ui.adapter.DialogProvinceAdapter;
import com.pribevan.utils.ClearEditText;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.Validator;

import de.greenrobot.event.EventBus;

public class ChangeAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The address passed in the "address" extra. It may be null in add mode, and haveChange
     * replaces it with a blank AddressList in that case.
     */
    private AddressList mAddress;
    private ClearEditText mContactNameEdit, mDetailsAddressEdit, mPhoneEdit;
    private TextView mProvinceText, mCityText;
    private boolean isAdd;
    /**
     * Holds the label text of the checked sex radio button. The default here is the same value
     * haveChange treats as unchanged in add mode.
     */
    private String mSex = "先生";
    private RadioGroup mSexRadioGroup;
    private RadioButton mSexManRadioButton, mSexWomanRadioButton;
    private Button mDeleteButton;
    /**
     * mProvinceStr gates the city dialog, which refuses to open while it is null or empty.
     */
    private String mProvinceStr, mCityStr;
    /**
     * The phone value the form started with. In add mode it comes from preferences and in edit
     * mode from the address. haveChange compares the phone field against it.
     */
    private String mPhoneStr = "";
    /**
     * Set after the first add request is sent, so repeated saves in add mode send only one
     * addAddress call.
     */
    private boolean isClicked = false;

    @Override
    protected void init() {
        // Registered before any request can be sent, so reply events reach the onEventMainThread
        // handlers.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        isAdd = intent.getBooleanExtra("isAdd", false);
        Log.e("TAG", isAdd + "isadd");
        mAddress = (AddressList) intent.getSerializableExtra("address");
        initView();
    }

    public void initView() {
        mProvinceText = (TextView) findViewById(R.id.provider_edit);
        mContactNameEdit = (ClearEditText) findViewById(R.id.contact_name_text);
        mDetailsAddressEdit = (ClearEditText) findViewById(R.id.details_address_edit);
        mPhoneEdit = (ClearEditText) findViewById(R.id.phone_number_edit);
        mCityText = (TextView) findViewById(R.id.city_edit);

        mSexRadioGroup = (RadioGroup) findViewById(R.id.screen_radiogroup);
        mSexManRadioButton = (RadioButton) findViewById(R.id.select_man);
        mSexWomanRadioButton = (RadioButton) findViewById(R.id.select_woman);
        mDeleteButton = (Button) findViewById(R.id.delete_button);

        mProvinceText.setOnClickListener(this);
        mCityText.setOnClickListener(this);


        mSexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The gender sent to the server is the checked button's displayed text, not an id.
                RadioButton rb = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
                mSex = rb.getText().toString();
            }
        });

        if (isAdd) {
            setTitle("添加地址");
            mDeleteButton.setVisibility(View.GONE);
            mPhoneStr = PreferenceUtil.getInstance().getString("");
            mPhoneEdit.setText(mPhoneStr);
        } else {
            setTitle("修改地址");
            mDeleteButton.setVisibility(View.VISIBLE);
            // The delete listener is only wired in edit mode; in add mode the button is hidden.
            mDeleteButton.setOnClickListener(this);
            if(mAddress != null){
                mContactNameEdit.setText(mAddress.getName());
                if (NullUtils.handleString(mAddress.getGender()).equals("女士")) {
                    mSexWomanRadioButton.setChecked(true);
                } else {
                    mSexManRadioButton.setChecked(true);
                }
                mDetailsAddressEdit.setText(NullUtils.handleString(mAddress.getAddress()));
                mPhoneStr = NullUtils.handleString(mAddress.getPhone());
                mPhoneEdit.setText(mPhoneStr);
                // The city field stores province and city joined by one space, e.g. "A B" gives
                // province "A" and city "B". An empty city string splits into one empty element,
                // so the province is set to "" and the city text is left as it was.
                String[] mStr = NullUtils.handleString(mAddress.getCity()).split(" ");
                if (mStr.length > 0) {
                    mProvinceStr = mStr[0];
                    mProvinceText.setText(mProvinceStr);
                }
                if (mStr.length > 1) {
                    mCityStr = mStr[1];
                    mCityText.setText(mCityStr);
                }
            }
        }
    }

    // Compares the form with the loaded address, or with empty defaults when there is none
    private boolean haveChange() {

        // In add mode the form is always compared with empty defaults, even after mAddress has
        // been set to the blank object below.
        if (isAdd || mAddress == null) {
            mAddress = new AddressList();
            if (!NullUtils.handleString(mSex).equals("先生"))
                return true;
            if (!mPhoneEdit.getText().toString().equals(mPhoneStr)){
                return true;
            }
            // With both province and city empty, the joined text is exactly one space, which
            // counts as unchanged.
            if (!(mProvinceText.getText() + " " + mCityText.getText()).equals(" ")) {
                return true;
            }
            if (!mDetailsAddressEdit.getText().toString().equals("")) {
                return true;
            }

            if (!mContactNameEdit.getText().toString().equals("")) {
                return true;
            }

        } else {

            // An empty stored gender is replaced by a fixed default string before it is compared
            // with mSex.
            if (!NullUtils.handleString(mSex).equals(NullUtils.handleString(mAddress.getGender()).equals("")?"男士":mAddress.getGender())){
                return true;
            }
            if (!mPhoneEdit.getText().toString().equals(mPhoneStr)){
                return true;
            }
            // Compares with no separator against the stored city with its spaces removed, e.g.
            // stored "A B" becomes "AB" and matches province "A" plus city "B".
            if (!(""+mProvinceText.getText() + mCityText.getText()).equals(NullUtils.handleString(mAddress.getCity()).replace(" ",""))) {
                return true;
            }
            if (!mDetailsAddressEdit.getText().toString().equals(NullUtils.handleString(mAddress.getAddress()))) {
                return true;
            }

            if (!mContactNameEdit.getText().toString().equals(NullUtils.handleString(mAddress.getName()))) {
                return true;
            }

        }
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_change_address;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_button:
                // Deleting needs a non-empty server id, so an address without one never opens the
                // dialog.
                if (mAddress != null && !NullUtils.handleString(mAddress.getId()).equals("")) {
                    showDeleteDialog();
                }
                break;
            case R.id.provider_edit:
                showSelectProvinceDialog();
                break;
            case R.id.city_edit:
                showSelectCityDialog();
                break;
        }
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_save;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            save();
        }
        // Calls super for every item, so the base class still handles other menu items.
        return super.onOptionsItemSelected(item);
    }

    // The server reply event shows a toast and finishes the screen.
    private void save() {
        // The phone number is optional. An empty field passes, but any non-empty value must
        // satisfy Validator.isMobile.
        if (!NullUtils.handleString(mPhoneEdit.getText().toString()).equals("") && !Validator.isMobile(mPhoneEdit.getText().toString())) {
            ToastUtils.warn("手机号格式错误");
            return;
        }
        if (isAdd) {
            if (!isClicked) {
                // The location is sent as province, a space, then city, which is the format
                // initView splits on.
                ApiClient.addAddress(mContactNameEdit.getText().toString(), mSex, mProvinceText.getText().toString() + " " + mCityText.getText().toString(), mDetailsAddressEdit.getText().toString(), mPhoneEdit.getText().toString());
                isClicked = true;
            }
        } else {
            // Updates are not guarded by isClicked, so every save in edit mode sends a request.
            ApiClient.updateAddress(mAddress.getId(),mContactNameEdit.getText().toString(), mSex, mProvinceText.getText().toString() + " " + mCityText.getText().toString(), mDetailsAddressEdit.getText().toString(), mPhoneEdit.getText().toString());
        }
    }

    public void onEventMainThread(CityEvent cityEvent) {
        // Only the city changes here; the province field keeps its value.
        mCityStr = cityEvent.city;
        mCityText.setText(mCityStr);
    }

    public void onEventMainThread(DeleteAddressEvent deleteAddressEvent) {
        ToastUtils.right("删除成功");
        finish();
    }

    public void onEventMainThread(AddLocationEvent addLocationEvent) {
        ToastUtils.right("保存成功");
        finish();
    }

    public void onEventMainThread(UpdateAddressEvent addressEvent) {
        ToastUtils.right("修改成功");
        finish();
    }

    public void onEventMainThread(ProvinceEvent provinceEvent) {
        mProvinceStr = provinceEvent.province;
        mProvinceText.setText(mProvinceStr);
        // The city is cleared because it was chosen for the previous province.
        mCityText.setText("");

    }

    public void showSelectProvinceDialog() {
        final Dialog mDialog = new Dialog(this, R.style.NotFullScreenDialog);
        RelativeLayout mRelativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_province, null);
        mDialog.setContentView(mRelativeLayout);
        RecyclerView mRecyclerView = (RecyclerView) mRelativeLayout.findViewById(R.id.province_recycler);
        // The adapter receives the dialog along with the activity.
        DialogProvinceAdapter mAdapter = new DialogProvinceAdapter(this, mDialog);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);

        Window window = mDialog.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        mDialog.setCanceledOnTouchOutside(true);

        mDialog.show();
    }

    public void showSelectCityDialog() {
        // A city can only be chosen after a province has been set, either by ProvinceEvent or from
        // the loaded address.
        if (mProvinceStr == null || mProvinceStr.equals("")) {
            ToastUtils.warn("请先选择您的省份");
            return;
        }
        final Dialog mDialog = new Dialog(this, R.style.NotFullScreenDialog);
        RelativeLayout mRelativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_province, null);
        mDialog.setContentView(mRelativeLayout);
        RecyclerView mRecyclerView = (RecyclerView) mRelativeLayout.findViewById(R.id.province_recycler);
        DialogCityAdapter mAdapter = new DialogCityAdapter(this, mDialog);
        // The adapter is given the selected province before it is attached to the list.
        mAdapter.updateData(mProvinceStr);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);

        Window window = mDialog.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        mDialog.setCanceledOnTouchOutside(true);

        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Leaves at once when nothing changed; otherwise asks whether to save first.
        if(haveChange()){
            showCancelDialog();
        }else {
            finish();
        }
    }

    @Override
    protected void onHomeClick() {
        if(haveChange()){
            showCancelDialog();
        }else {
            finish();
        }
    }

    /**
     * Asks whether to keep unsaved edits. "No" finishes without saving. "Yes" calls save, and the
     * screen then waits for the reply event. If phone validation fails, the dialog is gone and the
     * screen stays open.
     */
    private void showCancelDialog(){
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_delete, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is set, so the custom layout replaces the
        // content the alert installs when shown.
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView mTitle = (TextView) layout.findViewById(R.id.title_text);
        TextView mContent = (TextView) layout.findViewById(R.id.content_text);
        Button mCancelButton = (Button) layout.findViewById(R.id.cancel_button);
        Button mSureButton = (Button) layout.findViewById(R.id.sure_button);
        mTitle.setText("信息修改");
        mContent.setText("您有信息修改，是否需要保存？");
        mCancelButton.setText("否");
        mSureButton.setText("是");
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        mSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                save();
            }
        });
    }

    /**
     * Confirms deletion. Confirming sends deleteAddress, and DeleteAddressEvent later shows the
     * toast and finishes the screen.
     */
    private void showDeleteDialog(){
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_delete, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView mTitle = (TextView) layout.findViewById(R.id.title_text);
        TextView mContent = (TextView) layout.findViewById(R.id.content_text);
        Button mCancelButton = (Button) layout.findViewById(R.id.cancel_button);
        Button mSureButton = (Button) layout.findViewById(R.id.sure_button);
        mTitle.setText("删除");
        mContent.setText("确定删除地址？");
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
                // The request is sent before the dialog is dismissed; the screen itself closes
                // only when the reply event arrives.
                ApiClient.deleteAddress(mAddress.getId());
                dialog.dismiss();
            }
        });
    }


}
