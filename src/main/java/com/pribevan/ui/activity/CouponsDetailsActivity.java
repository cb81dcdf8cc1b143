/*
 * Shows one coupon taken from the launching Intent under "coupon", fills labels with its value,
 * dates, status, product and channel, and offers three actions: open the coupon rules page, open
 * ProductActivity for the coupon's product, or share it through a popup. init calls initData
 * before initView so the coupon is already set when labels are filled, then onListener wires the
 * clicks. The activity is registered with EventBus from init until onDestroy, and while registered
 * a posted Coupon replaces the shown one on the main thread. Opening the share popup dims the
 * window, and its dismiss listener restores full opacity.
 */
package com.pribevan.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.UrlConstant;
import com.pribevan.bean.Coupon;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.view.SharePopupWindow;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.ShareUtils;
import com.pribevan.utils.TimeUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * 优惠券详情页面
 */
public class CouponsDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView mValueText;
    private TextView mOverTimeText;
    private TextView mUseStatusText;
    private RelativeLayout mDetailsRelative;
    private TextView mApplyKindsText;
    private TextView mGetWayText;
    private TextView mGetTimeText;
    private Button mUseBtn;
    private TextView mCustomTitleTextView;
    /**
     * Coupon on screen; first read from the Intent extras, then replaced by any Coupon event.
     */
    private Coupon mCoupon;
    /**
     * Decoded once in initView and passed as the thumbnail for WeChat shares; the QQ shares send
     * an image URL instead.
     */
    private Bitmap mShareBitmap;


    private Button mGiveCoupons;
    /**
     * Recreated on every tap of the give button; itemOnlick dismisses it before acting on the
     * chosen item.
     */
    private SharePopupWindow mSharePop;

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        // Order matters: initView reads mCoupon, so initData must run first, and onListener needs
        // the buttons that initView looks up.
        initData();
        initView();
        onListener();
    }

    public void initView() {
        setToolBarTextColor();
        mValueText = (TextView) findViewById(R.id.value_text);
        mOverTimeText = (TextView) findViewById(R.id.validity_period_text);
        mUseStatusText = (TextView) findViewById(R.id.use_text);
        mDetailsRelative = (RelativeLayout) findViewById(R.id.coupons_details_relative);
        mApplyKindsText = (TextView) findViewById(R.id.coupons_apply_text);
        mGetWayText = (TextView) findViewById(R.id.coupons_get_way_text);
        mGetTimeText = (TextView) findViewById(R.id.get_time_text);
        mUseBtn = (Button) findViewById(R.id.use_coupons_text);
        mGiveCoupons = (Button) findViewById(R.id.give_coupons_text);

        // With no coupon, every label keeps its layout default, but the share bitmap below is
        // still decoded.
        if (mCoupon != null) {
            mValueText.setText(NullUtils.handleString(mCoupon.getValue()) + "元优惠券");
            mGetTimeText.setText(TimeUtils.longToData(NullUtils.handleString(mCoupon.getBindTime()), "yyyy-MM-dd"));
            mOverTimeText.setText("有效期:" + TimeUtils.longToData(NullUtils.handleString(mCoupon.getStartTime()), "yyyy-MM-dd") + "至" + TimeUtils.longToData(NullUtils.handleString(mCoupon.getEndTime()), "yyyy-MM-dd"));
            // The status must be a numeric string, since parseInt throws NumberFormatException
            // otherwise; a value other than -1, 1, 2 or 3 leaves the status label unchanged. For
            // example "3" parses to 3 and shows the used label.
            int status = Integer.parseInt(mCoupon.getStatus());

            switch (status) {
                case -1:
                    mUseStatusText.setText("已经过期");
                    break;

                case 1:
                    mUseStatusText.setText("未使用");
                    break;

                case 2:
                    mUseStatusText.setText("未使用");
                    break;

                case 3:
                    mUseStatusText.setText("已使用");
                    break;

            }

            mApplyKindsText.setText(NullUtils.handleString(mCoupon.getProductName()));
            mGetWayText.setText(NullUtils.handleString(mCoupon.getChannel()));
        }

        mShareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_coupons);
    }

    private void onListener() {
        mUseBtn.setOnClickListener(this);
        mGiveCoupons.setOnClickListener(this);
        mDetailsRelative.setOnClickListener(this);
    }

    public void initData() {
        mCoupon = (Coupon) getIntent().getExtras().getSerializable("coupon");
    }

    /**
     * Inflates the title view only once, installs it as the action bar's custom view centered by
     * Gravity.CENTER, then sets the activity title on it in white; with a null title the custom
     * view is installed but left empty.
     */
    public void setToolBarTextColor() {
        if (mCustomTitleTextView == null) {
            mCustomTitleTextView = (TextView) getLayoutInflater().inflate(R.layout.toolbar_title, null);
        }
        getSupportActionBar().setCustomView(mCustomTitleTextView, new ActionBar.LayoutParams(Gravity.CENTER));
        if (getTitle() != null) {
            // Re-fetches the title TextView through the action bar's custom view, so the text and
            // colour go on the view that is actually attached.
            mCustomTitleTextView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.toolbar_title);
            mCustomTitleTextView.setText(getTitle());
            mCustomTitleTextView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_coupons_details;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupons_details_relative:
                Intent in = new Intent(this, WebActivity.class);
                // The rules page address is built from UrlConstant.URL_BASE and handed to
                // WebActivity under the "url" extra.
                in.putExtra("url", UrlConstant.URL_BASE + "/html/view/coupon_rules.html");
                startActivity(in);
                break;

            case R.id.use_coupons_text:
                // Without a coupon the tap does nothing, because there is no product id to pass
                // on.
                if (mCoupon != null) {
                    Intent intent = new Intent(CouponsDetailsActivity.this, ProductActivity.class);
                    intent.putExtra("productId", mCoupon.getProductId());
                    startActivity(intent);
                }
                break;

            case R.id.give_coupons_text:
                // Dims before showing; the dismiss listener below sets alpha back to 1f, so any
                // way the popup closes also undims the window.
                backgroundAlpha(0.5f);
                //显示窗口
                mSharePop = new SharePopupWindow(this, itemOnlick);
                // Anchored to the root view R.id.coupones_details at the bottom centre with zero
                // offsets.
                mSharePop.showAtLocation((View) this.findViewById(R.id.coupones_details),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                mSharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    // 在dismiss中恢复透明度
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                break;
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole activity window: 0.5f is half transparent and 1f fully
        // opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    //为弹出窗口实现监听类
    private View.OnClickListener itemOnlick = new View.OnClickListener() {
        public void onClick(View v) {
            // Dismissing first runs the dismiss listener, so the window is restored before any
            // share screen or warning appears.
            mSharePop.dismiss();
            switch (v.getId()) {
                case R.id.wx_text:

                    // Shares only when WeChat is installed; otherwise the user is asked to install
                    // it.
                    if (!isWeixinAvilible(CouponsDetailsActivity.this)) {
                        ToastUtils.warn("您还没有安装微信，请先安装微信客户端");
                    } else {
                        // The shared link carries the coupon's product id as a query parameter,
                        // e.g. productId 12 gives .../mobile/share/share_coupon.html?productId=12.
                        ShareUtils.getInstance().shareWeChat("人人保险撒福利，百万优惠送不停", "优惠券购买保险，费率下降无底线，保障用户效率高，快告诉身边的那些TA吧！", UrlConstant.URL_BASE + "/mobile/share/share_coupon.html?productId=" + mCoupon.getProductId(), mShareBitmap);
                    }

                    break;

                case R.id.wx_friend_text:

                    if (!isWeixinAvilible(CouponsDetailsActivity.this)) {
                        ToastUtils.warn("您还没有安装微信，请先安装微信客户端");
                    } else {
                        // Same title, text, link and bitmap as the chat share, sent to WeChat
                        // Moments instead.
                        ShareUtils.getInstance().shareMoment("人人保险撒福利，百万优惠送不停", "优惠券购买保险，费率下降无底线，保障用户效率高，快告诉身边的那些TA吧！", UrlConstant.URL_BASE + "/mobile/share/share_coupon.html?productId=" + mCoupon.getProductId(), mShareBitmap);
                    }

                    break;

                case R.id.qq_text:
                    if (isQQClientAvailable(CouponsDetailsActivity.this)) {
                        // The QQ shares need the activity as context and take a server image URL
                        // rather than the local bitmap.
                        ShareUtils.getInstance().shareQQFriend(CouponsDetailsActivity.this, "人人保险撒福利，百万优惠送不停", "优惠券购买保险，费率下降无底线，保障用户效率高，快告诉身边的那些TA吧！", UrlConstant.URL_BASE + "/mobile/share/share_coupon.html?productId=" + mCoupon.getProductId(), UrlConstant.URL_BASE + "/pro_img/pro_share_img/coupon.jpg");
                    } else {
                        ToastUtils.warn("您还没有安装QQ，请先安装QQ客户端");
                    }

                    break;

                case R.id.qq_zone_text:
                    if (isQQClientAvailable(CouponsDetailsActivity.this)) {
                        ShareUtils.getInstance().shareQzone(CouponsDetailsActivity.this, "人人保险撒福利，百万优惠送不停", "优惠券购买保险，费率下降无底线，保障用户效率高，快告诉身边的那些TA吧！", UrlConstant.URL_BASE + "/mobile/share/share_coupon.html?productId=" + mCoupon.getProductId(), UrlConstant.URL_BASE + "/pro_img/pro_share_img/coupon.jpg");
                    } else {
                        ToastUtils.warn("您还没有安装QQ，请先安装QQ客户端");
                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * EventBus delivers this on the main thread, which the view updates require. It repeats
     * initView's labelling without a null check, so a posted coupon must be non-null and have a
     * numeric status; here status 2 gets the bound label.
     */
    public void onEventMainThread(Coupon coupon) {
        mCoupon = coupon;
        mValueText.setText(NullUtils.handleString(mCoupon.getValue()) + "元优惠券");
        mGetTimeText.setText(TimeUtils.longToData(NullUtils.handleString(mCoupon.getBindTime()), "yyyy-MM-dd"));
        mOverTimeText.setText("有效期:" + TimeUtils.longToData(NullUtils.handleString(mCoupon.getStartTime()), "yyyy-MM-dd") + "至" + TimeUtils.longToData(NullUtils.handleString(mCoupon.getEndTime()), "yyyy-MM-dd"));
        int status = Integer.parseInt(mCoupon.getStatus());

        switch (status) {
            case -1:
                mUseStatusText.setText("已经过期");
                break;

            case 1:
                mUseStatusText.setText("未使用");
                break;

            case 2:
                mUseStatusText.setText("已绑定");
                break;

            case 3:
                mUseStatusText.setText("已使用");
                break;

        }

        mApplyKindsText.setText(NullUtils.handleString(mCoupon.getProductName()));
        mGetWayText.setText(NullUtils.handleString(mCoupon.getChannel()));
    }
}
