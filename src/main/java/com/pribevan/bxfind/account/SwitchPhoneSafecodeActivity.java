/*
 * Shows a screen where the user types a verification code sent to the phone number passed in the
 * intent's "phone" extra, while a label counts down from 60 seconds. onCreate binds the views,
 * sets their initial text and builds the first TimerTask, then attaches listeners. onResume starts
 * the countdown whenever count is 0. The TimerTask runs on the Timer's own thread and only posts
 * messages. The Handler, which runs on the main thread, either decrements count and updates the
 * label or stops the timer once count reaches 0, and onDestroy stops the timer and drops any
 * queued messages.
 */
package com.pribevan.bxfind.account;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SwitchPhoneSafecodeActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener {
	/**
	 * ARGB values whose top byte 0xEE gives the text colours a slight transparency.
	 */
	private static final int BLACK = 0xEE434343;
	private static final int GRAY = 0xEECCCCCC;
	private static final int WHITE_TEXT_PRESSED = 0xFF8F8F8F;
	private static final int WHITE_TEXT_UNPRESSED = Color.WHITE;

	private View closeroom;
	private View sureroom;
	private TextView close_text;
	private TextView sure_text;

	private EditText et;
	private ImageView del;
	private TextView phonetext;
	TextView countdownsecond;
	/**
	 * Seconds left in the countdown; 0 means no countdown is running, which is the condition
	 * onResume checks before starting one.
	 */
	int count = 0;
	Timer timer = null;
	TimerTask task = null;
	/**
	 * Message code 0 is one tick and code 1 means stop; views are updated here rather than inside
	 * the TimerTask so they change only on the main thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// With count at 60, the first tick shows "59s"; after 60 ticks the label reads
				// "0s" and the next run of the task posts code 1 instead.
				count--;
				countdownsecond.setText(String.valueOf(count) + "s");
				break;
			case 1:
				if (timer != null) {
					// A cancelled Timer cannot schedule again, so both references are cleared to
					// make onResume build a new Timer and TimerTask next time.
					timer.cancel();
					timer = null;
				}
				if (task != null) {
					task = null;
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switch_phone_safecode);
		findview();
		setview();
		setlistener();
	}

	private void setlistener() {
		et.setOnClickListener(this);
		et.addTextChangedListener(this);
		sureroom.setOnTouchListener(this);
		closeroom.setOnTouchListener(this);
		del.setOnClickListener(this);

	}

	private void setview() {
		et.setTextColor(BLACK);
		et.setHint("请输入手机验证码");
		et.setHintTextColor(GRAY);
		del.setVisibility(View.GONE);
		phonetext.setText("验证码已发送到" + getIntent().getStringExtra("phone"));

		// Built here but not scheduled; the first onResume finds count at 0 and schedules this
		// task.
		task = new TimerTask() {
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

	@Override
	protected void onResume() {
		super.onResume();
		// A countdown still running (count > 0) is left alone on resume, so returning to the
		// screen does not restart it.
		if (count == 0) {
			count = 60;
			if (timer == null) {
				timer = new Timer();
			}
			if (task == null) {
				task = new TimerTask() {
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
			// Zero delay and a 1000 ms period, so the first tick fires at once and the label shows
			// "59s" immediately.
			timer.schedule(task, 0, 1000);

		}

	};

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		task = null;
		// Removes queued tick and stop messages so handleMessage does not touch views after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void findview() {
		closeroom = findViewById(R.id.switch_phone_safecode_titleroom_closeroom);
		sureroom = findViewById(R.id.switch_phone_safecode_sureroom);

		close_text = (TextView) findViewById(R.id.switch_phone_safecode_titleroom_closetext);
		sure_text = (TextView) findViewById(R.id.switch_phone_safecode_suretext);
		et = (EditText) findViewById(R.id.switch_phone_safecode_editroom_safecodeedit);
		del = (ImageView) findViewById(R.id.switch_phone_safecode_editroom_safecodeedit_del);
		phonetext = (TextView) findViewById(R.id.switch_phone_safecode_phonehint);
		countdownsecond = (TextView) findViewById(R.id.switch_phone_safecode_countdowntime);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.switch_phone_safecode_editroom_safecodeedit:
			// Clears the hint while the field has focus and restores it when focus leaves with an
			// empty hint; this listener is attached only after the first click on the field.
			if (hasFocus
					&& TextUtils.equals("请输入手机验证码", et.getHint().toString())) {
				et.setHint("");
			} else if (!hasFocus
					&& TextUtils.equals("", et.getHint().toString())) {
				et.setHint("请输入手机验证码");
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The delete icon appears only while the user edits the focused field; emptying the text
		// hides it again and puts the hint back.
		if (et.isFocused()) {
			et.setTextColor(BLACK);
			del.setVisibility(View.VISIBLE);
		}
		if (TextUtils.equals("", et.getText().toString())) {
			et.setHint("请输入手机验证码");
			del.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_phone_safecode_titleroom_closeroom:
			finish();
			break;
		case R.id.switch_phone_safecode_editroom_safecodeedit:
			if (TextUtils.equals("请输入手机验证码", et.getHint().toString())) {
				et.setHint("");
				et.setOnFocusChangeListener(this);
			}
			break;
		case R.id.switch_phone_safecode_editroom_safecodeedit_del:
			et.setText("");
			break;

		default:
			break;
		}

	}

	/**
	 * Returning true consumes every touch on these views; the close area finishes the activity on
	 * ACTION_UP, while the confirm area only switches its text colour between pressed and
	 * unpressed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (v.getId()) {

		case R.id.switch_phone_safecode_sureroom:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				sure_text.setTextColor(WHITE_TEXT_PRESSED);
				break;
			case MotionEvent.ACTION_UP:
				sure_text.setTextColor(WHITE_TEXT_UNPRESSED);
				break;
			}
			break;
		case R.id.switch_phone_safecode_titleroom_closeroom:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				close_text.setTextColor(WHITE_TEXT_PRESSED);
				break;
			case MotionEvent.ACTION_UP:
				close_text.setTextColor(WHITE_TEXT_UNPRESSED);
				finish();
				break;
			}

			break;
		default:
			break;
		}
		return true;
	}
}
