/*
 * Shows the payment-success screen, where the user can open the order details or share the
 * purchased product to WeChat friends or Moments. init registers with EventBus, then initView
 * reads the "productId" and "orderno" extras and asks ApiClient for the product detail (only when
 * productId is present) and the user info. The results arrive as onEventMainThread calls: the
 * product is kept and its share image is loaded on a new thread, and the user info is saved to
 * preferences. The canShare flag allows one share per visit, and onResume re-opens it. onDestroy
 * unregisters from EventBus.
 */
package com.pribevan.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pribevan.AppContext;
import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.MyInfo;
import com.pribevan.bean.Product;
import com.pribevan.event.ProductDetailEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.ShareUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * Description:付款完成
 *
 */
public class PayFinishedActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mShareFriendImage;
	private ImageView mShareCircleImage;
	private Button mSeeOrderButton;
	private Intent mIntent;
	private String mProductId;
	private Product mProduct;
	/**
	 * Filled by the background thread; if a share is tapped before it is set, null is passed to
	 * ShareUtils.
	 */
	private Bitmap mShareBitmap;
	/**
	 * Cleared when a share starts and set again in onResume, so repeated taps while the share is
	 * launching are ignored.
	 */
	private boolean canShare = true; //用来硬防抖动
	private String mOrderNo;
	
	@Override
	protected void init() {
		EventBus.getDefault().register(this);
		initView();
	}
	
	public void initView() {
		mShareFriendImage = (ImageView) findViewById(R.id.share_friend_image);
		mShareCircleImage = (ImageView) findViewById(R.id.share_circle_image);
		mSeeOrderButton = (Button) findViewById(R.id.see_order_button);
		mShareFriendImage.setOnClickListener(this);
		mShareCircleImage.setOnClickListener(this);
		mSeeOrderButton.setOnClickListener(this);
		mProductId = getIntent().getStringExtra("productId");
		mOrderNo = getIntent().getStringExtra("orderno");
		// With no product id no detail is requested, mProduct stays null and both share buttons do
		// nothing.
		if (mProductId != null) {
			ApiClient.getProductDetail(mProductId);
		}
		ApiClient.getMyInfo();
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_pay_finished;
	}
	
	@Override
	protected int getOptionsMenuId() {
		return R.menu.menu_home;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Resets "_key_index" to 0 and removes the other activities, and the item is still passed
		// to the superclass.
		if (item.getItemId() == R.id.menu_home) {//跳转至首页
			PreferenceUtil.getInstance().putInt("_key_index", 0);
			AppContext.getInstance().removeOtherActivity();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		canShare = true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 反注册EventBus
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onClick(View v) {
		// One Intent is created on the first click and reused by later clicks.
		if (mIntent == null) {
			mIntent = new Intent();
		}
		switch (v.getId()) {
		
			// 查看订单
			case R.id.see_order_button:
				mIntent.setClass(this, OrderDetailsActivity.class);
				mIntent.putExtra("orderno", mOrderNo);
				startActivity(mIntent);
				break;
			
			// 分享到朋友
			case R.id.share_friend_image:
				// A failed check shows a warning toast. Otherwise sharing needs the product detail
				// to have arrived and canShare to still be true.
				if (!isWeixinAvilible(this)) {
					ToastUtils.warn("您还没有安装微信，请先安装微信客户端");
				} else if (mProduct != null && canShare) {
					canShare = false;
					ShareUtils.getInstance().shareWeChat(mProduct.getTitle(), mProduct.getShareContent(), mProduct.getShareUrl(), mShareBitmap);
				}
				break;
			
			// 分享到朋友圈
			case R.id.share_circle_image:
				if (!isWeixinAvilible(this)) {
					ToastUtils.warn("您还没有安装微信，请先安装微信客户端");
				} else if (mProduct != null && canShare) {
					canShare = false;
					ShareUtils.getInstance().shareMoment(mProduct.getTitle(), mProduct.getShareContent(), mProduct.getShareUrl(), mShareBitmap);
				}
				break;
			
			default:
				break;
		}
	}
	
	/**
	 * 订阅商品详情，并在后台加载分享图片
	 */
	public void onEventMainThread(ProductDetailEvent productDetailEvent) {
		// The event object is stored directly as the Product, so the share title, content and URL
		// come from it.
		mProduct = productDetailEvent; // 商品:product
		// The share logo is loaded on a new thread so the main thread is not held. Its bitmap is
		// stored for later share taps rather than passed on.
		new Thread(new Runnable() {
			@SuppressWarnings("static-access")
			@Override
			public void run() {
				mShareBitmap = ImageViewUtils.urlToBitMap(NullUtils.handleString(mProduct.getShareLogo()));
			}
		}).start();
	}
	
	/**
	 * 订阅用户详情
	 */
	public void onEventMainThread(MyInfo myInfo) {
		// Stores the received user info under "_key_my_info".
		PreferenceUtil.getInstance().putBean("_key_my_info", myInfo);
	}
}
