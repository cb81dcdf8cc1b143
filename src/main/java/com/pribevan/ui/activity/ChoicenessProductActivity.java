/*
 * Shows a paged product list for one kind code, requesting pages of up to 20 through
 * ApiClient.getProductList and receiving results, kind changes and failures as EventBus events on
 * the main thread. A pull-down refresh or a kind change restarts at page 1 and replaces the list,
 * while reaching the bottom or pulling up asks for the next page and appends it. The fields page,
 * hasMore, isLoading and finishedLoading are shared between the refresh listener and the event
 * handlers. isLoading tells the result handler whether to append, and finishedLoading keeps only
 * one next-page request pending. The EventBus registration made in init is ended in onDestroy.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.ProductKindsEvent;
import com.pribevan.event.ProductListEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.ChoicenessProductAdapter;
import com.pribevan.ui.view.DividerItemDecoration2;
import com.pribevan.ui.view.pulltorefresh.MyRecyclerView;
import com.pribevan.ui.view.pulltorefresh.PullToRefreshLayout;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ChoicenessProductActivity extends BaseActivity implements View.OnClickListener{
    /**
     * 精选产品
     */
    private MyRecyclerView mRecyclerview; //滑动控件
    private PullToRefreshLayout mSwipeRefresh;  //下拉刷新
    private Dialog progressDialog; //加载框
    private ChoicenessProductAdapter mFeaturedAdapter; //适配器
    private String sceneType; //产品类型
    /**
     * Set in onResume and read in onPause to measure how long the screen was shown, in
     * milliseconds.
     */
    private Long inTime; //分类界面进入的时间
    private boolean hasMore = true; //是否还有下一页
    private boolean isLoading = false; //是否加载
    /**
     * False only while a next-page request is pending; onLoadMore ignores pull-ups until a result
     * or a failure sets it back to true.
     */
    private boolean finishedLoading = true; //是否完成加载
    private int page = 1; //默认1页
    /**
     * Total rows shown, passed to mRecyclerview.updateCount; it grows by each appended page and is
     * reset by a replacing one.
     */
    private int listSize = 0;
    private ImageButton mToTopImage; //回到顶部
    private boolean isFromChat = false; //是否从平台进入。

    @Override
    protected int getContentViewId() {
        return R.layout.activity_choiceness_product;
    }

    @Override
    protected void init() {
        //平台消息跳转进入（隐藏菜单按钮）
        if (!NullUtils.handleString(getIntent().getStringExtra("from")).equals("")){
            isFromChat = true;
        }
        hasMore = true;
        sceneType = "jxcp"; //默认精选产品
        // Registration happens before initView sends the first request, so its reply can reach the
        // handlers below.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        Boolean isShow = PreferenceUtil.getInstance().getBoolean("isShowComm");
        mRecyclerview = (MyRecyclerView) findViewById(R.id.featured_product__recyclerView);
        mSwipeRefresh = (PullToRefreshLayout) findViewById(R.id.product_swiperefresh);

        mFeaturedAdapter = new ChoicenessProductAdapter(this,isShow);
        mToTopImage = (ImageButton) findViewById(R.id.to_top_image);
        mToTopImage.setOnClickListener(this);
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setAdapter(mFeaturedAdapter);
        mRecyclerview.addItemDecoration(new DividerItemDecoration2(this, 1, R.drawable.divide_line3));
        mSwipeRefresh.setOnRefreshListener(new MyListener());
        progressDialog = ToastUtils.progressDialog(this, "加载中...");
        // The dialog stays up until the first result or failure event dismisses it.
        progressDialog.show();
        // page is already 1 here, so this asks for the first page of the default kind.
        onRefresh();
        //回到顶部按钮显示与上拉加载更多
        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The back-to-top button appears once the first row has scrolled out of view.
                if (mRecyclerview.mLayoutManager.findFirstVisibleItemPosition() > 0) {
                    mToTopImage.setVisibility(View.VISIBLE);
                } else {
                    mToTopImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = mRecyclerview.mLayoutManager.findLastCompletelyVisibleItemPosition();
                    // When scrolling stops with the last row fully visible, e.g. position 19 with
                    // 20 rows bound, the layout's automatic load is started instead of waiting for
                    // a pull-up.
                    if (lastVisibleItem >= mRecyclerview.mLayoutManager.getItemCount() - 1) {
                        mSwipeRefresh.autoLoad();
                    }
                }
            }
        });
    }

    /**
     * 获取产品列表回调
     *
     * @param productListEvent
     */
    public void onEventMainThread(ProductListEvent productListEvent) {
        // A full page has 20 rows and a shorter one is taken as the last. Example: pages of 20, 20
        // and 7 rows give listSize 20, 40 and 47, with hasMore false after the third.
        if (productListEvent.productList.size() > 0) {
            if (productListEvent.productList.size() < 20) {
                hasMore = false;   //无更多数据
            } else {
                hasMore = true;    //有更多数据
            }
            // isLoading must still hold the mode of the request here, because it tells the adapter
            // to append this page rather than replace the list.
            mFeaturedAdapter.updateData(productListEvent.productList,isFromChat,isLoading);
            if (isLoading) {
                listSize += productListEvent.productList.size();
            } else {
                listSize = productListEvent.productList.size();
            }
            mRecyclerview.updateCount(listSize);
            mRecyclerview.setVisibility(View.VISIBLE);
            findViewById(R.id.no_data).setVisibility(View.GONE);
        } else {
            hasMore = false;   //无更多数据
            // An empty next page keeps the rows already shown; only an empty first page switches
            // to the no-data view.
            if (!isLoading) {
                mRecyclerview.setVisibility(View.GONE);
                findViewById(R.id.no_data).setVisibility(View.VISIBLE);
            }
        }
        //结束加载框
        progressDialog.dismiss();
        // isLoading is read before it is cleared below, so the matching indicator, refresh or
        // load-more, is the one closed.
        if (isLoading) {
            //结束加载更多
            mSwipeRefresh.loadmoreFinish(0);
        } else {
            //结束刷新
            mSwipeRefresh.refreshFinish(0);
        }
        isLoading = false;
        finishedLoading = true;
    }

    /**
     * 选择产品类型后回调
     * @param productKindsEvent
     */
    public void onEventMainThread(ProductKindsEvent productKindsEvent){
        // A kind chosen on the kinds screen restarts at page 1 with isLoading false, so the result
        // replaces the list.
        sceneType = productKindsEvent.kind;
        page = 1;
        hasMore = true;
        isLoading = false;
        onRefresh();
        // Each known kind code maps to a fixed title; any other code leaves the title as it was.
        if (sceneType.equals("lysy")) {
            setTitle("老有所依");
        } else if (sceneType.equals("jyen")) {
            setTitle("家有儿女");
        } else if (sceneType.equals("szjz")) {
            setTitle("说走就走");
        } else if (sceneType.equals("zczh")) {
            setTitle("职场纵横");
        } else if (sceneType.equals("lcdr")) {
            setTitle("理财达人");
        } else if (sceneType.equals("jjbb")) {
            setTitle("居家必备");
        } else if (sceneType.equals("jxcp")) {
            setTitle("精选产品");
        } else if (sceneType.equals("flwq")) {
            setTitle("法律维权");
        } else if (sceneType.equals("cysh")) {
            setTitle("创意生活");
        }
    }

    /**
     * 网络异常
     *
     * @param networkBusyEvent
     */
    public void onEventMainThread(NetworkBusyEvent networkBusyEvent) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The failed request may have been a refresh or a load-more, so both indicators are closed
        // with code 1.
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);
        // Only a pending next-page request gives its page back, and page never drops below 1; e.g.
        // a failed request for page 3 leaves page at 2, so the next pull-up asks for page 3 again.
        if (!finishedLoading && page > 1) {
            page--;
        }
        isLoading = false;
        finishedLoading = true;
    }

    /**
     * 服务器异常
     *
     * @param serverBusyEvent
     */
    public void onEventMainThread(ServerBusyEvent serverBusyEvent) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);
        // Same rollback as for a network failure.
        if (!finishedLoading && page > 1) {
            page--;
        }
        isLoading = false;
        finishedLoading = true;
    }

    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // A pull-down restarts at page 1 and clears isLoading, so the result replaces the
            // list.
            page = 1;
            hasMore = true; //设置有更多
            isLoading = false;
            Log.e("TAG", "page=" + page);
            ApiClient.getProductList(sceneType, page,"");
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            Log.e("TAG", "hasMore=" + hasMore);
            // With no more pages the load-more indicator is closed at once with code 2 and nothing
            // is requested.
            if (!hasMore) {
                //完成加载更多
                mSwipeRefresh.loadmoreFinish(2);
            } else {
                if (finishedLoading) { //上一页加载完成才加载
                    isLoading = true;
                    // page is raised before the request is sent, which is why the failure handlers
                    // lower it again.
                    ApiClient.getProductList(sceneType, ++page,"");
                    finishedLoading = false; //开始加载
                }
            }
        }
    }

    /**
     * 菜单资源（从平台进入时不显示菜单）
     */
    @Override
    protected int getOptionsMenuId() {
        return isFromChat ? -1 : R.menu.menu_category;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_category) {
            Intent intent = new Intent(this, ProductKindsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_productkinds_slide_in, R.anim.activity_choicness_slide_out);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for page 1 but leaves page and the flags unchanged; callers reset them first when that
     * matters.
     */
    public void onRefresh() {
        //获取产品列表
        ApiClient.getProductList(sceneType, 1,"");
    }

    @Override
    protected void onResume() {
        inTime = System.currentTimeMillis();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Time on screen is reported only for kinds other than the default, tagged with the kind
        // code; the value is the milliseconds since onResume, turned into an int through its
        // decimal text.
        if (!sceneType.equals("jxcp")) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", sceneType);
            MobclickAgent.onEventValue(this, "product_kinds", map, Integer.parseInt(System.currentTimeMillis() - inTime + ""));
            //友盟统计类别
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.to_top_image:
                mRecyclerview.scrollToPosition(0);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops further events from reaching this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
