/*
 * Shows the detail of one system message. onCreate reads the message id from the launching intent,
 * binds the views, then calls onRequest. The callbacks here supply the URL built from that id and
 * send it as a GET. On success the JSON is parsed with Gson and the title, content and read time
 * are filled in. Both the back area and the button close the screen.
 */
package com.pribevan.bxfind.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.MessageSystem;
import com.pribevan.bxfind.dto.ResponseDto;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 系统消息详情
 */
public class SystemMessageList extends BaseActivity implements View.OnClickListener {

	private RelativeLayout back;
	private TextView title, content, time;
	private Intent in;
	private Button btn;
	private String id;
	private ResponseDto<MessageSystem> systemMssage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_message_list);
		// The intent must carry extras, because getExtras() returns null when there are none, and
		// that would throw here.
		id = getIntent().getExtras().getString("id");
		findview();
		init();
	}

	private void findview() {
		back = (RelativeLayout) findViewById(R.id.message_activity_list);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.system_message_list_title);
		content = (TextView) findViewById(R.id.system_message_list_content);
		time = (TextView) findViewById(R.id.system_message_list_time);
		btn = (Button) findViewById(R.id.system_message_btn);
		btn.setOnClickListener(this);
	}

	private void init() {
		onRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_activity_list:
			finish();
			break;
		case R.id.system_message_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public String getURL() {
		// The id is appended as is, so id 42 gives URL_BASE + "/user/message/view?id=42".
		return ApplicationConstant.URL_BASE + "/user/message/view?id="+id;
	}

	@Override
	public RequestHandle execute(AsyncHttpClient client, String url, Header[] headers,
			HttpEntity entity, ResponseHandlerInterface handler) {
		// Sends a GET with this activity as the request context, the supplied headers and no
		// request parameters.
		return client.get(this, url, headers, null, handler);
	}

	@Override
	public void onRequestSuccess(String response) {
		Log.i("msgdetail",response);
		// The TypeToken subclass carries the generic argument, so Gson builds response as a
		// MessageSystem rather than as a plain map.
		systemMssage = new Gson().fromJson(response,
				new SystemMessageList$1(this).getType());
		// The views change only when both the wrapper and its payload were parsed; otherwise the
		// layout defaults stay and no message is shown.
		if (null != systemMssage && null != systemMssage.response) {
			title.setText(systemMssage.response.tit);
			content.setText(systemMssage.response.content);
			time.setText(systemMssage.response.readtime);
		}
	}

	@Override
	public void onRequestFailure() {
		// 0 is the value of Toast.LENGTH_SHORT.
		Toast.makeText(this, "数据异常，请联系客服", 0).show();
	}
}
