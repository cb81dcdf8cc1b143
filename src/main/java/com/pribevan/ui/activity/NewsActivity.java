/*
 * Shows the current user's notification list, paged by pull-to-refresh and load-more. On start it
 * marks the user's unread type-2000 messages as read and keeps the time field of the first one it
 * found; every list request sends that time plus a page number through ApiClient. Results and
 * failures come back as EventBus events on the main thread. The fields page, isLoading, hasMore
 * and finishedLoading are shared by the pull listener and those handlers, so a failed load-more
 * can step the page back and a second load-more cannot start while one is pending.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.Message;
import com.pribevan.bean.MessageDetails;
import com.pribevan.bean.MessageExtraParams;
import com.pribevan.event.HaveNewResponseEvent;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.ResponseListEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.NewsAdapter;
import com.pribevan.ui.view.pulltorefresh.MyRecyclerView;
import com.pribevan.ui.view.pulltorefresh.PullToRefreshLayout;
import com.pribevan.utils.DatabaseHelper;
import com.pribevan.utils.NetUtils;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 通知界面
 */
public class NewsActivity extends BaseActivity {

    private PullToRefreshLayout mRefreshLayout;

    private MyRecyclerView mRecyclerView;       // RecycleView

    private NewsAdapter mAdapter;        // 数据适配器

    /**
     * Set false once a page returns fewer than 20 items or none, which makes load-more stop asking
     * the server.
     */
    private boolean hasMore = true;      // 是否有更多数据

    /**
     * True while the request in flight is a load-more (the result is appended), false for a
     * refresh or first load (the result replaces the list).
     */
    private boolean isLoading = false;   // 标记是下拉刷新还是上拉加载

    /**
     * False only between a load-more request and its response, so the failure handlers know
     * whether page was incremented and must be rolled back.
     */
    private boolean finishedLoading = true;  // 标记加载是否完成

    private int page = 1;

    /**
     * Running count of items shown, passed to MyRecyclerView.updateCount.
     */
    private int listSize = 0;       // 系统消息条数

    private Dialog progressDialog;

    private RelativeLayout mDataRelative;

