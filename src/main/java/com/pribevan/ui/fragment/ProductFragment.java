/*
 * Shows one scene type's product list, chosen by the kind argument, as a pull-to-refresh list
 * paged through ApiClient.getProductList, with results arriving as EventBus events. init reads the
 * scene type and chat flag and registers on the bus, then initView builds the list and requests
 * page 1. ProductListEvent fills or extends the adapter only when its sceneType matches this
 * fragment's. The busy events give back the page of a failed load-more. The paging fields are
 * shared by the refresh listener, the load-more listener and these handlers.
 */
package com.pribevan.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.ProductListEvent;
import com.pribevan.event.ProductTabEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.ui.BaseFragment;
import com.pribevan.ui.adapter.ChoicenessProductAdapter;
import com.pribevan.ui.view.DividerItemDecoration2;
import com.pribevan.ui.view.pulltorefresh.MyRecyclerView;
import com.pribevan.ui.view.pulltorefresh.PullToRefreshLayout;
import com.pribevan.utils.NetUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.PreferenceUtil;

import de.greenrobot.event.EventBus;

public class ProductFragment extends BaseFragment implements View.OnClickListener {
    private MyRecyclerView mRecyclerview;
    private ChoicenessProductAdapter mFeaturedAdapter;
    private PullToRefreshLayout mSwipeRefresh;
    private View mView;
    private boolean hasMore = true;
    private boolean isLoading = false;
    private boolean finishedLoading = true;
    private int page = 1;
    private ImageButton mToTopImage;
    private TextView mRefreshTimeText;
    private int listSize = 0;
    private boolean isFromChat = false;
    private int mRandomInt = 0;
    private String sceneType;
    /**
     * Factory that stores kind in the arguments; init falls back to a fixed default scene type
     * only when no arguments were set at all.
     */
    public static ProductFragment newInstance(String kind) {
        ProductFragment productFragment = new ProductFragment();
        Bundle bundle = new Bundle();
        bundle.putString("kind", kind);
        productFragment.setArguments(bundle);
        return productFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void init(View rootView) {
        mView = rootView;
        // When NullUtils.handleString of the hosting activity's "from" extra is not empty,
        // isFromChat is set, and it is passed to the adapter with every update.
        if (!NullUtils.handleString(getActivity().getIntent().getStringExtra("from")).equals("")) {
            isFromChat = true;
        }
        Bundle arguments = getArguments();
        // sceneType is sent with every request and also filters incoming list events.
        sceneType= (arguments != null)?arguments.getString("kind"):"jtzz";
        hasMore = true;
        EventBus.getDefault().register(this);
        initView(rootView);
    }

    private void initView(View rootView) {
        // The stored isShowComm flag is read once, at view creation, and passed to the adapter.
        Boolean isShow = PreferenceUtil.getInstance().getBoolean("isShowComm");
        mRecyclerview = (MyRecyclerView) rootView.findViewById(R.id.featured_product__recyclerView);
        mRecyclerview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mFeaturedAdapter = new ChoicenessProductAdapter(getActivity(), isShow);
        mSwipeRefresh = (PullToRefreshLayout) rootView.findViewById(R.id.product_swiperefresh);
        mRefreshTimeText = (TextView) rootView.findViewById(R.id.refresh_time_text);
        mToTopImage = (ImageButton) rootView.findViewById(R.id.to_top_image);
        mToTopImage.setOnClickListener(this);
        mRecyclerview.setAdapter(mFeaturedAdapter);
        mRecyclerview.addItemDecoration(
                new DividerItemDecoration2(getActivity(), 1, R.drawable.divide_line3));
        mSwipeRefresh.setOnRefreshListener(new MyListener());
        // Requests page 1 through the plain onRefresh method, which leaves the paging fields as
        // they are; at this point they still hold their initial values.
        onRefresh();
        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Shows the to-top button once the first visible item is past position 0, and a
                // ProductTabEvent is posted on every scroll callback, whichever branch runs.
                if (mRecyclerview.mLayoutManager.findFirstVisibleItemPosition() > 0) {
                    mToTopImage.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new ProductTabEvent("ProductTabEvent"));
                } else {
                    mToTopImage.setVisibility(View.GONE);
                    EventBus.getDefault().post(new ProductTabEvent("ProductTabEvent"));
                }
            }


        });

        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个可见view的位置
                    int lastVisibleItemPosition = mRecyclerview.mLayoutManager
                            .findLastVisibleItemPosition();
                    // When scrolling stops with the last item visible, this asks the refresh
                    // layout to auto-load, so reaching the end can start loading the next page.
                    if (lastVisibleItemPosition >= mRecyclerview.mLayoutManager.getItemCount() - 1) {
                        mSwipeRefresh.autoLoad();
                    }
                }
            }
        });
    }



    public void onEventMainThread(NetworkBusyEvent networkBusyEvent) {
        // A failed load-more returns its page, for example 3 back to 2, so the next attempt asks
        // for 3 again.
        if (!finishedLoading) {
            page--;
            finishedLoading = true;
        }
        mView.findViewById(R.id.network_busy).setVisibility(View.VISIBLE);
        mRecyclerview.setClickable(false);
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);

        Button mTryAgainButton = (Button) mView.findViewById(R.id.try_again_button);
        // Retry acts only when NetUtils reports a connection; it restarts at page 1 and resets the
        // paging flags, without a progress dialog.
        mTryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.isConnected(getContext())) {
                    page = 1;
                    hasMore = true;
                    isLoading = false;
                    ApiClient.getProductList(sceneType, 1, "");
                }
            }
        });
    }

    /**
     * Only rolls back a pending load-more and finishes the indicators; the busy view and its retry
     * button are left as they are.
     */
    public void onEventMainThread(ServerBusyEvent serverBusyEvent) {
        if (!finishedLoading) {
            page--;
            finishedLoading = true;
        }
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);

    }

    public void onRefresh() {
        ApiClient.getProductList(sceneType, 1, "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_top_image: {
                mRecyclerview.scrollToPosition(0);
                break;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }


    public void onEventMainThread(ProductListEvent productListEvent) {
        // Both indicators are finished before the sceneType check, so they stop even when the
        // event belongs to another scene type and is otherwise ignored.
        mSwipeRefresh.refreshFinish(0);
        mSwipeRefresh.loadmoreFinish(0);
        if (productListEvent.sceneType.equals(sceneType)){
            if (productListEvent.productList.size() > 0) {
                // A page of fewer than 20 items ends paging. An empty page does too, and during a
                // load-more it leaves the shown list in place instead of switching to the no-data
                // view.
                if (productListEvent.productList.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                // The isLoading argument matches how listSize is updated below. After a load-more
                // the count grows, for example from 20 to 35 for a 15-item page; after a refresh
                // it is replaced.
                mFeaturedAdapter.updateData(productListEvent.productList, isFromChat, isLoading);
                if (isLoading) {
                    listSize += productListEvent.productList.size();
                } else {
                    listSize = productListEvent.productList.size();
                }
                mRecyclerview.updateCount(listSize);
                mSwipeRefresh.setVisibility(View.VISIBLE);
                mRecyclerview.setVisibility(View.VISIBLE);
                mView.findViewById(R.id.no_data).setVisibility(View.GONE);
            } else {
                hasMore = false;
                if (!isLoading) {
                    mSwipeRefresh.setVisibility(View.GONE);
                    mRecyclerview.setVisibility(View.GONE);
                    mView.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                }
            }
            if (isLoading) {
                mSwipeRefresh.loadmoreFinish(0);
            } else {
                mSwipeRefresh.refreshFinish(0);
            }

            mView.findViewById(R.id.network_busy).setVisibility(View.GONE);
            mRecyclerview.setClickable(true);
            mSwipeRefresh.refreshFinish(0);
            mSwipeRefresh.loadmoreFinish(0);
            // Clearing both flags lets the next load-more pass the finishedLoading guard.
            isLoading = false;
            finishedLoading = true;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_choiceness_product;
    }

    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            page = 1;
            hasMore = true;
            isLoading = false;
            ApiClient.getProductList(sceneType, page, "");
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            isLoading = true;
            // With no more pages the gesture is closed with 2 instead of the 0 used elsewhere.
            // While a request is in flight, a repeated gesture does nothing.
            if (!hasMore) {
                mSwipeRefresh.loadmoreFinish(2);
            } else if (finishedLoading) {
                // The page is advanced before the request, and a busy event undoes the increment
                // if the request fails.
                page++;
                ApiClient.getProductList(sceneType, page, "");
                finishedLoading = false;
            }
        }
    }
}
