/*
 * Shows one product's detail screen: a two-page pager with an HTML introduction in a WebView and a
 * comment list, plus a price bar and buy, contact, share and collect actions. onCreate registers
 * with EventBus and shows a loading dialog, then initView wires the views and sends the requests
 * whose answers come back as ProductDetailEvent and ProductCommentListEvent to the event handlers.
 * The detail handler sets the price and collect state and loads the WebView. ContentWebViewClient
 * starts a 15-second watchdog on each page start that posts TimeOut unless the page finishes
 * first, and it turns custom-scheme links from the page into price updates, data capture or a
 * switch to the comment tab. Sharing waits for a detail to arrive, and onDestroy cancels the
 * watchdog and unregisters.
 */
package com.pribevan.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.AppConstant;
import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.bean.TimeOut;
import com.pribevan.event.CancelCollectProductEvent;
import com.pribevan.event.CollectProductEvent;
import com.pribevan.event.ProductCommentListEvent;
import com.pribevan.event.ProductDetailEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.ui.adapter.ProductDiscussAdapter;
import com.pribevan.ui.view.ContactServicePopwindow;
import com.pribevan.ui.view.DividerItemDecoration2;
import com.pribevan.ui.view.SharePopupWindow;
import com.pribevan.utils.ChromeWebViewClient;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NetUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.ShareUtils;
import com.pribevan.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is its own click listener for the title bar, the bottom bar and the timeout view,
 * and onClick dispatches on the view id.
 */
public class ProductActivity extends Activity implements View.OnClickListener {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ImageButton mBackImage;
    private ImageButton mShareImage;
    private ImageButton mCollectImage;
    private TextView mPriceView;
    private Button mBuyBtn;
    private Button mCallExpertBtn;
    private RecyclerView mDiscussRecycler;//评论条目
    private LinearLayout mWebLinear;//承载webview的布局
    private FrameLayout mFramelayout;//承载所有内容的framlayout
    private RelativeLayout mRlContent;
    private RelativeLayout mRlTitle;
    private LinearLayout mLlTimeOut;
    private TextView mTryAgainText;

    private LinearLayoutManager mLayoutManager;
    private LinearLayout mDetailsView;//产品详情的布局
    private WebView mWebView;//详情界面的webview
    private LinearLayout mDiscussView;//评论界面的布局
    private ProductDiscussAdapter mAdapter;
    /**
     * Loading dialog, created in onCreate and again on each retry. onPageFinished, the TimeOut
     * handler or ServerBusyEvent dismisses it.
     */
    private Dialog progressDialog;
    /**
     * Full-screen helper for the WebView; onKeyDown checks its isFullPlaying flag so that Back
     * leaves full-screen playback before it closes the activity.
     */
    private ChromeWebViewClient mchromeClient;
    /**
     * Watchdog for the current page load. onPageStarted replaces it, and onPageFinished and
     * onDestroy cancel it.
     */
    private Timer timer;
    /**
     * Last product detail received. It is null until the first ProductDetailEvent, and the share
     * listener returns early while it is null.
     */
    private ProductDetailEvent mProduct;
    /**
     * Favorite flag from the detail response, kept as a string; the handler treats null as "0".
     */
    private String mIsCollect;
    /**
     * Starts as the "productId" intent extra and is overwritten with the id from the detail
     * response; collect, cancel-collect and buy all use the current value.
     */
    private String mProductId;

    /**
     * Action names captured by PATTERN_VIEW_TYPE; shouldOverrideUrlLoading compares group 1
     * against them.
     */
    private final String PROTOCOL_PRICE = "price";
    private final String PROTOCOL_DATA = "data";
    private final String PROTOCOL_VIEW = "view";

    /**
     * Example: after a detail with favorite "1" sets this to 1, one tap raises it to 2, shows the
     * empty icon and sends the cancel request.
     */
    private int collectIndex = 0;//收藏状态计数，偶数为未收藏，奇数为已收藏
    /**
     * Receives the raw, still URL-encoded value of the last data link the page opened.
     */
    private String mExtData = "";

    private final Pattern PATTERN_VIEW_TYPE = Pattern.compile("^renrenbaoxian:\\/\\/(price|data|view)\\/(.*)");

