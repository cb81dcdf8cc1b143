/*
 * Home tab fragment that shows the index list in a pull-to-refresh RecyclerView and fades its own
 * toolbar in as the list scrolls. init builds the list first, then the toolbar and its scroll
 * listener, registers on the EventBus and requests the index. Index, Spread and NetworkBusyEvent
 * events handled on the main thread then fill the adapter, pop a coupon dialog or show a busy
 * view. The scroll listener sets toolbar alpha and expands whichever item has risen to about
 * mid-screen while collapsing its neighbours. Showing the tab and onResume swap the login icon for
 * the user's avatar, and hiding the tab reports time spent to Umeng analytics.
 */
package com.pribevan.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.AdMid;
import com.pribevan.bean.Index;
import com.pribevan.bean.MyInfo;
import com.pribevan.bean.Spread;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.BaseFragment;
import com.pribevan.ui.activity.CouponsDetailsActivity;
import com.pribevan.ui.activity.Login2Activity;
import com.pribevan.ui.activity.NewChoiceProductActivity;
import com.pribevan.ui.activity.PersonalDataActivity;
import com.pribevan.ui.activity.ProductSerachActivity;
import com.pribevan.ui.adapter.RecyclerHeaderFooterAdapter;
import com.pribevan.ui.view.MyLinearLayoutManager;
import com.pribevan.ui.view.RoundedImageView;
import com.pribevan.ui.view.pulltorefresh.CusPtrClassicFrameLayout;
import com.pribevan.utils.ClearEditText;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NetUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.SystemUtils;
import com.pribevan.utils.TimeUtils;
import com.pribevan.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IndexTextFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Toolbar opacity computed on the previous scroll event as scroll offset divided by 255; it
     * can exceed 1, so toolBarAlpha clamps it before applying it.
     */
    private float mAlpha = 0;
    private RecyclerHeaderFooterAdapter adapter;
    private CusPtrClassicFrameLayout mSwip;
    private RecyclerView mRecycleView;
    /**
     * Last index payload received; initProductItem hands it to the adapter.
     */
    private Index mIndex;
    private boolean isLoading = false;
    private boolean hasMore = true;
    /**
     * Start of the current visit to this tab in milliseconds, reset in onResume and whenever the
     * fragment is shown again; onHiddenChanged measures time spent from it.
     */
    private Long inTime = System.currentTimeMillis();
    private MyLinearLayoutManager mLayoutManager;
    /**
     * Half the screen height, set once in init; the scroll listener uses it to place the
     * mid-screen threshold for expanding an item.
     */
    private int halfScreenHight;
    private final int[] location = new int[2];
    private ImageView mLoginImage;
    private View mIndexToolbar;
    private LinkedHashMap<Integer, View> hashMap = new LinkedHashMap<>();
    private RoundedImageView mAvatarImage;
    private String uType;
    private String avatarStr;
    private View mView;
    private long lastTime;
    ClearEditText etToSearch;
    private int mPosition = 0;

    @Override
    protected void init(View rootView) {
        halfScreenHight = SystemUtils.getScreenHight(getActivity()) / 2;
        mView = rootView;
        // Registered before the index request so that an Index event posted in reply can reach
        // onEventMainThread(Index); onDestroy unregisters.
        EventBus.getDefault().register(this);
        // initView must run first, because initToolbar attaches its scroll listener to
        // mRecycleView, which initView creates.
        initView(rootView);
        initToolbar(rootView);
        ApiClient.indexList();
    }


    private void initToolbar(View view) {
        ((BaseActivity) getActivity()).hiddenActionBar();
        mIndexToolbar = view.findViewById(R.id.index_toolbar);
        mIndexToolbar.setBackgroundResource(R.color.colorPrimary);
        // Starts fully transparent, since mAlpha is 0 until the first scroll.
        mIndexToolbar.setAlpha(mAlpha);
        mLoginImage = (ImageView) view.findViewById(R.id.login_image);
        etToSearch = (ClearEditText) view.findViewById(R.id.search_index_edit);
        mAvatarImage = (RoundedImageView) view.findViewById(R.id.avatar_image);

        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Alpha is updated on every scroll delta, before the item expansion pass.
                toolBarAlpha(recyclerView);
                if (mLayoutManager == null) {
                    return;
                }
                // expand the item that reached the middle of the screen and collapse its neighbours
                int fvip = mLayoutManager.findFirstVisibleItemPosition();
                int lvip = mLayoutManager.findLastVisibleItemPosition();
                // Positions are visited top to bottom, and each one at or above the threshold
                // expands itself and collapses both neighbours, so the next qualifying item
                // collapses it again; the net result is that only the lowest item past the
                // threshold stays expanded.
                for (int position = fvip; position <= lvip; position++) {
                    // Position 0 is never expanded or collapsed by this pass.
                    if (position == 0) {
                        continue;
                    }
                    View viewByPosition = mLayoutManager.findViewByPosition(position);
                    if (viewByPosition == null) {
                        // A position without a laid-out view ends the whole pass, not just this
                        // position.
                        return;
                    }
                    float y = viewByPosition.getY();

                    // Threshold for the item's top edge: the item centred on mid-screen, then
                    // moved 50 lower. Example: a 1920-high screen gives 960, and a 400-high item
                    // gives 960 - 200 + 50 = 810, so that item expands once its y is 810 or less.
                    int requestY = halfScreenHight - viewByPosition.getMeasuredHeight() / 2 + 50;
                    // When the last visible position is 1, only position 1 is in the loop; it is
                    // collapsed first and re-expanded below only if it has passed the threshold.
                    if (lvip == 1) {
                        hideFirsItem(viewByPosition);
                    }
                    if (y <= requestY) {
                        showCurrentItemView(viewByPosition);
                        hideLatestItemView(position);
                    }
                }

            }

        });

        mLoginImage.setOnClickListener(this);
        etToSearch.setOnClickListener(this);
        mAvatarImage.setOnClickListener(this);

    }


    /**
     * Collapses the items directly above and below position by hiding product_frame_layout and
     * showing bg_relativeLayout in each; positions without a laid-out view are skipped.
     */
    private void hideLatestItemView(int position) {
        View view1 = mLayoutManager.findViewByPosition(position - 1);
        View view2 = mLayoutManager.findViewByPosition(position + 1);
        if (view1 != null) {
            View viewById1 = view1.findViewById(R.id.product_frame_layout);
            View viewById2 = view1.findViewById(R.id.bg_relativeLayout);
            if (viewById1 != null) {
                viewById1.setVisibility(View.GONE);
            }
            if (viewById2 != null) {
                viewById2.setVisibility(View.VISIBLE);
            }
        }
        if (view2 != null) {
            View viewById1 = view2.findViewById(R.id.product_frame_layout);
            View viewById2 = view2.findViewById(R.id.bg_relativeLayout);
            if (viewById1 != null) {
                viewById1.setVisibility(View.GONE);
            }
            if (viewById2 != null) {
                viewById2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Expanded state of an item: product_frame_layout shown and bg_relativeLayout hidden; a child
     * that the view lacks is left untouched.
     */
    private void showCurrentItemView(View viewByPosition) {
        View currentView1 = viewByPosition.findViewById(R.id.product_frame_layout);
        View currentView2 = viewByPosition.findViewById(R.id.bg_relativeLayout);
        if (currentView1 != null) {
            currentView1.setVisibility(View.VISIBLE);
        }
        if (currentView2 != null) {
            currentView2.setVisibility(View.GONE);
        }
    }

    /**
     * Same collapse as hideLatestItemView, applied to the given view itself.
     */
    private void hideFirsItem(View viewByPosition) {
        View view1 = viewByPosition.findViewById(R.id.product_frame_layout);
        View view2 = viewByPosition.findViewById(R.id.bg_relativeLayout);
        if (view1 != null) {
            view1.setVisibility(View.GONE);
        }
        if (view2 != null) {
            view2.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Applies the alpha computed on the previous call, then recomputes it from the current offset,
     * so the toolbar trails the list by one scroll event. Example: an offset of 510 gives mAlpha
     * 2.0, which the next call clamps to 1.0; an offset of 127 gives about 0.5.
     */
    private void toolBarAlpha(RecyclerView recyclerView) {
        if (mAlpha <= 1.0f) {
            mIndexToolbar.setAlpha(mAlpha);
        } else {
            mIndexToolbar.setAlpha(1.0f);
        }

        mAlpha = recyclerView.computeVerticalScrollOffset() / (float) 255;
        // Whenever the layout manager reports a scroll of 0, the toolbar is forced transparent
        // regardless of mAlpha.
        if (mLayoutManager.getScrollY() == 0) {
            mIndexToolbar.setAlpha(0);
        }
    }

    public void initView(View rootView) {
        mSwip = (CusPtrClassicFrameLayout) rootView.findViewById(R.id.myPulltoRefer);
        initPullToRefresh();
        adapter = new RecyclerHeaderFooterAdapter(getActivity());
        mLayoutManager = new MyLinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView = (RecyclerView) rootView.findViewById(R.id.index_product_recyclerView);
        mRecycleView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecycleView.setAdapter(adapter);
        mRecycleView.setLayoutManager(mLayoutManager);
    }


    private void initPullToRefresh() {
        mSwip.setLastUpdateTimeRelateObject(this);
        mSwip.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh resets mPosition, clears hashMap and re-requests the index;
                // refreshComplete is called right away, so the header closes without waiting for
                // the reply, which is handled by onEventMainThread(Index).
                mPosition = 0;
                hashMap.clear();
                ApiClient.indexList();
                mSwip.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when the list content is scrolled to its top, as decided
                // by the library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Resistance 1.7 makes the header move slower than the finger; refresh needs a pull past
        // 1.2 times the header height and, with pull-to-refresh off, fires on release.
        mSwip.setResistance(1.7f);
        mSwip.setRatioOfHeaderHeightToRefresh(1.2f);
        mSwip.setDurationToClose(200);
        mSwip.setDurationToCloseHeader(1000);
        mSwip.setPullToRefresh(false);
        mSwip.setKeepHeaderWhenRefresh(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Leaving the tab reports a "tab" event of type "home" with the milliseconds since
            // inTime as its value; a null inTime yields 0. The long becomes an int by string
            // parsing, so a stay longer than Integer.MAX_VALUE milliseconds (about 24.8 days)
            // makes parseInt throw NumberFormatException.
            Map<String, String> map = new HashMap<>();
            map.put("type", "home");
            MobclickAgent.onEventValue(getActivity(), "tab", map, Integer.parseInt("" + (System.currentTimeMillis() - (inTime == null ? System.currentTimeMillis() : inTime))));
            lastTime = System.currentTimeMillis();
        } else {
            ((BaseActivity) getActivity()).hiddenActionBar();
            inTime = System.currentTimeMillis();
            // Login state is reread from preferences on each show: a non-empty user type swaps the
            // login icon for the avatar, and an empty one swaps back.
            uType = PreferenceUtil.getInstance().getString("__key_utype");
            avatarStr = PreferenceUtil.getInstance().getString("__key_avatar");
            if (!uType.equals("")) {
                mLoginImage.setVisibility(View.GONE);
                mAvatarImage.setVisibility(View.VISIBLE);
                ImageViewUtils.display(avatarStr, mAvatarImage, R.drawable.ic_default_load, R.drawable.ic_default_failed, getActivity());
            } else {
                mLoginImage.setVisibility(View.VISIBLE);
                mAvatarImage.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        inTime = System.currentTimeMillis();
        // Acts only when the stored bean is a MyInfo; unlike onHiddenChanged, it only switches to
        // the avatar and never back to the login icon.
        if (PreferenceUtil.getInstance().getBean("_key_my_info").getClass().equals(MyInfo.class)) {
            MyInfo myInfo = (MyInfo) PreferenceUtil.getInstance().getBean("_key_my_info");
            uType = myInfo.getuType();
            avatarStr = myInfo.getAvatar();
            if (!uType.equals("")) {
                mLoginImage.setVisibility(View.GONE);
                mAvatarImage.setVisibility(View.VISIBLE);
                ImageViewUtils.display(avatarStr, mAvatarImage, R.drawable.ic_default_load, R.drawable.ic_default_failed, getActivity());
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_image:
                // The login icon reacts only while visible, that is while no user type is known;
                // an offline tap just shows a warning toast.
                int mTextVisible = mLoginImage.getVisibility();
                if (mTextVisible == View.VISIBLE) {
                    if (!NetUtils.isConnected(getActivity())) {
                        ToastUtils.warn();
                    } else {
                        startActivity(new Intent(getActivity(), Login2Activity.class));
                    }
                }
                break;
            case R.id.search_index_edit:
                Intent intent = new Intent(getActivity(), ProductSerachActivity.class);
                startActivity(intent);
                break;
            case R.id.avatar_image:
                // An avatar tap opens personal data with the cached uType as an extra, again only
                // while the avatar is visible and the device is online.
                int mImageVisible = mAvatarImage.getVisibility();
                if (mImageVisible == View.VISIBLE) {
                    if (!NetUtils.isConnected(getActivity())) {
                        ToastUtils.warn();
                        return;
                    }
                    Intent intent2 = new Intent(getActivity(), PersonalDataActivity.class);
                    intent2.putExtra("uType", uType);
                    startActivity(intent2);
                }
                break;
            case R.id.see_all_product_text:
                startActivity(new Intent(getActivity(), NewChoiceProductActivity.class));
                break;
            default:
                break;
        }
    }


    public void onEventMainThread(NetworkBusyEvent networkBusyEvent) {
        // Shows the network-busy view from the root saved in init and stops the list from taking
        // clicks.
        mView.findViewById(R.id.network_busy).setVisibility(View.VISIBLE);
        mRecycleView.setClickable(false);
    }


    @Override
    public void onDestroy() {
        // Pairs with the register call in init so the bus stops delivering events to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_index_text;
    }


    public void onEventMainThread(Index index) {
        this.mIndex = index;
        // The ad list is only logged here: its contents when present, or "true" when it is null.
        List<AdMid> adMid = index.getAd_mid();
        if (adMid != null) {
            Log.e("adMid", adMid.toString() + "");
        } else {
            Log.e("adMid", (adMid == null) + "");
        }
        initProductItem();
    }


    public void onEventMainThread(final Spread spread) {
        if (spread != null) {
            showCouponDialog(spread);
        }
    }

    private void showCouponDialog(final Spread spread) {
        // No dialog is built without both a sender name and a coupon, since both are read
        // unconditionally below.
        if (spread.getUname() == null || spread.getCoupon() == null) {
            return;
        }
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_coupon, null);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        // show() comes before setContentView because AlertDialog builds its own content when first
        // shown, which would replace a layout set earlier.
        dialog.show();
        dialog.getWindow().setContentView(layout);
        // Outside touches do not dismiss it; the close image or a tap on the coupon does.
        dialog.setCanceledOnTouchOutside(false);

        ImageView mCloseImage = (ImageView) layout.findViewById(R.id.close_image);
        TextView mSubTitle = (TextView) layout.findViewById(R.id.sub_title_text);
        RelativeLayout mCouponBgRelative = (RelativeLayout) layout.findViewById(R.id.coupon_bg_relative);
        TextView mValueText = (TextView) layout.findViewById(R.id.money_text);
        TextView mNameText = (TextView) layout.findViewById(R.id.insurance_name_text);
        TextView mOverTime = (TextView) layout.findViewById(R.id.over_time_text);

        mCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mSubTitle.setText("Hi,我是" + spread.getUname() + "，\n这是我给你优惠券，快来看看吧！");
        mCouponBgRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the coupon opens its details, passing the coupon as a Serializable
                // extra under "coupon", then closes the dialog.
                Intent intent = new Intent(getActivity(), CouponsDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("coupon", spread.getCoupon());
                intent.putExtras(bundle);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        mValueText.setText(NullUtils.handleString(spread.getCoupon().getValue()));
        mNameText.setText(NullUtils.handleString(spread.getCoupon().getName()));
        // The end time goes through NullUtils.handleString before being formatted as yyyy-MM-dd.
        mOverTime.setText("有效期至:" + TimeUtils.longToData(NullUtils.handleString(spread.getCoupon().getEndTime()), "yyyy-MM-dd"));

    }


    private void initProductItem() {
        // Every update sets hasMore to false and hands the whole stored index to the adapter at
        // once, together with isLoading.
        hasMore = false;
        adapter.updateData(mIndex, false, isLoading);
    }


}
