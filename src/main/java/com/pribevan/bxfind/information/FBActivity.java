/*
 * Collects feedback text and a contact phone number or email, and checks them when the submit
 * button is released. When the checks pass it calls onRequest. getURL and execute supply the
 * endpoint and a form POST that also carries device and app details. onCreate must bind the views
 * before setview and setlistener use them. The submit button uses a touch listener so that it can
 * recolor itself by hand on press and release. onRequestSuccess clears the feedback text only when
 * the server answers "success".
 */
package com.pribevan.bxfind.information;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.dto.SafeCode;
import com.pribevan.bxfind.util.MailBoxUtils;
import com.pribevan.bxfind.util.MobileUtils;
import com.pribevan.bxfind.util.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 意见反馈界面
 */
public class FBActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener {

	/**
	 * ARGB colors: the orange pair is the submit text while pressed and while at rest, and BLACK
	 * and GRAY use alpha 0xee for the input text and hints.
	 */
	private static final int ORANGE_TEXT_PRESSED = 0xffcc6f00;
	private static final int ORANGE_TEXT_UNPRESSED = 0xffff8b00;
	private static final int BLACK = 0xee434343;
	private static final int GRAY = 0xeecccccc;
	private View backroom;// 后退区域
	private View fb_room;// 意见反馈部分房间
	private EditText fb_edit, contact_edit;// 意见反馈编辑框
	private Button commit;// 提交按钮
	private ResponseDto<SafeCode> fbdto;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fb_activity);
		findview();
		setview();
		setlistener();
	}

	private void setview() {
		fb_edit.setHintTextColor(GRAY);
		contact_edit.setHintTextColor(GRAY);
		fb_edit.setTextColor(BLACK);
		contact_edit.setTextColor(BLACK);
		fb_edit.setHint("请输入您的宝贵意见，字数少于144个字符");
		contact_edit.setHint("联系方式(手机/邮箱帐号)");
	}

	private void setlistener() {
		fb_room.setOnClickListener(this);
		backroom.setOnClickListener(this);
		commit.setOnTouchListener(this);
		fb_edit.addTextChangedListener(this);
		contact_edit.addTextChangedListener(this);
		fb_edit.setOnFocusChangeListener(this);
	}

	private void findview() {
		backroom = findViewById(R.id.fb_activity_backroom);
		fb_room = findViewById(R.id.fb_activity_inputroom_fb);
		fb_edit = (EditText) findViewById(R.id.fb_activity_inputroom_fbedit);
		contact_edit = (EditText) findViewById(R.id.fb_activity_inputroom_contactedit);
		commit = (Button) findViewById(R.id.fb_activity_commit_fb_but);
	}

	/**
	 * 提交意见反馈
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event is consumed by the return true below, so the button's own click handling
		// never runs; the pressed state is set here instead.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			commit.setTextColor(ORANGE_TEXT_PRESSED);
			commit.setPressed(true);
			break;
		case MotionEvent.ACTION_UP:
			commit.setTextColor(ORANGE_TEXT_UNPRESSED);
			commit.setPressed(false);
			// Checks run in this order: empty feedback, then length, then contact format. Each
			// failure shows a toast and leaves the switch without sending.
			if (TextUtils.equals("", fb_edit.getText().toString())) {
				ToastUtils.showtexttoast(FBActivity.this,
						R.string.no_fb_hint);
				break;
			}
			// The length counts UTF-16 chars, so 144 passes and 145 is rejected.
			if(fb_edit.getText().toString().length()>144){
				ToastUtils.showtexttoast(FBActivity.this,
						R.string.out_of_length);
				break;
			}
			// The contact is accepted if either the mobile check or the email check passes; the
			// request is withheld only when both fail.
			if (!MobileUtils.isMobileNO(contact_edit.getText().toString())
					&& !new MailBoxUtils().isEmail(contact_edit.getText()
							.toString())) {
				ToastUtils.showrawtexttoast(FBActivity.this,
						"您的联系方式不正确请重新输入");
			} else {
				onRequest();
			}

			break;
		}
		return true;
	}

	/**
	 * 焦点转换时修改控件属性
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.fb_activity_inputroom_fbedit:
			// The outer test skips the case where the field gains focus while the prompt hint is
			// already showing. Inside it, a blank hint is restored to the prompt only when focus
			// is lost.
			if (!(hasFocus && TextUtils.equals("请输入您的宝贵意见，字数少于144个字符",
					fb_edit.getHint().toString()))) {// 判断是否获得焦点并且已经显示提示
				if (TextUtils.equals("", fb_edit.getHint()) && !hasFocus) {// 判断是否失去焦点空白框
					fb_edit.setHint("请输入您的宝贵意见，字数少于144个字符");
				}
			}
			break;
		case R.id.fb_activity_inputroom_contactedit:// 焦点在编辑框中空白
			if (TextUtils.equals("", contact_edit.getHint()) && !hasFocus) {
				contact_edit.setHint("请输入您的宝贵意见，字数少于144个字符");
			}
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

	/**
	 * 输入框为空时恢复提示文字
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// One listener serves both editors, so both fields are checked on any change, and each
		// empty field gets its own prompt hint back.
		if (TextUtils.equals("", fb_edit.getText().toString())) {
			fb_edit.setHint("请输入您的宝贵意见，字数少于144个字符");
		}
		if (TextUtils.equals("", contact_edit.getText().toString())) {
			contact_edit.setHint("联系方式(手机/邮箱帐号)");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fb_activity_backroom:
			finish();
			break;
		case R.id.fb_activity_inputroom_fb:
			// Tapping the feedback area asks for the soft keyboard on fb_edit and makes the field
			// focusable in touch mode, so that requestFocus can move focus there.
			InputMethodManager mgr = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.showSoftInput(fb_edit, 0);
			fb_room.setClickable(true);
			fb_edit.setFocusable(true);
			fb_edit.setFocusableInTouchMode(true);
			fb_edit.requestFocus();
			fb_edit.requestFocus();
			break;
		}
	}

	@Override
	public String getURL() {
		return ApplicationConstant.URL_BASE + "/user/feedback/send";
	}

	@Override
	public RequestHandle execute(AsyncHttpClient client, String url, Header[] headers,
			HttpEntity entity, ResponseHandlerInterface handler) {
		// Form fields sent: the feedback text, the contact, the device model, the OS release and
		// the SDK level.
		RequestParams params = new RequestParams();
		params.put("content",fb_edit.getText().toString());
		params.put("relation",contact_edit.getText().toString());
		params.put("phonetype", Build.MODEL);
		params.put("software",Build.VERSION.RELEASE);
		params.put("phoneSDK",Build.VERSION.SDK);
		PackageInfo info;
		try {
			info = FBActivity.this.getPackageManager().getPackageInfo(FBActivity.this.getPackageName(), 0);
			// This overwrites the "software" value set above with the app's versionName; the OS
			// release is kept only if the package lookup throws.
			params.put("software",info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
        ConnectivityManager connectMgr = (ConnectivityManager) FBActivity.this
                .getSystemService(Context.CONNECTIVITY_SERVICE); 
        NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
        // 无网络连接时不附带网络类型
        if (mNetworkInfo != null) {
            mNetworkInfo.getType();
            // The value sent is the numeric ConnectivityManager type constant of the active
            // network.
            params.put("network",mNetworkInfo.getType());
        }
		return client.post(url, params, handler);
	}

	@Override
	public void onRequestSuccess(String response) {
		Log.i("home2fragment",response);
		fbdto = new Gson().fromJson(response,
				new FBActivity$1(this).getType());
		// Success requires info to equal exactly "success"; any other value, or a null parse
		// result, shows the failure toast. Only the feedback text is cleared, so the contact stays
		// filled in.
		if(fbdto != null && TextUtils.equals(fbdto.info, "success")){
			ToastUtils.showtexttoast(FBActivity.this, R.string.send_done);
			fb_edit.setText("");
		}else{
			ToastUtils.showtexttoast(FBActivity.this, R.string.send_fail);
		}
	}
}
