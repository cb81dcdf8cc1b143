/*
 * Runs phone-number registration across several chained HTTP calls. The field state picks the
 * endpoint in getURL, the parameters in execute and the branch taken in the result callbacks, so
 * each call sets state before it calls onRequest. Pressing the get-code area checks the phone
 * number, requests an SMS code and starts a 60-second countdown. The countdown runs on a Timer,
 * which posts messages that the main-thread handler applies to the views. Pressing register first
 * verifies the SMS code, then sends the register request, then stores the login data and opens
 * MainActivity.
 */
package com.pribevan.bxfind.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.AppBasic;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.Code;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.dto.RongTocken;
import com.pribevan.bxfind.dto.SafeCode;
import com.pribevan.bxfind.dto.UserDto;
import com.pribevan.bxfind.dto.Yanzhenma;
import com.pribevan.bxfind.home.ProductInsureActivity;
import com.pribevan.bxfind.util.LoadingDialog;
import com.pribevan.bxfind.util.MobileUtils;
import com.pribevan.bxfind.util.ToastUtils;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * One object serves as the text, click, focus and touch listener for all of the form's views, so
 * each callback switches on the view id or checks every field.
 */
public class RegisterActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener {
	private TextView agreement;
	private View backroom;
	private View protocal_btn;
	private View protocal_spot;
	
	private EditText et_phone;
	private EditText et_safecode;
	private EditText et_uname;
	private EditText et_pwd;
	// getsafecode内部有下面的两个xx来判断是显示还是隐藏
	View get_safecode_room;
	TextView get_safecode_counttext;
	TextView get_safecode_gettext;

	private Button register_btn;

	/**
	 * Holds the code of the image currently shown in duanxin_iv; it is reloaded from Code each
	 * time a new bitmap is drawn.
	 */
	private String realCode;

	/**
	 * Values of state. FLAG_FOR_REGISTER is reached only from a verify response that passes the
	 * checks. The value 5 has no constant but is still matched in getURL and execute.
	 */
	private static final int FLAG_FOR_GETSAFECODE = 1;
	private static final int FLAG_FOR_VERIFYSAFECODE = 2;
	private static final int FLAG_FOR_REGISTER = 3;
	private static final int FLAG_FOR_TOKEN = 6;
	/**
	 * Decides which request the next onRequest sends and how its response is read; the verify
	 * response reassigns it before the follow-up request.
	 */
	private int state;

	/**
	 * Seconds left before a new SMS code can be requested; 0 means no countdown is running. The
	 * handler decrements it on the main thread while the timer thread only reads it.
	 */
	int count;
	private static final int ORANGE_TEXT_PRESSED = -3379456;
	private static final int ORANGE_TEXT_UNPRESSED = -29952;
	private static final int GRAY = -288568116;
	private static final int BLACK = -297581757;

	/**
	 * Each response DTO is parsed fresh from the server JSON on every matching response; the four
	 * flows do not share one.
	 */
	private ResponseDto<SafeCode> safedto;
	private ResponseDto<SafeCode> veridto;
	private ResponseDto<UserDto> userdto;
	private RongTocken rongtoken;
	
	private ResponseDto<Yanzhenma> yanzhenma;

	/**
	 * Timer and task are set to null after cancelling because a cancelled Timer or TimerTask
	 * cannot be scheduled again; the get-code handler rebuilds whichever one is null.
	 */
	Timer timer = null;
	TimerTask task = null;

