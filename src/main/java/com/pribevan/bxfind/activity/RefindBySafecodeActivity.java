/*
 * Runs the second step of password recovery: the user enters the SMS code and a new password, and
 * releasing the commit area validates them and calls the inherited onRequest, with getURL and
 * execute supplying the reset endpoint and form body. A reply with code 10000 stores the new
 * password in preferences under the key password.txt, closes the screen and toasts the server's
 * info text. One TextWatcher, one focus listener and one click listener serve both fields,
 * choosing the field by focus or by view id.
 */
package com.pribevan.bxfind.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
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

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.dto.SafeCode;
import com.pribevan.bxfind.dto.UserDto;
import com.pribevan.bxfind.util.PwdUtil;
import com.pribevan.bxfind.util.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 输入验证码和密码页面
 * 
 */
public class RefindBySafecodeActivity extends BaseActivity implements
		TextWatcher, OnClickListener, OnFocusChangeListener, OnTouchListener {
	private View backroom, commitroom;
	private EditText et_safecode, et_pwd;
	private ImageView safecode_del, pwd_del;
	private ResponseDto<UserDto> userdto = null;
	/**
	 * Last parsed reset reply; its response.info becomes the success toast.
	 */
	private ResponseDto<SafeCode> pwdto = null;
	private TextView commit;
	private static final int BLACK = 0xee434343;
	private static final int GRAY = 0xeeCCCCCC;
	private static final int WHITE_TEXT_UNPRESSED = 0xffffffff;
	private static final int WHITE_TEXT_PRESSED = 0xff8f8f8f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pwd_safecode);
		findview();
		setview();
		setlistener();
	}

	private void setlistener() {
		backroom.setOnClickListener(this);
		// Only the password field gets its focus listener here; the code field's listener is
		// attached on its first click in onClick.
		commitroom.setOnTouchListener(this);
		et_pwd.setOnClickListener(this);
		et_safecode.setOnClickListener(this);
		pwd_del.setOnClickListener(this);
		safecode_del.setOnClickListener(this);
		et_pwd.addTextChangedListener(this);
		et_safecode.addTextChangedListener(this);
		et_pwd.setOnFocusChangeListener(this);
	}

	// 初始化视图
	private void setview() {
		et_pwd.setTextColor(BLACK);
		et_safecode.setTextColor(BLACK);
		// Masks the password as it is typed; the code field stays plain text.
		et_pwd.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		et_pwd.setHint("请输入您的密码");
		et_pwd.setHintTextColor(GRAY);
		et_safecode.setHint("请输入手机验证码");
		et_safecode.setHintTextColor(GRAY);
		pwd_del.setVisibility(View.GONE);
		safecode_del.setVisibility(View.GONE);
	}

	// 获取控件
	private void findview() {
		backroom = findViewById(R.id.find_pwd_safecode_backroom);

		commitroom = findViewById(R.id.find_pwd_safecode_commitroom);
		commit = (TextView) findViewById(R.id.find_pwd_safecode_commit);
		et_safecode = (EditText) findViewById(R.id.find_pwd_safecode_editroom_safecodeedit);
		et_pwd = (EditText) findViewById(R.id.find_pwd_safecode_editroom_pwdedit);
		safecode_del = (ImageView) findViewById(R.id.find_pwd_safecode_editroom_safecodedel);
		pwd_del = (ImageView) findViewById(R.id.find_pwd_safecode_editroom_pwddel);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Always returns true, consuming the gesture; validation runs on ACTION_UP, and the first
		// failing rule shows its toast and stops the remaining checks.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			commit.setTextColor(WHITE_TEXT_PRESSED);
			break;
		case MotionEvent.ACTION_UP:
			commit.setTextColor(WHITE_TEXT_UNPRESSED);
			// 设置密码规则
			if (et_pwd.getText().toString().length() < 6
					|| et_pwd.getText().toString().length() > 30) {
				// Length must be 6 to 30 inclusive: 6 and 30 pass, while 5 or 31 land here. For
				// example, abc12 (length 5) fails this rule even when the code is blank.
				ToastUtils.showrawtexttoast(RefindBySafecodeActivity.this,
						"密码长度不符合要求");
			} else if (PwdUtil.isIllegalPWD(et_pwd.getText().toString())) {
				ToastUtils.showrawtexttoast(RefindBySafecodeActivity.this,
						"密码只能包含字母或者数字");
			} else if (TextUtils.equals(et_safecode.getText().toString(), "")) {
				ToastUtils.showrawtexttoast(RefindBySafecodeActivity.this,
						"请输入验证码");
			} else {
				// Reached only when the password passes the length check and PwdUtil.isIllegalPWD
				// and the code is non-empty; the code's format is not checked here.
				onRequest();
			}
			break;
		}
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Clears each default hint when its field gains focus and restores it on blur only if that
		// hint is still empty.
		switch (v.getId()) {
		case R.id.find_pwd_safecode_editroom_safecodeedit:
			if (hasFocus
					&& TextUtils.equals("请输入手机验证码", et_safecode
							.getHint().toString())) {
				et_safecode.setHint("");
			} else if (TextUtils.equals("", et_safecode.getHint()) && !hasFocus) { // 焦点转移到其他地方时，设置为默认值
				et_safecode.setHint("请输入手机验证码");
			}
			break;
		case R.id.find_pwd_safecode_editroom_pwdedit:
			if (hasFocus
					&& TextUtils.equals("请输入您的密码", et_pwd.getHint()
							.toString())) {
				et_pwd.setHint("");
			} else if (TextUtils.equals("", et_pwd.getHint()) && !hasFocus) { // 焦点转移到其他地方时，设置为默认值
				et_pwd.setHint("请输入您的密码");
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
		// Because of the else-if, only the focused field changes colour and shows its delete icon.
		// The empty checks below run for both fields on every edit, so clearing either field hides
		// its icon and restores its hint.
		if (et_safecode.isFocused()) {
			et_safecode.setTextColor(BLACK);
			safecode_del.setVisibility(View.VISIBLE);
		} else if (et_pwd.isFocused()) {
			et_pwd.setTextColor(BLACK);
			pwd_del.setVisibility(View.VISIBLE);
		}
		if (TextUtils.equals("", et_pwd.getText().toString())) {
			et_pwd.setHint("请输入您的密码");
			pwd_del.setVisibility(View.GONE);
		}
		if (TextUtils.equals("", et_safecode.getText().toString())) {
			et_safecode.setHint("请输入手机验证码");
			safecode_del.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_pwd_safecode_backroom:
			finish();
			break;
		case R.id.find_pwd_safecode_editroom_safecodeedit:
			// Sets focusable on each click; a click while the default hint shows also clears it
			// and attaches the focus listener.
			et_safecode.setFocusable(true);
			if (TextUtils.equals("请输入手机验证码", et_safecode.getHint()
					.toString())) {
				et_safecode.setHint("");
				et_safecode.setOnFocusChangeListener(this); // 设置一个监听器，判断焦点是否移到别的控件
			}
			break;
		case R.id.find_pwd_safecode_editroom_safecodedel:
			et_safecode.setText("");
			break;
		case R.id.find_pwd_safecode_editroom_pwdedit:
			et_pwd.setFocusable(true);
			break;
		case R.id.find_pwd_safecode_editroom_pwddel:
			et_pwd.setText("");
			break;

		default:
			break;
		}
	}
	@Override
	public String getURL() {
		return ApplicationConstant.URL_BASE + "/user/resetPassword";
	}
	@Override
	public RequestHandle execute(AsyncHttpClient client, String uRL, Header[] headers,
			HttpEntity entity, ResponseHandlerInterface handler) {
		RequestParams param = new RequestParams();
		// Posts the code and the new password only; the phone number from the previous step is not
		// part of this request.
		param.put("smsCode", et_safecode.getText().toString());
		param.put("newPassword", et_pwd.getText().toString());
		return client.post(uRL, param, handler);
	}
	
	@Override
	public void onRequestSuccess(String response) {
		Log.i("register", response);
		pwdto = new Gson().fromJson(response,
				new TypeToken<ResponseDto<SafeCode>>() {
				}.getType());
		// When the parse yields null or response is missing, nothing is shown; a code other than
		// 10000 shows the reset-failure toast.
		if (pwdto != null) {
			if (pwdto.response != null) {
				if (TextUtils.equals(String.valueOf(pwdto.code), "10000")) {
					// Overwrites whatever is stored under password.txt with the password just
					// sent, before the screen is finished.
					PreferencesUtils.putString(RefindBySafecodeActivity.this, "password.txt", et_pwd.getText().toString());
					RefindBySafecodeActivity.this.finish();
					ToastUtils.showrawtexttoast(RefindBySafecodeActivity.this, pwdto.response.info);
				} else {
					ToastUtils
							.showrawtexttoast(RefindBySafecodeActivity.this, "重设密码失败");
				}
			}
		}
	}
	
	@Override
	public void onRequestFailure() {
		// A duration of 0 is Toast.LENGTH_SHORT.
		Toast.makeText(this, "注册失败", 0).show();
	}
}
