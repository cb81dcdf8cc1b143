/*
 * Shows a paged list of bank cards with pull-to-refresh and load-more. Each onResume shows a
 * progress dialog and reloads page 1, and a pull-down also resets to page 1. A pull-up requests
 * the next page only while hasMore is true and no load-more is pending. BankcardListEvent either
 * replaces or extends the list depending on isLoading, and it stores the refresh time. Busy events
 * close the indicators and roll back page if a load-more was pending. The add button and the menu
 * item both open AddBankCardActivity with realName.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.BankcardListEvent;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.BankCarManageAdapter;
import com.pribevan.ui.view.DividerItemDecoration2;
import com.pribevan.ui.view.pulltorefresh.MyRecyclerView;
import com.pribevan.ui.view.pulltorefresh.PullToRefreshLayout3;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.TimeUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * Description :	银行卡列表
 */
public class BankCardManageActivity extends BaseActivity implements View.OnClickListener {
    private MyRecyclerView mRecyclerView;
    private Button mAddBankcardButton;
    private Dialog progressDialog;
    private PullToRefreshLayout3 mSwipeRefresh;
    private BankCarManageAdapter mAdapter;
    private TextView mRefreshTimeText;
    /**
     * Set to false after a page with fewer than 20 items or none, since 20 is treated as the full
     * page size.
     */
    private boolean hasMore = true;
    /**
     * True while the current request is a load-more. The result handler uses it to choose between
     * extending and replacing the list.
     */
    private boolean isLoading = false;
    /**
     * False only between a load-more request and its result or failure. It blocks overlapping
     * load-mores and tells the failure handlers whether to roll back page.
     */
    private boolean finishedLoading = true;
    private int page = 1;//页数
    /**
     * Running item count given to updateCount. For example, pages of 20 then 20 make 40, and a
     * refresh resets it to the new page size.
     */
    private int listSize = 0;

    private String realName;

    @Override
    protected void init() {
        isLoading = false;
        hasMore = true;

        // Unregistered in onDestroy.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        realName = intent.getStringExtra("realName");

        initView();
    }

    public void initView() {
        mRecyclerView = (MyRecyclerView) findViewById(R.id.bank_car_manage_ecyclerview);
        mAddBankcardButton = (Button) findViewById(R.id.add_bankcard_button);
        mAddBankcardButton.setOnClickListener(this);
        mAdapter = new BankCarManageAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration2(this, 1, R.drawable.divide_line));

        //上拉加载
        mSwipeRefresh = (PullToRefreshLayout3) findViewById(R.id.bankcard_swiprefresh);
        mSwipeRefresh.setOnRefreshListener(new MyListener());

