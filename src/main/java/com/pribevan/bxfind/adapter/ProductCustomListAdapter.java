/*
 * Binds Product entries to product_list_item rows that show name, scene, insured amount and price.
 * A commission and award block is shown only when StaticMethod.isExpert() returns true. Tapping a
 * row opens ProductSummaryActivity with the product id and scene. Each bind loads the icon through
 * BaseActivity.loadImageForProduct. When no cached jpg named after the product id exists, it also
 * starts a DownPicTask for that icon.
 */
package com.pribevan.bxfind.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.trinea.android.common.util.StaticMethod;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.Product;
import com.pribevan.bxfind.home.ProductSummaryActivity;
import com.pribevan.bxfind.task.DownPicTask;
import com.pribevan.bxfind.view.CustomImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProductCustomListAdapter extends BaseAdapter {

	List<Product> mPlist = null;
	private LayoutInflater mInflater = null;
	Context mContext;
	/**
	 * At most one download task is held at a time. While that task has not finished, binding
	 * another uncached row starts no new download.
	 */
	private DownPicTask dptask = null;
	/**
	 * Rebuilt on every getView so it holds only the current product id, and handed to DownPicTask.
	 */
	private List<String> slist = null;
	private BaseActivity ba;
	private File cache;

	public ProductCustomListAdapter(Context mContext, List<Product> mPlist) {
		this.mContext = mContext;
		this.mPlist = mPlist;
		mInflater = LayoutInflater.from(mContext);
		ba = new BaseActivity();
	}

	@Override
	public int getCount() {
		return mPlist != null ? mPlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mPlist != null ? mPlist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		// A null list or a null entry skips binding and returns the given view unchanged, which is
		// null when no recycled view was passed in.
		if (mPlist != null && mPlist.get(i) != null) {
			ViewHolder viewHolder = null;
			slist = new ArrayList<String>();
			if (view == null) {
				view = mInflater.inflate(R.layout.product_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.logo = (CustomImageView) view
						.findViewById(R.id.product_list_item_logo);
				viewHolder.name = (TextView) view
						.findViewById(R.id.product_list_item_inforoom_name);
				viewHolder.scope = (TextView) view
						.findViewById(R.id.product_list_item_inforoom_subroom_scopetext);
				viewHolder.price = (TextView) view
						.findViewById(R.id.product_list_item_inforoom_amounttext);
				viewHolder.payprice = (TextView) view
						.findViewById(R.id.product_list_item_inforoom_subroom_pricetext);
				viewHolder.reward = (TextView) view
						.findViewById(R.id.product_list_item_inforoom_expertroom_rewardroom_text);
				viewHolder.rate = (TextView) view
						.findViewById(R.id.product_list_item_inforoom_expertroom_rateroom_text);
				viewHolder.isreward = view
						.findViewById(R.id.product_list_item_inforoom_expertroom_rewardroom);
				viewHolder.isexpert = view
						.findViewById(R.id.product_list_item_inforoom_expertroom);
				viewHolder.main = view.findViewById(R.id.product_list_item_main);
				viewHolder.qi = (TextView) view
						.findViewById(R.id.product_list_item_inforoom_qi);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			slist.add(mPlist.get(i).id);
			viewHolder.name.setText(mPlist.get(i).title);
			viewHolder.scope.setText(mPlist.get(i).scene);
			viewHolder.price.setText(mPlist.get(i).insAmount);
			// When the price contains 起, its last character is dropped and the qi label is shown,
			// so "100起" displays "100" with the label. The last character is removed wherever 起
			// appears in the text.
			if (mPlist.get(i).price.indexOf("起") >= 0) {
				viewHolder.payprice.setText(mPlist.get(i).price.substring(0,
						mPlist.get(i).price.length() - 1));
				viewHolder.qi.setVisibility(View.VISIBLE);
			} else {
				viewHolder.payprice.setText(mPlist.get(i).price);
				viewHolder.qi.setVisibility(View.GONE);
			}
			if (!StaticMethod.isExpert()) {
				viewHolder.isexpert.setVisibility(View.GONE);
			} else {
				viewHolder.isexpert.setVisibility(View.VISIBLE);
				viewHolder.rate.setText(mPlist.get(i).commission);
				// An award that is null or empty hides the award block. The length check and
				// TextUtils.equals both test for emptiness.
				if (mPlist.get(i).serviceAward == null
						|| mPlist.get(i).serviceAward.length() == 0
						|| TextUtils.equals("", mPlist.get(i).serviceAward)) {
					viewHolder.isreward.setVisibility(View.GONE);
				} else {
					viewHolder.isreward.setVisibility(View.VISIBLE);
					viewHolder.reward.setText(mPlist.get(i).serviceAward);
				} 
			}
			// A new listener is made on each bind and captures the final i, so a recycled row
			// opens the product it was bound to last. iskeepid is always passed as 0.
			viewHolder.main.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							ProductSummaryActivity.class);
					intent.putExtra("pid", mPlist.get(i).id);
					intent.putExtra("scene", mPlist.get(i).scene);
					intent.putExtra("iskeepid", 0);
					mContext.startActivity(intent);
				}
			});
			ba.loadImageForProduct(mPlist.get(i).icon, viewHolder.logo);
			// The path joins the folder constant, the product id and ".jpg" with no separator
			// added here. slist.get(0) is the current product's id, since slist was just rebuilt
			// with only that id.
			File cacheFile = new File(ApplicationConstant.DEFAULT_CACHE_FOLDER
					+ slist.get(0) + ".jpg");

			// download the icon only when it is not cached yet and no download is running
			if (!cacheFile.exists()) {
				// A finished task is dropped so that a fresh one can be made, because an AsyncTask
				// instance cannot be executed a second time.
				if (dptask != null
						&& dptask.getStatus() == AsyncTask.Status.FINISHED) {
					dptask = null;
				}
				if (dptask == null) {
					dptask = new DownPicTask(mContext, slist);
					dptask.execute(mPlist.get(i).icon);
				}
			}
		}
		return view;
	}

	class ViewHolder {
		View view;
		CustomImageView logo;
		TextView name, scope, price, payprice, reward, rate, qi;
		View isexpert, isreward, main;
	}
}