	/**
	 * Applies countdown ticks on the main thread, since the TimerTask runs on the Timer's own
	 * thread and must not touch views. The message what=0 is a tick and what=1 ends the countdown.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The guard keeps count at 0 even if a tick arrives after count has already
				// reached 0.
				if (count > 0) {
					count--;
					get_safecode_counttext.setText(count + "s后重新获取");
				}
				break;
			// Sent once count reaches 0. It cancels the timer and restores the clickable get-code
			// text, so a new request can restart the cycle.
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
	 * Created only in onRequestStart for the register request, so it stays null until the first
	 * register call.
	 */
	private LoadingDialog ld = null;
	ImageView duanxin_iv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register_layout);
		findview();
		setview();
		setlistener();
	}

	/**
	 * et_phone is the only field that gets both a click listener and a focus listener; its click
	 * also clears the hint and records the number.
	 */
	private void setlistener() {
		backroom.setOnClickListener(this);
		et_phone.setOnClickListener(this);

		et_phone.addTextChangedListener(this);
		et_safecode.addTextChangedListener(this);
		et_uname.addTextChangedListener(this);
		et_pwd.addTextChangedListener(this);

		et_safecode.setOnFocusChangeListener(this);
		et_uname.setOnFocusChangeListener(this);
		et_pwd.setOnFocusChangeListener(this);

		register_btn.setOnTouchListener(this);
		get_safecode_room.setOnTouchListener(this);

		protocal_btn.setOnClickListener(this);
		agreement.setOnTouchListener(this);
		et_phone.setOnFocusChangeListener(this);
	}

	/**
	 * The edit fields start with hint text only. Each hint string set here is the exact text that
	 * onFocusChange and onTextChanged compare against, so changing one means changing all the
	 * matches.
	 */
	private void setview() {
		get_safecode_gettext.setVisibility(View.VISIBLE);
		get_safecode_counttext.setVisibility(View.GONE);
		protocal_spot.setVisibility(View.GONE);

		et_phone.setTextColor(BLACK);
		et_safecode.setTextColor(BLACK);
		et_uname.setTextColor(BLACK);
		et_pwd.setTextColor(BLACK);

		et_phone.setHintTextColor(GRAY);
		et_safecode.setHintTextColor(GRAY);
		et_uname.setHintTextColor(GRAY);
		et_pwd.setHintTextColor(GRAY);

		et_pwd.setTransformationMethod(PasswordTransformationMethod
				.getInstance());

		et_phone.setHint("请输入手机号");
		et_safecode.setHint("请输入手机验证码");
		et_uname.setHint("请输入您的用户名");
		et_pwd.setHint("请输入6-16位数字或字母密码");
		// Shows an image from Code and keeps the matching code in realCode; tapping the image
		// repeats the same two steps.
		duanxin_iv.setImageBitmap(Code.getInstance().createBitmap()); 
		realCode=Code.getInstance().getCode(); 
		// The task is only created here; nothing is scheduled until the get-code area is released
		// with a valid phone number.
		task = new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				if (count > 0) {
					message.what = 0;
				} else if (count == 0) {
					message.what = 1;
				}
				handler.sendMessage(message);
			}
		};

		timer = new Timer();
	}

	/**
	 * Must run before setview and setlistener, because both use the views this method fills in.
	 */
	private void findview() {
		agreement = (TextView) findViewById(R.id.register_layout_protocol_protocol);
		backroom = findViewById(R.id.register_layout_backroom);
		protocal_btn = findViewById(R.id.register_layout_protocalroom_btn);
		protocal_spot = findViewById(R.id.register_layout_protocalroom_insideround);

		et_phone = (EditText) findViewById(R.id.register_layout_phoneroom_edit);
		et_safecode = (EditText) findViewById(R.id.register_layout_safecoderoom_edit);
		et_uname = (EditText) findViewById(R.id.register_layout_unameroom_edit);
		et_pwd = (EditText) findViewById(R.id.register_layout_pwdroom_edit);

		get_safecode_room = (View) findViewById(R.id.register_layout_safecoderoom_btnroom);
		get_safecode_gettext = (TextView) findViewById(R.id.register_layout_safecoderoom_btnroom_gettext);
		get_safecode_counttext = (TextView) findViewById(R.id.register_layout_safecoderoom_btnroom_counttext);

		register_btn = (Button) findViewById(R.id.register_layout_register_btn);
		
		duanxin_iv = (ImageView) findViewById(R.id.duanxin_iv);
		duanxin_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				duanxin_iv.setImageBitmap(Code.getInstance().createBitmap());
				realCode=Code.getInstance().getCode();
			}
		});
		
	}

	/**
	 * Returns true for every view, so these touches never reach the views' own handlers. For that
	 * reason the register button's pressed look and colour are set here by hand.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.register_layout_safecoderoom_btnroom:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				get_safecode_gettext.setTextColor(ORANGE_TEXT_PRESSED);
				break;
			case MotionEvent.ACTION_UP:
				get_safecode_gettext.setTextColor(ORANGE_TEXT_UNPRESSED);
				// 此处需要判断手机号合法性，合法则执行请求，
				if (MobileUtils.isMobileNO(et_phone.getText().toString())) {
					// Called only after isMobileNO accepts the number. A result of 1 or 2 shows a
					// different error and clears the field; any other result lets the request go
					// ahead.
					int i=MobileUtils.isMobileIllegale(et_phone.getText().toString());
					if(i==1){
						ToastUtils.showtexttoast(this, R.string.phone_content_illegal);
						et_phone.setText("");
						break;
					}
					if(i==2){
						ToastUtils.showtexttoast(this, R.string.phone_lengh_illegal);
						et_phone.setText("");
						break;
					}
					// Saves the number under a preferences key before the request; this happens on
					// each accepted press, even when a countdown is already running.
					PreferencesUtils.putString(this, "用户手机",et_phone.getText().toString());
					state = FLAG_FOR_GETSAFECODE;
					// Disabled until the handler's what=1 message or a failed get-code response
					// enables it again.
					get_safecode_room.setEnabled(false);
					// The request is sent only when no countdown is running. A press during the
					// countdown stores the phone and sets state, but sends nothing and does not
					// reschedule.
					if (count == 0) {
						count = 60;
						if (timer == null) {
							timer = new Timer();
						}
						if (task == null) {
							task = new TimerTask() {

								@Override
								public void run() {
									Message message = new Message();
									if (count > 0) {
										message.what = 0;
									} else if (count == 0) {
										message.what = 1;
									}
									handler.sendMessage(message);
								}
							};
						}
						// Starts ticking at once and then every 1000 ms. From 60 there are 60
						// ticks down to 0, then the next run posts what=1.
						timer.schedule(task, 0, 1000);
						onRequest();
					}
				}else{
					et_phone.setText("");
					ToastUtils.showtexttoast(this, R.string.phone_not_exsits);
				}
				break;
			default:
				break;
			}
			break;
		case R.id.register_layout_protocol_protocol:
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				Intent intent=new Intent(RegisterActivity.this, ProductInsureActivity.class);
				intent.putExtra("expertId", "");
				intent.putExtra("embed", 5);
				startActivity(intent);
				break;
			default:
				break;
			}
			break;
		case R.id.register_layout_register_btn:
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				register_btn.setTextColor(ORANGE_TEXT_UNPRESSED);
				register_btn.setPressed(false);
				// state is set before the agreement check, so a refused press still leaves state
				// at verify without sending anything.
				state = FLAG_FOR_VERIFYSAFECODE;
				
				// The visibility of the round spot is the only record of whether the agreement was
				// accepted; onClick on protocal_btn toggles it.
				if (protocal_spot.getVisibility() == View.VISIBLE) {
					onRequest();
				} else {
					ToastUtils.showrawtexttoast(RegisterActivity.this,
							"必须先同意服务协议后才可以注册");
				}
				
				break;
			case MotionEvent.ACTION_DOWN:
				register_btn.setTextColor(ORANGE_TEXT_PRESSED);
				register_btn.setPressed(true);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.register_layout_phoneroom_edit:
			if (hasFocus) {
				if (TextUtils.equals("请输入手机号", et_phone.getHint().toString())) {
					Log.i("style3", "true");
					// The current phone text is saved when focus arrives with the default hint,
					// the same value that onClick saves.
					PreferencesUtils.putString(this, "last_et_phone",
							et_phone.getText().toString());
					et_phone.setHint("");
				}
			} else {
				if (TextUtils.equals("", et_phone.getHint())) {
					et_phone.setHint("请输入手机号");
				}
			}
			break;
		case R.id.register_layout_safecoderoom_edit:
			if (hasFocus) {
				if (TextUtils.equals("请输入手机验证码", et_safecode.getHint()
						.toString())) {
					et_safecode.setHint("");
				}
			} else {
				if (TextUtils.equals("", et_safecode.getHint())) {
					et_safecode.setHint("请输入手机验证码");
				}
			}
			break;
		case R.id.register_layout_unameroom_edit:
			if (hasFocus) {
				if (TextUtils
						.equals("请输入您的用户名", et_uname.getHint().toString())) {
					et_uname.setHint("");
				}
			} else {
				if (TextUtils.equals("", et_uname.getHint())) {
					et_uname.setHint("请输入您的用户名");
				}
			}
			break;
		case R.id.register_layout_pwdroom_edit:
			if (hasFocus) {
				if (TextUtils.equals("请输入6-16位数字或字母密码", et_pwd.getHint()
						.toString())) {
					et_pwd.setHint("");
				}
			} else {
				if (TextUtils.equals("", et_pwd.getHint())) {
					et_pwd.setHint("请输入6-16位数字或字母密码");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (et_pwd.getText().toString().length() > 16) {
			ToastUtils.showtexttoast(this, R.string.out_of_pwdlength);
			String pwd = et_pwd.getText().toString().substring(0, 16);
			et_pwd.setText(pwd);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (TextUtils.equals("", et_phone.getText().toString())) {
			et_phone.setHint("请输入手机号");
		}
		if (TextUtils.equals("", et_safecode.getText().toString())) {
			et_safecode.setHint("请输入手机验证码");
		}
		if (TextUtils.equals("", et_uname.getText().toString())) {
			et_uname.setHint("请输入您的用户名");
		}
		if (TextUtils.equals("", et_pwd.getText().toString())) {
			et_pwd.setHint("请输入6-16位数字或字母密码");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_layout_backroom:
			finish();
			break;
		// Saves the phone text on every click, before the hint check.
		case R.id.register_layout_phoneroom_edit:
			PreferencesUtils.putString(this, "last_et_phone",
					et_phone.getText().toString());
			if (TextUtils.equals("请输入手机号", et_phone.getHint().toString())) {
				et_phone.setHint("");
			}
			break;
		case R.id.register_layout_protocalroom_btn:
			// Toggles the agreement mark that the register touch handler checks before sending
			// anything.
			if (protocal_spot.getVisibility() == View.VISIBLE) {
				protocal_spot.setVisibility(View.GONE);
			} else {
				protocal_spot.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public String getURL() {
		return FLAG_FOR_GETSAFECODE == state ? ApplicationConstant.URL_BASE + "/sms/getCaptcha"
				: FLAG_FOR_VERIFYSAFECODE == state ? ApplicationConstant.URL_BASE + "/sms/checkCode"
						: state==5?ApplicationConstant.URL_BASE + "/getGraph"//  图形验证码
						: state==FLAG_FOR_TOKEN?ApplicationConstant.URL_BASE + "/user/gettoken?uid="+PreferencesUtils.getString(RegisterActivity.this, "uid.txt", "")
						: ApplicationConstant.URL_BASE + "/user/register";
	}

	@Override
	public RequestHandle execute(
			com.loopj.android.http.AsyncHttpClient httpClient,
			String url, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
		RequestHandle handle = null;
		if (FLAG_FOR_GETSAFECODE == state) {
			RequestParams param = new RequestParams();
			param.put("phoneNumber", et_phone.getText().toString());
			handle = httpClient.post(url, param, responseHandler);
		} else if (FLAG_FOR_VERIFYSAFECODE == state) {
			RequestParams param = new RequestParams();
			param.put("phone", et_phone.getText().toString());
			param.put("smsCode", et_safecode.getText().toString());
			// The key is an int read from preferences under "duankey", sent along with the phone
			// number and SMS code.
			param.put("key", PreferencesUtils.getInt(this, "duankey"));
			handle = httpClient.post(url, param, responseHandler);
		} else 	if (5 == state) {
			handle = httpClient.get(this, url, headers, null,
					responseHandler);
			
		}else if (FLAG_FOR_TOKEN == state) {
			handle = httpClient.get(this, url, headers, null,
					responseHandler);
			
		}else {
			RequestParams param = new RequestParams();
			param.put("phone", et_phone.getText().toString());
			param.put("password", et_pwd.getText().toString());
			param.put("smsCode", et_safecode.getText().toString());
			// The device's ANDROID_ID from Settings.Secure is sent as the device token.
			param.put("deviceToken", Settings.Secure.getString(
					getContentResolver(), Settings.Secure.ANDROID_ID));
			param.put("downloadChannel", "1");
			Log.i("register", "RegisterPWD=" + httpClient.hashCode());
			handle = httpClient.post(url, param, responseHandler);
		}
		return handle;
	}

	@Override
	public void onRequestStart() {
		if (FLAG_FOR_REGISTER == state) {
			ld = new LoadingDialog(RegisterActivity.this);
			ld.startToMove();
		}
	}

	@Override
	public void onRequestSuccess(String response) {
		if (FLAG_FOR_GETSAFECODE == state) {
			Log.i("register_getsafecode", response);

			safedto = new Gson().fromJson(
					response,
					new TypeToken<ResponseDto<SafeCode>>() {
					}.getType());
			if (safedto != null) {
				if (safedto.response != null) {
					if (safedto.response.info != null) {
						// Only a nested info of "success" switches the button to the countdown
						// text. Any other value is treated as a failure and shown through the
						// top-level info.
						if (TextUtils.equals(safedto.response.info, "success")) {
							get_safecode_gettext.setVisibility(View.GONE);
							get_safecode_counttext.setVisibility(View.VISIBLE);
							Toast toast = Toast.makeText(RegisterActivity.this,
									"验证码发送成功,请耐心等待", Toast.LENGTH_SHORT);
							toast.show();
						} else {
							Toast toast = Toast.makeText(this, safedto.info,
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							if (TextUtils.equals(safedto.info, "已存在的手机号")) {
								et_phone.setText("");
							}
							get_safecode_counttext.setVisibility(View.GONE);
							get_safecode_gettext.setVisibility(View.VISIBLE);
							stopCountdown();
							handler.removeMessages(0);
							count = 0;
							get_safecode_room.setEnabled(true);
						}
					}
				}
			}
		} else if (FLAG_FOR_VERIFYSAFECODE == state) {
			Log.i("register_verifysafecode", response);
			veridto = new Gson().fromJson(
					response,
					new TypeToken<ResponseDto<SafeCode>>() {
					}.getType());
			if (veridto != null) {
				if (veridto.response != null) {
					if (veridto.response.info != null) {
						// Any nested info other than "fail" counts as verified. The password
						// length is checked only at this point, and a password under 6 characters
						// stops registration with just a toast.
						if (!TextUtils.equals("fail", veridto.response.info)) {
							if (et_pwd.getText().toString().length() < 6) {
								Toast.makeText(this, "密码应不小于六位数",
										Toast.LENGTH_SHORT).show();
							} else {
								state = FLAG_FOR_REGISTER;
								onRequest();
							}
						} else {
							// A wrong code sends state back to get-code and clears the code field.
							state = FLAG_FOR_GETSAFECODE;
							Toast.makeText(this, "验证码输入有误,请重新获取验证码",
									Toast.LENGTH_SHORT).show();
							et_safecode.setText("");
						}
					}
				}
			}
		} else if (FLAG_FOR_TOKEN == state) {
			// The token response stores its response field under "token" in preferences.
			rongtoken = new Gson().fromJson(
					response,
					new TypeToken<RongTocken>() {
					}.getType());
			if (rongtoken != null) {
				PreferencesUtils.putString(this, "token", rongtoken.response);
			}
		} 
		else {
			Log.i("register_register", response);
			userdto = new Gson().fromJson(
					response,
					new TypeToken<ResponseDto<UserDto>>() {
					}.getType());
			// The register response reaches this branch in state FLAG_FOR_REGISTER. A code of
			// 10003 means the user name or phone is taken, and only the password field is cleared.
			if (userdto != null && TextUtils.equals(String.valueOf(userdto.code), "10003")) {
				et_pwd.setText("");
				Toast toast = Toast.makeText(this, "此用户名或手机号已经存在",
						Toast.LENGTH_SHORT);
				toast.show();
			} else {
				if (userdto != null) {
					if (userdto.response != null) {
						// 注册成功之后需要将用户信息保存到本地
						PreferencesUtils.putInt(this, "loginflag",1);
						PreferencesUtils.putString(this, "phone.txt", et_phone.getText().toString());
						PreferencesUtils.putString(this, "password.txt", et_pwd.getText().toString());
						PreferencesUtils.putString(this, "id", null);
						// 在这里获取cookies
						com.loopj.android.http.AsyncHttpClient httpClient = AppBasic
								.getInstance().asyncHttpClient;
						// The cookies come from the shared client in AppBasic, so the session
						// cookie set by the register response is stored there.
						if (((DefaultHttpClient) httpClient.getHttpClient()).getCookieStore()
								.getCookies() != null) {
							List<Cookie> cookies = ((DefaultHttpClient) httpClient.getHttpClient())
									.getCookieStore().getCookies();
							Log.i("personalinfoedit", cookies.toString());
							if (!cookies.isEmpty() && cookies.size() > 0) {
								// The loop breaks after the first cookie, so "cookie_value" holds
								// only the first cookie, as a name=value string followed by its
								// version, domain, path and expiry fields.
								for (int i = 0; i < cookies.size(); i++) {
									Cookie cookie = cookies.get(i);
									String cookieStr = cookie.getName() + "="
											+ cookie.getValue() + ";version="
											+ cookie.getVersion() + ";domain="
											+ cookie.getDomain() + ";path="
											+ cookie.getPath() + ";expiry="
											+ cookie.getExpiryDate() + ";";
									PreferencesUtils.putString(this,
											"cookie_value", cookieStr);
									break;
								}
							}
						}
						startActivity(new Intent(this, MainActivity.class));
						// 跳转到首页，并销毁本页
						this.finish();
					}
				}
			}
			// Closes the dialog that onRequestStart opened for the register request, after the
			// success or duplicate-user handling is done.
			ld.cancelDialog();
		}
	}

	@Override
	public void onRequestFailure() {
		if (ld != null) {
			ld.cancelDialog();
		}
	}

	/**
	 * Cancelling and nulling both objects is what allows the get-code handler to build a fresh
	 * Timer and TimerTask for the next countdown.
	 */
	private void stopCountdown() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	@Override
	protected void onDestroy() {
		stopCountdown();
		super.onDestroy();
	}
}
