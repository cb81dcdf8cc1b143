/*
 * Edits the user's province and city. The fields start from the values saved in shared
 * preferences, and the save button sends both to the server. Only a reply whose info text equals
 * the expected success message writes them back to preferences and closes the screen. The title
 * comes from the "userinfo" extra. onRequest is inherited, and this class supplies the URL, the
 * POST body and the success and failure handling through overrides.
 */
package com.pribevan.bxfind.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 常住地区编辑：省份和城市
 */
public class AreaInfoEditActivity extends BaseActivity implements View.OnClickListener {
	private EditText province, city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_info_edit);
		((TextView) findViewById(R.id.area_info_edit_titletext)).setText(getIntent().getStringExtra("userinfo"));
		province = (EditText) findViewById(R.id.area_info_edit_province);
		city = (EditText) findViewById(R.id.area_info_edit_city);
		// Both fields default to empty text when nothing has been saved, so a first visit shows
		// blank fields.
		province.setText(PreferencesUtils.getString(this, "province", ""));
		city.setText(PreferencesUtils.getString(this, "city", ""));
		findViewById(R.id.area_info_edit_cancelroom).setOnClickListener(this);
		findViewById(R.id.area_info_edit_saveroom).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.area_info_edit_cancelroom:
			finish();
			break;
		case R.id.area_info_edit_saveroom:
			// Blocks the request when either field is empty. Text of only spaces still passes,
			// because isEmpty checks only the length.
			if (TextUtils.isEmpty(province.getText()) || TextUtils.isEmpty(city.getText())) {
				Toast.makeText(this, "请填写省份和城市", Toast.LENGTH_SHORT).show();
			} else {
				onRequest();
			}
			break;
		}
	}

	@Override
	public String getURL() {
		return ApplicationConstant.URL_BASE + "/user/update/station";
	}

	@Override
	public RequestHandle execute(AsyncHttpClient client, String url, Header[] headers, HttpEntity entity,
			ResponseHandlerInterface callback) {
		RequestParams params = new RequestParams();
		params.put("province", province.getText().toString());
		params.put("city", city.getText().toString());
		// Sends the two fields as form parameters read at the moment of the request.
		return client.post(url, params, callback);
	}

	@Override
	public void onRequestSuccess(String data) {
		ResponseDto<SafeCode> updatedto = new Gson().fromJson(data, new TypeToken<ResponseDto<SafeCode>>(){}.getType());
		// Success is decided by an exact text match on info. Any other wording, or a null
		// response, is treated as a failure.
		if (updatedto.response != null && TextUtils.equals(updatedto.response.info, "更新成功")) {
			// Preferences are written only after the server accepts, so a rejected save keeps the
			// old values on screen the next time the activity opens.
			PreferencesUtils.putString(this, "province", province.getText().toString());
			PreferencesUtils.putString(this, "city", city.getText().toString());
			PreferencesUtils.putInt(this, "info", 1);
			finish();
		} else {
			Toast.makeText(this, "更新失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRequestFailure() {
		// A network failure shows the same message as a rejected update.
		Toast.makeText(this, "更新失败", Toast.LENGTH_SHORT).show();
	}
}