    /**
     * Filled once in init from dealMessage and sent unchanged with every page request; empty when
     * no unread type-2000 message was found.
     */
    private String time;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_news;
    }

    /**
     * Registration must come before any request, since results arrive only as events; initView
     * must run before onResume uses the views.
     */
    protected void init() {
        EventBus.getDefault().register(this);
        isLoading = false;
        hasMore = true;
        initView();
        time = dealMessage();
    }

    /**
     * 修改数据库消息状态为已读
     */
    public String dealMessage() {
        // Starts as an empty list, so a failed query leaves it empty and the method returns "".
        List<Message> mSystemMessageList = new ArrayList<Message>();  // 系统消息
        try {
            // The unread messages must be read before the update below, which sets isRead=1 on
            // every such row and would leave this query with nothing to find.
            mSystemMessageList = DatabaseHelper.getInstance().getMessageDao().queryBuilder().where().eq("user_id",
                    PreferenceUtil.getInstance().getString("__key_user_id")).and().eq("isRead", 0).and().eq("type", "2000").query();
            DatabaseHelper.getInstance().getMessageDao().updateRaw("update rrbx_messages set isRead=1 where type=2000 and user_id = ?", PreferenceUtil.getInstance().getString("__key_user_id"));
            // Posted with an empty string once the rows are marked read.
            EventBus.getDefault().post(new HaveNewResponseEvent(""));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        String time = "";
        if (mSystemMessageList.size() > 0) {
            // Only the first unread message is used; its JSON content is parsed to reach the time
            // inside extraParams.
            Message message = mSystemMessageList.get(0);
            MessageDetails messageDetails = JSON.parseObject(message.getContent(), MessageDetails.class);
            MessageExtraParams messageExtraParams = messageDetails.getExtraParams();
            Log.e("TAG","Time="+messageExtraParams.getTime());
            time = messageExtraParams.getTime();
        }
        return time;
    }

    /**
     * 初始化View
     */
    public void initView() {
        mRecyclerView = (MyRecyclerView) findViewById(R.id.news_recylerview);
        mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.news_swiperefresh);
        mDataRelative = (RelativeLayout) findViewById(R.id.no_data_text);
        mAdapter = new NewsAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // Starts the item count at 10 until the first page gives a real size.
        mRecyclerView.updateCount(10);
        mRefreshLayout.setOnRefreshListener(new MyListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        isLoading = false;
        // Each return to the screen reloads from page 1 as a fresh, non-appending load.
        page = 1;
        // Any earlier dialog is dismissed before a new one is made, so only one stays on screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = ToastUtils.progressDialog(this, "加载中...");
        progressDialog.show();
        ApiClient.newResponse(time, page);   // 拉取数据
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 更多回答拉取成功
     *
     * @param answerListEvent
     */
    public void onEventMainThread(ResponseListEvent answerListEvent) {
        // A null list ends both the refresh and the load-more animations because the handler
        // cannot tell which one was running.
        if (answerListEvent.answerList == null) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            findViewById(R.id.network_busy).setVisibility(View.GONE);
            mRecyclerView.setClickable(true);
            mRefreshLayout.refreshFinish(0);
            mRefreshLayout.loadmoreFinish(0);
            isLoading = false;
            finishedLoading = true;
        } else {
            if (answerListEvent.answerList.getList().size() > 0) {
                // A full page holds 20 items; for example 15 returned items mean this is the last
                // page.
                if (answerListEvent.answerList.getList().size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                mAdapter.updateData(answerListEvent.answerList.getList(), isLoading);
                if (isLoading) {
                    // On load-more the count grows, for example 20 shown plus 7 new gives 27; a
                    // refresh resets it to the new page size.
                    listSize += answerListEvent.answerList.getList().size();
                } else {
                    listSize = answerListEvent.answerList.getList().size();
                }
                Log.e("TAG","listSize="+listSize);
                mRecyclerView.updateCount(listSize);
                mRecyclerView.setVisibility(View.VISIBLE);
                mDataRelative.setVisibility(View.GONE);
            } else {
                Log.e("TAG","3");
                hasMore = false;
                // An empty refresh swaps in the no-data view; an empty load-more keeps the items
                // already shown.
                if (!isLoading) {
                    mRecyclerView.setVisibility(View.GONE);
                    mDataRelative.setVisibility(View.VISIBLE);
                }
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            findViewById(R.id.network_busy).setVisibility(View.GONE);
            mRecyclerView.setClickable(true);
            if (isLoading) {
                mRefreshLayout.loadmoreFinish(0);
            } else {
                mRefreshLayout.refreshFinish(0);
            }
            isLoading = false;
            finishedLoading = true;

        }
    }

    /**
     * 加载服务端数据失败
     */
    public void onEventMainThread(ServerBusyEvent serverBusyEvent) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Rolls back the increment made in onLoadMore, for example page 3 failing returns page to
        // 2 so the next load-more asks for 3 again.
        if (!finishedLoading) {
            page--;
            finishedLoading = true;
        }
        findViewById(R.id.network_busy).setVisibility(View.VISIBLE);
        mRefreshLayout.refreshFinish(1);
        mRefreshLayout.loadmoreFinish(1);
        Button mTryAgainButton = (Button) findViewById(R.id.try_again_button);
        mTryAgainButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry does nothing while offline; when online it restarts from page 1 with a
                // progress dialog.
                if (NetUtils.isConnected(NewsActivity.this)) {
                    page = 1;
                    hasMore = true;
                    isLoading = false;
                    progressDialog = ToastUtils.progressDialog(NewsActivity.this, "加载中...");
                    progressDialog.show();
                    ApiClient.newResponse(time, page);   // 拉取数据
                }
            }
        });
    }

    /**
     * 网络异常
     */
    public void onEventMainThread(NetworkBusyEvent networkBusyEvent) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (!finishedLoading) {
            page--;
            finishedLoading = true;
        }
        findViewById(R.id.network_busy).setVisibility(View.VISIBLE);
        // Unlike the server-busy case, the list is also made unclickable; a later successful
        // response makes it clickable again.
        mRecyclerView.setClickable(false);
        mRefreshLayout.refreshFinish(1);
        mRefreshLayout.loadmoreFinish(1);
        Button mTryAgainButton = (Button) findViewById(R.id.try_again_button);
        mTryAgainButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetUtils.isConnected(NewsActivity.this)) {
                    page = 1;
                    hasMore = true;
                    isLoading = false;
                    progressDialog = ToastUtils.progressDialog(NewsActivity.this, "加载中...");
                    progressDialog.show();
                    ApiClient.newResponse(time, page);   // 拉取数据
                }
            }
        });
    }

    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // A refresh runs without a progress dialog and does not touch finishedLoading.
            page = 1;
            hasMore = true;
            isLoading = false;
            Log.e("TAG","page="+page);
            ApiClient.newResponse(time, page);   // 拉取数据
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Set before the hasMore check, so the next response is treated as an append.
            isLoading = true;
            Log.e("TAG","hasMore="+hasMore);
            if (!hasMore) {
                mRefreshLayout.loadmoreFinish(2);
            } else {
                // Skips the request while a previous load-more is still pending, so a page is
                // never skipped by a double pull.
                if (finishedLoading) {
                    page++;
                    ApiClient.newResponse(time, page);   // 拉取数据
                    finishedLoading = false;
                }
            }
        }
    }
}
