/*
 * Shows a vertical RecyclerView list of products whose adapter is given a boolean read from
 * preferences under "isShowComm", with a divider drawn between rows, all built once when init
 * runs. The activity also supplies the menu_category options menu, and every selected menu item is
 * passed on to the base class handling.
 */
package com.pribevan.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.pribevan.R;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.ChoicenessProductAdapter;
import com.pribevan.ui.view.DividerItemDecoration2;
import com.pribevan.utils.PreferenceUtil;

public class FeaturedProductListActivity extends BaseActivity {

    //分类精选
    private RecyclerView mRecyclerview;
    private ChoicenessProductAdapter mFeaturedAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_choiceness_product;
    }


    @Override
    protected void init() {
        findview();
    }

    private void findview() {

        // The flag is read each time the screen is set up and is handed to the adapter only at
        // construction, so a later preference change shows only after the activity is recreated.
        Boolean isShow = PreferenceUtil.getInstance().getBoolean("isShowComm");
        mRecyclerview = (RecyclerView) findViewById(R.id.featured_product__recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mFeaturedAdapter = new ChoicenessProductAdapter(FeaturedProductListActivity.this, isShow);
        mRecyclerview.setLayoutManager(mLinearLayoutManager);
        mRecyclerview.setAdapter(mFeaturedAdapter);
        mRecyclerview.addItemDecoration(new DividerItemDecoration2(this, 1, R.drawable.divide_line));
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_category;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_category) {

        }
        return super.onOptionsItemSelected(item);
    }
}
