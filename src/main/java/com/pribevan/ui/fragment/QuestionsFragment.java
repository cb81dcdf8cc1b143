/*
 * Shows a paged question list requested through ApiClient.getQuestionList and filled from
 * QuestionListEvent replies. page, listSize, hasMore and isLoading are shared by the pull listener
 * and the reply handler. Pulling down asks for page 1; pulling up asks for the next page, one
 * request at a time, while the last page had 20 rows. A network-busy or server-busy event ends
 * both pull indicators and shows the busy view. init registers with EventBus, and onDestroy
 * unregisters.
 */
package com.pribevan.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.QuestionListEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.ui.BaseFragment;
import com.pribevan.ui.activity.IJoinedActivity;
import com.pribevan.ui.activity.IssueQuestionActivity;
import com.pribevan.ui.adapter.SelectQuestAdapter;
import com.pribevan.ui.view.pulltorefresh.MyRecyclerView;
import com.pribevan.ui.view.pulltorefresh.PullToRefreshLayout;

import de.greenrobot.event.EventBus;

/**
 * The Q&A feed of the ask tab: /question pages of 20, pull down to refresh, pull up for the next
 * page. A page 1 requested elsewhere (after asking or answering) replaces the list.
 */
public class QuestionsFragment extends BaseFragment implements View.OnClickListener {
    private PullToRefreshLayout mSwipeRefresh;
    private MyRecyclerView mRecyclerView;
    private SelectQuestAdapter mAdapter;
    private View mView;
    /**
     * Last page applied; it advances only when a reply arrives.
     */
    private int page = 1;
    private int listSize = 0;
    /**
     * Set to false by any reply with fewer than 20 rows.
     */
    private boolean hasMore = true;
    /**
     * Blocks a second load-more while one is pending. A reply, a busy event or a refresh clears
     * it.
     */
    private boolean isLoading = false;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_questions;
    }

    @Override
    protected void init(View rootView) {
        EventBus.getDefault().register(this);
        mView = rootView;
        mRecyclerView = (MyRecyclerView) rootView.findViewById(R.id.questions_recyclerview);
        mRecyclerView.setAdapter(mAdapter = new SelectQuestAdapter(getActivity()));
        mSwipeRefresh = (PullToRefreshLayout) rootView.findViewById(R.id.questions_refresh);
        mSwipeRefresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                refresh();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (!hasMore) {
                    // With no more pages, the pull is ended at once and no request is sent.
                    mSwipeRefresh.loadmoreFinish(2);
                } else if (!isLoading) {
                    isLoading = true;
                    // Asks for page + 1 but leaves page unchanged; the reply handler uses this to
                    // spot stale replies.
                    ApiClient.getQuestionList(page + 1);
                }
            }
        });
        rootView.findViewById(R.id.try_again_button).setOnClickListener(this);
        rootView.findViewById(R.id.ijoin_button).setOnClickListener(this);
        rootView.findViewById(R.id.ask_button).setOnClickListener(this);
        refresh();
    }

    private void refresh() {
        // Clearing the flag lets a new load-more start after a refresh even while an old one is
        // pending. The old reply is then dropped because its page no longer follows the current
        // one.
        isLoading = false;
        ApiClient.getQuestionList(1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.try_again_button) {
            refresh();
        } else if (ApiClient.checkLogin()) {
            // Login is required only for these two buttons; try-again works without it.
            startActivity(new Intent(getActivity(), v.getId() == R.id.ijoin_button ? IJoinedActivity.class : IssueQuestionActivity.class));
        }
    }

    public void onEventMainThread(QuestionListEvent event) {
        // Example: page is 3, a load-more asks for 4, then a refresh sets page to 1. When reply 4
        // arrives, 4 is not 2, so it only ends the pull.
        if (event.page > 1 && event.page != page + 1) { // a load-more sent before a fresh list
            mSwipeRefresh.loadmoreFinish(0);
            return;
        }
        int size = event.questionList.getList().size();
        // A full page of 20 keeps load-more on; 7 rows, or 0, turns it off.
        hasMore = size >= 20;
        // The reply's own page decides: a page-1 list asked for elsewhere replaces the rows even
        // while a load-more is open.
        mAdapter.updateData(event.questionList.getList(), event.page > 1);
        if (event.page > 1) {
            page = event.page;
            listSize += size;
            mSwipeRefresh.loadmoreFinish(0);
        } else {
            page = 1;
            listSize = size;
            mSwipeRefresh.refreshFinish(0);
        }
        // listSize counts all rows shown: it is reset by page 1 and grows with each later page.
        mRecyclerView.updateCount(listSize);
        mView.findViewById(R.id.no_data_text).setVisibility(listSize == 0 ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.network_busy).setVisibility(View.GONE);
        isLoading = false;
    }

    public void onEventMainThread(NetworkBusyEvent networkBusyEvent) {
        busy();
    }

    public void onEventMainThread(ServerBusyEvent serverBusyEvent) {
        busy();
    }

    private void busy() {
        // Both indicators are ended because the failed request could have been either kind.
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);
        mView.findViewById(R.id.network_busy).setVisibility(View.VISIBLE);
        isLoading = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
