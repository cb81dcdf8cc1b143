/*
 * Shows stored messages in three tabs. Each tab's page is a separately inflated layout with its
 * own RecyclerView and MessageCenterAdapter for one message type code (1000, 1001 or 1002). init
 * builds the pages and the tab strip. Each onResume calls initMessage, which queries the local
 * message table through DatabaseHelper for the user id saved in PreferenceUtil, fills each tab,
 * shows a dot on tabs with unread messages, and then marks all of that user's messages read. The
 * pager adapter serves the prebuilt views from mView, whose order matches mTitle.
 */
package com.pribevan.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pribevan.R;
import com.pribevan.bean.Message;
import com.pribevan.ui.BaseFragment;
import com.pribevan.ui.view.DividerItemDecoration2;
import com.pribevan.utils.DatabaseHelper;
import com.pribevan.utils.PreferenceUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NoticeFragement extends BaseFragment {

    private TabLayout mTablayout;
    public ViewPager mViewPager;
    /**
     * Prebuilt page views in tab order. They are cleared at the start of init so that running init
     * again does not add the pages twice.
     */
    private List<View> mView = new ArrayList();

    private LinearLayout mSystemView;
    private LinearLayout mDealView;
    private LinearLayout mActivityNoticeView;

    private RecyclerView mSystemRecyerview;
    private RecyclerView mDealRecyerview;
    private RecyclerView mActivityRecyerview;

    private com.pribevan.ui.adapter.MessageCenterAdapter mSyetemAdapter;
    private com.pribevan.ui.adapter.MessageCenterAdapter mDealAdapter;
    private com.pribevan.ui.adapter.MessageCenterAdapter mActivityNoticeAdapter;

    private LinearLayoutManager mSystemLayoutManager;
    private LinearLayoutManager mDealLayoutManager;
    private LinearLayoutManager mActivityNoticeLayoutManager;

    private View mSystemDot;
    private View mDealDot;
    private View mActivityDot;

    /**
     * Tab titles looked up by position in getPageTitle; index i names the page at index i of
     * mView.
     */
    private List<String> mTitle = new ArrayList<>();

    @Override
    protected void init(View rootView) {
        mView.clear();
        mTablayout = (TabLayout) rootView.findViewById(R.id.message_center_tablayout);
        mViewPager = (ViewPager) rootView.findViewById(R.id.message_center_viewpager);
        // The pages are inflated with a null parent and are only attached when the pager adapter
        // adds them to its container.
        mSystemView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_mesage_center, null);
        mDealView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_mesage_center, null);
        mActivityNoticeView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_mesage_center, null);

        mSystemDot = rootView.findViewById(R.id.system_dot);
        mDealDot = rootView.findViewById(R.id.truct_dot);
        mActivityDot = rootView.findViewById(R.id.activity_dot);

        mSystemRecyerview = (RecyclerView)mSystemView.findViewById(R.id.message_center_recylerview);
        mDealRecyerview = (RecyclerView)mDealView.findViewById(R.id.message_center_recylerview);
        mActivityRecyerview = (RecyclerView)mActivityNoticeView.findViewById(R.id.message_center_recylerview);

        mSystemLayoutManager = new LinearLayoutManager(getActivity());
        mDealLayoutManager = new LinearLayoutManager(getActivity());
        mActivityNoticeLayoutManager = new LinearLayoutManager(getActivity());

        // The number given to each adapter is the same type code that its page's query filters on.
        mSyetemAdapter = new com.pribevan.ui.adapter.MessageCenterAdapter(getActivity(),1000);
        mDealAdapter = new com.pribevan.ui.adapter.MessageCenterAdapter(getActivity(), 1001);
        mActivityNoticeAdapter = new com.pribevan.ui.adapter.MessageCenterAdapter(getActivity(),1002);

        mSystemRecyerview.setLayoutManager(mSystemLayoutManager);
        mDealRecyerview.setLayoutManager(mDealLayoutManager);
        mActivityRecyerview.setLayoutManager(mActivityNoticeLayoutManager);

        mSystemRecyerview.setAdapter(mSyetemAdapter);
        mDealRecyerview.setAdapter(mDealAdapter);
        mActivityRecyerview.setAdapter(mActivityNoticeAdapter);

        mSystemRecyerview.addItemDecoration(new DividerItemDecoration2(getActivity(),1,R.drawable.divide_line));
        mDealRecyerview.addItemDecoration(new DividerItemDecoration2(getActivity(),1,R.drawable.divide_line));
        mActivityRecyerview.addItemDecoration(new DividerItemDecoration2(getActivity(),1,R.drawable.divide_line));

        mTablayout.setTabMode(TabLayout.MODE_FIXED);
        mView.add(mSystemView);
        mView.add(mDealView);
        mView.add(mActivityNoticeView);

        mTitle.add("系统消息");
        mTitle.add("交易提醒");
        mTitle.add("活动通知");

        // 设置TabLayout的标签
        mTablayout.addTab(mTablayout.newTab().setText(mTitle.get(0)));
        mTablayout.addTab(mTablayout.newTab().setText(mTitle.get(1)));
        mTablayout.addTab(mTablayout.newTab().setText(mTitle.get(2)));
        // 设置TabLayout指示器
        mViewPager.setAdapter(mPagerViewAdapter);
        mTablayout.setTabsFromPagerAdapter(mPagerViewAdapter);

        // setupWithViewPager rebuilds the tabs from the adapter's page titles and keeps tab
        // selection and swiping in step, so the adapter has to be set first.
        mTablayout.setupWithViewPager(mViewPager);
    }

    /**
     * The three reads come before updateDbMessage, so each dot reflects what was unread when the
     * screen resumed. Because everything is marked read afterwards, the dots disappear on the next
     * resume unless new unread messages have been stored.
     */
    public void initMessage(){
        getSystemMessage();
        getTractMessage();
        getActivityMessage();
        updateDbMessage();
    }
    /**
     * Runs two queries on the same type and user. The first gets all messages, newest id first,
     * for the list; the second gets those with isRead "0" for the dot. An empty list shows the
     * page's no_data view instead.
     */
    public void getSystemMessage(){
        try {
            List<Message> mSystemMessageList = new ArrayList();
            mSystemMessageList = DatabaseHelper.getInstance().getMessageDao().queryBuilder().orderBy("id", false).where().eq("type","1000")
                    .and().eq("user_id", PreferenceUtil.getInstance().getString("__key_user_id")).query();
            List<Message> mSystemUnReadMessageList = new ArrayList();
            mSystemUnReadMessageList = DatabaseHelper.getInstance().getMessageDao().queryBuilder().orderBy("id", false).where().eq("type","1000")
                    .and().eq("isRead","0").and().eq("user_id", PreferenceUtil.getInstance().getString("__key_user_id")).query();
            if (mSystemUnReadMessageList.size() > 0) {

                mSystemDot.setVisibility(View.VISIBLE);
            } else {
                mSystemDot.setVisibility(View.GONE);
            }
            if (mSystemMessageList.size() > 0) {
                // On an empty result the adapter is not updated, only hidden, so it keeps whatever
                // it held before.
                mSyetemAdapter.updata(mSystemMessageList);
                mSystemRecyerview.setVisibility(View.VISIBLE);
                mSystemView.findViewById(R.id.no_data).setVisibility(View.GONE);
            } else {
                mSystemRecyerview.setVisibility(View.GONE);
                mSystemView.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
            }

        }catch (SQLException e){
            // A database error is only printed, and the dot and list stay as they were.
            e.printStackTrace();
        }
    }
    /**
     * Same steps as getSystemMessage for type "1001", driving the deal tab's list and dot.
     */
    public void getTractMessage(){
        try {
            List<Message> mSystemMessageList = new ArrayList();
            mSystemMessageList = DatabaseHelper.getInstance().getMessageDao().queryBuilder().orderBy("id", false).where().eq("type","1001").and().eq("user_id", PreferenceUtil.getInstance().getString("__key_user_id")).query();
            List<Message> mDealUnReadMessageList = new ArrayList();
            mDealUnReadMessageList = DatabaseHelper.getInstance().getMessageDao().queryBuilder().orderBy("id", false).where().eq("type","1001")
                    .and().eq("isRead","0").and().eq("user_id", PreferenceUtil.getInstance().getString("__key_user_id")).query();
            if (mDealUnReadMessageList.size() > 0) {
                mDealDot.setVisibility(View.VISIBLE);
            } else {
                mDealDot.setVisibility(View.GONE);
            }
            if (mSystemMessageList.size() > 0) {
                mDealAdapter.updata(mSystemMessageList);
                mDealRecyerview.setVisibility(View.VISIBLE);
                mDealView.findViewById(R.id.no_data).setVisibility(View.GONE);
            } else {
                mDealRecyerview.setVisibility(View.GONE);
                mDealView.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
            }

        }catch (SQLException e){
            e.printStackTrace();
        }
    }
    /**
     * Same steps for type "1002", driving the activity tab's list and dot.
     */
    public void getActivityMessage(){
        try {
            List<Message> mSystemMessageList = new ArrayList();
            mSystemMessageList = DatabaseHelper.getInstance().getMessageDao().queryBuilder().orderBy("id", false).where().eq("type","1002").and().eq("user_id", PreferenceUtil.getInstance().getString("__key_user_id")).query();
            List<Message> mActivityUnReadMessageList = new ArrayList();
            mActivityUnReadMessageList = DatabaseHelper.getInstance().getMessageDao().queryBuilder().orderBy("id", false).where().eq("type","1002")
                    .and().eq("isRead","0").and().eq("user_id", PreferenceUtil.getInstance().getString("__key_user_id")).query();
            if (mActivityUnReadMessageList.size() > 0) {
                mActivityDot.setVisibility(View.VISIBLE);
            } else {
                mActivityDot.setVisibility(View.GONE);
            }
            if (mSystemMessageList.size() > 0) {
                mActivityNoticeAdapter.updata(mSystemMessageList);
                mActivityRecyerview.setVisibility(View.VISIBLE);
                mActivityNoticeView.findViewById(R.id.no_data).setVisibility(View.GONE);
            } else {
                mActivityRecyerview.setVisibility(View.GONE);
                mActivityNoticeView.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
            }

        }catch (SQLException e){
            e.printStackTrace();
        }
    }
    public void updateDbMessage(){
        try {
            // One raw update marks every message of the current user read, whatever its type.
            DatabaseHelper.getInstance().getMessageDao().updateRaw("update rrbx_messages set isRead=1 where user_id = ?", PreferenceUtil.getInstance().getString("__key_user_id"));
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Pages are never recreated. instantiateItem adds the stored view for the position and returns
     * that view as the key, destroyItem only detaches it, and isViewFromObject compares by
     * identity.
     */
    private PagerAdapter mPagerViewAdapter = new PagerAdapter() {

        @Override
        public CharSequence getPageTitle(int position) {
            // 标题
            return mTitle.get(position);
        }

        @Override
        public int getCount() {
            // 页卡数
            return mView.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 将viewpage添加到容器当中（必写）

            container.addView(mView.get(position));
            return mView.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView(mView.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // 页卡本身即为对应的对象
            return view == object;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        initMessage();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragement_message_center;
    }
}
