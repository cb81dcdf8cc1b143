/*
 * Runs the sign-in screen: two text fields with delete buttons and a 16-character password cap,
 * plus touch handlers for register, forgotten password and login. Releasing the login button saves
 * the first stored HTTP cookie and starts a chain of requests through the base class's onRequest.
 * The flag field chooses the URL in getURL, the verb in execute and the parsing branch in
 * onRequestSuccess. Each successful step sets the next flag and requests again: login (0), custom
 * favorites (1), hot favorites (2), then chat token (3), after which the screen opens the main
 * activity and finishes. Login results go to shared preferences, and favorites go to the two local
 * stores created in setview.
 */
package com.pribevan.bxfind.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.AppBasic;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.data.operation.OpProductHotKeep;
import com.pribevan.bxfind.data.operation.OpProductKeep;
import com.pribevan.bxfind.dto.KeepCustomDto;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.dto.RongTocken;
import com.pribevan.bxfind.dto.UserDto;
import com.pribevan.bxfind.home.ExpertListActivity;
import com.pribevan.bxfind.util.LoadingDialog;
import com.pribevan.bxfind.util.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.umeng.message.PushAgent;
import com.umeng.message.proguard.fq;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.lang.reflect.Type;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

/**
 * The activity is its own text, click, focus and touch listener, so each handler switches on the
 * view id or on which field has focus.
 */
public class LoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener {

