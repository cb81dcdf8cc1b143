/*
 * Shows a paged, pull-to-refresh list whose data comes from ApiClient.selectExpertList with
 * "exp_ordered"; results arrive asynchronously as EventBus events handled on the main thread. init
 * registers for events, builds the views, shows a progress dialog and requests page 1. MyListener
 * resets to page 1 on refresh, or bumps page and sets isLoading on load-more, so the success
 * handler either accumulates or replaces the item count. The two busy handlers undo an unfinished
 * page bump and show a retry panel whose button starts again from page 1.
 */
package com.pribevan.ui.fragment;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.SelectExpertListEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.ui.BaseFragment;
import com.pribevan.ui.adapter.ExpertListAdapter;
import com.pribevan.ui.view.DividerItemDecoration2;
import com.pribevan.ui.view.pulltorefresh.MyRecyclerView;
import com.pribevan.ui.view.pulltorefresh.PullToRefreshLayout;
import com.pribevan.utils.NetUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * 类名称：交易量Fragment
 */
public class VolumeFragment extends BaseFragment {
    private RelativeLayout mNodata;
    private PullToRefreshLayout mSwipeRefresh;
    private ExpertListAdapter mExpertListAdapter;
    private Dialog progressDialog;
    private MyRecyclerView mRecyclerView;
    /**
     * Becomes false once a response carries fewer than 20 items or none; onLoadMore then ends the
     * gesture without requesting.
     */
    private boolean hasMore = true;
    /**
     * True from onLoadMore until the next success event; it tells the adapter and listSize whether
     * this response follows earlier pages.
     */
    private boolean isLoading = false;
    /**
     * False only while a load-more request is pending; it blocks overlapping load-more calls and
     * tells the busy handlers to roll page back.
     */
    private boolean finishedLoading = true;
    private View mView;
    private int page = 1;// 页码
    /**
     * Running item total handed to mRecyclerView.updateCount, e.g. 20 after page 1, then 40 and 45
     * as further pages of 20 and 5 arrive.
     */
    private int listSize = 0;

    @Override
    protected void init(View view) {
        // Kept because the event handlers look up network_busy and try_again_button long after
        // init returns.
        mView = view;
        // Registration comes before the request so the response event has a subscriber; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        initview(view);
        // Whichever of the three event handlers runs first dismisses this dialog.
        progressDialog = ToastUtils.progressDialog(getActivity(), "加载中...");
        progressDialog.show();
        ApiClient.selectExpertList("exp_ordered", "", "",
                "", "", page, "", "");// 获取数据
    }

