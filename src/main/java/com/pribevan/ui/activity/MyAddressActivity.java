/*
 * Shows the user's addresses as pages in a pull-to-refresh recycler view. Pages are requested
 * through ApiClient and the replies come back as EventBus events handled on the main thread. Each
 * resume shows a progress dialog and reloads page 1, a pull-down also reloads page 1, and a
 * pull-up asks for the next page. The paging fields are shared: the refresh listener sets them
 * before a request, and the event handlers read them to choose between replacing and appending
 * rows, then reset them.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.AddressListEvent;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.MyAddressAdapter;
import com.pribevan.ui.view.DividerItemDecoration2;
import com.pribevan.ui.view.pulltorefresh.MyRecyclerView;
import com.pribevan.ui.view.pulltorefresh.PullToRefreshLayout;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class MyAddressActivity extends BaseActivity {

    private MyRecyclerView mRecyerview;
    private MyAddressAdapter myAddressAdapter;
    private PullToRefreshLayout mSwipeRefresh;
    private RelativeLayout mNodata;

    private Dialog progressDialog;


    /**
     * Paging state. hasMore is cleared when a page returns fewer than 20 rows, isLoading marks a
     * pull-up load, finishedLoading blocks a second pull-up request until a reply or error
     * arrives, and listSize counts the rows shown.
     */
    private boolean hasMore = true;
    private boolean isLoading = false;
    private boolean finishedLoading = true;
    private int page = 1;
    private int listSize = 0;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_myaddress;
    }


    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        initview();
    }


    /**
     * 初始化UI
     */
    private void initview() {
        mRecyerview = (MyRecyclerView) findViewById(R.id.my_address_reclerview);
        myAddressAdapter = new MyAddressAdapter(this);
        mRecyerview.addItemDecoration(new DividerItemDecoration2(this, LinearLayoutManager.VERTICAL, R.drawable.divide_line3));
        mRecyerview.setAdapter(myAddressAdapter);
        mNodata = (RelativeLayout) findViewById(R.id.no_data_text);
        mSwipeRefresh = (PullToRefreshLayout) findViewById(R.id.my_address_list_freshlayout);
        mSwipeRefresh.setOnRefreshListener(new MyListener());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Dismissing the dialog from an earlier resume before creating a new one keeps the old
        // dialog from staying on screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = ToastUtils.progressDialog(this, "加载中...");
        progressDialog.show();
        // A resume always reloads page 1 as a replacement, so isLoading and page are reset before
        // the request; returning from the add screen refreshes the list this way.
        isLoading = false;
        page = 1;
        ApiClient.getaddresslist(1);
    }


    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_add;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_add) {
            Intent intent = new Intent();
            intent.setClass(MyAddressActivity.this, ChangeAddressActivity.class);
            intent.putExtra("isAdd", true);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }


    //事件订阅接收
    public void onEventMainThread(AddressListEvent addressListEvent) {
        // Rows come 20 to a full page. For example, 20 rows keep hasMore true, while 7 rows clear
        // it, so the next pull-up ends with loadmoreFinish(2) and sends no request.
        if (addressListEvent.addressLists.size() > 0) {
            if (addressListEvent.addressLists.size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            // isLoading tells the adapter whether to append these rows or replace the current
            // ones.
            myAddressAdapter.updata(addressListEvent.addressLists, isLoading);
            if (isLoading) {
                // listSize is the running total: a refresh of 20 followed by a load-more of 7
                // gives 20 and then 27, and that count goes to the view.
                listSize += addressListEvent.addressLists.size();
            } else {
                listSize = addressListEvent.addressLists.size();
            }
            mRecyerview.updateCount(listSize);
            mRecyerview.setVisibility(View.VISIBLE);
            mNodata.setVisibility(View.GONE);
        } else {
            hasMore = false;
            // An empty load-more keeps the rows already shown; only an empty refresh swaps the
            // list for the no-data layout.
            if (!isLoading) {
                mRecyerview.setVisibility(View.GONE);
                mNodata.setVisibility(View.VISIBLE);
            }
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (isLoading) {
            mSwipeRefresh.loadmoreFinish(0);
        } else {
            mSwipeRefresh.refreshFinish(0);
        }
        // Both flags are cleared here once a list arrives, and an error event also clears
        // finishedLoading, which is what lets the next load-more send a request.
        isLoading = false;
        finishedLoading = true;
    }

    //事件订阅接收
    public void onEventMainThread(NetworkBusyEvent networkBusyEvent) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // An unfinished load-more had already advanced page, so page is stepped back. For example,
        // a failed request for page 3 returns page to 2, and the next pull-up asks for page 3
        // again.
        if (!finishedLoading) {
            page--;
            finishedLoading = true;
        }
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);
    }

    //事件订阅接收
    public void onEventMainThread(ServerBusyEvent serverBusyEvent) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (!finishedLoading) {
            page--;
            finishedLoading = true;
        }
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);
    }


    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        //刷新监听
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            page = 1;
            hasMore = true;
            isLoading = false;
            Log.e("TAG", "page=" + page);
            ApiClient.getaddresslist(page);
        }

        //更多刷新
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            isLoading = true;
            Log.e("TAG", "hasMore=" + hasMore);
            // A short last page ends the gesture at once with result 2. While a previous pull-up
            // request is outstanding, nothing is sent.
            if (!hasMore) {
                mSwipeRefresh.loadmoreFinish(2);
            } else if (finishedLoading) {
                // page is incremented before the call, so from page 1 this asks for page 2.
                // finishedLoading stays false until a list or busy event arrives.
                ApiClient.getaddresslist(++page);
                finishedLoading = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
