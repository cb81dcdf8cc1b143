/*
 * Hosts two tabbed fragments, ask and message, in one content container, and picks the first tab
 * from a stored unread counter. Every tab switch goes through setTabSelection. It resets both
 * headers, hides the fragments that exist, then adds or shows the chosen one, all in one
 * transaction. It also registers a RongIM user info provider each time. The provider looks up a
 * user by id, keeps the parsed profile in shared fields and in a list handed to
 * ApplicationConstant.chatids, and falls back to the locally stored uid, nickname and avatar. The
 * IXViewListener callbacks use the mtate mode to choose between a single-profile request and an
 * expert-list request, and to decide how the reply is parsed.
 */
package com.pribevan.bxfind.home;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.activity.LoginActivity;
import com.pribevan.bxfind.adapter.ExpertStateAdapter;
import com.pribevan.bxfind.askfragment.PersonAskFragment;
import com.pribevan.bxfind.askfragment.PersonMessageFragment;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.ExpertDto;
import com.pribevan.bxfind.dto.Infogetall;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.util.HttpUtils;
import com.pribevan.bxfind.util.LoadingDialog;
import com.pribevan.bxfind.view.listview.IXViewListener;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 类说明 能人活动界面
 */
public class ExpertListActivity extends BaseActivity implements View.OnClickListener,IXViewListener,RongIMClient.OnReceiveMessageListener{

	//个人主页消息
	PersonMessageFragment mPersonMessageFragment = null;
	//个人主页问答
	PersonAskFragment mPersonAskFragment = null;

	private int state;
	/**
	 * Static handle to the live activity for other classes; it is null once that activity is
	 * destroyed.
	 */
	public static Activity instance = null; // 提供本类给外部的类使用
	private ResponseDto<List<ExpertDto>> edto; // 存储服务器返回的专家信息实体类

	/**
	 * Last parsed profile reply; both onRequestSuccess and the RongIM provider callback write it.
	 */
	ResponseDto<Infogetall> infoall;

	/**
	 * Fields of the most recently looked-up profile; mId also marks success, choosing between the
	 * fetched profile and the local fallback in the provider and in findUserById.
	 */
	String mId;
	String muname;
	String mav;

	/**
	 * Id passed to the last provider lookup; getURL builds the getById URL from it when mtate is
	 * 1.
	 */
	String userId;

	private View searchroom; // 页面右上方按钮，点击后进入专家搜索界面（未登录时进入登录界面）
	private View backroom; // 页面返回键
	private LoadingDialog ld; // 加载dialog
	private static final int GO_MAIN_MSG = 1;

	private static final int GO_LOGIN_MSG = 2;
	/**
	 * Request mode read by getURL, onRequestStart and onRequestSuccess: 1 means single profile,
	 * any other value means expert list. Only the provider callback assigns it (to 1), and nothing
	 * shown resets it.
	 */
	int mtate;

	//二级标记
	private View person_message;
	private TextView person_message_title;
	private View person_message_bg;

	private View person_ask;
	private TextView person_ask_text;
	private View person_ask_bg;

	// 跳转类标记
	private int mProductlistIndex = -1;
	private int producttypeindex = -1;
	private FragmentManager fragmentManager;

	private ExpertStateAdapter esadapter; // 专家信息的Adapter

	// 已获取到的聊天用户信息
	List<Infogetall> l1 = new ArrayList<>();

