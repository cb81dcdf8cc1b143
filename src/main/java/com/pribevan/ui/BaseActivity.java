/*
 * Gives each screen a fixed start-up sequence and a shared action bar: subclasses supply the
 * layout id and init, and may hook initBefore, initBundle, getOptionsMenuId and onHomeClick.
 * resetToolbar builds the centred title TextView, and onTitleChanged keeps it in step with
 * setTitle. Two static helpers scan the installed packages to tell whether the WeChat or QQ app is
 * present.
 */
package com.pribevan.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.pribevan.AppContext;
import com.pribevan.R;

/**
 * Template for the app's screens. onCreate runs initBefore, setContentView(getContentViewId()),
 * registration with AppContext, the action bar set-up (up arrow, centred title view), initBundle
 * and init, in that order. The menu comes from getOptionsMenuId (0 or -1 = none); the up arrow calls
 * onHomeClick.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private TextView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so views from the layout are not yet available there.
        initBefore(savedInstanceState);
        setContentView(getContentViewId());
        AppContext.getInstance().addActivity(getClass(), this);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar must be non-null, so the theme has to supply an action bar;
        // hiddenActionBar only hides it later.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // Custom display is enabled first, so the title view set here is shown in place of the
        // built-in title.
        resetToolbar();
        // initBundle gets the same savedInstanceState, which is null on a fresh start.
        initBundle(savedInstanceState);
        init();
    }

    protected abstract int getContentViewId();

    protected abstract void init();

    protected void initBefore(Bundle savedInstanceState) {
    }

    protected void initBundle(Bundle savedInstanceState) {
    }

    protected int getOptionsMenuId() {
        return 0;
    }

    protected void onHomeClick() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only positive ids are inflated, so both 0 and -1 mean no menu.
        if (getOptionsMenuId() > 0) {
            getMenuInflater().inflate(getOptionsMenuId(), menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onHomeClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Puts the centred title view back into the action bar, replacing a fragment's custom view. */
    public void resetToolbar() {
        // Each call replaces the old view with a new one whose text is the title at that moment.
        // Because it is inflated with a null root, its layout params are supplied in
        // setCustomView.
        mTitleView = (TextView) getLayoutInflater().inflate(R.layout.toolbar_title, null);
        mTitleView.setText(getTitle());
        getSupportActionBar().setCustomView(mTitleView, new ActionBar.LayoutParams(Gravity.CENTER));
    }

    public void hiddenActionBar() {
        getSupportActionBar().hide();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The view is null until resetToolbar first runs; a title set earlier is still picked up
        // through getTitle when the view is made.
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    protected View getViewById(int id) {
        return findViewById(id);
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    private static boolean isInstalled(Context context, String packageName) {
        // Scans every installed package with no flags and returns at the first exact package-name
        // match.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (packageName.equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }
}
