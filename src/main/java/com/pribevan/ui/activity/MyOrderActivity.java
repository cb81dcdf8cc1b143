/*
 * Shows the user's orders in two swipeable tabs, unpaid and paid, each backed by one cached
 * fragment. The intent extra "number" picks the tab shown first, and a menu action opens a
 * customer service chat through the RongIM library.
 */
package com.pribevan.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.pribevan.R;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.BaseFragment;
import com.pribevan.ui.fragment.PaidFragment;
import com.pribevan.ui.fragment.UnPaidFragment;
import com.pribevan.ui.view.PagerSlidingTabStrip;
import com.pribevan.utils.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

public class MyOrderActivity extends BaseActivity {

    UnPaidFragment unPaidFragment;
    PaidFragment paidFragment;

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    /**
     * Tab to show at start: 1 selects the paid tab, and any other value, including the default 0
     * when the extra is missing, leaves the first tab.
     */
    private int num;

    /**
     * Tab titles in page order. Their count sets the number of pages, and getItem maps position 0
     * to the unpaid fragment and 1 to the paid fragment.
     */
    String[] titles = {"待支付", "已支付"};

    @Override
    protected void init() {
        num=getIntent().getIntExtra("number",0);
        initView();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_order;
    }

    public void initView() {

        tabs = (PagerSlidingTabStrip) findViewById(R.id.order_tabs);
        pager = (ViewPager) findViewById(R.id.order_viewpager);
        pager.setAdapter(new MyAdapter(getSupportFragmentManager(), titles));
        tabs.setViewPager(pager);
        if (num==1){
            pager.setCurrentItem(1);
        }
    }


    public class MyAdapter extends FragmentPagerAdapter {
        String[] title;

        public MyAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.title = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment is created on its first request and kept in the activity's fields, so
            // later calls for the same position return that instance. Positions other than 0 and 1
            // would return null, but getCount limits them to the two-entry title array.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    if (unPaidFragment == null) {
                        unPaidFragment = new UnPaidFragment();
                    }
                    fragment = unPaidFragment;
                    break;

                case 1:
                    if (paidFragment == null) {
                        paidFragment = new PaidFragment();
                    }
                    fragment = paidFragment;

                    break;
            }
            return fragment;
        }
    }



    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_contact_service;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_service) {

            // The chat opens only when the RongIM client exists; without the client, a toast asks
            // the user to wait for the connection, and if RongIM has no instance nothing happens.
            if (RongIM.getInstance() != null) {
                if (RongIM.getInstance().getRongIMClient() != null) {
                    CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("示例公司").build();
                    RongIM.getInstance().startCustomerServiceChat(this, "CUSTOMER_SERVICE_ID_PLACEHOLDER", "示例公司客服", csInfo);
                } else {
                    ToastUtils.warn("正在连接聊天服务器，请稍等。");
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
