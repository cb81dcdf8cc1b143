/*
 * Shows a layout with no setup in init, and each time it resumes it sets its root view to 80
 * percent opacity.
 */
package com.pribevan.ui.fragment;

import android.view.View;

import com.pribevan.R;
import com.pribevan.ui.BaseFragment;

/**
 * 产品仓库
 */
public class ProductStoreFragment extends BaseFragment {

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_product_store;
    }

    @Override
    protected void init(View rootView) {

    }

    @Override
    public void onResume() {
        super.onResume();
        setAlpha(0.8f);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void setAlpha(float v) {
        // rootView is not declared here; it is checked for null before use.
        if (rootView!=null) rootView.setAlpha(v);
    }
}
