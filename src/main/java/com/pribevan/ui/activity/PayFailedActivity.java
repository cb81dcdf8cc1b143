/*
 * Shows the payment-failed screen for the order number passed in the "orderno" extra and offers
 * four ways out. onCreate registers the activity with AppContext, reads the order number, then
 * initView sends clicks from all four controls to onClick, which dispatches on the view id. Back,
 * pay-again and view-order close this screen, and the home control resets the stored tab index.
 */
package com.pribevan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.pribevan.AppContext;
import com.pribevan.R;
import com.pribevan.utils.PreferenceUtil;

/**
 * Description:付款失败
 */
public class PayFailedActivity extends Activity implements View.OnClickListener {
	private Button mSeeOrderButton, mPayAgainButton;
	private ImageButton mHomeImage;
	private String mOrderNo;
	private String mProductId;
	private Boolean isfailed = false;
	private ImageView ivBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.getInstance().addActivity(this.getClass(), this);
		setContentView(R.layout.activity_pay_failed);
		mOrderNo = getIntent().getStringExtra("orderno");
		initView();
	}
	
	/**
	 * Left empty to replace the default finish, so the hardware Back key does nothing here and the
	 * user must leave through the on-screen controls.
	 */
	@Override
	public void onBackPressed() {
	}
	
	public void initView() {
		mSeeOrderButton = (Button) findViewById(R.id.see_order_button);
		mPayAgainButton = (Button) findViewById(R.id.pay_again_button);
		mHomeImage = (ImageButton) findViewById(R.id.home_image);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		mHomeImage.setOnClickListener(this);
		mSeeOrderButton.setOnClickListener(this);
		mPayAgainButton.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			// 查看订单详情
			case R.id.see_order_button:
				// Without an order number the tap does nothing and the screen stays open.
				if (mOrderNo != null) {
					Intent intent = new Intent(this, OrderDetailsActivity.class);
					intent.putExtra("orderno", mOrderNo);
					intent.putExtra("isfailed", isfailed);
					startActivity(intent);
					// Finishing after starting the details screen means Back from the details
					// screen does not return here.
					finish();
				}
				break;
			
			// 返回
			case R.id.iv_back:
				finish();
				break;
			
			// 返回首页
			case R.id.home_image:
				// Sets "_key_index" to 0 before asking AppContext to remove the other activities;
				// this screen itself is not finished here.
				PreferenceUtil.getInstance().putInt("_key_index", 0);
				AppContext.getInstance().removeOtherActivity();
				break;
			
			// 再次付款
			case R.id.pay_again_button:
				// Only closes this screen, returning to whichever activity started it.
				finish();
				break;
			default:
				break;
		}
	}
	
}
