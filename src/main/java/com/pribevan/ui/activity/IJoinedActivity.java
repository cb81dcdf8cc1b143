package com.pribevan.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.AppContext;
import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.Message;
import com.pribevan.event.IjoinEvent;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.IJoninAdapter;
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
 * Lists the questions the user has joined. Results arrive as EventBus events on the main thread,
 * and a page holding fewer than 20 items is taken as the last one.
 */
public class IJoinedActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mNoData;
    private Button mNewsButton;
    private MyRecyclerView mIJoinRecyclerView;
    private PullToRefreshLayout mSwipeRefresh;
    private TextView mRefreshTimeText;
    private IJoninAdapter mIJoninAdapter;
    private ImageButton mToTopImage;
    /**
     * Set to false once a short or empty page arrives, so load-more then finishes with state 2 and
     * sends no request.
     */
    private boolean hasMore = true;
    /**
     * True while the pending result belongs to a load-more, so it is appended instead of replacing
     * the list.
     */
    private boolean isLoading = false;
    /**
     * False while a load-more request is in flight, so repeated pulls send nothing until an
     * IjoinEvent arrives.
     */
    private boolean finishedLoading = true;
    private Dialog progressDialog;
    private Button mNoDataBtn;
    private int page = 1;
    /**
     * Running count of the items shown, passed to the recycler view after every result.
     */
    private int listSize = 0;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_ijoinde;
    }

    @Override
    protected void init() {
        // Registered before any request is sent so that every response reaches this activity.
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        mNewsButton=(Button)findViewById(R.id.news_button);
        mIJoinRecyclerView=(MyRecyclerView)findViewById(R.id.ijoin_recyclerview);
        mSwipeRefresh=(PullToRefreshLayout)findViewById(R.id.ijoin_swiperefresh);
        mNoData = (RelativeLayout) findViewById(R.id.no_data_text);
        mNoDataBtn = (Button) mNoData.findViewById(R.id.no_data_button);
        mNoDataBtn.setText("快去参与");
        mToTopImage = (ImageButton) findViewById(R.id.to_top_image);
        mRefreshTimeText = (TextView) findViewById(R.id.refresh_time_text);
        mIJoinRecyclerView.setAdapter(mIJoninAdapter=new IJoninAdapter(this));
        mSwipeRefresh.setOnRefreshListener(new MyListener());
        mNewsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IJoinedActivity.this,NewsActivity.class));
            }
        });
        mNoDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IJoinedActivity.this,IssueQuestionActivity.class));
            }
        });

        mIJoinRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The back-to-top button shows only once the first visible row is past position 0.
                if (mIJoinRecyclerView.mLayoutManager.findFirstVisibleItemPosition() > 0) {
                    mToTopImage.setVisibility(View.VISIBLE);
                } else {
                    mToTopImage.setVisibility(View.GONE);
                }
            }
        });
        mToTopImage.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = ToastUtils.progressDialog(this, "加载中...");
        progressDialog.show();
        // Every resume is handled as a refresh, so the result replaces the list and listSize
        // restarts.
        isLoading = false;
        page = 1;
        ApiClient.getPartcipateQution(1);

        dealMessage();
    }
    /**
     * Shows the news button only when the local database holds unread messages of type "2000" for
     * the stored user id. On SQLException the list stays empty, so the button is hidden.
     */
    public void dealMessage(){

        List<Message> mSystemMessageList = new ArrayList<>();

        try {
            mSystemMessageList=DatabaseHelper.getInstance().getMessageDao().queryBuilder().where()
                    .eq("user_id", PreferenceUtil.getInstance().getString("__key_user_id")).and()
                    .eq("isRead", 0).and()
                    .eq("type","2000").query();
            for (Message message : mSystemMessageList) {
                Log.e("TAG","message="+message.toString());
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(mSystemMessageList.size()>0){
            mNewsButton.setVisibility(View.VISIBLE);
        }else {
            mNewsButton.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    public void onEventMainThread(IjoinEvent ijoinEvent){
        mSwipeRefresh.refreshFinish(0);
        mSwipeRefresh.loadmoreFinish(0);
        if (ijoinEvent.question.getList().size() > 0) {
            // A full page of 20 means another page may exist. For example, 20 items keep hasMore
            // true and 13 items set it false.
            if (ijoinEvent.question.getList().size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }
        mIJoninAdapter.update(ijoinEvent.question.getList(),isLoading);
            // Example: a refresh returning 20 items gives 20, then a load-more returning 7 gives
            // 27.
            if (isLoading) {
                listSize += ijoinEvent.question.getList().size();
            } else {
                listSize = ijoinEvent.question.getList().size();
            }
        mIJoinRecyclerView.updateCount(listSize);
        mSwipeRefresh.setVisibility(View.VISIBLE);
        mIJoinRecyclerView.setVisibility(View.VISIBLE);
        mNoData.setVisibility(View.GONE);
        } else {
            hasMore = false;
            // An empty page swaps in the empty state only on a refresh, so an empty trailing page
            // keeps the items already shown.
            if (!isLoading) {
            mSwipeRefresh.setVisibility(View.GONE);
            mIJoinRecyclerView.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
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
        findViewById(R.id.network_busy).setVisibility(View.GONE);
        // Resetting both flags makes the next result default to a replace and allows the next
        // load-more.
        isLoading = false;
        finishedLoading = true;
    }
    /**
     * Shows the retry panel and finishes both pull gestures with state 1. Retry does nothing while
     * offline; otherwise it refetches page 1 as a refresh. Each failure event replaces the
     * previous retry listener.
     */
    public void onEventMainThread(NetworkBusyEvent networkBusyEvent){
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        findViewById(R.id.network_busy).setVisibility(View.VISIBLE);
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);
        if (!finishedLoading) { // a failed load-more gives its page back
            page--;
            finishedLoading = true;
        }
        Button mTryAgainButton = (Button) findViewById(R.id.try_again_button);
        mTryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.isConnected(AppContext.getInstance())) {
                    page = 1;
                    hasMore = true;
                    isLoading = false;
                    progressDialog = ToastUtils.progressDialog(AppContext.getInstance(), "加载中...");
                    progressDialog.show();
                    ApiClient.getPartcipateQution(page);
                }
            }
        });
    }
    /**
     * Same handling as a network failure, with a warning toast added.
     */
    public void onEventMainThread(ServerBusyEvent serverBusyEvent) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtils.warn("系统开小差");
        findViewById(R.id.network_busy).setVisibility(View.VISIBLE);
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);
        if (!finishedLoading) { // a failed load-more gives its page back
            page--;
            finishedLoading = true;
        }
        Button mTryAgainButton = (Button) findViewById(R.id.try_again_button);
        mTryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.isConnected(AppContext.getInstance())) {
                    page = 1;
                    hasMore = true;
                    isLoading = false;
                    progressDialog = ToastUtils.progressDialog(AppContext.getInstance(), "加载中...");
                    progressDialog.show();
                    ApiClient.getPartcipateQution(page);
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_top_image:
                mIJoinRecyclerView.scrollToPosition(0);
                break;
        }
    }
    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // A pull-down restarts paging from page 1 and replaces the whole list.
            page = 1;
            hasMore = true;
            isLoading = false;
            ApiClient.getPartcipateQution(page);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Marks the next result as an append.
            isLoading = true;
            // Page is advanced before the request is sent, so the request asks for the next page.
            // It is never advanced once the last page is known.
            if (!hasMore) {
                mSwipeRefresh.loadmoreFinish(2);
                return;
            } else if (finishedLoading) {
                /*执行进行加载更多操作*/
                ApiClient.getPartcipateQution(++page);
                // Only the IjoinEvent handler clears this flag again.
                finishedLoading = false;
            }
        }
    }
}
