/*
 * Hosts the app's main screen: a side panel built on ResideLayout whose menu buttons swap
 * fragments into R.id.content, plus a chain of server requests run at start and resume. Each
 * request is picked by setting currentstate and calling onRequest(). getURL, execute and
 * onRequestSuccess all switch on that same field, and success handlers set the next state and call
 * onRequest() again. A signed-in resume runs login, then optionally the message check, then the
 * token fetch, then user info or the version check. Shared preferences carry state between these
 * steps, the other screens and later launches, mainly loginflag, isrefresh, isupdate and newhead.
 */
package com.pribevan.bxfind.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StaticMethod;

import com.nineoldandroids.view.ViewHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.AppBasic;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.account.AccountFragment;
import com.pribevan.bxfind.account.AskforExpertActivity;
import com.pribevan.bxfind.activities.ActivitiesFragment;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.ResponseBasic;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.dto.RongTocken;
import com.pribevan.bxfind.dto.Updatedto;
import com.pribevan.bxfind.dto.UserDto;
import com.pribevan.bxfind.dto.UserInfo;
import com.pribevan.bxfind.home.Home2Fragment;
import com.pribevan.bxfind.home.ProductMessageManageActivity;
import com.pribevan.bxfind.information.InfomationFragment;
import com.pribevan.bxfind.information.SettingFragment;
import com.pribevan.bxfind.order.OrderFragment;
import com.pribevan.bxfind.task.DownApkTask;
import com.pribevan.bxfind.util.FileUtils;
import com.pribevan.bxfind.view.CustomMenuButton;
import com.pribevan.bxfind.view.CustomRoundView;
import com.pribevan.bxfind.view.ResideLayout;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 代码行为：各个页面切换，dragaside实现
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Used twice in onTouch: as a distance in pixels between down and up, and as a speed in pixels
	 * per second from getScrollVelocity.
	 */
	private static final int MAX_SPEED = 200;
	/**
	 * Created on the first touch event and recycled on ACTION_UP, so it is null between gestures.
	 */
	private VelocityTracker ve = null;
	/**
	 * X positions in pixels of the last ACTION_DOWN and ACTION_UP on the main room; only their
	 * difference is used.
	 */
	private int xdown;
	private int xup;
	/**
	 * Values for currentstate, which selects the URL, the HTTP call and the success handler for
	 * the next onRequest(); setting it while a request is outstanding makes that reply be parsed
	 * as the new state's reply.
	 */
	private static final int FLAG_FOR_LOGIN = 0;
	private static final int FLAG_FOR_GETINIFO = 1;
	private static final int FLAG_FOR_UPDATE = 2;
	private static final int FLAG_FOR_TOKEN = 3;
	private static final int FLAG_FOR_NOMESSAGE = 4;
	/**
	 * Holds the transaction most recently begun; setTabSelection replaces it and commits it, and
	 * getTransaction hands out whichever one is current.
	 */
	private FragmentTransaction transaction;
	/**
	 * Mirrors loginflag == 1 as last seen by onResume, the panel, or the user-info reply; the
	 * order, discount and favourites buttons send the user to LoginActivity when it is false.
	 */
	boolean isOn;
	private com.pribevan.bxfind.view.ResideLayout dl;

	/**
	 * 顶部标题
	 */
	private TextView title;
	/**
	 * 左面板
	 */
	ImageView iv_menubut;
	private View menu_mainroom;
	/**
	 * 用户头像
	 */
	CustomRoundView iv_bottom;
	ImageView vip;
	/**
	 * 用户名
	 */
	TextView uname;
	private View iv_menubut_room;
	/**
	 * 显示版本号
	 */
	private TextView versionname;

	/**
	 * 左面板中间内容，
	 */
	private CustomMenuButton[] menubutton;
	/**
	 * One entry per menu button, with 1 marking the highlighted button; setselectedflag writes it
	 * and setselectedAttr reads it.
	 */
	private int[] selectedflag;
	Button loginbut;
	private ImageView have_show;

	/**
	 * 直销认证
	 */
	private ImageView bodaiv;
	/**
	 * 消息的小红点
	 */
	private ImageView show;

	/**
	 * fragment管理器
	 */
	private FragmentManager mFragmentManager;

	/**
	 * 首页
	 */
	private Home2Fragment mHomeFragment;
	/**
	 * 我的单子
	 */
	private OrderFragment mOrderFragment;

	/**
	 * 活动
	 */
	private ActivitiesFragment mActivitiesFragment;
	/**
	 * 收藏
	 */
	private InfomationFragment mInfomationFragment;
	/**
	 * 个人信息
	 */
	private AccountFragment accountFragment;

	/**
	 * 推送
	 */
	private PushAgent mPushAgent;

	/**
	 * 侧滑菜单的loginroom
	 */
	View login_room;
	private TextView info;
	private View update_view;
	private Button give_but;
	private TextView newversion;
	private AlertDialog dialog;
	/**
	 * Installed version name, filled by getVersionName; the non-forced update check compares the
	 * server version against it.
	 */
	private String version;
	ProgressDialog progerssdialog;
	/**
	 * The running APK download, if any; a finished task is dropped before starting another so that
	 * only one download runs at a time.
	 */
	private DownApkTask datask = null;
	/**
	 * True for 2.5 seconds after a first back press; a second press inside that window ends the
	 * process.
	 */
	boolean isExit;
	private SettingFragment settingfragment;

	/**
	 * 判断对应状态的变量
	 */
	private int currentstate;

	/**
	 * 回退标志
	 */
	private boolean FLAG_FRAGEMENT = true;
	private RelativeLayout message_center;

	/**
	 * 获取用户状态的dto
	 */
	private ResponseDto<UserDto> userdto;

	/**
	 * 获取版本更新的dto
	 */
	private ResponseDto<Updatedto> updto;
	private int message;

	/**
	 * 融云token返回结果
	 */
	private RongTocken rongtoken;

	/**
	 * 用户信息的dto
	 */
	private ResponseDto<UserInfo> infodto;

	/**
	 * onCreate 只执行一次，第一次起作用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initResideLayout and initView must run before setlistener, which loops over the
		// menubutton array that initView creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Stores this activity and its content resolver in static fields of ApplicationConstant so
		// that other code can reach them.
		ApplicationConstant.cont = this;
		ApplicationConstant.cr = getContentResolver();
		initResideLayout();
		initView();
		setlistener();
		// 推送的消息
		PushAgent.getInstance(this).enable();
		// The returned registration id is not kept here.
		UmengRegistrar.getRegistrationId(this);
		mFragmentManager = getSupportFragmentManager();
		transaction = mFragmentManager.beginTransaction();
		// A signed-in start checks the version at the end of onResume's login chain; a check sent
		// here as well would be answered while that chain holds currentstate.
		if (PreferencesUtils.getInt(this, "loginflag", 100) != 1) {
			// On a signed-out start the only request sent is the version check; onResume sends
			// nothing for that case.
			currentstate = FLAG_FOR_UPDATE;
			onRequest();
		}
		Log.i("style2", "oncreate");

	}

	/**
	 * 设置所有的监听
	 */
	private void setlistener() {
		// Gives each button its label by index (0 home, 1 orders, 2 discount, 3 favourites, 4
		// settings) and routes every click to onClick.
		for (int i = 0; i < menubutton.length; i++) {
			menubutton[i].setmenutextRes(i);
			menubutton[i].setOnClickListener(this);
		}
		loginbut.setOnClickListener(this);
		iv_menubut_room.setOnClickListener(this);
		// 头像以上的logindroom
		login_room.setOnClickListener(this);
		// 消息管理
		message_center.setOnClickListener(this);
		// 直销认证
		bodaiv.setOnClickListener(this);
		// iv_buttom
		iv_bottom.setOnClickListener(this);
	}

	/**
	 * 初始化左滑面板
	 */
	private void initResideLayout() {

		/*
		 * This is the place where the Navigation state is controlled @param
		 * Panel View @param SlideOffSET float value between 0.0f and 1.0f [min
		 * max)
		 */
		dl = (ResideLayout) findViewById(R.id.activity_main_dragmainroom);
		// Only the slide and open callbacks do work; closing the panel changes nothing here.
		dl.setPanelSlideListener(new ResideLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View arg0, float arg1) {
				// Fades the menu icon as the panel opens; for example an offset of 0.25 gives
				// alpha 0.75, and a fully open panel hides it.
				ViewHelper.setAlpha(iv_menubut, 1 - arg1);

			}

			@Override
			public void onPanelOpened(View arg0) {
				Log.i("home2fragment",
						PreferencesUtils.getInt(MainActivity.this, "loginflag")
								+ "");
				// Rebuilds the login area each time the panel opens. When no nickname is stored,
				// the name shown is "Rr" followed by the stored phone, or just "Rr" when that is
				// empty too.
				if (PreferencesUtils.getInt(MainActivity.this, "loginflag",
						100) == 1) {
					isOn = true;
					loginbut.setVisibility(View.GONE);
					login_room.setVisibility(View.VISIBLE);
					uname.setText(PreferencesUtils.getString(MainActivity.this,
							"nickname.txt",
							"Rr"
									+ PreferencesUtils.getString(
											MainActivity.this, "phone.txt", "")));
					loadImageForPerson(PreferencesUtils.getString(
							MainActivity.this, ApplicationConstant.HEAD_PATH),
							iv_bottom);
				} else {
					isOn = false;
					vip.setVisibility(View.GONE);
					loginbut.setVisibility(View.VISIBLE);
					login_room.setVisibility(View.GONE);
					iv_bottom.setImageResource(R.drawable.default_user);
				}
			}

			@Override
			public void onPanelClosed(View arg0) {

			}
		});
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// mainroom
		menu_mainroom = findViewById(R.id.activity_main_menu_mainroom);
		// This listener closes the panel on a leftward swipe or a fast swipe; see onTouch.
		menu_mainroom.setOnTouchListener(this);
		// 中间标题
		title = (TextView) findViewById(R.id.activity_main_titletext);
		iv_menubut = (ImageView) findViewById(R.id.activity_main_menubut);
		iv_menubut_room = findViewById(R.id.activity_main_menubutroom);
		// 头像
		iv_bottom = (CustomRoundView) findViewById(R.id.activity_main_menu_headiv);
		// 菜单里面的五个按钮
		menubutton = new CustomMenuButton[5];
		// Array order must match the indices used by setTabSelection and setselectedflag, since
		// the button at index i is highlighted for tab i.
		menubutton[0] = (CustomMenuButton) findViewById(R.id.activity_main_menu_button_home);
		menubutton[1] = (CustomMenuButton) findViewById(R.id.activity_main_menu_button_pill);
		menubutton[2] = (CustomMenuButton) findViewById(R.id.activity_main_menu_button_activity);
		menubutton[3] = (CustomMenuButton) findViewById(R.id.activity_main_menu_button_info);
		menubutton[4] = (CustomMenuButton) findViewById(R.id.activity_main_menu_button_setting);
		versionname = (TextView) findViewById(R.id.activity_main_menu_versionname);
		loginbut = (Button) findViewById(R.id.activity_main_menu_loginroom);
		uname = (TextView) findViewById(R.id.activity_main_menu_username);
		login_room = findViewById(R.id.activity_main_menu_nameroom);
		message_center = (RelativeLayout) findViewById(R.id.message_manager);
		bodaiv = (ImageView) findViewById(R.id.activity_main_bodaiv);

		vip = (ImageView) findViewById(R.id.product_summary_vip);// vip;

		show = (ImageView) findViewById(R.id.message_show);// 小红点
		have_show = (ImageView) findViewById(R.id.message_have_show);

		// Starts with no button highlighted until setTabSelection runs.
		selectedflag = new int[5];

		for (int i = 0; i < menubutton.length; i++) {
			selectedflag[i] = 0;
		}

		// 判断是否显示认证图标
		if (StaticMethod.isExpert()) {
			// An expert with zhuxiao == 2 has the vip badge hidden and bodaiv left as the layout
			// set it; other experts get the badge and a non-clickable expert icon; everyone else
			// gets a clickable icon that opens AskforExpertActivity.
			if (PreferencesUtils.getInt(this, "zhuxiao", 0) == 2) {
				vip.setVisibility(View.GONE);
			} else {
				vip.setVisibility(View.VISIBLE);
				bodaiv.setBackgroundResource(R.drawable.misexpert);
				bodaiv.setClickable(false);
			}

		} else {
			bodaiv.setBackgroundResource(R.drawable.darenrenzhen);
			bodaiv.setClickable(true);
			vip.setVisibility(View.GONE);
		}
		// 获取版本号
		getVersionName();

	}

	/**
	 * 获取版本号
	 */
	private void getVersionName() {
		// On NameNotFoundException version stays null, and the version label keeps its layout
		// text.
		String packageName = this.getPackageName();
		try {
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(
					packageName, 0);
			version = packageInfo.versionName;
			versionname.setText("v" + version);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	private void alias() {

	}

	/**
	 * The expert badge block here repeats the one in initView and onStart, so the badge follows
	 * preference changes made on other screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(MainActivity.this);
		Log.i("styleliu", "onResume");
		// Lets the home fragment refresh its unread count when this screen returns.
		if (mHomeFragment != null) {
			mHomeFragment.OnReceiveUnreadCountChanged();
		}

		// 判断是否显示vip图标
		if (StaticMethod.isExpert()) {
			if (PreferencesUtils.getInt(this, "zhuxiao", 0) == 2) {
				vip.setVisibility(View.GONE);
			} else {
				vip.setVisibility(View.VISIBLE);
				bodaiv.setBackgroundResource(R.drawable.misexpert);
				bodaiv.setClickable(false);
			}

		} else {
			bodaiv.setBackgroundResource(R.drawable.darenrenzhen);
			bodaiv.setClickable(true);
			vip.setVisibility(View.GONE);
		}
		Log.i("style3", "进入onresume");
		// Signed-in users get a fresh login on every resume, which starts the request chain in
		// onRequestSuccess; signed-out users only get the login button and the default avatar.
		if (PreferencesUtils.getInt(MainActivity.this, "loginflag", 100) == 1) {
			loadImageForPerson(PreferencesUtils.getString(this,
					ApplicationConstant.HEAD_PATH, ""), iv_bottom);
			currentstate = FLAG_FOR_LOGIN;
			isOn = true;
			onRequest();

		} else {
			Log.i("style3", "开始请求1");
			isOn = false;
			vip.setVisibility(View.GONE);
			loginbut.setVisibility(View.VISIBLE);
			login_room.setVisibility(View.GONE);
			iv_bottom.setImageResource(R.drawable.default_user);
		}

	}

	/**
	 * 根据isrefresh显示对应的页面
	 */
	@Override
	protected void onStart() {
		// Re-applies the expert badge state before the tab restore below.
		super.onStart();
		// 判断是否显示vip图标
		if (StaticMethod.isExpert()) {
			if (PreferencesUtils.getInt(this, "zhuxiao", 0) == 2) {
				vip.setVisibility(View.GONE);
			} else {
				vip.setVisibility(View.VISIBLE);
				bodaiv.setBackgroundResource(R.drawable.misexpert);
				bodaiv.setClickable(false);
			}

		} else {
			bodaiv.setBackgroundResource(R.drawable.darenrenzhen);
			bodaiv.setClickable(true);
			vip.setVisibility(View.GONE);
		}
		// isrefresh remembers the tab last chosen: 1 home, 2 account, 3 favourites. Any other
		// value, including 0 and the -1 written by showaccountfragment, leaves the fragments as
		// they are; the preference is read again for each comparison.
		if (PreferencesUtils.getInt(this, "isrefresh", 100) == 1) {
			showhomefragment();
		} else if (PreferencesUtils.getInt(this, "isrefresh", 100) == 2) {
			showaccountfragment();
		} else if (PreferencesUtils.getInt(this, "isrefresh", 100) == 3) {
			showinfofragment();
		}

	}

	/**
	 * 状态0表示登录，1获取info 询问版本更新
	 */
	@Override
	public String getURL() {
		// Returns null when currentstate matches no constant. The token URL takes uid.txt from
		// preferences, which the login reply stores just before the token step.
		String url = null;
		switch (currentstate) {
		case FLAG_FOR_LOGIN:
			url = ApplicationConstant.URL_BASE + "/user/login";
			break;
		case FLAG_FOR_GETINIFO:
			url = ApplicationConstant.URL_BASE + "/user/get";
			break;
		case FLAG_FOR_UPDATE:
			url = ApplicationConstant.URL_BASE + "/common/getClientLastVersion";
			break;
		case FLAG_FOR_TOKEN:
			url = ApplicationConstant.URL_BASE + "/user/gettoken?uid="
					+ PreferencesUtils
							.getString(MainActivity.this, "uid.txt", "");
			break;
		case FLAG_FOR_NOMESSAGE:
			url = ApplicationConstant.URL_BASE + "/user/message/check  ";
			Log.i("styleliu", url);
			break;
		default:
			break;
		}

		return url;
	}

	/**
	 * Login is the only POST and the only state that builds parameters; the others are GETs with
	 * the given headers and no parameters. Returns null for an unknown state.
	 */
	@Override
	public com.loopj.android.http.RequestHandle execute(com.loopj.android.http.AsyncHttpClient client, String url, Header[] headers,
			HttpEntity entity, ResponseHandlerInterface handle) {
		com.loopj.android.http.RequestHandle temp = null;
		Log.i("appllication", (client.hashCode()) + "");
		switch (currentstate) {

		// 进行登录
		case FLAG_FOR_LOGIN:
			// loginName is the stored nickname when it is non-empty, else the stored phone. For
			// example, nickname "" and phone "138…" sends the phone.
			RequestParams params = new RequestParams();
			if (!PreferencesUtils.getString(this, "nickname.txt", "").isEmpty()) {
				params.put("loginName",
						PreferencesUtils.getString(this, "nickname.txt", ""));
			} else {
				params.put("loginName",
						PreferencesUtils.getString(this, "phone.txt", ""));
			}
			params.put("password",
					PreferencesUtils.getString(this, "password.txt", ""));
			// The device's ANDROID_ID is sent as deviceToken.
			params.put("deviceToken", Settings.Secure.getString(
					getContentResolver(), Settings.Secure.ANDROID_ID));
			temp = client.post(url, params, handle);
			break;
		// 获取用户信息
		case FLAG_FOR_GETINIFO:
			temp = client.get(this, url, headers, null, handle);
			break;
		// 检查版本
		case FLAG_FOR_UPDATE:
			temp = client.get(this, url, headers, null, handle);
			break;
		case FLAG_FOR_TOKEN:
			temp = client.get(this, url, headers, null, handle);
			break;
		case FLAG_FOR_NOMESSAGE:
			temp = client.get(this, url, headers, null, handle);
			break;
		default:
			break;

		}
		return temp;
	}

	/**
	 * Every branch parses with Gson into the type that state expects. Branches that continue the
	 * chain set currentstate and then call onRequest(), so the next reply is routed to the
	 * matching case.
	 */
	@Override
	public void onRequestSuccess(String result) {
		switch (currentstate) {
		// 登录
		case FLAG_FOR_LOGIN:
			Log.i("style2", result);
			// A login reply without response.id leaves loginflag untouched and stops the chain, so
			// no token, info or version request follows.
			Gson gson = new Gson();
			Type type = new TypeToken<ResponseDto<UserDto>>() {
			}.getType();
			userdto = gson.fromJson(result, type);
			if (userdto != null && userdto.response != null
					&& userdto.response.id != null) {
				// 更新登录状态
				PreferencesUtils.putInt(MainActivity.this, "loginflag", 1);
				// Saves the server's name and id; the id becomes uid.txt for the token URL.
				PreferencesUtils.putString(this, "nickname.txt",
						userdto.response.uname);
				PreferencesUtils.putString(this, "uid.txt", userdto.response.id);
				// Only the first cookie in the shared client's store is saved, written as
				// name=value followed by version, domain, path and expiry fields, each ending in
				// ";". The client's HttpClient is cast to DefaultHttpClient to reach that store.
				com.loopj.android.http.AsyncHttpClient client = AppBasic.getInstance().asyncHttpClient;
				if (((DefaultHttpClient) client.getHttpClient()).getCookieStore().getCookies() != null) {
					List<Cookie> list = ((DefaultHttpClient) client.getHttpClient()).getCookieStore()
							.getCookies();
					if (!list.isEmpty() && list.size() > 0) {
						Cookie c = list.get(0);
						PreferencesUtils
								.putString(
										this,
										"cookie_value",
										c.getName() + "=" + c.getValue()
												+ ";" + "version="
												+ c.getVersion() + ";"
												+ "domain=" + c.getDomain()
												+ ";" + "path=" + c.getPath()
												+ ";" + "expiry="
												+ c.getExpiryDate() + ";");
					}
				}
				// 获取融云token
				// 如果是第一只进入main界面，则无需判断
				if (mHomeFragment != null
						&& PreferencesUtils.getInt(MainActivity.this,
								"loginflag", 100) == 1 && FLAG_FRAGEMENT) {
					// The message check runs only when the home fragment exists and was not torn
					// down by a later tab switch (FLAG_FRAGEMENT); that branch then moves on to
					// the token itself. Otherwise the token is fetched directly.
					currentstate = FLAG_FOR_NOMESSAGE;
					onRequest();
				} else {
					currentstate = FLAG_FOR_TOKEN;
					onRequest();
				}

			}

			break;
		// 获取用户信息
		case FLAG_FOR_GETINIFO:
			Gson infogson = new Gson();
			Type infotype = new TypeToken<ResponseDto<UserInfo>>() {
			}.getType();
			infodto = infogson.fromJson(result, infotype);
			// A reply without response is treated as signed out in the panel, but loginflag is not
			// changed here.
			if (infodto == null || infodto.response == null) {
				Log.i("home2fragment", "logout");
				isOn = false;
				vip.setVisibility(View.GONE);
				loginbut.setVisibility(View.VISIBLE);
				login_room.setVisibility(View.GONE);
			} else {
				// The stored nickname is written both before and after the avatar reload; the
				// avatar is loaded from the old HEAD_PATH before the new avatar URL is saved
				// below.
				isOn = true;
				loginbut.setVisibility(View.GONE);
				login_room.setVisibility(View.VISIBLE);
				uname.setText(infodto.response.uname);

				PreferencesUtils.putString(MainActivity.this, "nickname.txt",
						infodto.response.uname);
				loadImageForPerson(PreferencesUtils.getString(this,
						ApplicationConstant.HEAD_PATH, ""), iv_bottom);
				// 用户名
				PreferencesUtils.putString(MainActivity.this, "nickname.txt",
						infodto.response.uname);
				// 真实姓名
				PreferencesUtils.putString(MainActivity.this, "realname.txt",
						infodto.response.realName);
				// 身份证
				PreferencesUtils.putString(MainActivity.this, "id",
						infodto.response.identityCard);
				// 邮箱
				PreferencesUtils.putString(MainActivity.this, "mailbox",
						infodto.response.email);
				// 手机号
				PreferencesUtils.putString(this, "phonenumber",
						infodto.response.phone);
				// 头像
				PreferencesUtils.putString(this,
						ApplicationConstant.HEAD_PATH, infodto.response.avatar);
				// Resetting newhead to 0 makes the next token reply go to the version check
				// instead of asking for user info again.
				PreferencesUtils.putInt(this, "newhead", 0);
				// 如果用户点击跳过更新界面，在进行判断
				if (PreferencesUtils.getInt(this, "isupdate", 0) == 0) {
					// isupdate 0 means the user has not skipped or started an update in this
					// session. For any other value the state is reset to login without sending a
					// request, which ends the chain.
					currentstate = FLAG_FOR_UPDATE;
					onRequest();
				} else {
					currentstate = FLAG_FOR_LOGIN;
				}

			}
			break;

		// The token is used only when the raw text contains "10000", Gson parses it, response is
		// non-empty and code equals "10000". In every case the chain then continues below.
		case FLAG_FOR_TOKEN:
			Log.i("style3", "请求token");
			Gson token_gson = new Gson();
			Type token_type = new TypeToken<RongTocken>() {
			}.getType();
			if (!result.isEmpty()) {
				if (result.indexOf("10000") >= 0) {
					rongtoken = token_gson.fromJson(result, token_type);
					if (rongtoken != null) {
						if (!rongtoken.response.isEmpty()
								&& rongtoken.code.equals("10000")) {
							PreferencesUtils.putString(MainActivity.this,
									"token", rongtoken.response);
							// Connection runs asynchronously; its callbacks record the result in
							// isconnext rather than blocking the chain.
							RongIM.connect(rongtoken.response,
									new RongIMClient.ConnectCallback() {

										@Override
										public void onTokenIncorrect() {

										}

										@Override
										public void onSuccess(String userid) {
											// After a successful connect, each rise in unread
											// messages stores the new count as unreadCount for
											// other screens to read.
											PreferencesUtils.putBoolean(
													MainActivity.this,
													"isconnext", true);
											RongIM.getInstance()
													.setOnReceiveUnreadCountChangedListener(
															new RongIM.OnReceiveUnreadCountChangedListener() {
																@Override
																public void onMessageIncreased(
																		int count) {
																	Log.i("style2",
																			"连接成功main");
																	PreferencesUtils
																			.putInt(MainActivity.this,
																					"unreadCount",
																					count);
																}
															});
										}

										@Override
										public void onError(RongIMClient.ErrorCode errorCode) {
											Log.i("style2", "mainfail");
											// isconnext false records a failed connection;
											// onTokenIncorrect records nothing.
											PreferencesUtils.putBoolean(
													MainActivity.this,
													"isconnext", false);
										}
									});
						}
					}
				}
			}
			// newhead == 2 asks for fresh user info next; any other value goes straight to the
			// version check.
			if (PreferencesUtils.getInt(this, "newhead", 0) == 2) {
				currentstate = FLAG_FOR_GETINIFO;

			} else {
				currentstate = FLAG_FOR_UPDATE;
			}
			onRequest();
			break;

		// 版本更新
		case FLAG_FOR_UPDATE:
			Gson gsonup = new Gson();
			Type typeup = new TypeToken<ResponseDto<Updatedto>>() {
			}.getType();
			updto = gsonup.fromJson(result, typeup);
			// A nonzero types means the reply describes an update: its version, link and info are
			// saved under the keys below for other screens to read.
			if (updto != null && updto.response != null
					&& updto.response.types != 0) {
				// 版本号
				PreferencesUtils.putString(this, "版本号", updto.response.version);
				PreferencesUtils.putString(this, "版本下载地址", updto.response.link);
				PreferencesUtils.putString(this, "更新信息", updto.response.info);
				// On a forced update the download starts at once with no dialog, and 是否强制 is
				// stored as 1.
				if (updto.response.isForce) { // isForce为true，强制升级
					// 是否强制更新
					PreferencesUtils.putInt(this, "是否强制", 1);
					// A finished task is discarded so a new one can start, and a task still
					// running is left alone, so a repeated reply never starts a second download.
					if (datask != null
							&& datask.getStatus() == AsyncTask.Status.FINISHED) {
						datask = null;
					}
					if (datask == null) {
						progerssdialog = new ProgressDialog(this);
						progerssdialog.setMax(100);
						progerssdialog
								.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						progerssdialog.setTitle("示例应用");
						progerssdialog.setMessage("正在快速下载请稍后...");
						progerssdialog.setCancelable(true);
						datask = new DownApkTask(this, progerssdialog);
						datask.execute();
					}
				} else {

					// isforce为false，不强制升级
					PreferencesUtils.putInt(this, "是否强制", 0);
					String oldversion = version;
					// The dialog appears only when the server version differs from the installed
					// one and isupdate is exactly 0. An unset isupdate reads as 100 here, so no
					// dialog is shown; version "1.2" against installed "1.2" also shows none.
					if (!TextUtils.equals(updto.response.version, oldversion)
							&& PreferencesUtils.getInt(this, "isupdate", 100) == 0) {
						Log.i("update_dialog", "new dialog");
						showupdatedialog(updto.response);
					}
				}
			} else if (updto != null && updto.response != null
					&& updto.response.types == 0) {
				// types == 0 sets isupdate to 2, the same value written after an update is
				// started, which blocks later dialogs until a back press resets it to 0.
				PreferencesUtils.putInt(this, "isupdate", 2);
			}
			break;

		// 检查是否有新消息
		case FLAG_FOR_NOMESSAGE:
			// The token request is sent before this reply is parsed. Parsing does not read
			// currentstate, so switching it first is harmless.
			currentstate = FLAG_FOR_TOKEN;
			onRequest();
			ResponseBasic mysysmes;
			Gson gsonMessage = new Gson();
			Type messagetype = new TypeToken<ResponseBasic>() {
			}.getType();
			mysysmes = gsonMessage.fromJson(result, messagetype);
			if (mysysmes != null && mysysmes.response != null) {
				// response is read as a whole number; text that is not a number makes
				// Integer.parseInt throw.
				message = Integer.parseInt(mysysmes.response);
				// Zero shows the show indicator and a positive count shows have_show instead; a
				// negative value leaves both as they were.
				if (message == 0) {
					show.setVisibility(View.VISIBLE);
					have_show.setVisibility(View.GONE);

				} else if (message > 0) {
					have_show.setVisibility(View.VISIBLE);
					show.setVisibility(View.GONE);
				}

			}
			break;
		default:
			break;

		}
	}

	@Override
	public void onRequestFailure() {

	}

	/**
	 * 非强制更新时显示更新对话框
	 */
	private void showupdatedialog(Updatedto dto) {
		// The dialog cannot be dismissed with back or by touching outside, so the user must press
		// one of its two buttons.
		dialog = new AlertDialog.Builder(this, R.style.dialog).create();
		dialog.show();
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		// The layout is set on the window after show(), because the dialog installs its own
		// content when first shown and would replace a layout set earlier.
		window.setContentView(R.layout.update_dialog);
		newversion = (TextView) window
				.findViewById(R.id.update_dialog_re_versionname);
		info = (TextView) window.findViewById(R.id.update_dialog_re_infotext);
		give_but = (Button) window
				.findViewById(R.id.update_dialog_re_leftbutroom_loginbutton);
		update_view = window
				.findViewById(R.id.update_dialog_re_rightbutroom_rightbut);
		newversion.setText(dto.version);
		info.setText(dto.info);
		give_but.setOnClickListener(this);
		update_view.setOnClickListener(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	// 菜单按钮的抖动动画
	private void shake() {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		iv_menubut.startAnimation(shake);
	}

	/**
	 * Every call begins and commits its own transaction, so a switch always replaces what is in
	 * R.id.content. Valid indices are 0 to 5; any other value shows favourites and marks menu
	 * index 4.
	 */
	public void setTabSelection(int index) {
		transaction = getSupportFragmentManager().beginTransaction();
		// Removes every tab fragment except the order fragment, which is only hidden so that case
		// 1 can reuse it.
		removeFragments(transaction);
		switch (index) {
		case 0:
			// The message check runs only for a signed-in user arriving from another tab
			// (isrefresh 0, 2 or 3). On the first home display isrefresh reads as the default 10,
			// so no check is sent.
			if (PreferencesUtils.getInt(MainActivity.this, "loginflag", 100) == 1
					&& (PreferencesUtils.getInt(MainActivity.this, "isrefresh",
							10) == 0
							|| PreferencesUtils.getInt(MainActivity.this,
									"isrefresh", 10) == 2
							|| PreferencesUtils.getInt(MainActivity.this,
									"isrefresh", 10) == 3)) {
				currentstate = FLAG_FOR_NOMESSAGE;
				onRequest();
			}
			// Set again after removeFragments cleared it, so the login reply knows a live home
			// fragment exists.
			FLAG_FRAGEMENT = true;
			PreferencesUtils.putInt(this, "ordercolor", 0);
			show.setVisibility(View.VISIBLE);
			// A new home fragment is created on every visit.
			mHomeFragment = new Home2Fragment();
			transaction.add(R.id.content, mHomeFragment);
			PreferencesUtils.putInt(this, "isrefresh", 1);
			setselectedflag(0);
			setselectedAttr();
			title.setText(R.string.app_name);
			break;
		case 1:
			show.setVisibility(View.GONE);
			// 是否显示回退的时候需要进行刷新
			have_show.setVisibility(View.GONE);
			// ordercolor becomes 1 only when shifodianji is 1; it decides below whether the old
			// order fragment is refreshed and reused or replaced.
			if (PreferencesUtils.getInt(this, "shifodianji", 0) == 1)
				PreferencesUtils.putInt(this, "ordercolor", 1);
			else
				PreferencesUtils.putInt(this, "ordercolor", 0);
			// Reuse refreshes the first two tab contents, moves the pager back to page 0, shows
			// the hidden fragment and closes the panel. Otherwise any old instance is removed and
			// a new one added.
			if (PreferencesUtils.getInt(this, "ordercolor", 0) != 0
					&& mOrderFragment != null) {
				mOrderFragment.mTabContents.get(0).re();
				mOrderFragment.mTabContents.get(1).re();
				mOrderFragment.pagerchag(0);
				transaction.show(mOrderFragment);
				dl.closePane();
			} else {
				if (mOrderFragment != null) {
					transaction.remove(mOrderFragment);
				}
				mOrderFragment = new OrderFragment();
				transaction.add(R.id.content, mOrderFragment);
			}
			// Written as 1 whichever branch ran.
			PreferencesUtils.putInt(this, "ordercolor", 1);
			// 0 marks a tab other than home, account or favourites, so a later home visit triggers
			// the message check and onStart restores nothing.
			PreferencesUtils.putInt(MainActivity.this, "isrefresh", 0);
			setselectedflag(1);
			setselectedAttr();
			break;
		case 2:
			show.setVisibility(View.GONE);
			have_show.setVisibility(View.GONE);
			mActivitiesFragment = new ActivitiesFragment();
			transaction.add(R.id.content, mActivitiesFragment);
			PreferencesUtils.putInt(MainActivity.this, "isrefresh", 0);
			setselectedflag(2);
			setselectedAttr();
			break;
		case 3:
			show.setVisibility(View.GONE);
			have_show.setVisibility(View.GONE);
			mInfomationFragment = new InfomationFragment();
			transaction.add(R.id.content, mInfomationFragment);
			PreferencesUtils.putInt(this, "isrefresh", 3);
			setselectedflag(3);
			setselectedAttr();
			break;
		case 4:
			show.setVisibility(View.GONE);
			have_show.setVisibility(View.GONE);
			settingfragment = new SettingFragment();
			transaction.add(R.id.content, settingfragment);
			PreferencesUtils.putInt(MainActivity.this, "isrefresh", 0);
			setselectedflag(4);
			setselectedAttr();
			break;
		// Tab 5 (account) has no menu button. setselectedflag(5) matches no index in the
		// five-entry array, so every button is drawn unfocused.
		case 5:
			show.setVisibility(View.GONE);
			have_show.setVisibility(View.GONE);
			accountFragment = new AccountFragment();
			// The account fragment receives the stored nickname and phone, each defaulting to "".
			Bundle args = new Bundle();
			args.putString("uname",
					PreferencesUtils.getString(MainActivity.this,
							"nickname.txt", ""));
			args.putString("uphone",
					PreferencesUtils.getString(MainActivity.this, "phone.txt",
							""));
			accountFragment.setArguments(args);
			transaction.add(R.id.content, accountFragment);
			PreferencesUtils.putInt(this, "isrefresh", 2);
			setselectedflag(5);
			setselectedAttr();
			break;
		// Unknown indices mark menu index 4 while showing favourites.
		default:
			mInfomationFragment = new InfomationFragment();
			transaction.add(R.id.content, mInfomationFragment);
			setselectedflag(4);
			setselectedAttr();
			break;
		}
		// Adds, removes and hides only take effect on commit.
		transaction.commit();

	}
	/**
	 * 设置flag
	 * @param i
	 */
	private void setselectedflag(int i) {
		// Sets exactly one entry to 1 when i is 0 to 4; for i = 5 all five entries become 0.
		for (int j = 0; j < selectedflag.length; j++) {
			if (j == i) {
				selectedflag[j] = 1;
			} else {
				selectedflag[j] = 0;
			}
		}

	}

	/**
	 * 设置选中传属性值
	 */
	private void setselectedAttr() {
		// Applies focus styling to the flagged button and unfocused styling to the rest, passing
		// each button its own index.
		for (int i = 0; i < selectedflag.length; i++) {
			if (selectedflag[i] == 1) {
				menubutton[i].setSideBarFocus(i);
				menubutton[i].setFocusedMenuNameColor(i);
				menubutton[i].setfocusIconRes(i);
			} else {
				menubutton[i].setSideBarUNFocus();
				menubutton[i].setUnFocusedMenuNameColor();
				menubutton[i].setunfocusIconRes(i);
			}

		}

	}

	/**
	 * Hides each tab fragment that has been created, without removing it; the caller commits.
	 */
	private void hideFragments(FragmentTransaction fragmentTransaction) {
		if (mHomeFragment != null) {
			fragmentTransaction.hide(mHomeFragment);
		}
		if (mOrderFragment != null) {
			fragmentTransaction.hide(mOrderFragment);
		}
		if (mActivitiesFragment != null) {
			fragmentTransaction.hide(mActivitiesFragment);
		}
		if (mInfomationFragment != null) {
			fragmentTransaction.hide(mInfomationFragment);
		}
		if (accountFragment != null) {
			fragmentTransaction.hide(accountFragment);
		}
		if (settingfragment != null) {
			fragmentTransaction.hide(settingfragment);
		}

	}

	/**
	 * Removing the home fragment clears FLAG_FRAGEMENT, so only case 0 of setTabSelection sets it
	 * back to true. The order fragment is hidden, not removed, so it can be shown again.
	 */
	private void removeFragments(FragmentTransaction fragmentTransaction) {
		if (mHomeFragment != null) {
			FLAG_FRAGEMENT = false;
			fragmentTransaction.remove(mHomeFragment);

		}
		if (mOrderFragment != null) {
			fragmentTransaction.hide(mOrderFragment);

		}
		if (mActivitiesFragment != null) {
			fragmentTransaction.remove(mActivitiesFragment);
		}
		if (mInfomationFragment != null) {
			fragmentTransaction.remove(mInfomationFragment);
		}
		if (accountFragment != null) {
			fragmentTransaction.remove(accountFragment);
		}
		if (settingfragment != null) {
			fragmentTransaction.remove(settingfragment);
		}

	}

	/**
	 * 显示主页
	 */
	public void showhomefragment() {
		// Closes the panel before switching to the home tab.
		dl.closePane();
		setTabSelection(0);
		title.setText(R.string.app_name);

	}

	/**
	 * 显示个人中心
	 */
	public void showaccountfragment() {
		// setTabSelection(5) writes isrefresh 2, and this then overwrites it with -1, so onStart
		// does not switch tabs again on its own.
		setTabSelection(5);
		dl.closePane();
		PreferencesUtils.putInt(MainActivity.this, "isrefresh", -1);
		title.setText(R.string.account);

	}

	/**
	 * 显示收藏
	 */
	private void showinfofragment() {
		// Leaves isrefresh at 3, so a later onStart shows favourites again.
		setTabSelection(3);
		dl.closePane();
		title.setText("收藏");

	}

	/**
	 * Clicks from the panel and from the update dialog's two buttons both come here, matched by
	 * view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.activity_main_menu_headiv:
			// The avatar opens login unless loginflag is 1; a missing key reads as whatever the
			// two-argument getInt defaults to, which is not 1 here.
			if (PreferencesUtils.getInt(this, "loginflag") != 1) {
				startActivity(new Intent(this, LoginActivity.class));

			} else {
				setTabSelection(5);
				dl.closePane();
				title.setText(R.string.account);
			}

			break;
		case R.id.activity_main_menu_nameroom:
			setTabSelection(5);
			dl.closePane();
			title.setText(R.string.account);
			break;
		// 直销认证
		case R.id.activity_main_bodaiv:
			startActivity(new Intent(this, AskforExpertActivity.class));
			break;

		// 侧滑的菜单，登录
		case R.id.activity_main_menu_loginroom:
			startActivity(new Intent(MainActivity.this, LoginActivity.class));
			dl.closePane();
			break;
		// 侧滑的菜单，主页
		case R.id.activity_main_menu_button_home:
			dl.closePane();
			setTabSelection(0);
			title.setText(R.string.app_name);
			break;

		// 侧滑的菜单,是否打开侧滑的菜单
		case R.id.activity_main_menu_button_pill:// 我的单子
			Log.i("MainActivity", "MainActivity");
			// Orders, discounts and favourites go by isOn, not by reading loginflag again, and the
			// panel closes in both branches.
			if (isOn) {
				setTabSelection(1);
				title.setText(R.string.orderpill);
			} else {
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
			}
			dl.closePane();
			break;
		// 优惠
		case R.id.activity_main_menu_button_activity:
			if (isOn) {
				setTabSelection(2);
				title.setText("优惠");
			} else {
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
			}

			dl.closePane();
			break;
		// 收藏
		case R.id.activity_main_menu_button_info:
			if (isOn) {
				setTabSelection(3);
				title.setText("收藏");
			} else {
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
			}
			dl.closePane();
			have_show.setVisibility(View.GONE);
			show.setVisibility(View.GONE);
			break;
		// 设置
		case R.id.activity_main_menu_button_setting:
			setTabSelection(4);
			dl.closePane();
			title.setText(R.string.setting);
			have_show.setVisibility(View.GONE);
			show.setVisibility(View.GONE);
			Log.i("styleliu", "bbbbbbb");
			break;
		// 打开侧滑面板
		case R.id.activity_main_menubutroom:
			dl.openPane();
			break;
		case R.id.message_manager:
			startActivity(new Intent(MainActivity.this,
					ProductMessageManageActivity.class));
			break;


		// The skip button stores isupdate 1, which both stops later dialogs and makes the
		// user-info reply end the chain without a version check.
		case R.id.update_dialog_re_leftbutroom_loginbutton:
			PreferencesUtils.putInt(this, "isupdate", 1);
			dialog.dismiss();
			break;
		// 下载更新
		case R.id.update_dialog_re_rightbutroom_rightbut:
			Toast.makeText(this, "去更新", Toast.LENGTH_SHORT).show();
			// Same single-download guard as the forced path; isupdate 2 then blocks further
			// dialogs until a back press resets it to 0.
			if (datask != null && datask.getStatus() == AsyncTask.Status.FINISHED) {
				datask = null;
			}
			if (datask == null) {
				progerssdialog = new ProgressDialog(this);
				progerssdialog.setMax(100);
				progerssdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progerssdialog.setTitle("示例应用");
				progerssdialog.setMessage("正在快速下载请稍后...");
				progerssdialog.setCancelable(true);
				datask = new DownApkTask(this, progerssdialog);
				datask.execute();
			}
			PreferencesUtils.putInt(this, "isupdate", 2);
			dialog.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * The first back press warns, resets isupdate to 0 and clears the cache folder; the flag drops
	 * after 2500 ms. For example, presses 1 s apart exit, and presses 3 s apart each only warn.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				// 表示不是强制更新跳过了
				PreferencesUtils.putInt(this, "isupdate", 0);
				// The cache folder is cleared on every first press, not only on exit.
				FileUtils.deletecache(ApplicationConstant.DEFAULT_CACHE_FOLDER);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isExit = false; // 取消退出
					}
				}, 2500);

			} else {
				// Before ending the process, stores the flags other screens read on the next
				// launch, including isconnext false.
				PreferencesUtils.putInt(MainActivity.this, "shifodianji", 0);
				PreferencesUtils.putInt(MainActivity.this, "ordercolor", 0);
				PreferencesUtils.putBoolean(MainActivity.this, "fristent", true);
				PreferencesUtils.putBoolean(MainActivity.this, "isconnext",
						false);
				PreferencesUtils.putBoolean(MainActivity.this, "ispla", true);
				android.os.Process.killProcess(android.os.Process.myPid()); // 完全退出，结束进程
			}

		}
		// Returns true for back so the activity is never finished by the default handling; other
		// keys go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens the side panel for callers outside this class that hold this activity.
	 */
	public void openDLlayout() {
		dl.openPane();
	}

	/**
	 * Returns true for every event so the main room keeps receiving the gesture through ACTION_UP.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (ve == null) {
			ve = VelocityTracker.obtain();
		}
		ve.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xdown = (int) event.getX();
			break;

		case MotionEvent.ACTION_UP: // 判断水平方向的速度和滑动的距离，满足条件则关闭侧滑面板

			xup = (int) event.getX();
			// getScrollVelocity()水平方向的速度
			if (xdown - xup > MAX_SPEED || getScrollVelocity() > MAX_SPEED) {
				// Closes when the finger moved left by more than 200 px, or when horizontal speed
				// exceeds 200 px/s in either direction. For example, down at 500 and up at 250 is
				// 250 px and closes; a 350 px/s rightward flick also closes.
				dl.closePane();

			}
			// Recycled after each gesture, so the next ACTION_DOWN obtains a new tracker.
			ve.recycle();
			ve = null;
			break;
		}

		return true;
	}

	/**
	 * 水平方向的滑动速度
	 */
	private int getScrollVelocity() {
		// With 1000 as the unit, the velocity is in pixels per second; the absolute value drops
		// the direction.
		ve.computeCurrentVelocity(1000);
		int velocity = (int) ve.getXVelocity();
		return Math.abs(velocity);
	}

	/**
	 * After any setTabSelection call this returns a transaction that has already been committed.
	 */
	public FragmentTransaction getTransaction() {

		return transaction;
	}

	/**
	 * Hides both message indicators, show and have_show.
	 */
	public void ImageviewGone() {
		show.setVisibility(View.GONE);
		have_show.setVisibility(View.GONE);

	}
}
