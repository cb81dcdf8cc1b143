/*
 * Lists experts found for a phone number passed in the launching intent under "phone", using the
 * selectExpertList request and a SearchExpertAdapter. init registers with EventBus before sending
 * the request so that the SelectExpertListEvent reply is received, and onDestroy unregisters. When
 * the extra is missing, no request is sent and the no_data view is shown at once.
 */
package com.pribevan.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.SelectExpertListEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.SearchExpertAdapter;

import de.greenrobot.event.EventBus;

public class SearchExpertByPhoneActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private SearchExpertAdapter mExpertAdapter;
    private String mPhoneStr;
    private LinearLayoutManager mLayoutManager;

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        initView();
        // initView must run first, because the null branch below uses mRecyclerView.
        mPhoneStr = getIntent().getStringExtra("phone");
        if (mPhoneStr != null) {
            ApiClient.selectExpertList("", mPhoneStr, "", "", "", 1, "", "");
        } else {
            mRecyclerView.setVisibility(View.GONE);
            findViewById(R.id.no_data).setVisibility(View.VISIBLE);
        }

    }

    public void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        mLayoutManager = new LinearLayoutManager(this);
        mExpertAdapter = new SearchExpertAdapter(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mExpertAdapter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_search_expert_by_pone;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A non-empty result shows the list and hands it to the adapter; an empty one hides the
     * recycler and shows no_data.
     */
    public void onEvent(SelectExpertListEvent selectExpertListEvent) {
        if (selectExpertListEvent.expertList.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.no_data).setVisibility(View.GONE);
            mExpertAdapter.updateData(selectExpertListEvent.expertList);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            findViewById(R.id.no_data).setVisibility(View.VISIBLE);
        }
    }
}
