/*
 * Shows the full expert list from ApiClient.selectExpertList with the "clients" argument, 20
 * entries per page, with pull-to-refresh, load-more, a back-to-top button and a last-refresh time
 * label. init shows a progress dialog and requests page 1. Results arrive as
 * SelectExpertListEvent, while NetworkBusyEvent and ServerBusyEvent show the busy view with a
 * retry button. page, hasMore, isLoading and finishedLoading are shared by the refresh listener
 * and all three handlers, so only one load-more is in flight and a failed one is retried with the
 * same page number. The time of the last successful load is saved as Unix seconds in the
 * "_refresh_time" preference.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.SelectExpertListEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.ExpertListAdapter;
import com.pribevan.ui.view.DividerItemDecoration2;
import com.pribevan.ui.view.pulltorefresh.MyRecyclerView;
import com.pribevan.ui.view.pulltorefresh.PullToRefreshLayout;
import com.pribevan.utils.NetUtils;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.TimeUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class AllExpertListActivity extends BaseActivity implements View.OnClickListener {
    private MyRecyclerView mRecyclerView;
    private ExpertListAdapter mExpertListAdapter;
    private PullToRefreshLayout mSwipeRefresh;
    /**
     * hasMore is false after a page shorter than 20. isLoading tells the success handler whether
     * to append, and finishedLoading is false while a load-more request is pending.
     */
    private boolean hasMore = true;
    private boolean isLoading = false;
    private boolean finishedLoading = true;
    private int page = 1,listSize=0;
    private TextView mRefreshTimeText;
    private ImageButton mToTopImage;
    private Dialog progressDialog;
    private View mView;
    private RelativeLayout mNodataRelative;


    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        progressDialog = ToastUtils.progressDialog(this, "加载中...");
        progressDialog.show();
        initview();

        // The paging flags are reset before the first request so that the response is treated as a
        // fresh list.
        isLoading = false;
        hasMore = true;
        ApiClient.selectExpertList("clients", "", "", "", "", 1, "", "");
    }

    private void initview() {
        mToTopImage = (ImageButton) findViewById(R.id.to_top_image);
        mRecyclerView = (MyRecyclerView) findViewById(R.id.index_product_recyclerview);
        mSwipeRefresh = (PullToRefreshLayout) findViewById(R.id.expertlist_popularity_fresh);
        mNodataRelative = (RelativeLayout) findViewById(R.id.no_data_text);
        // mView is the on-screen window content, because the busy handlers and the success handler
        // look up network_busy and try_again_button through it.
        mView = getWindow().getDecorView();

        mExpertListAdapter = new ExpertListAdapter(this);
        mRecyclerView.setAdapter(mExpertListAdapter);
        mSwipeRefresh.setOnRefreshListener(new MyListener());
        mRecyclerView.addItemDecoration(new DividerItemDecoration2(this, 1, R.drawable.divide_line9));
        // The back-to-top button appears as soon as the first visible row is past position 0 and
        // hides again at the top.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mRecyclerView.mLayoutManager.findFirstVisibleItemPosition() > 0) {
                    mToTopImage.setVisibility(View.VISIBLE);
                } else {
                    mToTopImage.setVisibility(View.GONE);
                }
            }
        });

        mRefreshTimeText = (TextView) findViewById(R.id.refresh_time_text);
        // The label is set only when a refresh time was saved before. It shows "today" plus HH:mm
        // when the saved seconds fall on the current date, and month-day plus time otherwise.
        if (!PreferenceUtil.getInstance().getString("_refresh_time").equals("")) {
            String refreshTime = PreferenceUtil.getInstance().getString("_refresh_time");
            // The current time is divided down to seconds because the preference stores seconds,
            // not milliseconds.
            String currentTime = "" + System.currentTimeMillis() / 1000L;
            if (TimeUtils.longToData(refreshTime, "yyyy-MM-dd").equals(TimeUtils.longToData(currentTime, "yyyy-MM-dd"))) {
                mRefreshTimeText.setText("最后更新：今天" + TimeUtils.longToData(PreferenceUtil.getInstance().getString("_refresh_time"), "HH:mm"));
            } else {
                mRefreshTimeText.setText("最后更新：" + TimeUtils.longToData(PreferenceUtil.getInstance().getString("_refresh_time"), "MM-dd HH:mm"));
            }
        }

        mToTopImage.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_top_image:
                mRecyclerView.scrollToPosition(0);
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.all_expertlist_activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(SelectExpertListEvent selectExpertListEvent) {
        mSwipeRefresh.refreshFinish(0);
        mSwipeRefresh.loadmoreFinish(0);
        // Every successful response, even an empty one, rewrites the label and the saved time with
        // the current seconds.
        mRefreshTimeText.setText("最后更新：今天" + TimeUtils.longToData("" + System.currentTimeMillis() / 1000L, "HH:mm"));
        PreferenceUtil.getInstance().putString("_refresh_time", "" + System.currentTimeMillis() / 1000L);
        // A response of 20 items keeps load-more available. For example, pages of 20 and then 5
        // give listSize 25 and hasMore false.
        if (selectExpertListEvent.expertList.size() > 0) {
            if (selectExpertListEvent.expertList.size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            // isLoading is passed to updateData. The same flag decides below whether listSize
            // grows or is reset.
            mExpertListAdapter.updateData(selectExpertListEvent.expertList, isLoading);
            if (isLoading) {
                listSize += selectExpertListEvent.expertList.size();
            } else {
                listSize = selectExpertListEvent.expertList.size();
            }
            mRecyclerView.updateCount(listSize);
            mRecyclerView.setVisibility(View.VISIBLE);
            mNodataRelative.setVisibility(View.GONE);
        } else {
            hasMore = false;
            // An empty load-more keeps the rows already shown; only an empty refresh swaps in the
            // no-data view.
            if (!isLoading) {
                mRecyclerView.setVisibility(View.GONE);
                mNodataRelative.setVisibility(View.VISIBLE);
            }
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A successful response hides any busy view left by an earlier failure.
        mView.findViewById(R.id.network_busy).setVisibility(View.GONE);

        if (isLoading) {
            mSwipeRefresh.loadmoreFinish(0);
        } else {
            mSwipeRefresh.refreshFinish(0);
        }


        isLoading = false;
        finishedLoading = true;
    }

    public void onEventMainThread(NetworkBusyEvent networkBusyEvent) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Failures pass 1 to refreshFinish and loadmoreFinish. Success passes 0, and onLoadMore
        // passes 2 when the list is exhausted.
        mView.findViewById(R.id.network_busy).setVisibility(View.VISIBLE);
        mRecyclerView.setClickable(false);
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);
        // For example, if page was advanced to 3 for a load-more that failed, it returns to 2, so
        // the next pull asks for page 3 again.
        if (!finishedLoading) { // a failed load-more gives its page back
            page--;
            finishedLoading = true;
        }

        final Button mTryAgainButton = (Button) mView.findViewById(R.id.try_again_button);
        // The retry listener is set again on each failure. The click does nothing while NetUtils
        // reports no connection; otherwise it reloads from page 1 behind a new progress dialog.
        mTryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.isConnected(AllExpertListActivity.this)) {
                    page = 1;
                    hasMore = true;
                    isLoading = false;
                    progressDialog = ToastUtils.progressDialog(AllExpertListActivity.this, "加载中...");
                    progressDialog.show();
                    ApiClient.selectExpertList("clients","","","","",page,"","");
                }
            }
        });
    }

    public void onEventMainThread(ServerBusyEvent serverBusyEvent) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Unlike the network case, a server failure also shows a toast and leaves the list's
        // clickable state unchanged.
        ToastUtils.warn("系统开小差");
        mView.findViewById(R.id.network_busy).setVisibility(View.VISIBLE);
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);
        if (!finishedLoading) { // a failed load-more gives its page back
            page--;
            finishedLoading = true;
        }

        final Button mTryAgainButton = (Button) mView.findViewById(R.id.try_again_button);
        mTryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.isConnected(AllExpertListActivity.this)) {
                    page = 1;
                    hasMore = true;
                    isLoading = false;
                    progressDialog = ToastUtils.progressDialog(AllExpertListActivity.this, "加载中...");
                    progressDialog.show();
                    ApiClient.selectExpertList("clients", "", "", "", "", page, "", "");
                }

            }
        });
    }

    // 监听
    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        /**
         * A pull-down refresh resets paging and asks for page 1 without showing the progress
         * dialog.
         */
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            page = 1;
            hasMore = true;
            isLoading = false;

            ApiClient.selectExpertList("clients", "", "", "", "", page, "", "");
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // isLoading is set first, so even the no-more-data path counts as a load-more.
            isLoading = true;
            if (!hasMore) {
                mSwipeRefresh.loadmoreFinish(2);
                return;
            }

            // finishedLoading blocks a second request while one is pending. The success handler
            // clears it, and the busy handlers clear it after giving the page back.
            if (finishedLoading) {
                ++page;
                ApiClient.selectExpertList("clients", "", "", "", "", page, "", "");
                finishedLoading = false;
            }
        }
    }
}
