/*
 * Picks a province and then a city through two list dialogs built from the same dialog_province
 * layout. Each dialog adapter is given its Dialog instance. The choice comes back as a
 * ProvinceEvent or CityEvent, whose handler stores the value and updates the matching text; a new
 * province also clears the city text. The city dialog opens only after a province is stored,
 * because its adapter is loaded with that province. The confirm menu item only closes the screen.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.event.CityEvent;
import com.pribevan.event.ProvinceEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.DialogCityAdapter;
import com.pribevan.ui.adapter.DialogProvinceAdapter;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener {
    private TextView mProvinceText, mCityText;
    private RelativeLayout mProvinceRelative, mCityRelative;
    /**
     * Set only by the event handlers: mProvinceStr gates the city dialog and seeds its adapter,
     * and mCityStr holds the last city received.
     */
    private String mProvinceStr, mCityStr;

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        initView();
    }

    public void initView() {
        mProvinceText = (TextView) findViewById(R.id.province_text);
        mCityText = (TextView) findViewById(R.id.city_text);
        mProvinceRelative = (RelativeLayout) findViewById(R.id.province_relative);
        mCityRelative = (RelativeLayout) findViewById(R.id.city_relative);
        mProvinceRelative.setOnClickListener(this);
        mCityRelative.setOnClickListener(this);
    }

    //选择省份
    public void showSelectProvinceDialog() {
        // A new dialog and adapter are built on every tap, so nothing carries over between
        // openings.
        Dialog mDialog = new Dialog(this, R.style.NotFullScreenDialog);
        RelativeLayout mRelativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_province, null);
        mDialog.setContentView(mRelativeLayout);
        RecyclerView mRecyclerView = (RecyclerView) mRelativeLayout.findViewById(R.id.province_recycler);
        DialogProvinceAdapter mAdapter = new DialogProvinceAdapter(this, mDialog);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);
        Window window = mDialog.getWindow();
        // Width and height wrap the list content and the window is centred. The changed attributes
        // only take effect once they are written back with setAttributes.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        //统一设置宽高
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
        // Touching outside dismisses the dialog without a selection, so the stored values stay as
        // they were.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    //选择城市
    public void showSelectCityDialog() {
        // Guard: with no province stored yet, a warning toast is shown instead of the city list.
        if (mProvinceStr != null && !mProvinceStr.equals("")) {
            Dialog mDialog = new Dialog(this, R.style.NotFullScreenDialog);
            RelativeLayout mRelativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_province, null);
            mDialog.setContentView(mRelativeLayout);
            RecyclerView mRecyclerView = (RecyclerView) mRelativeLayout.findViewById(R.id.province_recycler);
            DialogCityAdapter mAdapter = new DialogCityAdapter(this, mDialog);
            // Loads the cities of the stored province into the adapter before the list is
            // attached.
            mAdapter.updateData(mProvinceStr);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setLayoutManager(mLayoutManager);
            Window window = mDialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            //统一设置宽高
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.show();
        } else {
            ToastUtils.warn("请先选择您的省份喔~~~");
        }
    }

    /**
     * A new province clears the visible city text, while mCityStr keeps its previous value until a
     * CityEvent arrives.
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

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_city;
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_sure;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Confirm only finishes the activity; this screen sets or posts no result.
        if (item.getItemId() == R.id.menu_sure) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init so the event handlers stop once the screen is
        // destroyed.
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

            default:
                break;
        }

    }
}
