/*
 * Runs first-launch onboarding: a ViewPager shows three welcome images, then a phone-entry page
 * and a page for the SMS code and password, where a new account is registered. Clicks set the
 * `state` field and call onRequest, inherited from BaseActivity; getURL, execute and
 * onRequestSuccess each branch on that same value to choose the endpoint, build the parameters and
 * parse the reply. A Timer posts a message every second to `handler`, which counts `count` down
 * from 60 and re-enables the send-code button when it reaches zero. Shared preferences carry flags
 * such as "time" and "loggg" between steps, and after registration they hold the phone, password
 * and a cookie string.
 */
package com.pribevan.bxfind.initializing;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.AppBasic;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.activity.LoginActivity;
import com.pribevan.bxfind.activity.MainActivity;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.dto.RongTocken;
import com.pribevan.bxfind.dto.SafeCode;
import com.pribevan.bxfind.dto.UserDto;
import com.pribevan.bxfind.home.ProductInsureActivity;
import com.pribevan.bxfind.util.MobileUtils;
import com.pribevan.bxfind.util.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 类名：NavigationActivity 名称：导航页面
 */
public class NavigationActivity extends BaseActivity implements TextWatcher,OnClickListener, OnTouchListener {
	
	/**
	 * Inflated pages at indices 3 (phone entry) and 4 (code and password) of `views`, after the
	 * three welcome images.
	 */
	private View navigationlogin1, navigationlogin2;
	/**viewpager对象*/
	ViewPager viewpager;
	/**布局加载器*/
	private LayoutInflater inflat;
	private RelativeLayout pastroom,pastroom1,Navigationlogin1_room3,
	Navigationlogin1_room2,complete,Navigationlogin2_back;
	RelativeLayout get_safecode_room;
	private View protocal_btn,protocal_spot;
	/**Views集合*/
	private ArrayList<View> views;
	/**
	 * Three welcome drawables that become pager pages 0 to 2, in this order.
	 */
	private final int imgs[] = {R.drawable.welcome1,R.drawable.welcome2,R.drawable.welcome4};
	/**
	 * Seconds left before a new code may be requested; 0 means no countdown is running, and
	 * onClick only starts one from 0.
	 */
	int count = 0;
	private EditText et_phone, phoneroom_edit,
			resure_password_edit, password_edit;
	private TextView agreement;
	TextView get_safecode_gettext;
	TextView get_safecode_counttext;
	private ResponseDto<UserDto> userdto;
	private ResponseDto<SafeCode> safedto;
	private ResponseDto<SafeCode> veridto;
	private RongTocken rongtoken;
	/**
	 * Request selector shared by getURL, execute and onRequestSuccess: 1 gets a captcha, 2 checks
	 * the SMS code, 5 and 6 are GET requests, and any other value, such as 3, registers.
	 */
	private int state;

	 /**定时器,倒计时*/
    Timer timer = null;
    /**定时器任务*/
    TimerTask task = null;
    
