/*
 * Fragment with an empty init and a content view id of 0; it loads no data.
 */
package com.pribevan.ui.fragment;

import android.view.View;

import com.pribevan.ui.BaseFragment;

public class PolicyStoreFragement extends BaseFragment {

    @Override
    protected void init(View rootView) {

    }

    @Override
    protected int getContentViewId() {
        return 0;
    }
}
