/*
 * Lets the user pick one of eight product categories. Tapping a category tile posts a
 * ProductKindsEvent carrying a fixed short code for that tile on the default EventBus, then closes
 * the screen. The cancel menu item closes it the same way without posting. Every close goes
 * through finishActivity, so each one uses the same pair of transition animations.
 */
package com.pribevan.ui.activity;

import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import com.pribevan.R;
import com.pribevan.event.ProductKindsEvent;
import com.pribevan.ui.BaseActivity;

import de.greenrobot.event.EventBus;

public class ProductKindsActivity extends BaseActivity  implements View.OnClickListener {

    private Toolbar mToolbar;
    private RelativeLayout mOldRelative;
    private RelativeLayout mYoungRelative;
    private RelativeLayout mTravelRelative;
    private RelativeLayout mBusinessRelative;
    private RelativeLayout mControlMoneyRelative;
    private RelativeLayout mHomeRelative;
    private RelativeLayout mChoicenessRelative;
    private RelativeLayout mLawRelative;


    @Override
    protected void init() {

        initView();
    }


    /**
     * Each tile id must exist in activity_product_kinds, or the setOnClickListener call on it
     * throws NullPointerException.
     */
    public void initView(){

        mOldRelative = (RelativeLayout) findViewById(R.id.old_relative);
        mYoungRelative = (RelativeLayout)findViewById(R.id.young_relative);
        mTravelRelative = (RelativeLayout)findViewById(R.id.travel_relative);
        mBusinessRelative = (RelativeLayout)findViewById(R.id.business_relative);
        mControlMoneyRelative = (RelativeLayout)findViewById(R.id.control_money_relative);
        mHomeRelative = (RelativeLayout)findViewById(R.id.home_relative);
        mChoicenessRelative = (RelativeLayout)findViewById(R.id.choiceness_relative);
        mLawRelative = (RelativeLayout)findViewById(R.id.law_relative);

        mOldRelative.setOnClickListener(this);
        mYoungRelative.setOnClickListener(this);
        mTravelRelative.setOnClickListener(this);
        mBusinessRelative.setOnClickListener(this);
        mControlMoneyRelative.setOnClickListener(this);
        mHomeRelative.setOnClickListener(this);
        mChoicenessRelative.setOnClickListener(this);
        mLawRelative.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Each case posts its code before finishing, so the event is sent while this screen is
        // still alive. A click from any view whose id is not listed matches no case, and nothing
        // is posted or closed.
        switch (v.getId()){
            case R.id.old_relative:
                EventBus.getDefault().post(new ProductKindsEvent("lysy"));
                finishActivity();
                break;
            case R.id.young_relative:
                EventBus.getDefault().post(new ProductKindsEvent("jyen"));
                finishActivity();
                break;
            case R.id.travel_relative:
                EventBus.getDefault().post(new ProductKindsEvent("szjz"));
                finishActivity();
                break;
            case R.id.business_relative:
                EventBus.getDefault().post(new ProductKindsEvent("zczh"));
                finishActivity();
                break;
            case R.id.control_money_relative:
                EventBus.getDefault().post(new ProductKindsEvent("lcdr"));
                finishActivity();
                break;
            case R.id.home_relative:
                EventBus.getDefault().post(new ProductKindsEvent("jjbb"));
                finishActivity();

                break;
            case R.id.choiceness_relative:
                EventBus.getDefault().post(new ProductKindsEvent("jxcp"));
                finishActivity();
                break;
            case R.id.law_relative:
                EventBus.getDefault().post(new ProductKindsEvent("flwq"));
                finishActivity();

                break;
        }

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_product_kinds;
    }

    @Override
    protected int getOptionsMenuId() {
        // Menu resource whose menu_cancel item is handled in onOptionsItemSelected below.
        return R.menu.menu_cancel ;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.menu_cancel){
            // The screen closes with the same animations as a category pick, and the item is then
            // still passed on to the superclass.
            finishActivity();
        }

        return super.onOptionsItemSelected(item);
    }

    public void finishActivity(){
        finish();
        // overridePendingTransition has to be called right after finish() to replace the default
        // exit animation for this close.
        overridePendingTransition(R.anim.activity_choicness_slide_in, R.anim.activity_productkinds_slide_out );
    }

}