    /** 定义记录当前页位置的变量 */
	private int curPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		inflat = LayoutInflater.from(this);
		init();
	}

	/**
	 * findview must run first, because setview fills `views` and sets the adapter on `viewpager`.
	 */
	private void init() {
		findview();
		setview();
	}


	/**
	 * 初始化引导页和注册页视图
	 */
	private void setview() {
		// Images are added before the two forms so that they take indices 0 to 2.
		for (int i = 0; i < imgs.length; i++) {
			ImageView img = new ImageView(this);
			img.setBackgroundResource(imgs[i]);
			views.add(img);
		}
		// Tapping the last welcome image jumps to page 3, the phone-entry form.
		views.get(2).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			       viewpager.setCurrentItem(3);
			}
		});
		navigationlogin1 = inflat.inflate(R.layout.navigationlogin1, null);
		navigationlogin2 = inflat.inflate(R.layout.navigationlogin2, null);
		views.add(navigationlogin1);
		views.add(navigationlogin2);
		pastroom = (RelativeLayout) navigationlogin1
				.findViewById(R.id.Navigationlogin1_pastroom);
		pastroom1 = (RelativeLayout) navigationlogin2
				.findViewById(R.id.Navigationlogin2_jump);
		Navigationlogin1_room3 = (RelativeLayout) navigationlogin1
				.findViewById(R.id.Navigationlogin1_room3);
		Navigationlogin1_room2 = (RelativeLayout) navigationlogin1
				.findViewById(R.id.Navigationlogin1_room2);
		et_phone = (EditText) navigationlogin1
				.findViewById(R.id.Navigationlogin1_phoneroom_edit);
		complete = (RelativeLayout) navigationlogin2
				.findViewById(R.id.Navigationlogin2_complete);
		phoneroom_edit = (EditText) navigationlogin2
				.findViewById(R.id.Navigationlogin2_phoneroom_edit);
		resure_password_edit = (EditText) navigationlogin2
				.findViewById(R.id.Navigationlogin2_resure_password_edit);
		password_edit = (EditText) navigationlogin2
				.findViewById(R.id.Navigationlogin2_password_edit);
		Navigationlogin2_back = (RelativeLayout) navigationlogin2
				.findViewById(R.id.Navigationlogin2_back);
		protocal_btn=navigationlogin2.findViewById(R.id.navigationlogin2_layout_protocalroom_btn);
		protocal_spot=navigationlogin2.findViewById(R.id.navigationlogin2_layout_protocalroom_insideround);
		get_safecode_room=(RelativeLayout) navigationlogin2.findViewById(R.id.Navigationlogin2_return);
		get_safecode_gettext=(TextView) navigationlogin2.findViewById(R.id.Navigationlogin2_return_edit);
		get_safecode_counttext=(TextView) navigationlogin2.findViewById(R.id.Navigationlogin2_safecoderoom_btnroom_counttext);
		agreement=(TextView) navigationlogin2.findViewById(R.id.navigationlogin2_layout_protocol_protocol);
		resure_password_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		password_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pastroom.setOnClickListener(this);
		pastroom1.setOnClickListener(this);
		Navigationlogin1_room3.setOnClickListener(this);
		Navigationlogin1_room2.setOnClickListener(this);
		complete.setOnClickListener(this);
		Navigationlogin2_back.setOnClickListener(this);
		get_safecode_room.setOnClickListener(this);
		protocal_btn.setOnClickListener(this);
		agreement.setOnTouchListener(this);
		// Starting state of the send-code button: enabled, label shown, countdown text hidden.
		get_safecode_room.setEnabled(true);
		get_safecode_gettext.setVisibility(View.VISIBLE);
		get_safecode_counttext.setVisibility(View.GONE);
		password_edit.addTextChangedListener(this);
		resure_password_edit.addTextChangedListener(this);
		agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// The adapter is set only after all five pages are in `views`, since getCount reads its
		// size.
		viewpager.setAdapter(new MyPagerAdapter());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//到登录页面
		case R.id.Navigationlogin1_room3:
			// Opens login with "mlogin" set to 2 and sets "loggg" so that onboarding is marked
			// done.
			Intent intent=new Intent(this, LoginActivity.class);
			intent.putExtra("mlogin", 2);
			startActivity(intent);
			PreferencesUtils.putBoolean(this, "loggg", true);
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.Navigationlogin1_room2:
			// The number must pass isMobileNO; then isMobileIllegale returning 1 gives a content
			// error and 2 a length error, and any other value continues. Each rejection clears the
			// field.
			if(MobileUtils.isMobileNO(et_phone.getText().toString())){
				int isIlleagle=MobileUtils.isMobileIllegale(et_phone.getText().toString());
				if(isIlleagle!=1){
					if(isIlleagle!=2){
						PreferencesUtils.putString(this, "用户手机", et_phone.getText().toString());
						state=1;
						get_safecode_room.setEnabled(false);
						// A countdown starts only from 0, so repeated taps while it runs do not
						// schedule it again; "time" is reset to false here.
						if(count==0){
							PreferencesUtils.putBoolean(this, "time",false);
							count=60;
							if (timer == null) {
								timer=new Timer();
							}
							if (task == null) {
								task = new TimerTask() {
									@Override
									public void run() {
										// Runs on the timer thread, so it only posts to `handler`,
										// which changes the views on the thread that created it.
										// It sends 0 while seconds remain and 1 once count reaches
										// 0.
										Message message = new Message();
										if(count > 0){
											message.what = 0;
										}else if(count == 0){
											message.what = 1;
										}
										handler.sendMessage(message);
									}
								};
							}
							// No initial delay and a 1000 ms period, so the first tick at once
							// turns 60 into 59.
							timer.schedule(task, 0, 1000);
						}
					// "time" is set true by the back button; if the user went back and then taps
					// next, the page simply advances with no new request. A fresh countdown just
					// reset the flag, so that path always calls onRequest.
					if(PreferencesUtils.getBoolean(this, "time",false)){
						viewpager.setCurrentItem(viewpager.getCurrentItem()+1);
					}else{
						onRequest();
					}
					}else{
						ToastUtils.showtexttoast(this, R.string.phone_lengh_illegal);
						et_phone.setText("");
					}
				}else{
					ToastUtils.showtexttoast(this, R.string.phone_content_illegal);
					et_phone.setText("");
				}
			}else{
				et_phone.setText("");
				ToastUtils.showtexttoast(this, R.string.phone_not_exsits);
			}
			break;
		//跳过或完成按钮
		case R.id.Navigationlogin1_pastroom:
			//到主页面
			startActivity(new Intent(this, MainActivity.class));
			PreferencesUtils.putBoolean(this, "loggg", true);
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		//发送验证码
		case R.id.Navigationlogin2_return:
			// Same flow as the next button on page 3, for the resend button on page 4; an invalid
			// number here is ignored with no toast.
			if(MobileUtils.isMobileNO(et_phone.getText().toString())){
				int isIlleagle=MobileUtils.isMobileIllegale(et_phone.getText().toString());
				if(isIlleagle!=1){
					if(isIlleagle!=2){
						PreferencesUtils.putString(this, "用户手机", et_phone.getText().toString());
						state=1;
						get_safecode_room.setEnabled(false);
						if(count==0){
							PreferencesUtils.putBoolean(this, "time",false);
							count=60;
							if (timer == null) {
								timer=new Timer();
							}
							if (task == null) {
								task = new TimerTask() {
									@Override
									public void run() {
										Message message = new Message();
										if(count > 0){
											message.what = 0;
										}else if(count == 0){
											message.what = 1;
										}
										handler.sendMessage(message);
									}
								};
							}
							timer.schedule(task, 0, 1000);
						}
					if(PreferencesUtils.getBoolean(this, "time",false)){
						viewpager.setCurrentItem(viewpager.getCurrentItem()+1);
					}else{
						onRequest();
					}
					}else{
						ToastUtils.showtexttoast(this, R.string.phone_lengh_illegal);
						et_phone.setText("");
					}
				}else{
					ToastUtils.showtexttoast(this, R.string.phone_content_illegal);
					et_phone.setText("");
				}
			}
			break;
		case R.id.navigationlogin2_layout_protocalroom_btn:
			// The dot's visibility doubles as the agreement flag checked before registration.
			if(protocal_spot.getVisibility()==View.VISIBLE){
				protocal_spot.setVisibility(View.GONE);
			}else{
				protocal_spot.setVisibility(View.VISIBLE);
			}
			break;
		
	    //开始注册
		case R.id.Navigationlogin2_complete:
			// The state is set before the agreement check, so it is 2 even when the toast blocks
			// the request.
			state=2;
			if(protocal_spot.getVisibility()==View.VISIBLE){
				onRequest();
			}else{
				ToastUtils.showrawtexttoast(this, "必须先同意服务协议后才可以注册");
			}
			break;
		//跳回上一页
		case R.id.Navigationlogin2_back:
			// Returns to page 3 and sets "time" so that the next tap there does not request
			// another code.
			viewpager.setCurrentItem(viewpager.getCurrentItem()-1);
			PreferencesUtils.putBoolean(this, "time",true);
			break;
		//到主页
		case R.id.Navigationlogin2_jump:
			startActivity(new Intent(this, MainActivity.class));
			PreferencesUtils.putBoolean(this, "loggg", true);
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		default:
			break;
		}
	}

	@Override
	public String getURL() {
		String url = "";
		if (1 == state) {
			url = ApplicationConstant.URL_BASE + "/sms/getCaptcha";
		} else {
			if (2 == state) {
				url = ApplicationConstant.URL_BASE + "/sms/checkCode";
			} else {
				if(state==5){
					url=ApplicationConstant.URL_BASE + "/getGraph";
				}else{
					if(state==6){
						// The token request carries the uid stored under "uid.txt", or an empty
						// value if none is stored.
						url=ApplicationConstant.URL_BASE + "/user/gettoken?uid="+PreferencesUtils.getString(this, "uid.txt", "");
					}else{
						// Every state other than 1, 2, 5 and 6, including 3 set after a code
						// check, maps to registration.
						url=ApplicationConstant.URL_BASE + "/user/register";
					}
				}
			}
		}
		return url;
	}

	@Override
	public RequestHandle execute(AsyncHttpClient ahc,
			String url, Header[] headers, HttpEntity entity,
			ResponseHandlerInterface handler) {
		RequestHandle request = null;
		if (1 == state) {
			RequestParams params = new RequestParams();
			// Captcha request: the typed phone number is posted as "phoneNumber".
			params.put("phoneNumber", et_phone.getText().toString());
			request = ahc.post(url, params, handler);
		} else {
			if (2 == state) {
				RequestParams params = new RequestParams();
				params.put("phone", et_phone.getText().toString());
				params.put("smsCode", phoneroom_edit.getText().toString());
				// Code check: sends the phone, the typed code and the integer stored under
				// "duankey".
				params.put("key", PreferencesUtils.getInt(this, "duankey"));
				request = ahc.post(url, params, handler);
			} else {
				if(5==state){
					// States 5 and 6 send a GET with no body, using the headers passed in.
					request=ahc.get(this, url, headers, null, handler);
				}else{
					if(6==state){
						request=ahc.get(this, url, headers, null, handler);
					}else{
						RequestParams params = new RequestParams();
						Log.i("style3", et_phone.getText().toString()
								+"||"+phoneroom_edit.getText().toString());
						params.put("phone", et_phone.getText().toString());
						params.put("password", password_edit.getText().toString());
						params.put("smsCode", phoneroom_edit.getText().toString());
						// Registration sends the device's ANDROID_ID as "deviceToken" and a fixed
						// "downloadChannel" of "1".
						params.put("deviceToken", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
						params.put("downloadChannel", "1");
						request = ahc.post(url, params, handler);
					}
				}
			}
		}
		return request;
	}

	@Override
	public void onRequestStart() {
		
	}

	@Override
	public void onRequestSuccess(String result) {
		if (1 == state) {
			Log.i("register_getsafecode", result);
			Gson gson = new Gson();
			safedto = gson.fromJson(result,
					new TypeToken<ResponseDto<SafeCode>>() {
					}.getType());
			// A reply with no nested info is ignored, leaving the countdown running.
			if(safedto!=null&&safedto.response!=null&&safedto.response.info!=null){
				// Only response.info equal to "success" advances to page 4 and shows the countdown
				// text.
				if (TextUtils.equals(safedto.response.info, "success")) {
					viewpager.setCurrentItem(viewpager.getCurrentItem()+1);
					get_safecode_gettext.setVisibility(View.GONE);
					get_safecode_counttext.setVisibility(View.VISIBLE);
					Toast.makeText(this, "验证码发送成功,请耐心等待", Toast.LENGTH_SHORT).show();
				}else{
					// On failure the toast shows the top-level info, not response.info.
					Toast toast = Toast.makeText(this, safedto.info, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					get_safecode_counttext.setVisibility(View.GONE);
					get_safecode_gettext.setVisibility(View.VISIBLE);
					stopCountdown();
					// Queued tick messages are dropped, and count is set to 0 so that the next tap
					// may start a new countdown.
					handler.removeMessages(0);
					count=0;
					get_safecode_room.setEnabled(true);
				}	
			}
		} else {
			if(2 == state){
				Log.i("register_verifysafecode", result);
				Gson gson = new Gson();
				veridto = gson.fromJson(result,
						new TypeToken<ResponseDto<SafeCode>>() {
						}.getType());
				if(veridto!=null&&veridto.response!=null&&veridto.response.info!=null){
					// Any info other than "fail" counts as a correct code.
					if (!TextUtils.equals("fail", veridto.response.info)) {
						// Both password fields must be equal and non-empty before length is
						// checked.
						if((resure_password_edit.getText().toString().equals(password_edit.getText().toString()))
								&&resure_password_edit.getText().toString()!=null
								&&!password_edit.getText().toString().equals("")
								&&password_edit.getText().toString()!=null
								&&!resure_password_edit.getText().toString().equals("")){
							// With afterTextChanged capping input at 16, passwords of 6 to 16
							// characters are accepted.
							if(resure_password_edit.getText().toString().length()<6){
								Toast.makeText(this, "密码应不小于六位数", Toast.LENGTH_SHORT).show();
							}else{
								// Moves on to registration; state 3 makes getURL and execute take
								// their register branch.
								state=3;
								onRequest();
							}
						}else{
							Toast.makeText(this, "密码不符，请您重新输入密码", Toast.LENGTH_SHORT).show();
						}
					}else{
						// After a wrong code the state goes back to 1 and the code field is
						// cleared.
						state=1;
						Toast.makeText(this, "验证码输入有误,请重新获取验证码", Toast.LENGTH_SHORT).show();
						phoneroom_edit.setText("");
					}	
				}
			}else{
				if(state==6){
					rongtoken=new Gson().fromJson(result,
							new TypeToken<RongTocken>(){}.getType());
					if(rongtoken!=null){
						// The token field of the reply is saved under "token" for later use.
						PreferencesUtils.putString(this, "token", rongtoken.response);
					}
				}else{
					Log.i("style3", result+"navigation");
					userdto=new Gson().fromJson(result, new TypeToken<ResponseDto<UserDto>>() {
						
					}.getType());
					// Code 10003 means the phone or user name is already registered.
					if (userdto!=null && TextUtils.equals(String.valueOf(userdto.code), "10003")) {
		                Toast.makeText(this, "此用户名或手机号已经存在", Toast.LENGTH_SHORT).show();
		            }else{
		               if (userdto!=null&& userdto.response!=null) {
						// Saves the login flag, phone and password, and clears "id" before storing
						// the session cookie.
						PreferencesUtils.putInt(this, "loginflag", 1);
						PreferencesUtils.putString(this, "phone.txt", et_phone.getText().toString());
						PreferencesUtils.putString(this, "password.txt", password_edit.getText().toString());
						PreferencesUtils.putString(this, "id",null);
						AsyncHttpClient ahc=AppBasic.getInstance().asyncHttpClient;
						  //存储cookie
						if(((DefaultHttpClient) ahc.getHttpClient()).getCookieStore().getCookies()!=null){
							 List<Cookie>cookies= ((DefaultHttpClient) ahc.getHttpClient()).getCookieStore().getCookies();
							 Log.i("personalinfoedit", cookies.toString());
							 if (!cookies.isEmpty()) {
								  if(cookies.size()>0){
									  // Only the first cookie is kept, as a string such as
									  // "name=value;version=0;domain=…;path=…;expiry=…;".
									  Cookie sessionInfo = cookies.get(0); 
									  PreferencesUtils.putString(this, "cookie_value", sessionInfo.getName()+"="+sessionInfo.getValue()+";"+"version="+sessionInfo.getVersion()+";"+
							                   "domain="+sessionInfo.getDomain()+";"+"path="+sessionInfo.getPath()+";"+"expiry="+sessionInfo.getExpiryDate()+";");
								  }
							 }
						}
						Toast.makeText(this, "您已注册成功", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(this, MainActivity.class));
						PreferencesUtils.putBoolean(this, "loggg", true);
						finish();
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					 }
		            }
					
				}
			}
		}
	}

	@Override
	public void onRequestFailure() {
		
	}

	/**
	 * Serves the five pages in `views`, adding and removing the same View objects rather than
	 * making new ones.
	 */
	class MyPagerAdapter extends PagerAdapter {
		private MyPagerAdapter() {
		}

		@Override
		public int getCount() {
			return views.size();
		}
		
		
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the View objects themselves, which instantiateItem returns.
			return arg0 == arg1;
		}
		//滑动切换的时候销毁当前的组件
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// getCount equals the list size, so position is always below it and the modulo leaves
			// it unchanged.
			container.removeView(views.get(position%views.size()));
		}
		
		//每次滑动的时候生成的组件
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(views.get(position%views.size()));
			// Position 4 is the code and password page; once it is built, the pager swallows every
			// touch, so pages change only through setCurrentItem. With the default offscreen limit
			// of one, this already happens when page 3 is shown.
			if (position == 4) {
				viewpager.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			}
			return views.get(position % views.size());
		}
		
	}

	/**
	 * Only creates the empty page list; setview fills it.
	 */
	private void findview() {
		viewpager = (ViewPager) findViewById(R.id.na_vp);
		views = new ArrayList<View>();

	}
	
	/**
	 * =======handler控制计时器更新=========
	 */
    Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		// Message 0 is a tick: it decrements count and shows the seconds left. Message 1 comes
    		// once count is 0: it stops the timer and restores the send button.
    		switch (msg.what) {
			case 0:
				if(count > 0){
					count--;
					get_safecode_counttext.setText(count+"s后重新获取");
				}
				break;
			case 1:
				stopCountdown();
				get_safecode_counttext.setVisibility(View.GONE);
				get_safecode_gettext.setVisibility(View.VISIBLE);
				get_safecode_room.setEnabled(true);
				break;
			default:
				break;
			}
    	}
    };

	/**
	 * Both fields are nulled so the next countdown builds a fresh Timer and TimerTask, since a
	 * cancelled Timer cannot schedule again.
	 */
	private void stopCountdown() {
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		if(task!=null){
			task.cancel();
			task=null;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Shared by both password fields; either one over 16 characters is cut to its first 16.
		// The setText call fires this method again, but at 16 characters nothing more changes.
		if(password_edit.getText().toString().length()>16){
			ToastUtils.showtexttoast(this, R.string.out_of_pwdlength);
			String pwd=password_edit.getText().toString().substring(0, 16);
			password_edit.setText(pwd);
		}
		if(resure_password_edit.getText().toString().length()>16){
			ToastUtils.showtexttoast(this, R.string.out_of_pwdlength);
			String pwd=resure_password_edit.getText().toString().substring(0, 16);
			resure_password_edit.setText(pwd);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// For the agreement text, lifting the finger opens ProductInsureActivity with "embed" 5
		// and an empty "expertId"; every event returns true, so the view's other touch handling
		// never runs.
		switch (v.getId()) {
		case R.id.navigationlogin2_layout_protocol_protocol:
			switch(event.getAction()){
			case MotionEvent.ACTION_UP:
				Intent intent=new Intent(this, ProductInsureActivity.class);
				intent.putExtra("expertId", "");
				intent.putExtra("embed", 5);
				startActivity(intent);
				return true;
			}
			return true;
		}
		return true;
	}
}
