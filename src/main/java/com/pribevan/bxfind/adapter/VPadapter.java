/*
 * Supplies banner pages to a ViewPager, with the page count taken from imageResId. Each page is
 * the matching ImageView from imageViews, or a new ImageView showing the default banner when that
 * list is empty. Pages are added to and removed from the pager directly, and each view serves as
 * its own key object.
 */
package com.pribevan.bxfind.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.data.operation.OpBanner;

import java.util.List;

public class VPadapter extends PagerAdapter {

	private String[] imageResId = null;

	private List<ImageView> imageViews = null;

	private OpBanner ob = null;

	private Context context;

	public VPadapter(Context context, String[] imageResId,
			List<ImageView> imageViews) {
		this.context = context;
		this.imageResId = imageResId;
		this.imageViews = imageViews;
		ob = new OpBanner(context);
	}

	@Override
	public int getCount() {
		return imageResId.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public Object instantiateItem(View container, int p) {
		/** 判断添加数据的条数，也就是Banner的条数 **/
		Object ret = null;
		// With an empty list, each position gets a new default image. Otherwise imageViews needs
		// at least getCount() entries, or get(p) throws.
		if (imageViews.size() == 0) {
			/** 如果没有设置，则默认 **/
			ImageView imageviews = new ImageView(context);
			ret = imageviews;
			imageviews.setImageResource(R.drawable.defaultbanner);

			((ViewPager) container).addView(imageviews);
		} else {
			/** 否则直接显示传入的图片 **/
			((ViewPager) container).addView((ImageView) imageViews.get(p));
			// The view itself is returned as the key, matching the identity check in
			// isViewFromObject.
			return imageViews.get(p);
		}
		return ret;
	}

	@Override
	public void destroyItem(View container, int p, Object obj) {

		((ViewPager) container).removeView((View) obj);
	}

}
