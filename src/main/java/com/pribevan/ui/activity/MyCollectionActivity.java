/*
 * Shows the user's collected products in a pull-to-refresh recycler view. The list is requested
 * with ApiClient.getMyColllection, and ProductListEvent, busy events and CancelCollectProductEvent
 * arrive on the main thread. Each resume shows a progress dialog and requests page 1, a
 * CancelCollectProductEvent reruns onResume, and a pull-down also reloads page 1. A scroll
 * listener shows a back-to-top button once the first visible row is past position 0. The no-data
 * layout holds a button that opens NewChoiceProductActivity.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.CancelCollectProductEvent;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.ProductListEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.MyCollectionAdapter;
import com.pribevan.ui.view.DividerItemDecoration2;
import com.pribevan.ui.view.pulltorefresh.MyRecyclerView;
import com.pribevan.ui.view.pulltorefresh.PullToRefreshLayout;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {

    private MyRecyclerView mRecyerView;
    private MyCollectionAdapter myCollectionAdapter;
    private PullToRefreshLayout mSwipefresh;
    private ImageButton mToTopImage;
    private RelativeLayout mNodata;
    private Button mNodataBtn;
    private TextView mRefreshTimeText;

    private Dialog progressDialog;

    private boolean hasMore = true;
    private boolean isLoading = false;
    private boolean finishedLoading = true;
    private int page = 1;
    private int listSize = 0;
    private int mRandomInt = 0;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_mycollection;
    }


    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        initview();
    }

    private void initview(){
        mRecyerView = (MyRecyclerView) findViewById(R.id.my_collection_recyclerView);
        mSwipefresh = (PullToRefreshLayout) findViewById(R.id.my_collection_swipefresh);
        mNodata = (RelativeLayout) findViewById(R.id.no_data_text);
        // The button is looked up inside the no-data layout, so it appears only while that layout
        // is visible.
        mNodataBtn = (Button) mNodata.findViewById(R.id.no_data_button);
        mNodataBtn.setOnClickListener(this);
        mSwipefresh.setOnRefreshListener(new MyListener());
        myCollectionAdapter = new MyCollectionAdapter(this);
        mToTopImage = (ImageButton) findViewById(R.id.to_top_image);
        mRecyerView.setAdapter(myCollectionAdapter);
        mRecyerView.addItemDecoration(new DividerItemDecoration2(this, LinearLayoutManager.VERTICAL,R.drawable.divide_line));
        mRecyerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first visible position comes from the layout manager held by MyRecyclerView.
                // Any position above 0 shows the button, and being back at row 0 hides it.
                if (mRecyerView.mLayoutManager.findFirstVisibleItemPosition() > 0) {
                    mToTopImage.setVisibility(View.VISIBLE);
                } else {
                    mToTopImage.setVisibility(View.GONE);
                }

            }
        });
        mToTopImage.setOnClickListener(this);
        mRefreshTimeText = (TextView) findViewById(R.id.refresh_time_text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A dialog is shown on every resume, including the one run for CancelCollectProductEvent;
        // the list and busy handlers dismiss it.
        progressDialog = ToastUtils.progressDialog(this, "加载中...");
        progressDialog.show();
        isLoading = false;
        // The resume request passes page 1 and null, the same form as the pull-down refresh.
        ApiClient.getMyColllection(1,null);
    }

    //事件订阅接收
    public void onEventMainThread(ProductListEvent productListEvent) {


        // Both gestures are finished as soon as a reply arrives, before the rows are applied.
        mSwipefresh.refreshFinish(0);
        mSwipefresh.loadmoreFinish(0);
        if (productListEvent.productList.size() > 0) {
            // A full page is 20 rows: 20 keeps hasMore true, while fewer clear it so the next
            // pull-up ends with result 2.
            if (productListEvent.productList.size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            // isLoading chooses between appending and replacing rows, and listSize becomes the
            // running total or the new count to match.
            myCollectionAdapter.update(productListEvent.productList, isLoading);
            if (isLoading) {
                listSize += productListEvent.productList.size();
            } else {
                listSize = productListEvent.productList.size();
            }
            mRecyerView.updateCount(listSize);
            mSwipefresh.setVisibility(View.VISIBLE);
            mRecyerView.setVisibility(View.VISIBLE);
            mNodata.setVisibility(View.GONE);

        } else {
            hasMore = false;
            // For an empty replacement the whole refresh layout is hidden along with the list,
            // leaving the no-data layout and its button in its place.
            if (!isLoading) {
                mSwipefresh.setVisibility(View.GONE);
                mRecyerView.setVisibility(View.GONE);
                mNodata.setVisibility(View.VISIBLE);
            }
        }

        progressDialog.dismiss();
        isLoading = false;
        finishedLoading = true;
        if (isLoading) {
            mSwipefresh.loadmoreFinish(0);
        } else {
            mSwipefresh.refreshFinish(0);
        }
    }

    //事件订阅接收
    public void onEventMainThread(NetworkBusyEvent networkBusyEvent) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        mSwipefresh.refreshFinish(1);
        mSwipefresh.loadmoreFinish(1);
    }

    //事件订阅接收
    public void onEventMainThread(ServerBusyEvent serverBusyEvent) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        mSwipefresh.refreshFinish(1);
        mSwipefresh.loadmoreFinish(1);
        // Only the server error shows a warning toast; the network error just ends both gestures.
        ToastUtils.warn("系统开小差");
    }

    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        //刷新监听
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // A pull-down discards paging and asks for page 1 with isLoading false, so the reply
            // replaces the list.
            page = 1;
            hasMore = true;
            isLoading = false;
            ApiClient.getMyColllection(page,null);
        }

        //更多刷新
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            isLoading = true;
            // A short last page ends the pull-up at once with result 2.
            if (!hasMore) {
                mSwipefresh.loadmoreFinish(2);
            } else if (finishedLoading) {
                finishedLoading = false;
            }

        }
    }

    public void onEventMainThread(CancelCollectProductEvent cancelCollectProductEvent){
        // Calling onResume reloads page 1 behind a fresh progress dialog after a
        // CancelCollectProductEvent.
        onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_top_image:
                // Jumps straight to the first row without a smooth scroll.
                mRecyerView.scrollToPosition(0);
                break;
            case R.id.no_data_button:
                startActivity(new Intent(this,NewChoiceProductActivity.class));
                break;
        }
    }
}