	private View backroom;// 返回区域
	private View register;// 注册区域
	private TextView register_text;
	private Button login_but;// 登陆按钮
	private EditText et_phone;
	private EditText et_pwd;
	/**
	 * Colors are ARGB ints. The pressed and unpressed pairs tint label text while a finger is
	 * down; BLACK is entered text and GRAY is hint text.
	 */
	private final static int WHITE_TEXT_PRESSED = 0xff8f8f8f;
	private final static int WHITE_TEXT_UNPRESSED = 0xffffffff;
	private final static int BLACK = 0xee434343;
	private final static int GRAY = 0xeecccccc;
	private static final String HOT_TYPE = "Hot";
	private static final String CUSTOM_TYPE = "Custom";
	private View phone_edit_delroom;
	private View pwd_edit_delroom;
	private TextView forget_text;
	private View forgetroom;
	/**
	 * Values are 0 for login, 1 for custom favorites, 2 for hot favorites (any value other than 0,
	 * 1 or 3 in getURL) and 3 for the chat token. It must be set before each onRequest, because
	 * getURL and execute read it when the request is built.
	 */
	private int flag;// 数据回调时区分登陆请求和收藏夹数据请求
	private OpProductKeep opk = null;
	private OpProductHotKeep ophk = null;
	private static final int ORANGE_TEXT_PRESSED = 0xffcc6f00;
	private static final int ORANGE_TEXT_UNPRESSED = 0xffff8b00;
	private ResponseDto res;
	private ResponseDto<List<KeepCustomDto>> hotdto = null;
	private ResponseDto<List<KeepCustomDto>> customdto;
	ResponseDto<UserDto> userdto;
	private LoadingDialog dialog = null;
	PushAgent mPushagent;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		mPushagent = PushAgent.getInstance(this);
		findview();
		setview();
		setlistener();
	}

	private void setview() {
		flag = 0;
		et_phone.setTextColor(BLACK);
		et_pwd.setTextColor(BLACK);
		et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// This hint differs from the shorter phone hint compared in onClick and onFocusChange, so
		// those handlers leave it alone until onTextChanged has replaced it.
		et_phone.setHint("请输入您的手机号或账号");
		et_phone.setHintTextColor(GRAY);
		et_pwd.setHint("请输入您的密码");
		et_pwd.setHintTextColor(GRAY);
		phone_edit_delroom.setVisibility(View.GONE);
		pwd_edit_delroom.setVisibility(View.GONE);
		// Local stores that receive the custom and hot favorites lists in onRequestSuccess.
		opk = new OpProductKeep(this);
		ophk = new OpProductHotKeep(this);
		et_phone.setCursorVisible(true);
	}

	private void setlistener() {
		backroom.setOnClickListener(this);
		et_phone.setOnClickListener(this);
		et_pwd.setOnClickListener(this);
		et_phone.addTextChangedListener(this);
		et_pwd.addTextChangedListener(this);
		et_pwd.setOnFocusChangeListener(this);
		phone_edit_delroom.setOnClickListener(this);
		pwd_edit_delroom.setOnClickListener(this);
		// Register, login and forgot-password react to touch rather than click. Because onTouch
		// always returns true, these views consume every touch event.
		register.setOnTouchListener(this);
		login_but.setOnTouchListener(this);
		forgetroom.setOnTouchListener(this);

	}

	private void findview() {
		register = findViewById(R.id.login_activity_registerroom);
		register_text = (TextView) findViewById(R.id.login_activity_register);
		backroom = findViewById(R.id.login_activity_backroom);
		et_phone = (EditText) findViewById(R.id.login_activity_loginroom_phoneedit);
		et_pwd = (EditText) findViewById(R.id.login_activity_loginroom_pwdedit);
		login_but = (Button) findViewById(R.id.login_activity_loginbutton);
		phone_edit_delroom = findViewById(R.id.login_activity_loginroom_phoneedit_delroom);
		pwd_edit_delroom = findViewById(R.id.login_activity_loginroom_pwdedit_delroom);
		forgetroom = findViewById(R.id.login_activity_pwd_forgetroom);
		forget_text = (TextView) findViewById(R.id.login_activity_pwd_forgettext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_activity_backroom:
			hideinput();
			// An absent extra reads as 0 and only closes this screen; 1 and 2 first open the
			// expert list or the main screen.
			int mflag=this.getIntent().getIntExtra("mlogin", 0);
			switch(mflag){
			case 1:
				startActivity(new Intent(LoginActivity.this, ExpertListActivity.class));
				finish();
				break;
			case 2:
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				finish();
				break;
			default:finish();
			}
			break;
		case R.id.login_activity_loginroom_pwdedit_delroom:
			et_pwd.setText("");
			break;

		case R.id.login_activity_loginroom_phoneedit_delroom:
			et_phone.setText("");
			break;
		case R.id.login_activity_loginroom_phoneedit:
			// The phone focus listener is attached only here, once the hint has become the short
			// phone hint.
			if (TextUtils.equals("请输入您的手机号", et_phone.getHint().toString())) {
				et_phone.setHint("");
				et_phone.setOnFocusChangeListener(this);
			}
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.login_activity_loginroom_phoneedit:
			if (hasFocus && TextUtils.equals("请输入您的手机号", et_phone.getHint().toString())) {
				et_phone.setHint("");
			} else if (TextUtils.equals("", et_phone.getHint()) && !hasFocus) {
				et_phone.setHint("请输入您的手机号");
			}
			break;
		case R.id.login_activity_loginroom_pwdedit:
			// The condition reduces to focus lost with an empty hint, in which case the password
			// hint is restored.
			if ((!hasFocus || !TextUtils.equals("请输入您的密码", et_pwd.getHint().toString()))
					&& TextUtils.equals("", et_pwd.getHint()) && !hasFocus) {
				et_pwd.setHint("请输入您的密码");
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// One watcher serves both fields, so focus decides which field just changed and gets its
		// delete button shown.
		if (et_phone.isFocused()) {
			et_phone.setTextColor(BLACK);
			phone_edit_delroom.setVisibility(View.VISIBLE);
		} else if (et_pwd.isFocused()) {
			et_pwd.setTextColor(BLACK);
			pwd_edit_delroom.setVisibility(View.VISIBLE);
		}
		// Empty fields are checked regardless of focus: the hint comes back and the delete button
		// hides, for example after tapping a delete area.
		if (TextUtils.equals("", et_phone.getText().toString())) {
			et_phone.setHint("请输入您的手机号");
			phone_edit_delroom.setVisibility(View.GONE);
		}
		if (TextUtils.equals("", et_pwd.getText().toString())) {
			et_pwd.setHint("请输入您的密码");
			pwd_edit_delroom.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The watcher fires for the phone field too, but only the password is measured. A
		// 17-character entry shows the toast and keeps the first 16 characters; setText re-enters
		// this method with length 16, so it stops there.
		if (et_pwd.getText().toString().length() > 16) {
			ToastUtils.showtexttoast(this, R.string.out_of_pwdlength);
			String pwd = et_pwd.getText().toString().substring(0, 16);
			et_pwd.setText(pwd);
		}
	}

	@Override
	public boolean onTouch(View old, MotionEvent e) {
		switch (old.getId()) {
		case R.id.login_activity_registerroom:
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				register_text.setTextColor(WHITE_TEXT_PRESSED);
				break;
			case MotionEvent.ACTION_UP:
				//开始检测网络
				int networkType=getNetworkType();
				if(networkType==0){
					ToastUtils.showrawtexttoast(this,"您当前无可用网络");
					break;
				}else if(networkType!=2){
					ToastUtils.showrawtexttoast(this,"您当前处于非wifi状态，请谨慎使用");
				}
				//相应用户操作
				register_text.setTextColor(WHITE_TEXT_UNPRESSED);
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
				break;
			}
			break;
		case R.id.login_activity_pwd_forgetroom:
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				forget_text.setTextColor(ORANGE_TEXT_PRESSED);
				break;
			case MotionEvent.ACTION_UP:
				forget_text.setTextColor(ORANGE_TEXT_UNPRESSED);
				startActivity(new Intent(LoginActivity.this, RefindByPhoneActivity.class));
				break;
			}
			break;
		case R.id.login_activity_loginbutton:
			// The push alias is added only if a login response has already been parsed; on a first
			// tap userdto is null and both alias calls do nothing.
			ymHandler.sendEmptyMessage(0x11);    // 设置推送别名
			try {
				alais();
			} catch (fq.e e1) {
				e1.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Validation runs before the action switch, so an empty field shows its toast on both
			// press and release, and no request is sent.
			if (et_phone == null || TextUtils.isEmpty((et_phone.getText().toString()))) {
				Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
				return true;
			}
			if (et_pwd == null || TextUtils.isEmpty((et_pwd.getText().toString()))) {
				Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
				return true;
			}
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				login_but.setTextColor(ORANGE_TEXT_PRESSED);
				login_but.setPressed(true);
				break;
			case MotionEvent.ACTION_UP:
				login_but.setTextColor(ORANGE_TEXT_UNPRESSED);
				/**
				 * 请求登陆 得到请求到的cookie写至sharedpreference以便后续使用
				 */
				AsyncHttpClient client = AppBasic.getInstance().asyncHttpClient;
				// Only the first cookie is saved, as name=value followed by version, domain, path
				// and expiry, each ending in a semicolon.
				if(((DefaultHttpClient) client.getHttpClient()).getCookieStore().getCookies()!=null){
				List<Cookie> cookie_list = ((DefaultHttpClient) client.getHttpClient()).getCookieStore().getCookies();
				Log.i("personalinfoedit","cookies: "+cookie_list.size());
				if (!cookie_list.isEmpty()) {
					if(cookie_list.size()>0){
						Cookie cookie=cookie_list.get(0);
						PreferencesUtils.putString(this, "cookie_value", cookie.getName()+"="+cookie.getValue()+";"+"version="+cookie.getVersion()+";"+"domain="+cookie.getDomain()+";"+"path="+cookie.getPath()+";"+"expiry="+cookie.getExpiryDate()+";");				
					}
				}
				}
				login_but.setPressed(false);
				hideinput();
				// Sends whichever request flag selects in getURL and execute; setview and a
				// rejected login leave flag at 0, which is the login POST.
				onRequest();
				break;
			}
		}
		return true;
	}
	/**
	 * Messages run from the main thread's queue, so the alias call triggered by 0x11 happens after
	 * the current callback returns, by which time userdto may be set.
	 */
	@SuppressLint("HandlerLeak")
	Handler ymHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0x11:
				try {
					Log.i("stylemain", "umengalais");
					if (userdto != null && userdto.response != null) {
						mPushagent.addAlias(userdto.response.id, "PribeVan");
					}
				} catch (fq.e e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			}
		};
	};

	/**
	 * Same alias step as the handler but run at once; the caller catches each declared exception.
	 */
	private void alais() throws fq.e,JSONException,Exception{
		if (userdto != null && userdto.response != null) {
			mPushagent.addAlias(userdto.response.id, "PribeVan");
		}
	}

	@Override
	public String getURL() {
		// Flag 0 logs in, 1 lists Custom favorites page 0, and 3 fetches the chat token for the
		// uid saved after login. Every other value lists Hot favorites page 0.
		return flag==0?ApplicationConstant.URL_BASE + "/user/login":flag==1?ApplicationConstant.URL_BASE + "/favorite/listByType?productType="+CUSTOM_TYPE+"&page=0":flag==3?ApplicationConstant.URL_BASE + "/user/gettoken?uid="+PreferencesUtils.getString(this, "uid.txt", ""):ApplicationConstant.URL_BASE + "/favorite/listByType?productType="+HOT_TYPE+"&page=0";
	}

	@Override
	public RequestHandle execute(AsyncHttpClient client, String url,
			Header[] headers, HttpEntity params, ResponseHandlerInterface responseHandler) {
		RequestHandle rh = null;
		// Login is a form POST of the two fields plus the device's ANDROID_ID as deviceToken;
		// every other step is a plain GET whose query is already in url.
		if(flag==0){
			RequestParams map=new RequestParams();
			map.put("loginName", et_phone.getText().toString());
			map.put("password", et_pwd.getText().toString());
			map.put("deviceToken", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
			rh= client.post(url, map, responseHandler);
		}else if(flag==1){
			rh=client.get(this, url, headers, null, responseHandler);
		}else{
			rh=client.get(this, url, headers, null, responseHandler);
		}
		return rh;
	}

	@Override
	public void onRequestStart() {
		// Any open dialog is cancelled before a new one is made, so each request in the chain gets
		// a fresh dialog and the field holds only the latest.
		if (dialog != null) {
			dialog.cancelDialog();
		}
		dialog = new LoadingDialog(this);
		dialog.startToMove();
	}
	private RongTocken rongtoken;
	@Override
	public void onRequestSuccess(String response) {
		Log.i("stylemain","login");
		/**
		 * 对response进行json解析，得到uid值，保存为本地文件
		 * */
		if(!response.isEmpty()){
			if(flag==0){
				Log.i("login_login",response);
				userdto = (ResponseDto<UserDto>)new Gson().fromJson(response, new TypeToken<ResponseDto<UserDto>>() {}.getType());
				// A non-success info ends the chain here, with flag reset to 0 so the next tap
				// logs in again.
				if (userdto != null && !TextUtils.equals(userdto.info, "success")) {
					Toast.makeText(this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
					dialog.cancelDialog();
					flag = 0;
				} else if (userdto != null && userdto.response != null) {
					// Cookies received with the login response are saved in the same format as in
					// onTouch, replacing the earlier value.
					PreferencesUtils.putInt(this, "loginflag", 1);
					List<Cookie> login_cookies = ((DefaultHttpClient) AppBasic.getInstance().asyncHttpClient.getHttpClient()).getCookieStore().getCookies();
					if (login_cookies != null && !login_cookies.isEmpty()) {
						Cookie cookie = login_cookies.get(0);
						PreferencesUtils.putString(this, "cookie_value", cookie.getName()+"="+cookie.getValue()+";"+"version="+cookie.getVersion()+";"+"domain="+cookie.getDomain()+";"+"path="+cookie.getPath()+";"+"expiry="+cookie.getExpiryDate()+";");
					}
					ymHandler.sendEmptyMessage(0x11);    // 设置推送别名
					// An entry that passes isMobileNO is kept as phone.txt and anything else as
					// nickname.txt. nickname.txt is written again below with the server's uname,
					// and that later value is the one that remains.
					if(isMobileNO(et_phone.getText().toString())){ 
						PreferencesUtils.putString(this, "phone.txt", et_phone.getText().toString());
					}else{
						PreferencesUtils.putString(this, "nickname.txt", et_phone.getText().toString());
					}
					PreferencesUtils.putString(this, "uid.txt", userdto.response.id);
					PreferencesUtils.putString(this, "password.txt", et_pwd.getText().toString());
					PreferencesUtils.putString(this, "nickname.txt", userdto.response.uname);
					PreferencesUtils.putString(this, "id", userdto.response.identityCard);
					PreferencesUtils.putString(this, ApplicationConstant.HEAD_PATH, userdto.response.avatar);
					PreferencesUtils.putString(this, "保代", userdto.response.euid);
					PreferencesUtils.putString(this, "realname.txt", userdto.response.realName);
					
					// flag changes before onRequest so that getURL and execute build the custom
					// favorites request.
					flag = 1;
					onRequest();
				}
			}else if(flag==1){
				Log.i("login_custom_get",response);
				customdto = (ResponseDto<List<KeepCustomDto>>)new Gson().fromJson(response, new TypeToken<ResponseDto<List<KeepCustomDto>>>() {}.getType());
				// A null list stops the chain here, with flag still 1 and the dialog still open.
				if (customdto != null && customdto.response != null) {
					opk.addAllProduct(customdto.response);
					flag = 2;
					onRequest();
				}
			}else if(flag==3){
				Log.i("style1","logingettoken");
				Gson gson = new Gson();
				Type type = new TypeToken<RongTocken>() {}.getType();
				// The token is parsed only when the body contains the text 10000; with or without
				// it, the screen still opens the main activity below.
				if(!response.isEmpty()&&response.indexOf("10000")>=0){
					rongtoken = gson.fromJson(response, type);
					if(rongtoken!=null&&!rongtoken.response.isEmpty()){

			            // connect runs asynchronously. Its callbacks record in isconnext whether
			            // the chat connection succeeded and keep the unread count in preferences,
			            // while the token is saved right after the call without waiting for them.
			            RongIM.connect(rongtoken.response, new RongIMClient.ConnectCallback() {
							@Override
							public void onSuccess(String arg0) {
								Log.i("style1","loginsucess");
								PreferencesUtils.putBoolean(LoginActivity.this, "isconnext", true);
								//实现接口
								RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM.OnReceiveUnreadCountChangedListener() {
									@Override
									public void onMessageIncreased(int arg0) {
										Log.i("style5","连接成功"+arg0);
										PreferencesUtils.putInt(LoginActivity.this, "unreadCount", arg0);
									}
								});
							}
							@Override
							public void onError(RongIMClient.ErrorCode arg0) {
								Log.i("style1","loginfail");
								PreferencesUtils.putBoolean(LoginActivity.this, "isconnext", false);
							}
							@Override
							public void onTokenIncorrect() {
							}
			            });
			            PreferencesUtils.putString(this, "token", rongtoken.response);
					}
				}
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				PreferencesUtils.putInt(this, "isrefresh", 1);//登陆成功回到主界面需要添加刷新功能
				startActivity(intent);
				if (dialog != null) {
					dialog.cancelDialog();
				}
				finish();
			}else{
				Log.i("login_hot_get",response);
				hotdto = (ResponseDto<List<KeepCustomDto>>)new Gson().fromJson(response, new TypeToken<ResponseDto<List<KeepCustomDto>>>() {}.getType());
				if (hotdto != null && hotdto.response != null) {
					// Hot favorites go to the second store, then the chain moves on to the token
					// request.
					dialog.cancelDialog();
					// 添加出来到数据库
					ophk.addAllHotProduct(hotdto.response);
					flag = 3;
					onRequest();
				}
			}
		}
	}

	@Override
	public void onRequestFailure() {	
		// flag is left as it was, so it still names the step that failed.
		if (dialog != null) {
			dialog.cancelDialog();
		}
		dialog = null;
		Toast.makeText(this, "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
	}
	
	
	public boolean isMobileNO(String mobiles){  
        // Matches exactly eleven digits starting with 13, 15 or 18. For example, 13812345678
        // passes, while 15412345678 fails because 15 may not be followed by 4.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");  
        Matcher m = p.matcher(mobiles);  
        return m.matches();  
  }
	
	private void hideinput(){
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the focused phone field's window token, falling back to the password field's.
		if(et_phone.isFocused()){
			m.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
		}else{
			m.hideSoftInputFromWindow(et_pwd.getWindowToken(), 0);
		}
	}
	/**
	*检测网络是否可用   
	*@return true表示网络可用
	*/    
		public boolean isNetworkConnected() {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			// A network that is still connecting counts as available.
			return ni != null && ni.isConnectedOrConnecting();
		}


		/** * 
		* 获取当前网络类型 
		*  @return 0：没有网络 1：移动网络 2：WIFI  */
		public int getNetworkType() {
			int netType = 0;
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo == null) {
				return netType;
			}
			// Types other than mobile and WiFi, such as ethernet, leave netType at 0, the same
			// value as no network.
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				netType = 1;
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = 2;
			} 
			return netType;
		}
	
}
