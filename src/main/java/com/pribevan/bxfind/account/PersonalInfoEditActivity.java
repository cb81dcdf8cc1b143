/*
 * Shows a screen for editing one profile field, chosen by the integer "frominfo" extra: 0
 * username, 1 real name, 2 phone number (read-only, with a link to switching the phone), 3 ID card
 * number, 4 email. onCreate finds the views, sets the title, hint, prefilled text and form key for
 * the chosen field, then registers this activity as the listener for text, click, focus and touch
 * events. Releasing the save area checks the input and calls onRequest; the overridden getURL and
 * execute supply the endpoint and the POST body. onRequestSuccess or onRequestFailure handles the
 * result. After a confirmed update the new value is cached in preferences under a key for that
 * field and the screen closes.
 */
package com.pribevan.bxfind.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.dto.SafeCode;
import com.pribevan.bxfind.util.IDCardUtils;
import com.pribevan.bxfind.util.MailBoxUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.text.ParseException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 个人信息编辑
 */
public class PersonalInfoEditActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener {
	
	private static final String TAG = "personalinfoedit";
	/**
	 * Read once in setview and then consulted by every handler; values outside 0 to 4 leave the
	 * title, hints and form key unset.
	 */
	private int frominfo;// 来源页面，根据不同来源显示不同信息
	private View cancelroom;// 取消点击区域
	private TextView tv_cancel;// 取消文字
	private TextView tv_title;// 标题
	private View saveroom;// 保存文字点击区域
	private TextView tv_save;// 保存文字
	private EditText et;// 输入框
	private ImageView del;// 删除按钮
	private TextView bottomtext;// 输入框底部文字提示
	private View switchphone;// 切换手机号点击区域
	private static final int WHITE_TEXT_PRESSED = 0xff8f8f8f;// 按下状态白色
	private static final int WHITE_TEXT_UNPRESSED = 0xffffffff;// 普通状态白色
	/**
	 * Holds the parsed server reply from the latest save; it is only read inside onRequestSuccess.
	 */
	private ResponseDto<SafeCode> updatedto;// 更新结果Dto
	/**
	 * Form field name that execute posts the input under, set per field in initfactor; the phone
	 * case sets it to an empty string.
	 */
	private String param;// 请求参数
	/**
	 * Both colours use alpha 0xee, so the text and hint are slightly translucent rather than fully
	 * opaque.
	 */
	private static final int BLACK = 0xee434343;// 输入时的颜色
	private static final int GRAY = 0xeecccccc;// 没有输入时的灰色
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: setview and initfactor use the views that findview looks up. The text
		// watcher is added last, so the prefill in initfactor does not run onTextChanged or
		// afterTextChanged.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_edit);
		findview();
		setview();
		setlistener();
	}
	
	/**
	 * 添加监听
	 */
	private void setlistener() {
		cancelroom.setOnTouchListener(this);
		saveroom.setOnTouchListener(this);
		del.setOnClickListener(this);
		et.addTextChangedListener(this);
		et.setOnClickListener(this);
		switchphone.setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void setview() {
		// The delete button starts hidden and appears only after the field is clicked or typed
		// into.
		del.setVisibility(View.GONE);
		// A missing extra gives 0, so the screen then edits the username.
		frominfo = getIntent().getIntExtra("frominfo", 0);
		et.requestFocus();
		initfactor(frominfo);
	}
	
	/**
	 * 根据不同来源请求不同参数 0用户名 1真实姓名 2手机号码 3身份证 4邮箱
	 */
	private void initfactor(int index) {
		switch (index) {
			case 0:// 用户名
				switchphone.setVisibility(View.GONE);// 隐藏更换手机号布局
				bottomtext.setVisibility(View.GONE);// 隐藏底部文字提示
				tv_title.setText("用户名");
				param = new String("uname");
				// 输入框内容
				if (!TextUtils.equals(getIntent().getStringExtra("userinfo"), PreferencesUtils.getString(this, "nickname.txt"))) {
					et.setHint("请输入您的用户名");
					et.setHintTextColor(GRAY);
				} else {
					et.setText(getIntent().getStringExtra("userinfo"));
					et.setTextColor(BLACK);
				}
				break;
			case 1:// 真实姓名
				switchphone.setVisibility(View.GONE);
				bottomtext.setVisibility(View.VISIBLE);
				bottomtext.setText(R.string.personalinfo_name_hint);
				tv_title.setText("姓名");
				param = new String("realName");
				if (!TextUtils.equals(getIntent().getStringExtra("userinfo"), PreferencesUtils.getString(this, "realname.txt"))) {
					et.setHint("请输入您的姓名");
					et.setHintTextColor(GRAY);
				} else {
					et.setText(getIntent().getStringExtra("userinfo"));
					et.setTextColor(BLACK);
				}
				break;
			case 2:// 手机号码
				switchphone.setVisibility(View.VISIBLE);
				bottomtext.setVisibility(View.GONE);
				tv_title.setText("手机号码");
				// The phone case has no form key and no URL in getURL; the number comes only from
				// preferences and is changed through SwitchPhoneActivity.
				param = new String();
				et.setText(PreferencesUtils.getString(this, "phone.txt"));
				// With the field not focusable, the focus-dependent branch in onTextChanged never
				// runs for the phone case.
				et.setFocusable(false);// 不允许编辑
				del.setVisibility(View.INVISIBLE);// 删除按钮不可见
				tv_save.setVisibility(View.GONE);// 隐藏保存按钮
				et.setHintTextColor(GRAY);
				break;
			case 3:// 身份证
				switchphone.setVisibility(View.GONE);
				bottomtext.setVisibility(View.GONE);
				tv_title.setText("证件号码");
				param = new String("idCard");
				if (!TextUtils.equals(getIntent().getStringExtra("userinfo"), PreferencesUtils.getString(this, "id"))) {
					et.setHint("请输入身份证号");
					et.setHintTextColor(GRAY);
				} else {
					et.setText(getIntent().getStringExtra("userinfo"));
					et.setTextColor(BLACK);
				}
				break;
			case 4:// 邮箱
				switchphone.setVisibility(View.GONE);
				bottomtext.setVisibility(View.VISIBLE);
				bottomtext.setText(R.string.personalinfo_mail_hint);
				tv_title.setText("邮箱");
				param = new String("email");
				if (!TextUtils.equals(getIntent().getStringExtra("userinfo"), PreferencesUtils.getString(this, "mailbox"))) {
					et.setHint("请输入您的邮箱");
					et.setHintTextColor(GRAY);
				} else {
					et.setText(getIntent().getStringExtra("userinfo"));
					et.setTextColor(BLACK);
				}
				break;
		}
	}
	
	/**
	 * 查找布局
	 */
	private void findview() {
		cancelroom = (View) findViewById(R.id.personal_info_edit_titleroom_cancelroom);
		tv_cancel = (TextView) findViewById(R.id.personal_info_edit_titleroom_canceltext);
		tv_title = (TextView) findViewById(R.id.personal_info_edit_titletext);
		saveroom = (View) findViewById(R.id.personal_info_edit_titleroom_saveroom);
		tv_save = (TextView) findViewById(R.id.personal_info_edit_titleroom_savetext);
		del = (ImageView) findViewById(R.id.personal_info_edit_del);
		et = (EditText) findViewById(R.id.personal_info_edit_edit);
		bottomtext = (TextView) findViewById(R.id.personal_info_edit_realnamehint);
		switchphone = (View) findViewById(R.id.personal_info_edit_switchphoneroom);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.personal_info_edit_edit:// 输入框
				switch (frominfo) {
					case 0:// 用户名
						// A click clears the prompt only if the hint still equals that field's
						// prompt text. The focus listener is attached here, so hint swapping on
						// focus changes starts only after the first click. There is no phone case
						// because that field cannot be focused.
						if (et.getHint() != null && TextUtils.equals("请输入您的用户名", et.getHint().toString())) {
							et.setHint("");
						}
						del.setVisibility(View.VISIBLE);
						et.setOnFocusChangeListener(this);
						break;
					case 1:// 真实姓名
						if (et.getHint() != null && TextUtils.equals("请输入您的姓名", et.getHint().toString())) {
							et.setHint("");
						}
						del.setVisibility(View.VISIBLE);
						et.setOnFocusChangeListener(this);
						break;
					case 3:// 身份证
						if (et.getHint() != null && TextUtils.equals("请输入身份证号", et.getHint().toString())) {
							et.setHint("");
						}
						del.setVisibility(View.VISIBLE);
						et.setOnFocusChangeListener(this);
						break;
					case 4:// 邮箱
						if (et.getHint() != null && TextUtils.equals("请输入您的邮箱", et.getHint().toString())) {
							et.setHint("");
						}
						del.setVisibility(View.VISIBLE);
						et.setOnFocusChangeListener(this);
						break;
				}
				break;
			case R.id.personal_info_edit_del:// 删除按钮
				// Clearing the text runs onTextChanged, which hides this button again and puts
				// back the grey prompt.
				et.setText("");
				break;
			case R.id.personal_info_edit_switchphoneroom:
				startActivity(new Intent(this, SwitchPhoneActivity.class));
				break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The colour and delete-button changes need focus, so text set while the field is
		// unfocused keeps its current colour.
		if (et.isFocused()) {
			et.setTextColor(BLACK);
			del.setVisibility(View.VISIBLE);
		}
		// When the field becomes empty, the delete button is hidden and the field's grey prompt
		// returns. For the real name, the bottom hint is shown again; it is hidden again below as
		// soon as there is text.
		if (TextUtils.equals("", et.getText().toString())) {
			del.setVisibility(View.GONE);
			switch (frominfo) {
			case 0://用户名
				et.setHint("请输入您的用户名");
				et.setHintTextColor(GRAY);
				break;
			case 1:// 真实姓名
				et.setHint("请输入您的姓名");
				bottomtext.setVisibility(View.VISIBLE);
				et.setHintTextColor(GRAY);
				break;
			case 2:// 手机号码
				et.setHint("请输入十一位手机号码");
				et.setHintTextColor(GRAY);
				break;
			case 3:// 身份证
				et.setHint("请输入身份证号");
				et.setHintTextColor(GRAY);
				break;
			case 4:// 邮箱
				et.setHint("请输入您的邮箱");
				et.setHintTextColor(GRAY);
				break;
			}
		} else {
			// The phone field never shows the delete button when it has text.
			if (frominfo != 2) {
				del.setVisibility(View.VISIBLE);
			}
			if (frominfo == 1) {
				bottomtext.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both branches cap the text at 15 characters. The setText call re-enters this watcher,
		// but the second pass sees 15 or fewer characters and stops. For example, 16 letters
		// "abcdefghijklmnop" becomes "abcdefghijklmno". trim can shorten it further when the cut
		// leaves a trailing space.
		switch (frominfo) {
		case 0:// 用户名
			String now = et.getText().toString();
			if (now.length() > 15) {
				et.setText(now.substring(0, 15).trim());
				Toast.makeText(this, "用户名最长可为十五位", Toast.LENGTH_SHORT).show();
			}
			break;
		case 1:// 真实姓名
			String name = et.getText().toString();
			if (name.length() > 15) {
				et.setText(name.substring(0, 15).trim());
				Toast.makeText(this, "用户名最长可为十五位", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
			case R.id.personal_info_edit_edit:// 输入框焦点变化
				switch (frominfo) {
					case 0:// 用户名
						// Gaining focus clears the prompt so the field looks empty. Losing focus
						// with an empty hint brings the prompt back; the other cases follow the
						// same pattern with their own prompt text.
						if (hasFocus && TextUtils.equals("请输入您的用户名", et.getHint().toString())) {
							et.setHint("");
						} else if (TextUtils.equals("", et.getHint()) && hasFocus == false) {
							et.setHint("请输入您的用户名");
						}
						break;
					case 1:// 真实姓名
						if (hasFocus && TextUtils.equals("请输入您的姓名", et.getHint().toString())) {
							et.setHint("");
						} else if (TextUtils.equals("", et.getHint()) && hasFocus == false) {
							et.setHint("请输入您的姓名");
						}
						break;
					case 2:// 手机号码
						if (hasFocus && TextUtils.equals("请输入十一位手机号码", et.getHint().toString())) {
							et.setHint("");
						} else if (TextUtils.equals("", et.getHint()) && hasFocus == false) {
							et.setHint("请输入十一位手机号码");
						}
						break;
					case 3:// 身份证
						if (hasFocus && TextUtils.equals("请输入身份证号", et.getHint().toString())) {
							et.setHint("");
						} else if (TextUtils.equals("", et.getHint()) && hasFocus == false) {
							et.setHint("请输入身份证号");
						}
						break;
					case 4:// 邮箱
						if (hasFocus && TextUtils.equals("请输入您的邮箱", et.getHint().toString())) {
							et.setHint("");
						} else if (TextUtils.equals("", et.getHint()) && hasFocus == false) {
							et.setHint("请输入您的邮箱");
						}
						break;
				}
				break;
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on both title areas is consumed by returning true. The pressed colour is
		// shown on ACTION_DOWN, and the action runs on ACTION_UP. A gesture cancelled without
		// ACTION_UP leaves the grey pressed colour in place.
		switch (v.getId()) {
			case R.id.personal_info_edit_titleroom_cancelroom:// 取消文字
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						tv_cancel.setTextColor(WHITE_TEXT_PRESSED);
						break;
					case MotionEvent.ACTION_UP:
						tv_cancel.setTextColor(WHITE_TEXT_UNPRESSED);
						// Cancel closes the screen without sending anything, so any edit is
						// discarded.
						finish();
						break;
				}
				break;
			case R.id.personal_info_edit_titleroom_saveroom:// 保存文字
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						tv_save.setTextColor(WHITE_TEXT_PRESSED);
						break;
					case MotionEvent.ACTION_UP:
						tv_save.setTextColor(WHITE_TEXT_UNPRESSED);
						// Username and real name are rejected only when empty. ID numbers and
						// emails are checked by format, and invalid input is cleared so the user
						// retypes it. Any case that passes or has no check reaches onRequest
						// below.
						if (frominfo == 0 && TextUtils.isEmpty(et.getText().toString())) {
							Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
							break;
						} else if (frominfo == 1 && TextUtils.isEmpty(et.getText().toString())) {
							Toast.makeText(this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
							break;
						} else if (frominfo == 3) {// 进行身份证验证
							try {
								IDCardUtils card = new IDCardUtils();
								String validateinfo = card.IDCardValidate(et.getText().toString());
								// IDCardValidate returns an empty string for a valid number; any
								// other string is an error message shown in front of the retry
								// prompt.
								if (TextUtils.equals(validateinfo, "")) {
									onRequest();
								} else {
									Toast.makeText(this, validateinfo + ",请重新输入", Toast.LENGTH_SHORT).show();
									et.setText("");
								}
							} catch (ParseException e) {
								// A parse failure logs the error and tells the user. No request is
								// sent and the field keeps its text.
								e.printStackTrace();
								Toast.makeText(this, "身份证号码无法验证,请重新输入", Toast.LENGTH_SHORT).show();
							}
							break;
						} else if (frominfo == 4) {// 进行邮箱验证
							MailBoxUtils mail = new MailBoxUtils();
							if (mail.isEmail(et.getText().toString())) {
								onRequest();
							} else {
								Toast.makeText(this, "非法邮箱格式，请重新输入", Toast.LENGTH_SHORT).show();
								et.setText("");
							}
							break;
						}
						onRequest();
						break;
				}
				break;
		}
		return true;
	}

	@Override
	public String getURL() {
		// Only the four editable fields have an endpoint; the phone case and unknown values give
		// null.
		switch (frominfo) {
            case 0:
                return ApplicationConstant.URL_BASE + "/user/update/username";
            case 1:
                return ApplicationConstant.URL_BASE + "/user/update/realName";
            case 3:
                return ApplicationConstant.URL_BASE + "/user/update/idNo";
            case 4:
                return ApplicationConstant.URL_BASE + "/user/update/email";
		}
		return null;
	}

	@Override
	public RequestHandle execute(AsyncHttpClient client, String url, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
		// The passed headers and entity are not used. The request is rebuilt as a single form
		// field, param mapped to the current text, and posted to url.
		RequestParams params = new RequestParams();
		params.put(param, et.getText().toString());
		return client.post(url, params, responseHandler);
	}

	@Override
	public void onRequestSuccess(String jsonstring) {
		Log.i(TAG, jsonstring);
		// Success needs a non-null reply whose response.info is exactly "更新成功". Any other info
		// leaves the screen open, caches nothing and shows no message.
		updatedto = new Gson().fromJson(jsonstring, new TypeToken<ResponseDto<SafeCode>>(){}.getType());
		if (null!=updatedto) {
			if (null!=updatedto.response) {
				if (TextUtils.equals(updatedto.response.info, "更新成功")) {
					switch (frominfo) {
					case 0:// 用户名
						PreferencesUtils.putString(this, "nickname.txt", et.getText().toString());
						break;
					case 1:// 真实姓名
						PreferencesUtils.putString(this, "realname.txt", et.getText().toString());
						break;
					case 3:// 身份证
						PreferencesUtils.putString(this, "id", et.getText().toString());
						break;
					case 4:// 邮箱
						PreferencesUtils.putString(this, "mailbox", et.getText().toString());
						break;
					}
					// The "info" flag is set to 1 after any field is updated, whatever the field.
					PreferencesUtils.putInt(this, "info", 1);
					finish();
				}
			}
		}
	}

	@Override
	public void onRequestFailure() {
		// Only a failed request reaches this toast; a reply with a non-matching info string does
		// not.
		Toast.makeText(this, "更新失败", Toast.LENGTH_SHORT).show();
	}
	
}
