/*
 * Shows a pull-to-refresh list of experts fetched page by page through ApiClient.selectExpertList,
 * with "images" as the first argument. init, a refresh, a retry and the first recommendation event
 * all request page 1, and the load-more listener requests the next page. Results come back as
 * EventBus events handled on the main thread. page, hasMore, isLoading and finishedLoading are
 * shared between the listener and those handlers, so the fragment must stay registered from init
 * until onDestroy.
 */
package com.pribevan.ui.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.ApplyRecommendEvent;
import com.pribevan.event.ImagesExpertListEvent;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.ui.BaseFragment;
import com.pribevan.ui.adapter.NewAskExpertAdapter;
import com.pribevan.ui.view.DividerItemDecoration2;
import com.pribevan.ui.view.pulltorefresh.MyRecyclerView;
import com.pribevan.ui.view.pulltorefresh.PullToRefreshLayout;
import com.pribevan.utils.NetUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class NewAskExpertFragement extends BaseFragment {

    /**
     * Cleared once a page returns fewer than 20 experts; after that, load-more closes at once with
     * state 2 instead of requesting.
     */
    private boolean hasMore = true;
    /**
     * True while a load-more is pending; the list handler reads it to decide between appending and
     * replacing, then clears it.
     */
    private boolean isLoading = false;
    /**
     * Blocks a second load-more request while one is pending. The list event and the busy events
     * set it back to true.
     */
    private boolean finishedLoading = true;

    private PullToRefreshLayout mSwipeRefresh;
    private MyRecyclerView mRecyclerView;
    private NewAskExpertAdapter mAdapter;
    private int page = 1;
    /**
     * Running count of shown experts, passed to the recycler view's updateCount after each page.
     */
    private int listSize = 0;

    private Dialog progressDialog;
    private TextView mRefreshTimeText;
    private View mView;
    private boolean isFirstApply = true;
    private int mRandomInt = 0;

    @Override
    protected void init(View rootView) {
        // Registering before the first request makes sure its result event has a receiver.
        EventBus.getDefault().register(this);
        mView = rootView;
        initview(rootView);
        progressDialog = ToastUtils.progressDialog(getActivity(),  "加载中...");

        progressDialog.show();
        isLoading = false;
        hasMore = true;
        // The flags are reset so this result is treated as a fresh first page rather than
        // appended.
        ApiClient.selectExpertList("images","","","","",1,"","");
    }

    private void initview(View rootview) {
        mRecyclerView = (MyRecyclerView) rootview.findViewById(R.id.expert_popularity_recyclerview);
        mRecyclerView.addItemDecoration(new DividerItemDecoration2(getActivity(),1,R.drawable.divide_line8));
        mSwipeRefresh = (PullToRefreshLayout) rootview.findViewById(R.id.expert_popularity_fresh);
        mSwipeRefresh.setOnRefreshListener(new MyListener());
        mAdapter = new NewAskExpertAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mRefreshTimeText = (TextView) rootview.findViewById(R.id.refresh_time_text);
    }

    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            page = 1;
            hasMore = true;
            isLoading = false;
            ApiClient.selectExpertList("images","","","","",page,"","");
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            isLoading = true;
            // With no more pages the footer closes with state 2 and nothing is sent. A pending
            // request (finishedLoading false) also blocks a new one, so repeated pulls cannot skip
            // pages.
            if (!hasMore) {
                mSwipeRefresh.loadmoreFinish(2);
            } else if (finishedLoading) {
                // The page is increased before the call, so the first load-more after page 1 asks
                // for page 2.
                ApiClient.selectExpertList("images","","","","",++page,"","");
                finishedLoading = false;
            }
        }

    }

    @Override
    protected int getContentViewId() {
        return R.layout.expert_popularity_list;
    }


    /**
     * A page of exactly 20 leaves load-more enabled, and fewer ends paging. Example: a first page
     * of 20 sets listSize to 20 and keeps hasMore true; a load-more that returns 7 adds them, so
     * listSize becomes 27 and hasMore becomes false.
     */
    public void onEventMainThread(ImagesExpertListEvent selectExpertListEvent) {

        this.mSwipeRefresh.refreshFinish(0);
        this.mSwipeRefresh.loadmoreFinish(0);
        if (selectExpertListEvent.expertList.size() > 0) {
            if (selectExpertListEvent.expertList.size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            // isLoading tells the adapter whether this page follows the current items or replaces
            // them.
            mAdapter.updateData(selectExpertListEvent.expertList,isLoading);

            if (isLoading) {
                listSize = listSize +  selectExpertListEvent.expertList.size();
            } else {
                listSize = selectExpertListEvent.expertList.size();
            }
            mRecyclerView.updateCount(listSize);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            // An empty page on a refresh clears the list and passes 1 to updateCount. An empty
            // page on load-more keeps what is already shown.
            hasMore = false;
            if (!isLoading) {
                mAdapter.updateData(new ArrayList<>(0),isLoading);
                mRecyclerView.updateCount(1);
                mRecyclerView.setVisibility(View.VISIBLE );
            }
        }
        if (progressDialog != null)
            progressDialog.dismiss();
        if (isLoading) {
            mSwipeRefresh.loadmoreFinish(0);
        } else {
            mSwipeRefresh.refreshFinish(0);
        }
        mView.findViewById(R.id.network_busy).setVisibility(View.GONE);
        isLoading = false;
        // Resetting this lets the next load-more send a request.
        finishedLoading = true;
    }

    public void onEventMainThread(NetworkBusyEvent networkBusyEvent) {
        if (progressDialog != null)
            progressDialog.dismiss();
        mView.findViewById(R.id.network_busy).setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);
        if (!finishedLoading) { // a failed load-more gives its page back
            // Example: a load-more asked for page 3 and failed, so page drops back to 2 and the
            // next load-more asks for page 3 again.
            page--;
            finishedLoading = true;
        }
        Button mTryAgainButton = (Button) mView.findViewById(R.id.try_again_button);
        // A new listener replaces the old one on each failure. While offline the click does
        // nothing and the busy view stays up.
        mTryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtils.isConnected(getContext())) {
                // nothing to do
                }else {
                    page = 1;
                    hasMore = true;
                    isLoading = false;
                    progressDialog = ToastUtils.progressDialog(getActivity(),  "加载中...");
                    progressDialog.show();
                    ApiClient.selectExpertList("images","","","","",1,"","");
                }
            }
        });
    }


    /**
     * Recovers the same way as the network case and adds a warning toast; unlike that handler, it
     * does not make the recycler view visible.
     */
    public void onEventMainThread(ServerBusyEvent serverBusyEvent) {
        if (progressDialog != null)
            progressDialog.dismiss();
        mView.findViewById(R.id.network_busy).setVisibility(View.VISIBLE);
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);
        if (!finishedLoading) { // a failed load-more gives its page back
            page--;
            finishedLoading = true;
        }
        ToastUtils.warn("系统开小差");
        Button mTryAgainButton = (Button) mView.findViewById(R.id.try_again_button);
        mTryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtils.isConnected(getContext())) {
                // nothing to do
                }else {
                    page = 1;
                    hasMore = true;
                    isLoading = false;
                    progressDialog = ToastUtils.progressDialog(getActivity(), "加载中...");
                    progressDialog.show();
                    ApiClient.selectExpertList("images","","","","",1,"","");
                }
            }
        });
    }

    /**
     * 申请推荐回调
     */
    public void onEventMainThread(ApplyRecommendEvent applyRecommendEvent) {

        // Later events only clear the flag again, so the list is reloaded at most once per
        // fragment instance.
        if (isFirstApply) {
            ToastUtils.warn("申请推荐成功，客服将尽快与您取得联系");
            page = 1;
            hasMore = true;
            isLoading = false;
            ApiClient.selectExpertList("images","","","","",1,"","");
        }
        isFirstApply = false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed fragment whose views are gone.
        EventBus.getDefault().unregister(this);
    }
}
