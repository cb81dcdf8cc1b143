package com.pribevan.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.Message;
import com.pribevan.bean.MyInfo;
import com.pribevan.event.ExitLoginEvent;
import com.pribevan.event.MessageEvent;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.RegisterSuccessEvent;
import com.pribevan.event.RestarLogin;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.event.UpdateMeEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.BaseFragment;
import com.pribevan.ui.activity.MessageCenteerActivity;
import com.pribevan.ui.view.pulltorefresh.CusPtrClassicFrameLayout;
import com.pribevan.ui.view.pulltorefresh.MyRecyclerView;
import com.pribevan.utils.DatabaseHelper;
import com.pribevan.utils.GeTuiUtils;
import com.pribevan.utils.NetUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tab page for the user's own account. It rebuilds its row list from a MyInfo and updates it
 * through EventBus events.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
	private TextView mTitleText;
	private ImageView mImgMessage;
	private MyRecyclerView mRecyclerView;
	private CusPtrClassicFrameLayout mSwipe;
	private MeAdapter mMeAdapter;
	private TextView mRefreshTimeText;
	private List<Map<String, String>> data = new ArrayList<>();
	public Boolean needRefresh = false;
	/** 停留开始时间 */
	private Long inTime = System.currentTimeMillis();
	private boolean haveIMmessage = false;
	private View mMessageDot;
	private boolean isFirstApply = true;

	@Override
	protected void init(View rootView) {
		// Paired with unregister in onDestroy, so events keep arriving while the fragment is
		// hidden.
		EventBus.getDefault().register(this);
		ActionBar actionBar = ((BaseActivity) getActivity())
				.getSupportActionBar();  	
		actionBar.hide(); 
		mTitleText = (TextView) rootView.findViewById(R.id.title_text);
		mImgMessage = (ImageView) rootView.findViewById(R.id.message_img);
		mMessageDot = rootView.findViewById(R.id.dot_image);
		mImgMessage.setOnClickListener(this);
		mMeAdapter = new MeAdapter(getActivity());
		mRecyclerView = (MyRecyclerView) rootView.findViewById(R.id.me_recyclerView);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setAdapter(mMeAdapter);
		mSwipe = (CusPtrClassicFrameLayout) rootView.findViewById(R.id.myPulltoRefer);
		initPullToRefresh();
		mRecyclerView.updateCount(20);

		if (!ApiClient.getToken().equals("")) {
			MyInfo bean = null;
			// The cached bean is used only when its runtime class is exactly MyInfo; Class.equals
			// does not match subclasses.
			if (PreferenceUtil.getInstance().getBean("_key_my_info")
					.getClass().equals(MyInfo.class)) {
				bean = (MyInfo) PreferenceUtil.getInstance().getBean(
						"_key_my_info");
			}
			// Here any stored utype other than "1" adds the client row, while
			// onEventMainThread(MyInfo) adds it only for uType "11".
			if (PreferenceUtil.getInstance().getString("__key_utype").equals("1")) {
				if (bean == null) {
					initData(new MyInfo(), false);
					mTitleText.setText("我的");
				} else {
					initData(bean, false);
					mTitleText
							.setText(NullUtils.handleString(bean.getName()).equals("") ? "我的"
									: bean.getName());
				}
			} else {
				if (bean == null) {
					initData(new MyInfo(), true);
					mTitleText.setText("我的");
				} else {
					initData(bean, true);
					mTitleText
							.setText(NullUtils.handleString(bean.getName()).equals("") ? "我的"
									: bean.getName());
				}
			}
			mMeAdapter.updateData(data);
		} else {
			mTitleText.setText("我的");
			initData(new MyInfo(), false);
			mMeAdapter.updateData(data);
		}
		// Offline, the message dot is not evaluated and mRefreshTimeText is not looked up.
		if (!NetUtils.isConnected(getActivity())) {
			mTitleText.setText("我的");
		} else {
			dealMessage();
			mRefreshTimeText = (TextView) rootView
					.findViewById(R.id.refresh_time_text);
		}
	}

	private void initPullToRefresh() {
		mSwipe.setLastUpdateTimeRelateObject(this);
		mSwipe.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				if (!ApiClient.getToken().equals("")) {
					ApiClient.getMyInfo();
				}
				// Completes at once, without waiting for the response; fresh data arrives later
				// through onEventMainThread(MyInfo).
				mSwipe.refreshComplete();

			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});
		mSwipe.setResistance(1.7F);
		// A refresh starts only after pulling 1.2 times the header height, and with
		// pull-to-refresh off it fires on release.
		mSwipe.setRatioOfHeaderHeightToRefresh(1.2F);
		mSwipe.setDurationToClose(200);
		mSwipe.setDurationToCloseHeader(1000);
		mSwipe.setPullToRefresh(false);
		mSwipe.setKeepHeaderWhenRefresh(true);
	}

	/**
	 * Shows the dot when the current user has unread messages of type 1000, 1001 or 1002, or an IM
	 * message was flagged, and only while logged in. With nothing unread the dot hides even when
	 * logged out; with unread rows but no token its visibility is left as it was.
	 */
	public void dealMessage() {
		List<Message> mSystemMessageList = new ArrayList<Message>();
		try {
			mSystemMessageList = DatabaseHelper.getInstance().getMessageDao().queryBuilder()
				.where().eq("user_id", PreferenceUtil.getInstance().getString("__key_user_id")).and()
				.eq("isRead", 0).and()
				.in("type", "1000",
						"1001",
						"1002").query();
		} catch (SQLException e) {
			// On a query failure the list stays empty, so only the IM flag can show the dot.
			e.printStackTrace();
		}
		if (mSystemMessageList.size() <= 0 && !haveIMmessage) {
			mMessageDot.setVisibility(View.GONE);
		} else if (!ApiClient.getToken().equals("")) {
			mMessageDot.setVisibility(View.VISIBLE);
		}

	}

	public void onEvent(MessageEvent event) {
		if (event != null) {
			dealMessage();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		inTime = System.currentTimeMillis();
		// Set by UpdateMeEvent; cleared after one refresh so later resumes do not fetch again.
		if (needRefresh) {
			onRefresh();
			needRefresh = false;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "me");
			MobclickAgent.onEventValue(
					getActivity(),
					"tab",
					map,
					Integer.parseInt((System.currentTimeMillis() - (inTime == null ? System
							.currentTimeMillis() : inTime))
							+ ""));
		} else {
			ActionBar actionBar = ((BaseActivity) getActivity())
					.getSupportActionBar();  	
			actionBar.hide(); 
			inTime = System.currentTimeMillis();
			// The request answers later, so the title is set now from the name cached under
			// "__key_name".
			onRefresh();
			if (ApiClient.getToken().equals("")) {
				mTitleText.setText("我的");
				initData(new MyInfo(), false);
				mMeAdapter.updateData(data);
			} else {
				mTitleText.setText(PreferenceUtil.getInstance().getString("__key_name"));
			}
			dealMessage();
		}
		
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_me;
	}

	public void onEventMainThread(RestarLogin event) {
		// Only code 10401 resets the page to the logged-out view.
		if (event.code == 10401) {
			mTitleText.setText("我的");
			initData(new MyInfo(), false);
			mMeAdapter.updateData(data);
		}
	}

	public void onEventMainThread(ExitLoginEvent event) {
		mTitleText.setText("我的");
		initData(new MyInfo(), false);
		mMeAdapter.updateData(data);
	}

	public void onEventMainThread(MyInfo myInfo) {
		PreferenceUtil.getInstance().putString("_refresh_time",
				System.currentTimeMillis() / 1000 + "");
		/** 将个人用户信息存入配置文件中 */
		PreferenceUtil.getInstance().putBean("_key_my_info", myInfo);
		// The title changes only while the stored tab index is 3.
		if (PreferenceUtil.getInstance().getInt("_key_index") == 3) {
			if (NullUtils.handleString(myInfo.getName()).equals("")) {
				mTitleText.setText("我的");
			} else {
				mTitleText.setText(myInfo.getName());
			}
		}
		// This reads the user id stored before this update; it is overwritten below, so the chat
		// cache refresh uses the previous id and is skipped when none was stored yet.
		if (!PreferenceUtil.getInstance().getString("__key_user_id").equals("")) {
			RongContext.getInstance().getUserInfoFromCache("__key_user_id");
			RongIM.getInstance()
					.refreshUserInfoCache(new UserInfo(PreferenceUtil
							.getInstance().getString(
									"__key_user_id"),
							myInfo.getName(),
							Uri.parse(NullUtils.handleString(myInfo.getAvatar()))));
			
		}
		PreferenceUtil.getInstance().putString("__key_user_id", myInfo.getUid());
		PreferenceUtil.getInstance().putString("__key_utype", myInfo.getuType());
		PreferenceUtil.getInstance().putString("__key_avatar",
				myInfo.getAvatar());
		PreferenceUtil.getInstance().putString("__key_name", myInfo.getName());
		PreferenceUtil.getInstance().putString("_raking",
				NullUtils.handleString(myInfo.getRanking()));

		if (RongIM.getInstance() != null) {
			RongIM.getInstance().setCurrentUserInfo(
					new UserInfo(NullUtils.handleString(myInfo.getUid()), NullUtils.handleString(myInfo
							.getName()), Uri.parse(NullUtils.handleString(myInfo.getAvatar()))));
		}
		// By now the id has been replaced with myInfo.getUid(), so the push alias uses the new id,
		// e.g. uid 42 gives "rrbx_42".
		if (!PreferenceUtil.getInstance().getString("__key_user_id").equals("")) {
			GeTuiUtils.bindAlias("rrbx_" + myInfo.getUid());
		}

		// Here only uType "11" adds the client row.
		if (myInfo.getuType().equals("11")) {
			initData(myInfo, true);
		} else {
			initData(myInfo, false);
		}
		mMeAdapter.updateData(data);
	}

	public void onEventMainThread(RegisterSuccessEvent event) {
		onRefresh();
	}

	public void onEventMainThread(UpdateMeEvent event) {
		needRefresh = true;
	}

	public void onEventMainThread(NetworkBusyEvent event) {
	}

	public void onEventMainThread(ServerBusyEvent event) {
		ToastUtils.warn("系统开小差");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 下拉更新我的信息
	 */
	public void onRefresh() {
		if (!ApiClient.getToken().equals("")) {
			ApiClient.getMyInfo();

		}
	}

	/**
	 * 加载默认数据
	 */
	private void initData(MyInfo myInfo, boolean isClient) {
		// Rows are rebuilt from scratch into the same list the adapter receives, and their order
		// is the on-screen order. "type" selects the row kind: "1" header, "2" orders, "3" item,
		// "5" divider.
		data.clear();
		{
			// 底线分割
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "5");
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("avatar", "" + NullUtils.handleString(myInfo.getAvatar()));
			map2.put("uType", myInfo.getuType());
			map2.put("type", "1");
			map2.put("score", "" + myInfo.getScore());
			map2.put("userWeight", "" + myInfo.getUserWeight());
			data.add(map2);
			// The header row is added before the divider built just above it.
			data.add(map);
		}
		{
			// 我的订单
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "2");
			// Null or "0" counts show only the label, e.g. "待支付 3" but "待支付 ".
			map.put("ordering",
					"待支付 "
							+ (myInfo.getOrdering() == null ? "" : myInfo
									.getOrdering().equals("0") ? "" : myInfo
									.getOrdering()));
			map.put("ordered",
					"已支付 "
							+ (myInfo.getOrdered() == null ? "" : myInfo
									.getOrdered().equals("0") ? "" : myInfo
									.getOrdered()));
			data.add(map);
		}
		{
			// 底线分割
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "5");
			data.add(map);
		}
		{
			// 我的保单
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "3");
			map.put("leftIcon", "2130837747");
			map.put("label", "我的保单");
			map.put("rightIcon", "2130837692");
			map.put("detail", (myInfo.getPolicySize() == null ? "" : myInfo
					.getPolicySize().equals("0") ? "" : myInfo.getPolicySize())
					+ "");
			data.add(map);
		}
		{
			// 个人账户
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "3");
			map.put("leftIcon", "2130837679");
			map.put("label", "个人账户");
			map.put("rightIcon", "2130837692");
			// Balances use two decimals, e.g. "12.5" becomes "12.50". A null account shows "0.00"
			// here but an empty "money" value.
			map.put(
					"detail",
					"余额："
							+ "<font color=\"#ff8b00\">"
							+ (myInfo.getAccount() == null ? "0.00"
									: new DecimalFormat("######0.00")
											.format(Double.parseDouble(myInfo
													.getAccount()))) + "元"
							+ "</font>");
			map.put(
					"money",
					""
							+ (myInfo.getAccount() == null ? "" : new DecimalFormat(
									"######0.00").format(Double
									.parseDouble(myInfo.getAccount()))));
			data.add(map);
		}
		{
			// 我理财的
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "3");
			map.put("leftIcon", "2130837703");
			map.put("label", "我的理财");
			map.put("rightIcon", "2130837692");
			map.put("detail", "");
			map.put(
					"money",
					""
							+ (myInfo.getCfpaccount() == null ? "" : new DecimalFormat(
									"######0.00").format(Double
									.parseDouble(myInfo.getCfpaccount()))));
			data.add(map);
		}
		{
			// 我的优惠
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "3");
			map.put("leftIcon", "2130837680");
			map.put("label", "我的优惠");
			map.put("rightIcon", "2130837692");
			map.put("detail", ""
					+ (myInfo.getCoupon() == null ? "" : myInfo.getCoupon()
							.equals("0") ? "" : myInfo.getCoupon()));
			data.add(map);
		}
		{
			// 我的收藏
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "3");
			map.put("leftIcon", "2130837671");
			map.put("label", "我的收藏");
			map.put("rightIcon", "2130837692");
			map.put("detail", ""
					+ (myInfo.getFavorites() == null ? "" : myInfo
							.getFavorites().equals("0") ? "" : myInfo
							.getFavorites()));
			data.add(map);
		}
		{
			// 底线分割
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "5");
			data.add(map);
		}

		{
			// 常联系人
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "3");
			map.put("leftIcon", "2130837675");
			map.put("label", "常联系人");
			map.put("detail", ""
					+ (myInfo.getContact() == null ? "" : myInfo.getContact()
							.equals("0") ? "" : myInfo.getContact()));
			map.put("rightIcon", "2130837692");
			data.add(map);
		}
		{
			// 我的达人
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "3");
			map.put("leftIcon", "2130837745");
			map.put("label", "我的达人");
			map.put("detail", ""
					+ (myInfo.getExpert() == null ? "" : myInfo.getExpert()
							.equals("0") ? "" : myInfo.getExpert()));
			map.put("rightIcon", "2130837692");
			data.add(map);
		}

		if (isClient) {
			// 我的客户
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "3");
			map.put("uType", myInfo.getuType());
			map.put("leftIcon", "2130837715");
			map.put("label", "我的客户");
			map.put("detail", ""
					+ (myInfo.getClient() == null ? "" : myInfo.getClient()
							.equals("0") ? "" : myInfo.getClient()));
			map.put("rightIcon", "2130837692");
			data.add(map);
		}
		{
			// 底线分割
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "5");
			data.add(map);
		}
		{
			// 个人设置
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "3");
			map.put("leftIcon", "2130837792");
			map.put("label", "个人设置");
			map.put("rightIcon", "2130837692");
			data.add(map);
		}
		// The allowance row appears only for uType "11".
		if (myInfo != null && "11".equals(myInfo.getuType())) {
			// 服务津贴显示
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "3");
			map.put("leftIcon", "2130837791");
			map.put("label", "服务津贴显示");
			data.add(map);
		}
		{
			// 底线分割
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "5");
			data.add(map);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_img:
			// The dot is hidden and the IM flag cleared before the connectivity check, so a tap
			// while offline still clears the indicator.
			if (mMessageDot != null) {
				mMessageDot.setVisibility(View.GONE);
			}
			haveIMmessage = false;
			if (!NetUtils.isConnected(getActivity())) {
				ToastUtils.warn();
				return;
			}
			// Opens the message center only when the login check passes.
			if (ApiClient.checkLogin()) {
				startActivity(new Intent(getActivity(), MessageCenteerActivity.class));
			}
			break;

		default:
			break;
		}

	}
}
