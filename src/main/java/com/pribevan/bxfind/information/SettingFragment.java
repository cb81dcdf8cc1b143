/*
 * A settings tab shows rows for password change, feedback and app information, plus a logout
 * button. The logout confirmation is an inline panel that is shown and hidden by touch handling.
 * onResume reads the "loginflag" preference to decide whether password change and logout appear.
 * The panel's confirm button triggers the POST to the logout URL that getURL and execute describe.
 * On success the fragment clears session preferences, four local data stores and WebView cookies,
 * then asks MainActivity to show its home fragment.
 */
package com.pribevan.bxfind.information;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseFragment;
import com.pribevan.bxfind.activity.MainActivity;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.data.operation.OpAccount;
import com.pribevan.bxfind.data.operation.OpBankCard;
import com.pribevan.bxfind.data.operation.OpProductHotKeep;
import com.pribevan.bxfind.data.operation.OpProductKeep;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.dto.SafeCode;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class SettingFragment extends BaseFragment implements OnClickListener,OnTouchListener{
	/**
	 * ARGB text colours: each pressed value is a darker shade of its unpressed one. onTouch swaps
	 * them by hand because these buttons react to raw touches, not clicks.
	 */
	private static final int ORANGE_TEXT_PRESSED = 0XFFCC6F00;
	private static final int ORANGE_TEXT_UNPRESSED = 0XFFFF8B00;
	private static final int WHITE_TEXT_PRESSED = 0XFF666666;
	private static final int WHITE_TEXT_UNPRESSED = 0XFFFFFFFF;
	private Button logoutroom,sure,cancel;
	private OpProductHotKeep ophk = null;
	private OpProductKeep opk = null;
	private OpAccount oa = null;
	private OpBankCard obc = null;
	private MainActivity main;
	private View pwdupdateroom,fbroom,inforroom,popview;
	private ResponseDto<SafeCode> logoutdto;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.setting_layout ,container, false);
		findview(view);
		setview();
		return view;
	}
	private void setview() {
		main = new MainActivity();
		// These data helpers are created with each new view; they are used only when a logout
		// succeeds.
		ophk = new OpProductHotKeep(getActivity());
		opk = new OpProductKeep(getActivity());
		oa = new OpAccount(getActivity());
		obc = new OpBankCard(getActivity());
	}
	@Override
	public void onResume() {
		super.onResume();
		/*
		 * 判断登陆状态（登陆和未登陆）
		 */
		Log.i("styleliu", "setingfragement");
		// Only the value 1 counts as logged in; any other value hides both the password and logout
		// entries.
		if(PreferencesUtils.getInt(getActivity(), "loginflag") == 1){
			pwdupdateroom.setVisibility(View.VISIBLE);
			logoutroom.setVisibility(View.VISIBLE);
		}	
		else{
			pwdupdateroom.setVisibility(View.GONE);
			logoutroom.setVisibility(View.GONE);
		}
	}

	private void findview(View view) {
		//注销按钮
		logoutroom = (Button) view.findViewById(R.id.setting_layout_logoutroom);
		popview = view.findViewById(R.id.setting_layout_logoutpop);
		sure = (Button) view.findViewById(R.id.setting_layout_logoutpop_sure);
		cancel = (Button) view.findViewById(R.id.setting_layout_logoutpop_cancel);
		
		// Logout, confirm and cancel use touch listeners, so the press colours and actions come
		// from onTouch rather than onClick.
		logoutroom.setOnTouchListener(this);
		//密码修改布局
		pwdupdateroom = view.findViewById(R.id.setting_layout_pwdupdateroom);
		pwdupdateroom.setOnClickListener(this);
		//反馈布局
		fbroom = view.findViewById(R.id.setting_layout_fbroom);
		fbroom.setOnClickListener(this);
		//退出后按钮弹出框
		sure.setOnTouchListener(this);
		cancel.setOnTouchListener(this);
		// The confirmation panel starts hidden and appears only after the logout button is
		// released.
		popview.setVisibility(View.GONE);
		inforroom = view.findViewById(R.id.setting_layout_inforroom);
		inforroom.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.setting_layout_pwdupdateroom:
				/**
				 * 完成密码修改功能
				 */
				startActivity(new Intent(getActivity(),UpdatePwdActivity.class));
				break;
			case R.id.setting_layout_fbroom:
				/**
				 * 完成意见反馈
				 */
				startActivity(new Intent(getActivity(),FBActivity.class));
				break;
			case R.id.setting_layout_inforroom:
				startActivity(new Intent(getActivity(),MyInfo.class));
				break;
		default:
			break;
		}
	}
	@Override
	public String getURL() {
		return ApplicationConstant.URL_BASE + "/user/logout";
	}
	@Override
	public RequestHandle execute(com.loopj.android.http.AsyncHttpClient asynchttpclient, String url, Header[] header, HttpEntity httpentity, ResponseHandlerInterface responsehandlerinterface) {
		// POST with the caller's entity and an empty content-type string.
		return asynchttpclient.post(getActivity(), url,header, httpentity, "", responsehandlerinterface);
	}
	@Override
	public void onRequestSuccess(String result) {
		Log.i("home2fragment", "setting request");
		/*
		 * 退出成功后
		 */
		PreferencesUtils.putString(getActivity(), "cookie_value", null);
		PreferencesUtils.putInt(getActivity(), "loginflag", 0);
		PreferencesUtils.putString(getActivity(), ApplicationConstant.HEAD_PATH, null);
		PreferencesUtils.putString(getActivity(), "保代", null);
		ophk.deleteAllHotKeep();
		opk.deleteAllCustomKeep();
		oa.deleteAccount();
		obc.deleteAllbankcard();
		popview.setVisibility(View.GONE);
		// CookieSyncManager.getInstance requires createInstance to have been called first, so this
		// order must be kept.
		CookieSyncManager.createInstance(getActivity());
		CookieManager cookieManager=CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		Toast.makeText(getActivity(), "注销成功", 0).show();
		// The flags are written only when the host is MainActivity. "isrefresh" set to 1 is
		// cleared again by MyInfo.onResume.
		if(getActivity() instanceof MainActivity){
			MainActivity mn = (MainActivity) getActivity();
			PreferencesUtils.putInt(getActivity(), "isrefresh", 1);
			PreferencesUtils.putInt(getActivity(), "zhuxiao", 1);
			mn.showhomefragment();
		}
	}
	@Override
	public void onRequestFailure() {
	}
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.setting_layout_logoutroom:
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						logoutroom.setTextColor(ORANGE_TEXT_PRESSED);
						logoutroom.setPressed(true);
						break;
					case MotionEvent.ACTION_UP:
						logoutroom.setTextColor(ORANGE_TEXT_UNPRESSED);
						logoutroom.setPressed(false);
						//弹出对话框选择是否退出
						logoutroom.setEnabled(false);
						logoutroom.setClickable(false);
						popview.setVisibility(View.VISIBLE);
						break;
				}
				break;
			case R.id.setting_layout_logoutpop_sure:
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						sure.setTextColor(WHITE_TEXT_PRESSED);
						sure.setPressed(true);
						logoutroom.setEnabled(true);
						logoutroom.setClickable(true);
						break;
					case MotionEvent.ACTION_UP:
						sure.setTextColor(WHITE_TEXT_UNPRESSED);
						sure.setPressed(false);
						// The panel stays visible until onRequestSuccess hides it;
						// onRequestFailure leaves it as it is.
						onRequest();
						break;
				}
				break;
			case R.id.setting_layout_logoutpop_cancel:
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						cancel.setTextColor(ORANGE_TEXT_PRESSED);
						cancel.setPressed(true);
						break;
					case MotionEvent.ACTION_UP:
						cancel.setTextColor(ORANGE_TEXT_UNPRESSED);
						cancel.setPressed(false);
						logoutroom.setEnabled(true);
						logoutroom.setClickable(true);
						popview.setVisibility(View.GONE);
						break;
				}
			break;
		}
		return true;
	}
}
