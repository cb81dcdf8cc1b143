/*
 * Holds two child tabs, questions at index 0 and ask-expert at index 1. The user switches between
 * them with a segmented radio group placed in the action bar's custom view. showFragment hides
 * every child that exists, then shows the chosen one, creating and adding it on first use. While
 * this tab is visible, the time since it was shown is tracked and reported to MobclickAgent as a
 * "tab" event when it is hidden.
 */
package com.pribevan.ui.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pribevan.R;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.BaseFragment;
import com.pribevan.ui.activity.SearchActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ExpertFragment extends BaseFragment {
	/**
	 * Remembers the selected child, so the matching radio button can be checked again when this
	 * tab is shown.
	 */
	private int mFragmentIndex = 0;
	private FragmentManager mFragmentManager;
	private RadioButton mAskRadioButton, mExpertRadioButton;
	private NewAskExpertFragement mExpertFragment;
	private QuestionsFragment mQuestionsFragment;

	/**
	 * initSegmented must come first because initView looks up the radio group inside the custom
	 * view it inflates; showFragment needs mFragmentManager, so that is set before it.
	 */
	protected void init(View rootView) {
		initSegmented();
		initView();
		mFragmentManager = getChildFragmentManager();
		showFragment(0);
	}

	public void initView() {
		// Searched in the activity's view hierarchy rather than in rootView.
		RadioGroup radioGroup = (RadioGroup) getActivity().findViewById(R.id.demo_segmented);
		mAskRadioButton = (RadioButton) radioGroup.findViewById(R.id.ask_radiobutton);
		mExpertRadioButton = (RadioButton) radioGroup.findViewById(R.id.expert_radiobutton);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.ask_radiobutton) {
					mFragmentIndex = 0;
					showFragment(0);
				} else if (checkedId == R.id.expert_radiobutton) {
					mFragmentIndex = 1;
					showFragment(1);
				}
			}
		});
	}

	private void initSegmented() {
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(Gravity.CENTER);
		ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
		actionBar.setCustomView(getActivity().getLayoutInflater().inflate(R.layout.title_circle, null), layoutParams);
		actionBar.show();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.content_expert;
	}

	/**
	 * Each child is created only once and later just shown again. Because hideFragment runs first
	 * in the same transaction, at most one child is visible after commit. Any index other than 1
	 * falls back to the questions child.
	 */
	private void showFragment(int index) {
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		hideFragment(fragmentTransaction);
		switch (index) {
		case 0:
			if (mQuestionsFragment != null) {
				fragmentTransaction.show(mQuestionsFragment);
				break;
			}
			mQuestionsFragment = new QuestionsFragment();
			fragmentTransaction.add(R.id.cotent_expert_tabcontent, mQuestionsFragment);
			break;
		case 1:
			if (mExpertFragment != null) {
				fragmentTransaction.show(mExpertFragment);
				break;
			}
			mExpertFragment = new NewAskExpertFragement();
			fragmentTransaction.add(R.id.cotent_expert_tabcontent, mExpertFragment);
			break;
		default:
			if (mQuestionsFragment != null) {
				fragmentTransaction.show(mQuestionsFragment);
				break;
			}
			mQuestionsFragment = new QuestionsFragment();
			fragmentTransaction.add(R.id.cotent_expert_tabcontent, mQuestionsFragment);
			break;
		}
		fragmentTransaction.commit();
	}

	private void hideFragment(FragmentTransaction transaction) {
		if (mQuestionsFragment != null)
			transaction.hide(mQuestionsFragment);
		if (mExpertFragment != null)
			transaction.hide(mExpertFragment);
	}

	@Override
	protected int getOptionsMenuId() {
		return R.menu.menu_search;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_serach) {
			getActivity().startActivity(new Intent(getActivity(), SearchActivity.class));
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Null until onResume first runs; the elapsed-time expression then treats the span as zero.
	 */
	private Long inTime;

	@Override
	public void onResume() {
		super.onResume();
		inTime = System.currentTimeMillis();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "ask");
			// The value is the visible time in milliseconds, e.g. inTime 1000 and a hide at 4500
			// report 3500. It passes through a string into Integer.parseInt, which throws once the
			// span exceeds Integer.MAX_VALUE.
			MobclickAgent.onEventValue(getActivity(), "tab", map,
					Integer.parseInt(new StringBuilder("").append((System.currentTimeMillis() - (inTime == null ? System.currentTimeMillis() : inTime))).toString()));
		} else {
			// The action bar custom view is inflated again and the listener rebound, since other
			// tabs change the shared action bar while this one is hidden.
			initSegmented();
			initView();
			// Checking the remembered button restores the radio state, and fires the listener if
			// the checked button changes.
			if (mFragmentIndex == 0)
				mAskRadioButton.setChecked(true);
			else
				mExpertRadioButton.setChecked(true);

			inTime = System.currentTimeMillis();
		}
	}
}
