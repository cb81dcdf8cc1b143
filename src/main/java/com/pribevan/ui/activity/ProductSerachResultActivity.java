/*
 * Shows paged product search results. init takes the "tag" extra and requests page 1, and each
 * ProductListEvent then either replaces the list (a fresh search) or appends to it (a load-more).
 * The pull-up listener and the event handler share the hasMore, isLoading, finishedLoading, page
 * and listSize fields: the listener sets isLoading and clears finishedLoading, and the handler
 * reads and then resets them. A page of fewer than 20 items marks the end of the results.
 */
package com.pribevan.ui.activity;

import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.ProductListEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.ProductSerachAdapter;
import com.pribevan.ui.view.DividerItemDecoration2;
import com.pribevan.ui.view.pulltorefresh.MyRecyclerView2;
import com.pribevan.ui.view.pulltorefresh.PullToRefreshLayout;
import com.pribevan.utils.ClearEditText;
import com.pribevan.utils.KeyboardUtils;

import de.greenrobot.event.EventBus;

public class ProductSerachResultActivity extends BaseActivity implements View.OnClickListener {

    private MyRecyclerView2 mRecyclerview;
    /**
     * Search term from the "tag" extra, or an empty string when the extra is absent.
     */
    private String tag;
    private Button mBackBtn;
    private ClearEditText mSerachEdit;
    private ProductSerachAdapter mFeaturedAdapter;
    //记录是否还有更多数据
    private boolean hasMore = true;
    private RelativeLayout mNodata;
    //记录是否正在加载中
    private boolean isLoading = false;
    //记录上一次加载是否已完成
    private boolean finishedLoading = true;
    //记录拉取网络数据的页数
    private int page = 1;
    //记录需要显示数据的数量
    private int listSize = 0;
    private PullToRefreshLayout mSwipeRefresh;
    private ImageView mBackImg;
    private RelativeLayout mSerachLayout;
    /**
     * Only assigned here, so it is always false when passed to the adapter.
     */
    private boolean isFromChat = false;

    @Override
    protected void init() {
        // Mapping a missing extra to "" keeps null out of both getProductList and setText.
        tag = (getIntent().getStringExtra("tag") == null ? "" : getIntent().getStringExtra("tag"));
        ApiClient.getProductList("", 1, tag);
        EventBus.getDefault().register(this);
        initview();
        mSerachEdit.setText(tag);

    }

    private void initview() {
        mBackBtn = (Button) findViewById(R.id.cancel_button);
        mSerachEdit = (ClearEditText) findViewById(R.id.search_edit);
        mRecyclerview = (MyRecyclerView2) findViewById(R.id.serach_recyerview);
        mNodata = (RelativeLayout) findViewById(R.id.no_data_layout);
        mSwipeRefresh = (PullToRefreshLayout) findViewById(R.id.product_swiperefresh);
        mBackImg = (ImageView) findViewById(R.id.cancel_img);
        mSerachLayout = (RelativeLayout) findViewById(R.id.serach_layout);
        mFeaturedAdapter = new ProductSerachAdapter(this);
        mRecyclerview.addItemDecoration(new DividerItemDecoration2(this, 1, R.drawable.divide_line3));
        mRecyclerview.setAdapter(mFeaturedAdapter);
        mSwipeRefresh.setOnRefreshListener(new MyListener());
        mBackImg.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        // Keeps the soft keyboard hidden on entry, even though the search box is filled with the
        // tag.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_product_serach_result;
    }

    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Setting isLoading makes the next ProductListEvent append to the list rather than
            // replace it.
            isLoading = true;
            if (!hasMore) {
                // The last page was short, so the load-more gesture is ended at once and no
                // request is sent.
                mSwipeRefresh.loadmoreFinish(2);
            } else {
                // finishedLoading blocks a second request while one is in flight. page is
                // incremented first, so the first load-more asks for page 2.
                if (finishedLoading) {
                    // Uses the current box text, not the original tag, as the search term for the
                    // next page.
                    ApiClient.getProductList("", ++page, mSerachEdit.getText().toString());
                    finishedLoading = false;
                }
            }
        }
    }

    public void onEventMainThread(ProductListEvent productListEvent) {
        Log.e("tag", productListEvent.productList.toString());
        if (productListEvent.productList.size() > 0) {
            // Worked example: a full page of 20 items keeps hasMore true, while a page of 7 sets
            // it false, so the next pull-up ends without a request.
            if (productListEvent.productList.size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }

            mFeaturedAdapter.updateData(productListEvent.productList, isFromChat, isLoading);
            if (isLoading) {
                // Worked example: a first page of 20 gives listSize 20, and a load-more of 7 then
                // gives 27. A fresh search resets it to the new page's size.
                listSize += productListEvent.productList.size();
            } else {
                listSize = productListEvent.productList.size();
            }
            mRecyclerview.updateCount(listSize);
            mSwipeRefresh.setVisibility(View.VISIBLE);
            mNodata.setVisibility(View.GONE);
        } else {
            hasMore = false;
            // An empty result shows the no-data view only on a fresh search. An empty load-more
            // keeps the rows already shown.
            if (!isLoading) {
                mSwipeRefresh.setVisibility(View.GONE);
                mNodata.setVisibility(View.VISIBLE);
            }
        }
        // Ends whichever gesture started this request: load-more when isLoading is set, refresh
        // otherwise.
        if (isLoading) {
            mSwipeRefresh.loadmoreFinish(0);
        } else {
            mSwipeRefresh.refreshFinish(0);
        }
        mRecyclerview.setClickable(true);
        // Resetting both flags means the next event is treated as a fresh search and the next
        // pull-up may send a request again.
        isLoading = false;
        finishedLoading = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button:
                if (mBackBtn.getText().toString().equals("取消")) {
                    finish();
                } else if(mBackBtn.getText().toString().equals("搜索")) {
                    // Requests page 1 with isLoading false, so the returned results replace the
                    // current list.
                    ApiClient.getProductList("", 1, mSerachEdit.getText().toString());
                    KeyboardUtils.closeKeyboard(this, mSerachEdit);
                }
                break;
            case R.id.cancel_img:
                finish();
                break;
        }
    }
}
