/*
 * Shows insurance product lists as swipeable pages under a scrollable tab bar, with one
 * ProductFragment per category key, grouped either by target group of people or by policy type.
 * The ACTION_SORT extra picks the grouping at start, and a popup menu opened by the put-away icon
 * can switch it later. Either sort method fills fragmentList and mTitleList, and the pager adapter
 * reads both lists by reference. isShow, the icon image and the popup are kept in step by the icon
 * click, menu item clicks, page changes, ProductTabEvent and onResume. The EventBus registration
 * made in onCreate is removed in onDestroy.
 */
package com.pribevan.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.event.ProductTabEvent;
import com.pribevan.ui.fragment.ProductFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 顶部选择试试产品页面 页面
 */
public class NewChoiceProductActivity extends  AppCompatActivity implements View.OnClickListener {
    //顶部选择试试产品页面
    //产品分类排序依据
    public static final String PERSON_SORT="person_sort";
    //产品分类排序依据(保险主类型)
    public static final String POLICY_TYPE_SORT="policy_type_sort";
    /**
     * Intent extra key whose value, PERSON_SORT or POLICY_TYPE_SORT, picks the grouping built in
     * initview.
     */
    public static final String ACTION_SORT = "action_sort";
    //返回
    private ImageView mBackImg;
    //搜索
    private TextView mSerachText;
    //选择分类
    private ImageView mPutAwayImg;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private RelativeLayout mToplayout;
    /**
     * Tab titles, parallel to fragmentList: the title at index i labels the page at index i, so
     * both lists must hold the same number of entries.
     */
    private ArrayList<String> mTitleList=new ArrayList<>();
    /**
     * Pages of the pager; the same list instance is handed to each MyFragmentPagerAdapter, so
     * clearing or refilling it changes what the adapter reports.
     */
    private ArrayList<Fragment> fragmentList=new ArrayList<Fragment>();
    private MyFragmentPagerAdapter mAdapter;
    //是否展示
    private boolean isShow;
    //item 展示信息
    private PopupWindow popupWindow;
    private TextView mPersionText;
    private TextView mPolicyTypeText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_choice_product);
        initview();
        // Lets onEventMainThread receive ProductTabEvent until onDestroy unregisters.
        EventBus.getDefault().register(this);
    }
    private void initview(){
        //初始化是否隐藏
        isShow = false;
        mTabLayout=(TabLayout) findViewById(R.id.choice_product_tablayout);
        mViewPager=(ViewPager) findViewById(R.id.choice_product_viewpager);
        mBackImg=(ImageView)findViewById(R.id.cancel_img);
        mSerachText=(TextView)findViewById(R.id.serach_text);
        //选择分类
        mPutAwayImg=(ImageView)findViewById(R.id.ic_putaway);
        mToplayout=(RelativeLayout)findViewById(R.id.product_tab_layout);
        //传入的排序方式
        String action_sort = getIntent().getStringExtra(ACTION_SORT);
        // A missing extra or PERSON_SORT builds the person grouping; POLICY_TYPE_SORT builds the
        // policy-type grouping. Both lists are still empty at this point, so nothing is appended
        // after old entries.
        if (action_sort!=null&&!action_sort.equals(PERSON_SORT)){
            if (action_sort.equals(POLICY_TYPE_SORT)) {
                //为主类型排序
                policyTypeSort();
            }
        }else {
            //默认为以目标人群类型排序
            persionSort();
        }
        mBackImg.setOnClickListener(this);
        mSerachText.setOnClickListener(this);
        mPutAwayImg.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping to another page closes an open menu and resets the icon, keeping isShow
                // false whenever the popup is gone.
                mPutAwayImg.setImageResource(R.drawable.ic_pull_menu);
                //初始化是否隐藏
                isShow = false;
                if (popupWindow!=null){
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    //以目标人群为类型
    private void persionSort(){
        // Appends to fragmentList and mTitleList without clearing them. A caller that runs it
        // after another grouping must first clear both lists, the tabs and the pager views, as the
        // person_text menu branch does. The "jxcp" page comes first in both groupings.
        Fragment qbcpFragment= ProductFragment.newInstance("jxcp");
        Fragment jtzzFragment= ProductFragment.newInstance("jtzz");
        Fragment ganxFragment= ProductFragment.newInstance("ganx");
        Fragment yqmmFragment= ProductFragment.newInstance("yqmm");
        Fragment wcnrFragment= ProductFragment.newInstance("wcnr");
        Fragment zlnrFragment= ProductFragment.newInstance("zlnr");
        Fragment xxqnFragment= ProductFragment.newInstance("xxqn");
        fragmentList.add(qbcpFragment);
        fragmentList.add(jtzzFragment);
        fragmentList.add(ganxFragment);
        fragmentList.add(yqmmFragment);
        fragmentList.add(wcnrFragment);
        fragmentList.add(zlnrFragment);
        fragmentList.add(xxqnFragment);
        //title 标题
        mTitleList.add("全部产品");
        mTitleList.add("家庭支柱");
        mTitleList.add("关爱女性");
        mTitleList.add("孕期妈妈");
        mTitleList.add("未成年人");
        mTitleList.add("中老年人");
        mTitleList.add("新新青年");
        // setupWithViewPager below rebuilds the tabs from the adapter's getPageTitle, so the
        // labels shown come from mTitleList through the adapter.
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(2)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(3)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(4)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(5)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(6)));
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // A new adapter is made on each call. ViewPager.setAdapter destroys the pages of the
        // previous adapter, and fragmentList already holds the new pages by then. destroyItem
        // therefore finds the old pages missing from the list and removes them from the fragment
        // manager.
        mAdapter=new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentList,mTitleList);
        mAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mAdapter);
        //mTabLayout.setTabsFromPagerAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        //预加载
        mViewPager.setOffscreenPageLimit(3);
    }
    //以险种类型排序
    private void policyTypeSort(){
        // Clears the pager, the tabs and both lists before appending. Unlike persionSort, it can
        // therefore be called directly while another grouping is shown.
        mViewPager.removeAllViews();
        mTabLayout.removeAllTabs();
        fragmentList.clear();
        mTitleList.clear();
        Fragment qbcpFragment= ProductFragment.newInstance("jxcp");
        //财产险
        Fragment ccxFragment= ProductFragment.newInstance("ccx");
        //旅行
        Fragment lxxFragment= ProductFragment.newInstance("lxx");
        //健康险
        Fragment jkxFragment= ProductFragment.newInstance("jkx");
        //意外险
        Fragment ywxFragment= ProductFragment.newInstance("ywx");
        //人寿险
        Fragment rsxFragment= ProductFragment.newInstance("rsx");
        //创意险
        Fragment cyxFragment= ProductFragment.newInstance("cyx");
        fragmentList.add(qbcpFragment);
        fragmentList.add(ccxFragment);
        fragmentList.add(lxxFragment);
        fragmentList.add(jkxFragment);
        fragmentList.add(ywxFragment);
        fragmentList.add(rsxFragment);
        fragmentList.add(cyxFragment);
        //title 标题
        mTitleList.add("全部产品");
        mTitleList.add("财产保险");
        mTitleList.add("旅行保险");
        mTitleList.add("健康保险");
        mTitleList.add("意外保险");
        mTitleList.add("人寿保险");
        mTitleList.add("创意保险");
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(2)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(3)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(4)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(5)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(6)));
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mAdapter=new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentList,mTitleList);
        mAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mAdapter);
        //mTabLayout.setTabsFromPagerAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        //预加载
        mViewPager.setOffscreenPageLimit(3);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //返回
            case R.id.cancel_img:
                finish();
                break;
            //搜索
            case R.id.serach_text:
                startActivity(new Intent(NewChoiceProductActivity.this, ProductSerachActivity.class));
                break;
            case R.id.ic_putaway:
                // isShow is cleared on page change, menu item click, ProductTabEvent, this else
                // branch, and the dismissals in the touch listener and in onResume.
                if(!isShow){
                    // Each opening inflates a new view, creates a new PopupWindow and reassigns
                    // popupWindow. isShow only becomes true after this branch has run, so the else
                    // branch dismisses the window shown last.
                    showpopwindow(this,findViewById(R.id.product_tab_layout),itemsOnClick);
                    mPutAwayImg.setImageResource(R.drawable.ic_up_menu);
                    isShow = true;
                }else{
                    mPutAwayImg.setImageResource(R.drawable.ic_pull_menu);
                    isShow = false;
                    popupWindow.dismiss();
                }
                break;
        }
    }
    //pop item点击事件
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both branches below replace this up icon with the pull icon.
            mPutAwayImg.setImageResource(R.drawable.ic_up_menu);
            //初始化是否隐藏
            isShow = false;
            popupWindow.dismiss();
            switch (v.getId()){
                case R.id.person_text:
                    //清除数据
                    fragmentList.clear();
                    mTitleList.clear();
                    mTabLayout.removeAllTabs();
                    mViewPager.removeAllViews();
                    //以目标人群类型排序
                    persionSort();
                    mPutAwayImg.setImageResource(R.drawable.ic_pull_menu);
                    break;
                case R.id.policy_type_text:
                    //以险种类型类型排序
                    policyTypeSort();
                    mPutAwayImg.setImageResource(R.drawable.ic_pull_menu);
                    break;
            }
        }
    };
    class MyFragmentPagerAdapter extends FragmentStatePagerAdapter{
        ArrayList<Fragment> fragmentList;
        ArrayList<String> titleList;
        public MyFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> list,ArrayList<String> titles) {
            super(fm);
            // Keeps references to the activity's lists, not copies, so getCount, getItem,
            // getPageTitle and destroyItem follow their current contents.
            fragmentList =list;
            titleList=titles;
        }
        @Override
        public int getCount() {
            return fragmentList.size();
        }
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
        /**
         * A page of the current lists stays attached (ProductFragment registers its bus only once);
         * a page of a replaced sort is removed from the fragment manager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (!fragmentList.contains(object)) super.destroyItem(container, position, object);
        }
    }
    /**
     * 头部弹出窗口
     */
    private void showpopwindow(Context mContext,View parent, View.OnClickListener itemsOnClick){
        LayoutInflater layoutInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.product_tab_sort, null, false);
        popupWindow = new PopupWindow(view);
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        WindowManager wm = (WindowManager) NewChoiceProductActivity.this.getSystemService(Context.WINDOW_SERVICE);
        // Computed before the width is set to WRAP_CONTENT, so it uses the width the window had
        // when it was constructed; the result is the horizontal offset passed to showAsDropDown
        // below.
        int xpos =wm.getDefaultDisplay().getWidth() /1 - popupWindow.getWidth() /1;
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);//设置layout在PopupWindow中显示的大小
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置动画的样式
        popupWindow.setAnimationStyle(R.style.PopupTopAnimation);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        // Anchored under mToplayout, the tab header, rather than under the parent argument.
        popupWindow.showAsDropDown(mToplayout, xpos, 0);
        // A finger lifted below the bottom of product_sort_layout closes the menu and resets the
        // icon and isShow, as a second icon press would. Returning true consumes every touch that
        // reaches the content view itself; the two item TextViews get their own click listeners
        // below.
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.product_sort_layout).getBottom();
                int y = (int) event.getY();
                int action=event.getAction();
                if(action==MotionEvent.ACTION_UP){
                    if(y>height){
                        popupWindow.dismiss();
                        mPutAwayImg.setImageResource(R.drawable.ic_pull_menu);
                        isShow = false;
                    }
                }
                return true;
            }
        });
        // New listeners are set on every call because each call inflates a fresh view; both items
        // share itemsOnClick, which tells them apart by id.
        mPersionText= (TextView) view.findViewById(R.id.person_text);
        mPolicyTypeText=(TextView)view.findViewById(R.id.policy_type_text);
        mPersionText.setOnClickListener(itemsOnClick);
        mPolicyTypeText.setOnClickListener(itemsOnClick);
    }
    /**
     * EventBus 关闭pop展示
     * @param productTabEvent
     */
    public void onEventMainThread(ProductTabEvent productTabEvent){
        // EventBus calls this on the main thread for each posted ProductTabEvent; the null check
        // covers an event that arrives before the menu was ever opened.
        if (popupWindow!=null){
            popupWindow.dismiss();
            mPutAwayImg.setImageResource(R.drawable.ic_pull_menu);
            isShow = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes a menu left open when this screen comes back, for example from the search screen.
        // The icon and isShow are reset here too.
        if (popupWindow!=null){
            popupWindow.dismiss();
            mPutAwayImg.setImageResource(R.drawable.ic_pull_menu);
            isShow = false;
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before the activity is destroyed so that its window is not left
        // attached to a destroyed activity.
        if (popupWindow!=null){
            popupWindow.dismiss();
        }
        super.onDestroy();
        //关闭EventBus
        EventBus.getDefault().unregister(this);
    }
}
