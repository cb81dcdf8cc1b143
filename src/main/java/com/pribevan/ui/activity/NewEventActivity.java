/*
 * Lists the latest activities in a pull-to-refresh RecyclerView, loaded page by page through
 * ApiClient.getNewActivity, whose results come back as EventBus events. A pull-down refresh or the
 * retry button requests page 1 and replaces the list. Reaching the bottom starts a load-more that
 * requests the next page and appends it. The refresh listener and the event handlers share page,
 * hasMore, isLoading and finishedLoading: isLoading tells a reply whether to append, and
 * finishedLoading allows only one load-more request to be pending. NetworkBusyEvent and
 * ServerBusyEvent show the network-busy view with a retry button.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.NewActivityEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.NewActivityAdapter;
import com.pribevan.ui.view.DividerItemDecoration2;
import com.pribevan.ui.view.pulltorefresh.MyRecyclerView;
import com.pribevan.ui.view.pulltorefresh.PullToRefreshLayout;
import com.pribevan.utils.NetUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * 最新活动
 */
public class NewEventActivity extends BaseActivity implements View.OnClickListener{
	private PullToRefreshLayout mSwipeRefresh;
	private MyRecyclerView mRecylerView;
	private NewActivityAdapter mNewActivityAdapter;
	/**
	 * Becomes false once a reply holds fewer than 20 items; onLoadMore then ends the load-more
	 * without sending a request.
	 */
	private boolean hasMore = true;
	// 是否处于加载中
	private boolean isLoading = false;
	// 是否已经完成上次请求
	private boolean finishedLoading = true;
	// 页数
	private int page = 1;
	private Dialog progressDialog;
	/**
	 * Number of items shown, passed to mRecylerView.updateCount. Appended pages add to it, and a
	 * first-page reply resets it.
	 */
	private int listSize = 0;
	private int mRandomInt = 0;
	private RelativeLayout mNoNetWork;
	private RelativeLayout mNodata;
	private TextView mRefreshTimeText;
	//返回顶部图标 回到顶部
	private ImageButton mToTopImage;
	@Override
	protected void init(){
		// Registering before the first request lets its reply event reach this activity.
		EventBus.getDefault().register(this);
		ApiClient.getNewActivity(1);
		initview();
	}

