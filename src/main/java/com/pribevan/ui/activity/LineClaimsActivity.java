/*
 * Shows a paged list of line claims, fetched 20 at a time, with pull-to-refresh and load-more.
 * Requests go out through ApiClient, and results come back as EventBus events handled on the main
 * thread. The page, hasMore, isLoading and finishedLoading fields are shared by the refresh
 * listener and the event handlers. isLoading decides whether a result extends or replaces the
 * list, and finishedLoading blocks a second load-more while one is still pending. An empty first
 * page or refresh swaps the list for a no-data panel, whose button opens the order screen.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.LineClaimsEvent;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.LineClaimsAdapter;
import com.pribevan.ui.view.DividerItemDecoration2;
import com.pribevan.ui.view.pulltorefresh.MyRecyclerView;
import com.pribevan.ui.view.pulltorefresh.PullToRefreshLayout;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class LineClaimsActivity extends BaseActivity {

    private MyRecyclerView mRecyerView;
    private LineClaimsAdapter mLineCliamsAdapter;
    private PullToRefreshLayout mSwpeFresh;
    /**
     * Set to false once a page returns fewer than 20 items; after that, load-more stops sending
     * requests.
     */
    private boolean hasMore = true;
    private boolean isLoading = false;
    /**
     * False only between a load-more request and its result or failure event.
     */
    private boolean finishedLoading = true;
    private int page = 1;
    private Dialog progressDialog;
    private RelativeLayout mNodata;
    private Button mNodataBtn;
    private TextView mRefreshTimeText;
    /**
     * Running count of items handed to the recycler view; pages of 20, 20 and 5 give 20, then 40,
     * then 45.
     */
    private int listSize = 0;
    private int mRandomInt = 0 ;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_line_claims;
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        initview();
        progressDialog = ToastUtils.progressDialog(this, "加载中...");
        progressDialog.show();
        // The first page is requested directly here; page stays 1, so the first load-more asks for
        // page 2.
        ApiClient.getClaims(1, 20);
    }


    private void initview() {
        mRecyerView = (MyRecyclerView) findViewById(R.id.line_cliams_recyerview);
        mSwpeFresh = (PullToRefreshLayout) findViewById(R.id.line_cliams_freshlayout);
        mSwpeFresh.setOnRefreshListener(new MyListener());
        mLineCliamsAdapter = new LineClaimsAdapter(this);
        mRecyerView.setAdapter(mLineCliamsAdapter);
        mRecyerView.addItemDecoration(new DividerItemDecoration2(this, 1, R.drawable.divide_line));
        mNodata = (RelativeLayout) findViewById(R.id.claims_no_data_text);
        mNodataBtn = (Button) mNodata.findViewById(R.id.no_data_button);
        mRefreshTimeText = (TextView) findViewById(R.id.refresh_time_text);
        mNodataBtn.setText("我的订单");
        mNodataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LineClaimsActivity.this, MyOrderActivity.class));
            }
        });
    }

    public void onEventMainThread(LineClaimsEvent lineClaimsEvent) {
        mSwpeFresh.refreshFinish(0);
        mSwpeFresh.loadmoreFinish(0);
        if (lineClaimsEvent.lineCliams.size() > 0) {
            // A short page marks the end: 20 items leave hasMore true, while 7 items set it to
            // false.
            if (lineClaimsEvent.lineCliams.size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            mLineCliamsAdapter.update(lineClaimsEvent.lineCliams, isLoading);
            if (isLoading)
                listSize += lineClaimsEvent.lineCliams.size();
            else
                listSize = lineClaimsEvent.lineCliams.size();
            mRecyerView.updateCount(listSize);

            mSwpeFresh.setVisibility(View.VISIBLE);
            mRecyerView.setVisibility(View.VISIBLE);
            mNodata.setVisibility(View.GONE);
        } else {
            hasMore = false;
            // An empty page during load-more keeps the rows already shown; only an empty first
            // load or refresh shows the no-data panel.
            if (!isLoading){
                mSwpeFresh.setVisibility(View.GONE);
                mRecyerView.setVisibility(View.GONE);
                mNodata.setVisibility(View.VISIBLE);
            }
        }
        if (progressDialog != null)
            progressDialog.dismiss();
        if (isLoading) {
            mSwpeFresh.loadmoreFinish(0);
        } else
            mSwpeFresh.refreshFinish(0);
        isLoading = false;
        finishedLoading = true;
    }

    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            page = 1;
            hasMore = true;
            // Clearing isLoading makes the result replace the list and reset listSize instead of
            // adding to it.
            isLoading = false;
            ApiClient.getClaims(page, 20);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            isLoading = true;
            if (!hasMore)
                mSwpeFresh.loadmoreFinish(2);
            else {
                // Only one load-more request may be pending at a time. The page number is advanced
                // before the call so that the failure handlers can roll it back.
                if (finishedLoading) {
                    page = page + 1;
                    ApiClient.getClaims(page, 20);
                    finishedLoading = false;
                }

            }
        }
    }

    public void onEventMainThread(NetworkBusyEvent networkBusyEvent) {
        // Undoes the page advance of a failed load-more: if page 3 was requested, page returns to
        // 2, so the next pull asks for 3 again.
        if (isLoading && !finishedLoading) {
            page = page - 1;
            finishedLoading = true;
        }
        if (progressDialog != null)
            progressDialog.dismiss();
        // Both indicators are finished with 1 here, instead of the 0 used after a result.
        mSwpeFresh.refreshFinish(1);
        mSwpeFresh.loadmoreFinish(1);
    }

    public void onEventMainThread(ServerBusyEvent serverBusyEvent) {
        // Handles a server failure the same way as a network failure: it rolls back a pending
        // load-more and finishes both indicators.
        if (isLoading && !finishedLoading) {
            page = page - 1;
            finishedLoading = true;
        }
        if (progressDialog != null)
            progressDialog.dismiss();
        mSwpeFresh.refreshFinish(1);
        mSwpeFresh.loadmoreFinish(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in init; without it, the bus keeps delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
