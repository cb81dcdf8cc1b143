/*
 * Shows a paged coupon list with pull-to-refresh, load-more and a back-to-top button. It lists
 * either all coupons or, when opened with the "from" extra "surepay", the coupons for the given
 * productId. Requests go through ApiClient.getCouponList, and results arrive as CouponList events
 * on the main thread through EventBus. onResume shows a progress dialog and reloads page 1, and
 * the result handler dismisses that dialog. The paging fields follow the same rules as the contact
 * list: a page shorter than 20 ends load-more, isLoading chooses between appending and replacing,
 * and finishedLoading blocks overlapping load-more requests.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.bean.CouponList;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.SelectCouponsEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.CouponsAdapter;
import com.pribevan.ui.view.pulltorefresh.MyRecyclerView;
import com.pribevan.ui.view.pulltorefresh.PullToRefreshLayout;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * description:优惠券
 */
public class CouponsActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshLayout mSwipeRefresh;
    /**
     * Cleared when a page has fewer than 20 coupons, after which load-more ends with status 2
     * without a request.
     */
    private boolean hasMore = true;
    private boolean isLoading = false;
    /**
     * False only while a load-more request is outstanding; the result and error handlers set it
     * back to true.
     */
    private boolean finishedLoading = true;
    private int page = 1;
    /**
     * Total shown in the list: replaced on a refresh and added to on a load-more, then passed to
     * updateCount.
     */
    private int listSize = 0;
    private Dialog progressDialog;
    private MyRecyclerView mRecyclerView;
    private CouponsAdapter mAdapter;
    private RelativeLayout mNoDataRelative;
    private RelativeLayout mHaveDataRelative;
    private Button mShakeButton;
    /**
     * When true, every request passes mProductId; otherwise the product argument is null.
     */
    private boolean isFromSurePay = false;
    private String mProductId;
    private ImageButton mToTopImage;
    /**
     * Decides what the shake button on the empty layout does: finish only, or open ShakeActivity
     * first.
     */
    private boolean isFromShake = false;
    private TextView mRefreshTimeText;
    private int mRandomInt = 0;

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        isLoading = false;
        hasMore = true;
        // Only the "from" value "surepay" turns on product filtering and reads the productId
        // extra.
        if (NullUtils.handleString(getIntent().getStringExtra("from")).equals("surepay")) {
            isFromSurePay = true;
            mProductId = NullUtils.handleString(getIntent().getStringExtra("productId"));
        } else {
            EventBus.getDefault().post(new SelectCouponsEvent(null, null, null));
        }
        isFromShake = getIntent().getBooleanExtra("fromShake", false);
        initView();
    }

    public void initView() {

        mHaveDataRelative = (RelativeLayout) findViewById(R.id.hava_coupons_relative);
        mNoDataRelative = (RelativeLayout) findViewById(R.id.no_coupons_relative);
        mSwipeRefresh = (PullToRefreshLayout) findViewById(R.id.coupon_swiperefresh);
        mRecyclerView = (MyRecyclerView) findViewById(R.id.coupons_list_rececler);
        mToTopImage = (ImageButton) findViewById(R.id.to_top_image);
        mAdapter = new CouponsAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefresh.setOnRefreshListener(new MyListener());

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The to-top button is visible whenever the first visible row is past position 0.
                if (mRecyclerView.mLayoutManager.findFirstVisibleItemPosition() > 0) {
                    mToTopImage.setVisibility(View.VISIBLE);
                } else {
                    mToTopImage.setVisibility(View.GONE);
                }
            }
        });

        mToTopImage.setOnClickListener(this);
        mRefreshTimeText = (TextView) findViewById(R.id.refresh_time_text);
    }

    public void onEventMainThread(CouponList list) {
        mSwipeRefresh.refreshFinish(0);
        mSwipeRefresh.loadmoreFinish(0);
        if (list.getCoupons().size() > 0) {
            // With a page size of 20: 20 coupons leave more pages possible, and 12 mark the last
            // page.
            if (list.getCoupons().size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            // The adapter receives isFromSurePay as well as isLoading, which tells it whether to
            // append or replace.
            mAdapter.updateData(list.getCoupons(), isFromSurePay, isLoading);
            if (isLoading) {
                listSize = listSize + list.getCoupons().size();
            } else {
                listSize = list.getCoupons().size();
            }
            mRecyclerView.updateCount(listSize);
            mSwipeRefresh.setVisibility(View.VISIBLE);
            mHaveDataRelative.setVisibility(View.VISIBLE);
            mNoDataRelative.setVisibility(View.GONE);
        } else {
            hasMore = false;
            // On an empty load-more page, the coupons already shown stay in place.
            if (!isLoading) {
                mHaveDataRelative.setVisibility(View.GONE);
                mNoDataRelative.setVisibility(View.VISIBLE);
            }
            // The shake button's listener is set again each time an empty page arrives. If the
            // screen was opened from the shake flow, it just closes this screen; otherwise it
            // opens ShakeActivity and then closes this screen.
            mShakeButton = (Button) mNoDataRelative.findViewById(R.id.shake_button);
            mShakeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFromShake) {
                        finish();
                    } else {
                        Intent intent = new Intent(CouponsActivity.this, ShakeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
        // Closes the loading dialog that onResume showed before requesting page 1.
        progressDialog.dismiss();
        if (isLoading) {
            mSwipeRefresh.loadmoreFinish(0);
        } else {
            mSwipeRefresh.refreshFinish(0);
        }
        isLoading = false;
        finishedLoading = true;
    }

    public void onEventMainThread(final NetworkBusyEvent networkBusyEvent) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Steps back the page advanced by load-more so the next attempt asks for the same page;
        // for example, if page 2 fails, page returns to 1.
        if (!finishedLoading) {
            page--;
            finishedLoading = true;
        }
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);
    }

    public void onEventMainThread(final ServerBusyEvent serverBusyEvent) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (!finishedLoading) {
            page--;
            finishedLoading = true;
        }
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);
        // Unlike a network failure, a server failure also shows a warning toast.
        ToastUtils.warn("系统开小差");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any earlier dialog is dismissed before a new one is created, so repeated resumes do not
        // stack dialogs.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = ToastUtils.progressDialog(this, "加载中...");
        progressDialog.show();
        isLoading = false;
        // Calls the activity's own onRefresh, since no PullToRefreshLayout is involved here; it
        // resets the same state as a pull-to-refresh.
        onRefresh();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_coupons;
    }

    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            hasMore = true;
            page = 1;
            isLoading = false;
            if (isFromSurePay) {
                ApiClient.getCouponList(mProductId, page);
            } else {
                ApiClient.getCouponList(null, page);
            }
        }

        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            isLoading = true;
            if (!hasMore) {
                mSwipeRefresh.loadmoreFinish(2);
            } else {
                // A load-more that arrives while one is outstanding is ignored.
                if (finishedLoading) {
                    if (isFromSurePay) {
                        // Pre-increment, so the request is for the next page, and page holds that
                        // value for the error handlers to roll back.
                        ApiClient.getCouponList(mProductId, ++page);
                    } else {
                        ApiClient.getCouponList(null, ++page);
                    }
                    finishedLoading = false;
                }
            }
        }
    }

    /**
     * Mirrors MyListener.onRefresh: it restarts paging at page 1 and makes the result replace the
     * list.
     */
    public void onRefresh() {
        hasMore = true;
        isLoading = false;
        page = 1;
        if (isFromSurePay) {
            ApiClient.getCouponList(mProductId, page);
        } else {
            ApiClient.getCouponList(null, page);
        }
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_coupons_rule;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_rule) {
            Intent intent = new Intent(this, WebActivity.class);
            // The coupon rules page is opened in WebActivity, with the address built from
            // UrlConstant.URL_BASE and passed in the "url" extra.
            intent.putExtra("url",UrlConstant.URL_BASE + "/html/view/coupon_rules.html");
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Only the to-top button is registered with this listener, so it is the only case handled.
        switch (v.getId()) {

            case R.id.to_top_image:
                mRecyclerView.scrollToPosition(0);
                break;
        }
    }
}
