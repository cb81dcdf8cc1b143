/*
 * Turns a list of Product items into rows of the product_list_topmoney layout. getView reuses a
 * ViewHolder stored in the row's tag and fills in price, insured amount, commission and service
 * award. It loads the icon through a BaseFragment instance and wires a tap that opens
 * ProductHotSummaryActivity with the product's id and scene. StaticMethod.isExpert() decides
 * whether the commission and reward areas show, and for non-experts a one-shot layout listener
 * moves the text block to the right edge. When no cached jpg exists for the row's id, a
 * DownPicTask is started, but only if the one task shared by all rows has finished or was never
 * started.
 */
package com.pribevan.bxfind.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;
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
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.Product;
import com.pribevan.bxfind.home.ProductHotSummaryActivity;
import com.pribevan.bxfind.task.DownPicTask;
import com.pribevan.bxfind.view.CustomImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProductHotListAdapter extends BaseAdapter {

	Context mContext;
	List<Product> mPlist;
	private LayoutInflater mInflater;
	private BaseFragment bfragment;

	public ProductHotListAdapter(Context context, List<Product> plist) {
		this.mContext = context;
		this.mPlist = plist;
		mInflater = LayoutInflater.from(mContext);
		bfragment = new BaseFragment();
	}

	@Override
	public int getCount() {
		// A null list gives a count of 0, so the list shows empty instead of throwing.
		return (mPlist != null) ? mPlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mPlist != null) ? mPlist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	/** 图片下载任务 **/
	private DownPicTask dptask = null;
	/**
	 * Replaced with a fresh list on every getView call, so it only ever holds the current row's
	 * id, and idlist.get(0) below is that id.
	 */
	private List<String> idlist;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Rows whose list or element is null skip all binding, and the given convertView is
		// returned unchanged.
		if (mPlist != null && mPlist.get(position) != null) {
		ViewHolder holder ;
		idlist  =new ArrayList<String>();
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.product_list_topmoney,
					null);

			holder = new ViewHolder();
			holder.paymoney = (TextView) convertView
					.findViewById(R.id.product_list_topmoney_money);
			holder.insAmount = (TextView) convertView
					.findViewById(R.id.product_list_topmoney_protectnumber);
			holder.rate = (TextView) convertView
					.findViewById(R.id.product_list_topmoney_ratetext);
			holder.reward = (TextView) convertView
					.findViewById(R.id.product_list_topmoney_plustext);
			// rewardroom and huodong look up the same id, product_list_topmoney_plusroom, so they
			// refer to the same view.
			holder.rewardroom = convertView.findViewById(R.id.product_list_topmoney_plusroom);
			holder.logo = (CustomImageView) convertView
					.findViewById(R.id.product_list_topmoney_image);
			holder.main = (View) convertView
					.findViewById(R.id.product_list_topmoney_main);
			holder.fuwu =  (View) convertView
					.findViewById(R.id.product_list_topmoney_rateroom);
			holder.huodong = (View) convertView
					.findViewById(R.id.product_list_topmoney_plusroom);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		idlist.add(mPlist.get(position).id);
		//根据是否为专家身份显示信息
		if(!StaticMethod.isExpert()){
			holder.fuwu.setVisibility(View.GONE);
			holder.rewardroom.setVisibility(View.GONE);
		}else{
			holder.fuwu.setVisibility(View.VISIBLE);
			holder.rewardroom.setVisibility(View.VISIBLE);
		}
		

		holder.paymoney.setText(mPlist.get(position).price);
		holder.insAmount.setText(mPlist.get(position).insAmount);
		Log.i("style", mPlist.get(position).price);
		holder.rate.setText(mPlist.get(position).commission);
		holder.reward.setText(mPlist.get(position).serviceAward);
		
		// Image loading goes through a BaseFragment created in the constructor, not through an
		// attached fragment.
		bfragment.loadImageForhotProduct(mPlist.get(position).icon,holder.logo);
		// The listener reads mPlist.get(position) when tapped, so it sends whatever item sits at
		// that position at tap time.
		holder.main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						ProductHotSummaryActivity.class);
				intent.putExtra("pid", mPlist.get(position).id);
				intent.putExtra("scene", mPlist.get(position).scene);
				mContext.startActivity(intent);
			}
		});
		/** 判断缓存图片是否存在 **/
		File file = new File(ApplicationConstant.DEFAULT_CACHE_FOLDER
				+ idlist.get(0) + ".jpg");
		// The cache path is DEFAULT_CACHE_FOLDER plus the id plus ".jpg". For id "42" that is the
		// folder followed by "42.jpg", and an existing file means no download.
		if (!file.exists()) {
			/** 已完成的下载任务置空 **/
			if (dptask != null) {
				// A finished task is dropped so a new one may start. A pending or running task is
				// left in place, and this row's download is skipped for this bind.
				if (dptask.getStatus() == AsyncTask.Status.FINISHED) {
					dptask = null;
				}
			}
			/** 如果下载任务为空，开启任务 **/
			if (dptask == null) {
				// The task gets this call's idlist, which the adapter never changes again because
				// the next getView builds a new list.
				dptask = new DownPicTask(mContext, idlist);
				dptask.execute(mPlist.get(position).icon);
			}
		}	
		final RelativeLayout rl = (RelativeLayout)convertView.findViewById(R.id.product_list_topmoney_main);
		final RelativeLayout textroom = (RelativeLayout)convertView.findViewById(R.id.product_list_topmoney_textroom);
		if(!StaticMethod.isExpert()){

			// The listener removes itself, so these rules are applied once per row view.
			rl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			

				@Override
				public void onGlobalLayout() {
					// Removing itself first stops the layout pass triggered by setLayoutParams
					// below from running this again.
					rl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					Rect r = new Rect();
					rl.getGlobalVisibleRect(r);

			         RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textroom.getLayoutParams();  
			            // Passing 0 to addRule clears BELOW and ALIGN_PARENT_LEFT. The block is
			            // then pinned to the parent's right and its bottom aligned with
			            // protectroom's.
			            lp.addRule(RelativeLayout.BELOW,0);  
			            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);  
			            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  
			            lp.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.product_list_topmoney_protectroom);  
			            // Margins are raw pixels. A bottom margin of -5 lets the block extend 5 px
			            // past protectroom's bottom edge.
			            lp.rightMargin=33;
			            lp.bottomMargin=-5;
			         textroom.setLayoutParams(lp); 
					
				}
			});
		}

		
}
		return convertView;
	}

	/**
	 * Created once per inflated row and kept as its tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
		View view;
		TextView paymoney;
		TextView name,insAmount;
		TextView rate;
		TextView reward;
		View rewardroom;
		CustomImageView logo;
		View main;
		View fuwu,huodong;
	}

}
