/*
 * Runs the home tab: it supplies the home layout, asks ApiClient for the home data, and when a
 * Home object arrives through EventBus fills the banner carousel, four category tiles, an optional
 * grab image, a horizontal hot-activity list and a vertical product list. Pull-to-refresh re-sends
 * the same request, and the Home, NetworkBusyEvent and ServerBusyEvent handlers close the refresh
 * indicator with code 0 or 1. Show/hide changes and onResume switch between a login icon and the
 * user avatar from stored user data, start or stop banner auto-turning, and log time spent on the
 * tab. A Spread event opens a coupon dialog, and most taps check connectivity before opening
 * another activity.
 */
package com.pribevan.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.bean.Banner;
import com.pribevan.bean.Grap;
import com.pribevan.bean.Home;
import com.pribevan.bean.MyInfo;
import com.pribevan.bean.Product;
import com.pribevan.bean.Spread;
import com.pribevan.bean.TypeIcons;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.BaseFragment;
import com.pribevan.ui.activity.CouponsDetailsActivity;
import com.pribevan.ui.activity.ExpertSpecialActivity;
import com.pribevan.ui.activity.ExpertVipActivity;
import com.pribevan.ui.activity.FreeTrialActivity;
import com.pribevan.ui.activity.Login2Activity;
import com.pribevan.ui.activity.NewChoiceProductActivity;
import com.pribevan.ui.activity.NewEventActivity;
import com.pribevan.ui.activity.PersonalDataActivity;
import com.pribevan.ui.activity.ProductActivity;
import com.pribevan.ui.activity.ProductSerachActivity;
import com.pribevan.ui.activity.WebActivity;
import com.pribevan.ui.adapter.HotProductAdapter;
import com.pribevan.ui.view.MyScrollView;
import com.pribevan.ui.view.RoundedImageView;
import com.pribevan.ui.view.pulltorefresh.PullToRefreshLayout;
import com.pribevan.utils.ClearEditText;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NetUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.TimeUtils;
import com.pribevan.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the single click listener for the toolbar icons, search box and category tiles; onClick
 * dispatches on the view id.
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Auto-turning banner carousel; its pages are set in the Home handler, turning starts on
     * resume or show and stops when the tab is hidden.
     */
    private ConvenientBanner convenientBanner;

    //主内容scrollView
    private MyScrollView mScrollView;

    //Toolbar
    private View mIndexToolbar;

    //热门活动viewPager
    private ViewPager mActivityViewPager;

    //热门列表
    private RecyclerView mHotProductRecycler;
    private LinearLayoutManager mLayoutManager;

    //热门适配器
    private HotProductAdapter mAdapter;

    //搜索框
    ClearEditText etToSearch;

    //透明度
    private float mAlpha = 0.0f;

    /**
     * Latest Home payload, replaced on every refresh reply.
     */
    private Home mHome;

    //精选超值布局
    private RelativeLayout mChoicenessRelative;

    //精选超值图片
    private ImageView mChoiceImage;

    //精选超值文字
    private TextView mChoiceText;

    //精选超值副文字
    private TextView mChoiceSubText;

    //登陆成功后显示用户头像
    private RoundedImageView mAvatarImage;

    //达人专享
    private RelativeLayout mSuperManRelative;

    //达人图片
    private ImageView mSuperManImage;

    //达人文字
    private TextView mSuperManText;

    //达人副文字
    private TextView mSuperManSubText;

    //0元体验
    private RelativeLayout mFreeTrialRelative;

    //0元图片
    private ImageView mFreeTrialImage;

    //0元文字
    private TextView mFreeTrialText;

    //最新活动布局
    private RelativeLayout mNewEventRelative;

    //最新活动图片
    private ImageView mNewEventImage;

    //最新活动文字
    private TextView mNewEventText;

    //查看更多商品
    private TextView mSeeAllProductText;

    //热门商品Item中的标题
    TextView mTitleText;

    //热门商品Item中的副标题
    TextView mSubTextView;

    //热门商品Item中的图标
    NetworkImageView mProductImage;

    //热门商品Item中的热门图标
    ImageView mHotImage;

    //热门商品Item中的亮点
    TextView mFeatureText;

    //热门商品Item中的价格
    TextView mSellCountText;

    //热门商品Item中的购买数量
    TextView mShoppingNum;

    //热门商品Item中的原价
    TextView mOldPrice;

    //热门商品Item中的原价声明线
    View mOldPriceline;

    //热门商品Item中的单位
    TextView mPriceUnitText;

    //热门商品Item中佣金数量
    TextView mInsAmountText;

    //立即购买
    Button mBuyNowButton;

    //刷新时间
    private TextView mRefreshTimeText;

    //登陆跳转界面按钮
    private ImageView mLoginImage;

    //抓取图片
    private ImageView mGrapImage;

    private ImageButton mTestButton;

    /**
     * Pull-to-refresh wrapper; a pull re-requests the home data, and the Home and busy-event
     * handlers finish it.
     */
    private PullToRefreshLayout mSwipe;
    /**
     * Product being bound inside initProductItem's loop; after the loop it holds the last product.
     */
    private Product mProduct;
    /**
     * Products from the last Home event; initProductItem rebuilds rows from it and row clicks
     * index into it by tag.
     */
    private List<Product> mProductList;
    /**
     * Container that initProductItem empties and refills with one inflated row per product, so
     * child index i matches product index i.
     */
    private LinearLayout mProductLinear;

    //用户类型
    private String uType;

    /**
     * Avatar URL loaded into mAvatarImage whenever a non-empty user type is found.
     */
    private String avatarStr;

    /**
     * Whether commission amounts may appear on product rows; re-read from the "isShowComm"
     * preference in init and on every show/hide change.
     */
    private Boolean isShow;
    /**
     * Banner icon URLs handed to the carousel; cleared and refilled in banner-list order so page
     * positions map back to banners.
     */
    private List<String> networkImages = new ArrayList<>();
    private long lastTime;
    //视图
    private View mView;
    /**
     * Start of the current visible period; the elapsed milliseconds since it are logged when the
     * tab is hidden.
     */
    private Long inTime = System.currentTimeMillis();

    private int mRandomInt = 0;

    /**
     * Layout the base fragment inflates; its ids are looked up in initToolbar and initView.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_index;
    }

    /**
     * Runs with the inflated root view. EventBus registration comes before ApiClient.homeList() so
     * the reply handlers are registered when the request is issued; onDestroy undoes the
     * registration.
     */
    @Override
    protected void init(View rootView) {

        isShow = PreferenceUtil.getInstance().getBoolean("isShowComm");
        mView = rootView;
        EventBus.getDefault().register(this);
        initToolbar(rootView);
        initView(rootView);
        ApiClient.homeList();

    }

    /**
     * 初始化Toolbar
     *
     * @param view
     */
    private void initToolbar(View view) {
        ((BaseActivity) getActivity()).hiddenActionBar();
        // The custom toolbar starts fully transparent, since mAlpha is 0, and fades in as the
        // content scrolls.
        mIndexToolbar = view.findViewById(R.id.index_toolbar);
        mIndexToolbar.setBackgroundResource(R.color.colorPrimary);
        mIndexToolbar.setAlpha(mAlpha);
        mScrollView = (MyScrollView) view.findViewById(R.id.index_scrollView);
        mLoginImage = (ImageView) view.findViewById(R.id.login_image);
        etToSearch = (ClearEditText) view.findViewById(R.id.search_index_edit);
        mAvatarImage = (RoundedImageView) view.findViewById(R.id.avatar_image);
        // Opacity follows scroll distance: scrollY 127 gives mAlpha about 0.5, and from 255 upward
        // mAlpha reaches 1 or more and is clamped to 1.
        mScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                //处理toolbar透明度
                if (mAlpha <= 1.0f) {
                    // Applies the value computed on the previous scroll event, so the fade trails
                    // the scroll by one callback.
                    mIndexToolbar.setAlpha(mAlpha);
                } else {
                    mIndexToolbar.setAlpha(1.0f);
                }
                // Dividing by 255 makes the toolbar fully opaque after 255 pixels of scroll; e.g.
                // scrollY 51 gives 0.2.
                mAlpha = (float) scrollY / 255;
                // At the very top the toolbar is forced fully transparent, overriding the trailing
                // value applied above.
                if (scrollY == 0) {
                    mIndexToolbar.setAlpha(0);
                }
            }
        });
        // All three toolbar views share this fragment's onClick, which dispatches by view id.
        mLoginImage.setOnClickListener(this);
        etToSearch.setOnClickListener(this);
        mAvatarImage.setOnClickListener(this);
    }


    /**
     * 初始化控件
     */
    public void initView(View rootView) {
        //精选超值
        mChoicenessRelative = (RelativeLayout) rootView.findViewById(R.id.choiceness_relative);
        //达人专享
        mSuperManRelative = (RelativeLayout) rootView.findViewById(R.id.super_man_relative);
        //最新活动
        mNewEventRelative = (RelativeLayout) rootView.findViewById(R.id.new_event_relative);
        //0元体验
        mFreeTrialRelative = (RelativeLayout) rootView.findViewById(R.id.freetrial_relative);
        // Tile child views are cached so the Home handler can fill them from server type icons or
        // from built-in defaults.
        mChoiceImage = (ImageView) mChoicenessRelative.findViewById(R.id.choiceness_image);
        mChoiceText = (TextView) mChoicenessRelative.findViewById(R.id.choiceness_text);
        mChoiceSubText = (TextView) mChoicenessRelative.findViewById(R.id.choiceness_sub_text);

        mFreeTrialImage = (ImageView) mFreeTrialRelative.findViewById(R.id.freetrial_image);
        mFreeTrialText = (TextView) mFreeTrialRelative.findViewById(R.id.freetrial_text);
        mNewEventImage = (ImageView) mNewEventRelative.findViewById(R.id.new_event_image);
        mNewEventText = (TextView) mNewEventRelative.findViewById(R.id.new_event_text);
        mSuperManImage = (ImageView) mSuperManRelative.findViewById(R.id.super_man_image);
        mSuperManText = (TextView) mSuperManRelative.findViewById(R.id.super_man_text);
        mSuperManSubText = (TextView) mSuperManRelative.findViewById(R.id.super_man_sub_text);

        //轮播图片
        convenientBanner = (ConvenientBanner) rootView.findViewById(R.id.convenientBanner);

        //抓取图片
        mGrapImage = (ImageView) rootView.findViewById(R.id.grap_image);

        //热门活动viewPager
        mActivityViewPager = (ViewPager) rootView.findViewById(R.id.index_viewPager_activity);
        // Keeps three pages on each side of the current page alive instead of recreating them,
        // with pages spaced by the viewpager_margin dimension.
        mActivityViewPager.setOffscreenPageLimit(3);
        mActivityViewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_margin));

        //热门商品
        mHotProductRecycler = (RecyclerView) rootView.findViewById(R.id.hot_product_recycler);
        // Hot activities scroll horizontally; the adapter receives its data in the Home handler
        // through updateData.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHotProductRecycler.setLayoutManager(mLayoutManager);
        mAdapter = new HotProductAdapter(getActivity());
        mHotProductRecycler.setAdapter(mAdapter);
        mSwipe = (PullToRefreshLayout) rootView.findViewById(R.id.index_swipe);
        // MyListener only re-requests the home list; the refresh indicator is closed by the
        // EventBus handlers.
        mSwipe.setOnRefreshListener(new MyListener());
        mChoicenessRelative.setOnClickListener(this);
        mSuperManRelative.setOnClickListener(this);
        mNewEventRelative.setOnClickListener(this);
        mFreeTrialRelative.setOnClickListener(this);

        // Product rows go into this plain LinearLayout, filled by initProductItem rather than by
        // an adapter.
        mProductLinear = (LinearLayout) rootView.findViewById(R.id.product_linear);

        mSeeAllProductText = (TextView) rootView.findViewById(R.id.see_all_product_text);
        mSeeAllProductText.setOnClickListener(this);
        // Opens a fixed page under UrlConstant.URL_BASE in WebActivity, as handled in onClick.
        mTestButton = (ImageButton) rootView.findViewById(R.id.test_button);
        mTestButton.setOnClickListener(this);


        mBuyNowButton = (Button) rootView.findViewById(R.id.buy_now_button);

        mRefreshTimeText = (TextView) rootView.findViewById(R.id.refresh_time_text);

    }

    /**
     * Called when the tab is switched away from or back to. Hiding logs the visible duration and
     * stops the carousel; showing resets the timer, restarts the carousel at 5000 ms and refreshes
     * the login/avatar toggle. Product rows are rebuilt in both cases so commission labels follow
     * the freshly read isShow flag.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        isShow = PreferenceUtil.getInstance().getBoolean("isShowComm");

        if (hidden) {

            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "home");
            // Elapsed time is now minus inTime, or zero if inTime is null, turned into a string
            // and parsed back as an int, so it must fit in int range; e.g. 90 seconds on the tab
            // logs 90000.
            MobclickAgent.onEventValue(getActivity(), "tab", map, Integer.parseInt(System.currentTimeMillis() - (inTime == null ? System.currentTimeMillis() : inTime) + ""));
            if (convenientBanner != null) {
                convenientBanner.stopTurning();
            }
            lastTime = System.currentTimeMillis();
        } else {
            ((BaseActivity) getActivity()).hiddenActionBar();
            inTime = System.currentTimeMillis();
            if (convenientBanner != null) {
                convenientBanner.startTurning(5000);
            }

            // An empty stored user type means no user, so the login icon shows; any other value
            // shows the avatar loaded from avatarStr.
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
        initProductItem();
    }

    /**
     * Restarts the inTime timer and the carousel and refreshes the avatar from the stored MyInfo
     * bean. Unlike onHiddenChanged it only switches to the avatar; an empty user type leaves the
     * current icons as they are.
     */
    @Override
    public void onResume() {
        super.onResume();
        inTime = System.currentTimeMillis();
        // The class check guards the cast below: only a stored MyInfo instance is read.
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

        // Turning restarts on every resume with a 5000 ms interval; onHiddenChanged stops it when
        // the tab is hidden.
        convenientBanner.startTurning(5000);
    }

    /**
     * Most branches return early with a warning toast when there is no connection; the search box,
     * see-all link and test button open their screens without that check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //登陆跳转按钮
            case R.id.login_image: {
                // The login icon and avatar swap visibility; a tap only acts when the tapped view
                // is the one currently shown.
                int mTextVisible = mLoginImage.getVisibility();
                if (mTextVisible == View.VISIBLE) {
                    if (!NetUtils.isConnected(getActivity())) {
                        ToastUtils.warn();
                        return;
                    }
                    Intent intent3 = new Intent(getActivity(), Login2Activity.class);
                    startActivity(intent3);
                }

                break;
            }

            //保险商城
            case R.id.choiceness_relative:
                if (!NetUtils.isConnected(getActivity())) {
                    ToastUtils.warn();
                    return;
                }
                startActivity(new Intent(getActivity(), NewChoiceProductActivity.class));
                break;

            //头像按钮
            case R.id.avatar_image: {
                int mImageVisible = mAvatarImage.getVisibility();
                if (mImageVisible == View.VISIBLE) {
                    if (!NetUtils.isConnected(getActivity())) {
                        ToastUtils.warn();
                        return;
                    }

                    Intent intent = new Intent(getActivity(), PersonalDataActivity.class);
                    // Passes the current user type along so the personal data screen receives it
                    // directly.
                    intent.putExtra("uType", uType);
                    startActivity(intent);
                }

                break;
            }
            //搜索按钮
            case R.id.search_index_edit: {
                Intent intent = new Intent(getActivity(), ProductSerachActivity.class);
                startActivity(intent);
                break;
            }
            //达人专享
            case R.id.super_man_relative: {
                if (!NetUtils.isConnected(getActivity())) {
                    ToastUtils.warn();
                    return;
                }

                Map<String, String> map2 = new HashMap<String, String>();
                map2.put("type", "ExpertProduct");
                MobclickAgent.onEvent(getActivity(), " home_product_tab", map2);

                //服务商则进入ExpertVipActivity
                if (!ApiClient.getToken().equals("")) {
                    if (uType != null) {
                        if (uType.equals("11")) {
                            startActivity(new Intent(getActivity(), ExpertVipActivity.class));
                            return;
                        }
                        startActivity(new Intent(getActivity(), ExpertSpecialActivity.class));
                    }
                } else {
                    startActivity(new Intent(getActivity(), ExpertSpecialActivity.class));
                }

                break;
            }
            //免费体验
            case R.id.freetrial_relative: {
                if (!NetUtils.isConnected(getActivity())) {
                    ToastUtils.warn();
                    return;
                }

                Map<String, String> map4 = new HashMap<String, String>();
                map4.put("type", "FreeProduct");
                MobclickAgent.onEvent(getActivity(), " home_product_tab", map4);
                startActivity(new Intent(getActivity(), FreeTrialActivity.class));
                break;
            }
            //最新活动
            case R.id.new_event_relative: {
                if (!NetUtils.isConnected(getActivity())) {
                    ToastUtils.warn();
                    return;
                }

                Map<String, String> map3 = new HashMap<String, String>();
                map3.put("type", "NewProduct");
                MobclickAgent.onEvent(getActivity(), " home_product_tab", map3);
                startActivity(new Intent(getActivity(), NewEventActivity.class));
                break;
            }
            case R.id.see_all_product_text:
                startActivity(new Intent(getActivity(), NewChoiceProductActivity.class));
                break;
            case R.id.test_button:

                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", UrlConstant.URL_BASE + "/html/view/dr/dr1.html"));
                break;
        }
    }

    /**
     * Network failure: both the refresh and load-more indicators finish with code 1, where the
     * Home handler uses 0.
     */
    public void onEventMainThread(NetworkBusyEvent networkBusyEvent) {
        mSwipe.refreshFinish(1);
        mSwipe.loadmoreFinish(1);

    }

    /**
     * Same handling as the network-busy case, for server-side failures.
     */
    public void onEventMainThread(ServerBusyEvent serverBusyEvent) {
        mSwipe.refreshFinish(1);
        mSwipe.loadmoreFinish(1);

    }

    /**
     * Balances the EventBus registration made in init.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives the parsed home response on the main thread and fills every section from it; each
     * section treats missing data differently, as noted below. The refresh indicators are finished
     * first, before any section is filled.
     */
    public void onEventMainThread(Home home) {
        mSwipe.refreshFinish(0);
        mSwipe.loadmoreFinish(0);
        this.mHome = home;
        final List<Banner> mBannerList = mHome.getBanners();
        // The carousel is rebuilt only when banners exist; an empty list keeps the pages set
        // earlier. The banner list itself must be non-null here.
        if (mBannerList.size() > 0) {
            networkImages.clear();
            for (int i = 0; i < mBannerList.size(); i++) {
                networkImages.add(mBannerList.get(i).getIcon());
            }
            // A new holder is created per page because each NetworkImageHolderView keeps a single
            // image view.
            convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, networkImages)
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("type", "banner:" + mBannerList.get(position).getUrl());
                            MobclickAgent.onEvent(getActivity(), "banner", map);
                            handleUrl(mBannerList.get(position).getUrl());
                        }
                    })
                    .isClickable();
        }

        List<TypeIcons> mTypeIcons = mHome.getTypeIcons();

        if(mTypeIcons==null){
            mTypeIcons = new ArrayList<>();
        }

        // Tiles are filled from the server only when exactly four type icons arrive, mapping index
        // 0 to the mall tile, 1 to free trial, 2 to new events and 3 to the expert tile; any other
        // count, including a null list, falls back to the built-in icons and texts.
        if (mTypeIcons.size() == 4) {
            ImageViewUtils.display(NullUtils.handleString(mTypeIcons.get(0).getIcon()), mChoiceImage, R.drawable.ic_default_load, R.drawable.ic_default_failed, getActivity());
            mChoiceText.setText(NullUtils.handleString(mTypeIcons.get(0).getName()));
            mChoiceSubText.setText(NullUtils.handleString(mTypeIcons.get(0).getSlogan()));
            ImageViewUtils.display(NullUtils.handleString(mTypeIcons.get(3).getIcon()), mSuperManImage, R.drawable.ic_default_load, R.drawable.ic_default_failed, getActivity());
            mSuperManText.setText(NullUtils.handleString(mTypeIcons.get(3).getName()));
            mSuperManSubText.setText(NullUtils.handleString(mTypeIcons.get(3).getSlogan()));
            ImageViewUtils.display(NullUtils.handleString(mTypeIcons.get(1).getIcon()), mFreeTrialImage, R.drawable.ic_default_load, R.drawable.ic_default_failed, getActivity());
            mFreeTrialText.setText(NullUtils.handleString(mTypeIcons.get(1).getName()));
            ImageViewUtils.display(NullUtils.handleString(mTypeIcons.get(2).getIcon()), mNewEventImage, R.drawable.ic_default_load, R.drawable.ic_default_failed, getActivity());
            mNewEventText.setText(NullUtils.handleString(mTypeIcons.get(2).getName()));
        } else {
            mChoiceImage.setImageResource(R.drawable.ic_home_market);
            mChoiceText.setText("保险商城");
            mChoiceSubText.setText("精挑细选 只为优质保障");
            mSuperManImage.setImageResource(R.drawable.ic_home_expert);
            mSuperManText.setText("达人专享");
            mSuperManSubText.setText("享省钱 更享生钱");
            mFreeTrialImage.setImageResource(R.drawable.ic_home_free);
            mFreeTrialText.setText("新人专享");
            mNewEventImage.setImageResource(R.drawable.ic_home_activity);
            mNewEventText.setText("最新活动");
        }

        // The grab entry is optional; when absent the image keeps its layout default and gets no
        // click handler here.
        final Grap mGrap = mHome.getGrab();
        if(mGrap != null){
            ImageViewUtils.display(NullUtils.handleString(mGrap.getIcon()), mGrapImage, R.drawable.ic_default_load, R.drawable.ic_default_failed, getContext());
            // Opens the grab URL, then logs it under the "banner" event with a "grap:" prefix, set
            // apart from carousel taps.
            mGrapImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleUrl(mGrap.getUrl());
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("type", "grap:"+ mGrap.getUrl());
                    MobclickAgent.onEvent(getActivity(), "banner",map);
                }
            });
        }

        List<Banner> mHotList = mHome.getHotactivitys();
        // Hot activities are replaced only when the new list is non-empty; the list must be
        // non-null.
        if (mHotList.size() > 0) {
            mAdapter.updateData(mHotList);
        }

        // Products are stored before initProductItem so later show/hide rebuilds reuse the same
        // list.
        mProductList = home.getProducts();
        initProductItem();
        mScrollView.scrollTo(10, 10);
    }

    /**
     * Spread events carry a referral coupon; a null event is ignored.
     */
    public void onEventMainThread(final Spread spread) {
        if (spread != null) {

            showCouponDialog(spread);
        }

    }

    /**
     * Builds the coupon dialog only when both the sender name and the coupon exist; touching
     * outside does not close it.
     */
    private void showCouponDialog(final Spread spread) {
        if (spread.getUname() != null && spread.getCoupon() != null) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_coupon, null);
            final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
            // The custom layout is set on the window after show(), since AlertDialog installs its
            // own content when it is first shown.
            dialog.show();
            dialog.getWindow().setContentView(layout);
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
            // Tapping the coupon passes it as a Serializable extra to the details screen and
            // closes the dialog; the close icon only dismisses.
            mCouponBgRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

            // The end time goes through NullUtils.handleString and is formatted as a yyyy-MM-dd
            // date after the prefix.
            mOverTime.setText("有效期至:" + TimeUtils.longToData(NullUtils.handleString(spread.getCoupon().getEndTime()), "yyyy-MM-dd"));

        }
    }

    /**
     * banner跳转
     *
     * @param url
     */
    private void handleUrl(String url) {
        // Shared by banner and grab clicks: without a connection only a warning toast appears;
        // otherwise the URL opens in WebActivity under the "url" extra.
        if (!NetUtils.isConnected(getActivity())) {
            ToastUtils.warn();
            return;
        }

        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * 填充数据
     */
    private void initProductItem() {
        // Rows are rebuilt from scratch on every call, so repeated calls after show/hide or new
        // Home events do not duplicate rows; with no products the container is left empty.
        mProductLinear.removeAllViews();
        if (mProductList == null || mProductList.size() == 0) {
            return;
        }
        // The section title is made visible when there are products; this method never hides it.
        mView.findViewById(R.id.product_title_text).setVisibility(View.VISIBLE);
        // User type is read once per rebuild and decides the commission label on every row.
        String utype = PreferenceUtil.getInstance().getString("__key_utype");
        for (int i = 0; i < mProductList.size(); i++) {
            mProduct = mProductList.get(i);
            // This local view shadows the mView field; the listeners below capture this row's own
            // view.
            final View mView = LayoutInflater.from(getContext()).inflate(R.layout.item_index_product, null);
            mProductImage = (NetworkImageView) mView.findViewById(R.id.product_image);
            mHotImage = (ImageView) mView.findViewById(R.id.hot_image);
            mTitleText = (TextView) mView.findViewById(R.id.title_text);
            mSubTextView = (TextView) mView.findViewById(R.id.sub_title_text);
            mFeatureText = (TextView) mView.findViewById(R.id.feature_text);
            mShoppingNum = (TextView) mView.findViewById(R.id.product_shoppingnum_text);
            mPriceUnitText = (TextView) mView.findViewById(R.id.price_unit_text);
            mSellCountText = (TextView) mView.findViewById(R.id.sell_count_text);
            mInsAmountText = (TextView) mView.findViewById(R.id.freetrial_commission_size);
            mOldPrice = (TextView) mView.findViewById(R.id.old_price_text);
            mOldPriceline = (View) mView.findViewById(R.id.old_price_line);

            ImageViewUtils.display2(NullUtils.handleString(NullUtils.handleString(mProduct.getIcon())), mProductImage, R.drawable.ic_default_load, R.drawable.ic_default_failed, getContext());
            mTitleText.setText(NullUtils.handleString(mProduct.getTitle()));
            mSubTextView.setText(NullUtils.handleString(mProduct.getSubTitle()));
            mFeatureText.setText(NullUtils.handleString(mProduct.getFeature()));
            mSellCountText.setText(NullUtils.handleString(mProduct.getPrice()));
            mShoppingNum.setText(NullUtils.handleString(mProduct.getSellCount()) + "人购买");

            // With an empty user type the commission label keeps its layout default. Otherwise it
            // shows the service award only for type "11" with a token, an award other than "0" and
            // isShow true; every other case uses INVISIBLE, so the row keeps the label's space.
            if (!utype.isEmpty()) {
                if (utype.equals("11") && !ApiClient.getToken().equals("") && !mProduct.getServiceAward().equals("0")) {
                    if (isShow) {
                        mInsAmountText.setVisibility(View.VISIBLE);
                        mInsAmountText.setText("服务津贴:" + NullUtils.handleString(mProduct.getServiceAward()));
                    } else {
                        mInsAmountText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mInsAmountText.setVisibility(View.INVISIBLE);
                }
            }

            // A null old price clears the text and hides the strike line.
            if (mProduct.getOldPrice() != null) {
                mOldPrice.setText(NullUtils.handleString(mProduct.getOldPrice()));
                mOldPriceline.setVisibility(View.VISIBLE);
            } else {
                mOldPrice.setText("");
                mOldPriceline.setVisibility(View.GONE);
            }

            // A price of exactly "0" shows 免费 and hides the unit; e.g. price "128" instead shows
            // 128 followed by the price unit. getPrice() must be non-null here.
            if (mProduct.getPrice().equals("0")) {
                mSellCountText.setText("免费");
                mPriceUnitText.setVisibility(View.GONE);
            } else {
                mSellCountText.setText(NullUtils.handleString(mProduct.getPrice()));
                mPriceUnitText.setText(NullUtils.handleString(mProduct.getPriceUnit()));
            }

            this.mProductLinear.addView(mView);
            // The tag stores the row index so the click handler can find its product in
            // mProductList.
            mView.setTag(i);
            mView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    mView.findViewById(R.id.sell_count_text).setVisibility(View.GONE);
                    mView.findViewById(R.id.product_image).setVisibility(View.GONE);
                    ToastUtils.warn("!!!!!!");
                }
            });
            // getChildAt(i) is the row just added, because the container was emptied at the start
            // and rows are appended in order.
            mProductLinear.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //无网络
                    if (!NetUtils.isConnected(getActivity())) {
                        ToastUtils.warn();
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ProductActivity.class);
                    // The product is looked up at click time, from the mProductList current then,
                    // using the row's tag.
                    intent.putExtra("productId", mProductList.get((Integer) mView.getTag()).getRrbxProductId());
                    getActivity().startActivity(intent);

                }
            });
        }
    }

    /**
     * Pull-to-refresh callback; only the refresh direction does any work.
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        /**
         * Re-requests the home list; the reply or a busy event closes the indicator.
         */
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            //下拉刷新操作
            ApiClient.homeList();
        }

        /**
         * There is nothing to load more, though the busy-event handlers still finish this
         * indicator.
         */
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        }

    }

    /**
     * Carousel page holder: one NetworkImageView per page, stretched with FIT_XY and filled with
     * the banner icon URL for its position.
     */
    public class NetworkImageHolderView implements Holder<String> {
        private NetworkImageView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new NetworkImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        /**
         * Loads the page URL into the image built by createView, using the same placeholder and
         * failure drawables as the rest of the screen.
         */
        @Override
        public void UpdateUI(Context context, int position, String data) {
            ImageViewUtils.display2(data, imageView, R.drawable.ic_default_load, R.drawable.ic_default_failed, getContext());
        }
    }


}
