/*
 * Lists claim records in pages of up to 20, requesting them through ApiClient.getClaimsHistory and
 * receiving results and failures as EventBus events on the main thread. A pull-down restarts at
 * page 1 and replaces the list; a pull-up asks for the next page and appends it, with only one
 * such request pending at a time. The fields page, hasMore, isLoading and finishedLoading are
 * shared by the refresh listener and the event handlers. The menu opens a customer-service chat.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.ClaimsHistoryEvent;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.ClaimsHistoryAdapter;
import com.pribevan.ui.view.DividerItemDecoration2;
import com.pribevan.ui.view.pulltorefresh.MyRecyclerView;
import com.pribevan.ui.view.pulltorefresh.PullToRefreshLayout;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

public class ClaimsHistoryActivity  extends BaseActivity {



    /**
     * 理赔记录
     */
    private MyRecyclerView mRecyerView;
    private PullToRefreshLayout mSwpeFresh;
    private ClaimsHistoryAdapter mClaimsHistoryAdapter; //适配器

    private boolean hasMore = true; //是否还有下一页
    private boolean isLoading = false; //是否加载
    /**
     * False only while a next-page request is pending.
     */
    private boolean finishedLoading = true; //是否完成加载
    private int page = 1; //默认1页
    /**
     * Rows shown, passed to updateCount; it grows by each appended page and is reset by a
     * replacing one.
     */
    private int listSize = 0;
    private int mRandomInt = 0;
    private TextView mRefreshTimeText;
    private RelativeLayout mNodata;
    private Dialog progressDialog;

    @Override
    protected void init() {
        // Registration comes before initview sends the first request, so its reply is received.
        EventBus.getDefault().register(this);
        initview();
    }
    private void initview(){

        mRecyerView = (MyRecyclerView) findViewById(R.id.cliams_history_recyerview);
        mSwpeFresh = (PullToRefreshLayout) findViewById(R.id.claims_history_swipefresh);
        mNodata = (RelativeLayout)findViewById(R.id.no_data_text);
        mClaimsHistoryAdapter = new ClaimsHistoryAdapter(this);
        mSwpeFresh.setOnRefreshListener(new MyListener());
        mRecyerView.setAdapter(mClaimsHistoryAdapter);
        mRefreshTimeText = (TextView) findViewById(R.id.refresh_time_text);
        mRecyerView.addItemDecoration(new DividerItemDecoration2(this, 1, R.drawable.divide_line));
        progressDialog = ToastUtils.progressDialog(this, "加载中...");
        progressDialog.show();
        // page is 1 here, so this fetches the first page; the dialog shown above closes on its
        // result or on a failure.
        ApiClient.getClaimsHistory(page); //获取理赔记录
    }



    @Override
    protected int getContentViewId() {
        return R.layout.activity_claims_history;
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_contact_service;
    }
    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        if (item.getItemId() == R.id.menu_service) {
            //联系客服
            if (RongIM.getInstance() != null) {
                // With no RongIM instance nothing happens; with an instance but no client, a toast
                // asks the user to wait.
                if (RongIM.getInstance().getRongIMClient() != null) {
                    CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder()
                            .nickName("示例保险")
                            .build();
                    RongIM.getInstance().startCustomerServiceChat(this, "YOUR_CUSTOMER_SERVICE_ID", "示例保险客服", csInfo);
                }else{
                    ToastUtils.warn("正在连接聊天服务器，请稍等。");
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }



    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Restarts at page 1 and clears isLoading so the result replaces the list.
            page = 1;
            hasMore = true; //设置有更多
            isLoading = false;
            ApiClient.getClaimsHistory(page);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // isLoading is set before the hasMore check, so it stays true after an ignored pull-up
            // until a response or a pull-down clears it.
            isLoading = true;
            if (!hasMore) {
                //完成加载更多
                mSwpeFresh.loadmoreFinish(2);
            } else {
                if (finishedLoading) { //上一页加载完成才加载
                    // page is raised before the request; the failure handlers lower it again if it
                    // fails.
                    ApiClient.getClaimsHistory(++page);
                    finishedLoading = false; //开始加载
                }
            }
        }
    }

    /**
     * 获取理赔记录回调
     * @param claimsHistoryEvent
     */
    public void onEventMainThread(ClaimsHistoryEvent claimsHistoryEvent) {
        // Both indicators are closed first; the matching one is closed again below once isLoading
        // has been read.
        mSwpeFresh.refreshFinish(0);
        mSwpeFresh.loadmoreFinish(0);
        if (claimsHistoryEvent.claimsHistories.size() > 0) {
            // Fewer than 20 rows marks the last page. Example: pages of 20 then 12 rows give
            // listSize 20 then 32, with hasMore false after the second.
            if (claimsHistoryEvent.claimsHistories.size() < 20) {
                hasMore = false;   //无更多数据
            } else {
                hasMore = true;    //有更多数据
            }

            // isLoading tells the adapter to append this page rather than replace the list.
            mClaimsHistoryAdapter.update(claimsHistoryEvent.claimsHistories,isLoading);
            if (isLoading) {
                listSize += claimsHistoryEvent.claimsHistories.size();
            } else {
                listSize = claimsHistoryEvent.claimsHistories.size();
            }
            mRecyerView.updateCount(listSize);
            mRecyerView.setVisibility(View.VISIBLE);
            mNodata.setVisibility(View.GONE);
        } else {
            hasMore = false;   //无更多数据
            // An empty next page keeps the rows already shown; only an empty first page shows the
            // no-data view.
            if (!isLoading) {
                mRecyerView.setVisibility(View.GONE);
                mNodata.setVisibility(View.VISIBLE);
            }
        }
        //结束加载框
        progressDialog.dismiss();
        if (isLoading) {
            //结束加载更多
            mSwpeFresh.loadmoreFinish(0);
        } else {
            //结束刷新
            mSwpeFresh.refreshFinish(0);
        }
        isLoading = false;
        finishedLoading = true;
    }


    /**
     * 网络异常
     * @param networkBusyEvent
     */
    public void onEventMainThread(NetworkBusyEvent networkBusyEvent){
        if(progressDialog!=null) {
            progressDialog.dismiss();
        }
        // Either kind of request may have failed, so both indicators close with code 1.
        mSwpeFresh.refreshFinish(1);
        mSwpeFresh.loadmoreFinish(1);
        // finishedLoading is false only after page was raised, so page stays at least 1; isLoading
        // is not cleared here.
        if (!finishedLoading) { // a failed load-more gives its page back
            page--;
            finishedLoading = true;
        }
    }
    /**
     * 服务器异常
     * @param serverBusyEvent
     */
    public void onEventMainThread(ServerBusyEvent serverBusyEvent){
        if(progressDialog!=null) {
            progressDialog.dismiss();
        }
        mSwpeFresh.refreshFinish(1);
        mSwpeFresh.loadmoreFinish(1);
        // Same rollback rule as for a network failure.
        if (!finishedLoading) { // a failed load-more gives its page back
            page--;
            finishedLoading = true;
        }
    }




    @Override
    protected  void onDestroy(){
        super.onDestroy();
        // Unregistering here stops further events from reaching this activity.
        EventBus.getDefault().unregister(this);
    }
}
