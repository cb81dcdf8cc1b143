/*
 * Shows the user's list of experts in a pull-to-refresh recycler view, loading them page by page
 * through ApiClient.getMyExpert and receiving the results as EventBus events on the main thread.
 * Each resume and each pull-down requests the first page, and each load-more increments page and
 * requests the next one. The flags hasMore, isLoading and finishedLoading are shared between the
 * refresh listener and the event handlers, and they decide whether a result replaces or extends
 * the list. Failure events end the refresh indicators and give back the page of an unfinished
 * load-more. A menu item opens a popup with three ways to add an expert: opening
 * AdressListExpertActivity, a phone-number search dialog, or the nearby-ask path.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.AppContext;
import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.ExpertList;
import com.pribevan.event.ExpertListEvent;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.MyExpertAdapter;
import com.pribevan.ui.view.AddExpertPopupWindow;
import com.pribevan.ui.view.DividerItemDecoration2;
import com.pribevan.ui.view.pulltorefresh.MyRecyclerView;
import com.pribevan.ui.view.pulltorefresh.PullToRefreshLayout;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyExpertActivity extends BaseActivity {

    private Dialog progressDialog;
    private MyRecyclerView mRecyerView;
    private PullToRefreshLayout mRefresh;
    private RelativeLayout mNoExpert;
    private Button addExpertBtn;
    /**
     * hasMore turns false once a page returns fewer than 20 items. isLoading tells the handlers
     * whether the pending result should be appended (load-more) or should replace the list
     * (refresh). finishedLoading is false only while a load-more request is outstanding, so
     * further load-more gestures send no duplicates.
     */
    private boolean hasMore = true, isLoading = false, finishedLoading = true;
    private MyExpertAdapter mMyExpertAdapter;
    /**
     * Page number of the latest request: it starts at 1, is incremented by onLoadMore, and is
     * decremented again when a load-more fails.
     */
    private int page = 1;
    /**
     * Running count of the items shown, which is passed to the recycler view's updateCount; for
     * example, a first page of 20 followed by a load-more of 7 gives 27.
     */
    private int listSize = 0;
    private ImageButton mToTopImage;//回到顶部Image
    private TextView mRefreshTimeText;//当前时间显示
    private List<ExpertList> mExpertList = new ArrayList<ExpertList>(0);
    private int mRandomInt = 0;
    private RelativeLayout mNOData;//数据为空的情况
    private Button mNODataBtn;//push到全部达人列表页面
    private AddExpertPopupWindow mPopWindow;

    @Override
    protected void init() {
        // Registration must come before the first request in onResume so that the ExpertListEvent
        // reply is delivered; onDestroy undoes it.
        EventBus.getDefault().register(this);
        initview();
    }

    private void initview() {
        mRecyerView = (MyRecyclerView) findViewById(R.id.my_expert_recyerview);
        mNOData = (RelativeLayout) findViewById(R.id.no_data_text);
        mNODataBtn = (Button) mNOData.findViewById(R.id.no_data_button);
        mNODataBtn.setText("添加达人");
        mRefresh = (PullToRefreshLayout) findViewById(R.id.my_expert_refresh);
        addExpertBtn = (Button) findViewById(R.id.add_expert_btn);
        mToTopImage = (ImageButton) findViewById(R.id.to_top_image);
        mMyExpertAdapter = new MyExpertAdapter(this);
        mRecyerView.setAdapter(mMyExpertAdapter);
        mRefresh.setOnRefreshListener(new MyListener());
        mRecyerView.addItemDecoration(new DividerItemDecoration2(this, 1, R.drawable.divide_line5));

        mRecyerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Shows the back-to-top button as soon as the first visible row is past position
                // 0, and hides it again at the very top.
                if (mRecyerView.mLayoutManager.findFirstVisibleItemPosition() > 0) {
                    mToTopImage.setVisibility(View.VISIBLE);


                } else {
                    mToTopImage.setVisibility(View.GONE);
                }
            }
        });

        mToTopImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyerView.scrollToPosition(0);
            }
        });

        mNODataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyExpertActivity.this, AllExpertListActivity.class));
            }
        });

        mRefreshTimeText = (TextView) findViewById(R.id.refresh_time_text);


    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_add;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        if (item.getItemId() == R.id.menu_add) {
            // Dims the activity window to half opacity while the popup is up; the dismiss listener
            // restores full opacity however the popup gets closed.
            backgroundAlpha(0.5f);
            mPopWindow = new AddExpertPopupWindow(this, itemsOnClick);
            if (mPopWindow != null) {
                mPopWindow.showAtLocation((View) findViewById(R.id.layout_my_expert), Gravity.NO_GRAVITY,
                        0, 0);
                mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
            }
        }
        return super.onOptionsItemSelected(item);
    }

    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // Closes the popup before acting, so its dismiss listener lifts the dim; it then
        // dispatches on the id of the tapped view.
        public void onClick(View v) {
            //隐藏弹出窗口
            mPopWindow.dismiss();
            switch (v.getId()) {
                case R.id.mobile_communication_text:
                    Intent intent = new Intent(MyExpertActivity.this, AdressListExpertActivity.class);
                    startActivity(intent);
                    break;
                case R.id.search_by_mobile_text:
                    searchExpertDialog();
                    break;
                case R.id.arround_ask_text://附近询问
                    // Stores index 2 under _key_index in preferences and asks AppContext to remove
                    // the other activities; no screen is started from here.
                    PreferenceUtil.getInstance().putInt("_key_index", 2);
                    AppContext.getInstance().removeOtherActivity();
                    break;
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses any dialog left over from an earlier resume so that progress dialogs don't
        // stack up.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = ToastUtils.progressDialog(this, "加载中...");
        progressDialog.show();
        // Each return to this screen reloads from the first page as a replacing load, not an
        // append.
        isLoading = false;
        page = 1;
        // The second argument is the page, as the refresh listener shows; every call in this class
        // passes the other arguments the same way.
        ApiClient.getMyExpert(2, 1, "", 1);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_expert;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window alpha ranges from 0.0 to 1.0: it is 0.5 while the add popup is up and 1 after the
        // popup closes.
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 通过手机号查询达人
     */
    private void searchExpertDialog() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.dialog_search_expert, null);

        final Dialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown first, and then its already created window gets the inflated layout
        // as its content.
        dialog.show();
        dialog.getWindow().setContentView(layout);
        // Clearing these flags lets the EditText in the custom content take focus and bring up the
        // soft keyboard, which an AlertDialog window may otherwise block; the next line asks for
        // the keyboard to open at once.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        final EditText mPhoneEdit = (EditText) layout.findViewById(R.id.phone_edit);
        Button mCancelButton = (Button) layout.findViewById(R.id.cancel_button);
        Button mSureButton = (Button) layout.findViewById(R.id.sure_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry shows a warning and keeps the dialog open. Any other text is
                // passed as the phone extra to the search screen, and the dialog then closes.
                final String mPhoneStr = mPhoneEdit.getText().toString();
                if (mPhoneStr == null) {
                    ToastUtils.warn("请输入手机号");
                } else if (mPhoneStr.equals("")) {
                    ToastUtils.warn("请输入手机号");
                    return;
                }
                Intent intent = new Intent(MyExpertActivity.this, SearchExpertByPhoneActivity.class);
                intent.putExtra("phone", mPhoneStr);
                startActivity(intent);
                dialog.dismiss();
            }
        });


    }


    /**
     * Handles one page of experts. A non-empty result updates hasMore and the adapter. An empty
     * one stops further load-more and, only on a refresh, swaps the list for the empty-state view,
     * so an empty load-more keeps the existing rows visible.
     */
    public void onEventMainThread(ExpertListEvent expertListEvent) {
        mRefresh.refreshFinish(0);
        mRefresh.loadmoreFinish(0);

        if (expertListEvent.expertList.size() > 0) {

            // Pages hold at most 20 items, so a short page is the last one: 20 items keep hasMore
            // true, while 13 set it false.
            if (expertListEvent.expertList.size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }

            // isLoading tells the adapter whether to append these items or to replace its
            // contents.
            mMyExpertAdapter.update(expertListEvent.expertList, isLoading);

            if (isLoading) {
                listSize += expertListEvent.expertList.size();
            } else {
                listSize = expertListEvent.expertList.size();
            }

            mRefresh.setVisibility(View.VISIBLE);
            mRecyerView.updateCount(listSize);
            mRecyerView.setVisibility(View.VISIBLE);
            mNOData.setVisibility(View.GONE);
        } else {
            hasMore = false;
            if (!isLoading) {
                mRefresh.setVisibility(View.GONE);
                mRecyerView.setVisibility(View.GONE);
                mNOData.setVisibility(View.VISIBLE);
            }
        }

        // Keeps mExpertList in step with the adapter: the new items are appended on load-more, and
        // the event's list takes its place on refresh.
        if (isLoading) {
            mExpertList.addAll(expertListEvent.expertList);
        } else {
            mExpertList = expertListEvent.expertList;
        }

        if (progressDialog != null)
            progressDialog.dismiss();

        if (isLoading)
            mRefresh.loadmoreFinish(0);
        else
            mRefresh.refreshFinish(0);

        // Resetting both flags makes the next result a replacing load and lets onLoadMore send its
        // next request.
        isLoading = false;
        finishedLoading = true;

    }

    /**
     * No network: closes the dialog and ends the refresh indicators without showing a toast.
     */
    public void onEventMainThread(NetworkBusyEvent networkBusyEvent) {
        // 无网络连接
        if (progressDialog != null)
            progressDialog.dismiss();

        // Both indicators are ended because the failed request may have come from either gesture.
        mRefresh.refreshFinish(1);
        mRefresh.loadmoreFinish(1);
        if (!finishedLoading) { // a failed load-more gives its page back
            page--;
            finishedLoading = true;
        }


    }

    /**
     * Server busy: handled the same way as the network case, plus a warning toast.
     */
    public void onEventMainThread(ServerBusyEvent serverBusyEvent) {
        // 服务器繁忙
        if (progressDialog != null)
            progressDialog.dismiss();

        mRefresh.refreshFinish(1);
        mRefresh.loadmoreFinish(1);
        if (!finishedLoading) { // a failed load-more gives its page back
            page--;
            finishedLoading = true;
        }


        ToastUtils.warn("系统开小差");
    }


    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // A pull-down restarts from page 1 and re-enables load-more, so its reply replaces the
            // list.
            page = 1;
            hasMore = true;
            isLoading = false;
            ApiClient.getMyExpert(2, page, "", 1);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Set before the hasMore check so that the handlers treat the next reply as an append.
            isLoading = true;
            if (!hasMore) {
                // With no further pages, the load-more indicator is ended at once and no request
                // is sent.
                mRefresh.loadmoreFinish(2);
                return;
            }
            // Only one load-more request is outstanding at a time, so a second gesture before the
            // reply changes nothing. For example, from page 2 a load-more asks for page 3; if it
            // fails, page goes back to 2 and the next gesture asks for page 3 again.
            if (finishedLoading) {
                page++;
                ApiClient.getMyExpert(2, page, "", 1);
                finishedLoading = false;
            }
        }
    }
}