    private void initview(View view) {
        mRecyclerView = (MyRecyclerView) view
                .findViewById(R.id.expert_popularity_recyclerview);

        mNodata = (RelativeLayout) view.findViewById(R.id.no_data_text);
        mSwipeRefresh = (PullToRefreshLayout) view
                .findViewById(R.id.expert_popularity_fresh);
        mExpertListAdapter = new ExpertListAdapter(getActivity());
        mRecyclerView.setAdapter(mExpertListAdapter);
        // MyListener drives both pull-down refresh and pull-up load-more.
        mSwipeRefresh.setOnRefreshListener(new MyListener());
        // 1 = 竖直方向
        mRecyclerView.addItemDecoration(new DividerItemDecoration2(
                getActivity(), 1,
                R.drawable.divide_line5));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.expert_popularity_list;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, paging restarts at page 1 and isLoading is cleared so
        // the response replaces the list; no progress dialog is shown here.
        if (!hidden) {
            page = 1;// 页码
            hasMore = true;
            isLoading = false;
            ApiClient.selectExpertList("exp_ordered", "", "",
                    "", "", 1, "", "");// 获取数据
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(SelectExpertListEvent selectExpertListEvent) {
        // A full page of 20 keeps hasMore true; e.g. 7 items sets it false, so the next pull-up
        // ends at once.
        if (selectExpertListEvent.expertList.size() > 0) {
            if (selectExpertListEvent.expertList.size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            mExpertListAdapter.updateData(selectExpertListEvent.expertList,
                    isLoading);
            // Load-more adds to the count; any other response resets it to this page's size.
            if (isLoading) {
                listSize += selectExpertListEvent.expertList.size();
            } else {
                listSize = selectExpertListEvent.expertList.size();
            }
            Log.e("TAG", "listSize=" + listSize);
            mRecyclerView.updateCount(listSize);
            mRecyclerView.setVisibility(View.VISIBLE);
            mNodata.setVisibility(View.GONE);
        } else {
            Log.e("TAG", "3");
            // An empty load-more page leaves the existing list visible; only an empty
            // non-load-more response shows the no-data view.
            hasMore = false;
            if (!isLoading) {
                mRecyclerView.setVisibility(View.GONE);
                mNodata.setVisibility(View.VISIBLE);
            }
        }

        // 关闭加载框
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // 设置view
        mView.findViewById(R.id.network_busy).setVisibility(View.GONE);
        // 设置listview可点击
        mRecyclerView.setClickable(true);
        // 设置下拉刷新成功
        mSwipeRefresh.refreshFinish(0);
        // Both finishers are called because the event does not say whether a refresh or a
        // load-more started the request.
        mSwipeRefresh.loadmoreFinish(0);
        // Clearing both flags lets the next pull-up send a new request.
        isLoading = false;
        finishedLoading = true;
    }

    public void onEventMainThread(NetworkBusyEvent networkBusyEvent) {
        // Undoes the ++page of a failed load-more, e.g. page 3 fails, page returns to 2, and the
        // next pull-up asks for 3 again.
        if (!finishedLoading) {
            page--;
            finishedLoading = true;
        }
        // 处理异常
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // 设置view
        mView.findViewById(R.id.network_busy).setVisibility(View.VISIBLE);
        // 设置listview不可点击
        mRecyclerView.setClickable(false);
        // 设置下拉刷新失败
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);
        // 刷新按钮事件设置
        Button mTryAgainButton = (Button) mView
                .findViewById(R.id.try_again_button);
        // The listener is set again on every busy event; it only reloads when NetUtils reports a
        // connection, otherwise the panel stays as it is.
        mTryAgainButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // 网络可用时重新加载
                if (NetUtils.isConnected(getContext())) {
                    page = 1;// 页码
                    hasMore = true;
                    isLoading = false;
                    progressDialog = ToastUtils.progressDialog(getActivity(),
                            "加载中...");
                    progressDialog.show();
                    ApiClient.selectExpertList("exp_ordered", "", "",
                            "", "", page, "", "");// 获取数据
                }
            }
        });
    }

    /**
     * Same recovery as the network-busy handler, except that the list's clickable state is left
     * unchanged.
     */
    public void onEventMainThread(ServerBusyEvent serverBusyEvent) {
        if (!finishedLoading) {
            page--;
            finishedLoading = true;
        }
        // 处理异常
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // 设置view
        mView.findViewById(R.id.network_busy).setVisibility(View.VISIBLE);
        // 设置下拉刷新失败
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);
        // 刷新按钮事件设置
        Button mTryAgainButton = (Button) mView
                .findViewById(R.id.try_again_button);
        mTryAgainButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // 网络可用时重新加载
                if (NetUtils.isConnected(getContext())) {
                    page = 1;// 页码
                    hasMore = true;
                    isLoading = false;
                    progressDialog = ToastUtils.progressDialog(getActivity(),
                            "加载中...");
                    progressDialog.show();
                    ApiClient.selectExpertList("exp_ordered", "", "",
                            "", "", page, "", "");// 获取数据
                }
            }
        });
    }

    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        /**
         * Resets paging so the response replaces the list; finishedLoading is not touched here.
         */
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            page = 1;// 页码
            hasMore = true;
            isLoading = false;
            Log.e("TAG", "page=" + page);
            ApiClient
                    .selectExpertList("exp_ordered", "", "", "",
                            "", page, "", ""); // 获取数据
        }

        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Set before the hasMore check, so it stays true until a success event clears it.
            isLoading = true;
            Log.e("TAG", "hasMore=" + hasMore);
            if (!hasMore) {
                mSwipeRefresh.loadmoreFinish(0);
            } else {
                // Skips the request while an earlier load-more is outstanding, so page is not
                // bumped twice.
                if (finishedLoading) {
                    ApiClient
                            .selectExpertList("exp_ordered", "", "",
                                    "", "", ++page, "", "");// 获取更多数据
                    // Marked after sending so a busy event knows to roll page back.
                    finishedLoading = false;
                }
            }
        }

    }
}
