/*
 * Hosts six scene tabs in a ViewPager, each a ProductCustomListFragment built from the matching
 * code in mType, with mDatas supplying the indicator titles. The "index" argument picks the
 * starting tab, and each page change swaps the title bar image from mTitleResBg. mDatas, mType and
 * mTitleResBg are parallel lists indexed by tab position, so they must keep the same length and
 * order.
 */
package com.pribevan.bxfind.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseFragment;
import com.viewpagerindicator.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductCustomFragment extends BaseFragment {
	private ViewPagerIndicator mIndicator;
	/**
	 * Filled by initDatas; the pager adapter reads this list directly for its count and its pages.
	 */
	List<Fragment> mTabContents = new ArrayList<Fragment>();
	@SuppressWarnings("deprecation")
	private FragmentPagerAdapter mAdapter;
	private ViewPager mViewPager;
	private List<String> mDatas = Arrays.asList("家有儿女", "老有所依", "说走就走",
			"职场纵横", "理财达人", "居家必备");
	private List<String> mType = Arrays.asList("jyen", "lysy", "szjz", "zczh",
			"lcdr", "jjbb");// 传参数

	ImageView mTitleBar;
	Integer[] mTitleResBg = { R.drawable.productlist_title_bar1,
			R.drawable.productlist_title_bar2, R.drawable.productlist_title_bar3,
			R.drawable.productlist_title_bar4, R.drawable.productlist_title_bar5,
			R.drawable.productlist_title_bar6 };

	/**
	 * -1 means no index was given; onCreateView turns it into 0 before use.
	 */
	private int mProductlistIndex = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.fragment_custom_layout,container, false);
		initView(contentView);
		// The titles come from mDatas and are set before the adapter exists, not read from the
		// pages.
		mIndicator.setTabItemTitles(mDatas);
		initDatas();
		mViewPager.setAdapter(mAdapter);
		Bundle bundle = getArguments();
		if(bundle != null) {
			// getInt returns 0 when "index" is missing, so arguments without it also open the
			// first tab.
			mProductlistIndex = bundle.getInt("index");
		}
		mProductlistIndex = mProductlistIndex != -1 ? mProductlistIndex : 0;
		mIndicator.a(mViewPager, mProductlistIndex);
		return contentView;
	}

	private void initDatas() {
		// Cleared first so a rebuilt view does not append a second set of six pages.
		mTabContents.clear();
		for (int i = 0; i < mType.size(); i++) {
			ProductCustomListFragment listFragment = new ProductCustomListFragment(mType.get(i));
			mTabContents.add(listFragment);
		}
		mAdapter = new FragmentPagerAdapter(
				this.getChildFragmentManager()) {
			@Override
			public int getCount() {
				return mTabContents.size();
			}
			@Override
			public Fragment getItem(int position) {
				return mTabContents.get(position);
			}
		};
	}

	private void initView(View contentView) {
		mViewPager = (ViewPager) contentView.findViewById(R.id.id_vp);
		mIndicator = (ViewPagerIndicator) contentView.findViewById(R.id.id_indicator);
		mTitleBar = (ImageView) contentView.findViewById(R.id.title_bar);
	
		mIndicator.setOnPageChangeListener(new ViewPagerIndicator.a_2() {
			@Override
			public void onPageSelected(int position) {
				// position indexes mTitleResBg directly; for example, selecting the third tab
				// (position 2) shows productlist_title_bar3.
				mTitleBar.setImageResource(mTitleResBg[position]);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	
	}

}