        mRefreshTimeText = (TextView) findViewById(R.id.refresh_time_text);
        // The stored time is in seconds. It shows "今天HH:mm" when its date matches today, otherwise
        // "MM-dd HH:mm".
        if (!PreferenceUtil.getInstance().getString("_refresh_time").equals("")) {
            String refreshTime = PreferenceUtil.getInstance().getString("_refresh_time");
            String currentTime = System.currentTimeMillis() / 1000 + "";

            if (TimeUtils.longToData(refreshTime, "yyyy-MM-dd").equals(TimeUtils.longToData(currentTime, "yyyy-MM-dd"))) {
                mRefreshTimeText.setText("最后更新：今天" + TimeUtils.longToData(PreferenceUtil.getInstance().getString("_refresh_time"), "HH:mm"));
            } else {
                mRefreshTimeText.setText("最后更新：" + TimeUtils.longToData(PreferenceUtil.getInstance().getString("_refresh_time"), "MM-dd HH:mm"));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The previous dialog is closed before it is replaced, so returning to the screen
        // repeatedly does not stack dialogs.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = ToastUtils.progressDialog(this, "加载中...");
        progressDialog.show();

        isLoading = false;
        // Resetting page to 1 means the next load-more asks for page 2.
        page = 1;
        ApiClient.getBankcardList(1);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bank_card_manage;
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_add;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            Intent intent = new Intent(this, AddBankCardActivity.class);
            intent.putExtra("realname", realName);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    public void onEventMainThread(BankcardListEvent bankcardListEvent) {
        mSwipeRefresh.refreshFinish(0);
        mSwipeRefresh.loadmoreFinish(0);
        mRefreshTimeText.setText("最后更新：今天" + TimeUtils.longToData(System.currentTimeMillis() / 1000 + "", "HH:mm"));
        // The time is stored in seconds so the format check in initView can compare dates on the
        // next visit.
        PreferenceUtil.getInstance().putString("_refresh_time", System.currentTimeMillis() / 1000 + "");

        if (bankcardListEvent.bankCardList.size() > 0) {
            // For example, 20 items keep hasMore true, while 7 items set it to false and end
            // paging.
            if (bankcardListEvent.bankCardList.size() < 20) {
                hasMore = false;
            } else
                hasMore = true;

            // isLoading is passed through so the adapter can tell a load-more page from a fresh
            // first page. listSize follows the same split below.
            mAdapter.updateData(bankcardListEvent.bankCardList, isLoading);
            if (isLoading) {
                listSize += bankcardListEvent.bankCardList.size();
            } else
                listSize = bankcardListEvent.bankCardList.size();

            mRecyclerView.updateCount(listSize);

            findViewById(R.id.no_data).setVisibility(View.GONE);
            mSwipeRefresh.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            // An empty fresh load swaps the list for the no_data view. An empty load-more leaves
            // the current list visible.
            hasMore = false;
            if (!isLoading) {
                mSwipeRefresh.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                findViewById(R.id.no_data).setVisibility(View.VISIBLE);
            }
        }

        // progressDialog is created in onResume before any request, so it exists by the time a
        // result arrives.
        progressDialog.dismiss();

        if (isLoading) {
            mSwipeRefresh.loadmoreFinish(0);
        } else {
            mSwipeRefresh.refreshFinish(0);
        }
        // Both flags are reset so the next pull-up may send a request.
        isLoading = false;
        finishedLoading = true;
    }

    public void onEventMainThread(NetworkBusyEvent networkBusyEvent) {
        progressDialog.dismiss();
        // A failed load-more already pre-incremented page, so this rolls it back and a retry asks
        // for the same page. For example, page 2 becomes 3, fails, and returns to 2; the next
        // pull-up asks for 3 again.
        if (!finishedLoading) {
            page--;
            finishedLoading = true;
        }
        // Status 1 marks a failure, where 0 in the result handler marks success.
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);
    }

    public void onEventMainThread(ServerBusyEvent serverBusyEvent) {
        progressDialog.dismiss();
        if (!finishedLoading) {
            page--;
            finishedLoading = true;
        }
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_bankcard_button:
                Intent intent = new Intent(BankCardManageActivity.this, AddBankCardActivity.class);
                intent.putExtra("realname", realName);
                startActivity(intent);
                break;
        }
    }

    class MyListener implements PullToRefreshLayout3.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout3 pullToRefreshLayout) {

            // A pull-down restarts paging and re-enables load-more before it requests page 1.
            page = 1;
            hasMore = true;
            isLoading = false;

            ApiClient.getBankcardList(page);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout3 pullToRefreshLayout) {
            // isLoading is set before the checks so the coming result is treated as an extension
            // of the list.
            isLoading = true;

            if (!hasMore) {
                // Status 2 closes the pull-up indicator when no more pages exist.
                mSwipeRefresh.loadmoreFinish(2);
            } else if (finishedLoading) {
                // page is incremented before the request, and finishedLoading stays false until
                // the result or a busy event arrives.
                ApiClient.getBankcardList(++page);
                finishedLoading = false;
            }
        }
    }
}
