/*
 * Shows a paged list of experts sorted by distance, with pull-down refresh, pull-up load-more and
 * a network-busy panel with a retry button. Each request goes out through
 * ApiClient.selectExpertList, and its answer arrives later as an EventBus event, handled on the
 * main thread. The fields hasMore, isLoading, finishedLoading and page are shared between the
 * gesture listener and the event handlers. They decide whether a response replaces the list or is
 * appended to it, and whether another page may be requested.
 */
package com.pribevan.ui.fragment;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.SelectExpertListEvent;
import com.pribevan.ui.BaseFragment;
import com.pribevan.ui.adapter.ExpertListAdapter;
import com.pribevan.ui.view.DividerItemDecoration2;
import com.pribevan.ui.view.pulltorefresh.MyRecyclerView;
import com.pribevan.ui.view.pulltorefresh.PullToRefreshLayout;
import com.pribevan.utils.NetUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AttachmentFragment extends BaseFragment {
	private View mView;
	private RelativeLayout mNodata;
	private MyRecyclerView mRecyclerView;
	private ExpertListAdapter mExpertListAdapter;
	private PullToRefreshLayout mSwipeRefresh;

	/**
	 * Becomes false once a response holds fewer than 20 items or none; onLoadMore then finishes at
	 * once with status 2 instead of requesting.
	 */
	private boolean hasMore = true;
	/**
	 * True from a load-more gesture until its response is handled; it makes the handler append
	 * rather than replace, and pick loadmoreFinish over refreshFinish.
	 */
	private boolean isLoading = false;
	/**
	 * False while a load-more request is outstanding, so a second pull-up cannot advance page
	 * twice.
	 */
	private boolean finishedLoading = true;
	private int page = 1;
	/**
	 * Running row count handed to the recycler view; replaced on a fresh load, increased on an
	 * appended page.
	 */
	private int listSize = 0;

	private Dialog progressDialog;
	private List mList = new ArrayList(0);

	protected void init(View rootView) {
		mView = rootView;
		// Registering before the first request makes sure this fragment is subscribed when the
		// answer event is posted.
		EventBus.getDefault().register(this);
		initview(rootView);
		progressDialog = ToastUtils.progressDialog(getActivity(), "加载中...");
		progressDialog.show();
		ApiClient.selectExpertList("distance", "", "", "", "", page, "", "");
	}

	private void initview(View rootView) {
		mRecyclerView = (MyRecyclerView) rootView.findViewById(R.id.expert_popularity_recyclerview);
		mNodata = (RelativeLayout) rootView.findViewById(R.id.no_data_text);
		mSwipeRefresh = (PullToRefreshLayout) rootView.findViewById(R.id.expert_popularity_fresh);
		mExpertListAdapter = new ExpertListAdapter(getActivity());
		mRecyclerView.setAdapter(mExpertListAdapter);
		mSwipeRefresh.setOnRefreshListener(new MyListener());
		mRecyclerView.addItemDecoration(new DividerItemDecoration2(getActivity(), 1, R.drawable.divide_line5));
	}

	@Override
	protected int getContentViewId() {
		return R.layout.expert_popularity_list;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Coming back into view reloads page 1 as a fresh load; with isLoading false the
			// response replaces the list.
			page = 1;
			isLoading = false;
			ApiClient.selectExpertList("distance", "", "", "", "", 1, "", "");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in init, so a destroyed fragment gets no more events.
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(SelectExpertListEvent selectExpertListEvent) {
		// Example: a first response of 20 items leaves hasMore true and listSize 20; a following
		// load-more of 7 sets hasMore false and listSize 27.
		if (selectExpertListEvent.expertList.size() > 0) {
			if (selectExpertListEvent.expertList.size() < 20)
				hasMore = false;
			else
				hasMore = true;
			mExpertListAdapter.updateData(selectExpertListEvent.expertList, isLoading);
			if (isLoading) {
				listSize += selectExpertListEvent.expertList.size();
				mList.addAll(selectExpertListEvent.expertList);
			} else {
				listSize = selectExpertListEvent.expertList.size();
				mList.clear();
				mList.addAll(selectExpertListEvent.expertList);
			}
			Log.e("TAG", "listSize=" + listSize);
			mRecyclerView.updateCount(listSize);
			mRecyclerView.setVisibility(View.VISIBLE);
			mNodata.setVisibility(View.GONE);
		} else {
			Log.e("TAG", "3");
			hasMore = false;
			// An empty further page keeps the rows already shown; only an empty fresh load swaps
			// the list for the no-data view.
			if (!isLoading) {
				mRecyclerView.setVisibility(View.GONE);
				mNodata.setVisibility(View.VISIBLE);
			}
		}

		if (progressDialog != null)
			progressDialog.dismiss();
		mView.findViewById(R.id.network_busy).setVisibility(View.GONE);
		mRecyclerView.setClickable(true);
		// Finishes whichever gesture started this request.
		if (isLoading)
			mSwipeRefresh.loadmoreFinish(0);
		else
			mSwipeRefresh.refreshFinish(0);
		// Clearing both flags reopens the load-more gate for the next pull-up.
		isLoading = false;
		finishedLoading = true;
	}

	public void onEventMainThread(NetworkBusyEvent networkBusyEvent) {
		if (progressDialog != null)
			progressDialog.dismiss();
		mView.findViewById(R.id.network_busy).setVisibility(View.VISIBLE);
		mRecyclerView.setClickable(false);
		// Both finish calls run because this event does not say which kind of request failed.
		mSwipeRefresh.refreshFinish(1);
		mSwipeRefresh.loadmoreFinish(1);
		// A pending load-more failed, so its page is taken back and the gate reopened.
		if (!finishedLoading) {
			page--;
			finishedLoading = true;
		}
		Button mTryAgainButton = (Button) mView.findViewById(R.id.try_again_button);
		// Each busy event sets a new listener, replacing the old one. A tap does nothing while
		// offline; otherwise it restarts from page 1 behind a progress dialog.
		mTryAgainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtils.isConnected(getContext())) {
					page = 1;
					hasMore = true;
					isLoading = false;
					progressDialog = ToastUtils.progressDialog(getActivity(), "加载中...");
					progressDialog.show();
					ApiClient.selectExpertList("distance", "", "", "", "", page, "", "");
				}
			}
		});
	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			page = 1;
			hasMore = true;
			isLoading = false;
			Log.e("TAG", "page=" + page);
			ApiClient.selectExpertList("distance", "", "", "", "", page, "", "");
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			isLoading = true;
			Log.e("TAG", "hasMore=" + hasMore);
			if (!hasMore)
				mSwipeRefresh.loadmoreFinish(2);
			else if (finishedLoading) {
				page++;
				ApiClient.selectExpertList("distance", "", "", "", "", page, "", "");
				finishedLoading = false;
			}
		}
	}

}
