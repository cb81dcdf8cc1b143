/*
 * Shows three reminder lists as tabs of a ViewPager, with a back button and one button that clears
 * all three lists. The fragment list feeds both the pager adapter and the ignore-all handler, so
 * both must see the same instances. For that reason onCreate first swaps in any fragment the
 * FragmentManager restored under the pager's tag, and only then wires the buttons and the adapter.
 */
package com.pribevan.bxfind.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.account.AccountRemindFragement;
import com.pribevan.bxfind.account.DealRemindFragement;
import com.pribevan.bxfind.account.SystemRemindFragement;
import com.pribevan.bxfind.activity.BaseActivity;
import com.viewpagerindicator.ViewPagerIndicator;

import java.util.Arrays;
import java.util.List;

/**
 * 消息管理：系统消息、交易提醒、账户提醒
 */
public class ProductMessageManageActivity extends BaseActivity {
	private final List<Fragment> mTabContents = Arrays.<Fragment>asList(new SystemRemindFragement(),
			new DealRemindFragement(), new AccountRemindFragement());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_manage);
		for (int i = 0; i < mTabContents.size(); i++) {
			// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>".
			// After recreation the manager reattaches those fragments and does not call getItem
			// for them again, so without this swap the ignore-all click would reach fragments that
			// are not on screen.
			Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.message_manage_vp + ":" + i);
			if (restored != null) mTabContents.set(i, restored);
		}
		findViewById(R.id.message_manage_backroom).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Indexes 0 to 2 rely on the order and types in mTabContents, so each cast below matches
		// the fragment created at that position.
		findViewById(R.id.message_manage_ignoreall).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SystemRemindFragement) mTabContents.get(0)).forgetAllSystem(); // sends the ignore-all request
				((DealRemindFragement) mTabContents.get(1)).forgetallDealremind();
				((AccountRemindFragement) mTabContents.get(2)).forgetAllAccount();
			}
		});
		ViewPager mViewPager = (ViewPager) findViewById(R.id.message_manage_vp);
		ViewPagerIndicator mIndicator = (ViewPagerIndicator) findViewById(R.id.message_manage_indicator);
		mIndicator.setTabItemTitles(Arrays.asList("系统消息", "交易提醒", "账户提醒"));
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
	}
}