    /**
     * Titles and pages for mPagerAdapter, aligned by index: 0 is the introduction and 1 the
     * comments, which is why tab switches use index 1.
     */
    private List<String> mTitleList = new ArrayList<String>();
    private List<View> mViewList = new ArrayList<View>();
    /**
     * Delay in milliseconds, 15 seconds, before the watchdog in onPageStarted posts TimeOut.
     */
    private long timeout = 15 * 1000;
    private ContactServicePopwindow mContactSercicePop;
    private SharePopupWindow mPopWindow;
    /**
     * Filled by a background download after each detail event. It may still be null when the user
     * shares, and the WeChat share calls receive it as it is.
     */
    private Bitmap mShareBitmap;
    /**
     * uid and utype are read from preferences in initView; when utype is "11" or "12", share links
     * get "&sp=" plus uid appended.
     */
    private String uid;
    String utype;
    private String shareurl;

    /**
     * Registers for events before initView sends its requests, so fast responses still reach the
     * handlers. The dialog is shown first so the handlers have one to dismiss.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_product);
        progressDialog = ToastUtils.progressDialog(this, "加载中...");
        progressDialog.show();
        initView();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
    }

    /**
     * Must run after setContentView. It looks up views, builds the two pager pages from separate
     * layouts, configures the WebView, sends the comment and detail requests and reads the user id
     * and type.
     */
    public void initView() {
        mBackImage = (ImageButton) findViewById(R.id.back_image);
        mShareImage = (ImageButton) findViewById(R.id.share_image);
        mCollectImage = (ImageButton) findViewById(R.id.collect_image);
        mBackImage.setOnClickListener(this);
        mShareImage.setOnClickListener(this);
        mCollectImage.setOnClickListener(this);

        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mFramelayout = (FrameLayout) findViewById(R.id.product_framelayout);
        mRlContent = (RelativeLayout) findViewById(R.id.rlContent);
        mRlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
        mLlTimeOut = (LinearLayout) findViewById(R.id.ll_timeout);
        mTryAgainText = (TextView) findViewById(R.id.tv_try_again);
        // Both the timeout container and the retry text listen, but only tv_try_again has a case
        // in onClick, so a tap elsewhere in the container falls to default.
        mLlTimeOut.setOnClickListener(this);
        mTryAgainText.setOnClickListener(this);

        //获取底部操作条里面的控件
        mPriceView = (TextView) findViewById(R.id.pd_price);
        mBuyBtn = (Button) findViewById(R.id.pd_buy);
        mBuyBtn.setOnClickListener(this);
        mCallExpertBtn = (Button) findViewById(R.id.pd_callExpert);
        mCallExpertBtn.setOnClickListener(this);


        //产品详情布局获取（产品介绍界面布局）
        mDetailsView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_product_detail, null);
        //评论布局获取
        mDiscussView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_product_discuss, null);
        mWebLinear = (LinearLayout) mDetailsView.findViewById(R.id.web_linear);

        // setupWithViewPager takes the tab labels from getPageTitle, so both lists are filled
        // before the adapter is set.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mViewList.add(mDetailsView);
        mViewList.add(mDiscussView);
        mTitleList.add("简介");
        mTitleList.add("评论");
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setTabsFromPagerAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);


        //web初始化、webviewclient加载
        mWebView = (WebView) mDetailsView.findViewById(R.id.pd_webview);
        // Appends the app's marker to the default user agent instead of replacing it, so pages
        // still see the normal browser string.
        String ua = mWebView.getSettings().getUserAgentString();
        mWebView.getSettings().setUserAgentString(ua + AppConstant.UserAgent);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With LOAD_NO_CACHE every load goes to the network, so the product page is always fetched
        // fresh.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(false);

        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // The chrome client gets the frame, containers, title bar, tabs and WebView it works on,
        // and it is installed next to the custom WebViewClient below.
        mchromeClient = new ChromeWebViewClient(this, mFramelayout, mWebLinear, mWebLinear, mWebView, mRlContent, mRlTitle, mTabLayout);
        mWebView.setWebViewClient(new ContentWebViewClient());//重写类方法
        mWebView.setWebChromeClient(mchromeClient);
        // The comment request goes out even when the extra is empty, while the detail request
        // needs a non-empty id. Without a detail, no page load starts and the dialog stays until
        // ServerBusyEvent.
        mProductId = getIntent().getStringExtra("productId");
        ApiClient.getProductCommentList("1", "20", mProductId);//连接服务器查询产品评论
        if (!TextUtils.isEmpty(mProductId)) {//连接服务器查询产品详情
            ApiClient.getProductDetail(mProductId);
        }

        mDiscussRecycler = (RecyclerView) mDiscussView.findViewById(R.id.discuss_recycler);
        // Draws a divider line between comment rows.
        mDiscussRecycler.addItemDecoration(new DividerItemDecoration2(this,
                1, R.drawable.divide_line3));
        mLayoutManager = new LinearLayoutManager(this);
        mAdapter = new ProductDiscussAdapter(this);
        mDiscussRecycler.setAdapter(mAdapter);
        mDiscussRecycler.setLayoutManager(mLayoutManager);


        // User id and type come from preferences; the same keys are read again in
        // initNewUserGuide.
        uid = PreferenceUtil.getInstance().getString("__key_user_id");
        utype = PreferenceUtil.getInstance().getString("__key_utype");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                finish();
                break;
            case R.id.share_image:
                // Dims the window to half opacity while the share popup is open. The dismiss
                // listener restores full opacity, so any dismissal, including the one in
                // itemsOnClick, undims it.
                backgroundAlpha(0.5f);
                mPopWindow = new SharePopupWindow(this, itemsOnClick);
                mPopWindow.showAtLocation((View) ProductActivity.this.findViewById(R.id.product_framelayout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                break;
            case R.id.collect_image:
                // If checkLogin fails, neither the icon nor the counter changes.
                if (ApiClient.checkLogin()) {
                    // The icon and counter flip before the server answers; the toasts come later
                    // from CollectProductEvent and CancelCollectProductEvent.
                    if (collectIndex % 2 == 0) {
                        mCollectImage.setImageResource(R.drawable.ic_collected2);
                        collectIndex++;
                        ApiClient.collectProduct(mProductId);
                    } else {

                        mCollectImage.setImageResource(R.drawable.ic_collect2);
                        collectIndex++;
                        ApiClient.cancelCollectProduct(mProductId);
                    }
                }
                break;
            case R.id.tv_try_again:
                // Retries only when a connection is present. It hides the timeout view, restores
                // the content and asks for the detail again; that handler reloads the WebView and
                // so restarts the watchdog. Comments are not requested again.
                if (NetUtils.isConnected(this)) {
                    mLlTimeOut.setVisibility(View.GONE);
                    mRlContent.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.VISIBLE);
                    progressDialog = ToastUtils.progressDialog(this, "加载中...");
                    progressDialog.show();
                    if (!TextUtils.isEmpty(mProductId)) {//连接服务器查询产品详情
                        ApiClient.getProductDetail(mProductId);
                    }
                }
                break;
            case R.id.pd_callExpert:
                // The contact popup dims the window to 0.7, and its dismiss listener restores it.
                backgroundAlpha(0.7f);
                mContactSercicePop = new ContactServicePopwindow(this, itemclick);
                mContactSercicePop.showAtLocation((View) ProductActivity.this.findViewById(R.id.product_framelayout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                mContactSercicePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                break;
            case R.id.pd_buy:
                // After login it opens WebActivity on the insure page for the current mProductId,
                // with isDetail=1.
                if (ApiClient.checkLogin()) {
                    Intent intent = new Intent(this, WebActivity.class);
                    String url = UrlConstant.URL_BASE + "/mobile/product/productInsure.html?productId=" + mProductId
                            + "&isDetail=1";

                    intent.putExtra("url", url);

                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Consumes Back by returning true. If the chrome client reports full-screen playback it leaves
     * that view; otherwise it finishes without stepping back through WebView history. Other keys
     * return false and get no handling here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            res = true;
            if (mchromeClient != null && mchromeClient.isFullPlaying == true) {
                mchromeClient.onHideCustomView();
            } else {
                finish();
            }
        }
        return res;
    }

    //utype为11的用户首次进入时弹出新手引导图片对话框
    public void initNewUserGuide() {
        // Runs on each onResume. The flag is stored under the user id itself and defaults to true,
        // so a type "11" user sees the guide once and then it is switched off; other user types
        // skip it.
        if (PreferenceUtil.getInstance().getString("__key_utype")
                .equals("11")) {

            if (PreferenceUtil.getInstance().getBoolean(PreferenceUtil.getInstance().
                    getString("__key_user_id"), true)) {
                showNewUserGuideDialog();
            }
            PreferenceUtil.getInstance().putBoolean(PreferenceUtil.getInstance().
                    getString("__key_user_id"), false);
        }
    }

    private void showNewUserGuideDialog() {
        // Content is set after show() and again on the window, which sits at the top, full width
        // and wrapping its height. Tapping the image or outside closes it.
        final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_new_user_guide, null);
        final Dialog dialog = new Dialog(this, R.style.FullScreenDialog2);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

        dialog.setContentView(layout);
        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setContentView(layout);

        ImageView mGuideImage = (ImageView) layout.findViewById(R.id.guide_image);
        mGuideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //获取产品详情内容
    public void onEventMainThread(ProductDetailEvent product) {
        mProduct = product;
        // The bitmap download runs off the main thread and writes mShareBitmap when done. Nothing
        // waits for it, so a share right after this event can go without an image.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mProduct.getShareLogo() != null) {
                    mShareBitmap = ImageViewUtils.urlToBitMap(mProduct.getShareLogo());

                }
            }
        }).start();

        mIsCollect = product.getFavorite();//0表示没收藏，1表示收藏
        // Shows the decoded price plus the unit when the unit is non-empty, otherwise plus 元.
        // Example: price "99" with an empty unit shows "99元".
        if (!NullUtils.handleString(product.getPriceUnit()).equals("")) {
            mPriceView.setText(Uri.decode(product.getPrice()) + NullUtils.handleString(product.getPriceUnit()));
        } else {
            mPriceView.setText(Uri.decode(product.getPrice()) + "元");
        }
        mProductId = product.getRrbxProductId();
        // showType "2" renders the rich text from the response directly. Any other value loads the
        // product page URL with the token injected and the app's HTTP headers.
        if ("2".equals(product.getShowType())) {
            mWebView.loadData(product.getRichtext(), "text/html; charset=UTF-8", null);
        } else {
            mWebView.loadUrl(ApiClient.injectToken(UrlConstant.URL_BASE + "/mobile/product/productShow.html"
                    + "?productId=" + product.getRrbxProductId()), AppConstant.HttpHeader);
        }

        // Parity picks the icon and resets collectIndex to 0 or 1 so that later taps toggle from
        // the server's state. Example: "1" gives the filled icon and collectIndex 1.
        if (mIsCollect == null) {
            mIsCollect = "0";
        }
        if (Integer.parseInt(mIsCollect) % 2 == 0) {
            mCollectImage.setImageResource(R.drawable.ic_collect2);
            collectIndex = 0;
        } else {
            mCollectImage.setImageResource(R.drawable.ic_collected2);
            collectIndex = 1;
        }

        // A missing evaluation is shown as a score of "0".
        if (product.getEval() != null) {
            mAdapter.updateTotalScore(product.getEval());
        } else {
            mAdapter.updateTotalScore("0");
        }
    }

    //获取产品评论数据
    public void onEventMainThread(ProductCommentListEvent productCommentListEvent) {
        if (productCommentListEvent.productCommentList.size() == 0) {
            mDiscussView.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
            mDiscussRecycler.setVisibility(View.GONE);
        } else {
            mDiscussView.findViewById(R.id.no_data).setVisibility(View.GONE);
            mDiscussRecycler.setVisibility(View.VISIBLE);
            mAdapter.updateData(productCommentListEvent.productCommentList);
        }
    }

    /**
     * Posted by the watchdog from a Timer thread; onEventMainThread delivers it on the main thread
     * before any view changes. It hides the content and pager, drops the dialog and shows the
     * retry view.
     */
    public void onEventMainThread(TimeOut timeOut) {
        mRlContent.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        progressDialog.dismiss();
        mLlTimeOut.setVisibility(View.VISIBLE);


    }

    /**
     * Only shows a toast, because onClick already switched the icon.
     */
    public void onEvent(CollectProductEvent collectProductEvent) {
        //请求收藏产品，成功之后提示
        ToastUtils.right("收藏成功");
    }

    public void onEvent(CancelCollectProductEvent collectProductEvent) {
        //收藏成功之后，再点击，请求取消收藏，成功后提示
        ToastUtils.right("已取消收藏");

    }


    /**
     * Routes every navigation from the product page: custom links change this screen and any other
     * URL opens in WebActivity.
     */
    class ContentWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Matcher matcher = PATTERN_VIEW_TYPE.matcher(url);
            if (matcher.find()) {
                String protocol = matcher.group(1);
                String value = matcher.group(2);
                if (protocol.toLowerCase().equals(PROTOCOL_PRICE)) {
                    // Appends 元 unless the decoded value already contains it. Example: "199" shows
                    // "199元", and a value that already contains 元 is shown as decoded.
                    if (!Uri.decode(value).contains("元")) {
                        mPriceView.setText(Uri.decode(value) + "元");
                    } else {
                        mPriceView.setText(Uri.decode(value));
                    }
                } else if (protocol.toLowerCase().equals(PROTOCOL_DATA)) {
                    // Stored without decoding.
                    mExtData = value;
                } else if (protocol.toLowerCase().equals(PROTOCOL_VIEW) && value.equals("productComment")) {
                    mTabLayout.setScrollPosition(1, 0f, true);
                    mViewPager.setCurrentItem(1);
                }
            } else if (url.equals("renrenbaoxian://productComment")) {
                mTabLayout.setScrollPosition(1, 0f, true);
                mViewPager.setCurrentItem(1);
            } else {
                Intent intent = new Intent(ProductActivity.this, WebActivity.class);
                intent.putExtra("url", url);
                ProductActivity.this.startActivity(intent);
            }
            return true;
        }

        @Override
        @SuppressLint("SetJavaScriptEnabled")
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        @SuppressLint("SetJavaScriptEnabled")
        public void onPageFinished(WebView view, String url) {
            // A finished page ends the loading state and cancels the watchdog so that TimeOut is
            // not posted.
            progressDialog.dismiss();
            super.onPageFinished(view, url);
            timer.cancel();
            timer.purge();
        }

        @Override
        @SuppressLint("SetJavaScriptEnabled")
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each start replaces the watchdog. The old timer is cancelled, and the new task fires
            // after timeout milliseconds, posts TimeOut and cancels its timer, so the hourly
            // period never repeats.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new TimeOut("timeout"));
                    timer.cancel();
                    timer.purge();
                }
            };
            timer.schedule(tt, timeout, 3600000);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

    }


    //联系客服弹出框处理
    private View.OnClickListener itemclick = new View.OnClickListener() {
        // Dismisses the contact popup first, which also restores the window alpha, then acts on
        // the chosen row.
        public void onClick(View v) {
            mContactSercicePop.dismiss();
            switch (v.getId()) {
                case R.id.cancel_text:
                    mContactSercicePop.dismiss();//点击关闭按键时关闭弹出框
                    break;
                case R.id.call_phone_text:
                    // ACTION_DIAL opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:400-000-0000");
                    intent.setData(data);
                    startActivity(intent);
                    break;
                case R.id.contact_service_text:

                    // Needs login. When the chat client is not there, it asks for a chat token to
                    // connect and tells the user to wait; with no RongIM instance nothing happens.
                    if (ApiClient.checkLogin()){

                        if (RongIM.getInstance() != null ) {
                            if(RongIM.getInstance().getRongIMClient() != null){
                                CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("示例公司").build();
                                RongIM.getInstance().startCustomerServiceChat(ProductActivity.this,
                                        "YOUR_RONG_CUSTOMER_SERVICE_ID", "示例公司客服", csInfo);
                            } else {
                                //连接融云服务器
                                ApiClient.getRyToken("");
                                ToastUtils.warn("正在连接聊天服务器，请稍等。");
                            }
                        }
                    }
                    break;
            }
        }
    };

    //分享frame点击处理
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // Dismisses the share popup and stops if no detail has arrived yet. Each target checks
        // that its app is installed and warns if not.
        public void onClick(View v) {
            mPopWindow.dismiss();
            if (mProduct == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.wx_text://微信好友分享
                    if (!isWeixinAvilible(ProductActivity.this)) {
                        ToastUtils.warn("您还没有安装微信，请先安装微信客户端");
                        break;
                    }
                    // For user types 11 and 12 the share URL gets "&sp=" plus uid. The WeChat
                    // targets pass the downloaded bitmap, while the QQ targets pass the logo URL.
                    if ("11".equals(utype) || "12".equals(utype)) {
                        ShareUtils.getInstance().shareWeChat(NullUtils.handleString(mProduct.getTitle()),
                                NullUtils.handleString(mProduct.getShareContent()), mProduct.getShareUrl() + "&sp=" + uid, mShareBitmap);
                    } else {
                        ShareUtils.getInstance().shareWeChat(NullUtils.handleString(mProduct.getTitle()),
                                NullUtils.handleString(mProduct.getShareContent()), mProduct.getShareUrl(), mShareBitmap);
                    }
                    break;
                case R.id.wx_friend_text://微信朋友圈分享

                    if (!isWeixinAvilible(ProductActivity.this)) {
                        ToastUtils.warn("您还没有安装微信，请先安装微信客户端");
                        break;
                    }
                    if ("11".equals(utype) || "12".equals(utype)) {
                        ShareUtils.getInstance().shareMoment(NullUtils.handleString(mProduct.getTitle()),
                                NullUtils.handleString(mProduct.getShareContent()), mProduct.getShareUrl() + "&sp=" + uid, mShareBitmap);
                    } else {
                        ShareUtils.getInstance().shareMoment(NullUtils.handleString(mProduct.getTitle()),
                                NullUtils.handleString(mProduct.getShareContent()), mProduct.getShareUrl(), mShareBitmap);

                    }
                    break;
                case R.id.qq_text:
                    if (!isQQClientAvailable(ProductActivity.this)) {
                        ToastUtils.warn("您还没有安装QQ，请先安装QQ客户端");
                        break;
                    }
                    if ("11".equals(utype) || "12".equals(utype)) {
                        ShareUtils.getInstance().shareQQFriend(ProductActivity.this,
                                NullUtils.handleString(mProduct.getTitle()), NullUtils.handleString(mProduct.getShareContent()),
                                mProduct.getShareUrl() + "&sp=" + uid, mProduct.getShareLogo());
                    } else {
                        ShareUtils.getInstance().shareQQFriend(ProductActivity.this, NullUtils.handleString(mProduct.getTitle()),
                                NullUtils.handleString(mProduct.getShareContent()), mProduct.getShareUrl(), mProduct.getShareLogo());
                    }
                    break;
                case R.id.qq_zone_text:

                    if (!isQQClientAvailable(ProductActivity.this)) {
                        ToastUtils.warn("您还没有安装QQ，请先安装QQ客户端");
                        break;
                    }
                    if ("11".equals(utype) || "12".equals(utype)) {
                        ShareUtils.getInstance().shareQzone(ProductActivity.this, NullUtils.handleString(mProduct.getTitle()),
                                NullUtils.handleString(mProduct.getShareContent()), mProduct.getShareUrl() + "&sp=" + uid, mProduct.getShareLogo());
                    } else {

                        ShareUtils.getInstance().shareQzone(ProductActivity.this, NullUtils.handleString(mProduct.getTitle()),
                                NullUtils.handleString(mProduct.getShareContent()), mProduct.getShareUrl(), mProduct.getShareLogo());
                    }
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * Changes the alpha of the whole activity window. Callers pass 0.5 or 0.7 while a popup shows
     * and 1 on dismiss.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Serves the two prebuilt pages. instantiateItem adds the stored view and returns it as the
     * key, isViewFromObject matches by identity, and destroyItem removes it, so the pages are
     * reused and not inflated again.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending watchdog so it cannot post TimeOut after the screen is gone, then
        // stops event delivery.
        if (timer != null) {
            timer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only clears the loading dialog; the screen stays as it is.
     */
    public void onEvent(ServerBusyEvent serverBusyEvent) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    /**
     * Set in onResume; onPause subtracts it to report how long the screen was shown.
     */
    private Long inTime;
    @Override
    protected void onResume() {
        super.onResume();
        // The guide check runs on every resume, but the stored flag limits it to a single showing.
        initNewUserGuide();

        inTime = System.currentTimeMillis();
        MobclickAgent.onPageStart(getClass().getName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        if (mchromeClient != null) {
            mchromeClient.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
        // Reports the visit length in milliseconds since onResume under the "tab" event. Example:
        // 5000 ms passes through the string and is parsed back as 5000.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "prdocut"); //map 传递需要计算的参数
        MobclickAgent.onEventValue(this, "tab", map,
                Integer.parseInt("" + (System.currentTimeMillis() - inTime.longValue())));
        if (mchromeClient != null) {
            mchromeClient.onPause();
        }
    }

    /**
     * Scans every installed package for an exact package-name match. A null list or no match
     * returns false.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as isWeixinAvilible, with a different package name.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }


}
