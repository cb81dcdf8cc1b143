/*
 * Changes the user's password. The commit button checks the three fields and, when they pass,
 * calls onRequest, whose execute posts the old and new passwords to the server. On a success code
 * the new password is written to the prefs and the screen closes; any other reply, or a failure,
 * shows a toast.
 */
package com.pribevan.bxfind.information;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.ResponseBasic;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 密码修改
 */
public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText oldpwd, newpwd, repwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_pwd);
		oldpwd = (EditText) findViewById(R.id.update_pwd_oldedit);
		newpwd = (EditText) findViewById(R.id.update_pwd_newedit);
		repwd = (EditText) findViewById(R.id.update_pwd_reedit);
		findViewById(R.id.update_pwd_backroom).setOnClickListener(this);
		findViewById(R.id.update_pwd_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_pwd_backroom:
			finish();
			break;
		case R.id.update_pwd_commit:
			String pwd = newpwd.getText().toString();
			// The checks run in order, and the first failing one gives the toast: an empty old
			// password, then a new password outside 6 to 16 characters (5 or 17 fail), then a
			// mismatch with the repeat field.
			if (oldpwd.getText().length() == 0) {
				toast("请输入原密码");
			} else if (pwd.length() < 6 || pwd.length() > 16) {
				toast("密码长度为6-16位");
			} else if (!pwd.equals(repwd.getText().toString())) {
				toast("两次输入的密码不一致");
			} else {
				onRequest();
			}
			break;
		}
	}

	@Override
	public String getURL() {
		return ApplicationConstant.URL_BASE + "/user/update/password";
	}

	@Override
	public RequestHandle execute(AsyncHttpClient client, String url, Header[] headers, HttpEntity entity,
			ResponseHandlerInterface callback) {
		RequestParams params = new RequestParams();
		// The fields are read again at send time rather than reusing the values checked in
		// onClick.
		params.put("oldPassword", oldpwd.getText().toString());
		params.put("password", newpwd.getText().toString());
		return client.post(url, params, callback);
	}

	@Override
	public void onRequestSuccess(String data) {
		ResponseBasic result = new Gson().fromJson(data, ResponseBasic.class);
		// Only code "10000" counts as success; for any other code the server's info text is shown
		// and the screen stays open.
		if ("10000".equals(result.code)) {
			// 自动登录和提现校验用的是本地保存的密码
			PreferencesUtils.putString(this, "password.txt", newpwd.getText().toString());
			toast("密码修改成功");
			finish();
		} else {
			toast(result.info);
		}
	}

	@Override
	public void onRequestFailure() {
		Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
	}
}
