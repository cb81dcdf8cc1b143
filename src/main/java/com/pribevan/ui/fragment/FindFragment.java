/*
 * Builds the "find" tab: a fixed list of entry rows separated by gap rows, shown through
 * NormalAdapter. A click is routed by the row's position in that list. Every branch first checks
 * connectivity and shows a warning toast instead when offline. Some branches also need
 * ApiClient.checkLogin() to return true or look at the stored user type. Like the other tabs, it
 * resets the shared toolbar and title when shown and reports its visible time to MobclickAgent
 * when hidden.
 */
package com.pribevan.ui.fragment;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.BaseFragment;
import com.pribevan.ui.activity.ClaimsActivity;
import com.pribevan.ui.activity.ExpertSpecialActivity;
import com.pribevan.ui.activity.ExpertVipActivity;
import com.pribevan.ui.activity.InvitefriendsActivity;
import com.pribevan.ui.activity.PolicyDetailsActivity;
import com.pribevan.ui.activity.ShakeActivity;
import com.pribevan.ui.activity.WebActivity;
import com.pribevan.ui.view.NormalAdapter;
import com.pribevan.ui.view.NormalAdapter.NormalItem;
import com.pribevan.utils.NetUtils;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindFragment extends BaseFragment {
	private List<NormalItem> normalItems = new ArrayList<NormalItem>();
	private RecyclerView mRecyclerView;
	private NormalAdapter mNormalAdapter;
	/**
	 * Set at construction, so a hide that comes before any onResume still measures from creation.
	 */
	private Long inTime = System.currentTimeMillis();

	@Override
	protected void init(View rootView) {
		((BaseActivity) getActivity()).resetToolbar();
		ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
		actionBar.show();
		getActivity().setTitle("发现");

		initItems();
		mNormalAdapter = new NormalAdapter(getActivity());
		// The adapter holds this same list object, so the rows initItems adds are what it shows.
		mNormalAdapter.mNormalItems = normalItems;
		mNormalAdapter.setOnClickListener(new NormalAdapter.OnClickListener() {
			@Override
			public void onClick(View v, int position) {
				Intent intent = new Intent();
				// Positions count the gap rows too: the labelled rows sit at indices 0, 2, 4, 6
				// and 8, so the row at 8 is handled by the default branch.
				switch (position) {
				case 0:
					if (!NetUtils.isConnected(getActivity())) {
						ToastUtils.warn();
						break;
					}
					intent.setClass(getActivity(), WebActivity.class);
					intent.putExtra("url", UrlConstant.URL_BASE + "/html/view/dr/dr1.html");
					startActivity(intent);
					break;
				case 2:
					if (!NetUtils.isConnected(getActivity())) {
						ToastUtils.warn();
						break;
					}
					// The shake screen opens only when ApiClient.checkLogin() returns true;
					// otherwise the click ends here.
					if (ApiClient.checkLogin()) {
						intent.setClass(getActivity(), ShakeActivity.class);
						startActivity(intent);
					}
					break;
				case 4:
					if (!NetUtils.isConnected(getActivity())) {
						ToastUtils.warn();
						break;
					}
					if (ApiClient.checkLogin())
						startActivity(new Intent(getActivity(), InvitefriendsActivity.class));
					break;
				case 7:
					if (!NetUtils.isConnected(getActivity())) {
						ToastUtils.warn();
						break;
					}
					intent.setClass(getActivity(), PolicyDetailsActivity.class);
					startActivity(intent);
					break;
				case 6:
					if (!NetUtils.isConnected(getActivity())) {
						ToastUtils.warn();
						break;
					}
					startActivity(new Intent(getActivity(), ClaimsActivity.class));
					break;
				default:
					if (!NetUtils.isConnected(getActivity())) {
						ToastUtils.warn();
						break;
					}
					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "ExpertProduct");
					MobclickAgent.onEvent(getActivity(), " home_product_tab", map);
					String uType = PreferenceUtil.getInstance().getString("__key_utype");
					// When getToken returns a non-empty value, user type "11" opens
					// ExpertVipActivity and any other non-null type opens ExpertSpecialActivity; a
					// null type opens nothing. Without a token, ExpertSpecialActivity always
					// opens.
					if (!ApiClient.getToken().equals("")) {
						if (uType != null) {
							if (uType.equals("11"))
								startActivity(new Intent(getActivity(), ExpertVipActivity.class));
							else
								startActivity(new Intent(getActivity(), ExpertSpecialActivity.class));
						}
					} else
						startActivity(new Intent(getActivity(), ExpertSpecialActivity.class));
					break;
				}
			}
		});
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.find_recyclerView);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setAdapter(mNormalAdapter);
	}

	private void initItems() {
		// Clearing first keeps a repeated init from doubling the rows.
		normalItems.clear();
		NormalItem normalItemGap = new NormalItem();
		// This one gap instance is added four times, so every separator row is the same object.
		normalItemGap.isGap = true;

		NormalItem normalItem1 = new NormalItem();
		normalItem1.id = 1;
		normalItem1.label = "需求评测";
		normalItem1.leftIconRec = R.drawable.ic_require_test;
		normalItem1.rightIconRec = R.drawable.ic_enter;
		normalItem1.detail = "<font color=\"#999999\">快来看看您需要什么吧~</font>";
		normalItems.add(normalItem1);
		normalItems.add(normalItemGap);

		NormalItem normalItem3 = new NormalItem();
		normalItem3.id = 2;
		normalItem3.label = "摇优惠券";
		normalItem3.leftIconRec = R.drawable.ic_shake;
		normalItem3.rightIconRec = R.drawable.ic_enter;
		normalItems.add(normalItem3);
		normalItems.add(normalItemGap);

		NormalItem normalItem4 = new NormalItem();
		normalItem4.id = 3;
		normalItem4.label = "邀请好友";
		normalItem4.leftIconRec = R.drawable.ic_invite_friend;
		normalItem4.rightIconRec = R.drawable.ic_enter;
		normalItems.add(normalItem4);
		normalItems.add(normalItemGap);

		NormalItem normalItem5 = new NormalItem();
		normalItem5.id = 4;
		normalItem5.label = "快速理赔";
		normalItem5.leftIconRec = R.drawable.ic_quick_compensate;
		normalItem5.rightIconRec = R.drawable.ic_enter;
		normalItems.add(normalItem5);
		normalItems.add(normalItemGap);

		NormalItem normalItem6 = new NormalItem();
		normalItem6.id = 5;
		normalItem6.label = "达人申请";
		normalItem6.leftIconRec = R.drawable.apply_expert;
		normalItem6.rightIconRec = R.drawable.ic_enter;
		normalItems.add(normalItem6);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_find;
	}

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
			map.put("type", "find");
			MobclickAgent.onEventValue(getActivity(), "tab", map,
					Integer.parseInt(new StringBuilder("").append((System.currentTimeMillis() - (inTime == null ? System.currentTimeMillis() : inTime))).toString()));
		} else {
			((BaseActivity) getActivity()).resetToolbar();
			ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
			actionBar.show();

			inTime = System.currentTimeMillis();
			getActivity().setTitle("发现");
		}
	}

}
