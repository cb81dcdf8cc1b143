/*
 * Shows a paged contact list with pull-to-refresh, load-more and a back-to-top button. Requests go
 * out through ApiClient.getContactList, and results come back as EventBus events handled on the
 * main thread. onResume and pull-to-refresh request page 1, while load-more requests the next
 * page. The fields hasMore, isLoading, finishedLoading, page and listSize are shared between the
 * refresh listener and the event handlers. Error events reset the pull indicators and step the
 * page counter back while a load-more is outstanding.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.ContactListEvent;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.ContactAdapter;
import com.pribevan.ui.view.pulltorefresh.MyRecyclerView;
import com.pribevan.ui.view.pulltorefresh.PullToRefreshLayout;

import de.greenrobot.event.EventBus;

public class ContactActivity extends BaseActivity implements View.OnClickListener {

    private Button mAddContactButton;
    private MyRecyclerView mRecyclerView;
    private RelativeLayout mNoContactRelative;
    private ContactAdapter mContactAdapter;
    private PullToRefreshLayout mSwipeRefresh;
    private ImageButton mToTopImage;
    /**
     * Set false when a page returns fewer than 20 contacts, so the next load-more ends with status
     * 2 and makes no request.
     */
    private boolean hasMore = true;
    /**
     * True from onLoadMore until a response arrives; it decides whether a result is appended to
     * the list or replaces it.
     */
    private boolean isLoading = false;
    /**
     * False only while a load-more request is outstanding, which blocks a second overlapping
     * request for the next page.
     */
    private boolean finishedLoading = true;
    private int page = 1;
    /**
     * Running item count handed to mRecyclerView.updateCount; it is reset on a refresh and added
     * to on a load-more.
     */
    private int listSize = 0;
    private Dialog progressDialog;
    private TextView mRefreshTimeText;
    private int mRandomInt = 0;
    private boolean isfromCertification;

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        isLoading = false;
        hasMore = true;
        initView();
        initData();
    }

    public void initView() {

        // Read before initData runs, because the flag is passed into the ContactAdapter
        // constructor there.
        isfromCertification = getIntent().getBooleanExtra("isfromCertification", false);

        mAddContactButton = (Button) findViewById(R.id.add_contact_button);
        mRecyclerView = (MyRecyclerView) findViewById(R.id.contact_recylerview);
        mNoContactRelative = (RelativeLayout) findViewById(R.id.no_contact_relativelayout);
        mSwipeRefresh = (PullToRefreshLayout) findViewById(R.id.contact_swiperefresh);
        mToTopImage = (ImageButton) findViewById(R.id.to_top_image);
        mRefreshTimeText = (TextView) findViewById(R.id.refresh_time_text);

        mToTopImage.setOnClickListener(this);
        mAddContactButton.setOnClickListener(this);
        mSwipeRefresh.setOnRefreshListener(new MyListener());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Shows the to-top button once the first visible row is past position 0; for
                // example, with row 3 at the top it is visible, and back at row 0 it is gone.
                if (mRecyclerView.mLayoutManager.findFirstVisibleItemPosition() > 0) {
                    mToTopImage.setVisibility(View.VISIBLE);
                } else {
                    mToTopImage.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing isLoading makes the page-1 result replace the adapter contents instead of
        // appending to them.
        isLoading = false;
        // reloading the first page, so paging restarts from it
        page = 1;
        ApiClient.getContactList(1);
    }

    public void initData() {
        mContactAdapter = new ContactAdapter(this, isfromCertification);
        mRecyclerView.setAdapter(mContactAdapter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_contact;
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_add;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            Intent intent = new Intent(this, AddContactActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_top_image:
                mRecyclerView.scrollToPosition(0);
                break;
            case R.id.add_contact_button:
                Intent intent = new Intent(this, AddContactActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(ContactListEvent contactListEvent) {
        mSwipeRefresh.refreshFinish(0);
        mSwipeRefresh.loadmoreFinish(0);
        if (contactListEvent.contactList.size() > 0) {
            // A full page holds 20 items, so a shorter page is the last one: 20 keeps hasMore
            // true, 7 sets it false. With exactly 20 contacts, one extra request returns empty,
            // and that also clears hasMore.
            if (contactListEvent.contactList.size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            mContactAdapter.updateData(contactListEvent.contactList, isLoading);
            // Example: a refresh returns 20 (listSize 20), a load-more returns 20 (40), then one
            // returns 5 (45).
            if (isLoading) {
                listSize = listSize + contactListEvent.contactList.size();
            } else {
                listSize = contactListEvent.contactList.size();
            }
            mRecyclerView.updateCount(listSize);
            mSwipeRefresh.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoContactRelative.setVisibility(View.GONE);
        } else {
            hasMore = false;
            // An empty load-more page keeps the contacts already shown; only an empty refresh
            // swaps in the no-contact layout.
            if (!isLoading) {
                mSwipeRefresh.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                mNoContactRelative.setVisibility(View.VISIBLE);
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
        // Both flags are reset after a successful response, which re-enables the next
        // load-more.
        isLoading = false;
        finishedLoading = true;
    }

    public void onEventMainThread(final NetworkBusyEvent networkBusyEvent) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // ++page ran when the load-more was sent, so a failure steps back to retry the same page;
        // for example, if page 3 fails, page returns to 2 and the next load-more asks for 3 again.
        // The page > 1 check keeps the counter at 1 or above.
        if (!finishedLoading && page > 1) {
            page--;
        }
        finishedLoading = true;
        // Status 1 marks both indicators as failed, whichever one was active.
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);
    }

    public void onEventMainThread(final ServerBusyEvent serverBusyEvent) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (!finishedLoading && page > 1) {
            page--;
        }
        finishedLoading = true;
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);
    }

    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Resets paging so the refresh result replaces the list and load-more is enabled
            // again.
            page = 1;
            hasMore = true;
            isLoading = false;
            ApiClient.getContactList(page);
        }

        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            isLoading = true;
            if (!hasMore) {
                mSwipeRefresh.loadmoreFinish(2);
            } else {
                // If a load-more is still outstanding, the call is ignored, but isLoading stays
                // true until the pending response arrives.
                if (finishedLoading) {
                    // Pre-increment, so from page 1 the request asks for page 2, and page already
                    // holds the new value if the error handlers need to roll it back.
                    ApiClient.getContactList(++page);
                    finishedLoading = false;
                }
            }
        }
    }
}
