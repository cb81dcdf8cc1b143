package com.pribevan.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Template for the app's fragments: the view of getContentViewId (0 = none) is inflated once and
 * handed to init; a later onCreateView returns the same view. getOptionsMenuId adds a menu.
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;

    protected abstract int getContentViewId();

    protected abstract void init(View rootView);

    protected int getOptionsMenuId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(getOptionsMenuId() != 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null && getContentViewId() != 0) {
            rootView = inflater.inflate(getContentViewId(), container, false);
            init(rootView);
        } else if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(getOptionsMenuId(), menu);
    }
}
