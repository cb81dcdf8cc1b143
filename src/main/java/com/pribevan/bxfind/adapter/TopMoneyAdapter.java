/*
 * Binds ProductBean entries into the same product_list_topmoney row layout, showing reward, pay
 * price, name and rate. It loads the logo through a BaseFragment instance and opens
 * ProductHotSummaryActivity with the product id when the main area is tapped. Each row keeps a
 * Wrapper as its tag, but its getters call findViewById on every use. No area is shown or hidden
 * by expert status; for non-experts only, a one-shot layout listener moves the text block to the
 * parent's right edge, bottom-aligned with the protect area.
 */
package com.pribevan.bxfind.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StaticMethod;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseFragment;
import com.pribevan.bxfind.home.ProductHotSummaryActivity;
import com.pribevan.bxfind.modle.ProductBean;
import com.pribevan.bxfind.view.CustomImageView;

import java.util.List;

public class TopMoneyAdapter extends BaseAdapter {

	Context context;
	List<ProductBean> plist;
	private LayoutInflater inflater;
	private BaseFragment bfragment;

	public TopMoneyAdapter(Context context, List<ProductBean> plist) {
		super();
		this.context = context;
		this.plist = plist;
		inflater = LayoutInflater.from(context);
		bfragment =new BaseFragment();
	}

	@Override
	public int getCount() {
		// plist is read without a null check, so a null list throws here.
		return plist.size();
	}

	@Override
	public Object getItem(int position) {
		return plist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Wrapper wrapper = null;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.product_list_topmoney,
					null);

			wrapper = new Wrapper(convertView);
			convertView.setTag(wrapper);

		} else {
			wrapper = (Wrapper) convertView.getTag();
		}

		TextView paymoney = wrapper.getPaymoney();
		TextView name = wrapper.getName();
		TextView rate = wrapper.getRate();
		TextView reward = wrapper.getReward();
		CustomImageView img = wrapper.getImageView();
		View main = wrapper.getMain();
		wrapper.getRewardroom();
		reward.setText(plist.get(position).getReward());
		paymoney.setText(plist.get(position).getPayprice());
		name.setText(plist.get(position).getName());
		rate.setText(plist.get(position).getRate());
		bfragment.loadImageForhotProduct(plist.get(position).getLogourl(), img);
		// Reads plist at tap time and passes only the pid extra, with no scene.
		main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						ProductHotSummaryActivity.class);
				intent.putExtra("pid", plist.get(position).getPid());
				context.startActivity(intent);
			}
		});
		
		final RelativeLayout rl = (RelativeLayout)convertView.findViewById(R.id.product_list_topmoney_main);
		final RelativeLayout textroom = (RelativeLayout)convertView.findViewById(R.id.product_list_topmoney_textroom);
		// Only non-expert rows get the listener. Expert rows keep the layout params the text block
		// already has.
		if(!StaticMethod.isExpert()){
		
			rl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// removeOnGlobalLayoutListener exists from API 16. Removing first keeps the
					// relayout caused by setLayoutParams from firing this again.
					rl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					Rect r = new Rect();
					rl.getGlobalVisibleRect(r);

			        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textroom.getLayoutParams();  
			            // A value of 0 clears BELOW and ALIGN_PARENT_LEFT before the block is
			            // pinned to the parent's right and aligned with protectroom's bottom.
			            lp.addRule(RelativeLayout.BELOW,0);  
			            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);  
			            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  
			            lp.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.product_list_topmoney_protectroom);  
			            // Raw pixels. With a bottom margin of 0, the block's bottom edge lines up
			            // exactly with protectroom's.
			            lp.rightMargin=33;
			            lp.bottomMargin=0;
			         textroom.setLayoutParams(lp); 
					
				}
			});
		}
		
		return convertView;
	}

	/**
	 * Each getter looks its view up again inside the row and stores it in the matching field
	 * before returning it.
	 */
	class Wrapper {
		View view;
		TextView paymoney;
		TextView name;
		TextView rate;
		TextView reward;
		View rewardroom;
		CustomImageView logo;
		View main;



		public TextView getPaymoney() {
			paymoney = (TextView) view
					.findViewById(R.id.product_list_topmoney_money);
			return paymoney;
		}

		public TextView getName() {
			name = (TextView) view.findViewById(R.id.product_list_topmoney_name);
			return name;
		}

		public TextView getRate() {
			rate = (TextView) view
					.findViewById(R.id.product_list_topmoney_ratetext);
			return rate;
		}

		public TextView getReward() {
			reward = (TextView) view
					.findViewById(R.id.product_list_topmoney_plustext);
			return reward;
		}
		public View getRewardroom(){
			rewardroom = (View) view
					.findViewById(R.id.product_list_topmoney_plusroom);
			return rewardroom;
		}

		public CustomImageView getImageView() {
			logo = (CustomImageView) view
					.findViewById(R.id.product_list_topmoney_image);
			return logo;
		}

		public View getMain() {

			main = (View) view.findViewById(R.id.product_list_topmoney_main);
			return main;
		}

		/**
		 * view is the inflated row, and every getter searches within it.
		 */
		public Wrapper(View view) {
			super();
			this.view = view;
		}

	}

}
