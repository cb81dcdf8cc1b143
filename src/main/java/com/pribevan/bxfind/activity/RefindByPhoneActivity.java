/*
 * Runs the first step of password recovery: the user types a phone number, and releasing the next
 * button checks it, starts a one-second countdown from 60 and calls the inherited onRequest, with
 * getURL and execute supplying the BaseActivity request hooks. A reply whose code is 10000 opens
 * RefindBySafecodeActivity and closes this screen; any other outcome shows a failure toast. The
 * count field is shared between the timer thread's task and the main-thread handler, and it blocks
 * further sends until it drops back to zero.
 */
package com.pribevan.bxfind.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.dto.SafeCode;
import com.pribevan.bxfind.util.MobileUtils;
import com.pribevan.bxfind.util.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class RefindByPhoneActivity extends BaseActivity implements TextWatcher,
		OnClickListener, OnFocusChangeListener, OnTouchListener {
	private EditText et_phone;
	private ImageView del;
	private View next, backroom;
	/**
	 * Holds the last parsed reply to the code request; it is replaced on each success callback.
	 */
	private ResponseDto<SafeCode> safedto;
	private boolean isVerify;
	/**
	 * ARGB text colours: BLACK for typed digits, GRAY for the idle hint and text, and the two
	 * WHITE values for the next label when released and pressed.
	 */
	private static final int BLACK = 0xee434343;
	private static final int GRAY = 0xeeCCCCCC;
	private static final int WHITE_TEXT_UNPRESSED = 0xffffffff;
	private static final int WHITE_TEXT_PRESSED = 0xff8f8f8f;
	private TextView next_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pwd_phone);
		findview();
		setview();
		setlistener();
	}

	/**
	 * The next button gets only a touch listener, so both its press feedback and the send logic
	 * live in onTouch; the field's focus listener is added later, in onClick.
	 */
	private void setlistener() {
		backroom.setOnClickListener(this);
		et_phone.setOnClickListener(this);
		del.setOnClickListener(this);
		et_phone.addTextChangedListener(this);
		next.setOnTouchListener(this);
	}

	// 初始化视图
	private void setview() {
		et_phone.setTextColor(GRAY);
		et_phone.setHint("请输入您的手机号");
		et_phone.setHintTextColor(GRAY);
		del.setVisibility(View.GONE);

		// Builds a first task and timer up front; onTouch reuses them while they are non-null and
		// recreates them after the handler has cancelled and cleared them.
		task=new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				// Runs on the timer thread, so it only reports: 0 asks the handler to decrement,
				// and 1 (count already zero) asks it to stop the timer.
				if (count > 0) {
					msg.what = 0;
				} else if (count == 0) {
					msg.what = 1;
				}
				handler.sendMessage(msg);
			}
		};
		timer = new Timer();
	}

	// 获取控件
	private void findview() {
		backroom = findViewById(R.id.find_pwd_phone_backroom);

		next = findViewById(R.id.find_pwd_phone_nextroom);
		next_text = (TextView) findViewById(R.id.find_pwd_phone_nexttext);
		et_phone = (EditText) findViewById(R.id.find_pwd_phone_edit_edit);
		del = (ImageView) findViewById(R.id.find_pwd_phone_edit_del);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Called for every edit: a focused field turns dark and shows the delete icon, and once the
	 * text is empty the hint returns and the icon is hidden again, for example after tapping del.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (et_phone.isFocused()) {
			et_phone.setTextColor(BLACK);
			del.setVisibility(View.VISIBLE);
		}
		if (TextUtils.equals("", et_phone.getText().toString())) {
			et_phone.setHint("请输入您的手机号");
			del.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.find_pwd_phone_edit_edit:
			// Clears the default hint on focus and puts it back on blur only if the hint is still
			// empty.
			if (hasFocus
					&& TextUtils.equals("请输入您的手机号", et_phone
							.getHint().toString())) {
				et_phone.setHint("");
			} else if (TextUtils.equals("", et_phone.getHint()) && !hasFocus) { // 焦点转移到其他地方时，设置为默认值
				et_phone.setHint("请输入您的手机号");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_pwd_phone_backroom:
			finish();
			break;
		case R.id.find_pwd_phone_edit_edit:
			if (TextUtils.equals("请输入您的手机号", et_phone.getHint()
					.toString())) {
				et_phone.setHint("");
				// The listener is registered only on a click while the default hint shows, so
				// onFocusChange has no effect before the field has been tapped.
				et_phone.setOnFocusChangeListener(this); // 设置一个监听器，判断焦点是否移到别的控件
			}
			break;
		case R.id.find_pwd_phone_edit_del:
			et_phone.setText("");
			break;

		default:
			break;
		}
	}
	@Override
	public String getURL() {
		return ApplicationConstant.URL_BASE + "/sms/getForgotCode";
	}

	@Override
	public RequestHandle execute(AsyncHttpClient client, String uRL, Header[] headers,
			HttpEntity entity, ResponseHandlerInterface handler) {
		RequestParams param = new RequestParams();
		// Sends only the typed phone number as a form parameter, read when the request is built.
		param.put("phoneNumber", et_phone.getText().toString());
		return client.post(uRL, param, handler);
	}

	@Override
	public void onRequestSuccess(String response) {
		Log.i("register", response);
		safedto = new Gson().fromJson(response,
				new TypeToken<ResponseDto<SafeCode>>() {
				}.getType());
		if (safedto != null) {
			if (safedto.response != null) {
				// Success needs a non-null response and a code whose string form is 10000; a reply
				// missing either one gets the same failure toast as a parse that yields null.
				if (TextUtils.equals(String.valueOf(safedto.code), "10000")) {
					Toast.makeText(this, "验证码发送成功，请注意查收", Toast.LENGTH_SHORT)
							.show();
					startActivity(new Intent(this,
							RefindBySafecodeActivity.class));
					finish();
				} else {
					Toast.makeText(this, "验证码发送失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "验证码发送失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "验证码发送失败", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onRequestFailure() {
		Toast.makeText(this, "获取验证码失败", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Seconds left before another code can be requested; onTouch sets it, handler decrements it on
	 * the main thread, and the timer task reads it.
	 */
	int count = 0;
	Timer timer = null;
	TimerTask task = null;
	/**
	 * Handles the task's messages on the main thread: 0 decrements count, and 1 cancels the timer
	 * and drops both references, so the next accepted tap builds fresh ones, since a cancelled
	 * Timer cannot be rescheduled.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				count--;
				break;
			case 1:
				if (timer!=null) {
					timer.cancel();
					timer=null;
				}
				if (task!=null) {
					task=null;
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true for every event, so the view consumes the whole gesture; the send runs on
		// ACTION_UP wherever the finger lifts.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			next_text.setTextColor(WHITE_TEXT_PRESSED);
			break;
		case MotionEvent.ACTION_UP:
			next_text.setTextColor(WHITE_TEXT_UNPRESSED);
			// Checks run in order: empty input, then isMobileNO together with isMobileIllegale
			// returning 3; each failure shows its own toast and sends nothing.
			if (!TextUtils.equals("", et_phone.getText().toString())) {
				if (MobileUtils.isMobileNO(et_phone.getText().toString())
						&& MobileUtils.isMobileIllegale(
								et_phone.getText().toString()) == 3) {
					// A nonzero count means a send started less than about a minute ago, so the
					// tap is silently ignored. Example: a tap at 0 s sets 60, the task fires at
					// once and then every second, count reaches 0 near 60 s, the next tick stops
					// the timer, and taps work again. A failed request also keeps this lock.
					if(count==0){
						count = 60;
						if (timer == null)
							timer = new Timer();
						if (task == null)
							task = new TimerTask() {
								@Override
								public void run() {
									Message msg = new Message();
									if (count > 0) {
										msg.what = 0;
									} else if (count == 0) {
										msg.what = 1;
									}
									handler.sendMessage(msg);
								}
							};
						timer.schedule(task, 0, 1000);
						onRequest();
					}
				} else {
					ToastUtils.showrawtexttoast(RefindByPhoneActivity.this,
							"手机号格式有误，请重新输入");
				}
			} else {
				ToastUtils.showrawtexttoast(RefindByPhoneActivity.this,
						"请输入您的手机号");
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so its task no longer posts to handler after the screen is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
}
