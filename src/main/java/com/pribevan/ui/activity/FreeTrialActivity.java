/*
 * Shows a paged list of products for the "free" scene, with pull-to-refresh. Page 1 loads on
 * start, and later pages load when the user pulls up or scrolls to the end. Requests go out
 * through ApiClient, and the replies come back as EventBus events on the main thread. A
 * ProductListEvent fills the list or adds to it, while NetworkBusyEvent and ServerBusyEvent show
 * an error panel with a retry button. The page counter and the flags hasMore, isLoading and
 * finishedLoading are shared by the refresh listener and the event handlers: a load-more request
 * goes out only when the previous one has finished and more rows may exist, and a failed load-more
 * rolls the page back.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.ProductListEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.FreeTrialAdapter;
import com.pribevan.ui.view.DividerItemDecoration2;
import com.pribevan.ui.view.pulltorefresh.MyRecyclerView;
import com.pribevan.ui.view.pulltorefresh.PullToRefreshLayout;
import com.pribevan.utils.NetUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class FreeTrialActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Becomes false once a reply holds fewer than 20 products, or none at all; while it is false,
     * onLoadMore reports "no more data" and sends no request.
     */
    private boolean hasMore = true;
    private boolean isLoading = false; // 是否在加载更多
    /**
     * False only between a load-more request and its reply. The error handlers check it to undo
     * the page increment made in onLoadMore.
     */
    private boolean finishedLoading = true; // 上次请求是否完成
    private int page = 1; // 当前页
    private MyRecyclerView mRecyerView;
    private PullToRefreshLayout mFreeRefresh;
    private ImageButton mToTopImage;

    private FreeTrialAdapter mFreeTrialAdapter;
    private RelativeLayout mNoData;
    private TextView mRefreshTimeText;
    private String sceneType;
    private RelativeLayout mNONetWork;
    /**
     * Number of rows shown, passed to mRecyerView.updateCount. A refresh sets it to the reply size
     * and a load-more adds to it, e.g. 20 and then 20 + 7 = 27.
     */
    private int listSize = 0;
    private Dialog progressDialog;
    private int mRandomInt = 0;

    @Override
    protected void init() {
        // 产品场景类型
        sceneType = "free";
        // Registering before the request sent in initview lets this activity receive that reply
        // event; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initview();
    }

    private void initview() {
        mRecyerView = (MyRecyclerView)findViewById(R.id.freetrial_recyclerView);
        mRecyerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mFreeRefresh = (PullToRefreshLayout)findViewById(R.id.free_refresh);
        mNoData = (RelativeLayout)findViewById(R.id.no_data_text);

        // 返回顶部
        mToTopImage = (ImageButton)findViewById(R.id.to_top_image);
        mToTopImage.setOnClickListener(this);

        mFreeTrialAdapter = new FreeTrialAdapter(this);
        mRecyerView.setAdapter(mFreeTrialAdapter);

        // 1: 纵向分割线
        mRecyerView.addItemDecoration(new DividerItemDecoration2(this, 1, R.drawable.divide_line));

        // 上下拉刷新listener
        mFreeRefresh.setOnRefreshListener(new MyListener());

        // RecyclerView滑动监听, 返回顶部按钮显示
        mRecyerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The back-to-top button appears as soon as the first visible item is past
                // position 0, and hides again at the top.
                if (mRecyerView.mLayoutManager.findFirstVisibleItemPosition()>(0)){
                    mToTopImage.setVisibility(View.VISIBLE);
                }else{
                    mToTopImage.setVisibility(View.GONE);
                }
            }
        });


        mRecyerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops with the last visible position at itemCount - 1 or
                    // beyond, the refresh layout is asked to start a load-more.
                    int lastVisibleItem = mRecyerView.mLayoutManager.findLastVisibleItemPosition();
                    if (lastVisibleItem >= mRecyerView.mLayoutManager.getItemCount() - 1) {
                        mFreeRefresh.autoLoad();//需要加载更多
                    }
                }
            }
        });

        mToTopImage.setOnClickListener(this);
        // The loading dialog stays up until one of the three event handlers dismisses it. The
        // first request always asks for page 1, which matches the initial value of page.
        progressDialog = ToastUtils.progressDialog(this, "加载中...");
        progressDialog.show();
        ApiClient.getProductList(sceneType, 1, "");

        // 刷新时间
        mRefreshTimeText = (TextView) findViewById(R.id.refresh_time_text);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_freetrial;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 试用列表 (refreshFinish/loadmoreFinish: 0 成功, 1 失败, 2 没有更多数据)
    public void onEventMainThread(ProductListEvent event) {
        // Success for both refresh and load-more is signalled again after the list is updated.
        mFreeRefresh.refreshFinish(0);
        mFreeRefresh.loadmoreFinish(0);

        // Any non-empty reply shows the list, and a full page of 20 or more keeps hasMore true.
        // The adapter gets isLoading as its second argument, and listSize follows the same split.
        if (event.productList.size() > 0) {

            if (event.productList.size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }

            mFreeTrialAdapter.update(event.productList, isLoading);
            if (isLoading) {
                listSize = listSize + event.productList.size();
            } else {
                listSize = event.productList.size();
            }

            mRecyerView.updateCount(listSize);
            mFreeRefresh.setVisibility(View.VISIBLE);
            mRecyerView.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
        } else {
            hasMore = false;
            // An empty reply to a refresh hides the list and shows the no-data view; an empty
            // reply to a load-more leaves the current rows visible.
            if (!isLoading) {
                mFreeRefresh.setVisibility(View.GONE);
                mRecyerView.setVisibility(View.GONE);
                mNoData.setVisibility(View.VISIBLE);
            }
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (isLoading) {
            mFreeRefresh.loadmoreFinish(0);
        } else {
            mFreeRefresh.refreshFinish(0);
        }

        // The error panel is looked up again each time and hidden after any successful reply.
        mNONetWork = (RelativeLayout)findViewById(R.id.network_busy);
        mNONetWork.setVisibility(View.GONE);
        mRecyerView.setClickable(true);
        mFreeRefresh.refreshFinish(0);
        mFreeRefresh.loadmoreFinish(0);


        // Clearing both flags lets the next load-more request go out.
        isLoading = false;
        finishedLoading = true;
    }

    public void onEventMainThread(NetworkBusyEvent event) {
        // A failed load-more had already raised page in onLoadMore, so it is rolled back. For
        // example, a failed request for page 3 returns page to 2, and the next load-more asks for
        // 3 again.
        if (!finishedLoading) {
            page = page - 1;
            finishedLoading = true;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        mNONetWork = (RelativeLayout)findViewById(R.id.network_busy);
        mNONetWork.setVisibility(View.VISIBLE);
        mFreeRefresh.setClickable(false);
        // Code 1 tells the layout that the refresh or load-more failed.
        mFreeRefresh.refreshFinish(1);
        mFreeRefresh.loadmoreFinish(1);

        Button mTryAgainButton = (Button)mNONetWork.findViewById(R.id.try_again_button);
        // A new listener replaces the old one on every error event. Retry acts only when NetUtils
        // reports a connection, and like the first load it starts again from page 1 behind a new
        // loading dialog.
        mTryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.isConnected(FreeTrialActivity.this)) {
                    page = 1;
                    hasMore = true;
                    isLoading = false;
                    progressDialog = ToastUtils.progressDialog(FreeTrialActivity.this, "加载中...");
                    progressDialog.show();
                    ApiClient.getProductList(sceneType, 1, "");
                }
            }
        });
    }

    /**
     * Handles a server-busy reply the same way as a network failure: page rollback, error panel
     * and retry.
     */
    public void onEventMainThread(ServerBusyEvent event) {
        if (!finishedLoading) {
            page = page - 1;
            finishedLoading = true;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        mNONetWork = (RelativeLayout)findViewById(R.id.network_busy);
        mNONetWork.setVisibility(View.VISIBLE);
        mFreeRefresh.setClickable(false);
        mFreeRefresh.refreshFinish(1);
        mFreeRefresh.loadmoreFinish(1);

        Button mTryAgainButton = (Button)mNONetWork.findViewById(R.id.try_again_button);
        mTryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.isConnected(FreeTrialActivity.this)) {
                    page = 1;
                    hasMore = true;
                    isLoading = false;
                    progressDialog = ToastUtils.progressDialog(FreeTrialActivity.this, "加载中...");
                    progressDialog.show();
                    ApiClient.getProductList(sceneType, 1, "");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_top_image:
                mRecyerView.scrollToPosition(0);
                break;
        }
    }


    // 刷新和加载更多监听器
    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // A pull-down refresh starts again from page 1 without a dialog; because isLoading is
            // false, its reply is handled as a fresh list.
            page = 1;
            hasMore = true;
            isLoading = false;
            ApiClient.getProductList(sceneType, page, "");
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // isLoading is set before the checks so that the reply is handled as a load-more. With
            // hasMore false, code 2 ends the load-more at once; while an earlier request is still
            // out, nothing is sent.
            isLoading = true;
            if (!hasMore) {
                mFreeRefresh.loadmoreFinish(2);
            } else if (finishedLoading) {
                page = page + 1;
                ApiClient.getProductList(sceneType, page, "");
                finishedLoading = false;
            }
        }
    }
}
