/*
 * Lists the user's clients in pages inside a pull-to-refresh recycler view, fetched with
 * ApiClient.getMyExpert and answered by ExpertListEvent or busy events on the main thread. The
 * first page is requested once from initview, behind a progress dialog. A pull-down or a Remarks
 * event reloads page 1, and a pull-up asks for the next page. Each successful reply stores its
 * time in seconds under "_refresh_time", so the label can show the last update on a later visit.
 * Tapping the search field opens the search screen.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.Remarks;
import com.pribevan.event.ExpertListEvent;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.MyClientsAdapter;
import com.pribevan.ui.view.pulltorefresh.MyRecyclerView2;
import com.pribevan.ui.view.pulltorefresh.PullToRefreshLayout3;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.TimeUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class MyClientsActivity extends BaseActivity implements View.OnClickListener {

    private TextView mSerachEdit;
    private MyRecyclerView2 mRecyerView;
    private PullToRefreshLayout3 mSwipeFresh;
    private RelativeLayout mNodata;

    private TextView mRefreshTimeText;


    private MyClientsAdapter mMyClientAdapter;

    private Dialog progressDialog;//加载动画

    /**
     * Paging state shared by the refresh listener and the event handlers. hasMore drops after a
     * page of fewer than 20 rows, isLoading marks a pull-up request, finishedLoading blocks
     * overlapping pull-ups, and listSize counts the rows shown.
     */
    private boolean hasMore = true;
    private boolean isLoading = false;
    private boolean finishedLoading = true;
    private int page = 1;
    private int listSize = 0;


    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        initview();
        onListener();
    }



    private void initview() {
        mSerachEdit = (TextView) findViewById(R.id.myclient_search);
        mRecyerView = (MyRecyclerView2) findViewById(R.id.my_clients_recyerview);
        mSwipeFresh = (PullToRefreshLayout3) findViewById(R.id.my_clients_refresh);
        mNodata = (RelativeLayout) findViewById(R.id.no_data_text);
        mMyClientAdapter = new MyClientsAdapter(this);
        mRecyerView.setAdapter(mMyClientAdapter);
        mRecyerView.setOpenInterpolator(new BounceInterpolator());
        mRecyerView.setCloseInterpolator(new BounceInterpolator());
        mSwipeFresh.setOnRefreshListener(new MyListener());
        progressDialog = ToastUtils.progressDialog(this, "加载中...");
        progressDialog.show();
        // The first page is requested here, once per creation rather than on each resume, with the
        // same arguments as the pull-down refresh.
        ApiClient.getMyExpert(1, page,"",1);
        mRefreshTimeText = (TextView) findViewById(R.id.refresh_time_text);
        // An empty saved value, meaning no reply has been stored yet, leaves the label as the
        // layout set it. Otherwise a time on today's date shows the today text plus hours and
        // minutes, and an older one shows month, day and time.
        if(!(PreferenceUtil.getInstance().getString("_refresh_time").equals(""))) {
            String refreshTime = PreferenceUtil.getInstance().getString("_refresh_time");
            // Dividing milliseconds by 1000 gives seconds, the same unit the list handler saves,
            // so both values are formatted on the same scale.
            String currenTime = System.currentTimeMillis()/1000+"";
            if(TimeUtils.longToData(refreshTime,"yyyy-MM-dd").equals(TimeUtils.longToData(currenTime,"yyyy-MM-dd"))){
                mRefreshTimeText.setText("最后更新：" + "今天" + TimeUtils.longToData(PreferenceUtil.getInstance().getString("_refresh_time"),"HH:mm"));
            }else{
                mRefreshTimeText.setText("最后更新：" + TimeUtils.longToData(PreferenceUtil.getInstance().getString("_refresh_time"),"MM-dd HH:mm"));
            }

        }
    }

    private void onListener(){
        mSerachEdit.setOnClickListener(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_clients;
    }


    public void onEventMainThread(ExpertListEvent expertListEvent) {
        // Both gestures are finished as soon as any list arrives; the matching one is finished
        // again below with the same result.
        mSwipeFresh.refreshFinish(0);
        mSwipeFresh.loadmoreFinish(0);
        // The label and the saved time both use the moment this reply arrived, so the next visit
        // can tell whether that was today.
        mRefreshTimeText.setText("最后更新：" + "今天" + TimeUtils.longToData(System.currentTimeMillis()/1000+"","HH:mm"));
        PreferenceUtil.getInstance().putString("_refresh_time",System.currentTimeMillis()/1000+"");
        if (expertListEvent.expertList.size() > 0) {
            // A full page is 20 rows: 20 keeps hasMore true, while 12 clears it so later pull-ups
            // end with result 2.
            if (expertListEvent.expertList.size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            // isLoading decides between appending and replacing, and listSize follows the same
            // choice. A refresh of 20 then a load-more of 20 gives 40.
            mMyClientAdapter.update(expertListEvent.expertList,isLoading);
            if (isLoading) {
                listSize += expertListEvent.expertList.size();
            } else {
                listSize = expertListEvent.expertList.size();
            }
            mRecyerView.updateCount(listSize);
            mRecyerView.setVisibility(View.VISIBLE);
            mNodata.setVisibility(View.GONE);
        } else {
            hasMore = false;
            // An empty pull-up keeps the rows already shown; only an empty refresh shows the
            // no-data layout.
            if (!isLoading) {
                mRecyerView.setVisibility(View.GONE);
                mNodata.setVisibility(View.VISIBLE);
            }

        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (isLoading) {
            mSwipeFresh.loadmoreFinish(0);
        } else {
            mSwipeFresh.refreshFinish(0);
        }

        // Cleared after a list arrives; the busy handlers also clear them and undo a failed page advance.
        isLoading = false;
        finishedLoading = true;
    }

    //事件订阅接收
    public void onEventMainThread(NetworkBusyEvent networkBusyEvent) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Only a pull-up has advanced page, so a failed one steps it back. For example, page 3
        // becomes 2, and the next pull-up requests 3 again.
        if (isLoading) {
            page--;
        }
        isLoading = false;
        finishedLoading = true;
        mSwipeFresh.refreshFinish(1);
        mSwipeFresh.loadmoreFinish(1);
    }

    //事件订阅接收
    public void onEventMainThread(ServerBusyEvent serverBusyEvent) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (isLoading) {
            page--;
        }
        isLoading = false;
        finishedLoading = true;
        mSwipeFresh.refreshFinish(1);
        mSwipeFresh.loadmoreFinish(1);
    }
    /**
     * Reloads from the first page with otherwise the same arguments as the list request,
     * then confirms with a toast.
     */
    public void onEvent(Remarks remarks){
        // Resetting isLoading makes the reply replace the list rather than append to it.
        page = 1;
        hasMore = true;
        isLoading = false;
        ApiClient.getMyExpert(1, page,"",1);
        ToastUtils.right("备注成功");
    }

    class MyListener implements PullToRefreshLayout3.OnRefreshListener {
        //刷新监听
        @Override
        public void onRefresh(PullToRefreshLayout3 pullToRefreshLayout) {
            page = 1;
            hasMore = true;
            isLoading = false;
            ApiClient.getMyExpert(1, page,"",1);

        }

        //更多刷新
        @Override
        public void onLoadMore(PullToRefreshLayout3 pullToRefreshLayout) {
            // isLoading is set only when a request is made.
            if (!hasMore) {
                // A short last page ends the pull-up with result 2. While another pull-up request
                // is outstanding, nothing is sent and the gesture waits for that reply.
                mSwipeFresh.loadmoreFinish(2);
            } else if (finishedLoading) {
                isLoading = true;
                // page is advanced before the call, so from page 1 this requests page 2.
                ApiClient.getMyExpert(1, ++page,"",1);
                finishedLoading = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.myclient_search:
                startActivity(new Intent(this,MyClientsSerachActivity.class));
                break;
        }
    }
}
