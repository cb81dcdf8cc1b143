/*
 * Shows one order, named by the "orderno" extra, and offers actions that depend on its status. The
 * details are requested through ApiClient, and the resulting OrderDetails event fills every view
 * and sets the two bottom buttons for the statuses "wait", "pay" and "effective". Cancelling goes
 * from a confirm dialog to ApiClient.cancleOrder; the CancleOrderEvent that follows either closes
 * the screen or opens the product page, depending on the "isfailed" extra. The details are fetched
 * again each time the screen is restarted.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.AppContext;
import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.bean.Order;
import com.pribevan.bean.OrderDetails;
import com.pribevan.event.CancleOrderEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.TimeUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 订单详情页
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Read from the "orderno" extra; used for the fetch, the cancel request, the policy page and
     * the payment URL.
     */
    private String mOrderNo;  // 订单号

    private TextView mOrderNoText, mOrderStatusText, mInsUserNameText, mInsUserIdText, mFeatureText, mProductPriceText,
                    mCouponsMoneyText, mPayMoneyText, mPaywayText, mPayTimeText, mSubTitleText, mTitleText, mAccountMoney;

    private RelativeLayout mAccountMoneylayout,mRecognizeelayout;

    private ImageView mDetailsImage;

    private LinearLayout mAuthNowText;

    private RelativeLayout mToDiscussRelative,mPayWayRelative, mRealPayRelative, mBuyTimeRelative, mLeftRelative;

    private Button mLeftButton, mRightButton;

    private Intent mIntent;

    /**
     * Stays null until the first details event, which is why the review click checks it.
     */
    private OrderDetails mOrderDetails;

    private Dialog progressDialog;

    /**
     * Saved from the details so the cancel event handler can open the same product.
     */
    private String productId;

    /**
     * Comes from the "isfailed" extra and defaults to true, in which case a cancel just closes the
     * screen.
     */
    private Boolean isfialed = true;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_order_details;
    }


    protected void init(){
        EventBus.getDefault().register(this);
        // The dialog is always created so that the details handler and onDestroy can dismiss it,
        // but it is only shown when there is an order number to fetch.
        progressDialog = ToastUtils.progressDialog(this, "加载中...");
        mOrderNo = getIntent().getStringExtra("orderno");
        isfialed = getIntent().getBooleanExtra("isfailed", true);
        // Without an order number no request is sent and the views keep their layout defaults.
        if(mOrderNo != null) {
            progressDialog.show();
            ApiClient.getOrderDetails(mOrderNo);
        }
        initView();
    }

    /**
     * View初始化
     */
    public void initView(){
        mOrderNoText = (TextView)findViewById(R.id.order_number_text);
        mOrderStatusText = (TextView)findViewById(R.id.order_status_text);
        mInsUserNameText = (TextView)findViewById(R.id.insured_user_name_text);
        mInsUserIdText = (TextView)findViewById(R.id.insured_user_id);
        mDetailsImage = (ImageView)findViewById(R.id.details_image);
        mFeatureText = (TextView)findViewById(R.id.feature_text);
        mPaywayText = (TextView)findViewById(R.id.pay_way_text);
        mPayTimeText = (TextView)findViewById(R.id.paytime_text);
        mProductPriceText = (TextView)findViewById(R.id.product_money_text);
        mCouponsMoneyText = (TextView)findViewById(R.id.coupons_text);
        mPayMoneyText = (TextView)findViewById(R.id.pay_money_text);
        mAuthNowText = (LinearLayout)findViewById(R.id.auth_now_relative);
        mToDiscussRelative = (RelativeLayout)findViewById(R.id.to_discuss_relative);
        mPayWayRelative = (RelativeLayout)findViewById(R.id.pay_way_relative);
        mRealPayRelative = (RelativeLayout)findViewById(R.id.real_pay_relative);
        mBuyTimeRelative = (RelativeLayout)findViewById(R.id.buy_time_relative);
        mRecognizeelayout=(RelativeLayout ) findViewById(R.id.recognizee_layout);
        mAccountMoneylayout = (RelativeLayout) findViewById(R.id.accountmoney_pay_relative);
        mSubTitleText = (TextView)findViewById(R.id.sub_title_text);
        mTitleText = (TextView)findViewById(R.id.title_text);
        mAccountMoney = (TextView)findViewById(R.id.accountmoney_text);
        mLeftRelative = (RelativeLayout)findViewById(R.id.left_relative);
        mLeftButton = (Button)findViewById(R.id.see_order_button);
        mRightButton = (Button)findViewById(R.id.buy_again_button);
        mAuthNowText.setOnClickListener(this);
        mToDiscussRelative.setOnClickListener(this);
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        // Reloads the order, for example after returning from payment or review, without showing
        // the dialog; the handler dismisses it anyway.
        ApiClient.getOrderDetails(mOrderNo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dismissing a still-visible dialog keeps it from outliving the activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is created lazily and reused by the click cases that use it.
        if(mIntent == null){
            mIntent = new Intent();
        }

        switch (v.getId()){
            case R.id.to_discuss_relative:
                if(mOrderDetails != null){   // 订单存在可以立即去评价
                    mIntent.setClass(this, AddProductCommentActivity.class);
                    mIntent.putExtra("order_no", mOrderDetails.getOrderNo());
                    mIntent.putExtra("expert_id", mOrderDetails.getExpertId());
                    mIntent.putExtra("product_id", mOrderDetails.getRrbxProductId());
                    Bundle bundle = new Bundle();
                    // The order is also passed as a Serializable Order built from the loaded
                    // details, along with the separate extras above.
                    bundle.putSerializable("order",new Order(mOrderDetails.getOrderNo(),
                            mOrderDetails.getRrbxProductId(),mOrderDetails.getRrbxProductName(),mOrderDetails.getTimeRange(),
                            mOrderDetails.getInsAmount(),mOrderDetails.getInsuredUserName(),mOrderDetails.getProductIcon(),mOrderDetails.getExpertId(),
                            mOrderDetails.getCompanyNo()));
                    mIntent.putExtras(bundle);
                    startActivity(mIntent);
                }
                break;
            case R.id.auth_now_relative:     // 立即认证
                startActivity(new Intent(this, ExpertSpecialActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * 显示对话框(自定义)
     */
    private void showDeleteDialog(final String orderNo) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_delete, null);
        // The content view is set after show(), so the inflated layout replaces the alert's
        // default layout inside its window.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);

        TextView mTitle = (TextView) layout.findViewById(R.id.title_text);
        TextView mContent = (TextView) layout.findViewById(R.id.content_text);
        Button mCancelButton = (Button) layout.findViewById(R.id.cancel_button);
        Button mSureButton = (Button) layout.findViewById(R.id.sure_button);

        mTitle.setText("取消订单");
        mContent.setText("你确定取消订单吗？");
        mCancelButton.setText("取消");
        mSureButton.setText("确定");

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        mSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sends the request; what happens next is decided in
                // onEvent(CancleOrderEvent).
                ApiClient.cancleOrder(orderNo);
                dialog.dismiss();
            }
        });

    }

    /**
     * 获得订单详情
     */
    public void onEventMainThread(final OrderDetails orderDetails){
        // Runs on every fetch, including the one from onRestart, so views and listeners are reset
        // from the newest data each time.
        mOrderDetails = orderDetails;

        // Captured once as final so the button listeners below act on the status of this load.
        final String mStataus = mOrderDetails.getShowStatus();
        productId = NullUtils.handleString(mOrderDetails.getRrbxProductId());
        //订单号
        mOrderNoText.setText("订单号：" + NullUtils.handleString(orderDetails.getOrderNo()));
        //订单状态
        mOrderStatusText.setText(NullUtils.handleString(orderDetails.getShowStatDesc()));
        //设置购买人或者被保人
        if(orderDetails.getCompanyNo() != null){
            // Orders with company "huibao" label the person as purchaser, others as insured; a
            // null company hides that row.
            if(orderDetails.getCompanyNo().equals("huibao")){
                mInsUserNameText.setText("购买人：" + NullUtils.handleString(orderDetails.getInsuredUserName()));
            }else{
                mInsUserNameText.setText("被保人：" + NullUtils.handleString(orderDetails.getInsuredUserName()));
            }
        }else{
            mRecognizeelayout.setVisibility(View.GONE);
        }

        //显示状态（过期已显示为红色）
        if(mOrderDetails.getShowStatDesc().equals("已过期")){
            mOrderStatusText.setTextColor(Color.RED);
        }else{
            mOrderStatusText.setTextColor(getResources().getColor(R.color.orange3));
        }
        //设置账户余额支付
        if(NullUtils.handleString(orderDetails.getAccountMoney()).equals("")){
            mAccountMoneylayout.setVisibility(View.GONE);
        }else{
            // A blank value hides the row, and so does any value that parses to zero or less, for
            // example "0.00"; "12.5" shows as "12.5元".
            if(Float. parseFloat(NullUtils.handleString(orderDetails.getAccountMoney()))<= 0){
                mAccountMoneylayout.setVisibility(View.GONE);
            }else{
                mAccountMoneylayout.setVisibility(View.VISIBLE);
                mAccountMoney.setText(NullUtils.handleString(orderDetails.getAccountMoney())+"元");
            }

        }
        //身份证号
        mInsUserIdText.setText("身份证号：" + NullUtils.handleString(orderDetails.getInsuredUserId()));
        //显示图片
        ImageViewUtils.display(NullUtils.handleString(orderDetails.getProductIcon()),
                mDetailsImage,
                R.drawable.ic_default_load,
                R.drawable.ic_default_failed,
                this
        );
        mDetailsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailsActivity.this,ProductActivity.class);
                intent.putExtra("productId", orderDetails.getRrbxProductId());
                startActivity(intent);
            }
        });
        //设置内容
        mFeatureText.setText(NullUtils.handleString(orderDetails.getRrbxProductFeature()));
        //设置二级标题
        mSubTitleText.setText(NullUtils.handleString(orderDetails.getRrbxProductSubTitle()));
        //设置标题
        mTitleText.setText(NullUtils.handleString(orderDetails.getRrbxProductName()));
        //付款方式
        mPaywayText.setText(NullUtils.handleString(orderDetails.getPayType()));
        //付款时间
        if(mStataus.equals("wait") || NullUtils.handleString(orderDetails.getPayTime()).equals("")){

        }else{
            // Pay time is filled only for orders that are not "wait" and have a non-empty time,
            // formatted by TimeUtils with the pattern given.
            mPayTimeText.setText(TimeUtils.longToData(NullUtils.handleString(orderDetails.getPayTime()),
                    "yyyy-MM-dd HH:mm:ss"));
        }
        //购买价格
        mProductPriceText.setText(NullUtils.handleString(orderDetails.getProductMoney())+"元");
        //优惠卷
        if(orderDetails.getContainCoupon().equals("1")){
            findViewById(R.id.coupons_relative).setVisibility(View.VISIBLE);
            mCouponsMoneyText.setText(NullUtils.handleString(orderDetails.getCouponPrice())+"劵");
        }else{
            findViewById(R.id.coupons_relative).setVisibility(View.GONE);
        }
        //实际支付
        mPayMoneyText.setText(NullUtils.handleString(orderDetails.getPayMoney())+"元");


        // The authentication entry is shown only for users whose stored utype is "1"; otherwise it
        // is made INVISIBLE and keeps its space.
        if(PreferenceUtil.getInstance().getString("__key_utype").equals("1")){
            mAuthNowText.setVisibility(View.VISIBLE);
        }else{
            mAuthNowText.setVisibility(View.INVISIBLE);
        }

        //如果未付款则无立即去评价
        if(orderDetails.getShowStatus().equals("wait")
                || !orderDetails.getIsComment().equals("0")){
            // The review entry appears only for non-"wait" orders whose isComment is "0".
            mToDiscussRelative.setVisibility(View.GONE);
        }else{
            mToDiscussRelative.setVisibility(View.VISIBLE);
        }

        //不同状态不同显示
        if(orderDetails.getShowStatus().equals("wait")){
            mLeftButton.setText("取消订单");
            mRightButton.setBackgroundResource(R.drawable.selector_button_sure);
            mRightButton.setTextColor(getResources().getColor(R.color.white));
            mRightButton.setText("立即支付");
            mPayWayRelative.setVisibility(View.GONE);
            mRealPayRelative.setVisibility(View.GONE);
            mBuyTimeRelative.setVisibility(View.GONE);
        }else if(orderDetails.getShowStatus().equals("pay")){
            mLeftRelative.setVisibility(View.VISIBLE);
            mRightButton.setBackgroundResource(R.drawable.selector_button_cancel);
            mRightButton.setTextColor(getResources().getColor(R.color.black6));
            mLeftButton.setText("保单/凭证");
            mRightButton.setText("再次购买");
        }else if(orderDetails.getShowStatus().equals("effective")){
            mLeftRelative.setVisibility(View.VISIBLE);
            mRightButton.setBackgroundResource(R.drawable.selector_button_cancel);
            mRightButton.setTextColor(getResources().getColor(R.color.black6));
            mLeftButton.setText("保单/凭证");
            mRightButton.setText("再次购买");
        }

        // "wait" opens the cancel dialog, while "pay" and "effective" both open the policy page
        // for this order number.
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mStataus.equals("wait")){   // 待付款
                    showDeleteDialog(mOrderNo);
                }else if(mStataus.equals("pay")){   // 待生效
                    Intent intent = new Intent(OrderDetailsActivity.this,PolicyDetailsActivity.class);
                    intent.putExtra("orderNo",mOrderNo);
                    startActivity(intent);
                }else if(mStataus.equals("effective")){   // 已生效
                    Intent intent = new Intent(OrderDetailsActivity.this,PolicyDetailsActivity.class);
                    intent.putExtra("orderNo",mOrderNo);
                    startActivity(intent);
                }
            }
        });

        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mStataus.equals("wait")){   // 待付款
                    Intent intent = new Intent(OrderDetailsActivity.this,WebActivity.class);
                    // The order number is URL-encoded before it goes into the payment page's
                    // query, and this screen closes so the return path does not come back here.
                    intent.putExtra("url", UrlConstant.URL_BASE + "/mobile/pay/payFeeChoose.html?orderNo="+encodeQueryValue(mOrderNo));
                    startActivity(intent);
                    finish();
                }else if(mStataus.equals("pay")){   // 待生效
                    Intent intent = new Intent(OrderDetailsActivity.this,ProductActivity.class);
                    // Any open ProductActivity is removed through AppContext before a new one is
                    // started for this product.
                    AppContext.getInstance().removeActivity(ProductActivity.class);
                    intent.putExtra("productId", orderDetails.getRrbxProductId());
                    startActivity(intent);
                }else if(mStataus.equals("effective")){   // 已生效
                    Intent intent = new Intent(OrderDetailsActivity.this,ProductActivity.class);
                    intent.putExtra("productId", orderDetails.getRrbxProductId());
                    startActivity(intent);
                }
            }
        });

        // Checked after the status branch, so "pay" and "effective" orders end with a solid
        // background color in place of the drawable set above.
        if(mRightButton.getText().toString().equals("再次购买")){
            mRightButton.setBackgroundColor(getResources().getColor(R.color.black6));
            mRightButton.setTextColor(getResources().getColor(R.color.white2));
        }
        // Dismissed at the end, once all views and listeners are set.
        progressDialog.dismiss();
    }


    /**
     * Returns "" for null; otherwise form-encodes with UTF-8, for example "A 1&2" becomes
     * "A+1%262". UTF-8 is always supported in Java, so the checked exception is only rethrown
     * unchecked.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 取消订单
     * 未失败时前往同款产品页面，否则关闭当前页面
     */

    public void onEvent(CancleOrderEvent cancleOrderEvent) {
        // The default true closes the screen; false opens the product saved from the last details
        // load, and this screen stays open under it.
        if (isfialed) {
            finish();
        } else {
            Intent intent = new Intent(this, ProductActivity.class);
            intent.putExtra("productId", productId);
            startActivity(intent);
        }

    }
}
