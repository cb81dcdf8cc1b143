/*
 * Shows the user's policies in two ViewPager tabs, "本平台" and "非平台", each a pull-to-refresh list.
 * Requests go through ApiClient.getpolicyinsurance: "" for the first tab and "type" for the
 * second. Results come back on the main thread through EventBus, which is registered in init and
 * unregistered in onDestroy. PolicyInsuranceEvent fills the first tab and NoPlatfromPolicyEvent
 * the second. Each tab keeps its own paging state (hasMore, finishedLoading, isLoading, page,
 * listSize). Pull-up raises the page and sends a request, and the handler then adds or replaces
 * rows and closes the spinner.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.NoPlatfromPolicyEvent;
import com.pribevan.event.PolicyInsuranceEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.NoPlatfromAdapter;
import com.pribevan.ui.adapter.PolicyInsuranceAdapter;
import com.pribevan.ui.view.pulltorefresh.MyRecyclerView2;
import com.pribevan.ui.view.pulltorefresh.PullToRefreshLayout;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/*
保单查询
 */
public class PolicyInsuranceActivity extends BaseActivity implements View.OnClickListener {

    private MyRecyclerView2 mPlatRecyerview;
    private PolicyInsuranceAdapter mPlatfromAdapter;
    private NoPlatfromAdapter mNoPlatfromAdapter;
    private MyRecyclerView2 mNoPlaRecyerview;
    private TabLayout mPolicyTablayout;
    private ViewPager mPolicyViewPager;
    private RelativeLayout mPlatformLayout, mNoPlatformLayout;
    private PullToRefreshLayout mSwipeRefreshP, mSwipeRefreshNP;
    private RelativeLayout mNodata;
    /**
     * Pages are kept in tab order, and the pager indexes this list by position, so index 0 must
     * match the first title in mTitle.
     */
    private List<View> mView = new ArrayList<>();
    private ArrayList<String> mTitle = new ArrayList<>();
    /**
     * Set false when a result has fewer than 20 rows, the size of a full page; after that, pull-up
     * no longer sends requests.
     */
    private boolean hasMore = true, hasMore2 = true;
    /**
     * Cleared when a page request is sent and set again by the event handler, so a second request
     * cannot go out while one is pending.
     */
    private boolean finishedLoading = true, finishedLoading2 = true;
    /**
     * page counts the platform tab's load-more requests and page2 the non-platform tab's.
     */
    private int page = 1, page2 = 1, listSize = 0,listSize2 = 0;
    /**
     * Tells the event handler whether a result is an extra page or a fresh first page, and
     * therefore which spinner to finish.
     */
    private boolean isLoading = false,isLoading2 = false;
    private Button mAddPolicyBtn;
    private Button mNoDataBtn;
    private Dialog progressDialog;

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        // The first tab's first page is requested here, once; the second tab's first page is
        // requested in onResume.
        ApiClient.getpolicyinsurance("", 1);
        initview();
    }

    private void initview() {
        mPolicyViewPager = (ViewPager) findViewById(R.id.policy_viewpager);
        mPolicyTablayout = (TabLayout) findViewById(R.id.policy_tablayout);

        // Both pages use the same view ids, so every lookup below is scoped to its own page view
        // rather than the activity.
        mPlatformLayout = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.item_policy_insurance_recyerview, null);
        mNoPlatformLayout = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.item_policy_insurance_recyerview2, null);
        mSwipeRefreshP = (PullToRefreshLayout) mPlatformLayout.findViewById(R.id.policy_swiperefresh);
        mSwipeRefreshNP = (PullToRefreshLayout) mNoPlatformLayout.findViewById(R.id.policy_swiperefresh);
        mPlatRecyerview = (MyRecyclerView2) mPlatformLayout.findViewById(R.id.policy_recylerview);
        mNoPlaRecyerview = (MyRecyclerView2) mNoPlatformLayout.findViewById(R.id.policy_recylerview);

        // This button is on the first page only and goes to this class's onClick; the second page
        // has its own add-policy button.
        mNoDataBtn = (Button) mPlatformLayout.findViewById(R.id.no_data_button);
        mNoDataBtn.setOnClickListener(this);

        mAddPolicyBtn = (Button) mNoPlatformLayout.findViewById(R.id.add_policy_btn);
        mAddPolicyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PolicyInsuranceActivity.this, AddPolicyActivity.class);
                intent.putExtra("from", "add");
                startActivity(intent);
            }
        });

        mNodata = (RelativeLayout) mPlatformLayout.findViewById(R.id.no_data);
        mPlatfromAdapter = new PolicyInsuranceAdapter(this);
        mNoPlatfromAdapter = new NoPlatfromAdapter(this);
        mPlatRecyerview.setAdapter(mPlatfromAdapter);
        mNoPlaRecyerview.setAdapter(mNoPlatfromAdapter);

        mSwipeRefreshP.setOnRefreshListener(new MyListenerP());

        mSwipeRefreshNP.setOnRefreshListener(new MyListenerNP());

        mView.add(mPlatformLayout);
        mView.add(mNoPlatformLayout);
        mPolicyViewPager.setAdapter(mviewpager);
        mPolicyTablayout.setTabMode(TabLayout.MODE_FIXED);
        mTitle.add("本平台");
        mTitle.add("非平台");
        mPolicyTablayout.addTab(mPolicyTablayout.newTab().setText(mTitle.get(0)));
        mPolicyTablayout.addTab(mPolicyTablayout.newTab().setText(mTitle.get(1)));
        mPolicyTablayout.setTabsFromPagerAdapter(mviewpager);
        mPolicyTablayout.setupWithViewPager(mPolicyViewPager);
        // Either event handler dismisses this dialog, so the first result to arrive closes it.
        progressDialog = ToastUtils.progressDialog(this, "加载中");
        progressDialog.show();
    }

    private PagerAdapter mviewpager = new PagerAdapter() {
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle.get(position);
        }

        @Override
        public int getCount() {
            return mView.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored page view itself is returned as the key, which isViewFromObject then
            // compares by identity.
            container.addView(mView.get(position));
            return mView.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mView.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };


    @Override
    protected int getContentViewId() {
        return R.layout.activity_policy_insurance;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Trace: a first load of 20 rows sets hasMore true and listSize 20. A later load-more
     * returning 7 rows passes isLoading true to the adapter, raises listSize to 27 and sets
     * hasMore false, so the next pull-up ends at once without a request.
     */
    public void onEventMainThread(PolicyInsuranceEvent policyInsuranceEvent) {
        if (policyInsuranceEvent.policyinsurancelist.size() > 0) {
            if (policyInsuranceEvent.policyinsurancelist.size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            mPlatfromAdapter.updata(policyInsuranceEvent.policyinsurancelist, isLoading);
            if(isLoading){
                listSize =listSize+policyInsuranceEvent.policyinsurancelist.size();
            }else{
                listSize = policyInsuranceEvent.policyinsurancelist.size();
            }
            Log.e("TAG", "listSize===" + listSize);
            // listSize is the number of rows shown so far and is passed to the list as its count.
            mPlatRecyerview.updateCount(listSize);
            mPlatRecyerview.setVisibility(View.VISIBLE);
            mNodata.setVisibility(View.GONE);
            mNoDataBtn.setVisibility(View.GONE);
        } else {
            Log.e("TAG", "3");
            hasMore = false;

            // An empty result during load-more keeps the rows already shown; only an empty first
            // page switches to the no-data view.
            if (!isLoading) {
                mPlatRecyerview.setVisibility(View.GONE);
                mNodata.setVisibility(View.VISIBLE);
                mNoDataBtn.setVisibility(View.VISIBLE);
            }
        }

        progressDialog.dismiss();
        // The spinner that is finished matches the gesture that started the request.
        if (isLoading) {
            mSwipeRefreshP.loadmoreFinish(0);
        } else {
            mSwipeRefreshP.refreshFinish(0);
        }
        // Resetting both flags lets the next pull-up send a request.
        isLoading = false;
        finishedLoading = true;
    }

    /**
     * Same handling for the second tab, using its own counters. Its no-data view is looked up
     * inside the second page, because both pages share that id.
     */
    public void onEventMainThread(NoPlatfromPolicyEvent noPlatfromPolicyEvent) {
        if (noPlatfromPolicyEvent.policyinsurancelist.size() > 0) {
            if (noPlatfromPolicyEvent.policyinsurancelist.size() < 20) {
                hasMore2 = false;
            } else {
                hasMore2 = true;
            }
            mNoPlatfromAdapter.updatedata(noPlatfromPolicyEvent.policyinsurancelist, isLoading2);
            if(isLoading2){
                listSize2 =listSize2+noPlatfromPolicyEvent.policyinsurancelist.size();
            }else{
                listSize2 = noPlatfromPolicyEvent.policyinsurancelist.size();
            }
            Log.e("TAG", "NoplalistSize=" + listSize);
            mNoPlaRecyerview.updateCount(listSize2);
            mNoPlaRecyerview.setVisibility(View.VISIBLE);
            mNoPlatformLayout.findViewById(R.id.no_data).setVisibility(View.GONE);
        } else {
            Log.e("TAG", "4");
            hasMore2 = false;

            if (!isLoading2) {
                Log.e("TAG", "5");
                mNoPlaRecyerview.setVisibility(View.GONE);
                mNoPlatformLayout.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
            }
        }

        progressDialog.dismiss();
        if (isLoading2) {
            mSwipeRefreshNP.loadmoreFinish(0);
        } else {
            mSwipeRefreshNP.refreshFinish(0);
        }
        isLoading2 = false;
        finishedLoading2 = true;
    }

    class MyListenerP implements PullToRefreshLayout.OnRefreshListener {

        /**
         * Pull-down sends no request; only pull-up loads another page.
         */
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            isLoading = true;
            Log.e("TAG", "hasMore=" + hasMore);
            if (!hasMore) {
                mSwipeRefreshP.loadmoreFinish(2);
            } else {
                // While a request is pending, pull-up does nothing more. page is raised only when
                // a request is actually sent, so no page number is skipped.
                if (finishedLoading) {
                    page++;
                    ApiClient.getpolicyinsurance("", page);
                    finishedLoading = false;
                }
            }
        }
    }

    class MyListenerNP implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            isLoading2 = true;
            Log.e("TAG", "hasMore=" + hasMore2);
            if (!hasMore2) {
                mSwipeRefreshNP.loadmoreFinish(2);
                // No event will arrive to clear this flag, so it is reset here.
                isLoading2 = false;
            } else {
                if (finishedLoading2) {
                    page2++;
                    // "type" selects the second tab's query and is paired with its own counter,
                    // page2.
                    ApiClient.getpolicyinsurance("type", page2);
                    finishedLoading2 = false;
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes, the second tab is reloaded from page 1, so later pull-ups
        // continue from page 2. The first tab is not reloaded.
        page2 = 1;
        ApiClient.getpolicyinsurance("type", 1);
    }

    @Override
    public void onClick(View v) {
        // Only the no-data button is handled here; it opens NewChoiceProductActivity.
        switch (v.getId()){
            case R.id.no_data_button:
                startActivity(new Intent(this,NewChoiceProductActivity.class));
        }
    }
}
