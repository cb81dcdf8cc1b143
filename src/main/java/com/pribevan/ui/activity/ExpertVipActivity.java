/*
 * Shows a paged expert-member list with pull-to-refresh, auto load-more, income totals, a
 * scroll-driven invite button and a share popup. Pages are requested with
 * ApiClient.getExpertVip(page); results arrive on the main thread through EventBus as
 * ExpertVipEvent, or as NetworkBusyEvent or ServerBusyEvent on failure. The fields page, hasMore,
 * isLoading, finishedLoading and listSize are shared between MyListener, which issues requests,
 * and the event handlers, which settle them. A refresh resets to page 1, a load-more advances the
 * page only once the previous request has finished, and a failed load-more rolls the page back.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.event.ExpertVipEvent;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.ExpertVipAdapter;
import com.pribevan.ui.view.SharePopupWindow;
import com.pribevan.ui.view.pulltorefresh.MyRecyclerView;
import com.pribevan.ui.view.pulltorefresh.PullToRefreshLayout;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.ShareUtils;
import com.pribevan.utils.SystemUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpertVipActivity extends BaseActivity implements View.OnClickListener {

    private MyRecyclerView mRecyclerView;
    private PullToRefreshLayout mSwipeRefresh;
    private ExpertVipAdapter mExpertAdapter;
    private RelativeLayout mNodate;
    /**
     * Set false when a page returns fewer than 20 products or none, which stops further load-more
     * requests.
     */
    private boolean hasMore = true;
    /**
     * True while a load-more is under way, so results are appended to the list rather than
     * replacing it.
     */
    private boolean isLoading = false;
    /**
     * False between sending a load-more request and getting its answer; it blocks a second page++
     * meanwhile.
     */
    private boolean finishedLoading = true;
    private int page = 1;
    /**
     * Number of products shown; it grows on load-more and is reset on refresh.
     */
    private int listSize = 0;
    private Dialog progressDialog;
    private ImageButton mToTopImage;
    private Button mInviteBtn;
    private LinearLayout mMoneyLinear;
    private TextView mIncomeMoneyText;
    private TextView mAllMoneyText;
    private String shareurl;
    private Bitmap mShareBitmap;//分享图片
    private SharePopupWindow popupWindow;
    private ScaleAnimation myAnimation_Scale1;
    private ScaleAnimation myAnimation_Scale2;
    private boolean isShowComm;
    private TextView mRefreshTimeText;

    /**
     * Fixed rows of type "1", "2" and "3" built in initdata; the adapter is given this same list
     * object.
     */
    private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
    private int mRandomInt = 0;

    @Override
    protected void init() {
        hasMore = true;
        EventBus.getDefault().register(this);
        initview();
        initdata();
    }

    private void initview() {
        Boolean isShow = PreferenceUtil.getInstance().getBoolean("isShowComm");
        mNodate = (RelativeLayout) this.findViewById(R.id.vip_no_data_text);
        mSwipeRefresh = (PullToRefreshLayout) this.findViewById(R.id.expert_swiperefresh);
        mToTopImage = (ImageButton) this.findViewById(R.id.to_top_image);
        mInviteBtn = (Button) this.findViewById(R.id.invite_friend_btn);
        mToTopImage.setOnClickListener(this);
        mInviteBtn.setOnClickListener(this);
        mExpertAdapter = new ExpertVipAdapter(this, isShow);
        mRecyclerView = (MyRecyclerView) this.findViewById(R.id.expertz_vip_recyclerview);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter holds this list itself, so the rows initdata adds after initview are visible
        // to it.
        mExpertAdapter.data = data;
        mRecyclerView.setAdapter(mExpertAdapter);
        mMoneyLinear = (LinearLayout) this.findViewById(R.id.money_linear);
        mIncomeMoneyText = (TextView) this.findViewById(R.id.this_month_income_text);
        mAllMoneyText = (TextView) this.findViewById(R.id.all_income_text);
        mShareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shrae_app_icon);
        mSwipeRefresh.setOnRefreshListener(new MyListener());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Once the first row has scrolled off screen, the to-top button and the income bar
                // appear.
                if (mRecyclerView.mLayoutManager.findFirstVisibleItemPosition() > 0) {
                    mToTopImage.setVisibility(View.VISIBLE);
                    mMoneyLinear.setVisibility(View.VISIBLE);
                } else {
                    mToTopImage.setVisibility(View.GONE);
                    mMoneyLinear.setVisibility(View.GONE);
                }
                // Scrolling down plays Scale2, whose end sets the invite button to GONE; any other
                // scroll plays Scale1, whose start makes it VISIBLE. The visibility checks keep
                // the same animation from restarting on every scroll event. Both animations are
                // built in initdata, which runs before any scroll can happen.
                if (dy > 0) {
                    if (mInviteBtn.getVisibility() != View.GONE) {
                        mInviteBtn.clearAnimation();
                        mInviteBtn.startAnimation(myAnimation_Scale2);
                    }
                } else {
                    if (mInviteBtn.getVisibility() != View.VISIBLE) {
                        mInviteBtn.clearAnimation();
                        mInviteBtn.startAnimation(myAnimation_Scale1);
                    }
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    /** 自动加载更多*/
                    int lastVisiblePosition = mRecyclerView.mLayoutManager.findLastVisibleItemPosition();
                    // When scrolling stops with the last item visible, the layout is asked to
                    // auto-load the next page.
                    if (lastVisiblePosition >= mRecyclerView.mLayoutManager.getItemCount() - 1) {
                        mSwipeRefresh.autoLoad();
                    }
                }
            }
        });
        mToTopImage.setOnClickListener(this);
        // The dialog stays up until any of the three result events dismisses it.
        progressDialog = ToastUtils.progressDialog(this, "加载中...");
        progressDialog.show();
        ApiClient.getExpertVip(1);

        mRefreshTimeText = (TextView) this.findViewById(R.id.refresh_time_text);

    }

    private void initdata() {
        // Cleared first so that running it again does not add the fixed rows twice.
        data.clear();
        /** 数据初始化**/
        Map<String, String> userItem1 = new HashMap<String, String>();
        userItem1.put("type", "1");
        data.add(userItem1);
        Map<String, String> userItem2 = new HashMap<String, String>();
        userItem2.put("type", "2");
        data.add(userItem2);
        Map<String, String> commentbgItem = new HashMap<String, String>();
        commentbgItem.put("type", "3");
        data.add(commentbgItem);

        /** 按钮上移动画**/
        myAnimation_Scale1 = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 1.0f);
        myAnimation_Scale1.setDuration(200);
        myAnimation_Scale1.setFillAfter(true);
        myAnimation_Scale2 = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 1.0f);
        myAnimation_Scale2.setDuration(200);
        myAnimation_Scale2.setFillAfter(true);
        myAnimation_Scale1.setDuration(200);
        myAnimation_Scale1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mInviteBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        myAnimation_Scale2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mInviteBtn.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_expert_vip;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Example: a refresh returning 20 products gives hasMore true and listSize 20; a load-more
     * returning 7 then gives hasMore false and listSize 27, and updateCount receives 29, the
     * products plus two. An empty page during load-more keeps the list shown, while an empty
     * refresh swaps in the no-data view.
     */
    public void onEventMainThread(ExpertVipEvent expertVipEvent) {
        mSwipeRefresh.refreshFinish(0);
        mSwipeRefresh.loadmoreFinish(0);
        if (expertVipEvent.expertVip.getProductList().size() > 0) {
            if (expertVipEvent.expertVip.getProductList().size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            if (isLoading) {
                listSize += expertVipEvent.expertVip.getProductList().size();
            } else {
                listSize = expertVipEvent.expertVip.getProductList().size();
            }
            // A previous share URL is kept when this page carries none.
            if(expertVipEvent.expertVip.getShareUrl()!=null){
                shareurl = expertVipEvent.expertVip.getShareUrl();
            }
            mRecyclerView.setVisibility(View.VISIBLE);
            mNodate.setVisibility(View.GONE);
        } else {
            hasMore = false;
            if (!isLoading) {
                mRecyclerView.setVisibility(View.GONE);
                mNodate.setVisibility(View.VISIBLE);
            }
        }
        mExpertAdapter.updateData(expertVipEvent.expertVip, isLoading);
        mRecyclerView.updateCount(listSize+2);
        if(expertVipEvent.expertVip.getUserTotal()!=null) {
            mIncomeMoneyText.setText(expertVipEvent.expertVip.getUserTotal().getThismonth());
            mAllMoneyText.setText(expertVipEvent.expertVip.getUserTotal().getFinish());
        }
        if(progressDialog!=null) {
            progressDialog.dismiss();
        }
        if (isLoading) {
            mSwipeRefresh.loadmoreFinish(0);
        } else {
            mSwipeRefresh.refreshFinish(0);
        }
        // Resetting here means the next result is treated as a refresh unless onLoadMore sets the
        // flag again.
        isLoading = false;
        finishedLoading = true;
    }

    public void onEventMainThread(NetworkBusyEvent networkBusyEvent) {
        // The page is rolled back only while a load-more request is outstanding, so a retry asks
        // for the same page; for example, a failed request for page 3 returns page to 2, and the
        // next load-more asks for 3 again.
        if (isLoading && !finishedLoading) {
            page--;
        }
        isLoading = false;
        finishedLoading = true;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);
    }

    /**
     * Same recovery as NetworkBusyEvent, plus a warning toast.
     */
    public void onEventMainThread(ServerBusyEvent serverBusyEvent) {
        if (isLoading && !finishedLoading) {
            page--;
        }
        isLoading = false;
        finishedLoading = true;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);
        ToastUtils.warn("系统开小差");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_top_image:
                mRecyclerView.scrollToPosition(0);
                break;
            case R.id.invite_friend_btn:
                // Dims the window to 0.5 alpha while the share popup is open; the dismiss listener
                // sets it back to 1.
                SystemUtils.backgroundAlpha(this, 0.5f);//0.0-1.0
                popupWindow = new SharePopupWindow(this, itemsOnClick);
                popupWindow.showAtLocation((View) this.findViewById(R.id.expertvip_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        SystemUtils.backgroundAlpha(ExpertVipActivity.this, 1f);
                    }
                });
                break;
            default:
                break;
        }
    }

    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // isLoading is cleared so the result replaces the list; finishedLoading is not touched
            // here.
            page = 1;
            hasMore = true;
            isLoading = false;
            ApiClient.getExpertVip(page);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // The flag is set even when no request follows; with no more pages, the footer
            // finishes with code 2 at once.
            isLoading = true;
            Log.e("TAG", "hasMore=" + hasMore);
            if (!hasMore) {
                mSwipeRefresh.loadmoreFinish(2);
            } else {
                // While a previous page is still pending, this call does nothing, so pages are
                // never skipped by repeated pulls.
                if (finishedLoading) {
                    page++;
                    ApiClient.getExpertVip(page);
                    finishedLoading = false;
                }
            }

        }

    }

    /**
     * Dismisses the popup first, which restores the window alpha, and then shares the last
     * received shareurl. WeChat targets send mShareBitmap, QQ targets send an image URL, and each
     * target shows a warning toast when its availability check returns false.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            popupWindow.dismiss();
            switch (v.getId()) {
                case R.id.wx_text:
                    if (isWeixinAvilible(ExpertVipActivity.this)) {
                        ShareUtils.getInstance().shareWeChat("我在示例平台等着你", "这简直就是为你量身定制的保障，还有你找不到的最低价，我在示例平台等着你", shareurl, mShareBitmap);
                    } else {
                        ToastUtils.warn("您还没有安装微信，请先安装微信客户端");
                    }
                    break;
                case R.id.wx_friend_text:
                    if (isWeixinAvilible(ExpertVipActivity.this)) {
                        ShareUtils.getInstance().shareMoment("我在示例平台等着你", "这简直就是为你量身定制的保障，还有你找不到的最低价，我在示例平台等着你", shareurl, mShareBitmap);
                    } else {
                        ToastUtils.warn("您还没有安装微信，请先安装微信客户端");
                    }
                    break;
                case R.id.qq_text:
                    if (isQQClientAvailable(ExpertVipActivity.this)) {
                        ShareUtils.getInstance().shareQQFriend(ExpertVipActivity.this, "我在示例平台等着你", "这简直就是为你量身定制的保障，还有你找不到的最低价，我在示例平台等着你", shareurl, UrlConstant.URL_BASE + "/pro_img/pro_share_img/app.jpg");
                    } else {
                        ToastUtils.warn("您还没有安装QQ，请先安装QQ客户端");
                    }
                    break;
                case R.id.qq_zone_text:
                    if (isQQClientAvailable(ExpertVipActivity.this)) {
                        ShareUtils.getInstance().shareQzone(ExpertVipActivity.this, "我在示例平台等着你", "这简直就是为你量身定制的保障，还有你找不到的最低价，我在示例平台等着你", shareurl, UrlConstant.URL_BASE + "/pro_img/pro_share_img/app.jpg");
                    } else {
                        ToastUtils.warn("您还没有安装QQ，请先安装QQ客户端");
                    }
                    break;
                default:
                    break;
            }
        }

    };
}
