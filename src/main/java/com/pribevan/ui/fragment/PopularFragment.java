/*
 * Shows a pull-to-refresh list of experts loaded page by page through ApiClient.selectExpertList,
 * with results arriving as EventBus events rather than return values. init registers on the bus
 * and requests page 1. SelectExpertListEvent fills or extends the adapter. NetworkBusyEvent and
 * ServerBusyEvent show the busy view with a retry button. The fields page, hasMore, isLoading and
 * finishedLoading are shared by the refresh listener, the load-more listener and the handlers:
 * each request path sets them before calling the API, and each handler settles them afterwards.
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

public class PopularFragment extends BaseFragment {
    private MyRecyclerView mRecyclerView;
    private ExpertListAdapter mExpertListAdapter;
    private PullToRefreshLayout mSwipeRefresh;
    private View mView;
    private Dialog progressDialog;
    private boolean hasMore = true;
    /**
     * True between a load-more gesture and the next list event, and it decides whether a result is
     * added to the count or replaces it.
     */
    private boolean isLoading = false;
    /**
     * False only while a load-more request is in flight. This blocks a second page increment and
     * tells the busy handlers to give the page back.
     */
    private boolean finishedLoading = true;
    private int page = 1;
    private RelativeLayout mNodata;
    /**
     * Running item count passed to MyRecyclerView.updateCount; for example, a 20-item refresh
     * gives 20 and a following 15-item load-more gives 35.
     */
    private int listSize = 0;

    @Override
    protected void init(View rootView) {
        mView = rootView;
        // Registers before the request is sent so the result event, delivered through the bus,
        // finds this fragment; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initview(rootView);
        progressDialog = ToastUtils.progressDialog(getActivity(), "加载中...");
        progressDialog.show();
        // Only this first load and the retry button show the progress dialog; refreshes and
        // reshowing the fragment load without it.
        ApiClient.selectExpertList("clients", "", "", "", "", page, "","");
    }

    private void initview(View rootView) {
        mRecyclerView = (MyRecyclerView) rootView.findViewById(R.id.expert_popularity_recyclerview);
        mNodata = (RelativeLayout) rootView.findViewById(R.id.no_data_text);
        mSwipeRefresh = (PullToRefreshLayout) rootView.findViewById(R.id.expert_popularity_fresh);
        mExpertListAdapter = new ExpertListAdapter(getActivity());
        mRecyclerView.setAdapter(mExpertListAdapter);
        mSwipeRefresh.setOnRefreshListener(new MyListener());
        mRecyclerView.addItemDecoration(
                new DividerItemDecoration2(getActivity(), 1, R.drawable.divide_line5));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.expert_popularity_list;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, paging restarts and page 1 is requested.
        if (!hidden) {
            page = 1;
            hasMore = true;
            isLoading = false;
            ApiClient.selectExpertList("clients", "","","","",1,"","");
        }
    }
    public void onEventMainThread(SelectExpertListEvent selectExpertListEvent) {
        // An empty page ends the list, a page under 20 items ends paging after showing it, and 20
        // or more leaves load-more enabled.
        if (selectExpertListEvent.expertList.size() > 0) {
            if (selectExpertListEvent.expertList.size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            // The isLoading flag passed here matches how listSize is kept below: added to after a
            // load-more, replaced after a refresh.
            mExpertListAdapter.updateData(selectExpertListEvent.expertList, isLoading);
            if (isLoading) {
                listSize += selectExpertListEvent.expertList.size();
            } else {
                listSize = selectExpertListEvent.expertList.size();
            }
            Log.e("TAG","listSize="+listSize);
            mRecyclerView.updateCount(listSize);
            mRecyclerView.setVisibility(View.VISIBLE);
            mNodata.setVisibility(View.GONE);
        } else {
            Log.e("TAG","3");
            hasMore = false;
            // An empty load-more leaves the current list on screen; only an empty refresh or first
            // load switches to the no-data view.
            if (!isLoading) {
                mRecyclerView.setVisibility(View.GONE);
                mNodata.setVisibility(View.VISIBLE);
            }
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Any response, empty or not, hides the busy view, re-enables clicks and finishes both
        // indicators with 0, while the busy handlers pass 1 instead.
        mView.findViewById(R.id.network_busy).setVisibility(View.GONE);
        mRecyclerView.setClickable(true);
        mSwipeRefresh.refreshFinish(0);
        mSwipeRefresh.loadmoreFinish(0);
        isLoading = false;
        finishedLoading = true;
    }
    public void onEventMainThread(NetworkBusyEvent networkBusyEvent) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        mView.findViewById(R.id.network_busy).setVisibility(View.VISIBLE);
        mRecyclerView.setClickable(false);
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);
        if (!finishedLoading) { // a failed load-more gives its page back
            // For example, a load-more that moved page from 2 to 3 and then failed puts it back to
            // 2, so the next attempt asks for page 3 again.
            page--;
            finishedLoading = true;
        }

        Button mTryAgainButton = (Button) mView.findViewById(R.id.try_again_button);
        // The listener is set anew on every busy event. A tap does nothing unless NetUtils reports
        // a connection; otherwise it restarts from page 1 with a fresh progress dialog.
        mTryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.isConnected(getContext())) {
                    page = 1;
                    hasMore = true;
                    isLoading = false;
                    progressDialog = ToastUtils.progressDialog(getActivity(), "加载中...");
                    progressDialog.show();
                    ApiClient.selectExpertList("clients", "","","","",page,"","");
                }
            }
        });
    }
    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            page = 1;
            hasMore = true;
            isLoading = false;
            Log.e("TAG", "page=" + page);
            ApiClient.selectExpertList("clients", "","","","",page,"","");
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            isLoading = true;
            Log.e("TAG", "hasMore=" + hasMore);
            // Without more pages the gesture is just closed. While a request is in flight
            // (finishedLoading false) nothing happens, so repeated gestures cannot skip pages.
            if (!hasMore) {
                mSwipeRefresh.loadmoreFinish(0);
            } else if (finishedLoading) {
                page++;
                ApiClient.selectExpertList("clients", "","","","",page,"","");
                finishedLoading = false;
            }
        }
    }
    /**
     * Same recovery as NetworkBusyEvent, except the list stays clickable.
     */
    public void onEventMainThread(ServerBusyEvent serverBusyEvent) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        mView.findViewById(R.id.network_busy).setVisibility(View.VISIBLE);
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);
        if (!finishedLoading) { // a failed load-more gives its page back
            page--;
            finishedLoading = true;
        }

        Button mTryAgainButton = (Button) mView.findViewById(R.id.try_again_button);
        mTryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.isConnected(getContext())) {
                    page = 1;
                    hasMore = true;
                    isLoading = false;
                    progressDialog = ToastUtils.progressDialog(getActivity(), "加载中...");
                    progressDialog.show();
                    ApiClient.selectExpertList("clients", "","","","",page,"","");
                }
            }
        });
    }
}
