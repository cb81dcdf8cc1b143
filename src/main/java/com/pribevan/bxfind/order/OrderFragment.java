/*
 * Shows the user's orders as three pages of a ViewPager, one OrderFragmentOne per order state,
 * with the page titles on the indicator. Each page gets its state code and the pager itself.
 */
package com.pribevan.bxfind.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseFragment;
import com.viewpagerindicator.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的单子：每个订单状态一页 OrderFragmentOne
 */
public class OrderFragment extends BaseFragment {
	public List<OrderFragmentOne> mTabContents = new ArrayList<OrderFragmentOne>();
	private List<String> mDatas = Arrays.asList("待支付", "已支付", "已生效");
	/**
	 * Kept in the same order as mDatas: position i shows title mDatas[i] and loads orders of state
	 * mType[i], so both lists must keep the same length.
	 */
	private List<String> mType = Arrays.asList("wait", "pay", "effective");// bizStatus
	private ViewPager mViewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.order_fragment, container, false);
		mViewPager = (ViewPager) contentView.findViewById(R.id.order_fragment_vp);
		ViewPagerIndicator mIndicator = (ViewPagerIndicator) contentView.findViewById(R.id.order_fragment_indicator);
		mIndicator.setTabItemTitles(mDatas);
		// onCreateView runs again when the view is recreated; clearing first keeps three pages
		// instead of adding three more each time.
		mTabContents.clear();
		for (String state : mType) {
			mTabContents.add(new OrderFragmentOne(state, mViewPager));
		}
		// The child fragment manager is used because the pages live inside this fragment.
		mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public int getCount() {
				return mTabContents.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mTabContents.get(position);
			}
		});
		mIndicator.a(mViewPager, 0);
		return contentView;
	}

	/** 切换到第index个订单页 */
	public void pagerchag(int index) {
		// Works only after onCreateView, which sets mViewPager.
		mViewPager.setCurrentItem(index);
	}
}