	/**
	 * Goes through EventBus.getDefault() only; nothing else in this class calls it.
	 */
	public void goExpertListActivityFromActivity() {
		EventBus.getDefault();
	}
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Log.i("style3", "agin");
		setContentView(R.layout.askask_activity);
		// Views and fragmentManager must be set before setlistener attaches handlers and before
		// setTabSelection styles the headers and starts a transaction.
		findview();
		initdata();
		setlistener();
		mProductlistIndex = getIntent().getIntExtra("productlist", -1);
		producttypeindex = getIntent().getIntExtra("producttype", -1);
		//有未读消息时显示提问页，否则显示消息页
		int unreadCount = PreferencesUtils.getInt(this, "unreadCount", -1);
		// A missing or consumed counter reads -1. Any value of 0 or more, e.g. a stored 3, opens
		// tab 0 once and is reset to -1, so the next launch opens tab 1.
		if (unreadCount >= 0) {
			PreferencesUtils.putInt(this, "unreadCount", -1);
			setTabSelection(0);
		}
		else {
			setTabSelection(1);
		}
	}


	private void initdata() {
		instance = this;
		// Starts with an empty response so edto.response can be read in onResume before any
		// request completes.
		edto  = new ResponseDto<List<ExpertDto>>();
	}

	private void setlistener() {
		backroom.setOnClickListener(this);
		searchroom.setOnClickListener(this);
	}

	private void findview() {
		//fragment
		fragmentManager = getSupportFragmentManager();
		backroom = findViewById(R.id.askask_activity_backroom);
		searchroom = findViewById(R.id.askask_activity_searchroom);

		person_ask = findViewById(R.id.person_ask);
		person_ask.setOnClickListener(this);
		person_ask_bg = findViewById(R.id.person_ask_bg);
		person_ask_text = (TextView)findViewById(R.id.person_ask_text);

		person_message = findViewById(R.id.person_message);
		person_message.setOnClickListener(this);
		person_message_bg = findViewById(R.id.person_message_bg);
		person_message_title = (TextView)findViewById(R.id.person_message_title);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag stays true while this activity exists and is cleared in onDestroy, not when the
		// activity is paused.
		ApplicationConstant.isShowExpert = true;
		if (edto.response == null||edto.response.size()<=0) {
		} else {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.askask_activity_backroom:
			finish();
			break;
		case R.id.person_ask:
			setTabSelection(0);
			break;
		case R.id.person_message:
			setTabSelection(1);
			break;
		case R.id.askask_activity_searchroom:
			// 未登录时先进入登录界面，否则进入查询界面
			if (PreferencesUtils.getInt(this, "loginflag") != 1) {
				startActivity(new Intent(this, LoginActivity.class));
				break;
			}
			startActivity(new Intent(this, ExpertSearchActivity.class));
			break;
		}

	}

	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
	}
	@Override
	public String getURL() {
		Log.i("style3", userId);
		String url = "";
		// With userId "42" the URL is URL_BASE + "/user/getById?id=42"; in list mode it is the
		// bare expert list URL with no query.
		if (mtate == 1) {
			Log.i("style3", ApplicationConstant.URL_BASE + "/user/getById?id=" + userId);
			url=ApplicationConstant.URL_BASE + "/user/getById?id="+userId;
		} else {
			url = ApplicationConstant.URL_BASE + "/user/expert/list";
		}
		return url;
	}
	@Override
	public RequestHandle execute(
			com.loopj.android.http.AsyncHttpClient httpClient, String url, Header[] mHeaders,
			org.apache.http.HttpEntity mEntity, ResponseHandlerInterface httpResponseHandler) {
		Log.i("style3", "client.get");
		// The entity argument is dropped and no parameters are sent, so everything the request
		// needs sits in the URL from getURL.
		return httpClient.get(
				this, url, mHeaders, null, httpResponseHandler);
	}
	@Override
	public void onRequestStart() {
		Log.i("style3", "getURL2");
		// A dialog left open by an earlier request is cancelled before the reference is replaced,
		// so only one stays on screen.
		if (ld != null) {
			ld.cancelDialog();
		}
		if (mtate == 1) {
			ld = new LoadingDialog(this);
			ld.startToMove();
		} else {
			ld = new LoadingDialog(this);// 创建LoadingDialog类的实例
			ld.startToMove();// 对话框加载显示
		}
	}
	@Override
	public void onRequestSuccess(String content) {
		if (ld != null) {
			ld.cancelDialog();
		}
		// Mode 1 parses a single profile object into infoall and the profile fields; otherwise the
		// reply is parsed as a list of experts.
		if (mtate == 1) {
			Type type = new TypeToken<ResponseDto<Infogetall>>(){}.getType();
			Gson gson = new Gson();
			infoall = gson.fromJson(content, type);
			mId = infoall.response.id;
			muname = infoall.response.uname;
			mav = infoall.response.avatar;
		} else {
			Type ptype = new TypeToken<ResponseDto<List<ExpertDto>>>() {
			}.getType();
			edto = new Gson().fromJson(content, ptype);
			// A null list is ignored without notice; an empty list only shows a toast.
			if (edto.response != null) {
				if (edto.response.size() != 0) {
					esadapter = new ExpertStateAdapter(
							this,edto.response);
				} else {
					Toast.makeText(this, "暂无专家",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	@Override
	public void onRequestFailure() {
		ld.cancelDialog();
	}

	/**
	 * 设置点击一级tab选项时的选中效果，并切换到相应的界面。
	 *
	 * @param index
	 *            每个tab项的下标，从0开始。0:个人页提问、1:个人主页消息
	 */
	private void setTabSelection(int index) {
		// Headers are reset and both fragments hidden in the same transaction before the chosen
		// tab is shown, so one fragment is visible after commit.
		clearSelection();
		Log.i("style3", "onRequestdd");
		android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		// Registering again on each tab switch replaces the earlier provider; the second argument
		// asks RongIM to cache the user info it returns.
		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
				// Records the requested id and sets mode 1, so getURL later builds the getById URL
				// for this same user.
				userId = s;
				mtate =1;
				mId = null;
				Log.i("style3", "onRequest1");
				String result = HttpUtils.dogetMethod(ApplicationConstant.URL_BASE + "/user/getById?id="+s);
				Log.i("style3", String.valueOf(result));
				Type type = new TypeToken<ResponseDto<Infogetall>>(){}.getType();
				Gson gson = new Gson();
				// A null or empty reply skips parsing. mId then stays null.
				if (result != null && !result.isEmpty()) {
					infoall = (ResponseDto) gson.fromJson(result, type);
					if (infoall != null&&infoall.response != null) {
						mId = infoall.response.id;
						muname = infoall.response.uname;
						mav = infoall.response.avatar;
						// Each successful lookup is appended, so the same user looked up twice
						// appears twice; chatids receives this same list object.
						l1.add(infoall.response);
						ApplicationConstant.chatids = l1;
					}
				}
				// mId is cleared before each lookup, so the stored local profile is returned
				// whenever the lookup fails.
				if(mId!=null){
					return new UserInfo(mId, muname, toUri(mav));
				}else{
					return new UserInfo(PreferencesUtils.getString(ExpertListActivity.this, "uid.txt"),PreferencesUtils.getString(ExpertListActivity.this, "nickname.txt"), toUri(PreferencesUtils.getString(ExpertListActivity.this, ApplicationConstant.HEAD_PATH)));
				}
            }
        }, true);
		switch (index) {
		case 0:
			person_ask_bg.setVisibility(View.VISIBLE);
			person_ask_text.setTextColor(getResources().getColor(
					R.color.product_summary_toubao_but_color));
			// Each fragment is created and added only on its first selection; later selections
			// show the existing instance, which keeps its state.
			if (mPersonAskFragment == null) {
				mPersonAskFragment = new PersonAskFragment();
				transaction.add(R.id.wenwen_content,mPersonAskFragment);
			} else {
				transaction.show(mPersonAskFragment);
			}
			break;
		case 1:
			// 当点击了消息tab时，改变控件的图片和文字颜色
			person_message_bg.setVisibility(View.VISIBLE);
			person_message_title.setTextColor(getResources().getColor(
					R.color.product_summary_toubao_but_color));
			if (mPersonMessageFragment == null) {
				Bundle bundles = new Bundle();
				mPersonMessageFragment = new PersonMessageFragment();
				transaction.add(R.id.wenwen_content,mPersonMessageFragment);
			} else {
				transaction.show(mPersonMessageFragment);
			}
			break;
		}
		transaction.commit();
	}
	/**
	 * 清除掉所有的选中状态-一级选中
	 */
	private void clearSelection() {
		person_message_bg.setVisibility(View.GONE);
		person_message_title
		.setTextColor(getResources().getColor(android.R.color.white));

		person_ask_bg.setVisibility(View.GONE);
		person_ask_text
		.setTextColor(getResources().getColor(android.R.color.white));
	}
	/**
	 * 将所有的Fragment都置为隐藏状态。
	 *
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(android.support.v4.app.FragmentTransaction transaction) {
		if (mPersonMessageFragment != null) {
			transaction.hide(mPersonMessageFragment);
		}
		if (mPersonAskFragment != null) {
			transaction.hide(mPersonAskFragment);
		}
	}
	/**
	 * 融云获得用户信息
	 */
    public UserInfo findUserById(String string) {
    	// Reads the same fields the provider fills, so the result is the profile from the last
    	// successful lookup, or the local profile, whatever id is passed.
    	Log.i("style3", mId+muname+mav);
		if(mId!=null){
        	return new UserInfo(mId, muname, Uri.parse(mav));
        }else{
        	return new UserInfo(PreferencesUtils.getString(this, "uid.txt"),PreferencesUtils.getString(this, "nickname.txt"), Uri.parse(PreferencesUtils.getString(this, ApplicationConstant.HEAD_PATH)));
        }
    }

    @Override
    public boolean onReceived(Message message, int i) {

        // Returns false without inspecting the message.
        return false;
    }

	/**
	 * 向URL发起GET请求并返回处理结果，失败时返回null.
	 */
	public String executeHttpGet(String url) {
		HttpURLConnection conn = null;
		InputStreamReader in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			in = new InputStreamReader(conn.getInputStream());
			final BufferedReader bufferedReader = new BufferedReader(in);
			final StringBuffer stringBuffer = new StringBuffer();
			String line = null;
			// Lines are joined with no separator, so a body "a\nb" comes back as "ab"; any
			// exception is logged and the method returns null.
			while ((line = bufferedReader.readLine()) != null) {
				stringBuffer.append(line);
			}
			String result = stringBuffer.toString();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection and the reader are released in finally on both success and failure.
			if (conn != null) {
				conn.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Null input gives a null Uri instead of reaching Uri.parse, so a missing stored avatar still
	 * yields a UserInfo.
	 */
	private static Uri toUri(String s) {
		return s == null ? null : Uri.parse(s);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The reference is cleared only if it still points here, so tearing down an older instance
		// does not wipe a newer one.
		if (instance == this) {
			instance = null;
		}
		ApplicationConstant.isShowExpert = false;
	}
}
