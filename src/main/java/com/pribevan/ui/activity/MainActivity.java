/*
 * Hosts the app's four-tab home screen. A bottom radio bar swaps fragments in one container, and
 * the chosen tab is saved to preferences and reapplied on every resume. On the first launch of
 * each app version, a swipeable splash pager is shown in full screen, and its bitmaps are freed
 * when it closes. Startup also launches a clipboard service, requests version info, starts
 * location tracking and shows unread-message dots counted from the local message table. EventBus
 * events drive the rest: a token event opens the RongIM chat connection, user-info replies fill a
 * cache for the chat SDK, version info starts an update prompt and new-response events refresh the
 * dots.
 */
package com.pribevan.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pribevan.AppContext;
import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.Message;
import com.pribevan.bean.RyTokenEvent;
import com.pribevan.bean.RyUserInfo;
import com.pribevan.bean.VersionUpdate;
import com.pribevan.event.HaveMessageEvent;
import com.pribevan.event.HaveNewResponseEvent;
import com.pribevan.event.LocationEvent;
import com.pribevan.service.ClipboardService;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.expandablebuttonmenu.ExpandableButtonMenu;
import com.pribevan.ui.expandablebuttonmenu.ExpandableMenuOverlay;
import com.pribevan.ui.fragment.ExpertFragment;
import com.pribevan.ui.fragment.FindFragment;
import com.pribevan.ui.fragment.IndexTextFragment;
import com.pribevan.ui.fragment.MeFragment;
import com.pribevan.ui.view.ProductProvider;
import com.pribevan.utils.DatabaseHelper;
import com.pribevan.utils.GeTuiUtils;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
    /**
     * Pages of the splash pager in display order. The adapter serves views straight from this
     * list, so its size of four is the page count.
     */
    private List<View> mSplashViews = new ArrayList<View>();

    private FragmentManager mFragmentManager;
    /**
     * Each tab fragment is created by showFragment the first time its tab is chosen, or found
     * again by tag in initBundle after recreation. Null means it does not exist yet.
     */
    private IndexTextFragment mIndexFragment;
    private FindFragment mFindFragment;
    private ExpertFragment mExpertFragment;
    private MeFragment mMeFragment;

    /**
     * The splash bitmaps are kept here so recycleBitmap can recycle them, and each is set to null
     * once recycled.
     */
    private Bitmap bitmap1, bitmap2, bitmap3;
    private ViewPager mWelcomeViewpager;

    /**
     * Null when the per-version first-start preference is missing, which means the splash must be
     * shown. Otherwise it holds the stored marker.
     */
    private String mFirstStart;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press always shows the hint.
     */
    private long mExitTime;

    private ExpandableMenuOverlay menuOverlay;


    @Override
    protected void initBefore(Bundle savedInstanceState) {
        super.initBefore(savedInstanceState);
        // The key ends with the version name, so the splash shows once per installed version:
        // after an upgrade the key changes and the lookup returns null again.
        mFirstStart = PreferenceUtil.getInstance().getString("first_start" + AppContext.getVersionName(), null);
        // Full screen is switched on only when the splash will show, and quieFullScreen turns it
        // off when the splash closes.
        if (mFirstStart == null) {
            //是否显示欢迎启动页
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void initBundle(Bundle savedInstanceState) {
        super.initBundle(savedInstanceState);
        mFragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager brings the fragments back by itself. Looking them
        // up by the tags used in showFragment links the fields to them again, so showFragment
        // shows them instead of adding second copies.
        if (savedInstanceState != null) {
            mIndexFragment = (IndexTextFragment) mFragmentManager.findFragmentByTag("index");
            mFindFragment = (FindFragment) mFragmentManager.findFragmentByTag("find");
            mExpertFragment = (ExpertFragment) mFragmentManager.findFragmentByTag("expert");
            mMeFragment = (MeFragment) mFragmentManager.findFragmentByTag("me");
        }
    }

    @Override
    protected void init() {
        // Registered before the requests below are sent, so this object's event handlers are in
        // place for any events they post. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        if (mFirstStart == null) {
            initSplashView();
            // The marker is written right after the splash is built, so later launches of this
            // version skip it even if the user never finishes it.
            PreferenceUtil.getInstance().putString("first_start" + AppContext.getVersionName(), "yes");
        }

        startService(new Intent(this, ClipboardService.class));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        MobclickAgent.openActivityDurationTrack(false);//禁止默认统计页面启动
        GeTuiUtils.init(getApplicationContext());
        ApiClient.getVersionUpdate();
        initGaodeLocation();
        // initFragment must run before dealMessage, because it looks up the dot views that
        // dealMessage changes; in the other order those fields would still be null.
        initFragment();
        dealMessage();
    }

    public void initFirstFragment() {
        // Reads the tab saved by showFragment, or 0 when nothing is stored. It is called from
        // onResume, so coming back to this screen checks and shows the last tab again.
        long index = PreferenceUtil.getInstance().getInt("_key_index", 0);
        switch ((int) index) {
            case 0:
                mBarIndex.setChecked(true);
                showFragment(0);
                break;
            case 1:
                mBarFind.setChecked(true);
                showFragment(1);
                break;
            case 2:
                mCircle.setChecked(true);
                showFragment(2);
                break;
            case 3:
                mBarMe.setChecked(true);
                showFragment(3);
                break;
            // Any stored value outside 0 to 3 falls back to the first tab.
            default:
                mBarIndex.setChecked(true);
                showFragment(0);
                break;
        }
    }

    public void initFragment() {
        // The overlay's left and right buttons open the product chooser with a sort mode and then
        // close the menu. The middle button only closes it.
        menuOverlay = (ExpandableMenuOverlay) findViewById(R.id.button_menu);
        menuOverlay.setOnMenuButtonClickListener(new ExpandableButtonMenu.OnMenuButtonClick() {
            @Override
            public void onClick(ExpandableButtonMenu.MenuButton action) {
                switch (action) {
                    case MID:
                        dismiss();
                        break;
                    case LEFT:
                        personSort();
                        dismiss();
                        break;
                    case RIGHT:
                        policyTypeSort();
                        dismiss();
                        break;
                }
            }


        });
        mAskMessageDot = findViewById(R.id.ask_message_dot);
        mMeMessageDot = findViewById(R.id.me_message_dot);
        mBottomToolBar = (RadioGroup) findViewById(R.id.bottom_toolbar);
        mBarIndex = (RadioButton) findViewById(R.id.bottom_toolbar_index);
        // Each tab button's tag is its position for showFragment, and onClick reads it back as an
        // Integer.
        mBarIndex.setTag(0);
        mBarIndex.setOnClickListener(this);
        mBarFind = (RadioButton) findViewById(R.id.bottom_toolbar_find);
        mBarFind.setTag(1);
        mBarFind.setOnClickListener(this);
        mCircle = (RadioButton) findViewById(R.id.bottom_toolbar_circle);
        mCircle.setTag(2);
        mCircle.setOnClickListener(this);
        mBarMe = (RadioButton) findViewById(R.id.bottom_toolbar_me);
        mBarMe.setTag(3);
        mBarMe.setOnClickListener(this);
        // The store button gets tag 4, but this method sets no click listener on it.
        mBarStore = (RadioButton) findViewById(R.id.bottom_toolbar_store);
        mBarStore.setTag(4);

    }

    private void dismiss() {
        // toggle flips the menu between open and closed, so calling it after a choice closes the
        // open menu.
        menuOverlay.getButtonMenu().toggle();
    }

    private void policyTypeSort() {
        // The sort mode reaches NewChoiceProductActivity in the "action_sort" extra. The two sort
        // methods differ only in this value.
        Intent sortIntet = new Intent(this, NewChoiceProductActivity.class);
        sortIntet.putExtra("action_sort", "policy_type_sort");
        startActivity(sortIntet);
    }

    private void personSort() {
        Intent sortIntet = new Intent(this, NewChoiceProductActivity.class);
        sortIntet.putExtra("action_sort", "person_sort");
        startActivity(sortIntet);
    }

    /**
     * Runs on the main thread, where the dot views may be changed. Each new-response event
     * recomputes both dots.
     */
    public void onEventMainThread(HaveNewResponseEvent haveNewResponseEvent) {
        dealMessage();
    }

    private View mAskMessageDot;
    private View mMeMessageDot;

    /**
     * Both queries match unread rows (isRead 0) for the user id saved when chat connects. Type
     * "2000" drives the ask-tab dot, and types "1000" to "1002" drive the me-tab dot.
     */
    public void dealMessage() {
        List<Message> mAskMessageList = new ArrayList<Message>();
        List<Message> mMeMessageList = new ArrayList<Message>();
        // Both queries share one try, so if either throws, both lists keep their empty defaults.
        // With a token set, both dots are then hidden.
        try {
            mAskMessageList = DatabaseHelper.getInstance().getMessageDao().queryBuilder().where().eq("user_id", PreferenceUtil.getInstance().getString("__key_user_id")).and().eq("isRead", 0).
                    and().eq("type", "2000").query();
            mMeMessageList = DatabaseHelper.getInstance().getMessageDao().queryBuilder().where().eq("user_id", PreferenceUtil.getInstance().getString("__key_user_id")).and().eq("isRead", 0).
                    and().in("type", "1000", "1001", "1002").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // With an empty token the dots are left as they are; they are only updated for a logged-in
        // user.
        if (!ApiClient.getToken().equals("")) {
            if (mAskMessageList.size() > 0) {
                mAskMessageDot.setVisibility(View.VISIBLE);
            } else {
                mAskMessageDot.setVisibility(View.GONE);
            }
            if (mMeMessageList.size() > 0) {
                mMeMessageDot.setVisibility(View.VISIBLE);
            } else {
                mMeMessageDot.setVisibility(View.GONE);
            }
        }
    }

    public void initSplashView() {
        // Each bitmap is decoded once and then read back from the memory cache by key.
        // recycleBitmap removes the same three keys.
        bitmap1 = ImageViewUtils.getBitmapNoAlpha(this, R.drawable.splash1);
        bitmap2 = ImageViewUtils.getBitmapNoAlpha(this, R.drawable.splash2);
        bitmap3 = ImageViewUtils.getBitmapNoAlpha(this, R.drawable.splash3);

        ImageViewUtils.addBitmapToMemoryCache("splash1", bitmap1);
        ImageViewUtils.addBitmapToMemoryCache("splash2", bitmap2);
        ImageViewUtils.addBitmapToMemoryCache("splash3", bitmap3);

        // Inflated with no parent, because the pager adapter adds and removes the page views
        // itself.
        FrameLayout mView1 = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.item_splash1, null);
        ImageView mImage1 = (ImageView) mView1.findViewById(R.id.splash1_image);
        ImageView mSkipImage = (ImageView) mView1.findViewById(R.id.skip_image);
        mImage1.setImageBitmap(ImageViewUtils.getBitmapFromMemCache("splash1"));
        // The skip button and the start button both close the splash the same way as reaching the
        // last page: hide the pager, leave full screen and free the bitmaps.
        mSkipImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWelcomeViewpager.setVisibility(View.GONE);
                quieFullScreen();
                recycleBitmap();
            }
        });
        mSplashViews.add(mView1);

        ImageView mImage2 = new ImageView(this);
        mImage2.setImageBitmap(ImageViewUtils.getBitmapFromMemCache("splash2"));
        mImage2.setScaleType(ImageView.ScaleType.FIT_XY);
        mSplashViews.add(mImage2);

        FrameLayout mView3 = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.item_splash3, null);
        ImageView mImage3 = (ImageView) mView3.findViewById(R.id.splash3_image);
        ImageView mStartImage = (ImageView) mView3.findViewById(R.id.start_image);
        mImage3.setImageBitmap(ImageViewUtils.getBitmapFromMemCache("splash3"));
        mStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWelcomeViewpager.setVisibility(View.GONE);
                quieFullScreen();
                recycleBitmap();
            }
        });
        mSplashViews.add(mView3);

        // The fourth page is fully transparent, so swiping onto it shows the home screen beneath.
        // Selecting it closes the splash.
        ImageView mImage4 = new ImageView(this);
        mImage4.setBackgroundResource(R.color.transparent);
        mImage4.getBackground().setAlpha(0);
        mSplashViews.add(mImage4);
        mWelcomeViewpager = (ViewPager) findViewById(R.id.welcome_viewpager);
        mWelcomeViewpager.setVisibility(View.VISIBLE);
        // instantiateItem adds the list's view and returns that same view as the page key, so
        // isViewFromObject only needs to compare identity.
        mWelcomeViewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mSplashViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mSplashViews.get(position));
                return mSplashViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mSplashViews.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        mWelcomeViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 滑到最后一页（透明页）时关闭欢迎页
                if (position == 3) {
                    // Position 3 is the transparent page, the last index of the four-page list. If
                    // pages are added, this index must change with the list.
                    mWelcomeViewpager.setVisibility(View.GONE);
                    quieFullScreen();
                    recycleBitmap();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Clears only the full-screen bit by AND-ing with its complement, so the other window flags
     * are kept. It then also clears the no-limits layout flag.
     */
    public void quieFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        //取消全屏后状态栏会有一条空白，又想要状态栏，又没有这条空白，这就是你要的效果了
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void recycleBitmap() {
        // The views are removed from the pager first, so no ImageView is left showing a bitmap
        // after it is recycled.
        mWelcomeViewpager.removeAllViews();
        // Each bitmap is checked for null and for being recycled. A second call finds them null
        // and skips them.
        if (bitmap1 != null && !bitmap1.isRecycled()) {
            bitmap1.recycle();
            bitmap1 = null;
        }
        if (bitmap2 != null && !bitmap2.isRecycled()) {
            bitmap2.recycle();
            bitmap2 = null;
        }
        if (bitmap3 != null && !bitmap3.isRecycled()) {
            bitmap3.recycle();
            bitmap3 = null;
        }

        ImageViewUtils.removeBitmapFromMemoryCache("splash1");
        ImageViewUtils.removeBitmapFromMemoryCache("splash2");
        ImageViewUtils.removeBitmapFromMemoryCache("splash3");
    }

    private View mView;

    @Override
    protected int getContentViewId() {
        mView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        return R.layout.activity_main;
    }


    public void showFragment(int position) {
        // One transaction hides every existing fragment and then shows or adds the chosen one, so
        // only one tab is visible at a time.
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        hideFragment(fragmentTransaction, position);
        switch (position) {
            case 0:
                if (mIndexFragment != null) {
                    fragmentTransaction.show(mIndexFragment);
                } else {
                    mIndexFragment = new IndexTextFragment();
                    // The tags must match those read in initBundle. Otherwise a restored fragment
                    // would not be found and a second copy would be added.
                    fragmentTransaction.add(R.id.tabcontent, mIndexFragment, "index");
                }
                // Saving the index here is what initFirstFragment restores on the next resume or
                // launch.
                PreferenceUtil.getInstance().putInt("_key_index", 0);
                break;
            case 1:
                if (mFindFragment != null) {
                    fragmentTransaction.show(mFindFragment);
                } else {
                    mFindFragment = new FindFragment();
                    fragmentTransaction.add(R.id.tabcontent, mFindFragment, "find");
                }
                PreferenceUtil.getInstance().putInt("_key_index", 1);
                break;
            case 2:
                if (mExpertFragment != null) {
                    fragmentTransaction.show(mExpertFragment);
                } else {
                    mExpertFragment = new ExpertFragment();
                    fragmentTransaction.add(R.id.tabcontent, mExpertFragment, "expert");
                }
                PreferenceUtil.getInstance().putInt("_key_index", 2);
                break;
            case 3:
                if (mMeFragment != null) {
                    fragmentTransaction.show(mMeFragment);
                } else {
                    mMeFragment = new MeFragment();
                    fragmentTransaction.add(R.id.tabcontent, mMeFragment, "me");
                }
                PreferenceUtil.getInstance().putInt("_key_index", 3);
                break;
            // Position 4 leaves every tab hidden, shows nothing and keeps the saved index
            // unchanged.
            case 4:
                break;
            // Any other value acts like tab 0.
            default:
                if (mIndexFragment != null) {
                    fragmentTransaction.show(mIndexFragment);
                } else {
                    mIndexFragment = new IndexTextFragment();
                    fragmentTransaction.add(R.id.tabcontent, mIndexFragment, "index");
                }
                PreferenceUtil.getInstance().putInt("_key_index", 0);
                break;
        }
        // commitAllowingStateLoss commits without throwing even after the activity state has been
        // saved. A commit made at that point may be missing when the state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * Hides every fragment created so far, including the one about to be shown; the show call in
     * the same transaction makes it visible again.
     */
    private void hideFragment(FragmentTransaction t, int position) {
        if (mIndexFragment != null) {
            t.hide(mIndexFragment);
        }

        if (mFindFragment != null) {
            t.hide(mFindFragment);
        }

        if (mExpertFragment != null) {
            t.hide(mExpertFragment);
        }
        if (mMeFragment != null) {
            t.hide(mMeFragment);
        }
    }

    @Override
    public void onBackPressed() {
        // Worked example: with mExitTime at 0, a press at 10000 ms gives 10000 > 2000, so the hint
        // shows and mExitTime becomes 10000. A press at 11500 gives 1500, so the app exits. A gap
        // of exactly 2000 ms also exits.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            ToastUtils.warn("再按一次退出");
            mExitTime = System.currentTimeMillis();

        } else {
            exit();
        }
    }

    private void exit() {
        // Stops the clipboard service started in init, then hands over to the app-wide exit.
        stopService(new Intent(this, ClipboardService.class));
        AppContext.getInstance().exit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume: it reapplies the saved tab and recounts unread messages.
        initFirstFragment();
        dealMessage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus so the bus stops delivering events to this destroyed activity.
        EventBus.getDefault().unregister(this);
        // The client may already be null, because onLocationChanged destroys and clears it once
        // its retries run out.
        if (null != mLocationClient) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stopLocation();
            }
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Only the tab buttons register this listener. The tag set in initFragment selects the
        // fragment.
        if (v instanceof RadioButton) {
            RadioButton radioButton = (RadioButton) v;
            radioButton.setChecked(true);
            int index = (Integer) radioButton.getTag();
            showFragment(index);
        }
    }

    private RadioButton mBarIndex;
    private RadioButton mBarFind;
    public RadioButton mCircle;
    public RadioButton mBarMe;
    private RadioButton mBarStore;

    private RadioGroup mBottomToolBar;


    /**
     * *********************融云********************
     */

    public void onEvent(RyTokenEvent ryTokenEvent) {
        // Stores the token first, then connects with the application context. greenrobot EventBus
        // calls a plain onEvent on the thread that posted the event.
        Log.e("TAG", "融云onEvent");
        PreferenceUtil.getInstance().putString("__key_ry_token", ryTokenEvent.string);
        connect(ryTokenEvent.string, AppContext.getInstance());
    }

    /**
     * 建立与融云服务器的连接
     *
     * @param token
     * @param context
     */

    public void connect(String token, Context context) {
        // Connects only inside the app's main process or the chat SDK's push process.
        // getCurProcessName returns null when no process matches, and both comparisons then fail.
        if (context.getApplicationInfo().packageName.equals(getCurProcessName(context.getApplicationContext())) ||
                "io.rong.push".equals(getCurProcessName(AppContext.getInstance()))) {
            Log.e("TAG", "------connect");
            // The behaviour listener is set before the token check, so it is set even when no
            // connection is attempted.
            RongIM.setConversationBehaviorListener(new MyConversationBehaviorListener());
            // A null or zero-length token skips the connection.
            if (token != null && token != "" && token.length() != 0) {
                /**
                 * 建立与服务器的连接
                 */
                RongIM.connect(token, new RongIMClient.ConnectCallback() {
                    /**
                     *
                     * token 不正确时调用
                     */
                    @Override
                    public void onTokenIncorrect() {
                        // 当连接失败的时候，再重新取融云token、
                        if (getRyTokenIndex <= 5) {
                            // Each wrong-token callback asks for a new token while the counter is
                            // 0 to 5, so this activity sends at most six such requests.
                            ApiClient.getRyToken("1");
                            getRyTokenIndex++;
                        }
                        Log.d("TAG", "连接融云服务器：token不正确");
                    }

                    /**
                     * @param userid 当前 token 对应的用户 id
                     */
                    @Override
                    public void onSuccess(String userid) {
                        Log.d("TAG", "连接融云服务器：成功，userid=" + userid);
                        // The user id saved here is the id that dealMessage filters messages by.
                        PreferenceUtil.getInstance().putString("__key_user_id", userid);
                        if (RongIM.getInstance() != null) {
                            RongIM.getInstance().setCurrentUserInfo(new UserInfo(userid,
                                    PreferenceUtil.getInstance().getString("__key_name"),
                                    Uri.parse(PreferenceUtil.getInstance().getString("__key_avatar"))));
                            // Unread-count changes for private conversations reach
                            // MyReceiveUnreadCountChangedListener.
                            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new MyReceiveUnreadCountChangedListener(),
                                    Conversation.ConversationType.PRIVATE);
                        }
                        //消息中携带当前用户信息
                        RongIM.getInstance().setMessageAttachedUserInfo(true);
                        // The SDK asks this provider for a user's name and avatar. findUserById
                        // returns null on a cache miss and requests the data.
                        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                            @Override
                            public UserInfo getUserInfo(String userId) {
                                return findUserById(userId);//根据 userId 去你的用户系统里查询对应的用户信息返回给融云 SDK。
                            }
                        }, true);

                        // The same three input extensions, image, camera and product, are
                        // installed for both private and customer-service conversations.
                        InputProvider.ExtendProvider[] provider = {
                                new ImageInputProvider(RongContext.getInstance()),//图片
                                new CameraInputProvider(RongContext.getInstance()),//相机
                                new ProductProvider(RongContext.getInstance()) //自定义产品
                        };
                        RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
                        RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.CUSTOMER_SERVICE, provider);

                    }

                    /**
                     * 产生异常的时候回调
                     *
                     * @param errorCode 异常的信息
                     */
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // Other connection errors are only logged and are not retried here.
                        Log.d("TAG", "连接融云服务器：错误，errorCode=" + errorCode);
                    }
                });
            }
        }
    }

    /**
     * Posts a HaveMessageEvent with the count as text whenever the count is above zero; a count of
     * zero is not posted.
     */
    private class MyReceiveUnreadCountChangedListener implements RongIM.OnReceiveUnreadCountChangedListener {

        @Override
        public void onMessageIncreased(int count) {
            if (count > 0) {
                EventBus.getDefault().post(new HaveMessageEvent(count + ""));
            }
        }
    }

    /**
     * Returning true tells the SDK the click was handled, and false leaves the SDK's own handling
     * in place. Only clicks on rich-content and image messages are taken over.
     */
    private class MyConversationBehaviorListener implements RongIM.ConversationBehaviorListener {

        @Override
        public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
            return false;
        }

        @Override
        public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
            return false;
        }

        @Override
        public boolean onMessageClick(Context context, View view, io.rong.imlib.model.Message message) {
            boolean flag = false;
            Log.e("TAG", "message.getContent()=" + message.getContent());
            if (message.getContent() instanceof RichContentMessage) {
                flag = true;
                RichContentMessage mRichContentMessage = (RichContentMessage) message.getContent();
                Intent intent = new Intent(context, ProductActivity.class);
                // The rich message's extra field is passed on as the product id.
                intent.putExtra("productId", mRichContentMessage.getExtra());
                startActivity(intent);
            } else if (message.getContent() instanceof ImageMessage) {
                flag = true;
                ImageMessage imageMessage = (ImageMessage) message.getContent();
                Log.e("TAG", "imageMessage:Extra=" + imageMessage.getExtra() + ",LocalUri" + imageMessage.getLocalUri() +
                        ",RemoteUri=" + imageMessage.getRemoteUri() + ",ThumUri" + imageMessage.getThumUri());

                // Opens the photo viewer with the image's remote URI, started from the
                // SDK-supplied context with a custom transition.
                Intent intent = new Intent(context, PhotoActivity.class);
                intent.putExtra("photo", imageMessage.getRemoteUri() + "");
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.anim_normal_enter, R.anim.anim_normal_exit);
            }
            return flag;
        }

        @Override
        public boolean onMessageLongClick(Context context, View view, io.rong.imlib.model.Message message) {
            return false;
        }

        @Override
        public boolean onMessageLinkClick(Context context, String link) {
            return false;
        }
    }

    /**
     * Counts the token re-requests made by onTokenIncorrect.
     */
    private int getRyTokenIndex = 0;
    /**
     * User info keyed by uid. onEvent(RyUserInfo) fills it, and findUserById reads it.
     */
    private Map<String, RyUserInfo> mUserInfos = new HashMap<String, RyUserInfo>();

    /**
     * Worked case: the first lookup of an id misses, sends the request and returns null. After the
     * reply event stores the entry, the next lookup builds a UserInfo from the cached uid, name
     * and avatar.
     */
    public UserInfo findUserById(String userId) {
        UserInfo info = null;
        if (mUserInfos.get(userId) == null) {
            ApiClient.getRyUserInfo(userId);
        } else {
            RyUserInfo ryUserInfo = mUserInfos.get(userId);
            info = new UserInfo(ryUserInfo.getUid(), ryUserInfo.getUname(), Uri.parse(ryUserInfo.getAvatar()));
        }
        return info;
    }


    /**
     * Compares this process's pid with each running app process and returns the matching process
     * name, or null if none matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }


    /**
     * Adds the entry, or replaces an existing one for the same uid, so later findUserById calls
     * can answer from the cache.
     */
    public void onEvent(RyUserInfo ryUserInfo) {
        mUserInfos.put(ryUserInfo.getUid(), ryUserInfo);
    }

    /**
     * Saves the version, link and type, then chooses the prompt by type. "1" allows delta updates,
     * while "2" disables them and adds a dialog listener. Any other type is only saved and logged.
     */
    public void onEventMainThread(VersionUpdate versionUpdate) {
        //开始更新
        PreferenceUtil.getInstance().putString("版本号", versionUpdate.getVersion());
        PreferenceUtil.getInstance().putString("版本更新链接", versionUpdate.getLink());
        PreferenceUtil.getInstance().putString("版本更新类型", versionUpdate.getTypes());
        if (versionUpdate.getTypes().equals("1")) {
            //提示不强制更新
            UmengUpdateAgent.setUpdateOnlyWifi(false);
            UmengUpdateAgent.setDeltaUpdate(true);
            UmengUpdateAgent.update(this);
        } else if (versionUpdate.getTypes().equals("2")) {
            //提示强制更新
            UmengUpdateAgent.setUpdateOnlyWifi(false);
            UmengUpdateAgent.setDeltaUpdate(false);
            UmengUpdateAgent.update(this);
            // The dialog listener is set after update is called. Status 5 does nothing, and any
            // other status shows a notice that the update is required.
            UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
                @Override
                public void onClick(int status) {
                    switch (status) {
                        case 5:
                            break;
                        default:
                            ToastUtils.warn("非常抱歉，您需要更新应用才能继续使用");
                    }
                }
            });
        }
        Log.e("TAG", "versionUpdate=" + versionUpdate.toString());
    }


    /******************************高德地图******************************/

    public AMapLocationClient mLocationClient = null;//定位发起端
    public AMapLocationClientOption mLocationOption = null;//定位参数

    /**
     * Builds a repeating high-accuracy client that returns addresses and fires every 2000 ms, with
     * this activity as its listener. onLocationChanged stops it after the first good fix.
     */
    public void initGaodeLocation() {
        //声明AMapLocationClient类对象
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //声明AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);//设置是否返回地址信息
        mLocationOption.setOnceLocation(false);//设置是否只定位一次
        mLocationOption.setWifiActiveScan(true);//设置是否强制刷新WIFI
        mLocationOption.setMockEnable(false);//设置是否允许模拟位置
        mLocationOption.setInterval(2000);//设置定位间隔,单位毫秒

        //给定位客户端对象设置定位参数
        mLocationClient.setLocationListener(this);//设置定位回调监听
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * These keep 1.0 until a fix succeeds.
     */
    public double geoLat = 1.0;
    public double geoLng = 1.0;

    /**
     * Number of failed fixes allowed before the client is shut down.
     */
    private int reTryLocation = 5;

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null && mLocationClient != null) {
            // Worked example: five failures take the count from 5 to 0, and the next callback,
            // whatever its result, stops and destroys the client and sets the field to null.
            if (reTryLocation <= 0) {
                mLocationClient.stopLocation();
                mLocationClient.onDestroy();
                mLocationClient = null;
            } else {
                if (aMapLocation.getErrorCode() == 0) {
                    aMapLocation.getLocationType();//获取当前定位结果来源

                    geoLat = aMapLocation.getLatitude();//获取纬度
                    geoLng = aMapLocation.getLongitude();//获取经度
                    // The position is uploaded, longitude first, only when a token is set. The
                    // client is then stopped but kept, and onDestroy destroys it.
                    if (!ApiClient.getToken().equals("")) {
                        ApiClient.putlocation(geoLng + "", geoLat + "");
                    }
                    mLocationClient.stopLocation();
                } else {
                    //定位失败
                    reTryLocation--;
                }
            }
        }
    }

    /**
     * Only logs the event.
     */
    public void onEvent(final LocationEvent locationEvent) {
        Log.e("TAG", locationEvent.toString());
    }

}