	private void initview(){
		mRecylerView = (MyRecyclerView) findViewById(R.id.newactivity_reclerview);
		mSwipeRefresh = (PullToRefreshLayout) findViewById(R.id.new_activity_swipefresh);
		mNodata =(RelativeLayout) findViewById(R.id.no_date);
		mRefreshTimeText=(TextView)findViewById(R.id.refresh_time_text);
		//返回顶部 image
		mToTopImage=(ImageButton)findViewById(R.id.to_top_image);
		mRecylerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mSwipeRefresh.setOnRefreshListener(new MyListener());
		//监听 toTopImage
		mToTopImage.setOnClickListener(this);
		mNewActivityAdapter = new NewActivityAdapter(this);
		mRecylerView.setAdapter(mNewActivityAdapter);

		mRecylerView.addItemDecoration(new DividerItemDecoration2(NewEventActivity.this,
				1, R.drawable.divide_line));

		progressDialog = ToastUtils.progressDialog(NewEventActivity.this,"加载中...");
		progressDialog.show();
		isLoading = false;
		//监听 recycleriew 滑动
		mRecylerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				//第一个可见position
				int firstVisibleItemPosition = mRecylerView.mLayoutManager.findFirstVisibleItemPosition();
				// The back-to-top button appears as soon as the first row has scrolled out of
				// view, and hides when position 0 is the first visible row again.
				if (firstVisibleItemPosition>0){
					mToTopImage.setVisibility(View.VISIBLE);
				}else{
					mToTopImage.setVisibility(View.GONE);
				}
			}
		});
		//划到底部刷新
		mRecylerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// 获取最后一个可见的ItemPosition
					int lastVisibleItem = mRecylerView.mLayoutManager.findLastVisibleItemPosition();
					int totalItemCount = mRecylerView.mLayoutManager.getItemCount();
					// 判断是否滚动到底部
					if (lastVisibleItem >= (totalItemCount - 1) ) {
						mSwipeRefresh.autoLoad();
					}
				}
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected int getContentViewId(){
		return R.layout.activity_new_activity;
	}

	public void onEventMainThread(NewActivityEvent event){
		mSwipeRefresh.refreshFinish(0);
		mSwipeRefresh.loadmoreFinish(0);
		if (event.newActivities.size() > 0 ) {
			// Fewer than 20 items marks the last page: a reply of 13 items sets hasMore false,
			// while exactly 20 leaves it true so another page is tried.
			if (event.newActivities.size() < 20){
				hasMore = false;
			}else{
				hasMore = true;
			}
			// adapter数据.
			mNewActivityAdapter.update(event.newActivities, isLoading);
			// Example: a first page of 20 sets listSize to 20, then a load-more reply of 13 raises
			// it to 33.
			if (isLoading) {
				listSize += event.newActivities.size();
			} else {
				listSize = event.newActivities.size();
			}
			mRecylerView.updateCount(listSize);
			mRecylerView.setVisibility(View.VISIBLE);
			mNodata.setVisibility(View.GONE);
		} else {
			hasMore = false;
			// An empty load-more page keeps the existing list; only an empty first page shows the
			// no-data view.
			if (!isLoading) {
				mRecylerView.setVisibility(View.GONE);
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
		mRecylerView.setClickable(true);
		if (mNoNetWork != null) {
			mNoNetWork.setVisibility(View.GONE);
		}
		mSwipeRefresh.refreshFinish(0);
		mSwipeRefresh.loadmoreFinish(0);
		isLoading = false;
		// This handler and the busy handlers set finishedLoading back to true.
		finishedLoading = true;
	}

	public void onEventMainThread(NetworkBusyEvent event) {
		if (!finishedLoading) { // a failed load-more gives its page back
			page--;
			finishedLoading = true;
		}
		if (progressDialog!=null){
			progressDialog.dismiss();
		}
		// Looked up only here, which is why the success handler hides it only when a busy event
		// has already set it.
		mNoNetWork = (RelativeLayout) findViewById(R.id.network_busy);
		mNoNetWork.setVisibility(View.VISIBLE);
		mRecylerView.setClickable(false);
		mSwipeRefresh.refreshFinish(1);
		mSwipeRefresh.loadmoreFinish(1);
		Button mTryAgainButton = (Button) mNoNetWork.findViewById(R.id.try_again_button);
		mTryAgainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retries only while connected. It starts again from page 1 with a fresh progress
				// dialog, as a pull-down refresh does.
				if (NetUtils.isConnected(NewEventActivity.this)){
					//加载第一页
					page = 1;
					hasMore = true;
					isLoading = false;
					progressDialog = ToastUtils.progressDialog(NewEventActivity.this,"加载中...");
					progressDialog.show();
					ApiClient.getNewActivity(page);
				}
			}
		});
	}

	public void onEventMainThread(ServerBusyEvent event) {
		if (!finishedLoading) { // a failed load-more gives its page back
			page--;
			finishedLoading = true;
		}
		if (progressDialog!=null){
			progressDialog.dismiss();
		}
		mSwipeRefresh.refreshFinish(1);
		mSwipeRefresh.loadmoreFinish(1);
		ToastUtils.warn("系统开小差");
		mNoNetWork = (RelativeLayout) findViewById(R.id.network_busy);
		mNoNetWork.setVisibility(View.VISIBLE);
		mRecylerView.setClickable(false);
		mSwipeRefresh.refreshFinish(1);
		mSwipeRefresh.loadmoreFinish(1);
		Button mTryAgainButton = (Button) mNoNetWork.findViewById(R.id.try_again_button);
		mTryAgainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (NetUtils.isConnected(NewEventActivity.this)){
					page = 1;
					hasMore = true;
					isLoading = false;
					progressDialog = ToastUtils.progressDialog(NewEventActivity.this,"加载中...");
					progressDialog.show();
					ApiClient.getNewActivity(page);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	//监听刷新
	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			page = 1;
			hasMore = true;
			isLoading = false;
			ApiClient.getNewActivity(page);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Set before the hasMore check, so a reply to a request sent here is appended instead
			// of replacing the list.
			isLoading = true;
			if (!hasMore) {
				mSwipeRefresh.loadmoreFinish(2);
			} else if (finishedLoading) {
				ApiClient.getNewActivity(++page);
				finishedLoading = false;
			}
		}
	}
	//点击事件
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			//返回顶部
			case R.id.to_top_image:
				mRecylerView.scrollToPosition(0);
				break;
		}
	}
}
