/*
 * Confirms and starts payment for one order. init reads an orderNo from the "data" extra and asks
 * ApiClient for the order; the OrderDetails handler then requests the product's coupons, which
 * arrive as a CouponList event. Three checkboxes (coupon, account balance, WeChat) set the amount
 * shown and which ApiClient.wxPay call the pay button makes. A WXPay event carries the signed
 * fields handed to the WeChat SDK, and a later PayEvent moves to the finished or failed screen.
 * The shared progress dialog is shown on pay and closed by branches that send nothing, by busy
 * events, by onResume or by the PayEvent handler.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.AppContext;
import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.bean.Coupon;
import com.pribevan.bean.CouponList;
import com.pribevan.bean.MyInfo;
import com.pribevan.bean.OrderDetails;
import com.pribevan.bean.WXPay;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.OrderNoEvent;
import com.pribevan.event.PayEvent;
import com.pribevan.event.SelectCouponsEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.SchemeUtils;
import com.pribevan.utils.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确定支付页面
 */
public class SurePayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 产品名称
     */
    private TextView mProductNameText;
    /**
     * 选择优惠券TextView
     */
    private TextView mCouponText;
    /**
     * 金额TextView
     */
    private TextView mMoneyText;
    /**
     * 微信支付复选框
     */
    private CheckBox mWxCheckbox;
    /**
     * 阅读服务声明复选框
     */
    private CheckBox mRuleCheckbox;
    /**
     * 服务声明
     */
    private TextView mServiceIntroductionText;
    /**
     * 支付按钮
     */
    private Button mPayButton;
    /**
     * 实际支付金额
     */
    private TextView mRealPayText;
    /**
     * 实际支付金额数值
     */
    private String mPayMoney;
    /**
     * 选择优惠券布局
     */
    private RelativeLayout mSelectCouponRelative;
    /**
     * 微信支付布局
     */
    private RelativeLayout mWxPayRelative;
    /**
     * 选定的优惠券事件
     */
    private SelectCouponsEvent mSelectCoupon = new SelectCouponsEvent();
    /**
     * 我的账户复选框
     */
    private CheckBox mCountCheckbox;
    /**
     * 使用优惠券复选框
     */
    private CheckBox couponCheckbox;
    /**
     * Parsed as a float and subtracted from the product price in the balance checks; the pay
     * button uses it only when the coupon box is unchecked. A null value is read as 0.0.
     */
    private String mCouponMoney = "0";
    /**
     * 我的账户布局
     */
    private RelativeLayout mCountRelative;
    /**
     * 我的账户后面的账户余额
     */
    private TextView mCountText;
    /**
     * Null until the OrderDetails event arrives; every listener and the pay button test it first,
     * so no amount is computed before the order has loaded.
     */
    private OrderDetails mOrderDetails;
    /**
     * 确定支付进度条
     */
    private Dialog progressDialog;
    /**
     * 我的信息
     */
    private MyInfo myInfo;
    /**
     * 我的账户详情文本框
     */
    private TextView mCountDetailsText;
    /**
     * 传入的参数map集合
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * 优惠券列表
     */
    private CouponList mCouponList = null;
    /**
     * 优惠券面值
     */
    private String mCouponWorth = null;
    /**
     * 优惠券编码
     */
    private String mCouponCode = null;
    /**
     * 有优惠券文本框
     */
    private TextView mHaveCouponText;
    /**
     * 订单ID
     */
    private String mOrderId;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_sure_pay;
    }

    @Override
    protected void init() {
        // Registering before the details request means a subscriber is in place when the reply is
        // posted.
        EventBus.getDefault().register(this);
        String data = getIntent().getStringExtra("data");
        // With an empty "data" extra no request is made, mOrderDetails stays null, and the pay
        // button only opens and closes its dialog.
        if (!TextUtils.isEmpty(data)) {
            // 解析传入的参数
            params = SchemeUtils.params(data);
            mOrderId = params.get("orderNo");
            ApiClient.getOrderDetails(mOrderId);

        }
        // initData must run first because initView reads myInfo to fill in the balance texts.
        initData();
        initView();
    }

    private void initData() {
        // Cached account info; if it is null the two balance texts keep whatever the layout gives
        // them.
        myInfo = (MyInfo) PreferenceUtil.getInstance().getBean("_key_my_info");
    }

    private void initView() {
        mPayButton = (Button) findViewById(R.id.sure_pay_button);
        mRealPayText = (TextView) findViewById(R.id.real_pay_text);
        mRuleCheckbox = (CheckBox) findViewById(R.id.agree_rule_checkbox);
        mServiceIntroductionText = (TextView) findViewById(R.id.service_introduction_text);
        mProductNameText = (TextView) findViewById(R.id.product_name_text);
        mCouponText = (TextView) findViewById(R.id.choose_coupons_text);
        mMoneyText = (TextView) findViewById(R.id.money_text);
        mSelectCouponRelative = (RelativeLayout) findViewById(R.id.use_coupons_relative);
        mWxPayRelative = (RelativeLayout) findViewById(R.id.wx_pay_relative);
        mCountRelative = (RelativeLayout) findViewById(R.id.my_count_relative);
        mCountCheckbox = (CheckBox) findViewById(R.id.count_checkbox);
        mCountText = (TextView) findViewById(R.id.count_text);
        mWxCheckbox = (CheckBox) findViewById(R.id.wx_checkbox);
        mCountDetailsText = (TextView) findViewById(R.id.count_details_text);
        mHaveCouponText = (TextView) findViewById(R.id.have_coupon_text);
        couponCheckbox = (CheckBox) findViewById(R.id.use_coupon);

        mSelectCouponRelative.setOnClickListener(this);
        mSelectCouponRelative.setFocusable(false);
        mServiceIntroductionText.setOnClickListener(this);
        mPayButton.setOnClickListener(this);
        mWxPayRelative.setOnClickListener(this);
        mCountRelative.setOnClickListener(this);

        // The balance is shown with two decimals, e.g. an account of "12.5" becomes "12.50元", and
        // a null account shows "0.00元".
        String s;
        if (myInfo != null) {
            if (myInfo.getAccount() == null) {
                s = "0.00元";
            } else {
                s = new DecimalFormat("######0.00").format(Double.parseDouble(myInfo.getAccount())) + "元";
            }
            mCountText.setText(s);
            mCountDetailsText.setText("可用余额" + s);
        }

        // Ticking subtracts the first coupon's value from the price: price "100" with coupon "30"
        // gives 70 and shows "70.00元", while coupon "120" gives -20 and shows "0.0元". Ticking
        // before both the order and the coupon list have arrived changes nothing. Unticking
        // restores the plain price.
        couponCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //如果选中优惠券
                if (isChecked) {
                    if (mOrderDetails != null && mCouponList != null) {
                        float payMoney = Float.parseFloat(mOrderDetails.getProductMoney()) - Float.parseFloat(mCouponWorth);
                        mPayMoney = "" + (payMoney);
                        if (payMoney <= 0) {
                            mRealPayText.setText("0.0元");
                        } else {
                            mRealPayText.setText(new DecimalFormat("######0.00").format(payMoney) + "元");
                        }
                    }
                }
                //未选中优惠券，恢复原价
                else {
                    if (mOrderDetails != null) {
                        mRealPayText.setText(mOrderDetails.getProductMoney() + "元");
                        mPayMoney = mOrderDetails.getProductMoney();
                    }
                }
            }
        });


        // When the balance covers the price minus mCouponMoney, ticking the account box clears
        // WeChat so that only one method stays chosen. For example, price 100 and balance 150
        // leave only the account ticked. Unticking the account box changes nothing.
        mCountCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mOrderDetails == null)
                    return;
                float surePayMoney = Float.parseFloat(mOrderDetails.getProductMoney());
                float couponMoney = Float.parseFloat(mCouponMoney == null ? "0.0" : mCouponMoney);
                float surePayMoney1 = surePayMoney - couponMoney;
                String account = myInfo.getAccount();
                float v = Float.parseFloat(account == null ? "0.0" : account);
                if (surePayMoney1 <= v && isChecked == true) {
                    mWxCheckbox.setChecked(false);
                }
            }
        });
        //微信支付勾选监听
        mWxCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //确定支付金额数
                if (mOrderDetails == null)
                    return;
                // If the account box is already ticked and the balance covers the price, WeChat is
                // unticked right after being ticked. The callback this causes calls
                // setChecked(false) once more, which changes no state and so fires no further
                // callback.
                float surePayMoney = Float.parseFloat(mOrderDetails.getProductMoney());
                float couponMoney = Float.parseFloat(mCouponMoney == null ? "0.0" : mCouponMoney);
                float surePayMoney1 = surePayMoney - couponMoney;
                String account = myInfo.getAccount();
                float v = Float.parseFloat(account == null ? "0.0" : account);
                if (surePayMoney1 <= v && mCountCheckbox.isChecked() == true) {
                    mWxCheckbox.setChecked(false);
                }

            }
        });
    }

    /**
     * 监听
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        // Tapping a row toggles its checkbox, and that runs the box's own listener exactly as if
        // the box had been tapped.
        switch (v.getId()) {
            case R.id.use_coupons_relative:
                if (couponCheckbox.isChecked()) {
                    couponCheckbox.setChecked(false);
                } else {
                    couponCheckbox.setChecked(true);
                }
                break;
            //微信支付点击事件
            case R.id.wx_pay_relative:
                if (mWxCheckbox.isChecked()) {
                    mWxCheckbox.setChecked(false);
                } else {
                    mWxCheckbox.setChecked(true);
                }
                break;
            //我的账户
            case R.id.my_count_relative:
                if (mCountCheckbox.isChecked()) {
                    mCountCheckbox.setChecked(false);
                } else {
                    mCountCheckbox.setChecked(true);
                }
                break;
            case R.id.service_introduction_text:
                intent = new Intent(this, WebActivity.class);
                // The service statement page is opened in WebActivity through the "url" extra.
                intent.putExtra("url", UrlConstant.URL_BASE + "/html/view/service_statement.html");
                startActivity(intent);
                break;
            case R.id.sure_pay_button:
                if (mRuleCheckbox.isChecked()) {
                    // The dialog is shown before the order check. Every branch that sends nothing
                    // dismisses it, while a branch that sends a request leaves it open for the
                    // busy events, the PayEvent handler or onResume to close.
                    progressDialog = ToastUtils.progressDialog(this, "加载中...");
                    progressDialog.show();
                    if (mOrderDetails != null) {
                        // The remaining sum is the price minus mCouponMoney, or the price minus
                        // the chosen coupon's value when the coupon box is ticked. For example,
                        // price 100 with coupon 30 gives 70.
                        float surePayMoney = Float.parseFloat(mOrderDetails.getProductMoney());
                        float couponMoney = Float.parseFloat(mCouponMoney == null ? "0.0" : mCouponMoney);
                        float surePayMoney1 = surePayMoney - couponMoney;
                        if (couponCheckbox.isChecked()) {
                            surePayMoney = Float.parseFloat(mOrderDetails.getProductMoney());
                            couponMoney = Float.parseFloat(mCouponWorth == null ? "0.0" : mCouponWorth);
                            surePayMoney1 = surePayMoney - couponMoney;
                        }
                        String account = myInfo.getAccount();
                        float f = Float.parseFloat(account == null ? "0.0" : account);
                        //如果优惠券＋余额大于到付款
                        if (surePayMoney1 <= f) {
                            if (mCountCheckbox.isChecked()) {
                                if (couponCheckbox.isChecked()) {
                                    ApiClient.wxPay(mOrderId, mCouponCode, mOrderDetails.getPayMoney(), surePayMoney1 + "");
                                } else {
                                    ApiClient.wxPay(mOrderId, null, mOrderDetails.getPayMoney(), surePayMoney1 + "");
                                }
                            } else if (mWxCheckbox.isChecked()) {
                                if (!isWeixinAvilible(this)) {
                                    progressDialog.dismiss();
                                    ToastUtils.warn("您还没有安装微信，请先安装微信客户端");
                                } else {
                                    if (couponCheckbox.isChecked()) {
                                        ApiClient.wxPay(mOrderId, mCouponCode, mOrderDetails.getPayMoney(), "0");
                                    } else {
                                        ApiClient.wxPay(mOrderId, null, mOrderDetails.getPayMoney(), "0");
                                    }
                                }
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                ToastUtils.warn("请选择支付方式");
                            }
                        } else {
                            if (mWxCheckbox.isChecked()) {
                                if (!isWeixinAvilible(this)) {
                                    progressDialog.dismiss();
                                    ToastUtils.warn("您还没有安装微信，请先安装微信客户端");
                                } else {
                                    if (mCountCheckbox.isChecked() && couponCheckbox.isChecked()) {
                                        ApiClient.wxPay(mOrderId, mCouponCode, mOrderDetails.getPayMoney(), myInfo.getAccount());
                                    } else if (mCountCheckbox.isChecked() && !couponCheckbox.isChecked()) {
                                        ApiClient.wxPay(mOrderId, null, mOrderDetails.getPayMoney(), myInfo.getAccount());
                                    } else if (!mCountCheckbox.isChecked() && couponCheckbox.isChecked()) {
                                        ApiClient.wxPay(mOrderId, mCouponCode, mOrderDetails.getPayMoney(), "0");
                                    } else {
                                        ApiClient.wxPay(mOrderId, null, mOrderDetails.getPayMoney(), "0");
                                    }
                                }
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                ToastUtils.warn("请选择支付方式");
                            }

                        }
                    } else {
                        progressDialog.dismiss();
                    }

                } else {
                    // Without the rule box ticked, no dialog is shown and no request is made.
                    ToastUtils.wrong("请先阅读服务声明");
                }
                break;

        }
    }

    /**
     * @param context
     * @return 判断微信客户端是否安装
     */
    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package for the WeChat client's package name. It returns false
        // when the list is null or nothing matches.
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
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
     * 订单详情
     *
     * @param orderDetails
     */
    public void onEventMainThread(OrderDetails orderDetails) {
        // Stores the order and resets both amount texts to the full price. The coupon request
        // comes after this because it needs the product id from these details.
        mOrderDetails = orderDetails;
        mProductNameText.setText(orderDetails.getRrbxProductName());
        mMoneyText.setText(orderDetails.getProductMoney() + "元");
        mRealPayText.setText(orderDetails.getProductMoney() + "元");
        mPayMoney = orderDetails.getProductMoney();
        ApiClient.getCouponList(mOrderDetails.getRrbxProductId(), 1);
    }

    /**
     * 优惠券列表
     */
    public void onEventMainThread(CouponList couponList) {
        // Only the first coupon is used, for its value, its code and its name. An empty list hides
        // the coupon row. If the coupon box is already ticked, the amount is recomputed with the
        // same rule as the coupon listener.
        if (couponList.getCoupons().size() != 0) {
            mCouponList = couponList;
            mCouponWorth = ((Coupon) couponList.getCoupons().get(0)).getValue();
            mCouponCode = ((Coupon) couponList.getCoupons().get(0)).getCode();
            mHaveCouponText.setText(((Coupon) couponList.getCoupons().get(0)).getName());
            //判断有没有优惠券，如果有，显示实付款
            if (mOrderDetails != null && mCouponList != null && couponCheckbox.isChecked()) {
                float payMoney = Float.parseFloat(mOrderDetails.getProductMoney()) - Float.parseFloat(mCouponWorth);
                mPayMoney = "" + (payMoney);
                if (payMoney <= 0) {
                    mRealPayText.setText("0.0元");
                } else {
                    mRealPayText.setText(new DecimalFormat("######0.00").format(payMoney) + "元");
                }
            }

        } else {
            mHaveCouponText.setText("无可用优惠券");
            mSelectCouponRelative.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init, so no event is delivered to a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return to this screen the coupon list is fetched again and any open dialog is closed.
        if (mOrderDetails != null) {
            ApiClient.getCouponList(mOrderDetails.getRrbxProductId(), 1);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 微信支付
     *
     * @param wxPay
     */
    public void onEvent(WXPay wxPay) {
        // A plain onEvent runs on the posting thread. The PayReq fields are copied straight from
        // the server reply. After sending, an OrderNoEvent carrying mOrderId is posted for other
        // subscribers.
        PayReq pay = new PayReq();
        IWXAPI api = WXAPIFactory.createWXAPI(this, wxPay.getAppid(), true);
        api.registerApp(wxPay.getAppid());
        pay.appId = wxPay.getAppid();
        pay.nonceStr = wxPay.getNoncestr();
        pay.partnerId = wxPay.getPartnerid();
        pay.prepayId = wxPay.getPrepayid();
        pay.sign = wxPay.getSign();
        pay.timeStamp = wxPay.getTimestamp();
        pay.packageValue = wxPay.getMpackage();
        api.sendReq(pay);
        EventBus.getDefault().post(new OrderNoEvent(mOrderId));
    }

    //网络繁忙
    public void onEvent(NetworkBusyEvent networkBusyEvent) {
        // Closing the dialog lets the user press pay again.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    //服务器繁忙
    public void onEvent(ServerBusyEvent serverBusyEvent) {
        // This gives the same dismissal as the main-thread ServerBusyEvent handler below.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 支付完成通知
     *
     * @param payEvent
     */
    public void onEventMainThread(PayEvent payEvent) {
        // Both outcomes first remove any open PayFinishedActivity, then pass orderno and productId
        // to the next screen, then finish this one so that back does not return here.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (payEvent.success) {
            AppContext.getInstance().removeActivity(PayFinishedActivity.class);
            Intent intent = new Intent(this, PayFinishedActivity.class);
            intent.putExtra("orderno", mOrderId);
            intent.putExtra("productId", mOrderDetails.getRrbxProductId());
            startActivity(intent);
            finish();
        } else {
            AppContext.getInstance().removeActivity(PayFinishedActivity.class);
            Intent intent = new Intent(this, PayFailedActivity.class);
            intent.putExtra("orderno", mOrderId);
            intent.putExtra("productId", mOrderDetails.getRrbxProductId());
            startActivity(intent);
            finish();
        }
    }

    //服务器繁忙
    public void onEventMainThread(ServerBusyEvent serverBusyEvent) {
        // This closes the dialog on the main thread when the server reports it is busy.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


}
