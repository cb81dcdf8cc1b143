/*
 * Lists the comments for the user id passed in the "uid" extra, 20 per page, with pull-to-refresh
 * and load-more. Requests go out through ApiClient.allcomment and come back as AllCommentEvent,
 * and onEventMainThread either replaces the list or appends to it depending on isLoading. page,
 * hasMore, isLoading and finishedLoading are shared by the refresh listener and the event handler
 * so that only one load-more request is in flight at a time. The comment button opens
 * WriteCommentActivity only when the "isMyEXpert" extra holds the cancel-expert label.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.AllCommentEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.AllCommentAdapter;
import com.pribevan.ui.view.pulltorefresh.MyRecyclerView;
import com.pribevan.ui.view.pulltorefresh.PullToRefreshLayout;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class AllCommentActivity extends BaseActivity implements View.OnClickListener{
    private String mUid,isexpert;
    private AllCommentAdapter mAllCommentAdapter;
    private RelativeLayout mNoData;
    private Button mBtn;
    private MyRecyclerView mRecyerView;
    private Dialog progressDialog;
    private MyListener myListener;
    /**
     * hasMore turns false once a page returns fewer than 20 items. isLoading marks whether the
     * pending response is a load-more, and finishedLoading is false while a load-more request is
     * outstanding.
     */
    private boolean hasMore = true;
    private boolean isLoading = false;
    private boolean finishedLoading = true;
    /**
     * listSize counts the items currently shown and is passed to the recycler view after each
     * non-empty response.
     */
    private int page = 1, listSize = 0, mRandomInt = 0;
    private PullToRefreshLayout mPulltoFresh;
    private TextView mRefreshTimeText;

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        initview();
        onListener();
        // The uid is read here, after the views are set up but before onResume sends the first
        // request that uses it.
        mUid=getIntent().getStringExtra("uid");
        isexpert=getIntent().getStringExtra("isMyEXpert"); //取消达人
    }


    private void initview() {
        mNoData = (RelativeLayout) findViewById(R.id.no_data_text);
        mBtn = (Button) findViewById(R.id.comment_btn);
        mRecyerView = (MyRecyclerView) findViewById(R.id.allcomment_recyclerview);
        mPulltoFresh = (PullToRefreshLayout) findViewById(R.id.allcomment_fresh);

        mRefreshTimeText = (TextView) findViewById(R.id.refresh_time_text);
        mAllCommentAdapter = new AllCommentAdapter(this);
        mRecyerView.setAdapter(mAllCommentAdapter);

        myListener = new MyListener();
        mPulltoFresh.setOnRefreshListener(myListener);
        progressDialog = ToastUtils.progressDialog(this, "加载中...");
        progressDialog.show();
    }

    private void onListener(){
        mBtn.setOnClickListener(this);
    }

    public void onEventMainThread(AllCommentEvent allCommentEvent) {
        mPulltoFresh.refreshFinish(0);
        mPulltoFresh.loadmoreFinish(0);
        // A full page of 20 leaves hasMore true. For example, a first page of 20 followed by a
        // load-more of 7 gives listSize 27 and stops any further load-more.
        if (allCommentEvent.commentlist.size() > 0) {
            if (allCommentEvent.commentlist.size() < 20){
                hasMore = false;
            }else{
                hasMore = true;
            }
            mAllCommentAdapter.updatedata(allCommentEvent.commentlist, isLoading);
            if (isLoading) {
                listSize += allCommentEvent.commentlist.size();
            } else {
                listSize = allCommentEvent.commentlist.size();
            }
            mRecyerView.updateCount(listSize);
            mRecyerView.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
        } else {
            hasMore = false;
            if (!isLoading) {
                mRecyerView.setVisibility(View.GONE);
                mNoData.setVisibility(View.VISIBLE);
            }
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        mRecyerView.setClickable(true);
        if (isLoading) {
            mPulltoFresh.loadmoreFinish(0);
        } else {
            mPulltoFresh.refreshFinish(0);
        }


        isLoading = false;
        finishedLoading = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first start and the return from
        // WriteCommentActivity. It reloads from page 1 so the response replaces the list.
        page = 1;
        hasMore = true;
        isLoading = false;
        ApiClient.allcomment(mUid,page,"","");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_allcomment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.comment_btn:
                if ("取消达人".equals(isexpert)){
                    Intent intent=new Intent(this,WriteCommentActivity.class);
                    intent.putExtra("uid",mUid);
                    startActivity(intent);
                }else {
                    ToastUtils.warn("设为达人方可评价");
                }
                break;
        }
    }

    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            page = 1;
            hasMore = true;
            isLoading = false;
            ApiClient.allcomment(mUid,page,"","");
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // isLoading is set before the hasMore check, so it stays true until the next refresh
            // or response resets it.
            isLoading = true;
            if (!hasMore) {
                mPulltoFresh.loadmoreFinish(2);
                return;
            }

            // While an earlier load-more is still pending, repeated pulls send nothing and page
            // does not advance again.
            if (finishedLoading) {
                ++page;
                ApiClient.allcomment(mUid,page,"","");
                finishedLoading = false;
            }

        }
    }


}
